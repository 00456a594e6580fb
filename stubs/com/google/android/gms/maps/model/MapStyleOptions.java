package com.google.android.gms.maps.model;

import android.content.Context;

import java.util.Scanner;

/**
 * Stand-in for Google Play services' maps: a map style, read from a raw resource.
 */
public final class MapStyleOptions {
    final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8").useDelimiter("\\A");
        return new MapStyleOptions(scanner.hasNext() ? scanner.next() : "");
    }
}
