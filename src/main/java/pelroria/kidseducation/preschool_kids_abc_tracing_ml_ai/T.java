/*
 * Runs the tracing screen for one letter: a TracingView overlay is added above the result image,
 * and a finger-drawn green path is checked against that image's pixels and against four screen
 * rectangles that must be entered in a fixed order. Touch down, move and up events extend the
 * path, advance a seven-step chain in reg and raise off-track flags. On lift, either the drawing
 * and progress are wiped, or, once all seven steps are done, 1 is stored under key "u" in the
 * "access file" preferences and Display_congo4 opens. Buttons open SelectorPage or Ttrace, or
 * start and stop MyService.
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

public class T extends Activity {

    TracingView tracingView;
    ImageView resultImage;
    /**
     * Snapshot of resultImage's drawing cache. captureResult refreshes it before every pixel
     * lookup in onTouchEvent.
     */
    Bitmap resultBitmap;
    /**
     * A green 30 px round stroke that TracingView uses both for the live path and for strokes
     * committed to its bitmap. It is configured at the end of onCreate, before any touch can
     * arrive.
     */
    private Paint paint;
    private ImageView muteButton;
    private ImageView homeButton;
    private ImageView rewatchButton;
    /**
     * Starts true, so the first tap on the mute button stops MyService. Each tap flips it and
     * swaps the icon to match.
     */
    private boolean soundOn = true;

    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to CapitalLetter, and this screen is then finished.
        startActivity(new Intent(T.this, CapitalLetter.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t);

        // Initialize canvas and Xml Elements
        resultImage = findViewById(R.id.result);
        RelativeLayout tilelayout = findViewById(R.id.mtile);
        // As an inner class, the view reads this activity's paint, resultImage and resultBitmap
        // directly.
        tracingView = new TracingView(this);
        tilelayout.addView(tracingView);
        paint = new Paint();

        // sets control instructions and returns tracings
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View lrp) {
                Intent intent = new Intent(T.this, SelectorPage.class);
                startActivity(intent);
                finish();
            }
        });
        rewatchButton = findViewById(R.id.re_watch);
        rewatchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arp) {
                Intent intent = new Intent(T.this, Ttrace.class);
                startActivity(intent);
                finish();
            }
        });


        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View av)
            {
                if(soundOn)
                {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn = false;
                }
                else
                {

                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundOn = true;
                }

            }

        });
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00FF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(30);

    }

    /**
     * Draws the child's strokes into an off-screen bitmap and judges each touch event. It checks
     * the colour under the finger in resultImage, and which regPt rectangle holds it.
     */
    public class TracingView extends View {

        public float lastX, lastY;
        Context acontext;
        int pixelColor;
        /**
         * One row per tracing step, seven in all. Column 0 is the regPt region the finger must
         * reach for that step, and column 1 is its state: 0 locked, 1 open, 2 done. At most one
         * step is open at a time.
         */
        int[][] reg = new int[7][2];
        /**
         * Four rectangles in pixels, each row {left, right, top, bottom}. regionAt treats left and
         * top as inclusive and right and bottom as exclusive.
         */
        float[][] regPt = new float[4][4];
        /**
         * Set to 1 after the finger meets a pixel other than 0xFFFF1919 during a move, so
         * strokeCount rises only once until that colour is touched again.
         */
        int inStroke = 0;
        int strokeCount = 0;
        /**
         * Set to 1 when a touch goes down on a transparent pixel of the result image. ACTION_UP
         * then wipes the tracing and clears the flag.
         */
        int startedOffMark = 0;
        /**
         * Set to 1 when the finger leaves the coloured shape mid-move, or enters a region whose
         * matching reg row is still locked. ACTION_UP then wipes the tracing and clears the flag.
         */
        int startedOffSegment = 0;
        int completedSegments = 0;
        int currentSegment = 0;
        private Path cursorPath;
        private Paint cursorPaint;
        private Path drawPath;
        private Paint canvasPaint;
        private Bitmap canvasBitmap;
        /**
         * Null until onSizeChanged runs, so endStroke and resetTracing need the view to have been
         * laid out first.
         */
        private Canvas drawCanvas;

        public TracingView(Context c) {
            super(c);
            acontext = c;
            drawPath = new Path();
            canvasPaint = new Paint(Paint.DITHER_FLAG);
            cursorPaint = new Paint();
            cursorPath = new Path();
            cursorPaint.setAntiAlias(true);
            cursorPaint.setColor(0xFF0000FF);
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setStrokeJoin(Paint.Join.MITER);
            cursorPaint.setStrokeWidth(4f);
            // initRegions must come first for regPt to be filled. resetSegments and
            // initSegmentStates write different columns of reg, so their order does not matter.
            initRegions();
            resetSegments();
            initSegmentStates();
        }

        private int getPixel(ImageView imageView, Bitmap mBitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= imageView.getWidth() || y >= imageView.getHeight()) return Color.TRANSPARENT;
            // Scales view coordinates to bitmap coordinates. For example, with a 540 px wide view
            // and a 1080 px wide bitmap the ratio is 2.0, so a touch at x = 100 reads bitmap
            // column 200.
            double ratioWidth = (double) mBitmap.getWidth() / (double) imageView.getWidth();
            double ratioHeight = (double) mBitmap.getHeight() / (double) imageView.getHeight();

            final int actualTouchedXCoordinate = (int) (x * ratioWidth);
            final int actualTouchedYCoordinate = (int) (y * ratioHeight);

            return mBitmap.getPixel(actualTouchedXCoordinate, actualTouchedYCoordinate);

        }

        /**
         * Undoes all progress. The chain returns to step 0 and the counters are zeroed, and CLEAR
         * mode makes every bitmap pixel transparent. The two off-track flags are left for the
         * caller to clear.
         */
        public void resetTracing() {
            resetSegments();
            completedSegments = 0;
            currentSegment = 0;
            strokeCount = 0;
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect area = new Rect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
            drawCanvas.drawRect(area, clearPaint);
        }

        /**
         * The first rectangle holding the point wins. The result 50 means no rectangle holds it,
         * so callers test for 50 before using the result as an index into reg.
         */
        public int regionAt(float x, float y) {
            for (int i = 0; i < 4; i++) {
                if (x >= regPt[i][0] && x < regPt[i][1] && y >= regPt[i][2] && y < regPt[i][3]) {
                    return i;
                }
            }
            return 50;

        }

        public void captureResult() {
            // The cache has to be rebuilt before each read, so that resultBitmap reflects the
            // image as it is currently drawn.
            resultImage.buildDrawingCache();
            resultBitmap = resultImage.getDrawingCache();
        }

        public boolean isColored(int pixVal) {
            return pixVal != Color.TRANSPARENT;
        }

        public void resetSegments() {
            // Opens step 0 and locks steps 1 to 6. Column 0 is left untouched.
            reg[0][1] = 1;
            for (int i = 1; i < 7; i++) {
                reg[i][1] = 0;
            }
        }

        /**
         * Worked example for a 1080 x 1920 display: the x split is 1080 / 3.5 ≈ 308.6, the first y
         * split is 1920 / 1.8 ≈ 1066.7, and the second is 1920 / 1.5 = 1280. Regions 0 and 1 lie
         * left and right above 1066.7, region 2 spans 1066.7 to 1280, and region 3 lies below
         * that.
         */
        public void initRegions() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int screenHeight = acontext.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = acontext.getResources().getDisplayMetrics().widthPixels;
            double a = 3.5;
            double b = 1.8;
            //top left region
            regPt[0][0] = 0;
            regPt[0][1] = (float) (screenWidth / a);
            regPt[0][2] = 0;
            regPt[0][3] = (float) (screenHeight / b);
            //top right region
            regPt[1][0] = (float) (screenWidth / a);
            regPt[1][1] = screenWidth;
            regPt[1][2] = 0;
            regPt[1][3] = (float) (screenHeight / b);
            //middle band
            double c = 1.5;
            regPt[2][0] = 0;
            regPt[2][1] = screenWidth;
            regPt[2][2] = (float) (screenHeight / b);
            regPt[2][3] = (float) (screenHeight / c);
            //bottom region
            regPt[3][0] = 0;
            regPt[3][1] = screenWidth;
            regPt[3][2] = (float) (screenHeight / (c));
            regPt[3][3] = screenHeight;

        }

        public void initSegmentStates() {
            // The required region order is 0, 1, 2, 2, 2, 3, 3. A region that repeats is satisfied
            // by consecutive touch events inside it, since each event completes at most one step.
            reg[0][0] = 0;
            reg[1][0] = 1;
            reg[2][0] = 2;
            reg[3][0] = 2;
            reg[4][0] = 2;
            reg[5][0] = 3;
            reg[6][0] = 3;
        }

        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves smaller than 4 px on both axes are dropped. Each accepted point adds a
            // quadratic curve with its control point at the previous point, ending at the
            // midpoint. For example, going from (100,100) to (120,108) ends the curve at
            // (110,104).
            if (dx >= 4 || dy >= 4) {
                drawPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                cursorPath.reset();
                // A 30 px ring follows the finger, and endStroke clears it on lift.
                cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        public void startStroke(float x, float y) {
            drawPath.reset();
            drawPath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public void endStroke() {
            drawPath.lineTo(lastX, lastY);
            cursorPath.reset();
            // Commits the finished stroke to the bitmap so that it survives later strokes.
            drawCanvas.drawPath(drawPath, paint);
            // kill this so we don't double draw
            drawPath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The layers are drawn in order: committed strokes, then the stroke in progress, then
            // the cursor ring.
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
            canvas.drawPath(drawPath, paint);
            canvas.drawPath(cursorPath, cursorPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A fresh transparent bitmap is made at the new size, so any strokes drawn before a
            // resize are lost.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
            // your Canvas will draw onto the defined Bitmap
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    // The pixel under the finger is read after the cache refresh. getPixel returns
                    // transparent for points outside the view.
                    captureResult();
                    pixelColor = getPixel(resultImage, resultBitmap, (int) x, (int) y);

                    if (!isColored(pixelColor)) {
                        startedOffMark = 1;
                    }
                    // A touch starting on any colour other than 0xFFFF1919 counts as a new stroke.
                    if (pixelColor != 0xFFFF1919) {
                        strokeCount = strokeCount + 1;
                    }

                    int currentRegion = regionAt(x, y);

                    // Example at step 0 (region 0): going down in region 3 finds reg[3][1] = 0 and
                    // sets startedOffSegment. The lookup uses the row whose index equals the
                    // region number.
                    if (currentRegion != reg[currentSegment][0]) {
                        if (regionAt(x, y) != 50 && reg[regionAt(x, y)][1] == 0) {
                            startedOffSegment = 1;
                        }
                    }

                    // Touching the open step's region marks that step done and opens the next one.
                    // At step 6 the step is only marked done, so currentSegment stays within reg.
                    if (reg[currentSegment][0] == regionAt(x, y)) {
                        if (reg[currentSegment][1] == 1) {
                            reg[currentSegment][1] = 2;
                            if (currentSegment < 6) {
                                reg[currentSegment + 1][1] = 1;
                                currentSegment = currentSegment + 1;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    extendStroke(x, y);
                    captureResult();
                    pixelColor = getPixel(resultImage, resultBitmap, (int) x, (int) y);
                    isColored(pixelColor);
                    // Meeting 0xFFFF1919 ends the current stroke, and the next pixel of any other
                    // colour counts a new one.
                    if (pixelColor == 0xFFFF1919) {
                        inStroke = 0;
                    }
                    if (inStroke == 0 && pixelColor != 0xFFFF1919) {
                        inStroke = 1;
                        strokeCount = strokeCount + 1;
                    }
                    if (!isColored(pixelColor)) {
                        startedOffSegment = 1;
                    }
                    currentRegion = regionAt(x, y);

                    if (currentRegion != reg[currentSegment][0]) {
                        if (regionAt(x, y) != 50 && reg[regionAt(x, y)][1] == 0) {
                            startedOffSegment = 1;
                        }
                    }

                    if (reg[currentSegment][0] == regionAt(x, y)) {
                        if (reg[currentSegment][1] == 1) {
                            reg[currentSegment][1] = 2;
                            if (currentSegment < 6) {
                                reg[currentSegment + 1][1] = 1;
                                currentSegment = currentSegment + 1;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    captureResult();
                    pixelColor = getPixel(resultImage, resultBitmap, (int) x, (int) y);
                    // This amounts to resetting whenever the stroke began off the shape or ended
                    // off it. startedOffMark is cleared only here.
                    if (isColored(pixelColor) && startedOffMark == 1 || !isColored(pixelColor)) {
                        resetTracing();
                        startedOffMark = 0;
                    }
                    // The reset checks run before the count below, so a flagged final stroke
                    // leaves no steps done and cannot reach the success branch.
                    if (startedOffSegment == 1) {
                        resetTracing();
                        startedOffSegment = 0;
                    }


                    inStroke = 0;
                    completedSegments = 0;
                    for (int i = 0; i < 7; i++) {
                        if (reg[i][1] == 2) {
                            completedSegments++;
                        }
                    }

                    // All seven steps must be done. commit writes the preference synchronously,
                    // before the next screen starts.
                    if (completedSegments >= 7) {
                        Intent intent = new Intent(T.this, Display_congo4.class);
                        intent.putExtra("next", "u");
                        SharedPreferences.Editor editor = getSharedPreferences("access file", MODE_PRIVATE).edit();
                        editor.putInt("u", 1);
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    // Other actions are consumed without a redraw.
                    return true;
            }

            invalidate();
            return true;


        }
    }
}
