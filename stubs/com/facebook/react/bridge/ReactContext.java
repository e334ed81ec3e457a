package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactContext, whose bridge needs React Native's native JavaScript
 * engine and can't run on a JVM. It plays the JavaScript side: every event emitted through
 * getJSModule is kept here in order, name and data, and logged.
 */
public class ReactContext extends ContextWrapper {
    public final List<Pair<String, Object>> events = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
        Log.i("ReactNativeJS", eventName + " " + data);
        events.add(Pair.create(eventName, data));
    };

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(emitter);
    }
}
