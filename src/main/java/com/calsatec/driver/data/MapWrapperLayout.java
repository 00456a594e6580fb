package com.calsatec.driver.data;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps a map so touches on an info window view can reach that view before the layout handles
 * them.
 */
public class MapWrapperLayout extends RelativeLayout {

    private final Handler handler = new Handler();
    private Context context;
    private GoogleMap map;
    /**
     * The currently displayed info window, represented by the corresponding Marker. May be null.
     */
    private Marker marker;
    /**
     * The view that is currently used to render the currently displayed info window.
     */
    private View wrappedView;
    private int offsetY;

    /**
     * Static, so the touched flag is shared by every instance.
     */
    private static boolean mapIsTouched = false;

    public static void setMapIsTouched(boolean isTouched) {
        mapIsTouched = isTouched;
    }

    public MapWrapperLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Until a map is set, every touch goes straight to the layout.
     */
    public void setProjectionAndOffset(GoogleMap map, int offsetY) {
        this.map = map;
        this.offsetY = offsetY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handledByInfoWindow = false;
        if (marker != null && marker.isInfoWindowShown() && map != null) {

            Point markerPoint = map.getProjection().toScreenLocation(marker.getPosition());
            // Make a copy of the MotionEvent and adjust it's location
            // so it is relative to the view and pass it to the info window
            final MotionEvent copy = MotionEvent.obtain(ev);
            // Moves the marker's screen point to (width / 2, height + offsetY) in view
            // coordinates. With the marker at (300,500), a 200x100 view and offsetY 20, a touch at
            // (300,420) becomes (100,40).
            copy.offsetLocation(-markerPoint.x + wrappedView.getWidth() / 2, -markerPoint.y + wrappedView.getHeight() + offsetY);

            handledByInfoWindow = wrappedView.dispatchTouchEvent(copy);
        }
        // DOWN sets the flag; UP or a cancelled gesture clears it.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                setMapIsTouched(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setMapIsTouched(false);
                break;
        }
        // If the info window consumed the copy, the layout never sees the event.
        return handledByInfoWindow || super.dispatchTouchEvent(ev);
    }


}
