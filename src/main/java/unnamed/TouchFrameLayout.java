package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Reports finger down and up to a listener, then dispatches normally so children still receive the
 * touch.
 */
public class TouchFrameLayout extends FrameLayout {
    private TouchListener touchListener;

    public TouchFrameLayout(Context context) {
        super(context);
    }

    public interface TouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only first-finger down and last-finger up reach the listener; a cancelled gesture ends
        // as an up. A listener must be set before the first touch arrives.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchDown();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchListener.onTouchUp();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
