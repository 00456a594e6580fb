/*
 * Keeps the current trip's details as strings in one map, and each setter writes under its own
 * key, so a later call replaces an earlier value. Screens and the location service share one
 * instance. They read the actual distance back with a blank default and empty the whole map when
 * the trip is done.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The trip the driver has now: what the screens and the location service set while it runs.
 */
public class TripSession {
    /**
     * Holds every trip value by key; a null argument is stored as null, which HashMap allows.
     */
    private final Map<String, String> values = new HashMap<>();

    public void setStatus(String status) { values.put("status", status); }
    public void setTripId(String tripId) { values.put("trip_id", tripId); }
    public void setTripState(String state) { values.put("trip_state", state); }
    public void setTripType(String type) { values.put("trip_type", type); }
    public void setPassengerId(String id) { values.put("passenger_id", id); }
    public void setPassengerName(String name) { values.put("passenger_name", name); }
    public void setPassengerPhone(String phone) { values.put("passenger_phone", phone); }
    public void setPassengerImage(String image) { values.put("passenger_image", image); }
    public void setNotes(String notes) { values.put("notes", notes); }
    public void setPickupTime(String time) { values.put("pickup_time", time); }
    public void setDropTime(String time) { values.put("drop_time", time); }
    public void setPickupLocation(String location) { values.put("pickup_location", location); }
    public void setDropLocation(String location) { values.put("drop_location", location); }
    public void setPickupLatitude(String latitude) { values.put("pickup_latitude", latitude); }
    public void setPickupLongitude(String longitude) { values.put("pickup_longitude", longitude); }
    public void setDropLatitude(String latitude) { values.put("drop_latitude", latitude); }
    public void setDropLongitude(String longitude) { values.put("drop_longitude", longitude); }
    public void setDistance(String distance) { values.put("distance", distance); }
    public void setDuration(String duration) { values.put("duration", duration); }
    public void setFare(String fare) { values.put("fare", fare); }
    public void setPaymentType(String type) { values.put("payment_type", type); }
    public void setActualDistance(String km) { values.put("actual_distance", km); }

    /**
     * Returns "" when the distance was never set, was set to null, or was cleared, so callers
     * never get null from here.
     */
    public String getActualDistance() {
        String km = values.get("actual_distance");
        return km == null ? "" : km;
    }

    /** Forgets the trip once it is accepted, rejected or over. */
    public void clearPendingTrip(String tripId) {
        // Drops every key at once, so getActualDistance returns "" until a new distance is set.
        values.clear();
    }
}
