/*
 * Robolectric tests of channel reading and of NetworkTask, both of which answer through callbacks.
 * Each callback adds to the blocking queue results, and next waits up to five seconds for one
 * item, returning null on timeout. Each check therefore reads outcomes in the order they arrive.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import channel.apk.sign.reader.SchemeTwoReader;

import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.channel.ChannelInfoReader;
import com.vivo.unionsdk.network.NetworkTask;
import com.vivo.unionsdk.network.RequestError;
import com.vivo.unionsdk.network.ResponseEntity;
import com.vivo.unionsdk.utils.SignUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private Object next() throws InterruptedException {
        return results.poll(5, TimeUnit.SECONDS);
    }

    private Object readChannelInfo(File apk) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Points the package's sourceDir at the test file, where the reader is expected to look
        // for the APK.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        ChannelInfoReader.readChannelInfo(context, results::add);
        return next();
    }

    @Test
    public void channelInfoFromSigningBlockOrZipCommentElseEmpty() throws Exception {
        byte[] channel = "store-2".getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after the leading size field: 12 bytes of pair length
        // and ID, 7 channel bytes, and a 24-byte footer of size and magic, 43 in all.
        int size = 12 + channel.length + 24;
        // 8 bytes of leading size, the 43-byte block and a 22-byte end-of-central-directory record
        // make 73 bytes, all little-endian.
        ByteBuffer apk = ByteBuffer.allocate(8 + size + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 11 counts the ID and the value, not the length field itself.
        apk.putLong(size).putLong(4 + channel.length).putInt(SchemeTwoReader.CHANNEL_ID).put(channel).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x06054b50).putLong(0).putInt(0).putInt(8 + size).putShort((short) 0);
        File schemeTwo = folder.newFile();
        Files.write(schemeTwo.toPath(), apk.array());
        assertEquals("store-2", readChannelInfo(schemeTwo));

        File schemeOne = folder.newFile();
        // A plain zip with a comment and no signing block, so the read must fall back to the zip
        // comment.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(schemeOne))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("store-1");
        }
        assertEquals("store-1", readChannelInfo(schemeOne));
        // A missing file must give an empty string, not null.
        assertEquals("", readChannelInfo(new File(folder.getRoot(), "missing.apk")));
    }

    /**
     * Posts one parameter; the parser queues the reply's body field ahead of its entity, while
     * errors reach the listener directly.
     */
    private Object post(String url) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        // The space checks form encoding: it must arrive as a+b.
        params.put("user", "a b");
        new NetworkTask(params, url, results::add, json -> {
            results.add(json.getString("body"));
            return new ResponseEntity();
        }).execute();
        return next();
    }

    private int code(String url) throws InterruptedException {
        return ((RequestError) post(url)).getCode();
    }

    @Test
    public void networkTaskPostsSignedParamsAndReportsParsedEntityOrError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Echoes the request body, wrapped in JSON at /json and raw elsewhere, with status 404
            // for /missing.
            byte[] reply = (path.equals("/json") ? "{\"body\":\"" + body + "\"}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        String body = (String) post(url + "/json");
        // Both pairs must be followed by '&', and the signature must equal SignUtils over the raw,
        // unencoded values.
        assertTrue(body, body.contains("user=a+b&") && body.contains("signature=" + SignUtils.sign(Map.of("user", "a b"))[1] + "&"));
        // The listener then gets the parser's plain ResponseEntity, not a RequestError.
        assertSame(ResponseEntity.class, next().getClass());
        // Codes expected: 2 for the 404, 1 for the echo that is not JSON, and 0 when the
        // connection is refused.
        assertEquals(2, code(url + "/missing"));
        assertEquals(1, code(url + "/text"));
        server.stop(0);

        // Binding and then closing a socket yields a local port that is most likely not listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertEquals(0, code("http://127.0.0.1:" + closed.getLocalPort()));
    }
}
