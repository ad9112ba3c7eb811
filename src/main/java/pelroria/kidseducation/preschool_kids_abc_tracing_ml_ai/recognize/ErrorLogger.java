package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize;

import android.util.Log;

import b.b.a.a.j.f;

/**
 * Stateless, so one shared instance serves every caller and logs the received exception.
 */
final class ErrorLogger implements f {
    public static final ErrorLogger instance= new ErrorLogger();

    @Override
    public final void d(Exception e) {
        Log.e("MainActivity", "Error to setting up digit classifier.", e);
    }
}
