/*
 * Robolectric tests of the agent's network capture, run against a local JDK HttpServer on a free
 * port. Each test resets the agent and starts the app, then sends requests through the
 * HttpURLConnection, OkHttp3 and Retrofit wrappers. It then reads the JSON log files the agent
 * writes to its debug directory, whose names end in "-<status>.log". Three endpoints serve the
 * cases: /echo answers with the length of the request body, /cut breaks off a chunked answer
 * partway, and /missing answers 404 with no body.
 */
package com.alibaba.apmplus.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.apmplus.agent.android.instrumentation.net.okhttp3.OkHttp3Instrumentation;
import com.alibaba.apmplus.agent.android.instrumentation.net.retrofit.RetrofitInstrumentation;
import com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection.HttpURLConntectionInstrumentation;
import com.alibaba.apmplus.agent.android.instrumentation.stream.RecordingInputStream;
import com.alibaba.apmplus.agent.android.instrumentation.stream.TempFileOutputStream;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;
import retrofit.http.GET;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkCaptureTest {
    /**
     * Created and started fresh before each test and stopped after it.
     */
    private HttpServer server;
    private String base;
    private Application app;

    /**
     * Retrofit interface whose one GET returns the raw client Response, so no body converter is
     * involved.
     */
    interface EchoService {
        @GET("/echo")
        retrofit.client.Response echo();
    }

    @Before
    public void startServerAndApp() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            // For a 4-byte body the reply is "got 4 bytes", which is 11 bytes long; the
            // received_bytes check relies on that length.
            byte[] reply = ("got " + exchange.getRequestBody().readAllBytes().length + " bytes").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/cut", exchange -> {
            // chunked, and cut off after 10000 bytes with no last chunk
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10000]);
            exchange.getResponseBody().flush();
            // The flush puts the 10000 bytes on the wire before the throw ends the exchange
            // without a final chunk.
            throw new IOException("cut off");
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 means the 404 is sent with no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // Same order as in AgentStartTest: reset first, because the lazy getApplication call is
        // what starts the agent.
        AgentTestSupport.resetAgent(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void urlConnectionRequestBecomesOneReport() throws Exception {
        HttpURLConnection connection = post("/echo", new byte[4]);
        assertEquals(200, connection.getResponseCode());
        // read() consumes the whole body and closes the stream before the log is looked up.
        assertEquals("got 4 bytes", read(connection.getInputStream()));

        JSONObject log = onlyLog("-200.log");
        assertEquals(base + "/echo", log.getString("url"));
        assertEquals("POST", log.getString("http_method"));
        // sent_bytes 4 is the size of the posted body, and received_bytes 11 is the length of "got
        // 4 bytes".
        assertEquals("4", log.getString("sent_bytes"));
        assertEquals("11", log.getString("received_bytes"));
        // The request headers are stored as a JSON string inside the log, so that string is parsed
        // a second time.
        assertEquals("a", JSON.parseObject(log.getString("http_req_header")).getString("X-Test"));
        // Both bodies are logged as file paths, and those files must hold the exact bytes that
        // were sent and received.
        assertEquals(4, new File(log.getString("http_req_body")).length());
        assertEquals("got 4 bytes", new String(Files.readAllBytes(new File(log.getString("http_resp_body")).toPath())));
    }

    @Test
    public void failuresAreErrorsAndOnlyDebugWritesFiles() throws Exception {
        try {
            // HttpURLConnection throws FileNotFoundException when a 404 body is read, and the
            // capture must log that exception along with the status.
            open("/missing").getInputStream();
            fail();
        } catch (FileNotFoundException expected) {
        }
        JSONObject missing = onlyLog("-404.log");
        assertEquals(FileNotFoundException.class.getName(), missing.getString("network_error_code"));
        assertEquals("404", missing.getString("http_status_code"));

        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the connect below fails with ConnectException.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try {
            // connect() alone, with no stream read, is enough for the failure to be reported.
            HttpURLConntectionInstrumentation.openConnection(new URL("http://localhost:" + closed.getLocalPort()).openConnection()).connect();
            fail();
        } catch (ConnectException expected) {
        }
        // No response was received, so the status part of the log name is 0.
        assertEquals(ConnectException.class.getName(), onlyLog("-0.log").getString("network_error_code"));

        // An answer cut off midway: the caller gets the bytes that came, then the error, which is reported.
        assertEquals(10000, readUntilError(open("/cut").getInputStream()));
        // The cut answer still arrived with status 200, so its error log ends in -200. It is the
        // only 200 log so far in this test.
        assertEquals(IOException.class.getName(), onlyLog("-200.log").getString("network_error_code"));
        Response cut = new OkHttpClient().newCall(new Request.Builder().url(base + "/cut").build()).execute();
        // Only the OkHttp body is wrapped here, through body() on a rebuilt response. Reading it
        // must still give the 10000 bytes first and then the error.
        assertEquals(10000, readUntilError(OkHttp3Instrumentation.body(cut.newBuilder(), cut.body()).build().body().byteStream()));

        // Below DEBUG nothing is written, and the body copies are deleted; an upload over the 2 MiB copy still goes through.
        AgentConfig.init(app, LogLevel.INFO);
        // 3 << 20 = 3 × 1048576 = 3145728 bytes, which the echo must report in full.
        HttpURLConnection big = post("/echo", new byte[3 << 20]);
        RecordingInputStream in = (RecordingInputStream) big.getInputStream();
        assertEquals("got 3145728 bytes", read(in));
        // The count is what the earlier requests in this test left behind; the INFO-level request
        // must add nothing to it.
        assertEquals(4, new File(AgentConfig.getDebugDir()).list().length);
        // Once the stream has been read to the end and closed, this request's body copy must be
        // gone.
        assertFalse(new File(in.getFilePath()).exists());
    }

    @Test
    public void okHttpAndRetrofitCallsAreReported() throws Exception {
        OkHttpClient client = new OkHttpClient();
        // build() wraps the request and newCall wraps the call. Both the synchronous call and the
        // enqueued call below must be reported.
        Request request = OkHttp3Instrumentation.build(new Request.Builder().url(base + "/echo")
                .post(RequestBody.create(MediaType.parse("text/plain"), "ping")));
        assertEquals("got 4 bytes", OkHttp3Instrumentation.newCall(client, request).execute().body().string());
        // Waits for the asynchronous 404 so that its log exists before the counts are taken.
        // onFailure never counts down, so a failure shows up as a 5 s timeout.
        CountDownLatch done = new CountDownLatch(1);
        OkHttp3Instrumentation.newCall(client, new Request.Builder().url(base + "/missing").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // setClient wraps the given UrlConnectionClient on the builder before build(), so every
        // echo() call goes through the capture.
        EchoService service = RetrofitInstrumentation.setClient(new RestAdapter.Builder().setEndpoint(base), new UrlConnectionClient())
                .build().create(EchoService.class);
        service.echo();
        service.echo();
        // The three 200 logs are the OkHttp POST and the two Retrofit GETs; the one 404 log is the
        // enqueued OkHttp call.
        assertEquals(3, logs("-200.log").length);
        assertEquals(1, logs("-404.log").length);
    }

    private HttpURLConnection open(String path) throws IOException {
        // Every connection in this test goes through the wrapper, so its streams are the recording
        // types that the casts and instanceof checks expect.
        return (HttpURLConnection) HttpURLConntectionInstrumentation.openConnection(new URL(base + path).openConnection());
    }

    private HttpURLConnection post(String path, byte[] body) throws IOException {
        // Sets up a POST through the wrapper. The wrapper must hand out its temp-file output
        // stream, which records the body as it is written.
        HttpURLConnection connection = open(path);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // set without connect(): the request's headers are still reported
        connection.setRequestProperty("X-Test", "a");
        OutputStream out = connection.getOutputStream();
        assertTrue(out instanceof TempFileOutputStream);
        out.write(body);
        out.close();
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return text;
    }

    /**
     * Counts bytes until a read throws. Reaching the end of the stream instead fails the test,
     * because a cut-off answer must never look complete.
     */
    private static int readUntilError(InputStream in) {
        int count = 0;
        try {
            while (in.read() != -1) {
                count++;
            }
            fail();
        } catch (IOException expected) {
        }
        return count;
    }

    private File[] logs(String suffix) {
        // Matches on the end of the file name only, so "-200.log" picks up every report whose
        // request ended with status 200.
        return new File(AgentConfig.getDebugDir()).listFiles((dir, name) -> name.endsWith(suffix));
    }

    private JSONObject onlyLog(String suffix) throws IOException {
        File[] logs = logs(suffix);
        assertEquals(1, logs.length);
        // Called only after onlyLog's assertion has confirmed exactly one match; the file's UTF-8
        // text is parsed as one JSON object.
        return JSON.parseObject(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
    }
}
