/*
 * Registers a plugin management service when the OSGi bundle starts, through which the host
 * discovers the plugin's fixed capability flags, its table of configurable node properties and a
 * factory for per-node handles. The registration handle created in start is kept in a field and
 * released in stop, so stop relies on start having run first. Each node handle is a new
 * ZalnoZaImpl that receives the caller's properties before it is returned.
 */
package zalnoza;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    /**
     * Holds the registration from start so that stop can withdraw the same service.
     */
    private ServiceRegistration UCSPluginReg;

    @Override
    public void start(BundleContext context) throws Exception {
        PluginLogger.info("Cisco UCS plug-in launched...");
        // The service is published under the PluginMgmt interface name with no service properties,
        // so lookups by that interface find this instance.
        UCSPluginReg = context.registerService(PluginMgmt.class.getName(), new ZalnoZaMgmt(), null);
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Unregistering removes the service from the framework, so the host can no longer obtain
        // node handles from this bundle.
        UCSPluginReg.unregister();

    }

    /*
     * Implementation of plug-in Management service - entry point to get all plugin information & configuration and access to operation interface
     */
    private static class ZalnoZaMgmt implements PluginMgmt {

        /**
         * The static block fills this set once at class load, and every ZalnoZaMgmt shares it; it
         * lists only two flags, while CiscoUCSGetCapabilityHandler reports thermal and,
         * conditionally, health as well.
         */
        private static NodeCapabilities capabilities = new NodeCapabilities();
        static {
            capabilities.addCapability(NodeCapabilityType.MONITORING_SYSTEM_ON_STATUS);
            capabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
        }

        /**
         * Describes each node property the host may configure: HTTPS_ADDRESS and
         * DISTINGUISHED_NAME are mandatory and unique, the password is hidden and write-only, and
         * PLATFORM_ID can be set once. Defaults are port 443, timeout 15, device type Server and
         * model Unknown; the trailing entity entries are keyed by EntityProperty names and are
         * read-only.
         */
        private static PropertyEx[] ucsPluginProperties = new PropertyEx[] {
            new PropertyEx("HTTPS_ADDRESS",
                  new Option[] { new Option(OptionType.MANDATORY, "True"), new Option(OptionType.UNIQUE, "True") }),
            new PropertyEx("UCS_USER", new Option[] {}),
            new PropertyEx("UCS_PASSWORD", new Option[] { 
                    new Option(OptionType.HIDDEN, "True") ,
                    new Option( OptionType.ACCESS_MODE, "WRITE_ONLY" ) } ),
            new PropertyEx("HTTPS_PORT", new Option[] { new Option(OptionType.DEFAULT, "443") }),
            new PropertyEx("PLATFORM_ID", new Option[] {
                  new Option( OptionType.ACCESS_MODE, "WRITE_ONCE" ),
                  new Option(OptionType.UNIQUE, "True") }),               
            new PropertyEx("DEVICE_TYPE", new Option[] { 
                  new Option( OptionType.ACCESS_MODE, "READ_ONLY" ), 
                  new Option(OptionType.DEFAULT, "Server") }),
            new PropertyEx("DEVICE_MODEL", new Option[] {
                  new Option( OptionType.ACCESS_MODE, "READ_ONLY" ), 
                  new Option(OptionType.DEFAULT, "Unknown") }),
            new PropertyEx("AUTHENTICATE_ENTITY", new Option[] { new Option(OptionType.DEFAULT, "False") }),
            new PropertyEx("REQUESTED_TIMEOUT", new Option[] { new Option(OptionType.DEFAULT, "15") }),
            
            new PropertyEx("DISTINGUISHED_NAME", new Option[] { new Option(OptionType.MANDATORY, "True"), new Option(OptionType.UNIQUE, "True") }),
            
            // End point entity information
            new PropertyEx( EntityProperty.ASSET_TAG.toString(), new Option[] { new Option( OptionType.ACCESS_MODE, "READ_ONLY" ) } ),
            new PropertyEx( EntityProperty.MGMT_CONSOLE_URL.toString(), new Option[] { new Option( OptionType.ACCESS_MODE, "READ_ONLY" ) } ), 
            new PropertyEx( EntityProperty.FIRMWARE_VERSION.toString(), new Option[] { new Option( OptionType.ACCESS_MODE, "READ_ONLY" ) } ),
            new PropertyEx( EntityProperty.MGMT_PROCESSOR_TYPE.toString(),new Option[] { new Option( OptionType.ACCESS_MODE, "READ_ONLY" ) } ), 
            new PropertyEx( EntityProperty.BMC_GUID.toString(), new Option[] { new Option( OptionType.ACCESS_MODE, "READ_ONLY" ) } )
        };

        /*
            Get NodeMgmt instance
         */
        @Override
        public NodeMgmt getNodeMgmtInstance( final Properties properties ) throws PluginIllegalArgumentException, PluginInitializationException {

            // A null property set yields null rather than an exception, so callers must check the
            // result.
            if( properties == null ) {
                return null;
            }
            NodeMgmt nodeMgmt = new ZalnoZaImpl();
            // Properties are applied before the handle is returned, so the caller never sees an
            // unconfigured node.
            nodeMgmt.setNodeProperties( properties );
            return nodeMgmt;

        }

        /*
            Get ServerMgmt instance
         */
        @Override
        public ServerMgmt getServerMgmtInstance( final Properties serverProperties ) throws PluginIllegalArgumentException, PluginInitializationException {

            return null;
        }

        /*
            Get capability flags
         */
        @Override
        public NodeCapabilities getPluginCapabilities() {
            // Returns the shared static instance itself, so any change a caller makes to it is
            // seen by all later callers.
            return capabilities;
        }

        /*
            get plugin configuration
         */
        @Override
        public PropertyEx[] getPluginProperties() {
            // Returns the static array itself, not a copy.
            return ucsPluginProperties;
        }

    }

}
