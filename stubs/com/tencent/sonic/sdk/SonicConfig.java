package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic (not served): only the members this app uses.
 */
public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
