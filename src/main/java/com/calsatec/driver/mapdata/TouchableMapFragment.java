package com.calsatec.driver.mapdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.TouchFrameLayout;
import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {

    private View view;
    private TouchFrameLayout touchView;

    // Wraps the map view in a layout that reports touches.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);

        touchView = new TouchFrameLayout(getActivity());
        touchView.addView(view);

        return touchView;
    }

    /**
     * touchView exists only after onCreateView has run, so calling this earlier throws
     * NullPointerException.
     */
    public void setTouchListener(
            TouchFrameLayout.TouchListener touchListener) {

        touchView.setTouchListener(touchListener);
    }

    @Override
    public View getView() {
        return view;
    }
}
