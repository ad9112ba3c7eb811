/*
 * Runs the app from its real entry point in the Robolectric host and keeps a picture of the first
 * screen. It asserts nothing, so it fails only if resolving, starting, drawing or writing throws.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): resolves the manifest's launcher activity through the package manager,
 * starts it in Robolectric and saves its window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Needed before setup, since the launcher screen may create MediaPlayers.
        TestSupport.mediaInfo();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The component from the package manager is turned back into a class; the cast is
        // unchecked, hence the suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing the launch intent gives the activity the MAIN and LAUNCHER action it gets on a
        // real start.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size is the emulated screen's.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; its window is in " + png.getAbsolutePath());
    }
}
