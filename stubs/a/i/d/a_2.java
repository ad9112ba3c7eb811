// Stand-in: permission check and main-thread executor under the name the app's code calls; hands
// on to androidx core's ContextCompat.
package a.i.d;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static Executor g(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}
