/*
 * Runs a six-step tracing exercise. A TracingView over the layout draws finger strokes, reads the
 * result image's pixel under each touch point and the display quadrant holding it, and advances
 * through a fixed quadrant order. Any stroke that starts, moves or ends over background, or enters
 * a quadrant whose step is still pending, clears all ink and progress when the finger lifts. Once
 * every step is done at a lift, it sets the puzzle_2 flag in shared preferences and opens
 * Display_congo5. The activity supplies the stroke paint and the home, replay, mute and back
 * controls.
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

public class Number9 extends Activity {
    TracingView tracingView;
    ImageView resultView;
    Bitmap resultBitmap;
    private ImageView homeButton;
    private Paint strokePaint;
    private ImageView replayButton;
    private ImageView muteButton;
    /**
     * Tracks sound state for the mute toggle; it is true at start, so the first tap stops
     * MyService.
     */
    private boolean soundOn = true;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back returns to the numbers list and finishes this screen.
        startActivity(new Intent(this,Numbers.class));
        finish();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle params) {
        super.onCreate(params);
        setContentView(R.layout.activity_number9);

        resultView = findViewById(R.id.result);
        RelativeLayout layout = findViewById(R.id.mtile);
        tracingView = new TracingView(this);
        layout.addView(tracingView);
        strokePaint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent ii = new Intent(Number9.this, SelectorPage.class);

                startActivity(ii);
                finish();
            }
        });

        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replay opens Trace9 and finishes, discarding progress made here.
                Intent ii = new Intent(Number9.this, Trace9.class);
                startActivity(ii);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);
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


        // These settings must be in place before the first stroke is drawn; TracingView reads this
        // outer field directly.
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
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
         * Raised by a touch-down over background and cleared by that same stroke's lift, which
         * always takes the reset branch while it is set.
         */
        int startedOffTrace=0;
        int completedCount=0;
        /**
         * Index of the current step; it stays at 5 after the last step, as advancing stops there.
         */
        int currentIndex=0;
        /**
         * Latches during a stroke; it is checked and cleared only at the lift.
         */
        int errorFlag=0;
        // Each step holds [region index, state]; state 0 pending, 1 current, 2 done
        int[][]stepStates=new int[6][2];
        /**
         * Rows of [left, right, top, bottom] in display pixels, filled by initRegions.
         */
        float[][]regionBounds=new float[4][4];

        public float lastX, lastY;
        private Canvas strokeCanvas; private Bitmap strokeBitmap;
        private Paint bitmapPaint;private Paint guidePaint;
        private Path tracePath;private Path brushPath;
        Context context;

        public TracingView(Context c) {
            super(c);
            context = c;
            tracePath = new Path();bitmapPaint = new Paint(Paint.DITHER_FLAG);
            guidePaint = new Paint();brushPath = new Path();
            guidePaint.setAntiAlias(true);
            guidePaint.setColor(0xFF0000FF);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeJoin(Paint.Join.MITER);
            guidePaint.setStrokeWidth(4f);
            // initRegions uses context, so the assignment above must come first.
            initRegions();
            resetStepStates();
            initStepStates();
        }

        @SuppressLint("ObsoleteSdkInt")
        private int pixelAt(ImageView ivDrawing, Bitmap bitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= ivDrawing.getWidth() || y >= ivDrawing.getHeight()) return 0;
            double scaleX = (double) bitmap.getWidth() / ivDrawing.getWidth();
            double scaleY = (double) bitmap.getHeight() / ivDrawing.getHeight();

            // Truncates toward zero: with a scale of 0.5, x = 301 samples column 150.
            int actualX =  ((int) (x * scaleX));
            int actualY =  ((int) (y * scaleY));

            return bitmap.getPixel(actualX, actualY);
        }
        /**
         * Clears step progress and the whole stroke bitmap, but not errorFlag or startedOffTrace,
         * which the lift handler resets itself.
         */
        public void resetTrace() {resetStepStates();completedCount=0;currentIndex=0;moveCount=0;Paint clearPaint = new Paint();clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));Rect clearRect = new Rect(0, 0, strokeCanvas.getWidth(), strokeCanvas.getHeight());strokeCanvas.drawRect(clearRect, clearPaint);}

        // Returns 50 when the point lies in no region
        public int regionIndex(float x, float y) {for (int i = 0; i < 4; i++) if (x >= regionBounds[i][0] && x < regionBounds[i][1] && y >= regionBounds[i][2] && y < regionBounds[i][3]) return i;return 50;}
        /**
         * The drawing cache is rebuilt on every touch event so each sample reflects the image as
         * currently shown.
         */
        public void captureResult() {resultView.buildDrawingCache();resultBitmap = resultView.getDrawingCache();}
        public boolean isPixelSet(int pixel) {return pixel != 0;}
        /**
         * Only the state column changes; the region column from initStepStates survives resets.
         */
        public void resetStepStates() {stepStates[0][1] = 1;for (int i = 1; i < 6; i++) {stepStates[i][1] = 0;}}
        /**
         * Splits the display at x = width/3.2 and y = height/2.3, numbering quadrants 2 top-left,
         * 1 bottom-left, 3 top-right, 0 bottom-right. For 1080 × 1920 pixels the split lies at x =
         * 337.5, y ≈ 834.8.
         */
        public void initRegions() {DisplayMetrics displaymetrics = new DisplayMetrics();int height = context.getResources().getDisplayMetrics().heightPixels;int width = context.getResources().getDisplayMetrics().widthPixels;regionBounds[2][0] = 0;regionBounds[2][1] = (float) (width/3.2);regionBounds[2][2] = 0;regionBounds[2][3] = (float) (height/2.3);regionBounds[1][0] = 0;regionBounds[1][1] = (float) (width/3.2);regionBounds[1][2] = (float) (height/2.3);regionBounds[1][3] = height;regionBounds[3][0] = (float) (width/3.2);regionBounds[3][1] = width;regionBounds[3][2] = 0;regionBounds[3][3] = (float) (height/2.3);regionBounds[0][0] = (float) (width/3.2);regionBounds[0][1] = width;regionBounds[0][2] = (float) (height/2.3);regionBounds[0][3] = height;}
        /**
         * The required order is bottom-right, bottom-left, top-left, top-right twice, then
         * bottom-left. The two top-right steps are finished by two successive events in that
         * quadrant.
         */
        public void initStepStates() {stepStates[0][0] = 0;stepStates[1][0] = 1;stepStates[2][0] = 2;stepStates[3][0] = 3;stepStates[4][0] = 3;stepStates[5][0] = 1;}

        private static final float TOUCH_TOLERANCE = 4;
        /**
         * Only moves of at least 4 px on some axis extend the curve and move the cursor circle;
         * smaller jitters are dropped.
         */
        public void extendStroke(float x, float y) {float dx = Math.abs(x - lastX);float dy = Math.abs(y - lastY);if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {tracePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);lastX = x;lastY = y;brushPath.reset();brushPath.addCircle(lastX, lastY, 30, Path.Direction.CW);}}
        public void startStroke(float x, float y) {tracePath.reset();tracePath.moveTo(x, y);lastX = x;lastY = y;}
        /**
         * The finished stroke goes into the bitmap before the lift's reset checks, so a failed
         * stroke is drawn and then erased.
         */
        public void endStroke() {tracePath.lineTo(lastX, lastY);brushPath.reset();strokeCanvas.drawPath(tracePath, strokePaint);tracePath.reset();}
        @Override protected void onDraw(Canvas canvas) {super.onDraw(canvas);canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);canvas.drawPath(tracePath, strokePaint);canvas.drawPath(brushPath, guidePaint);}
        /**
         * Each size change starts a blank bitmap; strokeCanvas is only usable after the first
         * call.
         */
        @Override protected void onSizeChanged(int w, int h, int oldW, int oldH) {super.onSizeChanged(w, h, oldW, oldH);strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);strokeCanvas = new Canvas(strokeBitmap);}
        @SuppressLint("NonConstantResourceId")
        @Override public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);captureResult();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    // Touching down on background sets the flag that forces a reset at lift.
                    if(!isPixelSet(pixelColor)) {startedOffTrace=1;}
                    if(pixelColor!=0xFFFF1919){moveCount++;}
                    // A different quadrant counts as an error only when the step whose index
                    // equals its region number is pending. At the start, top-left (region 2) finds
                    // step 2 pending and errs. Later, with step 3 current, bottom-left (region 1)
                    // finds step 1 done and passes.
                    if (regionIndex(x, y) != stepStates[currentIndex][0] && regionIndex(x, y) != 50 && stepStates[regionIndex(x, y)][1] == 0) {errorFlag = 1;}
                    // Landing in the current step's quadrant completes it and, while below index
                    // 5, activates the next step.
                    if (stepStates[currentIndex][0] == regionIndex(x, y) && stepStates[currentIndex][1] == 1) {stepStates[currentIndex][1] = 2;if (currentIndex < 5) {stepStates[currentIndex + 1][1] = 1;currentIndex++;}}
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);captureResult();
                    pixelColor=pixelAt(resultView,resultBitmap,(int)x,(int)y);isPixelSet(pixelColor);
                    if(pixelColor==0xFFFF1919){onTrace=0;}
                    if (onTrace==0&&pixelColor!=0xFFFF1919){onTrace=1;moveCount++;}
                    // Moving over background marks the stroke as failed.
                    if(!isPixelSet(pixelColor)){errorFlag=1;}
                    if (regionIndex(x, y) != stepStates[currentIndex][0] && regionIndex(x, y) != 50 && stepStates[regionIndex(x, y)][1]==0){errorFlag=1;}
                    if (stepStates[currentIndex][0] == regionIndex(x, y) && stepStates[currentIndex][1]==1){stepStates[currentIndex][1]=2;if(currentIndex<5){stepStates[currentIndex + 1][1] = 1;currentIndex++;}}
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    captureResult();
                    // Checks the lift point: ending over background, or having started there,
                    // wipes ink and progress.
                    pixelColor=pixelAt(resultView,resultBitmap,(int)x,(int)y);
                    // Reset when the stroke started off the trace or ends off it
                    if ((isPixelSet(pixelColor) && startedOffTrace == 1) || !isPixelSet(pixelColor)) {
                        resetTrace();
                        startedOffTrace = 0;  // Reset the startedOffTrace flag
                    }

                    if(errorFlag==1){resetTrace();
                        errorFlag=0;}
                    onTrace=0;
                    completedCount=0;
                    // Counts finished steps afresh on every lift.
                    for(int i=0;i<6;i++){
                        if(stepStates[i][1]==2){
                            completedCount++;}
                    }
                    // Six done: writes puzzle_2 = 1 to the access file preferences synchronously,
                    // then opens Display_congo5 and closes.
                    if(completedCount>=6){
                        Intent ii = new Intent(Number9.this, Display_congo5.class);
                        SharedPreferences prefs = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editors = prefs.edit();
                        editors.putInt("puzzle_2", 1);
                        editors.commit();
                        startActivity(ii);
                        finish();
                    }
                    break;
            }
            invalidate();
            return true;
        }

    }
}
