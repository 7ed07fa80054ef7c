/*
 * Builds the capability set for one node and reports it once through the caller's handler. Issue
 * adds the monitoring, instant power and thermal flags, then starts a health data request on the
 * node with this object as its callback. The health flag is added only when that request completes
 * without an error, so the reported set depends on whether the node can return health data.
 */
package zalnoza;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

/**
 *
 * GetCapability EvH implementation. The node is queried and cisco specific capabilities are filled up
 */
public class CiscoUCSGetCapabilityHandler implements NodeCommEventHandler {

    protected NodeCommEventHandler userCallback;
    protected ZalnoZaImpl node;
    /**
     * Each handler owns its own set, so capabilities found for one node do not leak into another.
     */
    private NodeCapabilities ciscoUCSCapabilities = new NodeCapabilities();

    CiscoUCSGetCapabilityHandler(NodeCommEventHandler eventHandler, ZalnoZaImpl node) {
        userCallback = eventHandler;
        this.node = node;
    }

    public void issue() {
        ciscoUCSCapabilities.addCapability(NodeCapabilityType.MONITORING_SYSTEM_ON_STATUS);
        ciscoUCSCapabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
        ciscoUCSCapabilities.addCapability(NodeCapabilityType.THERMAL);
        // health capability is added only if a health data request succeeds
        try {
            // Passing this handler makes handleEvent below the completion step of the health
            // probe.
            node.getHealthData(this);
        } catch (Exception e) {
            // A probe that throws at once still reports the three base flags, without health.
            userCallback.handleEvent(ciscoUCSCapabilities, null);
        }
    }

    @Override
    public int handleEvent(Object result, Throwable e) {
        if (e == null) {
            ciscoUCSCapabilities.addCapability(NodeCapabilityType.MONITORING_HEALTH_CAPABILITY);
        }
        // Whatever the outcome, the caller receives the set and never an error, because a failed
        // probe only leaves out the health flag.
        userCallback.handleEvent(ciscoUCSCapabilities, null);
        return 0;
    }

}
