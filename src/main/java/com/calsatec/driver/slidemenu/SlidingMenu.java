package com.calsatec.driver.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The app's side menu: a menu layout behind the screen's content, shown by sliding the content to
 * the right (by a swipe when the touch mode allows it, or by showMenu) and hidden again the same
 * way.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View menu;
    private View content;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private float fadeDegree;
    private final GestureDetector swipes;

    public SlidingMenu(Context context) {
        super(context);
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0) {
                    showMenu();
                } else {
                    showContent();
                }
                return true;
            }
        });
    }

    public void setMode(int mode) {
        // Only a menu on the left is offered.
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
    }

    public void setBehindOffsetRes(int dimenId) {
        setBehindOffset(getResources().getDimensionPixelSize(dimenId));
    }

    public void setShadowWidthRes(int dimenId) {
        // No shadow is drawn between the menu and the content.
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Puts the activity's content view inside this menu, above the menu layout. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setVisibility(GONE);
        addView(menu, 0);
    }

    public void showMenu() {
        if (menu == null) {
            return;
        }
        int width = getWidth() - behindOffset;
        menu.getLayoutParams().width = width > 0 ? width : LayoutParams.MATCH_PARENT;
        menu.setVisibility(VISIBLE);
        if (content != null) {
            content.setTranslationX(width > 0 ? width : 0);
            content.setAlpha(1 - fadeDegree);
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
        if (content != null) {
            content.setTranslationX(0);
            content.setAlpha(1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchModeAbove == TOUCHMODE_FULLSCREEN && swipes.onTouchEvent(event);
    }
}
