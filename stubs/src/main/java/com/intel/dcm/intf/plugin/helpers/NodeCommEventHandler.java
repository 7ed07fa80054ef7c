package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's job callback. */
public interface NodeCommEventHandler {

    int handleEvent(Object result, Throwable error);
}
