package unnamed;

/**
 * Smooths a run of GPS fixes with a one-dimensional Kalman filter on latitude and longitude: each
 * fix is weighed by its accuracy against how far the driver can have moved since the last one.
 */
public class LocationFilter {
    private final float metresPerSecond;
    private long timeMillis;
    private double latitude, longitude;
    /** Variance of the estimate in square metres; negative until the first fix. */
    private float variance = -1;

    public LocationFilter(float metresPerSecond) {
        this.metresPerSecond = metresPerSecond;
    }

    public void process(double newLatitude, double newLongitude, float accuracy, long newTimeMillis) {
        if (accuracy < 1) {
            accuracy = 1;
        }
        if (variance < 0) {
            timeMillis = newTimeMillis;
            latitude = newLatitude;
            longitude = newLongitude;
            variance = accuracy * accuracy;
            return;
        }
        long elapsed = newTimeMillis - timeMillis;
        if (elapsed > 0) {
            variance += elapsed * metresPerSecond * metresPerSecond / 1000;
            timeMillis = newTimeMillis;
        }
        float gain = variance / (variance + accuracy * accuracy);
        latitude += gain * (newLatitude - latitude);
        longitude += gain * (newLongitude - longitude);
        variance = (1 - gain) * variance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return (float) Math.sqrt(variance);
    }
}
