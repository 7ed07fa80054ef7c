package com.intel.dcm.intf.plugin.helpers;

/** Stand-in for the host's temperature reading. */
public class ThermalMeasurementData {

    public int currentValue, avgValue, minValue, maxValue;

    @Override
    public String toString() {
        return currentValue + " (avg " + avgValue + ", min " + minValue + ", max " + maxValue + ")";
    }
}
