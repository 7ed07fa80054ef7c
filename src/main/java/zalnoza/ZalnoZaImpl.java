/*
 * Reads one UCS server's power, power state, inlet temperature and faults from UCS Manager's XML
 * API. setNodeProperties must run first: it sets the endpoint, dn, credentials, timeout and
 * certificate mode in fields that every job reads and none changes. Each get method runs on the
 * caller's thread: job calls a reading, and the reading asks resolve or existing for an object.
 * resolve then makes three post calls in a fixed order (login, configResolveDn, logout), each on a
 * new HTTPS connection. Health and inlet temperature wrap their handler in a CiscoUCS handler
 * object, and getCapability leaves all its work to such an object's issue().
 */
package zalnoza;

import com.intel.dcm.intf.plugin.*;
import com.intel.dcm.intf.plugin.helpers.*;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.*;

import java.net.*;
import java.nio.charset.*;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;
import javax.xml.parsers.*;

import org.w3c.dom.*;

/**
 * One UCS server, read from UCS Manager's XML API over HTTPS: each job logs in, resolves one dn,
 * logs out and hands its result or its error, never both, to its handler.
 */
public class ZalnoZaImpl implements NodeMgmt {

    /**
     * Set only by setNodeProperties; url joins the address, the port (443 when HTTPS_PORT is
     * unset) and the /nuova path.
     */
    private String url, dn, user, password;
    /**
     * Milliseconds, used as both the connect and the read limit; the default of 15 seconds gives
     * 15000, and 0 gives 0, which URLConnection takes as no limit.
     */
    private int timeout;
    /**
     * True only when AUTHENTICATE_ENTITY is "true" in any letter case; the default "False" and any
     * other text give false.
     */
    private boolean authenticate;

    @Override
    public void setNodeProperties(Properties properties) throws PluginIllegalArgumentException {
        String address = properties.getProperty("HTTPS_ADDRESS", "");
        dn = properties.getProperty("DISTINGUISHED_NAME", "");
        // Both mandatory values are checked before any number is parsed, and an empty value counts
        // as missing.
        if (address.isEmpty() || dn.isEmpty()) {
            throw new PluginIllegalArgumentException("HTTPS_ADDRESS and DISTINGUISHED_NAME are mandatory");
        }
        try {
            // parseInt throws on a non-numeric port such as "https", and the catch below turns
            // that into the plug-in's argument exception; the port's range is not checked.
            url = "https://" + address + ":" + Integer.parseInt(properties.getProperty("HTTPS_PORT", "443")) + "/nuova";
            // Seconds become milliseconds, so a value above 2147483 wraps: 2147484 gives a
            // negative timeout, and the timeout setters in post then throw
            // IllegalArgumentException, which job hands on as the error.
            timeout = Integer.parseInt(properties.getProperty("REQUESTED_TIMEOUT", "15")) * 1000;
        } catch (NumberFormatException e) {
            throw new PluginIllegalArgumentException(e.getMessage());
        }
        user = properties.getProperty("UCS_USER", "");
        password = properties.getProperty("UCS_PASSWORD", "");
        authenticate = Boolean.parseBoolean(properties.getProperty("AUTHENTICATE_ENTITY", "False"));
    }

    @Override
    public void getCapability(NodeCommEventHandler handler) {
        // This job does not go through job; running the queries and calling handler are left to
        // that object's issue().
        new CiscoUCSGetCapabilityHandler(handler, this).issue();
    }

    @Override
    public void getHealthData(NodeCommEventHandler handler) {
        job(new CiscoUCSGetHealthDataHandler(handler, this), () -> {
            // Hierarchical, so the answer carries the server's descendants, where the faults are;
            // a missing server gives null.
            Element server = resolve(dn, true);
            if (server == null) {
                // Null reaches the wrapping handler as a result, not as an error.
                return null;
            }
            // every fault anywhere under the server
            NodeList faults = server.getElementsByTagName("faultInst");
            // One record per fault; a server with no faults gives an empty array, not null.
            EntityHealthData[] health = new EntityHealthData[faults.getLength()];
            for (int i = 0; i < health.length; i++) {
                Element fault = (Element) faults.item(i);
                health[i] = new EntityHealthData();
                health[i].dn = fault.getAttribute("dn");
                health[i].severity = fault.getAttribute("severity");
                health[i].description = fault.getAttribute("descr");
            }
            return health;
        });
    }

    @Override
    public void getInletTemp(NodeCommEventHandler handler) {
        job(new CiscoUCSGetInletTempHandler(handler, this), () -> {
            Element stats = resolve(dn + "/board/temp-stats", false);
            // The four readings are joined in the order current, average, minimum, maximum, e.g.
            // "23:22:20:26"; an absent attribute leaves an empty field, as in "23:22::", for the
            // wrapping handler to parse.
            return stats == null ? null : String.join(":", stats.getAttribute("fmTempSenIo"),
                    stats.getAttribute("fmTempSenIoAvg"), stats.getAttribute("fmTempSenIoMin"), stats.getAttribute("fmTempSenIoMax"));
        });
    }

    @Override
    public void getInstantPower(NodeCommEventHandler handler) {
        // The reading is truncated toward zero, so "187.6" gives 187; an absent attribute gives
        // "", parseFloat throws NumberFormatException, and job hands that on as the error. This
        // handler is the caller's own, not a wrapped one.
        job(handler, () -> (int) Float.parseFloat(existing(dn + "/board/power-stats").getAttribute("consumedPower")));
    }

    @Override
    public void getSystemOnStatus(NodeCommEventHandler handler) {
        // True only for exactly "on"; any other state or an absent attribute gives false, while an
        // absent object gives an error through existing.
        job(handler, () -> "on".equals(existing(dn).getAttribute("operPower")));
    }

    /** Hands what reading gives, or its exception, to handler. */
    private static void job(NodeCommEventHandler handler, Callable<Object> reading) {
        Object result;
        try {
            result = reading.call();
        } catch (Exception e) {
            handler.handleEvent(null, e);
            return;
        }
        // Kept outside the try so that an exception thrown by handleEvent reaches the caller
        // instead of being caught and reported to the same handler a second time.
        handler.handleEvent(result, null);
    }

    /** The object at dn; an error when there is none. */
    private Element existing(String dn) throws Exception {
        Element object = resolve(dn, false);
        if (object == null) {
            throw new PluginOperationFailedException("no object at " + dn);
        }
        return object;
    }

    /** Logs in, resolves dn and logs out; gives the object at dn, or null when there is none. */
    private Element resolve(String dn, boolean hierarchical) throws Exception {
        // If login fails, post throws here, before the try, so no logout is sent for a session
        // that never opened.
        String cookie = post("<aaaLogin inName=\"" + escape(user) + "\" inPassword=\"" + escape(password) + "\"/>")
                .getAttribute("outCookie");
        try {
            // the answer holds outConfig, and in it the object if there is one
            return (Element) post("<configResolveDn cookie=\"" + escape(cookie) + "\" dn=\"" + escape(dn)
                    + "\" inHierarchical=\"" + hierarchical + "\"/>").getElementsByTagName("*").item(1);
        } finally {
            // Runs after a failed lookup too, so every opened session is closed; if the logout
            // itself fails, its exception replaces the lookup's result or error.
            post("<aaaLogout inCookie=\"" + escape(cookie) + "\"/>");
        }
    }

    /** POSTs one request and gives the answer's root element; an answer with errorCode fails. */
    private Element post(String request) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        if (!authenticate) {
            // the server's certificate and host name are not checked
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) { }

                public void checkServerTrusted(X509Certificate[] chain, String type) { }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier((host, session) -> true);
        }
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        // An HTTP error status makes getInputStream throw IOException, which reaches job as the
        // error.
        Element answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream())
                .getDocumentElement();
        // Failures come back as attributes of the answer's root, e.g. a refused login carries
        // errorCode and errorDescr, and errorDescr becomes the exception message.
        if (answer.hasAttribute("errorCode")) {
            throw new PluginOperationFailedException(answer.getAttribute("errorDescr"));
        }
        return answer;
    }

    private static String escape(String value) {
        // & must be replaced first, because done last it would turn each &lt; just made into
        // &amp;lt;. So a&<" becomes a&amp;&lt;&quot;, which fits inside the double-quoted
        // attributes that resolve builds.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
