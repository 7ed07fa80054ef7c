package com.intel.dcm.core;

/** Stand-in for the host's plug-in logger: prints to the console. */
public class PluginLogger {

    public static void info(String message) {
        System.out.println("INFO " + message);
    }

    public static void warn(String message) {
        System.out.println("WARN " + message);
    }

    public static void error(String message) {
        System.out.println("ERROR " + message);
    }
}
