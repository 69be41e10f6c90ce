/*
 * Holds an immutable changeover from one route to another: its time, a rate, and a lookup key
 * built from the two route IDs.
 */
package com.telnorio.model;

/**
 * 작업전환도 등록을 위한 클래스이다.<br>
 */
public final class JobChangeTime {
    private String key;

    private String fromRouteID;

    private String toRouteID;

    private long jct;

    private double jctRate;

    public JobChangeTime(String fromRouteID, String toRouteID, long jct,
            double jctRate) {
        this.fromRouteID = fromRouteID;
        this.toRouteID = toRouteID;
        this.jct = jct;
        this.jctRate = jctRate;

        // The key is computed once here, so it always matches the two IDs given to the
        // constructor.
        this.key = createKey(fromRouteID, toRouteID);
    }

    public static String createKey(String fromRouteID, String toRouteID) {
        // The from ID is followed directly by the to ID with no separator; a null ID on either
        // side is written as the text "null".
        return new StringBuilder(String.valueOf(fromRouteID)).append(toRouteID).toString();
    }

    public String getKey() {
        return key;
    }

    public String getFromRouteID() {
        return fromRouteID;
    }

    public String getToRouteID() {
        return toRouteID;
    }

    public long getJCT() {
        return jct;
    }

    /**
     * Returns the jctRate passed to the constructor.
     */
    public double getCapacityRate() {
        return jctRate;
    }
}
