/* Stand-in for the task stack builder that the code names androidx.core.app.o; it hands on to android.app.TaskStackBuilder. */
package androidx.core.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class o {

    private final TaskStackBuilder builder;

    private o(Context context) {
        builder = TaskStackBuilder.create(context);
    }

    public static o h(Context context) {
        return new o(context);
    }

    public o f(Class<?> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    public o a(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent i(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
