/*
 * Keeps analytics events as a JSON array in a private app file and posts that array after a short
 * quiet period. pushEvent builds each event with a timestamp, an identity and default properties,
 * and passes it to enqueueEvent. enqueueEvent appends the event to the file on the executor and
 * then restarts the upload timer. While the locked flag is set, events are added instead to a JSON
 * array string held in PreferenceStore under bufferKey. The upload task and the crash handler
 * merge that buffer into the file before removing it. onEventsLoggedSuccess deletes the file after
 * an upload succeeds.
 */
package unnamed;

import org.json.JSONObject;
import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnalyticsEventQueue implements EventUploadListener {
    /** Where the events are uploaded; a setting can point it elsewhere. */
    static String uploadUrl = System.getProperty("analyticsUploadUrl", "https://api.clevertap.com/1/upload");
    /**
     * Created once by getInstance and shared by every caller.
     */
    private static AnalyticsEventQueue instance;
    /**
     * Delay before the upload runs. Each scheduleUpload call restarts it, so a burst of events
     * gives one upload about 5000 ms after the last event.
     */
    private long flushIntervalMillis = 5000L;
    /**
     * Replaced on each scheduleUpload call. The pending timer is cancelled first.
     */
    private Timer timer;
    private final Context appContext;
    /**
     * Set by the upload task just before it merges the preference buffer, and cleared in
     * appendEvents' finally block. appendEventInBackground waits while it is true, so it does not
     * add to the buffer while the buffer is being read and removed.
     */
    private volatile boolean writeInProgress;
    /**
     * Marks that a thread is reading or rewriting the event file. It is set in acquireLock and
     * cleared in releaseLock, and enqueueEvent reads it to choose the preference buffer instead.
     */
    private volatile boolean locked = false;
    /**
     * Names both the private event file and the preference store that holds bufferKey.
     */
    private String bufferFileName;
    private String bufferKey = "analytics_buffer_key";
    private final Object bufferLock = new Object();
    /** One thread writes the queued events to the file, in the order they arrive. */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();


    /**
     * The first caller's context and file name stay fixed for the life of the singleton.
     */
    private AnalyticsEventQueue(Context appContext, String bufferFileName) {
        this.appContext = appContext;
        this.bufferFileName = bufferFileName;
        // The previous handler is called at the end, so the normal crash handling still takes
        // place after the events are saved.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // On a crash, move the events buffered in preferences into the event file before the process dies.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                while (locked) {

                }
                acquireLock();
                try {
                    // The file's events are read first and kept ahead of the buffered ones; the
                    // file is rewritten only when there is a buffer to add.
                    String fileEvents = readFileContents(appContext, bufferFileName, Context.MODE_PRIVATE);
                    if (PreferenceStore.getString(appContext, bufferFileName, bufferKey).length() > 0) {

                        // Example: a file holding [a,b] and a buffer holding [c] leave the file as
                        // [a,b,c] and the buffer removed.
                        JSONArray allOldEvents = fileEvents.isEmpty() ? new JSONArray() : new JSONArray(fileEvents);
                        JSONArray eventsFromFile = new JSONArray(PreferenceStore.getString(appContext, bufferFileName, bufferKey));

                        for (int j = 0; j < eventsFromFile.length(); j++) {
                            JSONObject json = eventsFromFile.getJSONObject(j);
                            allOldEvents.put(allOldEvents.length(), json);
                        }

                        FileOutputStream fos = appContext.openFileOutput(bufferFileName, Context.MODE_PRIVATE);
                        fos.write(allOldEvents.toString().getBytes("UTF-8"));
                        fos.close();

                        // The buffer is removed only after the file write succeeds. If the write
                        // throws, the events stay in preferences.
                        PreferenceStore.remove(appContext, bufferFileName, bufferKey);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                releaseLock();

                // This always runs, because every exception from the merge is caught above.
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static AnalyticsEventQueue getInstance(Context context, String cachedEventsFileName) {
        if (instance == null) {
            synchronized (AnalyticsEventQueue.class) {
                if (instance == null) {
                    instance = new AnalyticsEventQueue(context, cachedEventsFileName);
                }
            }
        }
        return instance;
    }


    /**
     * Writes currentQueue followed by the buffered events over the file, removes the preference
     * buffer and returns the combined array. On any exception it returns currentQueue unchanged
     * and leaves the buffer in place.
     */
    private JSONArray appendEvents(JSONArray currentQueue, JSONArray eventsFromFile) {
        FileOutputStream fos = null;
        try {

            // The copy leaves currentQueue untouched, so it can still be returned if a later step
            // throws.
            JSONArray allOldEvents = new JSONArray(currentQueue.toString());

            for (int j = 0; j < eventsFromFile.length(); j++) {


                JSONObject json = eventsFromFile.getJSONObject(j);
                allOldEvents.put(json);

            }

            fos = appContext.openFileOutput(bufferFileName, Context.MODE_PRIVATE);
            fos.write(allOldEvents.toString().getBytes("UTF-8"));
            PreferenceStore.remove(appContext, bufferFileName, bufferKey);
            return allOldEvents;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Always cleared here, so background buffer threads waiting in appendEventInBackground
            // can continue.
            writeInProgress = false;
        }
        return currentQueue;
    }

    // Buffers the event in preferences while the event file is in use.
    private void appendEventInBackground(final String latestEvent) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One thread at a time reads, extends and stores the buffer, so no event is lost.
                synchronized (bufferLock) {
                    try {

                        // Waits until the upload task has finished merging the buffer. Without
                        // this wait, an event added between that read and the removal would be
                        // lost.
                        while (writeInProgress) {

                        }
                        String eventQueueFromFile = PreferenceStore.getString(appContext, bufferFileName, bufferKey);
                        JSONArray eventCacheQueue;
                        // A missing or empty buffer starts a new array. Example: a stored "[x]"
                        // plus event y is saved as "[x,y]".
                        if (eventQueueFromFile == null || eventQueueFromFile.equalsIgnoreCase("")) {
                            eventCacheQueue = new JSONArray();
                        } else {
                            eventCacheQueue = new JSONArray(eventQueueFromFile);
                        }

                        // An event string that is not valid JSON throws here, and that event is
                        // dropped after the stack trace is printed.
                        JSONObject event = new JSONObject(latestEvent);
                        eventCacheQueue.put(event);
                        PreferenceStore.putString(appContext, bufferFileName, bufferKey, eventCacheQueue.toString());


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Synchronized so that only one thread at a time can go from seeing locked as false to setting
     * it. The loop waits for the holder to call releaseLock.
     */
    private synchronized void acquireLock() {
        while (locked) {

        }
        locked = true;
    }

    /**
     * Not synchronized, so the holder can clear the flag even while another thread is waiting
     * inside acquireLock and holding its monitor.
     */
    private void releaseLock() {
        locked = false;
    }

    /**
     * Cancels any pending upload and schedules one run after flushIntervalMillis.
     */
    private void scheduleUpload() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                while (locked) {

                }
                acquireLock();

                // Without a network the upload is skipped. The file keeps its events, and the task
                // reschedules itself below only if the preference buffer holds events.
                if (PaymentStarter.isNetworkAvailable(appContext)) {


                    if (appContext != null) {
                        String eventQueueFromFile = "";
                        try {
                            // readFileContents catches its own exceptions and returns "" when it
                            // fails. The finally block therefore always parses whatever was read.
                            eventQueueFromFile = readFileContents(appContext, bufferFileName, Context.MODE_PRIVATE);
                        } finally {
                            try {
                                JSONArray eventCacheQueue;
                                if (eventQueueFromFile == null || eventQueueFromFile.equalsIgnoreCase("")) {
                                    eventCacheQueue = new JSONArray();
                                } else {
                                    eventCacheQueue = new JSONArray(eventQueueFromFile);
                                }

                                // A preference buffer string longer than one character is merged
                                // into the file first, so a single post carries both sets of
                                // events. writeInProgress is set before the buffer is read.
                                if (PreferenceStore.getString(appContext, bufferFileName, bufferKey).length() > 1) {
                                    writeInProgress = true;
                                    JSONArray eventsFromFile = new JSONArray(PreferenceStore.getString(appContext, bufferFileName, bufferKey));

                                    eventCacheQueue = appendEvents(eventCacheQueue, eventsFromFile);
                                }
                                // If the queue is empty, nothing is posted and the timer is
                                // cancelled.
                                if(eventCacheQueue.length() > 0) {

                                    JSONObject payload = new JSONObject();
                                    try {
                                        payload.put("d", eventCacheQueue);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    HttpPoster httpPoster = new HttpPoster();
                                    // The outcome is reported back to this instance through
                                    // onEventsLoggedSuccess or onEventsLoggedFailure.
                                    httpPoster.post(uploadUrl, payload.toString(), AnalyticsEventQueue.this);

                                }else{
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                releaseLock();
                // Events that went to the preference buffer during this run get another upload
                // scheduled, so they are not left waiting without a timer.
                if (PreferenceStore.getString(appContext, bufferFileName, bufferKey).length() > 1) {
                    scheduleUpload();
                }

            }
        }, flushIntervalMillis);
    }

    /**
     * Creates the file when it is missing, then reads it one character at a time. Every exception
     * is printed, and the method returns whatever was read so far, or "" if nothing was read.
     */
    public String readFileContents(Context context, String fileName, int mode) {
        String contents = "";
        try {
            File file = new File(context.getFilesDir(), fileName);
            if (!file.exists()) {
                context.openFileOutput(fileName, mode);
            }
            InputStreamReader fis = new InputStreamReader(context.openFileInput(fileName), "UTF-8");

            int ch;
            while ((ch = fis.read()) != -1) {
                contents = contents + Character.toString((char) ch);
            }

            fis.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contents;
    }


    @Override
    public void onEventsLoggedSuccess() {
        Log.d("Clevertap", "OnClevertapEventsLoggedSuccessful : file deleted");
        // A successful upload removes the whole file. The upload holds the lock from reading the
        // file until here, so events that arrive meanwhile wait or go to the preference buffer.
        appContext.deleteFile(bufferFileName);
    }

    @Override
    public void onEventsLoggedFailure() {
        // The file is kept, so its events are sent again by the next scheduled upload.
        Log.d("Clevertap", "OnClevertapEventsLoggedFailed : file not deleted");
    }

    /**
     * If the file is locked, the event goes to the preference buffer without waiting. Otherwise it
     * is appended to the file on the queue's single-thread executor, and an upload is scheduled.
     */
    public void enqueueEvent(final String eventData) {

        if (locked) {
            appendEventInBackground(eventData);
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread and waits there until the crash handler or the
                // upload task releases the file.
                while (locked) {

                }
                acquireLock();

                FileOutputStream fos;
                try {
                    JSONObject event = new JSONObject(eventData);

                    String eventQueueFromFile = readFileContents(appContext, bufferFileName, Context.MODE_PRIVATE);

                    JSONArray eventCacheQueue = null;
                    if (eventQueueFromFile == null || eventQueueFromFile.equalsIgnoreCase("")) {
                        eventCacheQueue = new JSONArray();
                    } else {
                        eventCacheQueue = new JSONArray(eventQueueFromFile);
                    }


                    // Opening in MODE_PRIVATE truncates the file, which is why it is read first.
                    // Example: a file holding [a] plus event b is rewritten as [a,b].
                    fos = appContext.openFileOutput(bufferFileName, Context.MODE_PRIVATE);
                    eventCacheQueue.put(eventCacheQueue.length(), event);
                    fos.write(eventCacheQueue.toString().getBytes("UTF-8"));
                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // If the file write fails, the event is moved to the preference buffer instead
                    // of being lost. Malformed JSON, caught below, drops the event.
                    appendEventInBackground(eventData);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when the event was not written, so the lock is always freed and an
                    // upload is always scheduled.
                    releaseLock();
                    scheduleUpload();
                }
            }

        };

        executorService.submit(r);

    }

    /**
     * A null eventData is replaced by an empty map. A non-null map is changed in place by the
     * PaymentId put.
     */
    public void pushEvent(String eventName, HashMap<String, Object> eventData) {
        Log.d("Clevertap", "eventName : " + eventName);
        if (eventData == null) {
            eventData = new HashMap<>();
        }

        // Every event except one named "SDKInit" (ignoring case) carries SdkState.paymentId.
        if (!eventName.equalsIgnoreCase("SDKInit")) {
            eventData.put("PaymentId", SdkState.paymentId);
        }

        HashMap<String, Object> evtData = PaymentStarter.addDefaultProperties(appContext, eventData);
        evtData.put("isUserLoggedIn", PaymentLauncher.getInstance().isAvailable());
        evtData.put("Platform", "Android");
        evtData.put("MID", PaymentLauncher.getInstance().getConfig().getParams().get("merchantId"));

        HashMap<String, Object> event = new HashMap<>();
        event.put("type", "event");
        // Seconds, not milliseconds. Example: 12,345 ms is stored as 12.
        event.put("ts", System.currentTimeMillis() / 1000L);
        event.put("evtName", eventName);
        // Uses the email parameter when it is not empty, and the phone parameter otherwise.
        event.put("identity", !PaymentLauncher.getInstance().getConfig().getParams().get("email").isEmpty() ? PaymentLauncher.getInstance().getConfig().getParams().get("email") : PaymentLauncher.getInstance().getConfig().getParams().get("phone"));
        event.put("evtData", evtData);

        JSONObject payload = JsonMapper.toJson(event);

        Log.d("Clevertap", "eventData : " + payload.toString());
        enqueueEvent(payload.toString());
    }
}
