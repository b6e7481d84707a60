/* Stand-in for the Fit history API that the code names com.google.android.gms.fitness.c (c.h); the Fit server is replaced by a list in memory: what is inserted is kept and read back. */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.q;

import java.util.ArrayList;
import java.util.List;

public final class c {

    public static final c h = new c();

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

    private c() {
    }

    /** Inserts one workout; fails when the client is not connected. */
    public synchronized boolean insertData(q client, long startMillis, long endMillis, float calories) {
        if (!client.i()) {
            return false;
        }
        points.add(new DataPoint(startMillis, endMillis, calories));
        return true;
    }

    /** Reads back the workouts that lie within the given time. */
    public synchronized List<DataPoint> readData(q client, long startMillis, long endMillis) {
        List<DataPoint> found = new ArrayList<>();
        if (client.i()) {
            for (DataPoint point : points) {
                if (point.startMillis >= startMillis && point.endMillis <= endMillis) {
                    found.add(point);
                }
            }
        }
        return found;
    }
}
