/*
 * Runs one tracing exercise in which a TraceView laid over the template image records finger
 * strokes, checks each point against the template's pixels and against a fixed order of screen
 * quadrants, and wipes the attempt when a stroke strays. Drawing flows from onTouchEvent through
 * startStroke, extendStroke and finishStroke; each pixel sample comes from captureDrawing followed
 * by getPixelColor on the shared resultBitmap. Progress lives in segmentState, where each of seven
 * steps names a quadrant from findRegion and moves from locked (0) to active (1) to done (2). When
 * all seven are done at a finger lift, the no6 flag is stored and Trace6 opens; the toolbar leaves
 * for the selector page, replays via Trace5, or toggles MyService.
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
 * Holds the template ImageView and its cached bitmap, which TraceView samples on every touch
 * event, plus the stroke Paint that onCreate configures.
 */
public class Number5 extends Activity {
    TraceView traceView;
    ImageView resultImage;
    Bitmap resultBitmap;
    private ImageView homeButton;
    private ImageView replayButton;
    private ImageView muteButton;
    /**
     * Starts as on and is only flipped by the mute button, so the first tap always stops
     * MyService.
     */
    private boolean soundOn = true;
    /**
     * Stroke paint shared with TraceView for live and committed strokes; it is configured later in
     * onCreate, but before any draw or touch reaches the view.
     */
    private Paint mPaint;

    /**
     * Default back handling finishes this screen, then Numbers is opened explicitly.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Number5.this,
                Numbers.class));
        finish();
    }

    /**
     * Drawing layer over the template that keeps finished strokes in its own bitmap and draws the
     * current stroke and a finger ring live.
     */
    public class TraceView extends View {
        /**
         * Last accepted finger position, the control point for the next curve segment.
         */
        public float touchX;
        public float touchY;
        private Path path, circlePath;
        private Paint circlePaint;
        private Bitmap bitmap;
        private Canvas canvas;
        Context context;
        /**
         * Set to 1 once a move counts a step off the 0xFFFF1919 colour, and cleared when a move
         * lands back on it, so each exit adds one to strokeCount.
         */
        int touched = 0;
        int strokeCount = 0;
        /**
         * Marks a stroke that began on a transparent template pixel; the next lift wipes the
         * attempt and clears it.
         */
        int wrongFlag = 0;
        int pixelColor;
        int completedCount = 0;
        int currentIndex = 0;
        /**
         * Marks a mid-stroke exit from the template or an out-of-order quadrant; acted on and
         * cleared at finger lift.
         */
        int errorFlag = 0;
        /**
         * Per-step pairs: [i][0] is the expected quadrant, and [i][1] is 0 locked, 1 active or 2
         * done. Only rows 0 to 6 are used; the remaining rows stay zero.
         */
        int segmentState[][] = new int[7 + 3][2];
        /**
         * Four rectangles stored as {left, right, top, bottom}, each half-open on its right and
         * bottom edges.
         */
        float[][] regionBounds = new float[4][4];
        private Paint mBitmapPaint;

        public TraceView(Context c) {
            super(c);
            context = c;
            path = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            circlePaint = new Paint();
            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);
            // Regions and progress are set before the view is sized; the canvas only appears in
            // onSizeChanged.
            initRegions();
            resetProgress();
            initSegments();
        }

        /**
         * Maps a view coordinate onto the template bitmap's pixel grid. For example, a 540-wide
         * bitmap in a 1080-wide view gives 0.5, so x = 300 samples column 150.
         */
        private int getPixelColor(ImageView imageView, Bitmap bitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= imageView.getWidth() || y >= imageView.getHeight()) return 0;
            // x is below the view width, so x times this ratio truncates to a valid bitmap column;
            // rows work the same way.
            double scaledWidth = (double) bitmap.getWidth() / (double) imageView.getWidth();
            double scaledHeight = (double) bitmap.getHeight() / (double) imageView.getHeight();
            return bitmap.getPixel((int) (x * scaledWidth), (int) (y * scaledHeight));
        }

        /**
         * Wipes one attempt: step 0 becomes active again and every committed stroke is cleared.
         * Relies on the canvas from onSizeChanged.
         */
        public void resetTrace() {
            resetProgress();
            completedCount = 0;
            currentIndex = 0;
            strokeCount = 0;

            // CLEAR zeroes each covered pixel whatever the paint colour, so one full-size rect
            // empties the bitmap.
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            paint.setXfermode(mode);
            Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(bounds, paint);
        }

        /**
         * Returns the first quadrant holding the point, or 50 for none, as with a drag past the
         * top or left edge. On a 1080 by 1920 display, (600, 300) lies right of 372.41 and above
         * 905.66, so it returns 0.
         */
        public int findRegion(float touchX, float touchY) {
            int k = 0;
            for (k = 0; k < 4; ++k) {
                if (touchX >= regionBounds[k][0] && touchX < regionBounds[k][1]
                        && touchY >= regionBounds[k][2] && touchY < regionBounds[k][3]) {
                    return k;
                }
            }
            return 50;
        }

        /**
         * Refreshes resultBitmap from the template's drawing cache before every pixel sample in
         * onTouchEvent.
         */
        public void captureDrawing() {
            resultImage.buildDrawingCache();
            resultBitmap = resultImage.getDrawingCache();
        }

        /**
         * Only the all-zero ARGB value counts as unpainted, including the 0 that getPixelColor
         * returns for off-view points.
         */
        public boolean isPainted(int pixelColor) {
            return pixelColor != 0;
        }

        /**
         * Activates step 0 and locks steps 1 to 6, leaving the expected quadrants untouched.
         */
        public void resetProgress() {
            segmentState[0][1] = 1;
            for (int j = 1; j < 4 + 3; ++j) {
                segmentState[j][1] = 0;
            }
        }

        /**
         * Splits the whole display at width / 2.9 and height / 2.12, numbering quadrants 1
         * top-left, 2 bottom-left, 0 top-right, 3 bottom-right. On 1080 by 1920 pixels the split
         * falls at x 372.41 and y 905.66.
         */
        public void initRegions() {
            DisplayMetrics metrics = new DisplayMetrics();
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            regionBounds[1][0] = 0;

            regionBounds[1][1] = (float) (width / 2.9);
            regionBounds[1][2] = 0;
            regionBounds[1][3] = (float) (height / 2.12);

            regionBounds[2][0] = 0;
            regionBounds[2][1] = regionBounds[1][1];
            regionBounds[2][2] = regionBounds[1][3];
            regionBounds[2][3] = height;

            regionBounds[0][0] = regionBounds[1][1];
            regionBounds[0][1] = width;
            regionBounds[0][2] = 0;
            regionBounds[0][3] = regionBounds[1][3];

            regionBounds[3][0] = regionBounds[1][1];
            regionBounds[3][1] = width;
            regionBounds[3][2] = regionBounds[1][3];
            regionBounds[3][3] = height;
        }

        /**
         * Required order: top-right twice, top-left twice, bottom-left, bottom-right, bottom-left.
         * Since each event advances at most one step, a repeated entry is met by the next event in
         * the same quadrant.
         */
        public void initSegments() {
            segmentState[0][0] = 0;
            segmentState[1][0] = 0;
            segmentState[2][0] = 1;
            segmentState[3][0] = 1;
            segmentState[4][0] = 2;
            segmentState[5][0] = 3;
            segmentState[6][0] = 2;
        }

        /**
         * Skips moves under 4 pixels on both axes, then curves to the midpoint with the old point
         * as control. From (50, 80) to (52, 90), dy is 10, so the curve ends at (51, 85) and the
         * ring moves to (52, 90).
         */
        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - touchX);
            float dy = Math.abs(y - touchY);
            if (dx >= 4 || dy >= 4) {
                path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
                touchX = x;
                touchY = y;
                circlePath.reset();
                circlePath.addCircle(touchX, touchY, 30, Path.Direction.CW);
            }
        }

        /**
         * Starts a fresh live path; earlier strokes live only in the bitmap.
         */
        public void startStroke(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            touchX = x;
            touchY = y;
        }

        /**
         * Closes the path at the last accepted point, stamps it into the bitmap and clears the
         * live path and ring.
         */
        public void finishStroke() {
            path.lineTo(touchX, touchY);
            circlePath.reset();
            canvas.drawPath(path, mPaint);
            path.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The bitmap of finished strokes goes first, with the live stroke and ring on top.
            canvas.drawBitmap(bitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(path, mPaint);
            canvas.drawPath(circlePath, circlePaint);
        }

        /**
         * A blank bitmap is made at each new size, dropping strokes drawn before the change.
         */
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // getAction keeps the pointer index bits, so secondary-finger down and up actions
            // reach default.
            int eventId = event.getAction();
            switch (eventId) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    captureDrawing();
                    pixelColor = getPixelColor(resultImage, resultBitmap, (int) x,
                            (int) y);
                    // A start off the template is only recorded here and wiped at finger lift.
                    if (!isPainted(pixelColor)) {
                        wrongFlag = 1;
                    }
                    // Every start colour except 0xFFFF1919, transparent included, counts as a new
                    // stroke.
                    if (pixelColor != 0xFFFF1919)
                        ++strokeCount;
                    // Errors when the point is in a real quadrant that is not expected and the row
                    // at that quadrant's index is locked. At step 0, touching top-left (quadrant
                    // 1) errors since row 1 is locked; at step 2, touching quadrant 0 does not,
                    // since row 0 is done.
                    if (findRegion(x, y) != segmentState[currentIndex][0]
                            && findRegion(x, y) != 50 && segmentState[findRegion(x, y)][1] == 0) {
                        errorFlag = 1;
                    }
                    // Reaching the expected quadrant completes the active step and activates the
                    // next; at step 6 currentIndex stays 6 after the step is marked done.
                    if (segmentState[currentIndex][0] == findRegion(x, y)
                            && segmentState[currentIndex][1] == 1) {
                        segmentState[currentIndex][1] = 2;
                        if (currentIndex < 5 + 1) {
                            segmentState[currentIndex + 1][1] = 1;
                            currentIndex = currentIndex + 1;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureDrawing();
                    pixelColor = getPixelColor(resultImage, resultBitmap, (int) x,
                            (int) y);
                    isPainted(pixelColor);
                    // Touching the 0xFFFF1919 colour re-arms the counter for the next exit.
                    if (pixelColor == 0xFFFF1919) {
                        touched = 0;
                    }
                    if (touched == 0 && pixelColor != 0xFFFF1919) {
                        touched = 1;
                        ++strokeCount;
                    }
                    // Mid-stroke, leaving the template sets errorFlag at once.
                    if (!isPainted(pixelColor)) {
                        errorFlag = 1;
                    }
                    if (findRegion(x, y) != segmentState[currentIndex][0]
                            && findRegion(x, y) != 50 && segmentState[findRegion(x, y)][1] == 0) {
                        errorFlag = 1;
                    }
                    // Steps advance on every move, just as at touch-down.
                    if (segmentState[currentIndex][0] == findRegion(x, y)
                            && segmentState[currentIndex][1] == 1) {
                        segmentState[currentIndex][1] = 2;
                        if (currentIndex < 5 + 1) {
                            segmentState[currentIndex + 1][1] = 1;
                            currentIndex = currentIndex + 1;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Committing before the wipes means a wipe erases this stroke too.
                    finishStroke();
                    captureDrawing();
                    pixelColor = getPixelColor(resultImage, resultBitmap, (int) x,
                            (int) y);

                    // Reduces to: wipe if the stroke began off the template or ends off it.
                    if ((isPainted(pixelColor) && wrongFlag == 1) || !isPainted(pixelColor)) {
                        resetTrace();
                        wrongFlag = 0;
                    }
                    // May run after the first wipe; clearing again changes nothing.
                    if (errorFlag == 1) {

                        resetTrace();
                        errorFlag = 0;
                    }
                    // Steps are counted after any wipe, so a straying stroke that finishes step 6
                    // completes nothing.
                    touched = 0;
                    completedCount = 0;
                    for (int i = 0; i < 5 + 2; ++i) {
                        if (segmentState[i][1] == 2) {
                            ++completedCount;
                        }
                    }
                    // Needs all seven checked rows done.
                    if (completedCount >= 5 + 2) {
                        Context context = Number5.this;
                        Class destinationActivity = Trace6.class;
                        Intent menuIntent = new Intent(context,
                                destinationActivity);
                        // commit stores the no6 flag synchronously before Trace6 starts.
                        SharedPreferences preferences = getSharedPreferences(
                                "access file", MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("no6", 1);
                        edit.commit();
                        startActivity(menuIntent);
                        finish();
                    }
                    break;
                default:
                    // Other actions, cancel among them, are consumed without a redraw.
                    return true;
            }
            // Redraws the live path, ring and bitmap after each handled event.
            invalidate();
            return true;
        }
    }

    /**
     * Shows the template, adds a TraceView into the mtile layout and wires the toolbar, finishing
     * with the stroke paint.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number5);
        resultImage = findViewById(R.id.result);
        RelativeLayout lView = findViewById(R.id.mtile);
        traceView = new TraceView(this);
        lView.addView(traceView);
        mPaint = new Paint();
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Number5.this,
                        SelectorPage.class));
                finish();
            }
        });
        replayButton = findViewById(R.id.re_watch);
        // Replays by returning to Trace5 instead of clearing this view in place.
        replayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Number5.this,
                        Trace5.class));
                finish();
            }
        });
        muteButton = findViewById(R.id.mute_unmute_tracing);
        // Stops or starts MyService in turn and swaps the icon to offer the opposite action.
        muteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundOn) {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton
                            .setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn = false;
                } else {
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_mute));
                    soundOn = true;
                }
            }
        });

        // Green, 30 pixels wide, round caps and joins, used for both live and committed strokes.
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(30);
    }
}
