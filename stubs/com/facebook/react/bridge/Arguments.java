package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Arguments (see ReactContext).
 */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
