/*
 * Runs the letter P tracing screen: the activity loads its layout, adds a tracing view to mtile,
 * wires the home, replay and sound buttons, and configures the green stroke paint the view uses.
 * The inner view keeps finished strokes in an offscreen bitmap. On each down, move and up it
 * samples the resultView pixel under the finger and the screen quadrant it lies in. These readings
 * move an eleven-step table forward through a fixed quadrant order that revisits quadrants several
 * times. Going off the trace or into a quadrant out of turn wipes the drawing at finger lift. Once
 * all eleven steps are done it stores 1 under "q" and opens the next screen.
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

public class P extends Activity {
    private ImageView replayButton, homeButton, muteButton;
    /**
     * Reflects whether this screen last started or stopped MyService; it begins true, and each
     * mute tap toggles it together with the service and the icon.
     */
    private boolean soundOn = true;
    LetterPTracingView tracingView;
    ImageView resultView;
    /**
     * Refilled from resultView's drawing cache on each down, move and up; the pixel under the
     * finger is read from it.
     */
    Bitmap resultBitmap;
    /**
     * Used by the inner view for both live and committed strokes; it is set up later in onCreate,
     * but before any draw can run.
     */
    private Paint strokePaint;
    /**
     * After the default back handling, CapitalLetter is opened explicitly and this screen
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(P.this,CapitalLetter.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p);
        resultView = findViewById(R.id.result);

        // Added as the last child of mtile, the tracing view draws over the other children there
        // and takes the touches that are checked against resultView.
        RelativeLayout play_layout = findViewById(R.id.mtile);
        tracingView = new LetterPTracingView(this);
        play_layout.addView(tracingView);

        strokePaint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(P.this, SelectorPage.class);
                startActivity(i);
                finish();
            }
        });

        // Replay opens Ptrace and finishes here, discarding any progress.
        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(P.this, Ptrace.class);
                startActivity(i);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The icon shown is the action a tap would take next: unmute once the service is
                // stopped, mute once it is started.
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

        // A 30 px round-capped, round-joined green line, antialiased and dithered.
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFF00FF00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30);
    }
    public class LetterPTracingView extends View {

        /**
         * Backed by canvasBitmap, which collects finished strokes; both are made in onSizeChanged,
         * which must run before endStroke or clearTracing can draw.
         */
        private Canvas drawCanvas;
        private Bitmap canvasBitmap;
        private Path strokePath;
        private Paint bitmapPaint;
        /**
         * Last point accepted by drawSmoothTo, which skips steps under 4 px; endStroke ends the
         * path here.
         */
        public float lastX, lastY;
        /**
         * Pixel under the finger from the latest event, TRANSPARENT (0) when the point lies
         * outside resultView.
         */
        int pixelColor;
        /**
         * Reset by a -59111 pixel and set by the next other pixel, each setting adding one to
         * strokeCount.
         */
        int strokeOpen = 0;
        int strokeCount = 0;
        /**
         * Marks a stroke that started off the trace; finger lift wipes because of it and then
         * resets it.
         */
        int downOffTrace = 0;
        int completedSteps = 0;
        /**
         * Row of the current step; it stops at 10, the last row.
         */
        int stepIndex = 0;
        /**
         * Set by any off-trace or out-of-turn touch; finger lift wipes and clears it.
         */
        int wrongStep = 0;
        private Paint circlePaint;
        private Path circlePath;
        Context context;
        // Column 0: expected region; column 1: 0 = pending, 1 = current, 2 = done
        int[][] stepTable = new int[11][2];
        /**
         * Nine rows, but initRegions fills only rows 0 to 3. Rows 4 to 8 stay all zero, so their
         * range [0, 0) holds no point and findRegion returns only 0 to 3 or 50.
         */
        float[][] regionBounds = new float[9][4];

        public LetterPTracingView(Context c) {
            super(c);
            context = c;

            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            circlePaint = new Paint();
            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);

            initRegions();
            resetSteps();
            initSequence();

        }
        /**
         * Turns a view position into a bitmap pixel using the size ratios. With a 720 px high view
         * and a 1440 px high bitmap, scaleY is 2, so y = 300 reads row 600. The tracing view's
         * touch point is used as a resultView position.
         */
        private int getPixelColor(ImageView view, Bitmap bitmap, int x, int y)
        {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) return Color.TRANSPARENT;
            double viewWidth  = view.getWidth();
            double viewHeight = view.getHeight();
            double imageWidth  = bitmap.getWidth();
            double imageHeight = bitmap.getHeight();

            double scaleX = imageWidth / viewWidth;
            double scaleY = imageHeight / viewHeight;

            int mapX = (int) (x * scaleX);
            int mapY = (int) (y * scaleY);
            return bitmap.getPixel(mapX, mapY);
        }

        /**
         * Returns to step 0, zeroes counters and makes canvasBitmap fully transparent with the
         * CLEAR mode; the caller resets wrongStep and downOffTrace.
         */
        public void clearTracing()
        {
            resetSteps();
            completedSteps = 0;
            stepIndex = 0;
            strokeCount = 0;

            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect clearRect = new Rect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());

            drawCanvas.drawRect(clearRect, clearPaint);
        }

        /**
         * Returns the lowest-numbered rectangle holding the point, or 50 when none does, such as
         * past the display's right or bottom edge.
         */
        public int findRegion(float xf, float yf)
        {
            for(int i = 0; i < 9; i++)
            {
                if((xf >= regionBounds[i][0])&&(xf < regionBounds[i][1])&&(yf >= regionBounds[i][2])&&(yf < regionBounds[i][3]))
                    return(i);
            }
            return(50);
        }

        /**
         * Run before each pixel lookup so that the lookup reads resultView's drawing cache.
         */
        public void captureResultBitmap()
        {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        public boolean isColored(int pixel)
        {
            return (pixel != Color.TRANSPARENT);
        }

        /**
         * Step 0 becomes current and steps 1 to 10 pending; the expected quadrants are not
         * touched.
         */
        public void resetSteps()
        {
            stepTable[0][1] = 1;
            for(int j = 1; j < 11; j++)
            {
                stepTable[j][1] = 0;
            }
        }

        /**
         * Cuts the display at width / 3.1 and height / 2.12. On a 1080 x 1920 display that is x ≈
         * 348.4 and y ≈ 905.7, giving region 0 left-top, 1 left-bottom, 2 right-top and 3
         * right-bottom.
         */
        public void initRegions()
        {
            DisplayMetrics metrics = new DisplayMetrics();
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            regionBounds[0][0] = 0;
            regionBounds[0][1] = (float)(screenWidth / 3.1);
            regionBounds[0][2] = 0;
            regionBounds[0][3] = (float)(screenHeight / 2.12);


            regionBounds[1][0] = 0;
            regionBounds[1][1] = (float)(screenWidth / 3.1);
            regionBounds[1][2] = (float)(screenHeight / 2.12);
            regionBounds[1][3] = screenHeight;

            regionBounds[2][0] = (float)(screenWidth / 3.1);
            regionBounds[2][1] = screenWidth;
            regionBounds[2][2] = 0;
            regionBounds[2][3] = (float)(screenHeight / 2.12);

            regionBounds[3][0] = (float)(screenWidth / 3.1);
            regionBounds[3][1] = screenWidth;
            regionBounds[3][2] = (float)(screenHeight / 2.12);
            regionBounds[3][3] = screenHeight;
        }

        /**
         * Each row needs its own event in its quadrant: left-top twice, left-bottom twice,
         * left-top twice, right-top three times, right-bottom, then left-bottom. A down in
         * left-top completes step 0, and the next event there completes step 1.
         */
        public void initSequence()
        {
            stepTable[0][0] = 0;
            stepTable[1][0] = 0;
            stepTable[2][0] = 1;
            stepTable[3][0] = 1;
            stepTable[4][0] = 0;
            stepTable[5][0] = 0;
            stepTable[6][0] = 2;
            stepTable[7][0] = 2;
            stepTable[8][0] = 2;
            stepTable[9][0] = 3;
            stepTable[10][0] = 1;
        }

        /**
         * Extends the path with a quadratic curve ending halfway to the new point. From (200, 50)
         * to (200, 58), dy is 8, so the curve ends at (200, 54); smaller jitter is ignored. The
         * ring moves to the accepted point.
         */
        public void drawSmoothTo(float xf, float yf) {
            final float TOUCH_TOLERANCE = 4;
            float dx = Math.abs(xf - lastX);
            float dy = Math.abs(yf - lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                strokePath.quadTo(lastX, lastY, (xf + lastX) / 2, (yf + lastY) / 2);
                lastX = xf;
                lastY = yf;
                circlePath.reset();
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }
        /**
         * Starts a fresh live path at the touch-down point, dropping any leftover.
         */
        public void startStroke(float x,float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }
        /**
         * Draws the finished path into canvasBitmap so it stays after the live path is reset, and
         * removes the ring.
         */
        public void endStroke() {
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            drawCanvas.drawPath(strokePath, strokePaint);
            strokePath.reset();
        }

        /**
         * Layers the committed bitmap, then the live stroke, then the ring on top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, strokePaint);
            canvas.drawPath(circlePath, circlePaint);
        }

        /**
         * A size change swaps in a blank bitmap, dropping committed strokes.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }

        /**
         * Down and move record mistakes and move the steps forward; finger lift decides whether to
         * wipe or finish. Other actions return before the redraw.
         */
        @Override
        public boolean onTouchEvent(MotionEvent touchEvent) {
            float touchX = touchEvent.getX();
            float touchY = touchEvent.getY();
            switch (touchEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    startStroke(touchX, touchY);
                    captureResultBitmap();
                    // Remembers a start off the trace for the finger-lift check.
                    pixelColor = getPixelColor(resultView, resultBitmap, (int)touchX, (int)touchY);
                    if(!isColored(pixelColor))
                        downOffTrace = 1;

                    // Counts the down as a stroke unless it lands on -59111.
                    if(pixelColor != -59111)
                        strokeCount++;

                    // A start outside the current step's quadrant, including the 50 result for no
                    // quadrant, is wrong.
                    if(stepTable[stepIndex][0] != findRegion(touchX, touchY))
                        wrongStep = 1;

                    // Also wrong when the finger is in a known quadrant other than the expected
                    // one and the step row with that quadrant's number is pending. At step 6,
                    // expecting 2, a move into quadrant 1 is not flagged here because row 1 is
                    // already done.
                    if(findRegion(touchX, touchY) != stepTable[stepIndex][0] && findRegion(touchX, touchY) != 50 && stepTable[findRegion(touchX, touchY)][1] == 0)
                        wrongStep = 1;

                    // A current step touched in its quadrant is marked done and the next row
                    // becomes current; at row 10 the index stays.
                    if(stepTable[stepIndex][0] == findRegion(touchX, touchY) && stepTable[stepIndex][1] == 1)
                    {
                        stepTable[stepIndex][1] = 2;
                        if(stepIndex < 10)
                        {
                            stepTable[stepIndex+1][1] = 1;
                            stepIndex++;
                        }
                    }
                    break;
                }
                // Move samples run the same step logic, so a finger held in one quadrant can
                // complete the repeated steps for it on successive events.
                case MotionEvent.ACTION_MOVE:
                    drawSmoothTo(touchX, touchY);
                    captureResultBitmap();
                    pixelColor = getPixelColor(resultView, resultBitmap, (int)touchX, (int)touchY);
                    if(isColored(pixelColor))
                    {
                    }
                    // -59111 resets strokeOpen; the next other pixel sets it and adds to
                    // strokeCount.
                    if(pixelColor == -59111)
                    {
                        strokeOpen = 0;
                    }
                    if(strokeOpen == 0 && pixelColor != -59111)
                    {
                        strokeOpen = 1;
                        strokeCount++;
                    }
                    // Any transparent pixel during a move marks the attempt wrong.
                    if(!isColored(pixelColor))
                        wrongStep = 1;
                    if(findRegion(touchX, touchY) != stepTable[stepIndex][0] && findRegion(touchX, touchY) != 50 && stepTable[findRegion(touchX, touchY)][1] == 0)
                        wrongStep = 1;

                    if(stepTable[stepIndex][0] == findRegion(touchX, touchY) && stepTable[stepIndex][1] == 1)
                    {
                        stepTable[stepIndex][1] = 2;
                        if(stepIndex < 10)
                        {
                            stepTable[stepIndex+1][1] = 1;
                            stepIndex++;
                        }
                    }

                    break;



                case MotionEvent.ACTION_UP:
                    // The stroke is committed first, so a wipe below also removes it.
                    endStroke();
                    captureResultBitmap();
                    pixelColor = getPixelColor(resultView, resultBitmap, (int)touchX, (int)touchY);

                    // Wipes when the stroke began off the trace or ends off it; downOffTrace is
                    // then ready for the next stroke.
                    if((isColored(pixelColor) && downOffTrace == 1) || !isColored(pixelColor))
                    {
                        clearTracing();
                        downOffTrace = 0;
                    }
                    // A wrong touch during the stroke sends the trace back to step 0 with a blank
                    // canvas.
                    if(wrongStep == 1)
                    {
                        clearTracing();
                        wrongStep = 0;
                    }
                    strokeOpen = 0;

                    // Counting after any wipe means a wiped attempt counts 0.
                    completedSteps = 0;
                    for(int i = 0; i < 11; i++)
                    {
                        if(stepTable[i][1] == 2)
                        {
                            completedSteps++;
                        }

                    }
                    // All eleven rows done: stores 1 under "q" in "access file" with a synchronous
                    // commit, opens Display_congo4 with next set to "q", then finishes.
                    if(completedSteps == 11)
                    {
                        Intent intent = new Intent(P.this,Display_congo4.class);
                        intent.putExtra("next", "q");
                        SharedPreferences prefs = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("q", 1); // Storing integer
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Any action other than down, move or up skips the redraw.
                default:
                    return true;
            }
            // Redraws to show the live stroke, the ring or the wipe.
            invalidate();
            return true;
        }
    }
}
