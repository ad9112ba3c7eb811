/*
 * Runs a tracing screen in which a custom view over a reference image records finger strokes,
 * samples the image's pixel under each touch, and walks the finger through six ordered segments,
 * each tied to one of four screen regions. Touches build a live path that is baked into an
 * off-screen bitmap when the finger lifts. The view reads the activity's paint, resultView and
 * resultBitmap fields directly. A stroke that touches a transparent pixel at its start, during the
 * drag or at the lift, or that enters a region whose looked-up segment state is still 0, wipes the
 * strokes and restarts at segment 0. When all six segments are done it stores "w" = 1 in the
 * "access file" preferences and opens the next screen.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class V extends Activity {
    TraceCanvasView traceView;
    /**
     * Shared with TraceCanvasView as a green stroke 30 px wide with round joins and caps. It draws
     * both the live path in onDraw and the strokes committed in endStroke.
     */
    private Paint paint;
    ImageView resultView;
    Bitmap resultBitmap;
    /**
     * Starts true, so the first mute tap stops MyService and the next starts it again. The icon is
     * swapped on each tap to match.
     */
    private boolean soundOn = true;
    private ImageView homeButton, reWatchButton, muteButton;

    @Override
    public void onBackPressed() {
        // Back goes to CapitalLetter instead of only closing, and finish() keeps this screen off
        // the back stack.
        super.onBackPressed();
        startActivity(new Intent(V.this, CapitalLetter.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v);
        resultView = findViewById(R.id.result);
        RelativeLayout traceContainer = findViewById(R.id.mtile);
        // The view is created before paint is assigned below. This works because the view reads
        // paint only when drawing or committing a stroke, which happens after onCreate returns.
        traceView = new TraceCanvasView(this);
        traceContainer.addView(traceView);
        paint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(V.this, SelectorPage.class));
                finish();
            }
        });
        reWatchButton = findViewById(R.id.re_watch);
        reWatchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens Vtrace and closes this screen, so any trace progress here is dropped.
                startActivity(new Intent(V.this, Vtrace.class));
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn = false;
                } else {
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundOn = true;
                }
            }
        });

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(30);
    }

    /**
     * Holds all trace state. It uses the outer activity's resultView, resultBitmap and paint, so
     * it only works inside V.
     */
    public class TraceCanvasView extends View {
        private Bitmap bitmap;
        private Canvas canvas;
        private Path path;
        private Paint bitmapPaint;
        private Path guidePath;
        public float lastX, lastY;
        private Paint strokePaint;
        Context context;
        /**
         * offTrack latches after one counted mistake until the colour 0xFFFF1919 is seen again.
         * missedFlag and needsReset are raised during a stroke and acted on at ACTION_UP.
         * currentIndex names the segment whose state is 1.
         */
        int pixelColor, offTrack = 0, mistakes = 0, missedFlag = 0, completedCount = 0, currentIndex = 0, needsReset = 0;
        // [i][0] = region the i-th segment lies in, [i][1] = state (0 locked, 1 current, 2 done)
        int[][] segments = new int[6][2];
        // Each row holds minX, maxX, minY, maxY of one screen region
        float[][] regions = new float[4][4];

        /**
         * Scales view coordinates to the drawing cache. Example: a cache 540 wide in a view 1080
         * wide gives a ratio of 0.5, so x = 600 reads column 300.
         */
        private int getPixel(ImageView imageView, Bitmap bitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= imageView.getWidth() || y >= imageView.getHeight()) return Color.TRANSPARENT;
            double ratioX = (double) bitmap.getWidth() / imageView.getWidth();
            double ratioY = (double) bitmap.getHeight() / imageView.getHeight();
            int pixel = bitmap.getPixel((int) (x * ratioX), (int) (y * ratioY));
            return pixel;
        }

        public TraceCanvasView(Context context) {
            super(context);
            this.context = context;
            path = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            guidePath = new Path();

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

            initRegions();
            resetSegments();
            initSegmentTypes();
        }

        /**
         * Returns to segment 0 and erases every committed stroke by drawing a CLEAR rectangle over
         * the whole bitmap. The canvas exists only once onSizeChanged has run.
         */
        public void resetTrace() {
            resetSegments();
            completedCount = 0;
            currentIndex = 0;
            mistakes = 0;
            Paint eraserPaint = new Paint();
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect fullRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(fullRect, eraserPaint);
        }

        /**
         * Scans the four rectangles in order, with min bounds inclusive and max bounds exclusive,
         * so a point on a shared edge falls in the right or lower region. 50 means no match, for
         * example a point at exactly x = width.
         */
        public int regionAt(float x, float y) {
            for (int i = 0; i < 4; i++) {
                if (x >= regions[i][0] && x < regions[i][1] && y >= regions[i][2] && y < regions[i][3]) {
                    return i;
                }
            }
            return 50;
        }

        /**
         * Rebuilds the result image's drawing cache before each read, so getPixel samples what the
         * image shows at that moment.
         */
        public void refreshResultBitmap() {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        /**
         * Any non-zero value counts as painted. Color.TRANSPARENT is 0, so getPixel's result for a
         * point outside the view also counts as unpainted.
         */
        public boolean isPainted(int pixel) {
            return pixel != Color.TRANSPARENT;
        }

        /**
         * Only the state column changes: segment 0 becomes current and the other five are locked,
         * while the region column keeps its values.
         */
        public void resetSegments() {
            segments[0][1] = 1;
            for (int i = 1; i < 6; i++) {
                segments[i][1] = 0;
            }
        }

        /**
         * Splits the full display, not the view, into a 2 by 2 grid. Example: on 1080 by 1920 the
         * column split is 1080 / 3.5 ≈ 308.6 and the row split is 1920 / 2.8 ≈ 685.7, so (200,
         * 900) is region 1 and (500, 300) is region 2.
         */
        public void initRegions() {
            DisplayMetrics dm = new DisplayMetrics();
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            regions[0][0] = 0;
            regions[0][1] = (float) (width / 3.50);
            regions[0][2] = 0;
            regions[0][3] = (float) (height / 2.80);
            regions[1][0] = 0;
            regions[1][1] = (float) (width / 3.50);
            regions[1][2] = (float) (height / 2.80);
            regions[1][3] = height;
            regions[2][0] = (float) (width / 3.50);
            regions[2][1] = width;
            regions[2][2] = 0;
            regions[2][3] = (float) (height / 2.80);
            regions[3][0] = (float) (width / 3.50);
            regions[3][1] = width;
            regions[3][2] = (float) (height / 2.80);
            regions[3][3] = height;
        }

        /**
         * The required order is two steps in region 0, then two in region 3, then two in region 2.
         * No segment uses region 1 here.
         */
        public void initSegmentTypes() {
            segments[0][0] = 0;
            segments[1][0] = 0;
            segments[2][0] = 3;
            segments[3][0] = 3;
            segments[4][0] = 2;
            segments[5][0] = 2;
        }

        /**
         * Moves under 4 px on both axes are ignored, so jitter adds no curve pieces. Example: from
         * last point (100, 100), a touch at (110, 102) adds a curve ending at the midpoint (105,
         * 101) and moves the blue ring to (110, 102). A touch at (102, 101) changes nothing.
         */
        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 4 || dy >= 4) {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                guidePath.reset();
                guidePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        /**
         * Starts a fresh live path. lastX and lastY become the anchor for extendStroke and
         * endStroke.
         */
        public void startStroke(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * Ends the path at the last accepted point, bakes it into the bitmap and clears the live
         * path and ring. After this, onDraw shows only the committed copy.
         */
        public void endStroke() {
            path.lineTo(lastX, lastY);
            guidePath.reset();
            canvas.drawPath(path, paint);
            path.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(path, paint);
            canvas.drawPath(guidePath, strokePaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    refreshResultBitmap();
                    pixelColor = getPixel(resultView, resultBitmap, (int) x, (int) y);
                    if (!isPainted(pixelColor)) {
                        // A stroke that begins on a transparent pixel is remembered until
                        // ACTION_UP.
                        missedFlag = 1;
                    }
                    // Only the exact colour 0xFFFF1919 counts as on target. Any other pixel,
                    // painted or not, adds a mistake.
                    if (pixelColor != 0xFFFF1919) {
                        mistakes++;
                    }
                    // Touching a region other than the current segment's raises a reset when the
                    // segments row numbered by that region has state 0.
                    if (regionAt(x, y) != segments[currentIndex][0]) {
                        if (regionAt(x, y) != 50 && segments[regionAt(x, y)][1] == 0) {
                            needsReset = 1;
                        }
                    }
                    // Advances at most one segment per event. Example: a first touch in region 0
                    // marks segment 0 done and makes segment 1 current. The next event still in
                    // region 0 completes segment 1, and region 3 is needed after that.
                    if (segments[currentIndex][0] == regionAt(x, y)) {
                        if (segments[currentIndex][1] == 1) {
                            segments[currentIndex][1] = 2;
                            // At index 5 there is no next row, so currentIndex stays at 5 once the
                            // last segment is done.
                            if (currentIndex < 5) {
                                segments[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    refreshResultBitmap();
                    pixelColor = getPixel(resultView, resultBitmap, (int) x, (int) y);
                    isPainted(pixelColor);
                    // Returning to 0xFFFF1919 re-arms the counter. Example: move samples on, off,
                    // off, on, off add two mistakes, not three.
                    if (pixelColor == 0xFFFF1919) {
                        offTrack = 0;
                    }
                    if (offTrack == 0) {
                        if (pixelColor != 0xFFFF1919) {
                            offTrack = 1;
                            mistakes++;
                        }
                    }
                    // Dragging onto a transparent pixel, or past the view's edge, forces a reset
                    // at lift.
                    if (!isPainted(pixelColor)) {
                        needsReset = 1;
                    }
                    if (regionAt(x, y) != segments[currentIndex][0]) {
                        if (regionAt(x, y) != 50 && segments[regionAt(x, y)][1] == 0) {
                            needsReset = 1;
                        }
                    }
                    if (segments[currentIndex][0] == regionAt(x, y)) {
                        if (segments[currentIndex][1] == 1) {
                            segments[currentIndex][1] = 2;
                            if (currentIndex < 5) {
                                segments[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The stroke is committed before any reset check, so a reset also erases this
                    // stroke.
                    endStroke();
                    refreshResultBitmap();
                    pixelColor = getPixel(resultView, resultBitmap, (int) x, (int) y);
                    // Resets when the lift point is transparent or the stroke began on a
                    // transparent pixel. missedFlag is cleared only here.
                    if (isPainted(pixelColor) && missedFlag == 1 || !isPainted(pixelColor)) {
                        resetTrace();
                        missedFlag = 0;
                    }
                    if (needsReset == 1) {
                        resetTrace();
                        needsReset = 0;
                    }
                    // Clearing offTrack lets the first off-colour move of the next stroke count
                    // again.
                    offTrack = 0;
                    completedCount = 0;
                    // Progress is counted from the stored states rather than from currentIndex, so
                    // all six must be 2. Right after a reset the count is 0.
                    for (int i = 0; i < 6; i++) {
                        if (segments[i][1] == 2) {
                            completedCount++;
                        }
                    }
                    if (completedCount == 6) {
                        Intent displayIntent = new Intent(V.this, Display_congo3.class);
                        displayIntent.putExtra("next", "w");
                        // commit() writes synchronously, so the unlock flag is saved before the
                        // next screen starts. The extra "next" carries "w".
                        SharedPreferences sharedPreferences = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("w", 1);
                        editor.commit();
                        startActivity(displayIntent);
                        finish();
                    }
                    break;
                default:
                    // Other actions, such as cancel, skip the redraw but still consume the event.
                    return true;
            }
            invalidate();
            return true;
        }
    }
}
