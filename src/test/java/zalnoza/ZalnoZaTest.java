package zalnoza;

import static com.intel.dcm.intf.plugin.helpers.NodeCapabilityType.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.intel.dcm.intf.plugin.*;
import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;

import java.io.*;
import java.util.*;
import java.util.function.*;

import org.junit.*;
import org.mockito.*;
import org.osgi.framework.*;

import ucsstub.*;

/** The plug-in's jobs through the service that Activator registers, against the UCS Manager stand-in. */
public class ZalnoZaTest {

    private static int port;
    private static BundleContext context = mock(BundleContext.class);
    private static ServiceRegistration registration = mock(ServiceRegistration.class);
    private static Activator activator = new Activator();
    private static PluginMgmt plugin;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, and the server's bound address gives the one
        // actually used.
        port = UcsManager.start(0, new File("stubs/ucs-data.xml")).getAddress().getPort();
        ArgumentCaptor<Object> service = ArgumentCaptor.forClass(Object.class);
        // The captor records the service object Activator registers, and returning registration
        // gives stop something to unregister.
        when(context.registerService(eq(PluginMgmt.class.getName()), service.capture(), isNull())).thenReturn(registration);
        activator.start(context);
        plugin = (PluginMgmt) service.getValue();
    }

    /** A node of the sample properties, change's key set to its value. */
    private static NodeMgmt node(String... change) throws Exception {
        Properties properties = new Properties();
        try (FileReader in = new FileReader("stubs/node.properties")) {
            properties.load(in);
        }
        properties.setProperty("HTTPS_PORT", "" + port);
        // Only the first key and value pair is used; further arguments are ignored.
        if (change.length > 0) {
            properties.setProperty(change[0], change[1]);
        }
        return plugin.getNodeMgmtInstance(properties);
    }

    /** Gives what job hands to its handler: the result, or the error's class name. */
    private static Object got(Consumer<NodeCommEventHandler> job) {
        // An array, because the lambda cannot assign a local; this relies on the job calling the
        // handler before it returns, otherwise got gives null.
        Object[] got = new Object[1];
        job.accept((result, error) -> {
            // An error becomes its simple class name, so assertions can compare it with a plain
            // string.
            got[0] = error != null ? error.getClass().getSimpleName() : result;
            return 0;
        });
        return got[0];
    }

    @Test
    public void startRegistersThePluginAndStopWithdrawsIt() throws Exception {
        verify(context).registerService(eq(PluginMgmt.class.getName()), any(PluginMgmt.class), isNull());
        activator.stop(context);
        verify(registration).unregister();
    }

    @Test
    public void pluginDeclaresItsCapabilitiesAndSchema() {
        assertEquals(EnumSet.of(MONITORING_SYSTEM_ON_STATUS, INSTANT_POWER), plugin.getPluginCapabilities().getCapabilities());
        String mandatory = "";
        for (PropertyEx property : plugin.getPluginProperties()) {
            // A property counts as mandatory only when its first option is MANDATORY; each name
            // adds a trailing space, which the expected string includes.
            mandatory += property.options.length > 0 && property.options[0].type == OptionType.MANDATORY ? property.name + " " : "";
        }
        assertEquals("HTTPS_ADDRESS DISTINGUISHED_NAME ", mandatory);
        assertEquals(15, plugin.getPluginProperties().length);
    }

    @Test
    public void nodesNeedTheirMandatoryAndNumericProperties() throws Exception {
        assertNull(plugin.getNodeMgmtInstance(null));
        assertNull(plugin.getServerMgmtInstance(new Properties()));
        // A non-numeric port makes node creation fail with the same exception setNodeProperties
        // throws for it.
        assertThrows(PluginIllegalArgumentException.class, () -> node("HTTPS_PORT", "https"));
        assertThrows(PluginIllegalArgumentException.class, () -> node("DISTINGUISHED_NAME", ""));
    }

    @Test
    public void capabilityHasHealthOnlyWhenItsQueryAnswers() throws Exception {
        assertEquals(EnumSet.of(MONITORING_SYSTEM_ON_STATUS, INSTANT_POWER, THERMAL, MONITORING_HEALTH_CAPABILITY),
                ((NodeCapabilities) got(node()::getCapability)).getCapabilities());
        assertEquals(EnumSet.of(MONITORING_SYSTEM_ON_STATUS, INSTANT_POWER, THERMAL),
                ((NodeCapabilities) got(node("UCS_PASSWORD", "wrong")::getCapability)).getCapabilities());
    }

    @Test
    public void healthDataListsTheFaults() throws Exception {
        // Relies on EntityHealthData.toString, which gives severity, dn and then description.
        assertEquals("minor sys/chassis-1/blade-1/fault-F0181: Local disk 1 missing",
                ((Object[]) got(node()::getHealthData))[0].toString());
    }

    @Test
    public void inletTempReadsTheBoard() throws Exception {
        assertEquals("23 (avg 22, min 20, max 26)", got(node()::getInletTemp).toString());
    }

    @Test
    public void instantPowerReadsTheBoard() throws Exception {
        // The expected 187 is boxed to Integer, so this passes only when the job hands over an
        // Integer.
        assertEquals(187, got(node()::getInstantPower));
    }

    @Test
    public void systemOnStatusReadsTheServer() throws Exception {
        assertEquals(true, got(node()::getSystemOnStatus));
    }

    @Test
    public void aDnThatUcsManagerLacksGivesErrors() throws Exception {
        NodeMgmt node = node("DISTINGUISHED_NAME", "sys/chassis-1/blade-9");
        assertEquals("PluginOperationFailedException", got(node::getHealthData));
        assertEquals("PluginOperationFailedException", got(node::getSystemOnStatus));
    }

    @Test
    public void inletStringFallsBackFieldByField() {
        // Each pair is a joined string as getInletTemp builds it and what the handler makes of it:
        // an unreadable average falls back to the current value (21.7 truncated to 21), an
        // unreadable maximum to the average, all fields unreadable give NumberFormatException, and
        // empty minimum and maximum give PluginOperationFailedException.
        String[][] cases = {
            { "21.7:x:18:25", "21 (avg 21, min 18, max 25)" },
            { "20:21:18:x", "20 (avg 21, min 18, max 21)" },
            { "x:y:z:w", "NumberFormatException" },
            { "20:21::", "PluginOperationFailedException" } };
        for (String[] c : cases) {
            // The input string serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], got(h -> new CiscoUCSGetInletTempHandler(h, null).handleEvent(c[0], null)).toString());
        }
    }

    @Test
    public void healthOfAnotherTypeIsAnError() {
        // A String where the fault array is expected yields ClassCastException, handed on as the
        // error.
        assertEquals("ClassCastException", got(h -> new CiscoUCSGetHealthDataHandler(h, null).handleEvent("no faults", null)));
    }
}
