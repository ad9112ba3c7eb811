/*
 * Runs one tracing screen: a TracingView over the result image records strokes and, on each touch
 * event, samples the image pixel under the finger to judge whether the stroke stays on the shape.
 * The display is split into four regions, and hts lists the region for each of nine steps, which
 * must be touched in order, some needing the same region twice in a row. A stroke that starts off
 * the shape, leaves it, starts outside the current step's region or enters a region out of turn
 * wipes the drawing and all progress at lift. When all nine steps are done at a lift, the code
 * stores the flag "s" and opens display_congo.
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

public class R1 extends Activity {


    TracingView tileView;
    ImageView res;
    private ImageView mute_unmute,replay,home;
    /**
     * Starts true, so the first tap on the toggle stops MyService and swaps in the unmute icon.
     */
    private boolean onOff = true;

    @Override
    public void onBackPressed() {

        // After the default back handling finishes this activity, CapitalLetter is opened.
        super.onBackPressed();
        Intent app=new Intent(this,CapitalLetter.class);
        startActivity(app);
        R1.this.finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1);
        res = findViewById(R.id.result);
        RelativeLayout mt = findViewById(R.id.mtile);
        // The view's regions come from the display size read in its constructor, not from the size
        // of the mtile container.
        tileView = new TracingView(this);
        mt.addView(tileView);
        // Shared with the view through the outer class; it is styled at the end of onCreate, which
        // still comes before any draw or touch.
        strokePaint = new Paint();


        home = findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent home = new Intent(R1.this, SelectorPage.class);
                startActivity(home);
                R1.this.finish();

            }
        });
        replay= findViewById(R.id.re_watch);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Rtrace and closes this screen; progress held in the view is lost.
                Intent rep=new Intent(R1.this,Rtrace.class);
                startActivity(rep);
                R1.this.finish();
            }
        });

        mute_unmute = findViewById(R.id.mute_unmute_tracing);
        mute_unmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOff){
                    stopService(new Intent(getBaseContext(), MyService.class));
                    mute_unmute.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    onOff = false;
                }else {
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
        // Same green 30 px round stroke for the live path and for strokes committed to the buffer.
        strokePaint.setStrokeWidth(30);
    }


    /**
     * Refreshed from res by Allcapture before every pixel check.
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
         * inStroke tracks being off the color 0xFFFF1919 during a move, startedOffPath a stroke
         * begun on a zero pixel, whrong any rule break to act on at lift, and horIndex the current
         * step.
         */
        int inStroke = 0, error = 0, startedOffPath = 0, countsteps = 0, horIndex = 0,
                whrong = 0, pixelColor;
        Context context;
        /**
         * Nine steps, each holding its required region in column 0 and its state in column 1: 0
         * locked, 1 current, 2 done.
         */
        int hts[][] = new int[9][2];
        /**
         * Four regions, each as left, right, top, bottom, with left and top inclusive and right
         * and bottom exclusive.
         */
        float rect[][] = new float[4][4];


        // Scales view coordinates to the bitmap and reads the pixel there
        private int getIntPixel(ImageView imageView, Bitmap mBitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= imageView.getWidth() || y >= imageView.getHeight()) return 0;
            // Each axis is scaled by bitmap size over view size; for an 800 px tall view over a
            // 400 px tall bitmap, y = 300 reads bitmap row 150.
            return mBitmap.getPixel((int) (x*((double) mBitmap.getWidth()/imageView.getWidth())), (int) (y*((double) mBitmap.getHeight()/imageView.getHeight())));
        }

        /**
         * Puts the steps back to their start state and clears every pixel of the stroke buffer
         * with a CLEAR rectangle; the live path is left as it is.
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
         * Gives the index of the first region containing the point, or 50 when it lies in none; 50
         * must never reach hts as an index.
         */
        public int getRect(float x,float y)
        {
            for(int i=0;i<4;i++)
            {
                if(x>=rect[i][0] && x<rect[i][1] && y>=rect[i][2] && y<rect[i][3]){
                    return i;
                }
            }
            return 50;
        }

        /**
         * The drawing cache is rebuilt on every call so the pixel read after it reflects res as
         * shown now.
         */
        public void Allcapture() {
            res.buildDrawingCache();
            resultBitmap = res.getDrawingCache();
        }

        /**
         * Any non-zero pixel counts as on the shape; only a zero pixel counts as off it.
         */
        public boolean iswhrong(int check) {
            if (check != 0) {
                return true;
            } else
                return false;
        }

        /**
         * Makes step 0 current and locks steps 1 to 8, leaving the required regions untouched.
         */
        public void clearht() {
            hts[0][1] = 1;
            for (int i = 1; i < 9; i++) {
                hts[i][1] = 0;
            }
        }

        /**
         * Cuts the display at width / 3.4 and height / 1.72; on 1080 by 1920 that is near x =
         * 317.6 and y = 1116.3, with region 0 top left, 1 bottom left, 2 top right and 3 bottom
         * right.
         */
        public void setScreen() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int height= context.getResources().getDisplayMetrics().heightPixels;
            int width = context.getResources().getDisplayMetrics().widthPixels;
            rect[0][0]=0;
            rect[0][1]= (float) (width/3.4);
            rect[0][2]=0;
            rect[0][3]= (float) (height/1.72);

            rect[1][0] = 0;
            rect[1][1] = (float) (width/3.4);
            rect[1][2] = (float) (height/1.72);
            rect[1][3] = height;

            rect[2][0]=(float) (width/3.4);
            rect[2][1]= width;
            rect[2][2]=0;
            rect[2][3]=(float) (height/1.72);

            rect[3][0] = (float) (width/3.4);
            rect[3][1]= width;
            rect[3][2]=(float) (height/1.72);
            rect[3][3] = height;

        }
        /**
         * Steps 0 to 8 require regions 0, 0, 1, 1, 0, 2, 0, 2, 3. Since one event advances at most
         * one step, a down in region 0 finishes step 0, and the next move still in region 0
         * finishes step 1.
         */
        public void initialize(){
            hts[0][0] = 0;
            hts[1][0] = 0;
            hts[2][0] = 1;
            hts[3][0] = 1;
            hts[4][0] = 0;
            hts[5][0] = 2;
            hts[6][0] = 0;
            hts[7][0] = 2;
            hts[8][0] = 3;
        }

        public float mX, mY;
        /**
         * Moves under 4 px on both axes leave the path and marker unchanged.
         */
        private static final float TOUCH_TOLERANCE = 4;

        public void move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // The last point is the control point and the midpoint is the end, so from mY =
                // 200 to y = 220 the segment ends at 210.
                path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                bluebgPath.reset();
                // The 30 px blue ring marks the finger and is cleared in touch_up.
                bluebgPath.addCircle(mX, mY, 30, Path.Direction.CW);
            }
        }

        /**
         * Begins a new path at the touch point; mX and mY seed the tolerance test in move.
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
            // context is set before setScreen reads the display through it; clearht and initialize
            // then build the step table.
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
            // Committed strokes are drawn first, then the live path, then the marker ring.
            canvas.drawBitmap(strokeBuffer, 0, 0, bitmapPaint);
            canvas.drawPath(path, strokePaint);
            canvas.drawPath(bluebgPath, bluebgPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Rebuilt empty at every size change, so earlier strokes are lost; bufferCanvas exists
            // only after the first call here.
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
                    // The view's touch coordinates are treated as coordinates within res.
                    pixelColor = getIntPixel(res, resultBitmap, (int) x, (int) y);

                    if (!iswhrong(pixelColor)) {
                        startedOffPath = 1;
                    }
                    // error grows when a stroke starts on any color other than 0xFFFF1919 and is
                    // zeroed by clearCanvas.
                    if (pixelColor != 0xFFFF1919) {
                        error++;
                    }
                    // Here any start outside the current step's region, including a point in no
                    // region, flags a mistake, so every stroke must begin where the current step
                    // lies.
                    if (hts[horIndex][0] != getRect(x, y)) {
                        whrong = 1;
                    }
                    // Flags touching a region out of turn while the step whose index equals that
                    // region number is locked; the test for 50 runs first, so hts is never indexed
                    // with it.
                    if (hts[horIndex][0] != getRect(x, y) && getRect(x, y) != 50 && hts[getRect(x, y)][1] == 0) {
                        whrong = 1;
                    }

                    // Completes the current step when touched in its region and unlocks the next.
                    // horIndex stops at 8, the last step.
                    if ((hts[horIndex][0] == getRect(x, y)) && hts[horIndex][1] == 1) {
                        hts[horIndex][1] = 2;

                        if (horIndex < 8) {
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
                    // inStroke resets on the target color and is set on first leaving it, so error
                    // grows once per excursion: target, other, other, target, other adds 2.
                    if (pixelColor == 0xFFFF1919) {
                        inStroke = 0;
                    }
                    if (!(inStroke == 1) && !(pixelColor == 0xFFFF1919)) {
                        inStroke = 1;
                        error++;
                    }
                    // Crossing a zero pixel mid-move marks the attempt to be wiped at lift.
                    if (!iswhrong(pixelColor)) {
                        whrong = 1;
                    }
                    // Entering a region out of turn during a move is flagged by the same rule as
                    // on down.
                    if (hts[horIndex][0] != getRect(x, y)&&getRect(x,y) != 50 && hts[getRect(x,y)][1]==0) {
                        whrong = 1;
                    }
                    // Same advance rule as on down, so a long move through region 0 finishes
                    // consecutive region-0 steps one event at a time.
                    if ((hts[horIndex][0] == getRect(x, y)) && hts[horIndex][1] == 1) {
                        hts[horIndex][1] = 2;

                        if (horIndex < 8) {
                            hts[horIndex + 1][1] = 1;
                            horIndex = horIndex + 1;
                        }
                    }



                    break;
                case MotionEvent.ACTION_UP:
                    // The stroke goes into the buffer before the checks below, which may then
                    // erase it.
                    touch_up();


                    Allcapture();

                    pixelColor = getIntPixel(res, resultBitmap, (int) x, (int) y);

                    // True when the lift point is a zero pixel or the stroke began on one, so a
                    // stroke started off the shape is always wiped and startedOffPath is reset.
                    if (iswhrong(pixelColor) && startedOffPath == 1 || !iswhrong(pixelColor)) {
                        clearCanvas();

                        startedOffPath = 0;
                    }
                    // A rule break anywhere in the stroke wipes all progress, whatever the lift
                    // point.
                    if (whrong == 1) {
                        clearCanvas();
                        whrong = 0;
                    }
                    inStroke = 0;
                    countsteps = 0;
                    // Counting runs after any wipe, so a wiped attempt yields 0.
                    for (int i = 0; i < 9; i++) {
                        if (hts[i][1] == 2) {
                            countsteps++;
                        }
                    }
                    // Nine done steps, 0 through 8, complete the letter.
                    if (countsteps >= 9) {
                        Intent app = new Intent(R1.this, display_congo.class);
                        app.putExtra("next", "s");
                        // Key "s" is written as 1 to the private "access file" preferences with a
                        // blocking commit before display_congo opens with extra "next" = "s".
                        SharedPreferences settings = getSharedPreferences("access file", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("s", 1);
                        editor.commit();
                        startActivity(app);
                        finish();
                    }

                    break;

                default:
                    // Actions other than down, move and up are consumed with no redraw.
                    return true;
            }
            invalidate();
            return true;
        }
    }
}
