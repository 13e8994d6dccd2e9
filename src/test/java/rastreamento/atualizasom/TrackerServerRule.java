/*
 * JUnit runs before() ahead of each test's @Before methods and after() once the test ends, pass or
 * fail.
 */
package rastreamento.atualizasom;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import tracker.TrackerServer;

/** Starts the tracking-server stand-in on a free port, points tracker.server at it and logs the client out. */
public final class TrackerServerRule extends ExternalResource {
    /**
     * Tests may stop this server or replace it; after() stops whichever one it holds then.
     */
    TrackerServer server;

    @Override
    protected void before() throws Exception {
        server = new TrackerServer(0, Paths.get("stubs/server/tracker-data.txt"));
        System.setProperty("tracker.server", "http://127.0.0.1:" + server.port());
        TrackerClient.reset();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("tracker.server");
    }
}
