package com.calsatec.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * Starts the server stand-in (stubs/server) on 127.0.0.1, at the address the app's settings name.
 * One port serves the whole test run; each start gets fresh seed state.
 */
public final class LocalServer {
    private static Process process;
    private static Thread drain;
    public static final List<String> log = new CopyOnWriteArrayList<>();

    public static String start() throws Exception {
        return start("stubs/server/seed.json");
    }

    /** Starts the server with the state of the given seed file. */
    public static String start(String seed) throws Exception {
        // The port and the app's addresses are set before the app is created (the pom's surefire settings).
        String port = System.getProperty("testServerPort");
        String base = "http://127.0.0.1:" + port + "/";
        if (!base.equals(AppState.webBaseUrl) || !base.equals(AppState.apiBaseUrl)) {
            throw new IllegalStateException("run through Maven, which sets testServerPort, webBaseUrl and apiBaseUrl");
        }
        // The previous server and everything it printed are done before this one's log begins.
        stop();
        log.clear();
        process = new ProcessBuilder("node", "stubs/server/server.js", port, seed).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on")) {
            throw new IOException("server did not start: " + first);
        }
        drain = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.add(line);
                    System.out.println("Server: " + line);
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        // The host does not start the manifest's providers by itself; Picasso's gives it a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calsatec.driver.com.squareup.picasso");
        return base;
    }

    /** Starts the server with the seed file's text changed in one place. */
    public static String startChanged(String seedText, String replacement) throws Exception {
        File seed = File.createTempFile("seed", ".json");
        String text = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        Files.write(seed.toPath(), text.replace(seedText, replacement).getBytes(StandardCharsets.UTF_8));
        return start(seed.getPath());
    }

    /** Sends one request to the server as the app does, and returns its answer. */
    public static JSONObject post(String type, JSONObject body) throws IOException, JSONException {
        return call(AppState.webBaseUrl + "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=" + type, body.toString());
    }

    /** The log with every line the server has printed so far: a request of its own marks the end. */
    public static List<String> logSoFar() throws Exception {
        post("log_mark", new JSONObject());
        await(() -> log.contains("request log_mark -> status 0"));
        return log;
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
            drain.join();
            process = null;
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
