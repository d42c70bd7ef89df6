/*
 * Smooths a stream of position measurements. The first Process call takes the measurement as it
 * is. Each later call grows the variance by the time passed, then blends the measurement in by a
 * gain set from the estimate's variance and the measurement's. get_lat and get_lng read the
 * current estimate.
 */
package com.dradania.casiolib.location;

/**
 * Kalman filter of a position (latitude/longitude) whose fixes come with an accuracy in meters.
 * The position is assumed to drift at up to Q meters per second between fixes.
 */
class KalmanLatLong {

    private static final float MIN_ACCURACY = 1f;

    /** Consecutive fixes that were too far from the prediction, counted by the caller. */
    int consecutiveRejectCount;

    private final float mQMetersPerSecond;
    private long mTimeStampMilliseconds;
    private double mLat;
    private double mLng;
    /** Variance of the estimate in meters^2; negative until the first fix. */
    private float mVariance = -1;

    KalmanLatLong(float aQMetersPerSecond) {
        mQMetersPerSecond = aQMetersPerSecond;
    }

    double get_lat() {
        return mLat;
    }

    double get_lng() {
        return mLng;
    }

    /**
     * Takes one fix into the estimate.
     * @param aLatMeasurement latitude of the fix
     * @param aLngMeasurement longitude of the fix
     * @param aAccuracy accuracy of the fix in meters
     * @param aTimeStampMilliseconds time of the fix in ms
     * @param aQMetersPerSecond expected speed in meters per second (0: the one given at construction)
     */
    void Process(double aLatMeasurement, double aLngMeasurement, float aAccuracy,
                 long aTimeStampMilliseconds, float aQMetersPerSecond) {
        // The 1 m floor keeps the gain's denominator positive, so a zero-accuracy measurement on a
        // zero variance cannot give 0/0.
        final float accuracy = Math.max(aAccuracy, MIN_ACCURACY);
        final float q = (aQMetersPerSecond > 0) ? aQMetersPerSecond : mQMetersPerSecond;
        if (mVariance < 0) {
            mTimeStampMilliseconds = aTimeStampMilliseconds;
            mLat = aLatMeasurement;
            mLng = aLngMeasurement;
            mVariance = accuracy * accuracy;
            return;
        }
        final long elapsed = aTimeStampMilliseconds - mTimeStampMilliseconds;
        // A measurement that is not newer than the last one adds no uncertainty and leaves the
        // timestamp as it is, but it is still blended in.
        if (elapsed > 0) {
            // the uncertainty grows with the time the position may have moved
            mVariance += elapsed * q * q / 1000;
            mTimeStampMilliseconds = aTimeStampMilliseconds;
        }
        final float gain = mVariance / (mVariance + accuracy * accuracy);
        mLat += gain * (aLatMeasurement - mLat);
        mLng += gain * (aLngMeasurement - mLng);
        mVariance = (1 - gain) * mVariance;
    }
}
