package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's DeviceEventManagerModule: only the emitter interface, which
 * ReactContext's stand-in implements as the JavaScript side.
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
