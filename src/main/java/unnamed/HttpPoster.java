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
 * Sends a POST with no body and returns the whole response as text.
 */
public class HttpPoster {

    /**
     * Shared across all instances. response keeps the text of the last completed read between
     * calls.
     */
    static InputStream responseStream;
    static JSONObject jsonBody;
    static String response = "";

    public HttpPoster() {

    }

    public String postRequest(String postURL) {


        try {
            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            responseStream = conn.getInputStream();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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


        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


}
