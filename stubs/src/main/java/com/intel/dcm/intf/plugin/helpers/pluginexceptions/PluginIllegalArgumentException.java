package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/** Stand-in for the host's exception. */
public class PluginIllegalArgumentException extends Exception {

    public PluginIllegalArgumentException(String message) {
        super(message);
    }
}
