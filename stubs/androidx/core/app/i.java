/* Stand-in for the notification compat class that the code names androidx.core.app.i; its builder e_2 hands on to android.app.Notification.Builder. */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class i {

    public static class e_2 {

        private final Notification.Builder builder;

        public e_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        @SuppressWarnings("deprecation")
        public e_2(Context context) {
            builder = new Notification.Builder(context);
        }

        @SuppressWarnings("deprecation")
        public e_2 t(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public e_2 g(String category) {
            builder.setCategory(category);
            return this;
        }

        public e_2 v(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public e_2 i(int color) {
            builder.setColor(color);
            return this;
        }

        public e_2 l(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public e_2 k(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public e_2 f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public e_2 j(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
