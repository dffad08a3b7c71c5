/*
 * Starts a JDK HttpServer on a loopback port chosen by the system and sends two requests through
 * BaseService.NetworkAsyncTask. The handler stores the session headers, and the method with the
 * body, in a concurrent map. It then answers 200 with a success body for paths ending in /ok and
 * 500 with a validation error body for any other path. The Recorder keeps only the last callback,
 * so each request's assertions read it right after get() returns.
 */
package com.pelnevio.platform.authentication;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.AsyncTask;

import com.pelnevio.platform.commons.Commons;
import com.pelnevio.platform.context.ContextHelper;
import com.pelnevio.platform.exception.EwpException;
import com.pelnevio.platform.exception.enums.EnumsForExceptions;
import com.pelnevio.platform.helper.EwpSession;
import com.pelnevio.platform.requesthandler.RequestCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A request of BaseService.NetworkAsyncTask to a server on loopback: the session's headers go out,
 * a 200 reaches onSuccess and a server error onFailure, each under the request name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkAsyncTaskTest {

    /**
     * Each callback overwrites outcome and result, so the assertions must follow the request they
     * check.
     */
    private static final class Recorder implements RequestCallback {
        String outcome;
        Object result;

        @Override
        public void onSuccess(String tag, Object result) {
            outcome = "success " + tag;
            this.result = result;
        }

        @Override
        public void onFailure(String tag, Object result) {
            outcome = "failure " + tag;
            this.result = result;
        }

        @Override
        public void updateProgress(String tag, String message, int progress) {
        }
    }

    @Test
    public void replyAndServerErrorReachTheCallbackWithTheRequestName() throws Exception {
        // The context and the device id are set before any task runs; the device id is expected
        // back in the RequesterDeviceId header.
        ContextHelper.setContext(RuntimeEnvironment.getApplication());
        EwpSession.getSharedInstance().setDeviceId("device-1");
        // Concurrent because the handler writes on the server's thread while the test thread
        // reads.
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which getAddress reports when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            for (String name : new String[]{"EwpAccessToken", "EwpAppVersion", "RequesterDeviceId", "Content-Type"}) {
                // String.valueOf turns a missing header into the text null, so an absent header
                // fails the equality check instead of throwing.
                seen.put(name, String.valueOf(exchange.getRequestHeaders().getFirst(name)));
            }
            seen.put("request", exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the path suffix picks the reply: base plus ok succeeds and base plus fail gets
            // the error.
            boolean ok = exchange.getRequestURI().getPath().endsWith("/ok");
            byte[] reply = (ok ? "{\"Success\":true}" : "{\"ErrorType\":\"VALIDATION_ERROR\",\"EwpErrorDataList\":"
                    + "[{\"ErrorType\":\"REQUIRED\",\"Data\":{\"Name\":[\"Name\"]}}]}").getBytes(StandardCharsets.UTF_8);
            // The exact byte length of the reply is sent as its content length.
            exchange.sendResponseHeaders(ok ? 200 : 500, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/";
        try {
            Recorder recorder = new Recorder();
            // UpdateTenant is the request name the callback is expected to report.
            BaseService.NetworkAsyncTask task = new BaseService.NetworkAsyncTask(base + "ok", "PUT", "UpdateTenant", "{\"Name\":\"Acme\"}", "[Test]");
            task.setAccessToken("token-1");
            // get waits up to 10 seconds for the task, and the assertions after it expect the
            // callback to have been called by then.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recorder).get(10, TimeUnit.SECONDS);
            assertEquals("success UpdateTenant", recorder.outcome);
            assertEquals(true, new JSONObject((String) recorder.result).getBoolean("Success"));
            // The handler stored the method and the body it received, so this checks that both
            // went out unchanged.
            assertEquals("PUT {\"Name\":\"Acme\"}", seen.get("request"));
            assertEquals("token-1", seen.get("EwpAccessToken"));
            assertEquals(Commons.APP_VERSION, seen.get("EwpAppVersion"));
            assertEquals("device-1", seen.get("RequesterDeviceId"));
            assertEquals("application/json", seen.get("Content-Type"));

            // The six-argument form adds thread-7, which the failure is expected to carry as its
            // chat thread id; execute uses AsyncTask's default serial executor.
            new BaseService.NetworkAsyncTask(base + "fail", "POST", "AddRoom", "{}", "thread-7", "[Test]")
                    .execute(recorder).get(10, TimeUnit.SECONDS);
            assertEquals("failure AddRoom", recorder.outcome);
            EwpException exception = (EwpException) recorder.result;
            assertEquals(EnumsForExceptions.ErrorType.VALIDATION_ERROR, exception.errorType);
            // The error type matches the ErrorType field of the 500 body, and the error code is
            // the HTTP status.
            assertEquals(500, exception.errorCode);
            assertEquals("thread-7", exception.getChatThreadId());
        } finally {
            // stop(0) shuts the server without delay, and running it in finally frees the port
            // even when an assertion fails.
            server.stop(0);
        }
    }
}
