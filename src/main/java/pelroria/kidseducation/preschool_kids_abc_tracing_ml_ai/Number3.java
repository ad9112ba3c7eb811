package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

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

/**
 * Tracing activity for the digit "3". Structure mirrors {@link Number2} but supports a different region arrangement.
 * <p>Transition target upon completion: {@link Trace4}.</p>
 */
public class Number3 extends Activity
{

    /** Tracking validation overlay for strokes. */
    TracingView tracingView;
    /** Source glyph image. */
    ImageView resultView;
    /** Cached bitmap of resultView for color sampling. */
    Bitmap resultBitmap;
    private boolean soundOn = true; // Tracks whether the background sound service is running
    private Paint strokePaint; // Line drawing paint for user's stroke

    private ImageView muteButton;
    private ImageView replayButton, homeButton;

    /** Navigate back to hub. */
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() already finishes this activity. Numbers is then launched
        // explicitly, so back always reaches that hub.
        super.onBackPressed();
        Intent intm = new Intent(this, Numbers.class);
        startActivity(intm);
        finish();
    }

    /** Bootstraps view hierarchy and tracing engine; wires navigation and mute toggling. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number3);
        resultView = findViewById(R.id.result);

        RelativeLayout lt = findViewById(R.id.mtile);
        lt.addView(tracingView = new TracingView(this));
        // strokePaint is created here and styled at the end of onCreate. TracingView only reads it
        // while drawing or handling touches, which happen after onCreate returns.
        strokePaint = new Paint();
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent inte_courses = new Intent(Number3.this, SelectorPage.class);
                startActivity(inte_courses);
                finish();

            }
        });

        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Replay opens Trace3 and finishes this activity, so tracing progress here is not
                // kept.
                Intent inte = new Intent(Number3.this, Trace3.class);
                startActivity(inte);
                finish();

            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // soundOn is initialised to true on every creation and is not queried from
                // MyService, so the first tap always issues stopService.
                if (soundOn)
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
        strokePaint.setAntiAlias(true); // Smooth edges of the stroke
        strokePaint.setDither(true); // Enable dithering for high quality
        strokePaint.setColor(0xff00ff00); // Default stroke color = green
        strokePaint.setStyle(Paint.Style.STROKE); // Only outline, no fill
        strokePaint.setStrokeJoin(Paint.Join.ROUND); // Rounded corners when lines meet
        strokePaint.setStrokeCap(Paint.Cap.ROUND); // Rounded ends for strokes
        strokePaint.setStrokeWidth(30.0f); // Thicker stroke for visibility
    }

    /** Tracing engine (see descriptions from Number2; implementation symmetrical). */
    public class TracingView extends View
    {

        private Bitmap bitmap; // The bitmap we draw on
        private Canvas bitmapCanvas; // Canvas backed by the bitmap
        private Paint bitmapPaint;
        private Paint linePaint;
        Context context;
        public float lastX; // Last x coordinate of touch
        public float lastY; // Last y coordinate of touch
        private Path strokePath; // Path currently being drawn by the user
        private Path dotPath;

        /**
         * strokeActive, offPath and needsClear act as flags and only ever hold 0 or 1.
         */
        int strokeActive = 0;
        int strokeCount = 0;
        int offPath = 0;
        int completedSegments = 0;
        int currentSegment = 0;
        int needsClear = 0;
        int pixelColor;
        /**
         * Row i holds the expected region for step i in column 0 and its state in column 1: 0
         * pending, 1 currently expected, 2 done.
         */
        int[][] segments = new int[8][2];
        /**
         * Each row is {left, right, top, bottom}, with left and top inclusive and right and bottom
         * exclusive.
         */
        float[][] regions = new float[4][4];

        /** Constructor initializes paint + region segmentation. */
        public TracingView(Context context)
        {
            super(context);

            this.context = context;
            strokePath = new Path(); // Initialize an empty path
            bitmapPaint = new Paint(Paint.DITHER_FLAG); // Paint for bitmap drawing
            linePaint = new Paint(); // Paint for drawing touch ring/dot
            dotPath = new Path();

            linePaint.setAntiAlias(true); // Smooth ring edges
            linePaint.setColor(0xff0000ff); // Blue ring around touch
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.MITER);
            linePaint.setStrokeWidth(4f);
            initRegions();
            resetSegments();
            initSegments();
        }

        /** Evaluates ARGB at mapped glyph coordinates (see Number2). */
        private int pixelAt(ImageView iv, Bitmap bm, int x, int y)
        {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= iv.getWidth() || y >= iv.getHeight()) return 0;
            // Converts view coordinates to bitmap pixels. Example: a bitmap 720 tall in a view
            // 1440 tall gives yFactor 0.5, so y = 300 samples row 150.
            double xFactor = (double) bm.getWidth() / (double) iv.getWidth();
            double yFactor = (double) bm.getHeight() / (double) iv.getHeight();
            int realx = (int) (x * xFactor);
            int realy = (int) (y * yFactor);
            return bm.getPixel(realx, realy);
        }

        /**
         * Resets step progress and erases all committed strokes together, so any reset restarts
         * from step 0 on an empty layer. This needs bitmapCanvas from onSizeChanged.
         */
        public void clearTrace()
        {
            resetSegments();
            completedSegments = 0;
            currentSegment = 0;
            strokeCount = 0;
            Paint paint = new Paint();
            // CLEAR sets the covered pixels to fully transparent instead of drawing a colour over
            // them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rect = new Rect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            bitmapCanvas.drawRect(rect, paint);

        }

        /**
         * Returns the first region, checked in index order, that contains the point.
         */
        public int regionAt(float cx, float cy)
        {
            for (int i = 0; i < 4; i++)
            {
                if (cx >= regions[i][0] && cx < regions[i][1] && cy >= regions[i][2] && cy < regions[i][3])
                {
                    return i;
                }
            }
            // 50 lies outside the region index range 0..3.
            return 50;
        }

        /**
         * Rebuilt on each touch event so that sampling reflects the glyph view's current
         * rendering.
         */
        public void captureResult()
        {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        /**
         * Only the exact value 0 counts as empty. Every other ARGB value counts as opaque,
         * including a zero-alpha pixel with colour bits set.
         */
        public boolean isOpaque(int pix)
        {
            boolean opaque = false;
            if (pix != 0)
            {
                opaque = true;
            }
            return opaque;
        }

        /**
         * Step 0 starts as the expected step and every other step starts pending.
         */
        public void resetSegments()
        {
            segments[0][1] = 1;
            for (int i = 1; i < 8; i++)
            {
                segments[i][1] = 0;
            }
        }

        public void initRegions()
        {
            DisplayMetrics metrics = new DisplayMetrics();

            int height, width;
            height = context.getResources().getDisplayMetrics().heightPixels;
            width = context.getResources().getDisplayMetrics().widthPixels;
            // region 1
            regions[0][0] = 0;
            // The column split is width / 2.9 and the row split height / 2.12, both from the full
            // display size. Example: a 1080 x 1920 display splits at x ≈ 372.4 and y ≈ 905.7.
            regions[0][1] = (float) (width / 2.9);
            regions[0][2] = 0;
            regions[0][3] = (float) (height / 2.12);

            // region 2
            regions[1][0] = 0;
            regions[1][1] = regions[0][1];
            regions[1][2] = regions[0][3];
            regions[1][3] = (float) height;

            // region 3
            regions[2][0] = regions[0][1];
            regions[2][1] = (float) width;
            regions[2][2] = 0;
            regions[2][3] = regions[0][3];

            // region 4
            regions[3][0] = regions[0][1];
            regions[3][1] = (float) width;
            regions[3][2] = regions[0][3];
            regions[3][3] = (float) height;
        }

        /**
         * The expected regions for the eight steps are 0, 0, 2, 2, 3, 3, 1, 1. Each event advances
         * at most one step, so a repeated region needs two events inside it.
         */
        public void initSegments()
        {
            segments[0][0] = 0;
            segments[1][0] = 0;
            segments[2][0] = 2;
            segments[3][0] = 2;
            segments[4][0] = 3;
            segments[5][0] = 3;
            segments[6][0] = 1;
            segments[7][0] = 1;
        }

        /**
         * Called while the user's finger moves on the screen.
         * We smooth the path using quadTo and update last X/Y.
         */
        public void extendStroke(float xb, float yb)
        {
            float threshold = 4; // tiny threshold for smooth scribble
            // When neither axis reaches 4 px, lastX/lastY stay put, so slow drags add up until one
            // does. Example: last (100, 100), new (110, 104) curves through control (100, 100) to
            // (105, 102).
            float dx = Math.abs(xb - lastX);
            float dy = Math.abs(yb - lastY);

            // Only update path if movement is significant
            if (dx >= threshold || dy >= threshold)
            {

                // Use quadratic curve for smoothing stroke
                strokePath.quadTo(lastX, lastY, (xb + lastX) / 2, (yb + lastY) / 2);

                {

                    // Update last coordinates to current touch
                    lastX = xb;
                    lastY = yb;

                    // Ring indicator for current touch
                    dotPath.reset();
                    dotPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
                }
            }
        }

        /**
         * Called when user presses screen first time.
         * Begins a new stroke at the initial touch coordinates.
         */
        public void startStroke(float x, float y)
        {
            strokePath.reset(); // Clear any previous stroke
            strokePath.moveTo(x, y); // Move to new starting point
            lastX = x;
            lastY = y;
        }

        /**
         * Called when user lifts finger.
         * Finalizes the stroke and draws it onto the bitmap canvas.
         */
        public void finishStroke()
        {
            // lastX/lastY is the last point that passed the move threshold, not necessarily where
            // the finger lifted.
            strokePath.lineTo(lastX, lastY); // Draw a final straight line to the last touched point
            // to ensure stroke is visually complete
            dotPath.reset();
            bitmapCanvas.drawPath(strokePath, strokePaint); // Draw completed stroke into permanent bitmap
            strokePath.reset(); // Reset current stroke path for next drawing
        }

        /** Standard onDraw override (see Number2). */
        @Override
        protected void onDraw(Canvas canvas)
        {
            // Layers go bottom to top: committed strokes, then the stroke in progress, then the
            // touch ring.
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint); // Draw saved bitmap (previous strokes)
            canvas.drawPath(strokePath, strokePaint); // Draw current stroke in progress
            canvas.drawPath(dotPath, linePaint);
        }

        /** Creates new bitmap when size known. */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);

            // A new blank layer replaces the old one on every size change, so earlier strokes are
            // lost. bitmap and bitmapCanvas remain null until this first runs.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        /** Touch event handler (symmetrical logic to Number2). */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX(); // Current touch X
            float y = event.getY(); // Current touch Y

            // Returning true for ACTION_DOWN is what keeps later MOVE and UP events coming to this
            // view.
            switch (event.getAction())
            {

                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    captureResult();
                    // A down on an empty glyph pixel sets offPath, and the next lift then clears
                    // the trace.
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if (!isOpaque(pixelColor))
                    {
                        offPath = 1;
                    }
                    // A down counts toward strokeCount unless it lands on a -59111 pixel.
                    if (!(pixelColor == -59111))
                    {
                        strokeCount++;
                    }
                    // Touching a different region flags a reset when segments[region][1] is 0. The
                    // region index is used directly as the segments row here.
                    if (regionAt(x, y) != segments[currentSegment][0])
                    {
                        if (regionAt(x, y) != 50 && segments[regionAt(x, y)][1] == 0)
                        {
                            needsClear = 1;
                        }
                    }

                    // At most one step is marked done per event. currentSegment stops at 7, so the
                    // final step stays done.
                    if (segments[currentSegment][0] == regionAt(x, y))
                    {
                        if (segments[currentSegment][1] == 1)
                        {
                            segments[currentSegment][1] = 2;
                            if (currentSegment < 7)
                            {
                                segments[currentSegment + 1][1] = 1;
                                currentSegment++;
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureResult();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);

                    if (!isOpaque(pixelColor))
                    {
                    }
                    // A -59111 pixel re-arms strokeActive, so strokeCount grows once for each
                    // later run of other pixels.
                    if (pixelColor == -59111)
                    {
                        strokeActive = 0;
                    }
                    if (strokeActive == 0)
                    {
                        if (pixelColor != -59111)
                        {
                            strokeActive = 1;
                            strokeCount++;
                        }
                    }
                    // Crossing any empty glyph pixel while moving schedules a reset for the lift.
                    if (!isOpaque(pixelColor))
                    {
                        needsClear = 1;
                    }
                    if (regionAt(x, y) != segments[currentSegment][0])
                    {
                        if (regionAt(x, y) != 50 && segments[regionAt(x, y)][1] == 0)
                        {
                            needsClear = 1;
                        }
                    }
                    if (segments[currentSegment][0] == regionAt(x, y))
                    {
                        if (segments[currentSegment][1] == 1)
                        {
                            segments[currentSegment][1] = 2;
                            if (currentSegment < 7)
                            {
                                segments[currentSegment + 1][1] = 1;
                                currentSegment++;
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    finishStroke();
                    captureResult();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    // Same as offPath == 1 || !isOpaque(pixelColor). offPath is cleared only here,
                    // and this branch always runs while it is set.
                    if (isOpaque(pixelColor) && offPath == 1 || !isOpaque(pixelColor))
                    {
                        clearTrace();
                        offPath = 0;
                    }
                    // Resets take effect only on the lift, so a wrong stroke stays on screen until
                    // the finger is raised.
                    if (needsClear == 1)
                    {
                        clearTrace();
                        needsClear = 0;
                    }
                    strokeActive = 0;
                    // Counted afresh on each lift, since clearTrace may have reset the states
                    // above.
                    completedSegments = 0;
                    for (int i = 0; i < 8; i++)
                    {
                        if (segments[i][1] == 2)
                        {
                            completedSegments++;
                        }
                    }

                    if (completedSegments >= 8)
                    {
                        Intent i = new Intent(Number3.this, Trace4.class);
                        // commit() writes synchronously, so no4 is stored before Trace4 starts.
                        SharedPreferences settings = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("no4", 1);
                        editor.commit();
                        startActivity(i);
                        finish();
                    }
                    break;

                default:
                    // Other actions, such as ACTION_CANCEL, return without invalidate() and leave
                    // the in-progress stroke uncommitted.
                    return true;
            }
            invalidate(); // Request redraw to update the screen with new drawing
            return true;
        }
    }
}
