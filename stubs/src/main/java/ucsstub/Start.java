package ucsstub;

import com.intel.dcm.intf.plugin.*;
import com.intel.dcm.intf.plugin.helpers.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.*;
import org.osgi.framework.launch.*;

/**
 * Stand-in for the host: starts an embedded Felix framework that exports the host's API, loads the
 * plug-in bundle, prints what it offers, makes a node from a properties file and runs each job.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        Framework framework = new FrameworkFactory().newFramework(Map.of(
                Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
                        + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions",
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            Bundle bundle = context.installBundle(new File(args[0]).toURI().toString());
            bundle.start();
            PluginMgmt plugin = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
            System.out.println("Capabilities: " + plugin.getPluginCapabilities().getCapabilities());
            System.out.println("Properties: " + Arrays.stream(plugin.getPluginProperties()).map(property -> property.name).toList());

            Properties properties = new Properties();
            try (Reader in = new FileReader(args[1])) {
                properties.load(in);
            }
            try {
                NodeMgmt node = plugin.getNodeMgmtInstance(properties);
                node.getCapability(print("Capability"));
                node.getHealthData(print("Health"));
                node.getInletTemp(print("Inlet temperature"));
                node.getInstantPower(print("Power (W)"));
                node.getSystemOnStatus(print("System on"));
            } catch (Exception e) {
                System.out.println("No node: " + e);
            }
            bundle.stop();
        } finally {
            framework.stop();
            framework.waitForStop(0);
        }
    }

    /** A handler that prints what the job gives, result or error. */
    private static NodeCommEventHandler print(String job) {
        return (result, error) -> {
            Object shown = result instanceof NodeCapabilities ? ((NodeCapabilities) result).getCapabilities()
                    : result instanceof Object[] ? Arrays.asList((Object[]) result) : result;
            System.out.println(job + ": " + (error != null ? "error " + error : shown));
            return 0;
        };
    }
}
