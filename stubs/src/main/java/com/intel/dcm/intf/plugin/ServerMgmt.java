package com.intel.dcm.intf.plugin;

/** Stand-in for the host's server management interface. */
public interface ServerMgmt {
}
