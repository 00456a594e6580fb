/*
 * Turns a Google map's camera changes and touches into four callbacks: move start and end around a
 * touch, idle once the camera stays put for 500 ms after a touch-up or an untouched camera change,
 * and idle end on the next change. The flags moving and idle, the last camera snapshot and one
 * timer are shared by the listeners. The timer thread compares positions back on the UI thread.
 * Subclasses supply the four callbacks.
 */
package unnamed;

import android.app.Activity;

import com.calsatec.driver.mapdata.TouchableMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MapIdleDetector {

    private Activity activity;

    private GoogleMap map;
    /**
     * Taken when a check is scheduled; idle is marked only if the camera still equals it 500 ms
     * later.
     */
    private CameraPosition lastCameraPosition;

    private boolean moving = false;
    private boolean idle = false;

    /**
     * At most one check pends; each schedule or touch-down cancels the previous timer.
     */
    private Timer idleTimer;

    public MapIdleDetector(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        this.map = map;
        this.activity = activity;
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition pos) {
                onCameraChanged();
                // if we're not 'moving' anymore we might become idle....
                if (!moving) scheduleIdleCheck();
            }
        });
        touchableMapFragment.setTouchListener(new TouchFrameLayout.TouchListener() {
            @Override
            public void onTouchDown() {
                MapIdleDetector.this.onTouchDown();
                MapIdleDetector.this.onCameraChanged();
            }

            @Override
            public void onTouchUp() {
                MapIdleDetector.this.onTouchUp();
                scheduleIdleCheck(); // we might become idle....
            }
        });
    }

    private void captureCameraPosition() {
        // read the camera position on the UI thread
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastCameraPosition = map.getCameraPosition();
            }
        });
    }

    private void scheduleIdleCheck() {
        captureCameraPosition();
        if (this.idleTimer != null) {
            this.idleTimer.cancel();
            this.idleTimer.purge();
        }
        this.idleTimer = new Timer();
        this.idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the map is read on the UI thread;
                // if the camera moved, nothing happens and the next change reschedules.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraPosition currentCameraPosition = map.getCameraPosition();
                        if (currentCameraPosition.equals(lastCameraPosition)) {
                            markIdle();
                        }
                    }
                });
            }
        }, 500);
    }

    synchronized private void onTouchUp() {
        if (this.moving) {
            this.moving = false;
            onMoveEnd();
        }
    }

    /**
     * Only the first down of a gesture counts; cancelling the pending check keeps idle from firing
     * mid-touch.
     */
    private void onTouchDown() {
        if (!moving) {
            if (this.idleTimer != null) {
                this.idleTimer.cancel();
                this.idleTimer.purge();
            }
            this.moving = true;
            onMoveStart();
        }
    }

    public abstract void onMoveStart();

    public abstract void onMoveEnd();

    public abstract void onIdleEnd();

    public abstract void onIdle();

    /**
     * Leaving idle cancels the check and drops the snapshot before onIdleEnd.
     */
    public void onCameraChanged() {
        if (this.idle) {
            if (this.idleTimer != null) {
                this.idleTimer.cancel();
                this.idleTimer.purge();
            }
            this.idle = false;
            this.lastCameraPosition = null;
            onIdleEnd();
        }
    }

    public void markIdle() {
        // onIdle fires once per idle stretch until onCameraChanged clears the flag.
        if (!this.idle) {
            this.idle = true;
            onIdle();
        }
    }
}
