/*
 * Runs the letter O tracing screen: the activity loads its layout, adds a tracing view to the
 * mtile container, wires the home, replay and sound buttons, and sets up the green stroke paint
 * the view shares. The inner view keeps finished strokes in an offscreen bitmap. On each down,
 * move and up it reads the pixel under the finger from the resultView image and finds which screen
 * quadrant the finger is in. Those two readings drive a five-step table that must be visited in a
 * fixed quadrant order. A stroke that starts or ends off the coloured trace, or touches a quadrant
 * out of turn, wipes the drawing and restarts the order. Once all five steps are done it stores 1
 * under "p" and opens the next screen.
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

public class O extends Activity {
    private ImageView replayButton, homeButton, muteButton;
    /**
     * Tracks whether MyService is running as far as this screen knows; it starts true, and each
     * mute tap flips it while stopping or starting the service and swapping the icon.
     */
    private boolean soundOn = true;
    LetterOTracingView tracingView;
    ImageView resultView;
    /**
     * Replaced from resultView's drawing cache on each down, move and up event; getPixelColor
     * samples it to tell trace pixels from transparent background.
     */
    Bitmap resultBitmap;
    /**
     * Used by the inner view for both the live stroke and committed strokes; the view is created
     * first, but the paint is fully set before onCreate returns and before any draw can happen.
     */
    private Paint strokePaint;
    /**
     * Lets the default back handling run, then explicitly opens CapitalLetter and finishes, so
     * back leads to CapitalLetter.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(O.this,CapitalLetter.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o);
        resultView = findViewById(R.id.result);

        // The tracing view is added last inside mtile, so it is drawn over the other children
        // there and receives the touches that are checked against resultView.
        RelativeLayout play_layout = findViewById(R.id.mtile);
        tracingView = new LetterOTracingView(this);
        play_layout.addView(tracingView);

        strokePaint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(O.this, SelectorPage.class);
                startActivity(i);
                finish();
            }
        });

        // Replay opens Otrace and finishes this activity, so no tracing progress carries over.
        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(O.this, Otrace.class);
                startActivity(i);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stopping the service shows the unmute icon and starting it shows the mute icon,
                // so the icon offers the opposite of the current state.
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

        // Round joins and caps keep the 30 px strokes free of notches at corners and ends;
        // antialiasing and dithering soften the edges.
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFF00FF00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30);
    }    public class LetterOTracingView extends View {

        /**
         * drawCanvas paints into canvasBitmap, which holds every finished stroke; both are created
         * in onSizeChanged, so endStroke and clearTracing depend on a size change having happened
         * first.
         */
        private Canvas drawCanvas;
        private Bitmap canvasBitmap;
        private Path strokePath;
        private Paint bitmapPaint;
        /**
         * Last accepted finger point; drawSmoothTo moves it only on steps of at least 4 px, and
         * endStroke closes the path there.
         */
        public float lastX, lastY;
        /**
         * ARGB colour under the finger from the latest event, or TRANSPARENT (0) when the point
         * falls outside resultView.
         */
        int pixelColor;
        /**
         * Set to 1 when a move reaches a pixel other than -59111 after being reset; each change
         * from 0 to 1 adds one to strokeCount.
         */
        int strokeOpen = 0;
        int strokeCount = 0;
        /**
         * Set by a down outside the trace and consumed at finger lift, where it forces a wipe even
         * if the stroke ends on the trace.
         */
        int downOffTrace = 0;
        int completedSteps = 0;
        /**
         * Row of the current step; once it reaches 4, the last row, it stays there.
         */
        int stepIndex = 0;
        /**
         * Latched to 1 by any out-of-order or off-trace touch during a stroke; the finger lift
         * wipes the drawing and clears it.
         */
        int wrongStep = 0;
        private Paint circlePaint;
        private Path circlePath;
        Context context;
        // Column 0: expected region; column 1: 0 = pending, 1 = current, 2 = done
        int[][] stepTable = new int[5][2];
        /**
         * Four rectangles stored as {left, right, top, bottom}, with right and bottom exclusive,
         * filled by initRegions.
         */
        float[][] regionBounds = new float[4][4];

        public LetterOTracingView(Context c) {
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
         * Maps view coordinates to bitmap pixels by the ratio of their sizes. For a 1080 px wide
         * view showing a 540 px wide bitmap, scaleX is 0.5 and x = 401 maps to 200. The touch
         * point from the tracing view is used directly as a position inside resultView.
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
         * Makes step 0 current again, zeroes the counters and erases canvasBitmap to full
         * transparency with the CLEAR mode; wrongStep and downOffTrace are reset by the caller
         * instead.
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
         * Checks rectangles in index order 0 to 3 and returns the first that holds the point, or
         * 50 when none does, as for a negative coordinate or one at or past the screen's right or
         * bottom edge.
         */
        public int findRegion(float xf, float yf)
        {
            for(int i = 0; i < 4; i++)
            {
                if((xf >= regionBounds[i][0])&&(xf < regionBounds[i][1])&&(yf >= regionBounds[i][2])&&(yf < regionBounds[i][3]))
                    return(i);
            }
            return(50);
        }

        /**
         * Called on each down, move and up so that each pixel lookup uses resultView's drawing
         * cache.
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
         * Makes step 0 current and all later steps pending; the expected regions in column 0 are
         * left as they are.
         */
        public void resetSteps()
        {
            stepTable[0][1] = 1;
            for(int j = 1; j < 5; j++)
            {
                stepTable[j][1] = 0;
            }
        }

        /**
         * Splits the display, not the view, at width / 3.5 and height / 2.12. On a 1080 x 1920
         * display the split is at x ≈ 308.6 and y ≈ 905.7, making region 0 right-top, 1
         * right-bottom, 2 left-bottom and 3 left-top.
         */
        public void initRegions()
        {
            DisplayMetrics metrics = new DisplayMetrics();
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            regionBounds[3][0] = 0;
            regionBounds[3][1] = (float)(screenWidth / 3.5);
            regionBounds[3][2] = 0;
            regionBounds[3][3] = (float)(screenHeight / 2.12);


            regionBounds[2][0] = 0;
            regionBounds[2][1] = (float)(screenWidth / 3.5);
            regionBounds[2][2] = (float)(screenHeight / 2.12);
            regionBounds[2][3] = screenHeight;

            regionBounds[0][0] = (float)(screenWidth / 3.5);
            regionBounds[0][1] = screenWidth;
            regionBounds[0][2] = 0;
            regionBounds[0][3] = (float)(screenHeight / 2.12);

            regionBounds[1][0] = (float)(screenWidth / 3.5);
            regionBounds[1][1] = screenWidth;
            regionBounds[1][2] = (float)(screenHeight / 2.12);
            regionBounds[1][3] = screenHeight;
        }

        /**
         * Quadrant order the trace must follow: 0, 1, 2, 3 and 0 again, that is right-top,
         * right-bottom, left-bottom, left-top, then right-top.
         */
        public void initSequence()
        {
            stepTable[0][0] = 0;
            stepTable[1][0] = 1;
            stepTable[2][0] = 2;
            stepTable[3][0] = 3;
            stepTable[4][0] = 0;
        }

        /**
         * Adds a quadratic curve with the previous point as control and the midpoint to the new
         * point as end. From (100, 100) to (110, 104), dx is 10, so the curve ends at (105, 102).
         * Moves under 4 px on both axes are dropped. The 30 px ring follows the accepted point.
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
         * Discards any unfinished live path and anchors a new one at the touch-down point.
         */
        public void startStroke(float x,float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }
        /**
         * Adds a final segment to the last accepted point and bakes the path into canvasBitmap so
         * it stays after the live path is reset; the ring is hidden.
         */
        public void endStroke() {
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            drawCanvas.drawPath(strokePath, strokePaint);
            strokePath.reset();
        }

        /**
         * Paints committed strokes first, then the stroke in progress, then the ring, so the ring
         * stays visible above the line.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, strokePaint);
            canvas.drawPath(circlePath, circlePaint);
        }

        /**
         * Each size change replaces the bitmap with a blank one, so committed strokes are lost.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }

        /**
         * Down and move only record errors and advance steps; the wipe or finish is decided at
         * finger lift. Any other action returns without a redraw.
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
                    // A down off the coloured trace is remembered for the check at finger lift.
                    pixelColor = getPixelColor(resultView, resultBitmap, (int)touchX, (int)touchY);
                    if(!isColored(pixelColor))
                        downOffTrace = 1;

                    // A down on any colour but -59111 counts as a stroke.
                    if(pixelColor != -59111)
                        strokeCount++;

                    // Starting anywhere but the current step's quadrant, including the 50 result
                    // for no quadrant, marks the attempt wrong.
                    if(stepTable[stepIndex][0] != findRegion(touchX, touchY))
                        wrongStep = 1;

                    // Also wrong when the finger is in a known quadrant other than the expected
                    // one and the step row with that quadrant's number is still pending; the check
                    // against 50 keeps the index inside the table.
                    if(findRegion(touchX, touchY) != stepTable[stepIndex][0] && findRegion(touchX, touchY) != 50 && stepTable[findRegion(touchX, touchY)][1] == 0)
                        wrongStep = 1;

                    // Touching the expected quadrant while its step is current marks the step done
                    // and makes the next row current. At stepIndex 4 the last row is marked done
                    // and the index stays.
                    if(stepTable[stepIndex][0] == findRegion(touchX, touchY) && stepTable[stepIndex][1] == 1)
                    {
                        stepTable[stepIndex][1] = 2;
                        if(stepIndex < 4)
                        {
                            stepTable[stepIndex+1][1] = 1;
                            stepIndex++;
                        }
                    }
                    break;
                }
                // The same step logic runs for each move sample, so one step can advance per event
                // that lands in the expected quadrant.
                case MotionEvent.ACTION_MOVE:
                    drawSmoothTo(touchX, touchY);
                    captureResultBitmap();
                    pixelColor = getPixelColor(resultView, resultBitmap, (int)touchX, (int)touchY);
                    if(isColored(pixelColor))
                    {
                    }
                    // A -59111 pixel resets strokeOpen; the next pixel of another value sets it
                    // again and adds one to strokeCount.
                    if(pixelColor == -59111)
                    {
                        strokeOpen = 0;
                    }
                    if(strokeOpen == 0 && pixelColor != -59111)
                    {
                        strokeOpen = 1;
                        strokeCount++;
                    }
                    // During a move, crossing onto a transparent pixel marks the attempt wrong.
                    if(!isColored(pixelColor))
                        wrongStep = 1;
                    if(findRegion(touchX, touchY) != stepTable[stepIndex][0] && findRegion(touchX, touchY) != 50 && stepTable[findRegion(touchX, touchY)][1] == 0)
                        wrongStep = 1;

                    if(stepTable[stepIndex][0] == findRegion(touchX, touchY) && stepTable[stepIndex][1] == 1)
                    {
                        stepTable[stepIndex][1] = 2;
                        if(stepIndex < 4)
                        {
                            stepTable[stepIndex+1][1] = 1;
                            stepIndex++;
                        }
                    }

                    break;



                case MotionEvent.ACTION_UP:
                    // The stroke is committed before any wipe, so a wipe also erases the stroke
                    // just finished.
                    endStroke();
                    captureResultBitmap();
                    pixelColor = getPixelColor(resultView, resultBitmap, (int)touchX, (int)touchY);

                    // The test comes down to: the stroke started off the trace or ended off it. A
                    // stroke that starts on transparent and ends on the trace still wipes, and
                    // downOffTrace is reset for the next stroke.
                    if((isColored(pixelColor) && downOffTrace == 1) || !isColored(pixelColor))
                    {
                        clearTracing();
                        downOffTrace = 0;
                    }
                    // A wrong touch anywhere in this stroke erases everything and restarts from
                    // step 0.
                    if(wrongStep == 1)
                    {
                        clearTracing();
                        wrongStep = 0;
                    }
                    strokeOpen = 0;

                    // The count is taken after any wipe, so a wipe leaves it at 0.
                    completedSteps = 0;
                    for(int i = 0; i < 5; i++)
                    {
                        if(stepTable[i][1] == 2)
                        {
                            completedSteps++;
                        }

                    }
                    // All five rows done: stores 1 under "p" in the "access file" preferences with
                    // a synchronous commit, opens Display_congo2 with next set to "p", then
                    // finishes.
                    if(completedSteps == 5)
                    {
                        Intent intent = new Intent(O.this,Display_congo2.class);
                        intent.putExtra("next", "p");
                        SharedPreferences prefs = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("p", 1); // Storing integer
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Actions other than down, move and up return here without a redraw.
                default:
                    return true;
            }
            // Redraws so the live stroke, the ring or a wipe appears.
            invalidate();
            return true;
        }
    }
}
