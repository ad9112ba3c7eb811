package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Recognises one drawn character, white ink on black: A-Z, or 0-9 when isNumber. No trained model
 * ships with the app, so initialize() renders each character with the system font as a reference;
 * a drawing and the references are each cropped to their ink, fitted into the same small grid and
 * blurred, and the nearest reference wins. The work runs on one background thread.
 */
final class DigitClassifier {
    private static final int GRID = 24;

    private final Context context;
    private final boolean isNumber;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();
    private volatile boolean initialized;
    private boolean paused, closed;
    private String characters;
    private float[][] references;

    DigitClassifier(Context context, boolean isNumber) {
        this.context = context;
        this.isNumber = isNumber;
    }

    boolean isInitialized() {
        return initialized;
    }

    /** Renders the references off the main thread. */
    Task<Void> initialize() {
        return Tasks.call(executor, () -> {
            awaitRunning();
            String chars = isNumber ? "0123456789" : "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(96);
            float[][] refs = new float[chars.length()][];
            for (int c = 0; c < chars.length(); c++) {
                Bitmap glyph = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(glyph);
                canvas.drawColor(Color.BLACK);
                canvas.drawText(chars, c, c + 1, 16, 110, paint);
                refs[c] = features(glyph);
                if (refs[c] == null) throw new IllegalStateException("No glyph for " + chars.charAt(c));
            }
            characters = chars;
            references = refs;
            initialized = true;
            return null;
        });
    }

    /** The recognised character as text; fails when the bitmap holds no ink. */
    Task<String> classifyAsync(Bitmap bitmap) {
        if (!initialized) return Tasks.forException(new IllegalStateException("Not initialized"));
        return Tasks.call(executor, () -> {
            awaitRunning();
            float[] drawn = features(bitmap);
            if (drawn == null) throw new IllegalArgumentException("Nothing is drawn");
            int best = 0;
            float bestDistance = Float.MAX_VALUE;
            for (int c = 0; c < references.length; c++) {
                float distance = 0;
                for (int i = 0; i < drawn.length; i++) {
                    float d = drawn[i] - references[c][i];
                    distance += d * d;
                }
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = c;
                }
            }
            return String.valueOf(characters.charAt(best));
        });
    }

    /** Holds work while the screen is hidden. */
    void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /** Releases the thread; work still held fails. */
    void close() {
        synchronized (lock) {
            closed = true;
            initialized = false;
            lock.notifyAll();
        }
        executor.shutdown();
    }

    private void awaitRunning() throws InterruptedException {
        synchronized (lock) {
            while (paused && !closed) lock.wait();
            if (closed) throw new IllegalStateException("Classifier is closed");
        }
    }

    /**
     * The ink (bright pixels) cropped to its bounds, fitted into the grid keeping its proportions,
     * centred and blurred; null when there is no ink.
     */
    private static float[] features(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect ink = null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (brightness(pixels[y * w + x]) > 0.5f) {
                    if (ink == null) ink = new Rect(x, y, x + 1, y + 1);
                    else ink.union(x, y);
                }
            }
        }
        if (ink == null) return null;
        ink.right = Math.max(ink.right, ink.left + 1);
        ink.bottom = Math.max(ink.bottom, ink.top + 1);
        float scale = (float) (GRID - 4) / Math.max(ink.width(), ink.height());
        float offsetX = (GRID - ink.width() * scale) / 2, offsetY = (GRID - ink.height() * scale) / 2;
        float[] grid = new float[GRID * GRID];
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                // The part of the ink that this cell covers, at least one pixel.
                int x0 = ink.left + (int) Math.floor((gx - offsetX) / scale);
                int y0 = ink.top + (int) Math.floor((gy - offsetY) / scale);
                int x1 = Math.max(x0 + 1, ink.left + (int) Math.ceil((gx + 1 - offsetX) / scale));
                int y1 = Math.max(y0 + 1, ink.top + (int) Math.ceil((gy + 1 - offsetY) / scale));
                float sum = 0;
                int count = 0;
                for (int y = Math.max(y0, ink.top); y < Math.min(y1, ink.bottom); y++) {
                    for (int x = Math.max(x0, ink.left); x < Math.min(x1, ink.right); x++) {
                        sum += brightness(pixels[y * w + x]);
                        count++;
                    }
                }
                grid[gy * GRID + gx] = count == 0 ? 0 : sum / count;
            }
        }
        return blur(blur(grid));
    }

    private static float[] blur(float[] grid) {
        float[] result = new float[grid.length];
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                float sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx, ny = y + dy;
                        if (nx >= 0 && ny >= 0 && nx < GRID && ny < GRID) sum += grid[ny * GRID + nx];
                    }
                }
                result[y * GRID + x] = sum / 9;
            }
        }
        return result;
    }

    private static float brightness(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / (3 * 255f);
    }
}
