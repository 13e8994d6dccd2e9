/*
 * Tests TrackerClient without the shared data file. A JDK HttpServer on a free loopback port
 * answers every path under /appmob/: paths ending in /login get loginReply, all others get
 * updateReply, and those others are counted. Before each test tracker.server is pointed at this
 * server and the client singleton is reset; after each test the server is stopped and the property
 * cleared.
 */
package rastreamento.atualizasom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TrackerClient's rules, against a server whose update reply each test sets. */
@RunWith(RobolectricTestRunner.class)
public class TrackerClientTest {
    private HttpServer http;
    /**
     * The handler runs on the HttpServer's own thread, hence an atomic counter and volatile
     * replies that the test thread sets.
     */
    private final AtomicInteger updates = new AtomicInteger();
    private volatile String loginReply = "{\"retorno\":1,\"id_user\":\"7\"}";
    private volatile String updateReply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 asks for the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/appmob/", exchange -> {
            final boolean login = exchange.getRequestURI().getPath().endsWith("/login");
            if (!login) {
                updates.incrementAndGet();
            }
            final byte[] body = (login ? loginReply : updateReply).getBytes(StandardCharsets.UTF_8);
            // For an empty body, length 0 makes the JDK server use chunked encoding, which still
            // sends an empty body once the stream closes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.setProperty("tracker.server", "http://127.0.0.1:" + http.getAddress().getPort());
        // Reset comes after the property is set, so the next getInstance() starts logged out with
        // this server's address.
        TrackerClient.reset();
    }

    @After
    public void stopServer() {
        http.stop(0);
        System.clearProperty("tracker.server");
    }

    @Test
    public void updateWithoutLoginReturnsFalseAndSendsNothing() {
        updateReply = "[]";
        // Without a login the update must give false and send nothing, which the zero counter
        // proves.
        assertFalse(TrackerClient.getInstance().updateVehicles());
        assertEquals(0, updates.get());
    }

    @Test
    public void emptyLoginReplyIsARefusal() {
        // An empty login reply must give false and leave the client logged out.
        loginReply = "";
        assertFalse(TrackerClient.getInstance().login("frota", "frota123"));
        assertFalse(TrackerClient.getInstance().loggedIn);
    }

    @Test
    public void secondsBecomeMillisecondsAndEntriesWithoutTimeOrPositionAreLeftOut() {
        // Only the first entry survives: its time 1500000000 in seconds becomes 1500000000000 ms.
        // The second has a text time and the third has null coordinates and time, and both are
        // dropped.
        updateReply = "[{\"device_id\":\"1\",\"time\":1500000000},{\"device_id\":\"2\",\"time\":\"ontem\"},"
                + "{\"device_id\":\"3\",\"latitude\":null,\"longitude\":null,\"time\":null}]";
        final TrackerClient client = TrackerClient.getInstance();
        assertTrue(client.login("frota", "frota123"));
        assertTrue(client.updateVehicles());
        final List<Vehicle> vehicles = client.getVehicles();
        assertEquals(1, vehicles.size());
        assertEquals(1, vehicles.get(0).deviceId);
        assertEquals(1500000000000L, vehicles.get(0).time);
    }

    @Test
    public void replyThatIsNotJsonKeepsTheVehicles() {
        final TrackerClient client = TrackerClient.getInstance();
        client.login("frota", "frota123");
        updateReply = "[{\"device_id\":\"1\",\"time\":1500000000}]";
        client.updateVehicles();
        updateReply = "<html>Erro</html>";
        // A reply that is not JSON must give false and leave the one vehicle from the earlier
        // update in place.
        assertFalse(client.updateVehicles());
        assertEquals(1, client.getVehicles().size());
    }
}
