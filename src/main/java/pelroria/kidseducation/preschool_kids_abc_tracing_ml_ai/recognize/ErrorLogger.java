/*
 * Logs a failure to Android's error log under a fixed tag and message; MainRecognize attaches its
 * shared instance to classifier setup.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class ErrorLogger implements OnFailureListener {
    public static final ErrorLogger instance= new ErrorLogger();

    @Override
    public final void onFailure(Exception e) {
        Log.e("MainActivity", "Error to setting up digit classifier.", e);
    }
}
