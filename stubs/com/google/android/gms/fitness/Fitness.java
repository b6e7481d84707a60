/* Stand-in for the Fit history API (Fitness.HISTORY_API); the Fit server is replaced by a list in memory: what is inserted is kept and read back. */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class Fitness {

    public static final Fitness HISTORY_API = new Fitness();

    public final List<DataPoint> points = new ArrayList<>();

    public static final class DataPoint {

        public final long startMillis;
        public final long endMillis;
        public final float calories;

        DataPoint(long startMillis, long endMillis, float calories) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.calories = calories;
        }
    }

    private Fitness() {
    }

    /** Inserts one workout; fails when the client is not connected. */
    public synchronized boolean insertData(GoogleApiClient client, long startMillis, long endMillis, float calories) {
        if (!client.isConnected()) {
            return false;
        }
        points.add(new DataPoint(startMillis, endMillis, calories));
        return true;
    }

    /** Reads back the workouts that lie within the given time. */
    public synchronized List<DataPoint> readData(GoogleApiClient client, long startMillis, long endMillis) {
        List<DataPoint> found = new ArrayList<>();
        if (client.isConnected()) {
            for (DataPoint point : points) {
                if (point.startMillis >= startMillis && point.endMillis <= endMillis) {
                    found.add(point);
                }
            }
        }
        return found;
    }
}
