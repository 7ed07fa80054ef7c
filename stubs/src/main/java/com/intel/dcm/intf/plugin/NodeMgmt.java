package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;
import java.util.*;

/** Stand-in for the host's node interface. */
public interface NodeMgmt {

    void setNodeProperties(Properties properties) throws PluginIllegalArgumentException, PluginInitializationException;

    void getCapability(NodeCommEventHandler handler);

    void getHealthData(NodeCommEventHandler handler);

    void getInletTemp(NodeCommEventHandler handler);

    void getInstantPower(NodeCommEventHandler handler);

    void getSystemOnStatus(NodeCommEventHandler handler);
}
