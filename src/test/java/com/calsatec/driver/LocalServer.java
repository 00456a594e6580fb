package com.calsatec.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import com.squareup.picasso.PicassoProvider;
import unnamed.AppState;

/**
 * Starts the server stand-in (stubs/server) on 127.0.0.1 and points the app at it, through the
 * settings AppState reads. One port serves the whole test run; each start gets fresh seed state.
 */
public final class LocalServer {
    private static Process process;
    public static final List<String> log = new CopyOnWriteArrayList<>();

    public static String start() throws Exception {
        return start("stubs/server/seed.json");
    }

    /** Starts the server with the state of the given seed file. */
    public static String start(String seed) throws Exception {
        String port = System.getProperty("testServerPort");
        if (port == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = String.valueOf(socket.getLocalPort());
            }
            System.setProperty("testServerPort", port);
        }
        log.clear();
        final Process started = new ProcessBuilder("node", "stubs/server/server.js", port, seed).redirectErrorStream(true).start();
        process = started;
        final BufferedReader out = new BufferedReader(new InputStreamReader(started.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on")) {
            throw new IOException("server did not start: " + first);
        }
        Thread drain = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    // An earlier server's last lines stay out of this one's log.
                    if (started == process) {
                        log.add(line);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        String base = "http://127.0.0.1:" + port + "/";
        System.setProperty("webBaseUrl", base);
        System.setProperty("apiBaseUrl", base);
        AppState.webBaseUrl = base;
        AppState.apiBaseUrl = base;
        // The host does not start the manifest's providers by itself; Picasso's gives it a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calsatec.driver.com.squareup.picasso");
        return base;
    }

    /** Sends one request to the server as the app does, and returns its answer. */
    public static JSONObject post(String type, JSONObject body) throws IOException, JSONException {
        return call(AppState.webBaseUrl + "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=" + type, body.toString());
    }

    /** The back office cancels or completes a trip. */
    public static void admin(String action, String tripId) throws IOException, JSONException {
        call(AppState.webBaseUrl + "admin/" + action + "?trip_id=" + tripId, "");
    }

    private static JSONObject call(String url, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(reply.useDelimiter("\\A").next());
        }
    }

    public static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
