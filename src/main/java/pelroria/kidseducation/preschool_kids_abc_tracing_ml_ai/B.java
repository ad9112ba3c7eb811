/*
 * Runs a tracing screen: a transparent drawing view is laid over a layout holding an image to
 * trace, and each touch samples that image's color under the finger. Finger moves are smoothed
 * into a live path, and the path is burned into an offscreen bitmap on lift. An ordered list of
 * checkpoints, each naming one of four screen regions, must be entered in sequence. A stroke that
 * starts or ends on a blank pixel, or that strays, wipes the trace and rewinds progress. Once
 * every checkpoint is cleared, a flag is committed to shared preferences and the next screen
 * starts.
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


public class B extends Activity {
    /**
     * Starts true on every new instance, whatever the sound service is actually doing, and only
     * the mute button flips it.
     */
    private boolean soundOn = true;
    private ImageView homeButton;
    private ImageView rewatchButton;

    /**
     * Image whose rendered pixels decide whether a touch is on the shape; resultBitmap below holds
     * its latest drawing cache.
     */
    ImageView resultView;
    Bitmap resultBitmap;

    TracingCanvasView tracingView;

    /**
     * Used for both the live stroke and committed strokes, so they look the same; it is configured
     * later in onCreate, before any touch can arrive.
     */
    private Paint strokePaint;

    private ImageView muteButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, CapitalLetter.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_b);
        this.resultView = findViewById(R.id.result);
        RelativeLayout dLayout = findViewById(R.id.mtile);
        TracingCanvasView dView = new TracingCanvasView(this);
        this.tracingView = dView;
        dLayout.addView(dView);
        ImageView imageView = findViewById(R.id.home);
        this.homeButton = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                B.this.startActivity(new Intent(B.this, SelectorPage.class));
                B.this.finish();
            }
        });
        this.strokePaint = new Paint();

        ImageView imageView2 = findViewById(R.id.re_watch);
        this.rewatchButton = imageView2;

        // Opens Btrace and finishes this screen rather than stacking over it.
        this.rewatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                B.this.startActivity(new Intent(B.this, Btrace.class));
                B.this.finish();
            }
        });

        ImageView imageView3 = findViewById(R.id.mute_unmute_tracing);
        this.muteButton = imageView3;

        this.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips between two states: stop MyService and show the unmute icon, or
                // start it again and show the mute icon.
                if (B.this.soundOn) {
                    B.this.stopService(new Intent(B.this.getBaseContext(), MyService.class));
                    B.this.muteButton.setImageDrawable(B.this.getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    B.this.soundOn = false;
                    return;
                }
                B.this.startService(new Intent(B.this.getBaseContext(), MyService.class));
                B.this.muteButton.setImageDrawable(B.this.getResources().getDrawable(R.drawable.ic_mute));
                B.this.soundOn = true;
            }
        });
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setColor(Color.GREEN);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Width is in pixels; round caps and joins make a tap show as a dot and keep sharp turns
        // smooth.
        this.strokePaint.setStrokeWidth(30);

    }

    /**
     * Draws and judges the child's strokes; it reads and writes the enclosing activity's
     * resultView, resultBitmap and strokePaint, so it only works as an inner view of this
     * activity.
     */
    public class TracingCanvasView extends View {
        private Bitmap bitmap;
        private Paint bitmapPaint;
        private Canvas canvas;
        /**
         * Recounted from scratch at each lift rather than kept running.
         */
        int completedCount;
        /**
         * Index of the checkpoint to clear next; it never passes 10, because advancing is allowed
         * only below 10.
         */
        int currentIndex;

        // Per checkpoint: [0] = expected screen region, [1] = state (0 pending, 1 active, 2 cleared)
        int[][] checkpoints;
        Context context;
        private Path dotPath;
        /**
         * Set to 1 when a stroke begins on a blank pixel; the next lift then clears the trace
         * wherever it lands and sets this back to 0.
         */
        int missedStart;
        public float lastX;
        public float lastY;
        /**
         * Four rows of [left, right, top, bottom], filled by initRegions; left and top are
         * inclusive, right and bottom exclusive.
         */
        float[][] regionBounds;
        int strokeCount;
        private Path strokePath;
        private Paint dotPaint;
        /**
         * 1 while the finger is on pixels other than one specific color, 0 after it crosses that
         * color, so strokeCount rises once per re-entry instead of once per move.
         */
        int touching;
        /**
         * Raised during a stroke when the finger leaves the shape or reaches a region too early;
         * read and reset on lift.
         */
        int offPath;
        int pixelColor;

        public TracingCanvasView(Context context) {
            super(context);
            this.touching = 0;
            this.strokeCount = 0;
            this.missedStart = 0;
            this.completedCount = 0;
            this.currentIndex = 0;
            this.offPath = 0;
            // Eleven checkpoint rows, indexed 0 to 10.
            this.checkpoints = new int[11][2];
            this.regionBounds = new float[4][4];
            this.context = context;
            this.strokePath = new Path();
            // Dithering is used when the offscreen bitmap is copied to the screen.
            this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
            this.dotPaint = new Paint();
            this.dotPath = new Path();
            this.dotPaint.setAntiAlias(true);
            this.dotPaint.setColor(Color.BLUE);
            this.dotPaint.setStyle(Paint.Style.STROKE);
            this.dotPaint.setStrokeJoin(Paint.Join.MITER);
            this.dotPaint.setStrokeWidth(4.0f);
            // initRegions needs the context stored above; resetCheckpoints writes only column 1
            // and initCheckpoints only column 0, so those two can run in either order.
            initRegions();
            resetCheckpoints();
            initCheckpoints();
        }

        /**
         * Maps a view coordinate into the bitmap's own grid. A 540 px wide bitmap in a 1080 px
         * wide view gives scale 0.5, so x = 300 reads column 150.
         */
        private int pixelAt(ImageView imView, Bitmap bm, int xPos, int yPos) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (xPos < 0 || yPos < 0 || xPos >= imView.getWidth() || yPos >= imView.getHeight()) return 0;
            double xScale = ((double) bm.getWidth()) / ((double) imView.getWidth());
            double yScale = ((double) bm.getHeight()) / ((double) imView.getHeight());
            return bm.getPixel((int) (((double) xPos) * xScale), (int) (((double) yPos) * yScale));
        }

        /**
         * Rewinds progress to the first checkpoint and erases every committed stroke by painting
         * the whole offscreen bitmap with CLEAR. It draws on the canvas made in onSizeChanged, so
         * it needs the view to have been sized.
         */
        public void clearTrace() {
            resetCheckpoints();
            this.currentIndex = 0;
            this.completedCount = 0;
            this.strokeCount = 0;
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.canvas.drawRect(new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), clearPaint);
        }

        /**
         * Returns the first region whose box holds the point, or 50 when none does, such as for a
         * negative coordinate; callers test for 50 before using the result as an index. A point
         * exactly on x = width / 3.5 goes to a right-hand region.
         */
        public int regionAt(float px, float py) {
            for (int i = 0; i < 4; i++) {
                if (px >= this.regionBounds[i][0] && px < this.regionBounds[i][1] && py >= this.regionBounds[i][2] && py < this.regionBounds[i][3]) {
                    return i;
                }
            }
            return 50;
        }

        /**
         * Runs before every sample so pixelAt reads resultView as it is drawn now rather than a
         * stale capture.
         */
        public void refreshResultCache() {
            B.this.resultView.buildDrawingCache();
            B.this.resultBitmap = B.this.resultView.getDrawingCache();
        }

        /**
         * Only the int 0 counts as blank; any other value, even a fully transparent pixel with
         * nonzero color bits, counts as on the shape.
         */
        public boolean isColored(int color) {
            return color != 0;
        }

        /**
         * Makes row 0 the active checkpoint and sets rows 1 through 8 to pending; expected regions
         * in column 0 are left alone.
         */
        public void resetCheckpoints() {
            this.checkpoints[0][1] = 1;
            for (int i = 1; i < 9; i++) {
                this.checkpoints[i][1] = 0;
            }
        }

        // Splits the screen into four quadrants: left-top, left-bottom, right-top, right-bottom
        public void initRegions() {
            new DisplayMetrics();
            // Splits come from the display size, while touch coordinates are relative to this
            // view. On a 1080 x 1920 display the vertical split is at 1080 / 3.5 ≈ 308.6 and the
            // horizontal one at 1920 / 2.12 ≈ 905.7, so the right column takes about 71% of the
            // width.
            int height = this.context.getResources().getDisplayMetrics().heightPixels;
            int width = this.context.getResources().getDisplayMetrics().widthPixels;
            this.regionBounds[0][0] = 0.0f;
            this.regionBounds[0][1] = (float) (width / 3.5);
            this.regionBounds[0][2] = 0.0f;
            this.regionBounds[0][3] = (float) (height / 2.12);
            this.regionBounds[1][0] = 0.0f;
            this.regionBounds[1][1] = (float) (width / 3.5);
            this.regionBounds[1][2] = (float) (height / 2.12);
            this.regionBounds[1][3] = (float) height;
            this.regionBounds[2][0] = (float) (width / 3.5);
            this.regionBounds[2][1] = (float) width;
            this.regionBounds[2][2] = 0.0f;
            this.regionBounds[2][3] = (float) (height / 2.12);
            this.regionBounds[3][0] = (float) (width / 3.5);
            this.regionBounds[3][1] = (float) width;
            this.regionBounds[3][2] = (float) (height / 2.12);
            this.regionBounds[3][3] = (float) height;
        }

        /**
         * Regions must be visited in the order 0, 0, 1, 1, 0, 0, 2, 3, 1, 3, 1. Each touch event
         * clears at most one checkpoint, so two in a row with the same region need two events
         * inside it.
         */
        public void initCheckpoints() {
            this.checkpoints[0][0] = 0;
            this.checkpoints[1][0] = 0;
            this.checkpoints[2][0] = 1;
            this.checkpoints[3][0] = 1;
            this.checkpoints[4][0] = 0;
            this.checkpoints[5][0] = 0;
            this.checkpoints[6][0] = 2;
            this.checkpoints[7][0] = 3;
            this.checkpoints[8][0] = 1;
            this.checkpoints[9][0] = 3;
            this.checkpoints[10][0] = 1;
        }

        /**
         * Skips moves under 4 px on both axes to cut jitter. Otherwise it curves from the previous
         * midpoint, bending toward the last point, to the new midpoint: going from (100, 100) to
         * (110, 104), the segment ends at (105, 102). The blue ring of radius 30 then moves to the
         * new point.
         */
        public void addPoint(float toX, float toY) {
            float dx = Math.abs(toX - this.lastX);
            float dy = Math.abs(toY - this.lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                this.strokePath.quadTo(this.lastX, this.lastY, (toX + this.lastX) / 2.0f, (toY + this.lastY) / 2.0f);
                this.lastX = toX;
                this.lastY = toY;
                this.dotPath.reset();
                this.dotPath.addCircle(this.lastX, this.lastY, 30.0f, Path.Direction.CW);
            }
        }

        /**
         * Drops any unfinished live path and starts a new one here; lastX and lastY seed the
         * distance test in addPoint.
         */
        public void startStroke(float newX, float newY) {
            this.strokePath.reset();
            this.strokePath.moveTo(newX, newY);
            this.lastX = newX;
            this.lastY = newY;
        }

        /**
         * Closes the path at the last accepted point and burns it into the offscreen bitmap. It
         * then empties the live path and the ring so onDraw shows only the committed copy.
         */
        public void endStroke() {
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.dotPath.reset();
            this.canvas.drawPath(this.strokePath, B.this.strokePaint);
            this.strokePath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.bitmapPaint);
            canvas.drawPath(this.strokePath, B.this.strokePaint);
            canvas.drawPath(this.dotPath, this.dotPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        /**
         * Any action other than down, up and move returns without a redraw.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for handled actions keeps the rest of the gesture's move and up
            // events coming to this view.
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    refreshResultCache();
                    this.pixelColor = pixelAt(B.this.resultView, B.this.resultBitmap, (int) x, (int) y);
                    // A start on a blank pixel is only remembered, so the stroke still draws and
                    // is wiped on lift.
                    if (!isColored(this.pixelColor)) {
                        this.missedStart = 1;
                    }
                    // strokeCount rises unless the start lands on one specific color, the same
                    // value the move handler treats as a boundary.
                    if (this.pixelColor != -1896175) {
                        this.strokeCount++;
                    }
                    // A start in a region other than the expected one flags the stroke, but only
                    // if the checkpoint row whose index equals that region number is still
                    // pending; 50 is excluded because it is not a valid index.
                    if (this.checkpoints[this.currentIndex][0] != regionAt(x, y) && regionAt(x, y) != 50 && this.checkpoints[regionAt(x, y)][1] == 0) {
                        this.offPath = 1;
                    }
                    // A start in the active checkpoint's region clears it and activates the next.
                    // With a fresh trace, a touch in region 0 clears row 0 and makes row 1 active;
                    // at index 10 the row is only cleared and currentIndex stays put.
                    if (this.checkpoints[this.currentIndex][0] == regionAt(x, y) && this.checkpoints[this.currentIndex][1] == 1) {
                        this.checkpoints[this.currentIndex][1] = 2;
                        if (this.currentIndex < 10) {
                            this.checkpoints[this.currentIndex + 1][1] = 1;
                            this.currentIndex++;
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The stroke is committed before the checks below, so a failing lift wipes it
                    // together with all earlier strokes.
                    endStroke();
                    refreshResultCache();
                    this.pixelColor = pixelAt(B.this.resultView, B.this.resultBitmap, (int) x, (int) y);
                    // The condition holds whenever the lift is on a blank pixel or the stroke
                    // began on one; either way all progress is dropped.
                    if ((isColored(this.pixelColor) && this.missedStart == 1) || !isColored(this.pixelColor)) {
                        clearTrace();
                        this.missedStart = 0;
                    }
                    // Straying or skipping ahead during the stroke also wipes everything, even
                    // when the lift lands on the shape.
                    if (this.offPath == 1) {
                        clearTrace();
                        this.offPath = 0;
                    }
                    this.touching = 0;
                    // Counting cleared rows happens after any clear above, so a failed stroke
                    // counts as no progress.
                    this.completedCount = 0;
                    for (int i = 0; i < 11; i++) {
                        if (this.checkpoints[i][1] == 2) {
                            this.completedCount++;
                        }
                    }
                    // All 11 rows must be cleared. The flag is written with commit, which saves
                    // synchronously, before the next screen starts and this one finishes.
                    if (this.completedCount >= 11) {
                        Intent abcIntent = new Intent(B.this, Display_congo2.class);
                        abcIntent.putExtra("next", "c");
                        SharedPreferences.Editor preferenceEditor = B.this.getSharedPreferences("access file", MODE_PRIVATE).edit();
                        preferenceEditor.putInt("c", 1);
                        preferenceEditor.commit();
                        B.this.startActivity(abcIntent);
                        B.this.finish();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The point is added to the path before any checks, so a move that flags the
                    // stroke is still drawn until lift.
                    addPoint(x, y);
                    refreshResultCache();
                    this.pixelColor = pixelAt(B.this.resultView, B.this.resultBitmap, (int) x, (int) y);
                    isColored(this.pixelColor);
                    // Crossing the specific color drops touching to 0; the next pixel of any other
                    // color, blank ones included, sets it back to 1 and adds one to strokeCount.
                    if (this.pixelColor == -1896175) {
                        this.touching = 0;
                    }
                    if (this.touching == 0 && this.pixelColor != -1896175) {
                        this.touching = 1;
                        this.strokeCount++;
                    }
                    // Any move over a blank pixel flags the stroke; the wipe waits for lift.
                    if (!isColored(this.pixelColor)) {
                        this.offPath = 1;
                    }
                    // Same early-region rule as on touch down.
                    if (regionAt(x, y) != this.checkpoints[this.currentIndex][0] && regionAt(x, y) != 50 && this.checkpoints[regionAt(x, y)][1] == 0) {
                        this.offPath = 1;
                    }
                    // Same advance as on touch down, so one drag can clear several checkpoints as
                    // it passes through regions in order.
                    if (this.checkpoints[this.currentIndex][0] == regionAt(x, y) && this.checkpoints[this.currentIndex][1] == 1) {
                        this.checkpoints[this.currentIndex][1] = 2;
                        if (this.currentIndex < 10) {
                            this.checkpoints[this.currentIndex + 1][1] = 1;
                            this.currentIndex++;
                            break;
                        }
                    }
                    break;
                default:
                    return true;
            }
            // Redraws after each handled event so the live path and ring follow the finger.
            invalidate();
            return true;
        }
    }
}
