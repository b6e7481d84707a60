/* Stand-in for the local broadcast manager that the code names c.m.a.a: it hands each intent on to the framework's broadcast, limited to this app. */
package c.m.a;

import android.content.Context;
import android.content.Intent;

public class a {

    private final Context context;

    private a(Context context) {
        this.context = context.getApplicationContext();
    }

    public static a b(Context context) {
        return new a(context);
    }

    public boolean d(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return true;
    }
}
