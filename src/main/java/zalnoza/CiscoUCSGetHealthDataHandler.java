/*
 * Validates the result of a node's health data request and passes it on to the caller's handler.
 * An error, a null result and a result that is not an EntityHealthData array are each reported as
 * a failure with no data. Otherwise the array is forwarded unchanged, so exactly one callback
 * happens per event.
 */
package zalnoza;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

/**
 * Event handler passing health data results on to the user callback
 */
public class CiscoUCSGetHealthDataHandler implements NodeCommEventHandler {

    protected NodeCommEventHandler userCallback;
    protected ZalnoZaImpl node;

    CiscoUCSGetHealthDataHandler(NodeCommEventHandler eventHandler, ZalnoZaImpl node) {
        userCallback = eventHandler;
        this.node = node;
    }

    @Override
    public int handleEvent(Object result, Throwable e) {
        // Upstream errors are logged and passed through as they are, not wrapped.
        if (e != null) {
            PluginLogger.error("Get Health data failed with exception: " + e.getMessage());
            userCallback.handleEvent(null, e);
            return 0;
        }
        // A null result with no error is turned into an explicit failure so the caller always gets
        // either data or an exception.
        if (result == null) {
            userCallback.handleEvent(null, new PluginOperationFailedException("invalid response data"));
            return 0;
        }
        EntityHealthData[] healthData = null;
        try {
            // A result of any other type throws ClassCastException here, which is caught and
            // forwarded as the error.
            healthData = (EntityHealthData[])result;
        } catch (Exception e1) {
            PluginLogger.error("Convert Health data failed with exception: " + e1.getMessage());
            userCallback.handleEvent(null, e1);
            return 0;
        }

        // The array goes on as received, with no filtering or copying.
        userCallback.handleEvent(healthData, null);
        return 0;
    }
}
