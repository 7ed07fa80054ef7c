package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's entity property names. */
public enum EntityProperty {
    ASSET_TAG, MGMT_CONSOLE_URL, FIRMWARE_VERSION, MGMT_PROCESSOR_TYPE, BMC_GUID
}
