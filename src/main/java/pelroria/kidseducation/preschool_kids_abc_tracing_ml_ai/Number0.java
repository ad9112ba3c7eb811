/*
 * Runs a tracing screen. A TraceView is added to the layout in code, and each finger stroke is
 * drawn, then checked against the pixels of the result image and against a fixed route through
 * four screen quadrants. Finished strokes stay in an offscreen bitmap, while the live stroke and a
 * ring under the finger are drawn on top each frame. A stroke that starts or ends on a blank
 * pixel, crosses blank pixels, or enters a locked quadrant out of turn wipes the drawing and the
 * route progress when the finger lifts. When all four route nodes are visited, a preference flag
 * is saved and Trace1 opens.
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

public class Number0 extends Activity {
    /**
     * Green, 30-pixel, round-capped paint configured at the end of onCreate. TraceView reaches it
     * through Number0.this both for the live stroke and for strokes committed to its bitmap.
     */
    private Paint strokePaint;
    private ImageView homeButton;
    TraceView tracingView;
    private ImageView muteButton;
    /**
     * Starts true, so the first tap on the mute button stops MyService and the second starts it
     * again.
     */
    private boolean soundOn = true;
    private ImageView reWatchButton;
    /**
     * Image whose on-screen pixels decide whether a touch lies on the shape. resultBitmap holds
     * its drawing cache and is refreshed by captureResult before every read.
     */
    ImageView resultView;
    Bitmap resultBitmap;

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and Numbers is then opened in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(Number0.this, Numbers.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number0);
        resultView = findViewById(R.id.result);
        RelativeLayout rl = findViewById(R.id.mtile);

        // Created in code rather than from the layout, so it gets its size, and with it its
        // bitmap, only after the layout measures it.
        tracingView = new TraceView(this);
        rl.addView(tracingView);

        strokePaint = new Paint();

        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Number0.this, SelectorPage.class);
                startActivity(intent);
                finish();
            }
        });
        reWatchButton = findViewById(R.id.re_watch);
        reWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Trace0 and finishes this screen, so any progress on the route is dropped.
                Intent intent = new Intent(Number0.this, Trace0.class);
                startActivity(intent);
                finish();
            }
        });
        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap stops or starts MyService and swaps the icon to match soundOn.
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

        // Round joins and caps on a 30-pixel width keep the quadTo segments of a stroke looking
        // like one smooth line.
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xff00FF00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30);
    }


    /**
     * Drawing and checking surface. nodeStates[i][0] is the quadrant node i must be touched in,
     * and nodeStates[i][1] is its state: 0 locked, 1 the node now expected, 2 visited.
     * currentIndex points at the expected node.
     */
    public class TraceView extends View {
        private Bitmap bitmap;
        private Canvas canvas;
        private Path strokePath;
        private Paint bitmapPaint;
        private Paint strokePaint;
        private Path circlePath;
        public float lastX;
        public float lastY;
        int pixelColor;
        /**
         * strokeTouched is 1 while the finger stays in a run of pixels other than 0xffff1919, so
         * strokeCount grows once per entry into such a run. missFlag is set when a stroke begins
         * on a blank pixel.
         */
        int strokeTouched = 0, strokeCount = 0, missFlag = 0;
        int completedCount = 0;
        int[][] nodeStates = new int[4][2];
        /**
         * regions[i] holds {left, right, top, bottom} of quadrant i in display pixels, tested as
         * half-open ranges.
         */
        float[][] regions = new float[4][4];
        int currentIndex = 0;
        /**
         * Set during a stroke and acted on only at ACTION_UP, so a broken rule does not erase the
         * stroke while the finger is still down.
         */
        int needsReset = 0;
        Context context;

        public TraceView(Context c) {
            super(c);
            context = c;
            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            circlePath = new Path();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(0xff0000FF);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);
            // context must be assigned before this call, because computeRegions reads display
            // metrics through it.
            computeRegions();
            resetNodes();
            initNodeStates();

        }

        private int getPixelColor(ImageView iv, Bitmap bitmap, int a, int b) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (a < 0 || b < 0 || a >= iv.getWidth() || b >= iv.getHeight()) return 0;
            // Scales view coordinates to bitmap coordinates. For example, a 540-pixel-wide view
            // over a 1080-pixel bitmap gives a ratio of 2, so touch x 100 reads pixel 200. The int
            // casts truncate.
            double widthRatio = (double) bitmap.getWidth() / iv.getWidth();
            double heightRatio = (double) bitmap.getHeight() / iv.getHeight();

            double validA = a * widthRatio;
            double validB = b * heightRatio;

            int x = (int) validA;
            int y = (int) validB;

            return bitmap.getPixel(x, y);
        }

        /**
         * Erases committed strokes by drawing a CLEAR rectangle over the whole bitmap, and returns
         * the route to node 0. The canvas must already exist from onSizeChanged. missFlag and
         * needsReset are cleared by the caller.
         */
        public void clearCanvas() {
            resetNodes();
            completedCount = 0;
            currentIndex = 0;
            strokeCount = 0;
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect r = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(r, clearPaint);
        }


        /**
         * Returns the first quadrant whose box holds the point, or 50 when none does, for example
         * a point with x equal to the screen width. Callers check for 50 before using the result
         * as an index.
         */
        public int regionAt(float x, float y) {
            int index = 50;

            for (int i = 0; i < 4; i++) {
                if ((x >= regions[i][0]) && (x < regions[i][1]) && (y >= regions[i][2]) && (y < regions[i][3])) {
                    index = i;
                    break;
                }

            }
            return index;
        }

        public void captureResult() {
            // Rebuilt on each touch event, so the colors read afterwards match what resultView
            // currently shows.
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        public boolean isColored(int color) {
            // Only the all-zero value counts as uncolored. Any other value, even a transparent
            // pixel with nonzero color bits, counts as colored.
            return color != 0;

        }

        public void resetNodes() {
            // Makes node 0 the expected node and locks the rest. Quadrant assignments and
            // currentIndex are left untouched.
            nodeStates[0][1] = 1;
            for (int i = 1; i < 4; i++) {
                nodeStates[i][1] = 0;
            }

        }

        public void computeRegions() {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;


            // On a 1080x1920 display, x splits at 1080/2.1 ≈ 514.29 and y at 960 (integer
            // division). Quadrant 1 is top-left, 2 bottom-left, 0 top-right and 3 bottom-right.
            regions[1][0] = 0;
            regions[1][1] = (float) (screenWidth / 2.1);
            regions[1][2] = 0;
            regions[1][3] = screenHeight / 2;
            regions[2][0] = 0;
            regions[2][1] = (float) (screenWidth / 2.1);
            regions[2][2] = screenHeight / 2;
            regions[2][3] = screenHeight;
            regions[0][0] = (float) (screenWidth / 2.1);
            regions[0][1] = screenWidth;
            regions[0][2] = 0;
            regions[0][3] = screenHeight / 2;
            regions[3][0] = (float) (screenWidth / 2.1);
            regions[3][1] = screenWidth;
            regions[3][2] = screenHeight / 2;
            regions[3][3] = screenHeight;
        }

        public void initNodeStates() {
            // Route of expected quadrants: node 0 top-right, node 1 top-left, node 2 bottom-left,
            // then node 3 top-right again.
            nodeStates[0][0] = 0;
            nodeStates[1][0] = 1;
            nodeStates[2][0] = 2;
            nodeStates[3][0] = 0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // The bitmap is sized to the view and recreated on every resize, which drops any
            // strokes drawn so far.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Committed strokes first, then the live stroke in the thick green paint, then the
            // thin blue ring on top.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

            canvas.drawPath(strokePath, Number0.this.strokePaint);
            canvas.drawPath(circlePath, strokePaint);
        }

        /**
         * Moves shorter than this on both axes are skipped, so the path does not gather tiny
         * jittery segments.
         */
        private static final float TOUCH_TOLERANCE = 4;

        public void startStroke(float x, float y) {
            // A new stroke discards the path of the previous one, which endStroke has already
            // copied into the bitmap.
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public void updateTrail(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // The previous point acts as the control point and the midpoint as the end. For
                // example, last (100,100) and new (110,100) curve to (105,100). A new point
                // (103,102) is ignored.
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;

                circlePath.reset();
                // A 30-pixel-radius ring follows the finger and is removed in endStroke.
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        public void endStroke() {
            // The final lineTo reaches the last accepted point, and the path is then drawn
            // permanently into the bitmap before being reset.
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            canvas.drawPath(strokePath, Number0.this.strokePaint);
            strokePath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    captureResult();
                    // Touch coordinates are truncated and mapped onto resultView's cached image.
                    pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                    if (!isColored(pixelColor)) {
                        missFlag = 1;
                    }
                    if (pixelColor != 0xffff1919) {
                        // A stroke that begins on any pixel other than 0xffff1919 counts as one
                        // entry.
                        strokeCount++;
                    }
                    // Out of turn: the touch lies in a known quadrant other than the expected
                    // node's, and the node indexed by that quadrant number is still locked.
                    if ((regionAt(x, y) != nodeStates[currentIndex][0]) && (regionAt(x, y) != 50 && nodeStates[regionAt(x, y)][1] == 0)) {
                        needsReset = 1;
                    }
                    // At most one node advances per event. At node 3 the node is marked visited
                    // but currentIndex stays at 3. For example, at the start a touch top-right
                    // marks node 0 visited and activates node 1.
                    if (nodeStates[currentIndex][0] == regionAt(x, y)) {
                        if (nodeStates[currentIndex][1] == 1) {
                            nodeStates[currentIndex][1] = 2;
                            if (currentIndex < 3) {
                                nodeStates[currentIndex + 1][1] = 1;
                                currentIndex++;
                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    updateTrail(x, y);
                    captureResult();
                    pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                    if (isColored(pixelColor)) ;
                    // Landing on 0xffff1919 ends the current run, so the next other pixel counts
                    // as a new entry.
                    if (pixelColor == 0xffff1919) {
                        strokeTouched = 0;
                    }
                    if ((strokeTouched == 0) && (pixelColor != 0xffff1919)) {
                        strokeTouched = 1;
                        strokeCount++;
                    }
                    if (!isColored(pixelColor)) {
                        // A blank pixel mid-stroke only raises the flag, and the wipe happens at
                        // lift.
                        needsReset = 1;
                    }
                    if ((regionAt(x, y) != nodeStates[currentIndex][0]) && (regionAt(x, y) != 50 && nodeStates[regionAt(x, y)][1] == 0)) {
                        needsReset = 1;
                    }
                    if (nodeStates[currentIndex][0] == regionAt(x, y)) {
                        if (nodeStates[currentIndex][1] == 1) {
                            nodeStates[currentIndex][1] = 2;
                            if (currentIndex < 3) {
                                nodeStates[currentIndex + 1][1] = 1;
                                currentIndex++;

                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    captureResult();
                    pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                    // Wipes when the lift point is blank, or when it is colored but the stroke
                    // began on a blank pixel. Either way missFlag is reset.
                    if ((isColored(pixelColor) && missFlag == 1) || (!isColored(pixelColor))) {
                        clearCanvas();
                        missFlag = 0;
                    }
                    if (needsReset == 1) {
                        clearCanvas();
                        needsReset = 0;
                    }

                    strokeTouched = 0;
                    completedCount = 0;
                    // Only nodes in state 2 count, and any wipe above has already returned them to
                    // 0 or 1.
                    for (int i = 0; i < 4; i++) {
                        if (nodeStates[i][1] == 2)
                            completedCount++;
                    }
                    if (completedCount >= 4) {

                        Intent intent = new Intent(Number0.this, Trace1.class);
                        // commit writes "no1" synchronously, so the flag is stored before this
                        // screen finishes.
                        SharedPreferences acess = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = acess.edit();
                        editor.putInt("no1", 1);
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    // Other actions are consumed without redrawing
                    return true;
            }

            invalidate();
            // Returning true keeps this view receiving the MOVE and UP events of the same gesture.
            return true;
        }

    }
}
