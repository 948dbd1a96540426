/*
 * Tests the HTTP DNS pieces against a local HTTP server whose /anycast context returns whatever
 * body the test last set. fetchAnycastIp is checked for a good answer, an answer without mainland
 * IPs, an unreadable answer and no server at all. The network-change receiver is checked for
 * registering with its first listener and unregistering after its last. HttpDnsAgent.init is
 * checked for filling the DnsManager map and for the map being emptied when the network type
 * changes. waitFor polls for every outcome that comes from background threads.
 */
package com.netease.ntunisdk.core.httpdns;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.ntunisdk.core.httpdns.dns.DnsManager;
import com.netease.ntunisdk.core.httpdns.dns.HttpDns;
import com.netease.ntunisdk.core.httpdns.dns.HttpDnsServer;
import com.netease.ntunisdk.core.httpdns.widget.NetUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

// The receiver, HttpDns and the NetworkManager stand-in are singletons that outlive a test
// (Robolectric keeps static state), and HttpDnsAgent.init leaves NetworkManager registered for good,
// so the tests run by name and the init test comes last.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HttpDnsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The field is volatile because the server's handler thread reads the body that the test
     * thread sets.
     */
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/anycast", exchange -> {
            // Every request reads the current body, so a test sets it before making the call that
            // fetches.
            byte[] bytes = body.getBytes(UTF_8);
            // The exact byte length is sent in the header, so the response has a fixed length
            // rather than being chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String anycastUrl() {
        // Builds the URL from the port the server actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/anycast";
    }

    private static String base64(String json) {
        // The server's answers are base64 of JSON text, the form fetchAnycastIp decodes.
        return Base64.getEncoder().encodeToString(json.getBytes(UTF_8));
    }

    // --- fetchAnycastIp

    @Test
    public void fetchAnycastIpPicksOneMainlandIp() {
        body = base64("{\"mainland\":[\"10.0.0.1\",\"10.0.0.2\"],\"oversea\":[\"10.0.0.9\"]}");
        String ip = new HttpDnsServer().fetchAnycastIp(anycastUrl());
        // Either mainland IP is accepted; the oversea one never is.
        assertTrue(ip, Arrays.asList("10.0.0.1", "10.0.0.2").contains(ip));
    }

    @Test
    public void fetchAnycastIpIsNullWithoutMainland() {
        body = base64("{\"oversea\":[\"10.0.0.9\"]}");
        assertNull(new HttpDnsServer().fetchAnycastIp(anycastUrl()));
    }

    @Test
    public void fetchAnycastIpIsNullForABodyThatIsNotBase64Json() {
        // A body that does not decode as base64 JSON gives null instead of an exception.
        body = "not base64 json!";
        assertNull(new HttpDnsServer().fetchAnycastIp(anycastUrl()));
    }

    @Test
    public void fetchAnycastIpIsNullWithNothingListening() throws Exception {
        int port;
        // The socket binds a free port and closes right away, leaving a port with no listener, so
        // the connection fails and fetchAnycastIp returns null.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        assertNull(new HttpDnsServer().fetchAnycastIp("http://127.0.0.1:" + port + "/anycast"));
    }

    // --- the network-change receiver and the DNS map

    @Test
    public void firstListenerRegistersReceiverAndLastRemovalUnregistersIt() {
        // The receiver is a singleton shared by every test in the class.
        NetUtils.NetworkChangedReceiver receiver = NetUtils.NetworkChangedReceiver.getInstance();
        Listener a = new Listener();
        Listener b = new Listener();
        receiver.registerListener(app, a);
        receiver.registerListener(app, b);
        // Registration is polled for rather than checked once.
        waitFor(this::receiverRegistered);
        receiver.unregisterListener(app, a);
        receiver.unregisterListener(app, b);
        // The receiver is checked for unregistering only after both listeners are removed.
        waitFor(() -> !receiverRegistered());
    }

    @Test
    public void initFillsTheDnsMapAndAnotherNetworkTypeEmptiesIt() {
        body = base64("{\"mainland\":[\"10.1.2.3\"]}");
        HttpDnsAgent.init(app, anycastUrl());
        DnsManager dns = HttpDns.getDnsManager(HttpDns.getInstance());
        waitFor(() -> "10.1.2.3".equals(dns.getIp("127.0.0.1")));
        waitFor(this::receiverRegistered); // NetworkManager was the first listener

        Listener listener = new Listener();
        NetUtils.NetworkChangedReceiver.getInstance().registerListener(app, listener);
        connectivityChanged(); // same type as before: nobody is told
        // A null active network gives type -1, which listeners see as a disconnect.
        setActiveNetwork(null);
        connectivityChanged(); // type -1
        waitFor(() -> !listener.events.isEmpty());
        assertEquals(Collections.singletonList("disconnected"), listener.events);
        // A disconnect leaves the DNS map as it was.
        assertEquals("10.1.2.3", dns.getIp("127.0.0.1"));

        // Wi-Fi is a different type from -1, so listeners are told connected with TYPE_WIFI and
        // the map is cleared.
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanged();
        waitFor(() -> listener.events.size() == 2);
        assertEquals(Arrays.asList("disconnected", "connected " + ConnectivityManager.TYPE_WIFI), listener.events);
        assertNull(dns.getIp("127.0.0.1"));
    }

    // --- helpers

    private boolean receiverRegistered() {
        // Compares by identity against the singleton receiver.
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == NetUtils.NetworkChangedReceiver.getInstance());
    }

    private void setActiveNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void connectivityChanged() {
        // The broadcast is delivered on the main looper, and idle() runs it before the method
        // returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The work runs on executor threads: poll for its outcome, 5 s at most.
    private static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for at most 5000 ms. The final check runs after the loop, so a
        // condition that turns true at the deadline still passes, and an interrupt becomes an
        // AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static final class Listener implements NetUtils.OnNetworkStatusChangedListener {
        /**
         * A copy-on-write list lets callbacks add events from other threads while the test reads
         * the list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onConnected(int type) {
            events.add("connected " + type);
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }
    }
}
