/*
 * Runs the tracing screen for the letter L: an LTraceView laid over the letter image records
 * finger strokes, draws them in green and checks each touch against that image and four screen
 * zones. onTouchEvent drives everything. It calls the stroke helpers to draw, samples a fresh
 * drawing cache of resultView through pixelAt to test whether the finger is on the letter, and
 * uses hitZoneIndex with waypointStates to make the trace visit the zones in order. An off-letter
 * or out-of-order stroke wipes both the drawing and the waypoint progress. Once all five waypoints
 * are done, the screen stores a flag for the next letter in shared preferences and opens the
 * congratulation screen.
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

public class L extends Activity {
    LTraceView traceView;
    ImageView resultView;
    /**
     * Refilled from resultView's drawing cache by captureDrawing on every touch event, then read
     * by pixelAt.
     */
    Bitmap resultBitmap;
    /**
     * Shared by the inner view for the live stroke and for the strokes it stamps onto its bitmap;
     * configured at the end of onCreate.
     */
    private Paint tracePaint;

    private ImageView rewatchButton;
    private ImageView homeButton;
    private ImageView muteButton;

    /**
     * Tracks which way the mute button toggles MyService next, starting from true.
     */
    private boolean soundEnabled = true;

    public class LTraceView extends View {
        public float lastX, lastY;
        /**
         * missedFlag marks a stroke that began off the letter and offPathFlag one that strayed.
         * Both persist until ACTION_UP consumes them. touchCount is only counted up and reset to
         * zero.
         */
        int strokeActive = 0, touchCount = 0, missedFlag = 0;
        int completedCount = 0;
        int currentIndex = 0;
        int offPathFlag = 0;
        int pixelColor;
        /**
         * Row i is waypoint i: column 0 is the zone it must be reached in, column 1 its state (0
         * locked, 1 active, 2 done).
         */
        int[][] waypointStates = new int[5][2];
        /**
         * Zone z bounds as left, right, top, bottom in screen pixels; hitZoneIndex tests left and
         * top inclusive, right and bottom exclusive.
         */
        float[][] hitZones = new float[4][4];
        /**
         * Holds every finished stroke; drawCanvas draws into it, and onDraw copies it to the
         * screen.
         */
        private Bitmap canvasBitmap;
        private Paint bitmapPaint;
        private Paint strokePaint;
        private Path strokePath;
        private Canvas drawCanvas;
        /**
         * Holds only the 30-pixel circle marking the finger while it moves.
         */
        private Path cursorPath;
        Context context;

        /**
         * Splits the display at width/3.2 and height/2.12 into zone 0 top-left, 3 bottom-left, 1
         * top-right and 2 bottom-right. For a 1080×2120 display the split is x 337.5 and y 1000,
         * so (200, 1500) lands in zone 3.
         */
        public void initHitZones() {
            DisplayMetrics dm = new DisplayMetrics();
            int screenH = context.getResources().getDisplayMetrics().heightPixels;
            int screenW = context.getResources().getDisplayMetrics().widthPixels;

            hitZones[0][0] = 0;
            hitZones[0][1] = (float) (screenW / 3.2);
            hitZones[0][2] = 0;
            hitZones[0][3] = (float) (screenH /2.12);

            hitZones[3][0] = 0;
            hitZones[3][1] = (float) (screenW / 3.2);
            hitZones[3][2] = (float) (screenH /2.12);
            hitZones[3][3] = screenH;

            hitZones[1][0] = (float) (screenW /3.2);
            hitZones[1][1] = screenW;
            hitZones[1][2] = 0;
            hitZones[1][3] = (float) (screenH /2.12);

            hitZones[2][0] = (float) (screenW /3.2);
            hitZones[2][1] = screenW;
            hitZones[2][2] = (float) (screenH /2.12);
            hitZones[2][3] = screenH;
        }
        /**
         * Waypoint 0 sits in zone 0, waypoints 1–2 in zone 3 and 3–4 in zone 2, so the trace goes
         * top-left, then bottom-left, then bottom-right.
         */
        public void initWaypointOrder() {
            waypointStates[0][0] = 0;
            waypointStates[1][0] = 3;
            waypointStates[2][0] = 3;
            waypointStates[3][0] = 2;
            waypointStates[4][0] = 2;
        }
        /**
         * Leaves waypoint 1 already done, so a reset board counts one finished waypoint. It writes
         * only column 1, so calling it before initWaypointOrder is harmless.
         */
        public void resetWaypoints() {
            waypointStates[0][1] = 1;
            for (int i = 1; i < 5; i++) {
                if(i==1){
                    waypointStates[i][1] = 2;
                }else {
                    waypointStates[i][1] = 0;
                }
            }
        }
        /**
         * Only the all-zero ARGB value counts as background; any other pixel, however faint,
         * counts as the letter.
         */
        public boolean isTraceColor(int color) {
            return color != 0;
        }
        /**
         * Returns 50 for a point outside all four zones, such as a negative coordinate or one at
         * or past the display's right or bottom edge; callers test for 50 before indexing with the
         * result.
         */
        public int hitZoneIndex(float x, float y) {
            for (int z = 0; z < 4; z++) {
                if (x >= hitZones[z][0] && x < hitZones[z][1] &&
                        y >= hitZones[z][2] && y < hitZones[z][3]) {
                    return z; // x, y lies inside z-th zone
                }
            }
            return 50; // x, y lies outside all zones
        }
        /**
         * Needs drawCanvas, so it must not run before onSizeChanged. Clearing with PorterDuff
         * CLEAR makes every pixel transparent rather than painting a colour over the strokes.
         */
        public void clearTrace() {


            resetWaypoints();
            completedCount = 0;
            currentIndex = 0;
            touchCount = 0;

            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect clearRect = new Rect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
            drawCanvas.drawRect(clearRect, clearPaint);
        }
        /**
         * Scales view coordinates into bitmap pixels: with a 540-pixel-wide view and a 1080-pixel
         * bitmap, scaleX is 2, so screenX 100 reads column 200.
         */
        private int pixelAt(ImageView img, Bitmap bmp, int screenX, int screenY) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (screenX < 0 || screenY < 0 || screenX >= img.getWidth() || screenY >= img.getHeight()) return 0;
            double scaleX = (double) bmp.getWidth()  / (double) img.getWidth();
            double scaleY = (double) bmp.getHeight() / (double) img.getHeight();
            return bmp.getPixel((int)(screenX * scaleX), (int)(screenY * scaleY));
        }
        /**
         * Rebuilding the cache on each event makes pixelAt sample what resultView shows at that
         * moment.
         */
        public void captureDrawing() {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }
        public LTraceView(Context context_) {
            super(context_);
            context = context_;
            strokePath = new Path();

            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            cursorPath = new Path();

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4);

            // Zone bounds and waypoint states must be set here, before the first touch reads them
            // in onTouchEvent.
            initHitZones();
            resetWaypoints();
            initWaypointOrder();
        }
        /**
         * Draws the path into the bitmap so it stays visible after strokePath is reset. Clearing
         * cursorPath hides the finger circle once the finger lifts.
         */
        public void endStroke() {
            strokePath.lineTo(lastX, lastY);
            // Reset cursor path
            cursorPath.reset();
            // Draw stroke on canvas
            drawCanvas.drawPath(strokePath, tracePaint);
            // Kill this we don't need to keep it
            strokePath.reset();
        }
        public void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }
        /**
         * A move under 4 pixels on both axes is dropped: from lastX 100, x 103 with dy 2 is
         * ignored, while x 110 adds a curve.
         */
        public void extendStroke(float x, float y) {
            final int TOUCH_TOLERANCE = 4;
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Uses the previous point as the control and the midpoint as the end, so
                // consecutive segments join smoothly; endStroke's lineTo closes the last
                // half-step.
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;

                cursorPath.reset();
                cursorPath.addCircle(lastX,lastY,30, Path.Direction.CW);
            }
        }
        /**
         * Draws finished strokes first, then the live stroke, then the cursor on top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, tracePaint);
            canvas.drawPath(cursorPath, strokePaint);
        }
        /**
         * drawCanvas exists only after this runs; each resize allocates an empty bitmap, so
         * earlier strokes are not carried over.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            canvasBitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    captureDrawing();
                    // The sampled colour is kept in pixelColor, where the ACTION_MOVE branch
                    // overwrites it.
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if (!isTraceColor(pixelColor)) {
                        missedFlag = 1;
                    }

                    // -59111 is compared as a raw ARGB literal; any other colour under the finger
                    // at touch-down adds one to touchCount.
                    if (pixelColor != -59111){
                        touchCount = touchCount + 1;
                    }

                    // A stroke must start in the current waypoint's zone
                    if (waypointStates[currentIndex][0] != hitZoneIndex(x, y)) {
                        offPathFlag = 1;
                    }

                    if(hitZoneIndex(x,y) != waypointStates[currentIndex][0] && hitZoneIndex(x,y) != 50 && waypointStates[hitZoneIndex(x,y)][1] == 0){
                        offPathFlag = 1;
                    }
                    // Advancing marks the current row done and activates the next. The bound of 4
                    // keeps currentIndex+1 inside the five rows, so the last waypoint is marked
                    // done without advancing.
                    if (waypointStates[currentIndex][0] == hitZoneIndex(x,y) && (waypointStates[currentIndex][1] == 1)){
                        waypointStates[currentIndex][1] = 2;
                        if(currentIndex < 4){
                            waypointStates[currentIndex +1][1] = 1;
                            currentIndex = currentIndex +1;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureDrawing();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if (isTraceColor(pixelColor)) {
                    }
                    // strokeActive drops to 0 on a -59111 pixel, and the next pixel of any other
                    // colour raises it again and adds one to touchCount, so each return from that
                    // colour counts once.
                    if (pixelColor == -59111){
                        strokeActive = 0;
                    }
                    if(strokeActive == 0 && pixelColor != -59111){
                        strokeActive = 1;
                        touchCount = touchCount + 1;
                    }
                    if (!isTraceColor(pixelColor)) {
                        offPathFlag = 1;
                    }


                    // Uses the zone number as a row index: while waypoint 1 (zone 3) is current,
                    // entering zone 2 reads row 2, still locked, and flags the stroke.
                    if(hitZoneIndex(x,y) != waypointStates[currentIndex][0] && hitZoneIndex(x,y) != 50 && waypointStates[hitZoneIndex(x,y)][1] == 0){
                        offPathFlag = 1;
                    }

                    // Waypoint progression — only advance if currently ACTIVE
                    if (waypointStates[currentIndex][0] == hitZoneIndex(x, y) && (waypointStates[currentIndex][1] == 1)) {

                        waypointStates[currentIndex][1] = 2; // mark done


                        if(currentIndex < 4) {
                            waypointStates[currentIndex + 1][1] = 1;
                            currentIndex = currentIndex + 1;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    endStroke();
                    captureDrawing();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    // Clears when the stroke ends off the letter, or ends on it after starting off
                    // it; missedFlag is cleared only here.
                    if ((isTraceColor(pixelColor) && (missedFlag == 1)) || !(isTraceColor(pixelColor))) {
                        clearTrace();
                        missedFlag = 0;
                    }
                    // A stroke that strayed off the letter or into a locked zone wipes the board
                    // even if it ended on the letter.
                    if(offPathFlag == 1){
                        clearTrace();
                        offPathFlag = 0;
                    }
                    strokeActive = 0;

                    // Counts done rows from scratch each lift. After one clean stroke through
                    // zones 0, 3, 3, 2, 2 on successive events, all five rows read 2 and the count
                    // reaches 5.
                    completedCount = 0;
                    for(int i = 0; i <  5; i = i + 1){
                        if(waypointStates[i][1] == 2){
                            completedCount = completedCount + 1;
                        }
                    }
                    // commit writes the flag synchronously before the next screen starts.
                    if(completedCount >= 5){
                        Intent signupActivity = new Intent(L.this,Display_congo2.class);
                        signupActivity.putExtra("next","m");
                        SharedPreferences pref = getSharedPreferences("access file",MODE_PRIVATE);
                        SharedPreferences.Editor preffeditor = pref.edit();
                        preffeditor.putInt("m",1);
                        preffeditor.commit();
                        startActivity(signupActivity);
                        finish();
                    }

                    break;

                // Other actions return without invalidate, so they trigger no redraw.
                default:
                    return true;
            }

            invalidate();
            return true;

        }
    }

    @Override
    public void onBackPressed(){
        // After the default back handling, the activity explicitly opens CapitalLetter and
        // finishes itself.
        super.onBackPressed();
        Intent signupActivity = new Intent(L.this, CapitalLetter.class);
        startActivity(signupActivity);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l);

        resultView = findViewById(R.id.result);

        RelativeLayout mtile = findViewById(R.id.mtile);

        traceView = new LTraceView(this);

        mtile.addView(traceView);

        // Created unconfigured here and set up at the end of onCreate; the view reads it only when
        // drawing or lifting a stroke, which happens after onCreate returns.
        tracePaint = new Paint();


        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signupActivity = new Intent(L.this, SelectorPage.class);
                startActivity(signupActivity);
                finish();
            }
        });
        rewatchButton = findViewById(R.id.re_watch);
        rewatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signupActivity = new Intent(L.this, Ltrace.class);
                startActivity(signupActivity);
                finish();
            }
        });

        muteButton = findViewById(R.id.mute_unmute_tracing);

        // Each tap flips soundEnabled and either stops or starts MyService, swapping the icon to
        // match.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundEnabled) {
                    Intent music = new Intent(getBaseContext(), MyService.class);
                    stopService(music);
                    // set icon for unmute
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundEnabled = false;
                } else {
                    Intent music = new Intent(getBaseContext(), MyService.class);
                    startService(music);
                    // set icon for mute
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundEnabled = true;
                }
            }
        });

        tracePaint.setAntiAlias(true);
        tracePaint.setDither(true);
        tracePaint.setColor(Color.GREEN);
        tracePaint.setStyle(Paint.Style.STROKE); // stroke
        tracePaint.setStrokeJoin(Paint.Join.ROUND);
        tracePaint.setStrokeCap(Paint.Cap.ROUND);
        tracePaint.setStrokeWidth(30);

    }

}
