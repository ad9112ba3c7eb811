/*
 * Runs a tracing screen in which each touch is judged by the color of an underlying image at the
 * finger's position. A drawing view added over the layout smooths finger moves into a live path
 * and burns each finished stroke into an offscreen bitmap. Progress follows eight checkpoint rows,
 * each naming one of four screen regions, that must be entered in order. A stroke that starts or
 * ends on a blank pixel, starts in the wrong region, or strays wipes all strokes and rewinds to
 * the first checkpoint. Enough cleared checkpoints commit a preference flag and start a
 * congratulation screen with the next item.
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


public class C extends Activity {
    /**
     * True on every new instance regardless of the service's real state; only the mute button
     * changes it.
     */
    private boolean soundOn = true;
    private ImageView homeButton;
    private ImageView rewatchButton;

    /**
     * The view sampled for on-shape tests; resultBitmap holds its most recent drawing cache.
     */
    ImageView resultView;
    Bitmap resultBitmap;

    TracingCanvasView tracingView;

    /**
     * Configured at the end of onCreate; touch handling, which uses it, starts only after onCreate
     * returns.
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
        setContentView(R.layout.activity_c);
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
                C.this.startActivity(new Intent(C.this, SelectorPage.class));
                C.this.finish();
            }
        });

        ImageView imageView4 = findViewById(R.id.re_watch);
        this.rewatchButton = imageView4;

        // Switches to ctrace and finishes this activity instead of leaving it underneath.
        this.rewatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C.this.startActivity(new Intent(C.this, ctrace.class));
                C.this.finish();
            }
        });

        ImageView imageView3 = findViewById(R.id.mute_unmute_tracing);
        this.muteButton = imageView3;

        this.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between stopping MyService with the unmute icon and restarting it with
                // the mute icon.
                if (C.this.soundOn) {
                    C.this.stopService(new Intent(C.this.getBaseContext(), MyService.class));
                    C.this.muteButton.setImageDrawable(C.this.getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    C.this.soundOn = false;
                    return;
                }
                C.this.startService(new Intent(C.this.getBaseContext(), MyService.class));
                C.this.muteButton.setImageDrawable(C.this.getResources().getDrawable(R.drawable.ic_mute));
                C.this.soundOn = true;
            }
        });
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setColor(Color.GREEN);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // A 30 px width with round caps and joins, so taps leave dots and corners stay smooth.
        this.strokePaint.setStrokeWidth(30);

    }

    /**
     * Draws strokes and checks them against the enclosing activity's resultView, using its
     * strokePaint; it exists only inside this activity.
     */
    public class TracingCanvasView extends View {

        private Bitmap bitmap;
        private Paint bitmapPaint;
        private Canvas canvas;
        int completedCount;
        /**
         * Index of the checkpoint to clear next; it stops at 6, since advancing is allowed only
         * below 6.
         */
        int currentIndex;
        // Per checkpoint: [0] = expected screen region, [1] = state (0 pending, 1 active, 2 cleared)
        int[][] checkpoints;
        Context context;
        private Path dotPath;
        /**
         * Becomes 1 when a stroke starts on a blank pixel; the following lift clears the trace and
         * resets it.
         */
        int missedStart;
        public float lastX;
        public float lastY;
        /**
         * Rows of [left, right, top, bottom] with inclusive left and top edges, filled once in the
         * constructor.
         */
        float[][] regionBounds;
        int strokeCount;
        private Path strokePath;
        private Paint dotPaint;
        /**
         * Goes to 0 when the finger crosses one specific color and back to 1 on the next other
         * color, so strokeCount counts re-entries, not moves.
         */
        int touching;
        /**
         * Raised mid-stroke by a blank pixel or a wrong region; consumed and reset on lift.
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
            // Eight rows, 0 to 7; progress never activates row 7, so completion depends on rows 0
            // to 6.
            this.checkpoints = new int[8][2];
            this.regionBounds = new float[4][4];
            this.context = context;
            this.strokePath = new Path();
            // Dithering is used when the offscreen bitmap is drawn to the screen.
            this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
            this.dotPaint = new Paint();
            this.dotPath = new Path();
            this.dotPaint.setAntiAlias(true);
            this.dotPaint.setColor(Color.BLUE);
            this.dotPaint.setStyle(Paint.Style.STROKE);
            this.dotPaint.setStrokeJoin(Paint.Join.MITER);
            this.dotPaint.setStrokeWidth(4.0f);
            // The context must be stored before initRegions reads display metrics; the two
            // checkpoint setters write separate columns.
            initRegions();
            resetCheckpoints();
            initCheckpoints();
        }

        /**
         * Converts view coordinates into bitmap pixels. A bitmap half the view's size gives scale
         * 0.5, so (400, 200) reads (200, 100).
         */
        private int pixelAt(ImageView imView, Bitmap bm, int xPos, int yPos) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (xPos < 0 || yPos < 0 || xPos >= imView.getWidth() || yPos >= imView.getHeight()) return 0;
            double scaleX = ((double) bm.getWidth()) / ((double) imView.getWidth());
            double yScale = ((double) bm.getHeight()) / ((double) imView.getHeight());
            return bm.getPixel((int) (((double) xPos) * scaleX), (int) (((double) yPos) * yScale));
        }

        /**
         * Rewinds to the first checkpoint and paints the whole offscreen bitmap with CLEAR so
         * every committed stroke disappears. It uses the canvas made in onSizeChanged.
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
         * Returns the first region holding the point, or 5 when none does, for example for a
         * negative coordinate. A point exactly at x = width / 3.5 counts as right-hand because
         * left edges are inclusive.
         */
        public int regionAt(float px, float py) {
            for (int i = 0; i < 4; i++) {
                if (px >= this.regionBounds[i][0] && px < this.regionBounds[i][1] && py >= this.regionBounds[i][2] && py < this.regionBounds[i][3]) {
                    return i;
                }
            }
            return 5;
        }

        /**
         * Called before each sample so the color check reflects resultView as currently rendered.
         */
        public void refreshResultCache() {
            C.this.resultView.buildDrawingCache();
            C.this.resultBitmap = C.this.resultView.getDrawingCache();
        }

        /**
         * Blank means exactly 0; a transparent pixel with nonzero color bits still counts as on
         * the shape.
         */
        public boolean isColored(int color) {
            return color != 0;
        }

        /**
         * Sets row 0 active and rows 1 through 7, every remaining row, to pending; column 0 keeps
         * its regions.
         */
        public void resetCheckpoints() {
            this.checkpoints[0][1] = 1;
            for (int i = 1; i < 8; i++) {
                this.checkpoints[i][1] = 0;
            }
        }

        // Splits the screen into four quadrants: left-top, left-bottom, right-top, right-bottom
        public void initRegions() {
            new DisplayMetrics();
            // Split points come from the display, while touch coordinates are view-relative. For a
            // 720 x 1280 display the split lines fall at x = 720 / 3.5 ≈ 205.7 and y = 1280 / 2.12
            // ≈ 603.8.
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
         * Order to follow: right-top twice, left-top twice, left-bottom twice, right-bottom twice.
         * One event clears at most one row, so each pair needs two events in its region.
         */
        public void initCheckpoints() {
            this.checkpoints[0][0] = 2;
            this.checkpoints[1][0] = 2;
            this.checkpoints[2][0] = 0;
            this.checkpoints[3][0] = 0;
            this.checkpoints[4][0] = 1;
            this.checkpoints[5][0] = 1;
            this.checkpoints[6][0] = 3;
            this.checkpoints[7][0] = 3;
        }

        /**
         * Moves under 4 px on both axes are dropped: from (50, 60), a move to (53, 61) is ignored,
         * while a move to (50, 66) passes and its curve ends at the midpoint (50, 63). The ring
         * then jumps to the accepted point.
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
         * Discards any live path and anchors a new one at the touch; lastX and lastY start the
         * distance test.
         */
        public void startStroke(float newX, float newY) {
            this.strokePath.reset();
            this.strokePath.moveTo(newX, newY);
            this.lastX = newX;
            this.lastY = newY;
        }

        /**
         * Closes the path at the last accepted point, burns it into the offscreen bitmap, then
         * empties the live path and ring.
         */
        public void endStroke() {
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.dotPath.reset();
            this.canvas.drawPath(this.strokePath, C.this.strokePaint);
            this.strokePath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.bitmapPaint);
            canvas.drawPath(this.strokePath, C.this.strokePaint);
            canvas.drawPath(this.dotPath, this.dotPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        /**
         * Actions other than down, up and move return without a redraw.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for handled actions keeps the gesture's later events arriving here.
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    refreshResultCache();
                    this.pixelColor = pixelAt(C.this.resultView, C.this.resultBitmap, (int) x, (int) y);
                    // A blank start is only recorded; the wipe happens on lift.
                    if (!isColored(this.pixelColor)) {
                        this.missedStart = 1;
                    }
                    // Counts a stroke unless the start lands on one specific color, the same value
                    // the move handler watches.
                    if (this.pixelColor != -59111) {
                        this.strokeCount++;
                    }
                    // On touch down any start outside the active checkpoint's region flags the
                    // stroke, whatever that region's row state is.
                    if (this.checkpoints[this.currentIndex][0] != regionAt(x, y)) {
                        this.offPath = 1;
                    }
                    if (this.checkpoints[this.currentIndex][0] != regionAt(x, y) && this.checkpoints[regionAt(x, y)][1] == 0) {
                        this.offPath = 1;
                    }
                    // A start in the active region clears that row and activates the next; a first
                    // touch in region 2 clears row 0 and makes row 1 active. From index 6 the row
                    // is cleared without advancing.
                    if (this.checkpoints[this.currentIndex][0] == regionAt(x, y) && this.checkpoints[this.currentIndex][1] == 1) {
                        this.checkpoints[this.currentIndex][1] = 2;
                        if (this.currentIndex < 6) {
                            this.checkpoints[this.currentIndex + 1][1] = 1;
                            this.currentIndex++;
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Committing first means a failing lift erases this stroke along with the
                    // earlier ones.
                    endStroke();
                    refreshResultCache();
                    this.pixelColor = pixelAt(C.this.resultView, C.this.resultBitmap, (int) x, (int) y);
                    // True if the lift is on a blank pixel or the stroke started on one; both wipe
                    // all progress.
                    if ((isColored(this.pixelColor) && this.missedStart == 1) || !isColored(this.pixelColor)) {
                        clearTrace();
                        this.missedStart = 0;
                    }
                    // A stroke flagged during its course is wiped even if it ends on the shape.
                    if (this.offPath == 1) {
                        clearTrace();
                        this.offPath = 0;
                    }
                    this.touching = 0;
                    // Cleared rows are counted after any wipe above, so a failed stroke
                    // contributes nothing.
                    this.completedCount = 0;
                    for (int i = 0; i < 8; i++) {
                        if (this.checkpoints[i][1] == 2) {
                            this.completedCount++;
                        }
                    }
                    // Needs exactly 7 cleared rows, which with row 7 never activated means rows 0
                    // to 6. The flag is saved synchronously by commit before the congratulation
                    // screen starts and this one finishes.
                    if (this.completedCount == 7) {
                        Intent congratsIntent = new Intent(C.this, Display_congo3.class);
                        congratsIntent.putExtra("next", "d");
                        SharedPreferences.Editor preferenceEditor = C.this.getSharedPreferences("access file", MODE_PRIVATE).edit();
                        preferenceEditor.putInt("d", 1);
                        preferenceEditor.commit();
                        C.this.startActivity(congratsIntent);
                        C.this.finish();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The point joins the path before checking, so a flagged move still shows
                    // until lift.
                    addPoint(x, y);
                    refreshResultCache();
                    this.pixelColor = pixelAt(C.this.resultView, C.this.resultBitmap, (int) x, (int) y);
                    isColored(this.pixelColor);
                    // Crossing the specific color resets touching; the next pixel of another
                    // color, blank included, sets it and adds a stroke.
                    if (this.pixelColor == -59111) {
                        this.touching = 0;
                    }
                    if (this.touching == 0 && this.pixelColor != -59111) {
                        this.touching = 1;
                        this.strokeCount++;
                    }
                    // Any blank pixel under the finger flags the stroke for wiping on lift.
                    if (!isColored(this.pixelColor)) {
                        this.offPath = 1;
                    }
                    // While dragging, a wrong region flags the stroke only if the checkpoint row
                    // whose index equals that region number is still pending.
                    if (regionAt(x, y) != this.checkpoints[this.currentIndex][0] && this.checkpoints[regionAt(x, y)][1] == 0) {
                        this.offPath = 1;
                    }
                    // Same advance as on touch down, letting one drag clear several rows by
                    // passing through regions in order.
                    if (this.checkpoints[this.currentIndex][0] == regionAt(x, y) && this.checkpoints[this.currentIndex][1] == 1) {
                        this.checkpoints[this.currentIndex][1] = 2;
                        if (this.currentIndex < 6) {
                            this.checkpoints[this.currentIndex + 1][1] = 1;
                            this.currentIndex++;
                            break;
                        }
                    }
                    break;
                default:
                    return true;
            }
            // Redraws after every handled event so the path and ring track the finger.
            invalidate();
            return true;
        }
    }
}
