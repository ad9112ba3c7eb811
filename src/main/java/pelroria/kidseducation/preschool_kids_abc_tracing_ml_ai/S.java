/*
 * Runs one letter-tracing exercise: a custom view over the letter image draws the child's finger
 * strokes and, on each touch event, reads the image's pixel under the finger and the screen
 * quadrant it falls in. A stroke that begins or ends on a transparent pixel, leaves the letter
 * mid-stroke, or enters a quadrant out of sequence wipes the drawing and restarts the five-step
 * sequence. Progress lives in stepState and advances as the finger reaches each required quadrant
 * in order. Once all five steps are done, the activity stores a flag in shared preferences and
 * opens the congratulation screen. The navigation buttons and back open other screens and finish
 * this one, and the mute button starts or stops the music service.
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

public class S extends Activity {
    TraceCanvasView traceView;
    ImageView resultImage;
    /**
     * Latest drawing cache of resultImage, refreshed on every touch event before its pixels are
     * sampled.
     */
    Bitmap drawingCache;
    /**
     * Green 30-pixel paint for the child's stroke, used by the inner view for both the live path
     * and the committed bitmap; it is configured at the end of onCreate, after the view is added,
     * which is enough because touches and drawing only happen later.
     */
    private Paint paint;
    /**
     * Starts true, so the first tap on the mute button stops the service.
     */
    private boolean soundOn = true;
    private ImageView homeButton, replayButton, muteButton;

    /**
     * 返回健触发
     */
    @Override
    public void onBackPressed() {
        // Back goes to the capital letter list rather than the previous screen, and finish removes
        // this activity.
        super.onBackPressed();
        Intent intent = new Intent(this, CapitalLetter.class);
        startActivity(intent);
        finish();
    }

    /**
     * 生命周期 onCreate()
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s);
        resultImage = findViewById(R.id.result);
        // Created in code and added as the last child of the R.id.mtile layout, so it draws above
        // that layout's earlier children.
        traceView = new TraceCanvasView(this);
        RelativeLayout root = findViewById(R.id.mtile);
        root.addView(traceView);
        paint = new Paint();

        // Nav
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S.this, SelectorPage.class);
                startActivity(intent);
                finish();
            }
        });
        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay opens the Strace screen and closes this one.
                Intent intent = new Intent(S.this, Strace.class);
                startActivity(intent);
                finish();
            }
        });
        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the state the next tap will switch to: the unmute icon while
                // sound is off.
                if (soundOn) {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn = false;
                } else {
                    Intent intent = new Intent(getBaseContext(), MyService.class);
                    startService(intent);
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
     * 跟踪视图
     */
    public class TraceCanvasView extends View {
        /**
         * inStroke is 1 while the moving finger is on pixels other than 0xFFFF1919, and
         * strokeCount counts each entry onto such pixels; inStroke is cleared on lift and
         * strokeCount by clearCanvas.
         */
        int inStroke = 0, strokeCount = 0;
        /**
         * failFlag records that the stroke began on a transparent pixel; errorFlag records that it
         * left the letter or reached a quadrant out of order; both are acted on and cleared at
         * ACTION_UP.
         */
        int failFlag = 0;
        int completedCount = 0, currentIndex = 0, errorFlag = 0;
        /**
         * Row i is step i: column 0 holds the quadrant (0 to 3) the finger must reach, column 1
         * its state: 0 locked, 1 current, 2 done; one step is current at a time until the fifth is
         * done.
         */
        int[][] stepState = new int[5][2];
        int pixelColor;
        /**
         * Four rectangles stored as {left, right, top, bottom}, filled by initRegions, that split
         * the screen into quadrants 0 to 3.
         */
        float[][] regions = new float[4][4];
        private Bitmap canvasBitmap;
        private Paint strokePaint, bitmapPaint;
        private Path strokePath, circlePath;
        private Canvas canvas;
        public float lastX, lastY;
        Context context;

        /**
         * 跟踪视图
         */
        public TraceCanvasView(Context context) {
            super(context);
            this.context = context;
            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            circlePath = new Path();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);
            // Regions and step quadrants are set once here; resetSteps rewrites only the state
            // column, so clearCanvas keeps the quadrant sequence.
            initRegions();
            resetSteps();
            initSteps();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    captureDrawingCache();
                    // The touch point is passed unchanged as a position in resultImage, and
                    // sampleColor then scales it to the bitmap.
                    pixelColor = sampleColor(resultImage, drawingCache, (int) x, (int) y);
                    // Starting on a transparent pixel does not stop the stroke from being drawn;
                    // it only marks it, so ACTION_UP wipes the canvas.
                    if (!isColored(pixelColor)) {
                        failFlag = 1;
                    }
                    if (pixelColor != 0xFFFF1919) {
                        strokeCount++;
                    }
                    // Touching down anywhere but the current step's quadrant, including outside
                    // every quadrant (50), marks the stroke as an error.
                    if (stepState[currentIndex][0] != findRegion(x, y)) {
                        errorFlag = 1;
                    }
                    // The != 50 test short-circuits before stepState is indexed, because 50 is not
                    // a valid row.
                    if ((findRegion(x, y) != stepState[currentIndex][0]) && (findRegion(x, y) != 50 && stepState[findRegion(x, y)][1] == 0)) {
                        errorFlag = 1;
                    }
                    // Advance to next stage if this stage is completed
                    if (stepState[currentIndex][0] == findRegion(x, y)) {
                        // Only the current step (state 1) advances, so one event finishes at most
                        // one step; with steps 0 and 1 both in quadrant 2, the finger needs a
                        // second event there after step 0 completes.
                        if (stepState[currentIndex][1] == 1) {
                            stepState[currentIndex][1] = 2;
                            // Keeps currentIndex at 4 after the last step, so currentIndex + 1
                            // never indexes past the five rows.
                            if (currentIndex < 4) {
                                stepState[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureDrawingCache();
                    pixelColor = sampleColor(resultImage, drawingCache, (int) x, (int) y);
                    if (isColored(pixelColor)) {

                    }
                    // Reaching a 0xFFFF1919 pixel ends the current run, so the next pixel of
                    // another color counts as a new run.
                    if (pixelColor == 0xFFFF1919) {
                        inStroke = 0;
                    }
                    if (inStroke == 0 && pixelColor != 0xFFFF1919) {
                        inStroke = 1;
                        strokeCount++;
                    }
                    // Leaving the letter mid-stroke sets errorFlag, so the canvas is wiped and the
                    // steps reset at ACTION_UP.
                    if (!isColored(pixelColor)) {
                        errorFlag = 1;
                    }
                    // Moving into wrong region out of order
                    if ((findRegion(x, y) != stepState[currentIndex][0]) && (findRegion(x, y) != 50 && stepState[findRegion(x, y)][1] == 0)) {
                        errorFlag = 1;
                    }
                    // Advance to next stage if this stage is completed
                    if (stepState[currentIndex][0] == findRegion(x, y)) {
                        if (stepState[currentIndex][1] == 1) {
                            stepState[currentIndex][1] = 2;
                            if (currentIndex < 4) {
                                stepState[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    captureDrawingCache();
                    pixelColor = sampleColor(resultImage, drawingCache, (int) x, (int) y);
                    // Equivalent to failFlag being 1 or the finger lifting on a transparent pixel;
                    // for example, a stroke begun off the letter and ended on it is still wiped.
                    if ((isColored(pixelColor) && failFlag == 1) || !isColored(pixelColor)) {
                        clearCanvas();
                        failFlag = 0;
                    }
                    // Clear the canvas if error was encountered
                    if (errorFlag == 1) {
                        clearCanvas();
                        errorFlag = 0;
                    }
                    inStroke = 0;
                    // Completion is recounted from stepState on every lift, so after a clearCanvas
                    // just above it comes out as 0.
                    completedCount = 0;
                    for (int i = 0; i < 5; i++) {
                        if (stepState[i][1] == 2) {
                            completedCount++;
                        }
                    }
                    // If all five stages have been completed
                    if (completedCount >= 5) {
                        // The extra and the "t" flag in the "access file" preferences are set
                        // before the congratulation screen opens; commit writes synchronously, so
                        // the flag is saved before this activity finishes.
                        Intent myIntent = new Intent(S.this, Display_congo2.class);
                        myIntent.putExtra("next", "t");
                        SharedPreferences sharedPref = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPref.edit();
                        edit.putInt("t", 1);
                        edit.commit();
                        startActivity(myIntent);
                        finish();
                    }
                    break;
                default:
                    // Other actions, such as cancel, are consumed without redrawing.
                    return true;
            }
            invalidate();
            return true;
        }

        /**
         * onSize Changed
         */
        @Override
        protected void onSizeChanged(int w, int h, int ww, int wh) {
            super.onSizeChanged(w, h, ww, wh);
            // The backing bitmap matches the view's size and is recreated empty on each size
            // change; endStroke and clearCanvas draw through canvas, so they depend on this having
            // run.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(canvasBitmap);
        }

        /**
         * on Draw
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Committed strokes first, then the live stroke in the activity's green paint, then
            // the blue ring marking the finger.
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, paint);
            canvas.drawPath(circlePath, strokePaint);
        }

        /**
         * ExtendStroke
         */
        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 pixels on both axes are ignored, and the ring stays still. Example:
            // last point (100,100), new (110,102) gives dx 10, so a curve is added with control
            // point (100,100) ending at the midpoint (105,101).
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                circlePath.reset();
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        /**
         * Start Stroke
         */
        public void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * End Stroke
         */
        public void endStroke() {
            // The line to the last accepted point closes the gap left by the midpoint curves
            // before the path is drawn into the bitmap and reset.
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            canvas.drawPath(strokePath, paint);
            strokePath.reset();
        }

        /**
         * Capture drawing cache
         */
        public void captureDrawingCache() {
            // Rebuilding the cache on every event lets sampleColor read the image as it is
            // currently drawn.
            resultImage.buildDrawingCache();
            drawingCache = resultImage.getDrawingCache();
        }

        /**
         * Finds the designated region given an x, y input
         */
        public int findRegion(float x, float y) {
            // Quadrants are tested in index order with half-open bounds, and 50 means none
            // matched. Example on a 1080 by 2160 display: the splits fall at x 308.57 and y
            // 1018.87, so (500, 300) returns 2 and (100, 1500) returns 1.
            int ctr = 0;
            while (ctr < 4) {
                if (x >= regions[ctr][0] && x < regions[ctr][1]) {
                    if (y >= regions[ctr][2] && y < regions[ctr][3]) {
                        return ctr;
                    }
                }
                ctr++;
            }
            return 50;
        }

        /**
         * sample color
         */
        private int sampleColor(ImageView view, Bitmap bitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) return Color.TRANSPARENT;
            double pw, ph;
            pw = bitmap.getWidth();
            ph = bitmap.getHeight();
            // pw and ph are bitmap pixels per view pixel; with a 540-wide view and a 1080-wide
            // bitmap, x 100 becomes 200. The compound assignments truncate back to int, and the
            // bounds check above keeps the scaled point inside the bitmap.
            pw = pw / view.getWidth();
            ph = ph / view.getHeight();
            x *= pw;
            y *= ph;
            return bitmap.getPixel(x, y);
        }

        /**
         * Is Colored
         */
        public boolean isColored(int color) {
            // Only a fully transparent pixel counts as off the letter; any other color, including
            // 0xFFFF1919, is on it.
            return color != Color.TRANSPARENT;
        }

        /**
         * Reset Steps
         */
        public void resetSteps() {
            stepState[0][1] = 1;
            for (int i = 1; i < 5; i++) {
                stepState[i][1] = 0;
            }
        }

        /**
         * Clear Canvas
         */
        public void clearCanvas() {
            // Step states and counters are reset along with the pixels, so any wipe restarts the
            // letter from step 0; PorterDuff CLEAR makes every bitmap pixel transparent.
            resetSteps();
            completedCount = 0;
            currentIndex = 0;
            strokeCount = 0;
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(rect, clearPaint);
        }

        /**
         * Init Regions
         */
        public void initRegions() {
            DisplayMetrics displayMetricHeight = new DisplayMetrics();
            // The splits come from the whole display size, while touch coordinates are relative to
            // this view, so the quadrants match only when the view starts at the screen's top-left
            // corner and covers the screen.
            int h = context.getResources().getDisplayMetrics().heightPixels;
            int w = context.getResources().getDisplayMetrics().widthPixels;

            // The vertical split is at w / 3.5 and the horizontal one at h / 2.12: 0 is top-left,
            // 1 bottom-left, 2 top-right, 3 bottom-right.
            regions[0][0] = 0;
            regions[0][1] = (float) (w / 3.5);
            regions[0][2] = 0;
            regions[0][3] = (float) (h / 2.12);
            regions[1][0] = 0;
            regions[1][1] = (float) (w / 3.5);
            regions[1][2] = (float) (h / 2.12);
            regions[1][3] = h;
            regions[2][0] = (float) (w / 3.5);
            regions[2][1] = w;
            regions[2][2] = 0;
            regions[2][3] = (float) (h / 2.12);
            regions[3][0] = (float) (w / 3.5);
            regions[3][1] = w;
            regions[3][2] = (float) (h / 2.12);
            regions[3][3] = h;
        }

        /**
         * Init steps
         */
        public void initSteps() {
            // Required quadrant order: top-right twice, bottom-right twice, then bottom-left.
            stepState[0][0] = 2;
            stepState[1][0] = 2;
            stepState[2][0] = 3;
            stepState[3][0] = 3;
            stepState[4][0] = 1;
        }
    }
}
