/*
 * Runs one letter-tracing screen: a transparent DrawingView is laid over the letter image and
 * records the child's finger strokes. It checks each touch against the rendered pixels of
 * resultView and against four screen regions. Touch events flow through startStroke, extendStroke
 * and endStroke for drawing, while a stage table names the region that must be touched next, and
 * stages complete in order, one per matching touch event. Starting outside the expected region,
 * entering a locked region or touching a zero pixel clears the trace and restarts at stage 0. Nine
 * completed stages save a preference flag and open display_congo.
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

public class M extends Activity {
    DrawingView drawView;
    /**
     * Green, round-capped 30 px stroke paint, configured at the end of onCreate; DrawingView uses
     * it both for the live stroke in onDraw and for committing strokes in endStroke.
     */
    private Paint paint;
    ImageView resultView;
    /**
     * Latest snapshot of resultView as rendered, replaced by refreshResultBitmap on every handled
     * touch event before a pixel is sampled.
     */
    Bitmap resultBitmap;
    private ImageView homeButton,  muteButton, replayButton;
    /**
     * Starts true, so the first tap on the mute button stops MyService and shows the unmute icon.
     */
    private boolean musicOn = true;
    /**
     * Besides the default back handling, opens CapitalLetter and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(M.this, CapitalLetter.class));
        finish();
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m);
        // resultView is looked up before the DrawingView exists because its touch handler samples
        // resultView; the overlay is added last so it sits above the layout's other children and
        // gets the touches first.
        resultView = findViewById(R.id.result);
        RelativeLayout linearLayout = findViewById(R.id.mtile);
        drawView = new DrawingView(this);
        linearLayout.addView(drawView);
        // Created here but configured only at the end of onCreate; nothing draws with it until the
        // view is laid out after onCreate returns.
        paint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(M.this, SelectorPage.class);
                startActivity(i1);
                finish();
            }
        });


        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay opens Mtrace and finishes this screen, so tracing progress held in
                // drawView is lost.
                Intent i1 = new Intent(M.this, Mtrace.class);
                startActivity(i1);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicOn) {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    musicOn = false;
                } else {
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    musicOn = true;
                }

            }
        });

        // The same Paint draws the live line and commits it to the bitmap, so a change here alters
        // both the moving and the saved stroke.
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(30);
    }


    /**
     * Overlay that both paints the strokes and applies the tracing rules; all progress lives in
     * the fields of this instance.
     */
    public class DrawingView extends View {

        //drawing path
        private Path strokePath, cursorPath;
        //drawing and canvas paint
        private Paint bitmapPaint, strokePaint;
        //canvas
        private Canvas canvas;
        //canvas bitmap
        private Bitmap canvasBitmap;
        /**
         * hitFlag and hitCount count entries onto pixels other than -59111, missFlag marks a
         * stroke that began on a zero pixel, resetFlag marks a stroke that must clear the trace on
         * lift, currentIndex is the stage now expected, and pixelColor is the last value sampled.
         */
        int hitFlag = 0, hitCount = 0, missFlag = 0, completedCount = 0, currentIndex = 0, resetFlag = 0, pixelColor;
        // per stage: [0] = region the stage lies in, [1] = state (0 locked, 1 active, 2 done)
        int stageStates[][] = new int[10][2];
        // per region: left, right, top, bottom
        float regions[][] = new float[4][4];
        Context context;


        //setup drawing
        public DrawingView(Context context1) {
            super(context1);
            context = context1;
            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            cursorPath = new Path();

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

            initRegions();
            resetStates();
            initStageTypes();
        }

        /**
         * Touch coordinates of this view are used directly as coordinates in imageView, so both
         * must share an origin. Example: bitmap 540 wide, view 1080 wide gives a ratio of 0.5, so
         * touch x 300 reads bitmap x 150.
         */
        private int pixelAt(ImageView imageView, Bitmap bitmap, int grayPixelX, int grayPixelY) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (grayPixelX < 0 || grayPixelY < 0 || grayPixelX >= imageView.getWidth() || grayPixelY >= imageView.getHeight()) return 0;
            double ratioWidth = (double) bitmap.getWidth() / (double) imageView.getWidth();
            double ratioHeight = (double) bitmap.getHeight() / (double) imageView.getHeight();
            // Casting truncates the scaled point: with a ratio of 0.5, x 299 gives 149.5 and reads
            // column 149.
            int origX = (int) (grayPixelX * ratioWidth);
            int origY = (int) (grayPixelY * ratioHeight);
            return bitmap.getPixel(origX, origY);
        }

        //size assigned to view
        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // A fresh bitmap on each size change drops any committed strokes; it has to exist
            // before endStroke or clearTrace draw into canvas.
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(canvasBitmap);
        }

        /**
         * Restarts progress at stage 0 and wipes committed strokes; the region each stage needs,
         * in stageStates[i][0], is kept because resetStates touches only the state column.
         */
        public void clearTrace() {
            resetStates();
            completedCount = 0;
            currentIndex = 0;
            hitCount = 0;
            Paint p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // CLEAR mode zeroes every pixel the rect covers, leaving the whole overlay transparent
            // again.
            Rect r = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(r, p);
        }

        // returns 50 when the point lies in no region
        public int regionAt(float xPoint, float yPoint) {
            //iterate through regions checking which one fits the point
            for (int rCount = 0; rCount < 4; rCount++) {
                // Bounds are half-open, with left and top inclusive, so a point on a shared edge
                // falls in just one region; the first match in index order is returned.
                if (xPoint >= regions[rCount][0]
                        && xPoint < regions[rCount][1]
                        && yPoint >= regions[rCount][2]
                        && yPoint < regions[rCount][3]) {
                    return rCount;
                }
            }
            return 50;
        }

        public void refreshResultBitmap() {
            // The drawing cache is the image view as rendered, so getPixel reads what the child
            // sees on screen rather than the source drawable; it is requested again before each
            // sample.
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        public boolean isColored(int color) {
            // Any non-zero ARGB value counts as drawing; 0, fully transparent, is also what
            // pixelAt returns off the view, so such touches count as misses.
            if (color != 0) {
                return true;
            }

            return false;
        }

        //draw view
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Layers from bottom to top: committed strokes, the stroke in progress, then the blue
            // cursor ring, which therefore stays visible over the line.
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, paint);
            canvas.drawPath(cursorPath, strokePaint);
        }

        /**
         * Makes stage 0 the only active stage, so a restarted trace accepts just the first stage's
         * region.
         */
        public void resetStates() {
            stageStates[0][1] = 1;
            for (int i = 1; i < 10; i++) {
                stageStates[i][1] = 0;
            }

        }

        /**
         * Splits the screen at x = width / 3.5 and y = height / 2.12 into region 0 top left, 1
         * bottom left, 2 top right and 3 bottom right. Example: a 1920 by 1080 display puts the
         * split at x 548.57 and y 509.43. The bounds come from the display size, not from this
         * view's size.
         */
        public void initRegions() {

            DisplayMetrics metrics1 = new DisplayMetrics();
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            regions[0][0] = 0;
            regions[0][1] = (float) (screenWidth / 3.5);
            regions[0][2] = 0;
            regions[0][3] = (float) (screenHeight / 2.12);

            regions[1][0] = 0;
            regions[1][1] = (float) (screenWidth / 3.5);
            regions[1][2] = (float) (screenHeight / 2.12);
            regions[1][3] = screenHeight;

            regions[2][0] = (float) (screenWidth / 3.5);
            regions[2][1] = screenWidth;
            regions[2][2] = 0;
            regions[2][3] = (float) (screenHeight / 2.12);

            regions[3][0] = (float) (screenWidth / 3.5);
            regions[3][1] = screenWidth;
            regions[3][2] = (float) (screenHeight / 2.12);
            regions[3][3] = screenHeight;


        }

        /**
         * Sets the region each stage must be touched in, giving the route 0, 0, 1, 1, 0, 3, 3, 2,
         * 3, 3 for stages 0 to 9.
         */
        public void initStageTypes() {
            stageStates[0][0] = 0;
            stageStates[1][0] = 0;
            stageStates[2][0] = 1;
            stageStates[3][0] = 1;
            stageStates[4][0] = 0;
            stageStates[5][0] = 3;
            stageStates[6][0] = 3;
            stageStates[7][0] = 2;
            stageStates[8][0] = 3;
            stageStates[9][0] = 3;

        }


        /**
         * Last point accepted into the stroke; startStroke seeds it and extendStroke moves it only
         * past the 4 px threshold.
         */
        public float lastX, lastY;

        /**
         * Moves under 4 px on both axes are ignored; an accepted move adds a quadratic curve with
         * the previous point as control, ending at the midpoint. Example: last (100,100) and touch
         * (110,104) curve to (105,102); touch (102,103) is skipped and lastX stays 100.
         */
        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                cursorPath.reset();
                // The radius-30 cursor ring is rebuilt at each accepted point, so it can trail the
                // finger by up to 4 px.
                cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }


        }

        // starts a new stroke path at the touch point
        public void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;

        }

        public void endStroke() {


            // The closing line covers the last half segment the midpoint curves leave out; the
            // path is then drawn into canvasBitmap to persist and reset so onDraw does not paint
            // it twice.
            strokePath.lineTo(lastX, lastY);
            cursorPath.reset();
            canvas.drawPath(strokePath, paint);
            //draw bitmap
            strokePath.reset();
        }

        //respond to touch interaction
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            //detect user touch
            float touchX = event.getX();
            float touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startStroke(touchX, touchY);
                    refreshResultBitmap();
                    // A stroke that begins on a zero pixel sets missFlag, and the lift then clears
                    // the trace whatever happens in between.
                    if (!isColored(pixelColor = pixelAt(resultView, resultBitmap, (int) touchX, (int) touchY))) {
                        missFlag = 1;
                    }
                    // Pressing down on any value other than -59111 adds one hit, whatever hitFlag
                    // holds.
                    if (pixelColor != -59111) {
                        hitCount++;
                    }
                    // Starting outside the current stage's region flags a reset, so every stroke
                    // has to begin where the expected stage lies.
                    if (stageStates[currentIndex][0] != regionAt(touchX, touchY))
                        resetFlag = 1;

                    // The region number is used as a stage index here: touching region r while
                    // stage r is still locked flags a reset.
                    if (regionAt(touchX, touchY) != stageStates[currentIndex][0]) {
                        if (regionAt(touchX, touchY) != 50 && stageStates[regionAt(touchX, touchY)][1] == 0) {
                            resetFlag = 1;
                        }
                    }
                    // A matching touch completes one stage per event, so stages sharing a region
                    // need one event each. Example: down in region 0 completes stage 0 and
                    // activates stage 1; the next move still in region 0 completes stage 1 and
                    // activates stage 2, which waits for region 1.
                    if (stageStates[currentIndex][0] == regionAt(touchX, touchY)) {
                        if (stageStates[currentIndex][1] == 1) {
                            stageStates[currentIndex][1] = 2;
                            // Advancing stops at index 8: stage 8 is marked done but stage 9 is
                            // never activated, so at most 9 stages reach state 2, which is exactly
                            // the threshold checked on lift.
                            if (currentIndex < 8) {
                                stageStates[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(touchX, touchY);
                    refreshResultBitmap();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) touchX, (int) touchY);
                    isColored(pixelColor);
                    // hitFlag rearms when -59111 is read and the next other value counts one hit,
                    // so hitCount rises once per entry rather than once per event.
                    if (pixelColor == -59111) {
                        hitFlag = 0;
                    }
                    if (hitFlag == 0 && pixelColor != -59111) {
                        hitFlag = 1;
                        hitCount++;
                    }
                    // Any zero pixel during the drag, including a point off the view, marks the
                    // stroke for clearing on lift.
                    if (!isColored(pixelColor)) {
                        resetFlag = 1;
                    }
                    if (regionAt(touchX, touchY) != stageStates[currentIndex][0]) {
                        if (regionAt(touchX, touchY) != 50 && stageStates[regionAt(touchX, touchY)][1] == 0) {
                            resetFlag = 1;
                        }
                    }

                    if (stageStates[currentIndex][0] == regionAt(touchX, touchY)) {
                        if (stageStates[currentIndex][1] == 1) {
                            stageStates[currentIndex][1] = 2;
                            if (currentIndex < 8) {
                                stageStates[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    endStroke();
                    refreshResultBitmap();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) touchX, (int) touchY);
                    // Clears when the lift point is a zero pixel or the stroke began on one; this
                    // is the only place missFlag returns to 0.
                    if ((isColored(pixelColor) && missFlag == 1) || !isColored(pixelColor)) {
                        clearTrace();
                        missFlag = 0;
                    }
                    // Applies the region and drag failures gathered during the stroke; both clears
                    // can run on one lift with the same result.
                    if (resetFlag == 1) {
                        clearTrace();
                        resetFlag = 0;
                    }
                    hitFlag = 0;


                    // Completion is recounted from the state table on each lift, after any clear,
                    // so a failed stroke cannot finish the letter.
                    completedCount = 0;
                    for (int sCount = 0; sCount < 10; sCount++) {
                        if (stageStates[sCount][1] == 2) {
                            completedCount++;
                        }
                    }

                    // Nine done stages (0 to 8) store "n" = 1 in the "access file" preferences,
                    // pass next "n" to display_congo and close this screen; commit writes
                    // synchronously, before the new screen starts.
                    if (completedCount >= 9) {
                        final Intent i = new Intent(M.this, display_congo.class);

                        i.putExtra("next", "n");

                        SharedPreferences preferences = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("n", 1);
                        edit.commit();
                        startActivity(i);
                        finish();
                    }
                    break;
                // Other actions return without redrawing or changing state.
                default:
                    return true;
            }
            invalidate(); //redraw
            return true;
        }

    }
}
