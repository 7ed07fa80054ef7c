package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's capability names. */
public enum NodeCapabilityType {
    MONITORING_SYSTEM_ON_STATUS, INSTANT_POWER, THERMAL, MONITORING_HEALTH_CAPABILITY
}
