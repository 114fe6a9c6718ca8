package com.veltevio.sdkf.core;

/**
 * Stand-in for the outside sdkf core module's path settings: only the members SessionMerger uses.
 */
public class PathConfig {
    /** The folder that holds the per-session count files. */
    public static String sessionDir;
    /** The last merged total. */
    public static int sessionCount;
}
