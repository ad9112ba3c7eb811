/*
 * Letter-Z tracing screen with the same touch logic as the number screens, using four full-width
 * bands instead of quadrants. TraceView draws the finger's stroke with the activity's mPaint and
 * its own thin guide circle, and on ACTION_DOWN and ACTION_MOVE it snapshots resultView, samples
 * the pixel under the finger and advances or flags segmentState. ACTION_UP commits the stroke,
 * clears progress on any miss and checks completion. The buttons open SelectorPage or Ztrace, or
 * stop and restart MyService; Back opens CapitalLetter.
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

/**
 * Tracing screen: a TraceView over the result image checks each touch against that image's pixels
 * and a fixed order of horizontal bands. When all four are done it stores "finished" = 3 and opens
 * display_congo.
 */
public class Z extends Activity {
    /**
     * Green and 30 px wide; TraceView uses it for both the live and the committed stroke, while
     * its own strokePaint draws only the guide circle.
     */
    private Paint mPaint;
    TraceView tracingView;
    Bitmap resultBitmap;
    ImageView resultView;

    private ImageView muteButton;
    private ImageView homeButton;
    private ImageView replayButton;


    /**
     * Records only this screen's button state; it starts true each time the screen is created.
     */
    private boolean soundEnabled = true;

    @Override
    public void onBackPressed() {
        // Back finishes this screen and starts CapitalLetter as a new activity.
        super.onBackPressed();
        Intent intent = new Intent(Z.this, CapitalLetter.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_z);


        resultView = findViewById(R.id.result);
        RelativeLayout MainLL = findViewById(R.id.mtile);
        tracingView = new TraceView(this);
        // Added last to mtile, so it draws above children that layout already holds.
        MainLL.addView(tracingView);
        // Configured at the end of onCreate; TraceView uses it only after onCreate returns.
        mPaint = new Paint();


        // Set home button on click listner
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Z.this, SelectorPage.class);
                startActivity(intent);
                finish();
            }
        });
// Set re watch button on click listner
        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Z.this, Ztrace.class);
                startActivity(intent);
                finish();
            }
        });


// Set mute/unmute button on click listener
        muteButton = findViewById(R.id.mute_unmute_tracing);
        // Each tap stops or starts MyService and swaps the icon, flipping soundEnabled so the next
        // tap does the opposite.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(soundEnabled){
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable( getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundEnabled = false;
                }else{
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable( getResources().getDrawable(R.drawable.ic_mute));

                    soundEnabled = true;
                }

            }
        });

        // Set mPaint Mode
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF00FF00);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(30);


    }

    public class TraceView extends View {
        private Context context;

        /**
         * Holds committed strokes; bitmap and canvas are null until onSizeChanged first runs.
         */
        private Bitmap bitmap;
        private Canvas canvas;
        private Path strokePath;
        private Paint bitmapPaint;
        /**
         * Blue and 4 px wide, despite its name used only for the circle that follows the finger.
         */
        private Paint strokePaint;
        private Path circlePath;

        public float lastX,
                lastY;

        int currentPixel;

        /**
         * Drops to 0 on the special colour and rises on leaving it; each rise adds to strokeCount.
         */
        int strokeActive = 0;
        int strokeCount = 0;

        /**
         * Set when a stroke begins on a transparent pixel; ACTION_UP resets the trace and clears
         * it.
         */
        int offTrackFlag = 0;
        int completedCount = 0;
        int currentIndex = 0;
        /**
         * Raised by an off-trace move or an out-of-order band; kept until ACTION_UP.
         */
        int errorFlag = 0;


        // index in finite state machine
        int[][] segmentState = new int[4][2];
        /**
         * Each row is [left, right, top, bottom] in pixels, filled by initZones.
         */
        float[][] zoneBounds = new float[4][4];

        /**
         * context must be set before initZones reads the display size; initSegments then fills the
         * zone column that resetProgress does not touch.
         */
        public TraceView(Context c) {
            super(c);
            context = c;


            strokePath = new Path();

            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            strokePaint = new Paint();
            circlePath = new Path();

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

            initZones();
            resetProgress();
            initSegments();


        }

        /**
         * Scales view coordinates to bitmap coordinates: a 1080-px view over a 540-px bitmap maps
         * x = 300 to column 150.
         */
        private int getPixelColor(ImageView bitmap, Bitmap resultBitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) return Color.TRANSPARENT;
            double scalingWidth = (double) resultBitmap.getWidth() / bitmap.getWidth();
            double scalingHeight = (double) resultBitmap.getHeight() / bitmap.getHeight();
            return resultBitmap.getPixel((int) (x * scalingWidth), (int) (y * scalingHeight));
        }

        /**
         * Makes band 0 current again and wipes committed strokes with CLEAR; needs canvas from
         * onSizeChanged, and the caller clears its own flag.
         */
        public void resetTrace() {

            resetProgress();
            completedCount = 0;
            currentIndex = 0;
            strokeCount = 0;
            Paint transparentPaint = new Paint();
            transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(rect, transparentPaint);
        }


        /**
         * Bands do not overlap because each top equals the band above's bottom and the bottom test
         * is exclusive; a point outside all four, such as one with negative y, gives 50.
         */
        public int findZone(float x, float y) {
            for (int i = 0; i < 4; i++) {
                if (x >= zoneBounds[i][0] && x < zoneBounds[i][1] &&
                        y >= zoneBounds[i][2] && y < zoneBounds[i][3]) {
                    return i;
                }
            }

            return 50;
        }

        /**
         * Rebuilt on every touch event so getPixelColor sees resultView's current rendering.
         */
        public void captureResultBitmap() {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        /**
         * Only a value equal to Color.TRANSPARENT counts as off the trace; any other, partly
         * transparent included, counts as opaque.
         */
        public boolean isOpaque(int pixelColor) {
            if (pixelColor == Color.TRANSPARENT) {
                return false;
            } else {
                return true;
            }
        }

        // Set all segments to initial state
        public void resetProgress() {
            // Makes segment 0 current and all three others pending.
            segmentState[0][1] = 1;
            for (int i = 1; i < 4; i++) {
                segmentState[i][1] = 0;
            }

        }

        /**
         * With height 2000 the bands are [0, 666) from integer division, [666, 800), [800, about
         * 1176.5) and [1176.5, 2000); band 1 is the narrowest, and x only has to lie in [0,
         * width).
         */
        public void initZones() {
            DisplayMetrics metrics = new DisplayMetrics();
            int height = this.context.getResources().getDisplayMetrics().heightPixels;
            int width = this.context.getResources().getDisplayMetrics().widthPixels;


            zoneBounds[0][0] = 0;
            zoneBounds[0][1] = width;
            zoneBounds[0][2] = 0;
            zoneBounds[0][3] = height / 3;

            zoneBounds[1][0] = 0;
            zoneBounds[1][1] = width;
            zoneBounds[1][2] = height / 3;
            zoneBounds[1][3] = (float) (height / 2.5);

            zoneBounds[2][0] = 0;
            zoneBounds[2][1] = width;
            zoneBounds[2][2] = (float) (height / 2.5);
            zoneBounds[2][3] = (float) (height / 1.7);

            zoneBounds[3][0] = 0;
            zoneBounds[3][1] = width;
            zoneBounds[3][2] = (float) (height / 1.7);
            zoneBounds[3][3] = height;

        }

        /**
         * Band order 0, 1, 2, 3: the top bar, down the diagonal, the bottom bar.
         */
        public void initSegments() {
            // Zone i is segment i, so reading segmentState by zone number finds the same row as by
            // step.
            segmentState[0][0] = 0;
            segmentState[1][0] = 1;
            segmentState[2][0] = 2;
            segmentState[3][0] = 3;
        }

        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);

            // Moves under 4 px on both axes are ignored, so jitter adds no path segments.
            if ((dx >= 4) || (dy >= 4)) {
                // Curves to the midpoint with the last point as control: from (100,100) to
                // (110,100) it draws to (105,100).
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                circlePath.reset();
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }

        }

        public void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public void finishStroke() {
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            // Drawn into the view's bitmap so the stroke stays after the live path is cleared.
            canvas.drawPath(strokePath, mPaint);
            strokePath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Layers committed strokes, then the live stroke, then the guide circle.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, mPaint);
            canvas.drawPath(circlePath, strokePaint);

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new bitmap is made on each size change, so earlier strokes are dropped.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {


            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    //finite state machine/////////////////////

                    startStroke(x, y);
                    //first take a snapshot
                    captureResultBitmap();
                    currentPixel = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                    if (!isOpaque(currentPixel)) {
                        offTrackFlag = 1;
                    }
                    // Counts a stroke that begins off the special colour; resetTrace zeroes the
                    // count.
                    if (currentPixel != -59111) {
                        strokeCount++;
                    }


                    // Example: with segment 0 current, a touch in band 1 finds segmentState[1][1]
                    // = 0 and flags an error, so strokes must start in the top band.
                    if ((findZone(x, y) != segmentState[currentIndex][0]) && (findZone(x, y) != 50 && segmentState[findZone(x, y)][1] == 0)) {
                        errorFlag = 1;
                    }

                    // Completes the current segment and unlocks the next; at index 3 nothing
                    // further unlocks.
                    if ((segmentState[currentIndex][0] == findZone(x, y) && (segmentState[currentIndex][1] == 1))) {
                        // Example: a downward drag marks bands 0 to 3 done one after another;
                        // moving back up later raises no error, as done bands are not pending.
                        segmentState[currentIndex][1] = 2;

                        if (currentIndex < 3) {
                            segmentState[currentIndex + 1][1] = 1;
                            currentIndex = currentIndex + 1;
                        }
                    }


                    break;

                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureResultBitmap();


                    currentPixel = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                    isOpaque(currentPixel);

                    if (currentPixel == -59111) {
                        strokeActive = 0;
                    }
                    if ((strokeActive == 0) && (currentPixel != -59111)) {
                        strokeActive = 1;
                        strokeCount++;
                    }
                    // A move over a transparent pixel fails the whole stroke at ACTION_UP.
                    if (!isOpaque(currentPixel)) {
                        errorFlag = 1;
                    }

                    if ((findZone(x, y) != segmentState[currentIndex][0]) && (findZone(x, y) != 50 && segmentState[findZone(x, y)][1] == 0)) {
                        errorFlag = 1;
                    }

                    if ((segmentState[currentIndex][0] == findZone(x, y) && (segmentState[currentIndex][1] == 1))) {
                        segmentState[currentIndex][1] = 2;

                        if (currentIndex < 3) {
                            segmentState[currentIndex + 1][1] = 1;
                            currentIndex = currentIndex + 1;
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // The stroke is committed before the checks, so a reset below also erases it.
                    finishStroke();
                    captureResultBitmap();
                    currentPixel = getPixelColor(resultView, resultBitmap, (int) x, (int) y);

                    // Resets when the stroke began off the trace or ends off it.
                    if ((isOpaque(currentPixel) && (offTrackFlag == 1)) || (!isOpaque(currentPixel))) {
                        resetTrace();
                        offTrackFlag = 0;
                    }
                    // A flag raised anywhere in the stroke clears all progress, even when it ended
                    // on the trace.
                    if (errorFlag == 1) {
                        resetTrace();
                        errorFlag = 0;
                    }

                    // Cleared so the next stroke's first off-colour pixel is counted again.
                    strokeActive = 0;
                    completedCount = 0;
                    // All four segments are counted, so every one must be done.
                    for (int i = 0; i < 4; i++) {
                        if (segmentState[i][1] == 2) {
                            completedCount = completedCount + 1;
                        }
                    }

                    // Example: one drag through all four bands leaves every state at 2, giving 4
                    // here.
                    if (completedCount >= 4) {
                        Intent intent = new Intent(Z.this, display_congo.class);
                        // CapitalLetter shows Z as done once "finished" is 3.
                        SharedPreferences.Editor editor = Z.this.getSharedPreferences("access file", MODE_PRIVATE).edit();
                        editor.putInt("finished", 3);
                        // commit() writes synchronously, so the value is stored before
                        // display_congo starts.
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }

                    break;

                // Other actions return here without invalidate, so they cause no redraw.
                default:
                    return true;
            }
            invalidate();
            // Returning true consumes ACTION_DOWN, which keeps MOVE and UP events coming to this
            // view.
            return true;
        }


    }
}
