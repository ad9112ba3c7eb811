/*
 * Runs one tracing screen: a TracingView laid over the result image records finger strokes, and on
 * each touch event it samples the image pixel under the finger to judge whether the stroke stays
 * on the shape. The display is split into four regions, and hts lists the region each of five
 * steps must be touched in, in order; a step is done only when its region is touched while it is
 * the current step. A stroke that starts off the shape, leaves it, or enters a region out of turn
 * wipes the drawing and all step progress when the finger lifts. When all five steps are done at a
 * lift, the code stores the flag "r" in preferences and opens Display_congo3.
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

public class Q extends Activity {


    TracingView tileView;
    ImageView res;
    private ImageView mute_unmute, replay, home;
    /**
     * True means the next tap on the toggle stops MyService and shows the unmute icon; false means
     * the next tap starts it again.
     */
    private boolean onOff = true;

    @Override
    public void onBackPressed() {

        // The default back handling finishes the activity, and CapitalLetter is then opened in its
        // place.
        super.onBackPressed();
        Intent app=new Intent(this,CapitalLetter.class);
        startActivity(app);
        Q.this.finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q);
        res = findViewById(R.id.result);
        RelativeLayout mt = findViewById(R.id.mtile);
        // The view's constructor reads the display size to build its regions, so the regions
        // follow the screen, not the size of the mtile container.
        tileView = new TracingView(this);
        mt.addView(tileView);
        // strokePaint is an outer field shared with the view; it is created here and styled at the
        // end of onCreate, before the view can draw or take a stroke.
        strokePaint = new Paint();

        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent home = new Intent(Q.this, SelectorPage.class);
                startActivity(home);
                Q.this.finish();

            }
        });
        replay = findViewById(R.id.re_watch);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Qtrace and closes this screen, discarding any step progress held in the
                // view.
                Intent rep = new Intent(Q.this, Qtrace.class);
                startActivity(rep);
                Q.this.finish();
            }
        });

        mute_unmute = findViewById(R.id.mute_unmute_tracing);
        mute_unmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOff) {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    mute_unmute.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    onOff = false;
                } else {
                    startService(new Intent(getBaseContext(), MyService.class));
                    mute_unmute.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    onOff = true;
                }
            }
        });


        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Green, 30 px wide with round joins and caps; used for both the live path and strokes
        // committed to the buffer.
        strokePaint.setStrokeWidth(30);
    }


    /**
     * Snapshot of res, refreshed by Allcapture on every touch event before any pixel check reads
     * it.
     */
    Bitmap resultBitmap;


    private Paint strokePaint;

    public class TracingView extends View {

        private Bitmap strokeBuffer;
        private Canvas bufferCanvas;
        private Path path;
        private Paint bitmapPaint;
        private Paint bluebgPaint;
        private Path bluebgPath;
        /**
         * inStroke marks that the finger is currently off the color 0xFFFF1919 during a move;
         * startedOffPath is set when a stroke begins on a zero pixel; whrong is set by any rule
         * break and checked at lift; horIndex is the current step.
         */
        int inStroke = 0, error = 0, startedOffPath = 0, countsteps = 0, horIndex = 0,
                whrong = 0, pixelColor;
        Context context;
        /**
         * Each row is a step: column 0 holds the region the step must be touched in, column 1 its
         * state, 0 locked, 1 current, 2 done.
         */
        int hts[][] = new int[5][2];
        /**
         * Each row is a region as left, right, top, bottom; left and top are inclusive, right and
         * bottom exclusive.
         */
        float rect[][] = new float[4][4];


        // Scales view coordinates to the bitmap and reads the pixel there
        private int getIntPixel(ImageView imageView, Bitmap mBitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= imageView.getWidth() || y >= imageView.getHeight()) return 0;
            // The ratios are computed as doubles so they are not truncated; for a 500 px wide view
            // over a 1000 px wide bitmap, x = 120 reads bitmap column 240.
            return mBitmap.getPixel((int) (x * ((double) mBitmap.getWidth() / imageView.getWidth())), (int) (y * ((double) mBitmap.getHeight() / imageView.getHeight())));
        }

        /**
         * Returns the steps to their start state and erases all committed strokes by drawing a
         * CLEAR rectangle over the whole buffer; the in-progress path is left alone.
         */
        public void clearCanvas() {
            clearht();
            countsteps = 0;
            horIndex = 0;
            error = 0;
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rectangle = new Rect(0, 0, bufferCanvas.getWidth(), bufferCanvas.getHeight());
            bufferCanvas.drawRect(rectangle, clearPaint);
        }

        /**
         * Returns the first region whose bounds hold the point, or 50 when none does, such as for
         * a point past the display size; callers test for 50 before using the result as an index
         * into hts.
         */
        public int getRect(float x, float y) {
            for (int i = 0; i < 4; i++) {
                if (x >= rect[i][0] && x < rect[i][1] && y >= rect[i][2] && y < rect[i][3]) {
                    return i;
                }
            }
            return 50;
        }

        /**
         * Rebuilds res's drawing cache so the next pixel lookup sees what res shows now.
         */
        public void Allcapture() {
            res.buildDrawingCache();
            resultBitmap = res.getDrawingCache();
        }

        /**
         * True for any non-zero pixel; wherever this is used, a zero pixel counts as off the
         * shape.
         */
        public boolean iswhrong(int check) {
            if (check != 0) {
                return true;
            } else
                return false;
        }

        /**
         * Makes step 0 current and locks all others; column 0, the required regions, keeps the
         * values set by initialize.
         */
        public void clearht() {
            hts[0][1] = 1;
            for (int i = 1; i < 5; i++) {
                hts[i][1] = 0;
            }
        }

        /**
         * Splits the display at width / 3.5 and height / 2.12; on a 1080 by 1920 display the cuts
         * fall near x = 308.6 and y = 905.7, with region 3 top left, 2 bottom left, 0 top right
         * and 1 bottom right.
         */
        public void setScreen() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            rect[3][0] = 0;
            rect[3][1] = (float) (width / 3.5);
            rect[3][2] = 0;
            rect[3][3] = (float) (height / 2.12);

            rect[2][0] = 0;
            rect[2][1] = (float) (width / 3.5);
            rect[2][2] = (float) (height / 2.12);
            rect[2][3] = height;

            rect[0][0] = (float) (width / 3.5);
            rect[0][1] = width;
            rect[0][2] = 0;
            rect[0][3] = (float) (height / 2.12);

            rect[1][0] = (float) (width / 3.5);
            rect[1][1] = width;
            rect[1][2] = (float) (height / 2.12);
            rect[1][3] = height;

        }

        /**
         * Steps 0 to 4 must be touched in regions 0, 1, 2, 3 and then 1 again.
         */
        public void initialize() {
            hts[0][0] = 0;
            hts[1][0] = 1;
            hts[2][0] = 2;
            hts[3][0] = 3;
            hts[4][0] = 1;


        }

        public float mX, mY;
        /**
         * Movements shorter than 4 px on both axes are ignored, so the path and the marker update
         * only after a real move.
         */
        private static final float TOUCH_TOLERANCE = 4;

        public void move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Uses the last point as the control point and ends at the midpoint to smooth the
                // curve; from mX = 100 to x = 110 the segment ends at 105.
                path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                bluebgPath.reset();
                // A 30 px blue ring follows the finger; it is redrawn only on accepted moves and
                // cleared in touch_up.
                bluebgPath.addCircle(mX, mY, 30, Path.Direction.CW);
            }
        }

        /**
         * Starts a fresh path at the touch point; no marker ring shows until the first accepted
         * move.
         */
        public void touch_start(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            mX = x;
            mY = y;

        }

        public void touch_up() {
            path.lineTo(mX, mY);
            // commit the path to our offscreen
            bluebgPath.reset();
            bufferCanvas.drawPath(path, strokePaint);
            // kill this so we don't double draw
            path.reset();
        }

        public TracingView(Context c) {
            super(c);
            // setScreen reads the display through context, so context must be set before it runs;
            // clearht and initialize together give the starting step table.
            this.context = c;
            path = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            bluebgPaint = new Paint();
            bluebgPath = new Path();
            bluebgPaint.setAntiAlias(true);
            bluebgPaint.setColor(Color.BLUE);
            bluebgPaint.setStyle(Paint.Style.STROKE);
            bluebgPaint.setStrokeJoin(Paint.Join.MITER);
            bluebgPaint.setStrokeWidth(4f);
            setScreen();
            clearht();
            initialize();


        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws committed strokes first, then the stroke in progress, then the marker ring on
            // top.
            canvas.drawBitmap(strokeBuffer, 0, 0, bitmapPaint);
            canvas.drawPath(path, strokePaint);
            canvas.drawPath(bluebgPath, bluebgPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The buffer matches the view size and is rebuilt empty on each size change, dropping
            // earlier strokes; touch_up and clearCanvas need bufferCanvas, which exists only after
            // this has run.
            strokeBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(strokeBuffer);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    Allcapture();
                    // Coordinates from this view's touch event are used directly as coordinates
                    // within res.
                    pixelColor = getIntPixel(res, resultBitmap, (int) x, (int) y);
                    if (!iswhrong(pixelColor)) {
                        startedOffPath = 1;
                    }
                    // error counts strokes that start on any color other than 0xFFFF1919;
                    // clearCanvas sets it back to 0.
                    if (pixelColor != 0xFFFF1919) {
                        error++;
                    }
                    // Touching a region other than the current step's flags a mistake when the
                    // step whose index equals that region number is still locked; the test for 50
                    // comes first, so a point outside every region never indexes hts.
                    if (hts[horIndex][0] != getRect(x, y) && getRect(x, y) != 50 && hts[getRect(x, y)][1] == 0) {
                        whrong = 1;
                    }

                    // The current step is done when touched in its region, and the next step
                    // becomes current; at step 4 horIndex stays put, so the last step is only
                    // marked done. At most one step advances per event.
                    if ((hts[horIndex][0] == getRect(x, y)) && hts[horIndex][1] == 1) {
                        hts[horIndex][1] = 2;

                        if (horIndex < 4) {
                            hts[horIndex + 1][1] = 1;
                            horIndex = horIndex + 1;
                        }
                    }


                    break;
                case MotionEvent.ACTION_MOVE:
                    move(x, y);
                    Allcapture();
                    pixelColor = getIntPixel(res, resultBitmap, (int) x, (int) y);
                    iswhrong(pixelColor);
                    // inStroke returns to 0 on the target color and becomes 1 the first time the
                    // finger leaves it, so a move run of target, other, other, target, other adds
                    // 2 to error.
                    if (pixelColor == 0xFFFF1919) {
                        inStroke = 0;
                    }
                    if (!(inStroke == 1) && !(pixelColor == 0xFFFF1919)) {
                        inStroke = 1;
                        error++;
                    }
                    // Moving onto a zero pixel flags the whole attempt to be wiped at lift.
                    if (!iswhrong(pixelColor)) {
                        whrong = 1;
                    }
                    if (hts[horIndex][0] != getRect(x, y) && getRect(x, y) != 50 && hts[getRect(x, y)][1] == 0) {
                        whrong = 1;
                    }
                    if ((hts[horIndex][0] == getRect(x, y)) && hts[horIndex][1] == 1) {
                        hts[horIndex][1] = 2;

                        if (horIndex < 4) {
                            hts[horIndex + 1][1] = 1;
                            horIndex = horIndex + 1;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The stroke is committed before any check, so a rejected stroke is drawn and
                    // then erased by clearCanvas below.
                    touch_up();


                    Allcapture();

                    pixelColor = getIntPixel(res, resultBitmap, (int) x, (int) y);

                    // This is true whenever the lift point is a zero pixel or the stroke began on
                    // one, so a stroke that started off the shape is always wiped, and
                    // startedOffPath always returns to 0 here.
                    if (iswhrong(pixelColor) && startedOffPath == 1 || !iswhrong(pixelColor)) {
                        clearCanvas();

                        startedOffPath = 0;
                    }
                    // Any rule break seen during the stroke wipes all progress, even when the lift
                    // point is on the shape.
                    if (whrong == 1) {
                        clearCanvas();
                        whrong = 0;
                    }
                    inStroke = 0;
                    countsteps = 0;
                    // Counted after any wipe, so a wiped attempt counts 0 done steps.
                    for (int i = 0; i < 5; i++) {
                        if (hts[i][1] == 2) {
                            countsteps++;
                        }
                    }
                    if (countsteps == 5) {
                        Intent app = new Intent(Q.this, Display_congo3.class);
                        app.putExtra("next", "r");
                        // Key "r" is saved as 1 in the private "access file" preferences with a
                        // blocking commit, before Display_congo3 opens with extra "next" = "r".
                        SharedPreferences settings = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("r", 1);
                        editor.commit();
                        startActivity(app);
                        finish();
                    }

                    break;

                default:
                    // Other actions, such as a cancel, are consumed without a redraw.
                    return true;
            }
            invalidate();
            return true;
        }
    }
}
