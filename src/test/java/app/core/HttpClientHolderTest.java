/*
 * Tests HttpClientHolder's postJson and download against a local HTTP server. The store.server
 * system property routes each request there, keeping the URL's path, so the server echoes the path
 * it received. Each test waits up to 20 seconds on a one-slot queue that the asynchronous callback
 * fills.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class HttpClientHolderTest {
    private HttpServer server;

    /** A loopback server answering every path with reply (%s = the path); store.server points at it. */
    private void serve(int code, String reply) throws Exception {
        // Stopping the previous server lets one test switch replies. The new server binds port 0,
        // so the system picks a free port, and store.server is then set to that port.
        if (server != null) server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // With reply "%s-payload" and path /f, the body is "/f-payload", which is 10 bytes,
            // the total the download test expects.
            byte[] body = String.format(reply, exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("store.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from sending requests to a stopped server.
        System.clearProperty("store.server");
        if (server != null) server.stop(0);
    }

    private static Object post(String url) throws Exception {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        // The callback may give null, which is turned into the string "null" because the queue's
        // add throws on null elements.
        HttpClientHolder.postJson(url, new JSONObject(), json -> result.add(json == null ? "null" : json));
        return result.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void storeServerSettingSendsTheCodesHostToTheLoopbackServer() throws Exception {
        serve(200, "{\"path\":\"%s\"}");
        assertEquals("/api/x", ((JSONObject) post("https://store.example/api/x")).getString("path"));
    }

    @Test
    public void failuresGiveNull() throws Exception {
        // A port freed right after binding has nothing listening, so the first post's connection
        // is refused and must yield null.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("store.server", "http://127.0.0.1:" + closedPort);
        assertEquals("null", post("http://store.example/refused"));
        serve(200, "%s is not JSON");
        assertEquals("null", post("http://store.example/text"));
        serve(500, "{}");
        assertEquals("null", post("http://store.example/error"));
    }

    @Test
    public void downloadWritesTheFileAndEndsWithCurrentEqualTotal() throws Exception {
        serve(200, "%s-payload");
        File dest = File.createTempFile("download", ".bin");
        BlockingQueue<long[]> done = new ArrayBlockingQueue<>(1);
        HttpClientHolder.download("http://store.example/f", dest, (current, total) -> {
            // Only the final progress call is queued: current equal to total on success, or -1 on
            // failure. Intermediate progress calls are ignored.
            if (current == total || current == -1) done.add(new long[]{current, total});
        });
        assertArrayEquals(new long[]{10, 10}, done.poll(20, TimeUnit.SECONDS));
        assertEquals("/f-payload", new String(Files.readAllBytes(dest.toPath())));
        serve(404, "%s");
        HttpClientHolder.download("http://store.example/g", dest, (current, total) -> done.add(new long[]{current, total}));
        assertEquals(-1, done.poll(20, TimeUnit.SECONDS)[0]);
    }
}
