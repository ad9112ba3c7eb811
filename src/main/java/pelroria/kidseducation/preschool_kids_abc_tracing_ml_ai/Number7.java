/*
 * Number-7 tracing screen: a TracingView added over the layout draws the child's finger stroke and
 * checks each touch against the result image's pixels and against four screen quadrants that must
 * be entered in a fixed order. ACTION_DOWN and ACTION_MOVE snapshot resultView, sample the pixel
 * under the finger, and advance or flag the step sequence in stepStates. ACTION_UP commits the
 * stroke, wipes all progress after any miss, and once every step is done stores "no8" = 1 and
 * opens Trace8. The outer activity owns strokePaint, which the inner view uses for the stroke.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class Number7 extends Activity {
    TracingView tracingView;
    ImageView resultView;
    Bitmap resultBitmap;
    private ImageView homeButton;
    private Paint strokePaint;
    private ImageView replayButton;
    private ImageView muteButton;
    /**
     * Only records this screen's button state: it starts true on each creation and is not read
     * back from MyService.
     */
    private boolean soundOn = true;


    /**
     * Back finishes this screen and starts Numbers as a new activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,Numbers.class));
        finish();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle params) {
        super.onCreate(params);
        setContentView(R.layout.activity_number7);

        resultView = findViewById(R.id.result);
        RelativeLayout layout = findViewById(R.id.mtile);
        // Added last to mtile, so it draws above children that layout already holds.
        tracingView = new TracingView(this);
        layout.addView(tracingView);
        // Configured at the end of onCreate; the view uses it only in endStroke and onDraw, which
        // run after onCreate returns.
        strokePaint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent ii = new Intent(Number7.this, SelectorPage.class);

                startActivity(ii);
                finish();
            }
        });

        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ii = new Intent(Number7.this, Trace7.class);
                startActivity(ii);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);
        // Each tap stops or starts MyService and swaps the icon, flipping soundOn so the next tap
        // does the opposite.
        muteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(soundOn){
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn=false;

                }else {
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundOn=true;
                }

            }
        });


        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // Opaque green, 30 px wide, the same size as the radius-30 guide circle drawn at the
        // finger.
        strokePaint.setColor(0xFF00FF00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30);

    }
    @SuppressLint("ViewConstructor")
    public class  TracingView extends View {
        int pixelColor;
        int onTrace=0;
        int moveCount=0;
        /**
         * Set to 1 when a stroke begins on a pixel of value 0; checked and cleared at ACTION_UP.
         */
        int startedOffTrace=0;
        int completedCount=0;
        int currentIndex=0;
        /**
         * Set by an off-trace move or an out-of-order region and kept until ACTION_UP, which
         * resets the trace and clears it.
         */
        int errorFlag=0;
        // Each step holds [region index, state]; state 0 pending, 1 current, 2 done. The order
        // checks also read a row by region number, so there is a row for each of the 4 regions.
        int[][]stepStates=new int[4][2];
        /**
         * Each row is [left, right, top, bottom] in pixels, filled by initRegions.
         */
        float[][]regionBounds=new float[4][4];

        public float lastX, lastY;
        private Canvas strokeCanvas; private Bitmap strokeBitmap;
        private Paint bitmapPaint;private Paint guidePaint;
        private Path tracePath;private Path brushPath;
        Context context;

        /**
         * context must be assigned before initRegions reads the display size; initStepStates then
         * fills the region column that resetStepStates leaves alone.
         */
        public TracingView(Context c) {
            super(c);
            context = c;
            tracePath = new Path();bitmapPaint = new Paint(Paint.DITHER_FLAG);
            guidePaint = new Paint();brushPath = new Path();
            guidePaint.setAntiAlias(true);
            // Thin blue outline used only for the circle that follows the finger.
            guidePaint.setColor(0xFF0000FF);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeJoin(Paint.Join.MITER);
            guidePaint.setStrokeWidth(4f);
            initRegions();
            resetStepStates();
            initStepStates();
        }

        /**
         * Maps view coordinates to bitmap coordinates by ratio: a 1080-px-wide view over a 540-px
         * bitmap gives scaleX 0.5, so x = 300 reads column 150.
         */
        @SuppressLint("ObsoleteSdkInt")
        private int pixelAt(ImageView ivDrawing, Bitmap bitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= ivDrawing.getWidth() || y >= ivDrawing.getHeight()) return 0;
            double scaleX = (double) bitmap.getWidth() / ivDrawing.getWidth();
            double scaleY = (double) bitmap.getHeight() / ivDrawing.getHeight();

            int actualX =  ((int) (x * scaleX));
            int actualY =  ((int) (y * scaleY));

            return bitmap.getPixel(actualX, actualY);
        }
        /**
         * Returns the steps to the first one and wipes every committed stroke with CLEAR; it needs
         * strokeCanvas from onSizeChanged and leaves errorFlag and startedOffTrace to the caller.
         */
        public void resetTrace() {resetStepStates();completedCount=0;currentIndex=0;moveCount=0;Paint clearPaint = new Paint();clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));Rect clearRect = new Rect(0, 0, strokeCanvas.getWidth(), strokeCanvas.getHeight());strokeCanvas.drawRect(clearRect, clearPaint);}

        // Returns 50 when the point lies in no region
        public int regionIndex(float x, float y) {for (int i = 0; i < 4; i++) if (x >= regionBounds[i][0] && x < regionBounds[i][1] && y >= regionBounds[i][2] && y < regionBounds[i][3]) return i;return 50;}
        /**
         * Rebuilt on every touch event so pixelAt reads the current rendering of resultView.
         */
        public void captureResult() {resultView.buildDrawingCache();resultBitmap = resultView.getDrawingCache();}
        /**
         * Only a pixel of value 0, fully transparent black, counts as unset.
         */
        public boolean isPixelSet(int pixel) {return pixel != 0;}
        /**
         * Makes step 0 current and steps 1 and 2 pending; the region numbers in column 0 stay as
         * initStepStates set them.
         */
        public void resetStepStates() {stepStates[0][1] = 1;for (int i = 1; i < 3; i++) {stepStates[i][1] = 0;}}
        /**
         * Splits the full display into quadrants at width/2.7 and height/2.12: on 1080x2160 the
         * split is x = 400, y ≈ 1018.9, giving 0 top-left, 1 bottom-left, 2 top-right and 3
         * bottom-right.
         */
        public void initRegions() {DisplayMetrics displaymetrics = new DisplayMetrics();int height = context.getResources().getDisplayMetrics().heightPixels;int width = context.getResources().getDisplayMetrics().widthPixels;regionBounds[0][0] = 0;regionBounds[0][1] = (float) (width/2.7);regionBounds[0][2] = 0;regionBounds[0][3] = (float) (height/2.12);regionBounds[1][0] = 0;regionBounds[1][1] = (float) (width/2.7);regionBounds[1][2] = (float) (height/2.12);regionBounds[1][3] = height;regionBounds[2][0] = (float) (width/2.7);regionBounds[2][1] = width;regionBounds[2][2] = 0;regionBounds[2][3] = (float) (height/2.12);regionBounds[3][0] = (float) (width/2.7);regionBounds[3][1] = width;regionBounds[3][2] = (float) (height/2.12);regionBounds[3][3] = height;}
        /**
         * Regions the stroke must visit, in this order: 0,2,3 (the bar left to right, then down).
         */
        public void initStepStates() {stepStates[0][0] = 0;stepStates[1][0] = 2;stepStates[2][0] = 3;}

        /**
         * Moves under 4 px on both axes are ignored, so jitter adds no path segments.
         */
        private static final float TOUCH_TOLERANCE = 4;
        /**
         * Curves to the midpoint with the last point as control: from (100,100) to (110,100) it
         * draws to (105,100), then moves the guide circle there.
         */
        public void extendStroke(float x, float y) {float dx = Math.abs(x - lastX);float dy = Math.abs(y - lastY);if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {tracePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);lastX = x;lastY = y;brushPath.reset();brushPath.addCircle(lastX, lastY, 30, Path.Direction.CW);}}
        public void startStroke(float x, float y) {tracePath.reset();tracePath.moveTo(x, y);lastX = x;lastY = y;}
        /**
         * Draws the finished path into strokeBitmap so it stays after the live path is cleared.
         */
        public void endStroke() {tracePath.lineTo(lastX, lastY);brushPath.reset();strokeCanvas.drawPath(tracePath, strokePaint);tracePath.reset();}
        /**
         * Layers the committed strokes, then the live stroke, then the guide circle.
         */
        @Override protected void onDraw(Canvas canvas) {super.onDraw(canvas);canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);canvas.drawPath(tracePath, strokePaint);canvas.drawPath(brushPath, guidePaint);}
        /**
         * A new bitmap is made on each size change, so earlier strokes are dropped.
         */
        @Override protected void onSizeChanged(int w, int h, int oldW, int oldH) {super.onSizeChanged(w, h, oldW, oldH);strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);strokeCanvas = new Canvas(strokeBitmap);}
        @SuppressLint("NonConstantResourceId")
        @Override public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();float y = event.getY();
            // Actions matching no case, such as ACTION_CANCEL, only cause a redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);captureResult();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if(!isPixelSet(pixelColor)) {startedOffTrace=1;}
                    if(pixelColor!=0xFFFF1919){moveCount++;}
                    // Example: with step 0 current, a touch in region 2 reads stepStates[2][1] = 0
                    // and flags an error.
                    if (regionIndex(x, y) != stepStates[currentIndex][0] && regionIndex(x, y) != 50 && stepStates[regionIndex(x, y)][1] == 0) {errorFlag = 1;}
                    // When the touched region matches the current step, that step is done and the
                    // next becomes current. At the last step currentIndex stays at 2.
                    if (stepStates[currentIndex][0] == regionIndex(x, y) && stepStates[currentIndex][1] == 1) {stepStates[currentIndex][1] = 2;if (currentIndex < 2) {stepStates[currentIndex + 1][1] = 1;currentIndex++;}}
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);captureResult();
                    pixelColor=pixelAt(resultView,resultBitmap,(int)x,(int)y);isPixelSet(pixelColor);
                    // onTrace drops to 0 on that colour and rises again on any other, so moveCount
                    // counts each entry onto a pixel of another colour.
                    if(pixelColor==0xFFFF1919){onTrace=0;}
                    if (onTrace==0&&pixelColor!=0xFFFF1919){onTrace=1;moveCount++;}
                    // A move over a pixel of value 0 fails the whole stroke at ACTION_UP.
                    if(!isPixelSet(pixelColor)){errorFlag=1;}
                    if (regionIndex(x, y) != stepStates[currentIndex][0] && regionIndex(x, y) != 50 && stepStates[regionIndex(x, y)][1]==0){errorFlag=1;}
                    // Same advance as on ACTION_DOWN, so a single drag can complete several steps
                    // in a row.
                    if (stepStates[currentIndex][0] == regionIndex(x, y) && stepStates[currentIndex][1]==1){stepStates[currentIndex][1]=2;if(currentIndex<2){stepStates[currentIndex + 1][1] = 1;currentIndex++;}}
                    break;
                case MotionEvent.ACTION_UP:
                    // The stroke is committed before the checks, so a reset below also erases it.
                    endStroke();
                    captureResult();
                    pixelColor=pixelAt(resultView,resultBitmap,(int)x,(int)y);
                    // Reset when the stroke started off the trace or ends off it
                    if ((isPixelSet(pixelColor) && startedOffTrace == 1) || !isPixelSet(pixelColor)) {
                        resetTrace();
                        startedOffTrace = 0;  // Reset the startedOffTrace flag
                    }

                    // A flag raised anywhere in the stroke clears all progress, even when the
                    // stroke ended on the trace.
                    if(errorFlag==1){resetTrace();
                        errorFlag=0;}
                    onTrace=0;
                    // This is recounted from stepStates each time. Reaching 3 means every step,
                    // the last included, is done.
                    completedCount=0;
                    // Only the three step rows are counted; row 3 never holds a step.
                    for(int i=0;i<3;i++){
                        if(stepStates[i][1]==2){
                            completedCount++;}
                    }
                    // Example: a drag through regions 0, 2 and 3 marks all three rows 2, giving 3
                    // here.
                    if(completedCount>=3){
                        Intent ii = new Intent(Number7.this, Trace8.class);
                        SharedPreferences prefs = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editors = prefs.edit();
                        editors.putInt("no8", 1);
                        // commit() writes synchronously, so "no8" is stored before Trace8 starts.
                        editors.commit();
                        startActivity(ii);
                        finish();
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which keeps the later MOVE and UP events coming
            // to this view.
            invalidate();
            return true;
        }

    }
}
