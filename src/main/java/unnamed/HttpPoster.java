package unnamed;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a POST with a JSON body, tells the listener whether it went through, and returns the whole
 * response as text.
 */
public class HttpPoster {

    /**
     * Each instance has its own stream and response, so callers on other threads never share them.
     */
    InputStream responseStream;
    static JSONObject jsonBody;
    String response = "";

    public HttpPoster() {

    }

    public String post(String postURL, String body, EventUploadListener listener) {


        HttpURLConnection conn = null;
        try {
            URL url = new URL(postURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.getOutputStream().write(body.getBytes("UTF-8"));
            responseStream = conn.getInputStream();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A failed upload gives no response, so no earlier response is returned for it.
            e.printStackTrace();
            listener.onEventsLoggedFailure();
            return "";
        }


        try {

            // Decoded as ISO-8859-1, so each byte becomes one char. A two-byte UTF-8 character
            // arrives as two separate chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, so a non-empty body always ends with one.
                sb.append(line + "\n");
            }
            response = sb.toString();
            responseStream.close();
            listener.onEventsLoggedSuccess();


        } catch (Exception e) {
            // No stream or a failed read: the caller is told, and gets no earlier response.
            e.printStackTrace();
            listener.onEventsLoggedFailure();
            return "";
        } finally {
            conn.disconnect();
        }

        return response;
    }


}
