package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic (not served): only the members this app uses. One engine per
 * process, made by createInstance.
 */
public class SonicEngine {
    private static SonicEngine instance;
    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            // No cache database is set up here, unlike VasSonic's engine.
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }
}
