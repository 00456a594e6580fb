package unnamed;

import org.json.JSONObject;
import org.json.JSONException;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import android.content.Context;
import android.util.Log;

/**
 * Sends the driver's position and taxi details over the socket.
 */
public class SocketEmitter {
    public static Socket socket;
    public static String socketUrl = "https://socket-io-chat.now.sh/";
    /** The connect_error listener added last; it is replaced, not joined, by the next one. */
    private static Emitter.Listener connectErrorListener;

    public static void emitDriverLocation(Context context, Socket client, double lat, double lng)
    {
        try {
            String tripId = PreferenceStore2.get("trip_id", context);
            String firstName = PreferenceStore2.get("Name", context);
            String lastName = PreferenceStore2.get("Lastname", context);
            // The name is first and last name joined by a space. A missing part appears as "null".
            String driverName = firstName + " " + lastName;
            JSONObject emitterobj = new JSONObject();
            JSONObject objData = new JSONObject();
            objData.put("driver_latitude",lat);
            objData.put("driver_longitude", lng);
            objData.put("driver_name", driverName);
            objData.put("taxi_model", PreferenceStore2.get("taxi_model", context));
            objData.put("taxi_model_id", PreferenceStore2.get("taxi_model_id", context));
            emitterobj.put("trip_id", tripId);
            emitterobj.put("data", objData);
            Log.d("emitobj", "emitobj = " + emitterobj);
            // The payload is {trip_id, data: {driver_latitude, driver_longitude, driver_name,
            // taxi_model, taxi_model_id}}, emitted as "new message".
            client.emit("new message", emitterobj);
        } catch (JSONException e) {
            // On a JSON error nothing is emitted, and the listener registration below still runs.
            e.printStackTrace();
        }

        Log.d("Socket", "Socket = " + socket);
        // connect_error is hooked on the static socket, not on the client argument. It only logs
        // the client's connection state on a new thread. The previous call's listener is removed
        // first, so one listener stays however many updates are sent.
        if (socket != null) {
            if (connectErrorListener != null) {
                socket.off("connect_error", connectErrorListener);
            }
            connectErrorListener = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null) {
                                if (!client.connected())
                                    Log.d("connected", "connected error= " + client.connected());
                                else
                                    Log.d("connected", "connected three= " + client.connected());
                            }
                        }
                    }).start();
                }
            };
            socket.on("connect_error", connectErrorListener);
        }
    }
}
