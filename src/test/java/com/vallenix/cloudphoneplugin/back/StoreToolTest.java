/*
 * Tests StoreTool.uploadChunkFile against a local HttpServer. For each request the server records
 * the multipart chunkNumber field, or the URL path when the request has none. Chunk requests get
 * the reply each test chooses, and any other request gets status 200. The upload helper sends a
 * 10-byte file and waits until no new request arrives in an interval, so the recorded list shows
 * which chunks were sent, how often, and whether the merge followed.
 */
package com.vallenix.cloudphoneplugin.back;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.io.FileInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The upload's chunk rules, against a server that records each chunk number and the merge. */
public class StoreToolTest {
    /**
     * Server handler threads append to this list while the test thread polls its size.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    private void serve(String chunkReply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Finds the part named chunkNumber, skips its remaining header lines, and captures the
            // digits after the blank line that ends them.
            Matcher chunk = Pattern.compile("name=\"chunkNumber\"(\r\n.+)*\r\n\r\n(\\d+)").matcher(new String(exchange.getRequestBody().readAllBytes()));
            requests.add(chunk.find() ? chunk.group(2) : exchange.getRequestURI().getPath());
            // find(0) resets the matcher and searches from the start; a second plain find() would
            // look past the first match and fail.
            byte[] body = (chunk.find(0) ? chunkReply : "{\"status\":200}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both the store.server property and the two mUrl endpoints point at this server, so every
        // request from the upload lands here.
        System.setProperty("store.server", base);
        mUrl.urlUploadAppFile = base + "/upload";
        mUrl.urlMergeAppFile = base + "/merge";
    }

    @After
    public void stop() {
        System.clearProperty("store.server");
        server.stop(0);
    }

    /** Sends 10 bytes in chunks of 4 and waits for the requests to settle. */
    private List<String> upload(Set<Integer> uploaded) throws Exception {
        File file = File.createTempFile("chunks", ".apk");
        Files.write(file.toPath(), "0123456789".getBytes());
        // The sets the tests pass are immutable, so a HashSet copy is given.
        StoreTool.uploadChunkFile("com.stub.x", "md5", 10, 4, 3, new FileInputStream(file), new byte[4], 1, new HashSet<>(uploaded));
        // size starts at -1, so the loop sleeps at least once. It ends when the count stays the
        // same for 1.5 seconds.
        for (int size = -1; size != requests.size(); Thread.sleep(1500)) {
            size = requests.size();
        }
        return requests;
    }

    @Test
    public void chunksTheServerHasAreSkipped() throws Exception {
        serve("{\"code\":200}");
        // Chunk 2 is already on the server, so only 1 and 3 are sent, then the merge.
        assertEquals(List.of("1", "3", "/merge"), upload(Collections.singleton(2)));
    }

    @Test
    public void aChunkFailingThreeTimesStopsTheUpload() throws Exception {
        serve("{\"code\":500}");
        // Every chunk reply has code 500: chunk 1 is sent three times, and neither chunk 2 nor the
        // merge follows.
        assertEquals(List.of("1", "1", "1"), upload(Collections.emptySet()));
    }
}
