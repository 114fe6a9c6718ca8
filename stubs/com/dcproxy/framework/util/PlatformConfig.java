/*
 * Shared in-memory settings map; unset keys give the caller's default.
 */
package com.dcproxy.framework.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the framework's platform settings, which the host fills.
 */
public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private final Map<String, String> data = new HashMap<>();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public String getData(String key, String def) {
        return data.containsKey(key) ? data.get(key) : def;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
