package ucsstub;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;

import org.w3c.dom.*;

/**
 * Stand-in for UCS Manager: HTTPS on localhost, answering aaaLogin, configResolveDn and aaaLogout
 * from a data file read at each request.
 */
public class UcsManager {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    /** Serves on port (0: a free one) until stopped. */
    public static HttpsServer start(int port, File data) throws Exception {
        char[] secret = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(UcsManager.class.getResourceAsStream("/ucs.p12"), secret);
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, secret);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);

        // Cookies here stay valid until aaaLogout, whereas UCS Manager also ends a session that
        // goes unrefreshed past its refresh period.
        Set<String> cookies = ConcurrentHashMap.newKeySet();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/nuova", exchange -> {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Element request = builder.parse(exchange.getRequestBody()).getDocumentElement();
                Document objects = builder.parse(data);
                Element ucs = objects.getDocumentElement();
                String method = request.getTagName();
                Element answer = objects.createElement(method);
                if (method.equals("aaaLogin")) {
                    if (ucs.getAttribute("user").equals(request.getAttribute("inName"))
                            && ucs.getAttribute("password").equals(request.getAttribute("inPassword"))) {
                        String cookie = UUID.randomUUID().toString();
                        cookies.add(cookie);
                        answer.setAttribute("outCookie", cookie);
                    } else {
                        answer.setAttribute("errorCode", "551");
                        answer.setAttribute("errorDescr", "Authentication failed");
                    }
                } else if (method.equals("aaaLogout")) {
                    cookies.remove(request.getAttribute("inCookie"));
                } else if (!cookies.contains(request.getAttribute("cookie"))) {
                    answer.setAttribute("errorCode", "552");
                    answer.setAttribute("errorDescr", "Authorization required");
                } else {
                    // configResolveDn: the object with that dn, its children only if hierarchical
                    Node config = answer.appendChild(objects.createElement("outConfig"));
                    NodeList all = ucs.getElementsByTagName("*");
                    for (int i = 0; i < all.getLength(); i++) {
                        Element object = (Element) all.item(i);
                        if (object.getAttribute("dn").equals(request.getAttribute("dn"))) {
                            config.appendChild(object.cloneNode("true".equals(request.getAttribute("inHierarchical"))));
                            break;
                        }
                    }
                }
                exchange.sendResponseHeaders(200, 0);
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer),
                        new StreamResult(exchange.getResponseBody()));
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
