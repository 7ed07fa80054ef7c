package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's property option kinds. */
public enum OptionType {
    MANDATORY, UNIQUE, HIDDEN, ACCESS_MODE, DEFAULT
}
