/*
 * Runs a second tracing screen built the same way as the first. A TraceView over the result image
 * records strokes, tests each touch against the image's pixels and against four screen regions,
 * and at lift wipes the work when a rule was broken. This screen uses its own region layout, a
 * full-height left third and three bands on the right, and a route of six nodes in which
 * consecutive nodes can share a region. Visiting all six stores the flag no2 and opens Trace2.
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

public class Number1 extends Activity {
    /**
     * Thick green round paint for strokes, set at the end of onCreate and read by TraceView
     * through Number1.this.
     */
    private Paint strokePaint;
    private ImageView homeButton;
    TraceView tracingView;
    private ImageView muteButton;
    /**
     * Starts true, so the first mute tap stops MyService.
     */
    private boolean soundOn = true;
    private ImageView reWatchButton;
    /**
     * Image whose cached pixels are sampled on every touch. resultBitmap is replaced by
     * captureResult before each read.
     */
    ImageView resultView;
    Bitmap resultBitmap;


    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and Numbers is opened in its place.
        super.onBackPressed();
        startActivity(new Intent(Number1.this, Numbers.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number1);
        resultView = findViewById(R.id.result);
        RelativeLayout rl = findViewById(R.id.mtile);

        // Its bitmap exists only after layout calls onSizeChanged, and every drawing method that
        // uses canvas depends on that.
        tracingView = new TraceView(this);
        rl.addView(tracingView);

        strokePaint = new Paint();
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Number1.this, SelectorPage.class);
                startActivity(intent);
                finish();
            }
        });
        reWatchButton = findViewById(R.id.re_watch);
        reWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Trace1 and finishes this screen, so route progress here is lost.
                Intent intent = new Intent(Number1.this, Trace1.class);
                startActivity(intent);
                finish();
            }
        });
        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles MyService and swaps the icon to match soundOn.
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
        // A 30-pixel width with round caps and joins makes successive quadTo segments read as one
        // continuous line.
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xff00FF00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30);

    }


    /**
     * nodeStates[i][0] is the region node i must be touched in, and nodeStates[i][1] is 0 locked,
     * 1 expected, or 2 visited. currentIndex names the expected node.
     */
    public class TraceView extends View {

        private Bitmap bitmap;
        private Canvas canvas;
        /**
         * Field initializers run before the constructor body, so these objects exist when the body
         * configures strokePaint.
         */
        private Path strokePath = new Path();
        private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
        private Paint strokePaint = new Paint();
        private Path circlePath = new Path();
        public float lastX;
        public float lastY;
        int pixelColor;
        /**
         * strokeTouched marks being inside a run of pixels other than 0xffff1919. strokeCount
         * counts entries into such runs, and missFlag marks a stroke that began on a blank pixel.
         */
        int strokeTouched = 0, strokeCount = 0, missFlag = 0;
        int completedCount = 0;
        /**
         * Six route nodes share only four regions, so a region can be expected more than once.
         */
        int[][] nodeStates = new int[6][2];
        float[][] regions = new float[4][4];
        int currentIndex = 0;
        /**
         * Raised during a stroke and handled at ACTION_UP.
         */
        int needsReset = 0;

        public TraceView(Context c) {
            super(c);

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(0xff0000FF);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);
            // Regions, then node states, then the region assignments, all before the view gets any
            // touch.
            computeRegions();
            resetNodes();
            initNodeStates();
        }

        private int getPixelColor(ImageView iv, Bitmap bitmap, int a, int b) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (a < 0 || b < 0 || a >= iv.getWidth() || b >= iv.getHeight()) return 0;
            // Maps view pixels to cache pixels by the size ratio. For example, a 720-pixel-tall
            // view over a 1440-pixel cache doubles y, so touch y 300 reads row 600.
            double widthRatio = (double) bitmap.getWidth() / iv.getWidth();
            double heightRatio = (double) bitmap.getHeight() / iv.getHeight();
            double validA = a * widthRatio;
            double validB = b * heightRatio;
            int x = (int) validA;
            int y = (int) validB;
            return bitmap.getPixel(x, y);
        }

        /**
         * Wipes the committed-stroke bitmap and sends the route back to node 0. canvas must exist
         * from onSizeChanged.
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
         * Returns the first region containing the point, with half-open bounds, or 50 when the
         * point is in none of them.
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
            // Refreshed per event, so pixel checks see resultView as currently drawn.
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        public boolean isColored(int color) {
            // Only the all-zero value is treated as blank.
            return color != 0;

        }

        public void resetNodes() {
            // Node 0 becomes expected and nodes 1 to 5 are locked. currentIndex is reset
            // separately by clearCanvas.
            nodeStates[0][1] = 1;

            for (int i = 1; i < 6; i++) {
                nodeStates[i][1] = 0;

            }
        }

        public void computeRegions() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Uses the outer activity's window manager to read the default display's size in
            // pixels.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            // On a 1080x1920 display, region 0 is x < 360 at full height. Right of that, region 1
            // is y < 685.71, region 2 is the band 685.71 ≤ y < 768, and region 3 is y ≥ 768.
            regions[0][0] = 0;
            regions[0][1] = (float) (screenWidth / 3.0);
            regions[0][2] = 0;
            regions[0][3] = screenHeight;
            regions[1][0] = (float) (screenWidth / 3.0);
            regions[1][1] = screenWidth;
            regions[1][2] = 0;
            regions[1][3] = (float) (screenHeight / 2.8);
            regions[2][0] = (float) (screenWidth / 3.0);
            regions[2][1] = screenWidth;
            regions[2][2] = (float) (screenHeight / 2.8);
            regions[2][3] = (float) (screenHeight / 2.5);
            regions[3][0] = (float) (screenWidth / 3.0);
            regions[3][1] = screenWidth;
            regions[3][2] = (float) (screenHeight / 2.5);
            regions[3][3] = screenHeight;

        }

        public void initNodeStates() {
            // Route: node 0 in region 0, nodes 1 and 2 in region 1, node 3 in region 2, nodes 4
            // and 5 in region 3. Because one node advances per event, a repeated region needs at
            // least two events inside it, for example two MOVE samples in region 1.
            nodeStates[0][0] = 0;
            nodeStates[1][0] = 1;
            nodeStates[2][0] = 1;
            nodeStates[3][0] = 2;
            nodeStates[4][0] = 3;
            nodeStates[5][0] = 3;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new ARGB bitmap per size change discards strokes drawn before the resize.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Committed strokes are drawn under the live green stroke and the blue finger ring.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, Number1.this.strokePaint);
            canvas.drawPath(circlePath, strokePaint);
        }

        /**
         * Both axis moves must be under 4 pixels for a sample to be skipped.
         */
        private static final float TOUCH_TOLERANCE = 4;

        public void startStroke(float x, float y) {
            // Starts a fresh path at the touch point. Earlier strokes survive only in the bitmap.
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public void updateTrail(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves toward the midpoint of the last and new points. For example, (200,50) to
                // (200,60) ends at (200,55).
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                circlePath.reset();
                // Ring of radius 30 centered on the latest accepted point.
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        public void endStroke() {
            // Closes the stroke at the last accepted point and copies it into the bitmap, so it
            // persists after the path is reset.
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            canvas.drawPath(strokePath, Number1.this.strokePaint);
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
                    // Touch coordinates are truncated to ints before the pixel lookup.
                    pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                    if (!isColored(pixelColor)) {
                        missFlag = 1;
                    }
                    // A stroke starting on any pixel other than 0xffff1919 counts as one entry.
                    if (pixelColor != 0xffff1919) {
                        strokeCount++;
                    }
                    // Flags a reset when the touch is in a known region that is not the expected
                    // node's, and the node whose index equals that region number is locked. Region
                    // numbers 0 to 3 only reach nodes 0 to 3 here.
                    if ((regionAt(x, y) != nodeStates[currentIndex][0]) && (regionAt(x, y) != 50 && nodeStates[regionAt(x, y)][1] == 0)) {
                        needsReset = 1;
                    }
                    // Advances at most one node per event. At the last node, index 5, it is marked
                    // visited without moving currentIndex.
                    if (nodeStates[currentIndex][0] == regionAt(x, y)) {
                        if (nodeStates[currentIndex][1] == 1) {
                            nodeStates[currentIndex][1] = 2;
                            if (currentIndex < 5) {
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
                    // Touching 0xffff1919 ends the run, so the next other pixel counts again.
                    if (pixelColor == 0xffff1919) {
                        strokeTouched = 0;
                    }
                    if ((strokeTouched == 0) && (pixelColor != 0xffff1919)) {
                        strokeTouched = 1;
                        strokeCount++;
                    }
                    // A blank pixel while moving defers the wipe to the lift.
                    if (!isColored(pixelColor)) {
                        needsReset = 1;
                    }
                    if ((regionAt(x, y) != nodeStates[currentIndex][0]) && (regionAt(x, y) != 50 && nodeStates[regionAt(x, y)][1] == 0)) {
                        needsReset = 1;
                    }
                    if (nodeStates[currentIndex][0] == regionAt(x, y)) {
                        if (nodeStates[currentIndex][1] == 1) {
                            nodeStates[currentIndex][1] = 2;
                            if (currentIndex < 5) {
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
                    // The stroke is wiped if it ends blank, or ends colored after starting blank.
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
                    // Counts visited nodes after any wipe, so a wiped stroke yields at most a
                    // partial count.
                    for (int i = 0; i < 6; i++) {
                        if (nodeStates[i][1] == 2)
                            completedCount++;
                    }
                    if (completedCount >= 6) {

                        Intent intent = new Intent(Number1.this, Trace2.class);
                        // The "no2" flag is written synchronously by commit before Trace2 starts
                        // and this screen finishes.
                        SharedPreferences acess = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = acess.edit();
                        editor.putInt("no2", 1);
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
            // Consuming the event keeps the rest of the gesture coming to this view.
            return true;
        }

    }

}
