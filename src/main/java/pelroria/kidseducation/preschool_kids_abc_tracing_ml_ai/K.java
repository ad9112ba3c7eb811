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

/**
 * Tracing screen for one letter. The child must reach 10 waypoints in order without leaving the
 * letter image. Finishing all 10 records progress and opens the next screen.
 */
public class K extends Activity {
    KTraceView traceView;
    ImageView resultView;
    Bitmap resultBitmap;
    private Paint tracePaint;

    private ImageView rewatchButton;
    private ImageView homeButton;
    private ImageView muteButton;

    private boolean soundEnabled = true;

    /**
     * Overlay view that draws the child's strokes and scores them. Scoring fields persist across
     * strokes until clearTrace resets them.
     */
    public class KTraceView extends View {
        public float lastX, lastY;
        /**
         * missedFlag is set by a DOWN outside the letter and stays set until the next UP consumes
         * it.
         */
        int strokeActive = 0, touchCount = 0, missedFlag = 0;
        int completedCount = 0;
        int currentIndex = 0;
        /**
         * Once set during DOWN or MOVE, offPathFlag survives the rest of the stroke, and the UP
         * then wipes the whole trace.
         */
        int offPathFlag = 0;
        int pixelColor;

        // 2-D array (10 waypoints × 2) where [i][0] = zone index, [i][1] = state
        // states: 0 = locked, 1 = active, 2 = done
        int[][] waypointStates = new int[10][2];

        // 2-D array storing the screen bounds of each invisible hit zone
        // [i][0]=left, [i][1]=right, [i][2]=top, [i][3]=bottom
        float[][] hitZones = new float[10][4];

        private Bitmap canvasBitmap;
        private Paint bitmapPaint;
        private Paint strokePaint;
        private Path strokePath;
        private Canvas drawCanvas;
        private Path cursorPath;

        Context context;

        /**
         * Populates each hit-zone cell with the pixel boundaries on screen.
         * Screen is split into 2 columns (at width/3.3) and 2 rows (at half the height),
         * giving 4 zones. Called once by the view constructor.
         */
        public void initHitZones() {
            DisplayMetrics dm = new DisplayMetrics();
            int screenH = context.getResources().getDisplayMetrics().heightPixels;
            int screenW = context.getResources().getDisplayMetrics().widthPixels;

            // 0: top-left, 1: bottom-left, 2: top-right, 3: bottom-right

            hitZones[0][0] = 0;
            // Example: a width of 1080 puts the column split at 1080 / 3.3 ≈ 327.3 px, so the left
            // column is about a third of the screen.
            hitZones[0][1] = (float) (screenW / 3.3);
            hitZones[0][2] = 0;
            // screenH / 2 is integer division, so odd heights round down, e.g. 1921 gives 960.
            hitZones[0][3] = screenH / 2;

            hitZones[1][0] = 0;
            hitZones[1][1] = (float) (screenW / 3.3);
            hitZones[1][2] = screenH / 2;
            hitZones[1][3] = screenH;

            hitZones[2][0] = (float) (screenW / 3.3);
            hitZones[2][1] = screenW;
            hitZones[2][2] = 0;
            hitZones[2][3] = screenH / 2;

            hitZones[3][0] = (float) (screenW / 3.3);
            hitZones[3][1] = screenW;
            hitZones[3][2] = screenH / 2;
            hitZones[3][3] = screenH;
        }

        /**
         * Assigns each of the 10 waypoints to one of the 4 hit zones.
         * The child must touch the zones in this order.
         */
        public void initWaypointOrder() {
            // Consecutive waypoints share zones. After one completes, the next event still inside
            // the same zone completes the next, so V1 and V2 finish after two events in the
            // top-left zone.
            waypointStates[0][0] = 0; // V1  - top-left
            waypointStates[1][0] = 0; // V2  - top-left
            waypointStates[2][0] = 1; // V3  - bottom-left
            waypointStates[3][0] = 1; // V4  - bottom-left
            waypointStates[4][0] = 2; // V5  - top-right
            waypointStates[5][0] = 2; // V6  - top-right
            waypointStates[6][0] = 3; // V7  - bottom-right
            waypointStates[7][0] = 3; // V8  - bottom-right
            waypointStates[8][0] = 3; // V9  - bottom-right
            waypointStates[9][0] = 3; // V10 - bottom-right


        }

        /**
         * Sets waypoint 0 to active and all other waypoints to locked,
         * so the tracer begins from the first node.
         */
        public void resetWaypoints() {
            // Only column 1 (state) is written. Zone assignments from initWaypointOrder survive
            // every reset.
            waypointStates[0][1] = 1; // first waypoint becomes active
            for (int i = 1; i < 10; i++) {
                waypointStates[i][1] = 0; // all others remain locked
            }
        }

        /**
         * Returns true if the given ARGB pixel color represents drawn (trace) colour
         * rather than the background. Treats any non-zero pixel as trace.
         * A return value of false means the user has strayed outside the stroke path.
         */
        public boolean isTraceColor(int color) {
            // 0 is a fully transparent pixel. Every other value counts as on the letter, even a
            // nearly transparent one.
            return color != 0;
        }

        /**
         * Determines which hit zone a touch point falls into.
         * Iterates hitZones[][] and returns the zone index, or 50 (sentinel)
         * if the point does not land inside any zone.
         */
        public int hitZoneIndex(float x, float y) {
            // Zones 4 to 9 are never assigned and stay all zero, so x >= 0 && x < 0 can never
            // match them.
            for (int z = 0; z < 10; z++) {
                // Left and top edges are inclusive, right and bottom exclusive, so a point on a
                // shared edge belongs to exactly one zone.
                if (x >= hitZones[z][0] && x < hitZones[z][1] &&
                        y >= hitZones[z][2] && y < hitZones[z][3]) {
                    return z; // x, y lies inside z-th zone
                }
            }
            // 50 never equals any waypoint zone number (0 to 3).
            return 50; // x, y lies outside all zones
        }

        /**
         * Clears the entire stroke canvas and resets all waypoint states.
         * Re-activates waypoint 0 so the child can begin the trace again from the start.
         * Called when a stroke ends off the letter or out of the waypoint order.
         */
        public void clearTrace() {
            // currentIndex returns to 0 to match waypoint 0, the one resetWaypoints makes active.
            resetWaypoints();
            completedCount = 0;
            currentIndex = 0;
            touchCount = 0;

            Paint clearPaint = new Paint();
            // CLEAR sets every covered pixel to transparent, wiping all committed strokes from
            // canvasBitmap. The result shows at the next onDraw.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect clearRect = new Rect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
            drawCanvas.drawRect(clearRect, clearPaint);
        }

        /** Looks up the pixel color at screen position (screenX, screenY) in the bitmap.
         *  Uses scaleX/scaleY to map touch coordinates to bitmap pixel coordinates.
         */
        private int pixelAt(ImageView img, Bitmap bmp, int screenX, int screenY) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (screenX < 0 || screenY < 0 || screenX >= img.getWidth() || screenY >= img.getHeight()) return 0;
            // Maps view coordinates to bitmap pixels. A 540 px wide bitmap in a 1080 px view gives
            // scaleX 0.5, so touch x 400 reads pixel 200. Results are truncated, not rounded.
            double scaleX = (double) bmp.getWidth()  / (double) img.getWidth();
            double scaleY = (double) bmp.getHeight() / (double) img.getHeight();
            return bmp.getPixel((int)(screenX * scaleX), (int)(screenY * scaleY));
        }

        /** Captures the current resultView image as a Bitmap for colour sampling. */
        public void captureDrawing() {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        /**
         * Initialises the TraceView: creates paints and Paths, and
         * calls initHitZones(), resetWaypoints() and initWaypointOrder() to define the scoring grid.
         */
        public KTraceView(Context context_) {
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

            // initHitZones needs context, which is assigned above. The other two calls write
            // different columns, so their order does not matter.
            initHitZones();
            resetWaypoints();
            initWaypointOrder();
        }
        /**
         * Lifts the pen and stamps the completed stroke permanently onto
         * drawCanvas. Resets strokePath to empty, ready for the next stroke.
         */
        public void endStroke() {
            // Closes the gap from the last quad's midpoint end to the last accepted point. The UP
            // position itself is not added.
            strokePath.lineTo(lastX, lastY);
            // Reset cursor path
            cursorPath.reset();
            // Draw stroke on canvas
            drawCanvas.drawPath(strokePath, tracePaint);
            // Kill this we don't need to keep it
            strokePath.reset();
        }

        /**
         * Places the pen down at screen position (x, y) and resets the active Bézier
         * segment, beginning a new curve from that point.
         */
        public void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        /**
         * Extends the current Bézier segment toward (x, y) using midpoint smoothing.
         * Ignores movements smaller than TOUCH_TOLERANCE to avoid micro-jitters.
         */
        public void extendStroke(float x, float y) {
            // The tolerance is checked per axis. lastX and lastY only move on an accepted step, so
            // small moves accumulate until one axis reaches 4 px.
            final int TOUCH_TOLERANCE = 4;
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Midpoint smoothing: last (100,100) and new (110,104) give control point
                // (100,100) and end point (105,102).
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;

                cursorPath.reset();
                cursorPath.addCircle(lastX,lastY,30, Path.Direction.CW);
            }
        }

        /**
         * Called by the system to render this view.
         * Draws the stamped trace bitmap, the in-progress Bézier path, and the
         * tracer cursor circle at the current finger position.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Layer order: committed strokes, then the current stroke, then the cursor ring on
            // top. tracePaint is the activity field, configured in onCreate.
            canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, tracePaint);
            canvas.drawPath(cursorPath, strokePaint);
        }

        /**
         * Called when the view is first created or resized.
         * Allocates the off-screen canvasBitmap so the view can accumulate strokes.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each size change allocates a new blank bitmap, so earlier strokes are lost.
            // drawCanvas must be rebound here, or endStroke would draw into the old bitmap.
            canvasBitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }

        /**
         * Handles the three touch phases and drives the waypoint-based scoring:
         *
         * DOWN (ACTION_DOWN):
         * Begins a new Bézier segment. Flags a miss if the touch is not on the letter
         * (missedFlag) and flags off-path if the touched zone is neither the current
         * target nor an already unlocked waypoint (offPathFlag). If the DOWN point
         * satisfies the current waypoint, advances it.
         *
         * MOVE (ACTION_MOVE):
         * Smooths the Bézier curve via extendStroke(). Samples the bitmap pixel and
         * flags off-path when leaving the letter or entering a locked zone.
         * Progresses the active waypoint when the finger enters the correct zone.
         *
         * UP (ACTION_UP):
         * Commits the stroke to the canvas, clears on a missed or off-path stroke,
         * and finishes the letter once all 10 waypoints are done.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            // getAction() includes the pointer index for secondary pointers. Those events fall to
            // default and return without a redraw.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    captureDrawing();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    if (!isTraceColor(pixelColor)) {
                        missedFlag = 1;
                    }

                    if (pixelColor != -59111){
                        touchCount = touchCount + 1;
                    }

                    // Flags off-path when the touched zone is not the target and the waypoint
                    // whose index equals the zone number is still locked. Example: with the target
                    // in zone 0, touching zone 2 reads waypointStates[2], which is locked, so the
                    // flag is set.
                    if(hitZoneIndex(x,y) != waypointStates[currentIndex][0] && hitZoneIndex(x,y) != 50 && waypointStates[hitZoneIndex(x,y)][1] == 0){
                        offPathFlag = 1;
                    }
                    // Only the active waypoint advances, at most one per event. Waypoint 9 is
                    // marked done without activating another, and currentIndex stays 9.
                    if (waypointStates[currentIndex][0] == hitZoneIndex(x,y) && (waypointStates[currentIndex][1] == 1)){
                        waypointStates[currentIndex][1] = 2;
                        if(currentIndex < 9){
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
                    if (pixelColor == -59111){
                        strokeActive = 0;
                    }
                    if(strokeActive == 0 && pixelColor != -59111){
                        strokeActive = 1;
                        touchCount = touchCount + 1;
                    }
                    // Leaving the letter anywhere during the move flags the stroke, even if the
                    // finger returns.
                    if (!isTraceColor(pixelColor)) {
                        offPathFlag = 1;
                    }


                    if(hitZoneIndex(x,y) != waypointStates[currentIndex][0] && hitZoneIndex(x,y) != 50 && waypointStates[hitZoneIndex(x,y)][1] == 0){
                        offPathFlag = 1;
                    }

                    // Waypoint progression — only advance if currently ACTIVE
                    if (waypointStates[currentIndex][0] == hitZoneIndex(x, y) && (waypointStates[currentIndex][1] == 1)) {

                        waypointStates[currentIndex][1] = 2; // mark done


                        if(currentIndex < 9) {
                            waypointStates[currentIndex + 1][1] = 1;
                            currentIndex = currentIndex + 1;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    endStroke();
                    captureDrawing();
                    pixelColor = pixelAt(resultView, resultBitmap, (int) x, (int) y);
                    // Reduces to missedFlag == 1 or an end point off the letter. The trace is
                    // cleared if the stroke started or ended outside the letter.
                    if ((isTraceColor(pixelColor) && (missedFlag == 1)) || !(isTraceColor(pixelColor))) {
                        clearTrace();
                        missedFlag = 0;
                    }
                    // Both clears can run on the same UP. The second repeats the same reset.
                    if(offPathFlag == 1){
                        clearTrace();
                        offPathFlag = 0;
                    }
                    strokeActive = 0;

                    // Recounted from zero on each UP, so the count reflects states after any clear
                    // above.
                    completedCount = 0;
                    for(int i = 0; i <  10; i = i + 1){
                        if(waypointStates[i][1] == 2){
                            completedCount = completedCount + 1;
                        }
                    }
                    // Reached only when all 10 states are 2, which requires waypoint 9 to be done.
                    if(completedCount >= 10){
                        Intent signupActivity = new Intent(K.this,Display_congo3.class);
                        signupActivity.putExtra("next","l");
                        SharedPreferences pref = getSharedPreferences("access file",MODE_PRIVATE);
                        SharedPreferences.Editor preffeditor = pref.edit();
                        preffeditor.putInt("l",1);
                        // commit() writes synchronously, so the flag is stored before the next
                        // screen starts.
                        preffeditor.commit();
                        startActivity(signupActivity);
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

    @Override
    public void onBackPressed(){
        // super.onBackPressed already finishes this activity. The new activity is still started.
        super.onBackPressed();
        Intent signupActivity = new Intent(K.this, CapitalLetter.class);
        startActivity(signupActivity);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k);

        resultView = findViewById(R.id.result);

        RelativeLayout mtile = findViewById(R.id.mtile);

        // The view is built before tracePaint exists. It only reads the paint in onDraw and
        // endStroke, which run after onCreate returns.
        traceView = new KTraceView(this);

        mtile.addView(traceView);

        tracePaint = new Paint();


        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signupActivity = new Intent(K.this, SelectorPage.class);
                startActivity(signupActivity);
                finish();
            }
        });
        rewatchButton = findViewById(R.id.re_watch);
        rewatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signupActivity = new Intent(K.this, Ktrace.class);
                startActivity(signupActivity);
                finish();
            }
        });
        
        muteButton = findViewById(R.id.mute_unmute_tracing);

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // soundEnabled starts true, so the first tap stops MyService and shows the unmute
                // icon.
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
