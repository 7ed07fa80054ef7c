/*
 * Turns a node's inlet temperature reply, a colon-separated string of current, average, min and
 * max readings, into a ThermalMeasurementData for the caller's handler. Each field starts at -1
 * and is filled as the reply is parsed, with each successful field also standing in for the fields
 * not yet parsed. The result is delivered even if some fields fail, and an error is reported only
 * for an upstream error, a null or non-string reply, a wrong field count, or the case where
 * nothing could be parsed.
 */
package zalnoza;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

public class CiscoUCSGetInletTempHandler implements NodeCommEventHandler {

    protected NodeCommEventHandler userCallback;
    protected ZalnoZaImpl node;

    CiscoUCSGetInletTempHandler(NodeCommEventHandler eventHandler, ZalnoZaImpl node) {
        userCallback = eventHandler;
        this.node = node;
    }

    @Override
    public int handleEvent(Object result, Throwable e) {
        if (e != null) {
            PluginLogger.error("Get inlet temperature failed with exception: " + e.getMessage());
            userCallback.handleEvent(null, e);
            return 0;
        }
        if (result == null) {
            userCallback.handleEvent(null, new PluginOperationFailedException("Get inlet temperature failed with invalid response data"));
            return 0;
        }
        // A value of -1 marks a field that has not been parsed; the final all-fail check relies on
        // it.
        ThermalMeasurementData inletTemperature = new ThermalMeasurementData();
        inletTemperature.maxValue = -1;
        inletTemperature.minValue = -1;
        inletTemperature.avgValue = -1;
        inletTemperature.currentValue = -1;
        try {
            Exception failure = null;
            // expected format: current:avg:min:max
            String[] temps = ((String) result).split(":");
            // String.split drops trailing empty strings, so "21:20:18:" gives three parts and is
            // rejected here.
            if (temps.length != 4) {
                userCallback.handleEvent(null, new PluginOperationFailedException("Get inlet temperature failed with invalid response data"));
                return 0;
            }
            try {
                // Float values are truncated toward zero by the int cast, so "21.9" becomes 21.
                inletTemperature.currentValue = (int) Float.parseFloat(temps[0]);
                // Copying current into the other fields gives them a value if the later parses
                // fail.
                inletTemperature.maxValue = inletTemperature.currentValue;
                inletTemperature.minValue = inletTemperature.currentValue;
                inletTemperature.avgValue = inletTemperature.currentValue;
            } catch (Exception x) {
                PluginLogger.warn("Get current inlet temperature failed: " + x.getMessage());
                failure = x;
            }
            try {
                // A parsed average replaces the current-based fallback for min and max, and it
                // stays if their own parses fail. For example, "abc:22.7:y:z" yields current -1
                // and average, min and max 22, and it is delivered without an error.
                inletTemperature.avgValue = (int) Float.parseFloat(temps[1]);
                inletTemperature.minValue = inletTemperature.maxValue = inletTemperature.avgValue;
            } catch (Exception x) {
                PluginLogger.warn("Get avg inlet temperature failed: " + x.getMessage());
                failure = x;
            }
            try {
                // If min parses but max fails, min is updated and max keeps its fallback. Failures
                // here are logged but never set failure.
                inletTemperature.minValue = (int) Float.parseFloat(temps[2]);
                // With "21.5:20.0:18.0:23.0" the result is current 21, average 20, min 18 and max
                // 23.
                inletTemperature.maxValue = (int) Float.parseFloat(temps[3]);
            } catch (Exception x) {
                PluginLogger.warn("Get max/min inlet temperature failed: " + x.getMessage());
            }
            // throw exception if all parsing fails
            if (failure != null && inletTemperature.currentValue == -1 && inletTemperature.avgValue == -1 && inletTemperature.minValue == -1 && inletTemperature.maxValue == -1) {
                // the last recorded failure, the avg one when both failed.
                throw failure;
            }

        } catch (Exception e1) {
            // Also catches the ClassCastException raised when the reply is not a String, and the
            // rethrown parse failure.
            PluginLogger.error("Get inlet temperature failed with exception: " + e1.getMessage());
            userCallback.handleEvent(null, e1);
            return 0;
        }
        // Partial results reach the caller as success, so fields still at -1 must be checked by
        // the receiver.
        userCallback.handleEvent(inletTemperature, null);
        return 0;
    }
}
