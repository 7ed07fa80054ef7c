package com.intel.dcm.intf.plugin.helpers;

import java.util.*;

/** Stand-in for the host's capability set. */
public class NodeCapabilities {

    private final Set<NodeCapabilityType> capabilities = EnumSet.noneOf(NodeCapabilityType.class);

    public void addCapability(NodeCapabilityType capability) {
        capabilities.add(capability);
    }

    public Set<NodeCapabilityType> getCapabilities() {
        return capabilities;
    }
}
