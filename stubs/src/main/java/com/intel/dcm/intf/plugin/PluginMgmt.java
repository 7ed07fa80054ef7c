package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;
import java.util.*;

/** Stand-in for the host's plug-in service. */
public interface PluginMgmt {

    NodeMgmt getNodeMgmtInstance(Properties properties) throws PluginIllegalArgumentException, PluginInitializationException;

    ServerMgmt getServerMgmtInstance(Properties serverProperties) throws PluginIllegalArgumentException, PluginInitializationException;

    NodeCapabilities getPluginCapabilities();

    PropertyEx[] getPluginProperties();
}
