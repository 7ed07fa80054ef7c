package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's health record: one fault. */
public class EntityHealthData {

    public String dn, severity, description;

    @Override
    public String toString() {
        return severity + " " + dn + ": " + description;
    }
}
