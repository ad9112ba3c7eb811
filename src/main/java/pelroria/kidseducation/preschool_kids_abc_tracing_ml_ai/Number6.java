/*
 * Lets a child trace a digit with a finger over an outline image and checks the trace as it is
 * drawn. The inner DrawView reads the colour of resultView's image under each touch point and
 * splits the screen into four regions. The finger must visit those regions in a fixed nine-step
 * order while staying on coloured pixels. Finished strokes are painted onto an off-screen bitmap,
 * and any mistake wipes it and restarts the sequence when the finger lifts. Finishing all nine
 * steps stores an unlock flag in shared preferences and opens Trace7, while the buttons leave the
 * screen or toggle the music service.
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

public class Number6 extends Activity
{

    private ImageView homeButton, rewatchButton, muteButton;
    DrawView drawView;
    private Paint paint;
    /**
     * Tracks whether MyService was last started or stopped here; it starts true, so the first tap
     * on the mute button stops the service.
     */
    private boolean soundOn = true;
    ImageView resultView;
    /**
     * Snapshot of resultView's drawing cache, replaced on every handled touch event before a pixel
     * is sampled from it.
     */
    Bitmap resultBitmap;
    @Override
    public void onBackPressed() {

        // After the default back handling, opens the numbers list and finishes this activity.
        super.onBackPressed();
        Intent in = new Intent(Number6.this, Numbers.class);
        startActivity(in);
        finish();

    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number6);

        resultView = findViewById(R.id.result);
        RelativeLayout rl = findViewById(R.id.mtile);

        drawView = new DrawView(this);
        rl.addView(drawView);
        // This outer paint is used by DrawView for both the live stroke and the committed strokes;
        // it is configured at the end of onCreate.
        paint = new Paint();

        homeButton= findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent in=new Intent(Number6.this,SelectorPage.class);
                startActivity(in);

                finish();
            }
        });

        rewatchButton= findViewById(R.id.re_watch);
        rewatchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent in=new Intent(Number6.this,Trace6.class);
                startActivity(in);

                finish();
            }
        });

        muteButton= findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap flips the service, the button icon and soundOn together, so all three
                // stay in step.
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
        // A thick, rounded green stroke, so the child's trace can cover the outline it follows.
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(30);
    }
    public class DrawView extends View {
        private Paint bitmapPaint;
        int pixelColor;
        private Bitmap bitmap;
        private Canvas canvas;
        private Paint strokePaint;
        private Path drawPath;
        private Path cursorPath;
        public float lastX;
        public float lastY;

        /**
         * Flags and counters are ints used as booleans or tallies; clearCanvas and the lift-off
         * handler reset them between attempts.
         */
        int strokeActive = 0;
        int strokeCount = 0;
        int startedOutside = 0;
        int completedCount = 0;
        int currentIndex = 0;
        int resetFlag = 0;

        /**
         * One row per step: column 0 is the region the step needs, and column 1 is its status (0
         * pending, 1 current, 2 done).
         */
        int[][] stepState = new int[9][2];
        /**
         * One row per region: left, right, top, bottom, with the left and top edges inclusive and
         * the right and bottom edges exclusive.
         */
        float[][] regionBounds = new float[4][4];

        Context context;
        public DrawView(Context c)
        {
            super(c);
            context = c;
            drawPath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            cursorPath = new Path();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(0xFF0000FF);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);
            setupRegions();
            resetSteps();
            setupStepOrder();
        }

        private int pixelAt(ImageView img, Bitmap srcBmp, int x, int y)
        {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight()) return Color.TRANSPARENT;
            // Maps view coordinates onto the bitmap's pixel grid; with a 1000-pixel-wide view and
            // a 500-pixel-wide bitmap, x = 400 samples bitmap column 200.
            int realX = (int) ((double) x * ((double) srcBmp.getWidth() /
                    (double) img.getWidth()));
            int realY = (int) ((double) y * ((double) srcBmp.getHeight() /
                    (double) img.getHeight()));
            return srcBmp.getPixel(realX, realY);
        }

        public void clearCanvas()
        {
            // Restarts the step sequence and erases every committed stroke; canvas exists only
            // after onSizeChanged has run.
            resetSteps();
            currentIndex = 0;
            strokeCount = 0;
            completedCount = 0;
            Paint erasePaint = new Paint();
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect fullRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(fullRect, erasePaint);
        }

        // Returns 50 when the point lies in none of the four regions
        public int regionAt(float x, float y)
        {
            // The regions share edges but never overlap, so a point matches at most one and the
            // first match is the only one.
            for (int i = 0; i < 4; i++) {
                if (x >= regionBounds[i][0] && x < regionBounds[i][1] &&
                        y >= regionBounds[i][2] && y < regionBounds[i][3])
                {
                    return i;
                }
            }
            return 50;
        }

        public void refreshBitmap()
        {
            // Rebuilds the cached rendering of the outline image, so later samples read what is
            // currently shown.
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        public boolean isColored(int c) {
            // Only the exact value Color.TRANSPARENT (0) counts as background; any other pixel
            // value counts as part of the outline.
            return c != Color.TRANSPARENT;
        }

        public void resetSteps() {
            // Step 0 becomes the current step and every later step goes back to pending.
            stepState[0][1] = 1;
            for (int i = 1; i < 9; i++) {
                stepState[i][1] = 0;
            }
        }

        public void setupRegions()
        {
            DisplayMetrics metrics = new DisplayMetrics();
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // The split points come from the display size, not this view's size; on a 1080x1920
            // display t is about 327.3 and t2 about 905.7. Region 0 is top-left, 1 bottom-left, 2
            // top-right and 3 bottom-right.
            float t = (float) (((double) width) / 3.3d);
            float t2 = (float) (((double) height) / 2.12d);
            regionBounds[0][0] = 0.0f;
            regionBounds[0][1] = t;
            regionBounds[0][2] = 0.0f;
            regionBounds[0][3] = t2;
            regionBounds[1][0] = 0.0f;
            regionBounds[1][1] = t;
            regionBounds[1][2] = t2;
            regionBounds[1][3] = (float) height;
            regionBounds[2][0] = t;
            regionBounds[2][1] = (float) width;
            regionBounds[2][2] = 0.0f;
            regionBounds[2][3] = t2;
            regionBounds[3][0] = t;
            regionBounds[3][1] = (float) width;
            regionBounds[3][2] = t2;
            regionBounds[3][3] = (float) height;
        }

        public void setupStepOrder()
        {
            // The order is top-right, top-left, bottom-left, bottom-right, then bottom-left again.
            // A touch event advances at most one step, so each doubled entry needs two events in
            // that region.
            stepState[0][0] = 2;
            stepState[1][0] = 2;
            stepState[2][0] = 0;
            stepState[3][0] = 0;
            stepState[4][0] = 1;
            stepState[5][0] = 1;
            stepState[6][0] = 3;
            stepState[7][0] = 3;
            stepState[8][0] = 1;
        }

        public void updateCursor(float x, float y) {
            float dX = Math.abs(x - lastX);
            float dY = Math.abs(y - lastY);
            // Movements under 4 pixels on both axes are ignored, which leaves the path and cursor
            // unchanged.
            if (dX >= 4.0f || dY >= 4.0f) {
                // Curves toward the midpoint, using the previous point as the control point; from
                // (100,100) to (110,100) the curve ends at (105,100).
                drawPath.quadTo(lastX, lastY, (x + lastX) / 2.0f, (y + lastY) / 2.0f);
                lastX = x;
                lastY = y;
                cursorPath.reset();
                cursorPath.addCircle(lastX, lastY, 30.0f, Path.Direction.CW);
            }
        }

        public void startStroke(float x, float y)
        {
            drawPath.reset();
            drawPath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public void endStroke()
        {
            // Commits the finished stroke to the bitmap so that it outlives the live path, which
            // is then cleared.
            drawPath.lineTo(lastX, lastY);
            cursorPath.reset();
            canvas.drawPath(drawPath, paint);
            drawPath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // The committed strokes go underneath, then the live stroke, then the outline of the
            // 30-pixel cursor circle.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(drawPath, paint);
            canvas.drawPath(cursorPath, strokePaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh)
        {
            super.onSizeChanged(w, h, ow, oh);
            // The bitmap matches the view's size and is recreated on any resize, which drops
            // strokes drawn before it.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    // The cache is refreshed before sampling so the colour read matches the
                    // current image.
                    refreshBitmap();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if (!isColored(pixelColor)) {
                        // Stays set until the finger lifts, where it forces the canvas to clear.
                        startedOutside = 1;
                    }
                    // Every touch-down adds to strokeCount unless the pixel under it has the
                    // colour value -59111.
                    if (pixelColor != -59111) {
                        strokeCount++;
                    }

                    // Marks a mistake when the point is in a known region that is neither the
                    // current step's region nor has a started row in stepState. That row is looked
                    // up by the region number. Checking 50 first keeps index 50 from reaching
                    // stepState.
                    if (!(regionAt(x, y) == stepState[currentIndex][0] || regionAt(x, y) == 50 || stepState[regionAt(x, y)][1] != 0)) {
                        resetFlag = 1;
                    }
                    // Completes the current step and activates the next one; after step 8 the
                    // index stays at 8.
                    if (stepState[currentIndex][0] == regionAt(x, y) && stepState[currentIndex][1] == 1)
                    {
                        stepState[currentIndex][1] = 2;
                        if (currentIndex < 8) {
                            stepState[currentIndex + 1][1] = 1;
                            currentIndex++;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateCursor(x, y);
                    refreshBitmap();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    boolean isColored = isColored(pixelColor);
                    // Touching the colour value -59111 ends the active run, so the next move onto
                    // any other pixel counts as a new one in strokeCount.
                    if (pixelColor == -59111) {
                        strokeActive = 0;
                    }
                    if (!(strokeActive != 0 || pixelColor == -59111)) {
                        strokeActive = 1;
                        strokeCount++;
                    }
                    // Sliding off the outline at any point during the stroke condemns the whole
                    // attempt when the finger lifts.
                    if (!isColored) {
                        resetFlag = 1;
                    }
                    if (!(regionAt(x, y) == stepState[currentIndex][0] || regionAt(x, y) == 50 || stepState[regionAt(x, y)][1] != 0)) {
                        resetFlag = 1;
                    }
                    if (stepState[currentIndex][0] == regionAt(x, y) && stepState[currentIndex][1] == 1)
                    {
                        stepState[currentIndex][1] = 2;
                        if (currentIndex < 8) {
                            stepState[currentIndex + 1][1] = 1;
                            currentIndex++;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    refreshBitmap();

                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    isColored = isColored(pixelColor);
                    // The condition reduces to isColored && startedOutside != 1, so the canvas
                    // clears when the finger lifts over background or the stroke began over
                    // background.
                    if ((!isColored || startedOutside != 1) && isColored) {
                    } else {
                        clearCanvas();
                        startedOutside = 0;
                    }
                    // Any out-of-order region or any slip off the outline during the stroke
                    // restarts the sequence here.
                    if (resetFlag == 1) {
                        clearCanvas();
                        resetFlag = 0;
                    }

                    strokeActive = 0;
                    completedCount = 0;
                    // The count is rebuilt from stepState on every lift, so only all nine rows
                    // being done reaches 9.
                    for (int i = 0; i < 9; i++) {
                        if (stepState[i][1] == 2) {
                            completedCount++;
                        }
                    }
                    if (completedCount >= 9) {
                        Intent n = new Intent(Number6.this, Trace7.class);
                        // Writes the flag "no7" = 1 to the "access file" preferences before
                        // opening Trace7; commit writes it synchronously.
                        SharedPreferences preferences = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor allowEditor = preferences.edit();
                        allowEditor.putInt("no7", 1);
                        allowEditor.commit();
                        startActivity(n);
                        finish();
                    }
                    break;
                default:
                    return true;
            }
            invalidate();
            return true;
        }
    }
}
