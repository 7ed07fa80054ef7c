package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's property declaration. */
public class PropertyEx {

    public final String name;
    public final Option[] options;

    public PropertyEx(String name, Option[] options) {
        this.name = name;
        this.options = options;
    }
}
