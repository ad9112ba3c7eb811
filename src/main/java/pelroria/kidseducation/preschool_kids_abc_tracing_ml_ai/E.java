/*
 * Runs the tracing exercise for another letter. A transparent overlay on the layout's result image
 * records finger strokes and grades each one two ways: by the result-image pixel under the finger,
 * and by a fixed order of screen quadrants. LetterETraceView holds the step table, the committed
 * drawing and the counters; the activity holds the stroke paint and the result bitmap, which is
 * rebuilt before every sample. A stroke that starts or strays off nonzero pixels, or enters a
 * quadrant out of turn, erases everything at lift. When enough steps are done, an unlock flag is
 * saved and a congratulation screen opens.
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


public class E extends Activity {

    private ImageView homeButton;
    private ImageView replayButton;
    private ImageView muteButton;
    private boolean soundOn = true;

    @Override
    public void onBackPressed() {
        // After the default back handling, CapitalLetter is opened and this activity finishes.
        super.onBackPressed();
        Intent in1;
        in1=new Intent(this,CapitalLetter.class);
        startActivity(in1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e);
        this.resultView = findViewById(R.id.result);
        // The overlay shares the container with the result image; touches reach the overlay, and
        // their coordinates are sampled against resultView.
        this.traceView = new LetterETraceView(this);
        ((RelativeLayout) findViewById(R.id.mtile)).addView(this.traceView);
        // Styled only at the end of onCreate; the overlay first draws with it after onCreate has
        // returned.
        this.strokePaint = new Paint();
        this.homeButton=findViewById(R.id.home);
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in1;
                in1=new Intent(E.this,SelectorPage.class);
                startActivity(in1);
                finish();
            }
        });
        this.replayButton=findViewById(R.id.re_watch);
        this.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(E.this,Etrace.class);
                startActivity(intent);
                finish();
            }
        });
        this.muteButton=findViewById(R.id.mute_unmute_tracing);
        this.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // soundOn starts true even though MyService is not started here, so the first tap
                // stops the service and swaps in the unmute icon.
                if (soundOn){
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundOn=false;
                } else {
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundOn=true;
                }
            }
        });
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setColor(Color.GREEN);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(30.0f);
    }

    /**
     * A drawing overlay that both paints strokes and advances or resets the step progress.
     */
    public class LetterETraceView extends View {
        private Paint bitmapPaint;
        private Bitmap bitmap;
        private Canvas canvas;
        Context context;
        /**
         * The blue 4-pixel circle of radius 30 drawn at the finger during moves and emptied at
         * lift.
         */
        private Path guidePath;
        private Paint pathPaint;
        int pixelColor;
        /**
         * Edges of the four quadrants, as left, right, top and bottom, taken from the display
         * size.
         */
        float[][] rgn = new float[4][4];
        /**
         * There are nine rows. Column 0 is the required quadrant and column 1 is 0 locked, 1
         * active or 2 done.
         */
        int[][] state;
        private Path strokePath;
        public float lastX;
        public float lastY;
        /**
         * 1 after a move has left -59111 pixels, until a move returns onto one; it limits
         * strokeCount to one increment per exit.
         */
        int offTrack = 0;
        int strokeCount = 0;
        /**
         * Marks a stroke whose down landed on a zero pixel.
         */
        int downOffTarget = 0;
        int completed = 0;
        /**
         * Row of state for the active step.
         */
        int nextRegion = 0;
        int wrongTouch = 0;

        public LetterETraceView(Context c) {
            super(c);
            this.context = c;
            this.strokePath = new Path();
            this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
            this.pathPaint = new Paint();
            this.guidePath = new Path();
            this.state = new int[9][2];
            this.pathPaint.setAntiAlias(true);
            this.pathPaint.setColor(Color.BLUE);
            this.pathPaint.setStyle(Paint.Style.STROKE);
            this.pathPaint.setStrokeJoin(Paint.Join.MITER);
            this.pathPaint.setStrokeWidth(4.0f);
            // resetStates and initPaths write separate columns, so they can run in either order.
            // initRegions reads context, which is assigned above.
            initRegions();
            resetStates();
            initPaths();
        }

        /**
         * Scales view coordinates to bitmap pixels. For example, view height 1920 and bitmap
         * height 960 make y=500 sample row 250.
         */
        private int getPixel(ImageView iv, Bitmap bmp, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= iv.getWidth() || y >= iv.getHeight()) return 0;
            return bmp.getPixel((int) (((double) x) * (((double) bmp.getWidth()) / ((double) iv.getWidth()))), (int) (((double) y) * (((double) bmp.getHeight()) / ((double) iv.getHeight()))));
        }

        public void clear() {
            // Resets progress and counters and paints the bitmap transparent with CLEAR. The two
            // stroke flags are reset by the callers.
            resetStates();
            this.completed = 0;
            this.nextRegion = 0;
            this.strokeCount = 0;
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.canvas.drawRect(new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), clearPaint);
        }

        // Returns the index of the screen region containing the point, or 50 if none.
        public int pickRegion(float x, float y) {
            // The first quadrant whose half-open box holds the point wins, so points on a split
            // line go right or down.
            for (int i = 0; i < 4; i++) {
                if (x >= this.rgn[i][0] && x < this.rgn[i][1] && y >= this.rgn[i][2] && y < this.rgn[i][3]) {
                    return i;
                }
            }
            // 50 means no quadrant matched, for example a point past the screen edge; it never
            // equals a step's quadrant.
            return 50;
        }

        public void getResultBitmap() {
            // Called on every graded event so the pixel is always sampled from a freshly built
            // cache.
            E.this.resultView.buildDrawingCache();
            E.this.resultBitmap=E.this.resultView.getDrawingCache();
        }

        public boolean offTrack(int temp) {
            // Returns true for every pixel value except 0.
            return temp != 0;
        }

        public void resetStates() {
            // Only step 0 starts active.
            this.state[0][1] = 1;
            for (int i = 1; i < 9; i++) {
                this.state[i][1] = 0;
            }
        }

        public void initRegions() {
            DisplayMetrics metrics = new DisplayMetrics();
            int h = this.context.getResources().getDisplayMetrics().heightPixels;
            int w = this.context.getResources().getDisplayMetrics().widthPixels;
            this.rgn[0][0] = 0.0f;
            // For a 1080x1920 screen, the vertical split is 1080/3.2 = 337.5 and the horizontal
            // split is 1920/2.12 ≈ 905.7. The quadrants are 0 top-left, 1 bottom-left, 2 top-right
            // and 3 bottom-right.
            this.rgn[0][1] = (float) (((double) w) / 3.2d);
            this.rgn[0][2] = 0.0f;
            this.rgn[0][3] = (float) (((double) h) / 2.12d);
            this.rgn[1][0] = 0.0f;
            this.rgn[1][1] = this.rgn[0][1];
            this.rgn[1][2] = this.rgn[0][3];
            this.rgn[1][3] = (float) h;
            this.rgn[2][0] = this.rgn[0][1];
            this.rgn[2][1] = (float) w;
            this.rgn[2][2] = 0.0f;
            this.rgn[2][3] = this.rgn[0][3];
            this.rgn[3][0] = this.rgn[0][1];
            this.rgn[3][1] = (float) w;
            this.rgn[3][2] = this.rgn[0][3];
            this.rgn[3][3] = (float) h;
        }

        public void initPaths() {
            // Steps visit quadrants 0,1,1,0,2,1,3,1,3. The two 1s in a row are both finished by
            // consecutive events in quadrant 1.
            this.state[0][0] = 0;
            this.state[1][0] = 1;
            this.state[2][0] = 1;
            this.state[3][0] = 0;
            this.state[4][0] = 2;
            this.state[5][0] = 1;
            this.state[6][0] = 3;
            this.state[7][0] = 1;
            this.state[8][0] = 3;
        }

        public void touch_move(float x, float y) {
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            // Ignores jitter under 4 pixels in both directions.
            if (dx >= 4.0f || dy >= 4.0f) {
                // Ends each segment at the midpoint of the last two points to give a smooth curve.
                this.strokePath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
                this.lastX = x;
                this.lastY = y;
                this.guidePath.reset();
                this.guidePath.addCircle(this.lastX, this.lastY, 30.0f, Path.Direction.CW);
            }
        }

        public void touch_start(float x, float y) {
            this.strokePath.reset();
            this.strokePath.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        public void touch_up() {
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.guidePath.reset();
            // Copies the finished stroke into the bitmap before the live path is reset.
            this.canvas.drawPath(this.strokePath, E.this.strokePaint);
            this.strokePath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The saved drawing comes first, then the stroke in progress, then the guide circle.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.bitmapPaint);
            canvas.drawPath(this.strokePath, E.this.strokePaint);
            canvas.drawPath(this.guidePath, this.pathPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Each resize replaces the bitmap with a blank one, so committed strokes are lost.
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int eventaction = event.getAction();
            // Unmasked multi-pointer actions fall to the last branch.
            if (eventaction == MotionEvent.ACTION_DOWN) {
                touch_start(x, y);
                getResultBitmap();
                this.pixelColor = getPixel(E.this.resultView, E.this.resultBitmap, (int) x, (int) y);
                // A zero pixel under the down point marks the stroke for clearing at lift.
                if (!offTrack(this.pixelColor)) {
                    this.downOffTarget = 1;
                }
                if (this.pixelColor != -59111) {
                    this.strokeCount++;
                }
                // A down anywhere but the active step's quadrant makes the stroke wrong.
                if (this.state[this.nextRegion][0] != pickRegion(x, y)) {
                    this.wrongTouch = 1;
                }
                // Here state is indexed by the quadrant number, 0 to 3, not by the step.
                if (pickRegion(x, y) != this.state[this.nextRegion][0] && pickRegion(x, y) != 50 && this.state[pickRegion(x, y)][1] == 0) {
                    this.wrongTouch = 1;
                }
                // Finishes the active step on a matching down. With the guard at 7, the highest
                // step ever activated is 7, so at most eight rows reach 2.
                if (this.state[this.nextRegion][0] == pickRegion(x, y) && this.state[this.nextRegion][1] == 1) {
                    this.state[this.nextRegion][1] = 2;
                    if (this.nextRegion < 7) {
                        this.state[this.nextRegion + 1][1] = 1;
                        this.nextRegion++;
                    }
                }
            } else if (eventaction == MotionEvent.ACTION_UP) {
                touch_up();
                getResultBitmap();
                this.pixelColor = getPixel(E.this.resultView, E.this.resultBitmap, (int) x, (int) y);
                // With downOffTarget set only by zero-pixel downs and reset here, any stroke that
                // began on a zero pixel is cleared, as is any stroke lifted on a zero pixel.
                if (offTrack(this.pixelColor) && this.downOffTarget == 1 || !offTrack(this.pixelColor)) {
                    clear();
                    this.downOffTarget = 0;
                }
                // Progress survives only when the whole stroke stayed on nonzero pixels and met no
                // out-of-turn quadrant.
                if (this.wrongTouch == 1) {
                    clear();
                    this.wrongTouch = 0;
                }
                this.offTrack = 0;
                this.completed = 0;
                // Counts done rows after any clearing, so a cleared stroke always gives 0 here.
                for (int i = 0; i < 9; i++) {
                    if (this.state[i][1] == 2) {
                        this.completed++;
                    }
                }
                // Eight done steps reach this point. "f" is saved with commit, a synchronous
                // write, before Display_congo4 starts with "next" set to "f".
                if (this.completed >= 8) {
                    Intent m = new Intent(E.this, Display_congo4.class);
                    m.putExtra("next", "f");
                    SharedPreferences.Editor editor = E.this.getSharedPreferences("access file", MODE_PRIVATE).edit();
                    editor.putInt("f", 1);
                    editor.commit();
                    E.this.startActivity(m);
                    E.this.finish();
                }
            } else if (eventaction == MotionEvent.ACTION_MOVE) {
                touch_move(x, y);
                getResultBitmap();
                this.pixelColor = getPixel(E.this.resultView, E.this.resultBitmap, (int) x, (int) y);
                // Returning onto a -59111 pixel lets the next exit add to strokeCount again.
                if (this.pixelColor == -59111) {
                    this.offTrack = 0;
                }
                if (this.offTrack == 0 && this.pixelColor != -59111) {
                    this.offTrack = 1;
                    this.strokeCount++;
                }
                // Any zero pixel during the move marks the stroke wrong.
                if (!offTrack(this.pixelColor)) {
                    this.wrongTouch = 1;
                }
                if (pickRegion(x, y) != this.state[this.nextRegion][0] && pickRegion(x, y) != 50 && this.state[pickRegion(x, y)][1] == 0) {
                    this.wrongTouch = 1;
                }
                // Advances at most one step per move event, the same way as on a down.
                if (this.state[this.nextRegion][0] == pickRegion(x, y) && this.state[this.nextRegion][1] == 1) {
                    this.state[this.nextRegion][1] = 2;
                    if (this.nextRegion < 7) {
                        this.state[this.nextRegion + 1][1] = 1;
                        this.nextRegion++;
                    }
                }
            } else {
                // Cancel and other actions return without redrawing or changing progress.
                return true;
            }
            invalidate();
            return true;
        }
    }

    /**
     * Written by getResultBitmap and read by getPixel on every graded event.
     */
    Bitmap resultBitmap;
    ImageView resultView;
    LetterETraceView traceView;
    private Paint strokePaint;
}
