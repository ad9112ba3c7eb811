/*
 * Runs a tracing screen for the digit 2: the user draws over an image, and each touch is checked
 * against that image and against four screen rectangles. Every DOWN, MOVE and UP event samples the
 * colour under the finger from resultView's drawing cache and finds the rectangle the finger is
 * in. A table of eight segments gives the required rectangle order, and the current segment
 * completes when the finger enters its rectangle. Lifting off the glyph, starting off it, or
 * entering a pending rectangle out of order wipes the drawing and all progress on ACTION_UP. When
 * all eight segments are done, "no3" is stored and Trace3 opens.
 */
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
 * Tracing activity for the digit "2". Users trace the glyph overlay region by region.
 * <p>Transitions to {@link Trace3} once all segments are traced.</p>
 */
public class Number2 extends Activity
{
    /** Whether the background sound service is currently running. */
    private boolean soundOn = true;
    /** Foreground tracing overlay (custom View). */
    TracingView tracingView;
    /** Source glyph bitmap view. */
    ImageView resultView;
    /** Cached copy of the drawing cache for sampling. */
    Bitmap resultBitmap;
    /**
     * Shared with TracingView, which draws both the live stroke and every committed stroke with
     * it; its settings are applied only at the end of onCreate.
     */
    private Paint strokePaint; // Stroke renderer
    private ImageView muteButton;
    private ImageView replayButton, homeButton;

    /** Returns to {@link Numbers} hub. */
    @Override
    public void onBackPressed()
    {
        // The default back handling finishes this activity; Numbers is then started explicitly, so
        // back always leads to that hub.
        super.onBackPressed();
        Intent intm = new Intent(this, Numbers.class);
        startActivity(intm);
        finish();
    }

    /** Initializes layout + tracing view; configures controls. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first; otherwise the findViewById calls below would find
        // nothing.
        setContentView(R.layout.activity_number2);
        resultView = findViewById(R.id.result);

        RelativeLayout lt = findViewById(R.id.mtile);
        // The constructor runs here, so initRegions reads the display size before any layout pass
        // has happened.
        lt.addView(tracingView = new TracingView(this));
        strokePaint = new Paint();
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent inte_courses = new Intent(Number2.this, SelectorPage.class);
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
                // Replay reopens Trace2 and closes this screen.
                Intent inte = new Intent(Number2.this, Trace2.class);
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

                // soundOn starts true, so the first tap stops MyService and shows
                // ic_speaker_unmute; each later tap flips the service, the icon and the flag
                // together.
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
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // Opaque green, 30 px wide with round caps and joins.
        strokePaint.setColor(0xff00ff00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30.0f);
    }

    /** Interactive tracing surface handling segmented hit regions for digit "2". */
    public class TracingView extends View
    {

        /**
         * Holds the committed strokes; it is created in onSizeChanged, so it does not exist before
         * the first layout.
         */
        private Bitmap bitmap;
        private Canvas bitmapCanvas;
        private Paint bitmapPaint;
        private Paint linePaint;
        Context context;
        public float lastX;
        public float lastY;
        /**
         * Ring of radius 30 drawn around the last accepted touch point while a finger is down.
         */
        private Path dotPath;
        private Path strokePath;

        /**
         * Set to 0 on a MOVE sample equal to -59111 and back to 1 on the next sample that differs;
         * reset on ACTION_UP.
         */
        int strokeActive = 0;
        int strokeCount = 0;
        /**
         * Set when ACTION_DOWN lands on a pixel with value 0; it forces a wipe on the following
         * ACTION_UP.
         */
        int offPath = 0;
        int completedSegments = 0;
        int currentSegment = 0;
        /**
         * Set during a stroke to request a wipe; it is acted on and reset only in ACTION_UP.
         */
        int needsClear = 0;
        /**
         * Each row is {expected region, state}. State 0 is pending, 1 is the segment to reach next
         * and 2 is done.
         */
        int[][] segments = new int[8][2];
        int pixelColor;
        /**
         * Each row is {left, right, top, bottom} in pixels, with left and top inclusive;
         * initRegions fills them.
         */
        float[][] regions = new float[4][4];

        public TracingView(Context context)
        {
            super(context);
            this.context = context;
            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            linePaint = new Paint();
            dotPath = new Path();
            linePaint.setAntiAlias(true);
            linePaint.setColor(0xff0000ff);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.MITER);
            linePaint.setStrokeWidth(4f);
            // initRegions needs context, which is set above; resetSegments and initSegments fill
            // separate columns of segments, so their order does not matter.
            initRegions();
            resetSegments();
            initSegments();
        }

        /** Scales {x,y} to bitmap coordinates, returns pixel ARGB for opacity/color tests. */
        private int pixelAt(ImageView iv, Bitmap bm, int x, int y)
        {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= iv.getWidth() || y >= iv.getHeight()) return 0;
            // Maps view coordinates onto the cached bitmap's pixels. Example: a bitmap 540 wide in
            // a view 1080 wide gives xFactor 0.5, so x = 400 samples column 200.
            double xFactor = (double) bm.getWidth() / (double) iv.getWidth();
            double yFactor = (double) bm.getHeight() / (double) iv.getHeight();
            int realx = (int) (x * xFactor);
            int realy = (int) (y * yFactor);
            // Because x is below the view width, x * xFactor stays below the bitmap width, so the
            // column passed to getPixel is in range.
            return bm.getPixel(realx, realy);
        }

        /** Resets segments + clears drawing canvas. */
        public void clearTrace()
        {
            // Only the state column is reset; the region order from initSegments is kept.
            resetSegments();
            completedSegments = 0;
            currentSegment = 0;
            strokeCount = 0;
            Paint paint = new Paint();
            // CLEAR mode sets every covered pixel to transparent, erasing all committed strokes.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rect = new Rect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            bitmapCanvas.drawRect(rect, paint);
        }

        /** Returns region index {0..3} containing point, or 50 when none does. */
        public int regionAt(float cx, float cy)
        {
            for (int i = 0; i < 4; i++)
            {
                // The bounds are half-open. With a boundary at 337.5, x = 337.5 falls in region 2
                // or 3, not 0 or 1.
                if (cx >= regions[i][0] && cx < regions[i][1] && cy >= regions[i][2] && cy < regions[i][3])
                {
                    return i;
                }
            }
            // 50 is returned only for points outside [0,width) × [0,height), such as a finger
            // dragged past the edge. Callers compare against it before using a region as an index.
            return 50;
        }

        /** Captures glyph bitmap for sampling. */
        public void captureResult()
        {
            // Called on every sampled event, so samples always follow what resultView currently
            // shows.
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        /** Returns true for any non-zero pixel value. */
        public boolean isOpaque(int pix)
        {
            // Only the value 0 counts as off the glyph; a pixel with alpha 0 but non-zero colour
            // bits still returns true.
            boolean opaque = false;
            if (pix != 0)
            {
                opaque = true;
            }
            return opaque;
        }

        /** Marks the first segment active and all others pending. */
        public void resetSegments()
        {
            // Marking row 0 with state 1 lets the very first touch in its region complete it.
            segments[0][1] = 1;
            for (int i = 1; i < 8; i++)
            {
                segments[i][1] = 0;
            }
        }

        /** Defines four quadrant hit regions. */
        public void initRegions()
        {
            DisplayMetrics metrics = new DisplayMetrics();
            int height, width;
            height = context.getResources().getDisplayMetrics().heightPixels;
            width = context.getResources().getDisplayMetrics().widthPixels;
            regions[0][0] = 0;
            // Example: on a 1080×1920 display the split is x = 1080 / 3.2 = 337.5 and y = 1920 /
            // 2.12 ≈ 905.7. This gives top-left 0, bottom-left 1, top-right 2 and bottom-right 3.
            // The full display size is used, not this view's size.
            regions[0][1] = (float) (width / 3.2);
            regions[0][2] = 0;
            regions[0][3] = (float) (height / 2.12);
            regions[1][0] = 0;
            regions[1][1] = regions[0][1];
            regions[1][2] = regions[0][3];
            regions[1][3] = (float) height;
            regions[2][0] = regions[0][1];
            regions[2][1] = (float) width;
            regions[2][2] = 0;
            regions[2][3] = regions[0][3];
            regions[3][0] = regions[0][1];
            regions[3][1] = (float) width;
            regions[3][2] = regions[0][3];
            regions[3][3] = (float) height;
        }

        /** Seeds ordered region index sequence for tracing logic. */
        public void initSegments()
        {
            // The order is 0,0,2,2,3,3,1,3. Only one segment advances per event, so a repeated
            // region needs at least two events inside it, such as a DOWN followed by a MOVE.
            segments[0][0] = 0;
            segments[1][0] = 0;
            segments[2][0] = 2;
            segments[3][0] = 2;
            segments[4][0] = 3;
            segments[5][0] = 3;
            segments[6][0] = 1;
            segments[7][0] = 3;
        }

        /** Adds quadratic segment and moves the touch ring once movement passes the threshold. */
        public void extendStroke(float xb, float yb)
        {
            // Example: with the last point at (100,100), a move to (110,102) adds a curve with
            // control point (100,100) ending at (105,101). Moves under 4 px on both axes are
            // dropped without updating lastX and lastY, so small moves build up until one axis
            // reaches 4.
            float threshold = 4;
            float dx = Math.abs(xb - lastX);
            float dy = Math.abs(yb - lastY);
            if (dx >= threshold || dy >= threshold)
            {
                strokePath.quadTo(lastX, lastY, (xb + lastX) / 2, (yb + lastY) / 2);
                {
                    lastX = xb;
                    lastY = yb;
                    dotPath.reset();
                    dotPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
                }
            }
        }

        /** Begins new stroke. */
        public void startStroke(float x, float y)
        {
            // Discards any preview that was never committed.
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /** Terminates stroke; finalizes and paints onto bitmap. */
        public void finishStroke()
        {
            // Draws from the last curve midpoint to the last accepted point, then paints the
            // stroke into the bitmap so it stays after strokePath is reset.
            strokePath.lineTo(lastX, lastY);
            dotPath.reset();
            bitmapCanvas.drawPath(strokePath, strokePaint);
            strokePath.reset();
        }

        /** Composites accumulated bitmap layer and current preview. */
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // Committed strokes go at the bottom, the live stroke in the middle and the ring on
            // top.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, strokePaint);
            canvas.drawPath(dotPath, linePaint);
        }

        /** Allocates backing bitmap once dimensions known. */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new, blank bitmap is made on every size change, so committed strokes do not
            // survive a resize.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        /** Core interaction: validates path adherence & region progression. */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // captureResult must run before pixelAt, because it sets the resultBitmap that
                    // pixelAt samples.
                    startStroke(x, y);
                    captureResult();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if (!isOpaque(pixelColor))
                    {
                        offPath = 1;
                    }
                    if (!(pixelColor == -59111))
                    {
                        strokeCount++;
                    }
                    // If the finger's region r is on screen and differs from the current segment's
                    // region, needsClear is set when row r of segments is still pending. Example:
                    // with currentSegment 2 (region 2), a touch in region 3 reads segments[3][1],
                    // which is 0.
                    if (regionAt(x, y) != segments[currentSegment][0])
                    {
                        if (regionAt(x, y) != 50 && segments[regionAt(x, y)][1] == 0)
                        {
                            needsClear = 1;
                        }
                    }

                    // Example: with currentSegment 0 at state 1, a touch in region 0 marks row 0
                    // done, sets row 1 to 1 and moves currentSegment to 1.
                    if (segments[currentSegment][0] == regionAt(x, y))
                    {
                        if (segments[currentSegment][1] == 1)
                        {
                            segments[currentSegment][1] = 2;
                            // At segment 7 the state becomes 2 but the index stays at 7, so later
                            // events change nothing.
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
                    // strokeCount grows each time the samples change from -59111 to another value,
                    // and on the first sample of a stroke that is not -59111.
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
                    // Any sample of 0 during a move schedules a wipe, even if the stroke began on
                    // the glyph.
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
                    // The stroke is committed before the checks below, so a wipe also erases the
                    // stroke just drawn.
                    finishStroke();
                    captureResult();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    // Since && binds tighter than ||, this is true when the lift point reads 0 or
                    // when offPath is 1.
                    if (isOpaque(pixelColor) && offPath == 1 || !isOpaque(pixelColor))
                    {
                        clearTrace();
                        offPath = 0;
                    }
                    // This can run after the first clear; it just repeats the same reset.
                    if (needsClear == 1)
                    {
                        clearTrace();
                        needsClear = 0;
                    }
                    strokeActive = 0;
                    // The count is rebuilt from the table on every lift.
                    completedSegments = 0;
                    for (int i = 0; i < 8; i++)
                    {
                        if (segments[i][1] == 2)
                        {
                            completedSegments++;
                        }
                    }
                    // There are eight rows, so this is true only when every row has state 2.
                    if (completedSegments >= 8)
                    {
                        Intent i = new Intent(Number2.this, Trace3.class);
                        // commit() writes synchronously, so no3 is stored before Trace3 starts.
                        SharedPreferences settings = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("no3", 1);
                        editor.commit();
                        // finish() removes this screen, so back from Trace3 does not return here.
                        startActivity(i);
                        finish();
                    }
                    break;
                default:
                    // Other actions return without a redraw and without committing the current
                    // stroke.
                    return true;
            }
            // A redraw after DOWN, MOVE or UP shows the new stroke, the ring or the wiped canvas.
            invalidate();
            return true;
        }
    }
}
