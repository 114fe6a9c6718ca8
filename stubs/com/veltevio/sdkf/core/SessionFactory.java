package com.veltevio.sdkf.core;

/**
 * Stand-in for the outside sdkf core module's session registry: get(index) hands out one session per
 * index, each with its own flag.
 */
public class SessionFactory {

    public static class Session {
        private final String flag;

        Session(String flag) {
            this.flag = flag;
        }

        public String getFlag() {
            return flag;
        }
    }

    public static Session get(int index) {
        return new Session("session-" + index);
    }
}
