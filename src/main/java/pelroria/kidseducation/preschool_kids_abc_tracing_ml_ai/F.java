package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
 * Letter tracing screen. The child traces strokes over resultView, and TracingView tracks nine
 * ordered segments. Finishing all nine saves progress and moves on.
 */
public class F extends Activity {

    ImageView resultView;
    Bitmap resultBitmap;
    private ImageView homeButton, replayButton, muteButton;
    private boolean soundOn = true;
    TracingView tracingView;
    private Paint tracePaint;

    /**
     * Always returns to CapitalLetter and finishes this screen instead of leaving it on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, CapitalLetter.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_f);
        this.resultView = findViewById(R.id.result);

        RelativeLayout imgpreview = findViewById(R.id.mtile);

        tracingView = new TracingView(this);


        imgpreview.addView(tracingView);


        // This paint is configured at the end of onCreate. TracingView reads it only while drawing
        // or handling touches, which happens after onCreate returns.
        this.tracePaint = new Paint();

        // Go back to selector page
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(F.this, SelectorPage.class));
                finish();
            }
        });


        // Go to tracing animation
        replayButton = findViewById(R.id.re_watch);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(F.this, Ftrace.class));
                finish();
            }
        });

        // Mute unmute sound.
        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // soundOn tracks whether MyService is running. While sound is off, the button
                // shows ic_speaker_unmute.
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

        this.tracePaint.setAntiAlias(true);
        this.tracePaint.setDither(true);
        this.tracePaint.setColor(0xFF00FF00);
        this.tracePaint.setStyle(Paint.Style.STROKE);
        this.tracePaint.setStrokeJoin(Paint.Join.ROUND);
        this.tracePaint.setStrokeCap(Paint.Cap.ROUND);
        this.tracePaint.setStrokeWidth(30);
    }

    public class TracingView extends View {

          /* For keeping the flow of execution */
        int traceCount = 0;
        int pixelColor;
        /**
         * These three flags only ever hold 0 or 1. startedOffTrace stays 1 until the next
         * ACTION_UP clears the canvas.
         */
        int startedOffTrace = 0, wasOnTrace = 0, currentSegment = 0, completedSegments = 0, mistakeFlag = 0;


/*
	For storing the regions of the screen, each row as {left, right, top, bottom}
	The screen is split at width / 2.8 and height / 2.12 into:
	0: Left top region
	1: Left bottom region
	2: Right top region
	3: Right bottom region
 */
        float regions[][] = new float[4][4];

/*
	For keeping the order of segments and corresponding regions
	0 : Which region it belongs to
	1: Its current state
			0 - Inactive (ie cannot be done now)
			1 - Active (ie currently doing operation on it. In the flow of the processing)
			2 - Complete (ie we have moved to another segment after this one)
 */
        int segmentStates[][] = new int[9][2];

        private Paint strokePaint;
        private Path cursorPath, strokePath;
        private Paint bitmapPaint;
        Context context;
        private Canvas canvas;
        private Bitmap bitmap;
        public float touchX, touchY;

        public TracingView(Context c) {
            super(c);

            this.context = c;
            this.strokePath = new Path();
            this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
            this.strokePaint = new Paint();
            this.cursorPath = new Path();


            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setColor(Color.BLUE);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeJoin(Paint.Join.MITER);
            this.strokePaint.setStrokeWidth(4f);

            initRegions();
            resetStates();
            initSegmentOrder();

        }

        // Reset the segment progress and turn canvas into a transparent area
        public void clearCanvas() {
            resetStates();

            completedSegments = 0;
            currentSegment = 0;
            traceCount = 0;

            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // When draw with clear mode, it makes all pixels transparent.
            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(rect, clearPaint);
        }

        // return region id for a given (x,y) point
        public int findRegion(float x, float y) {
            // Bounds are half-open: left and top are inclusive, right and bottom exclusive. So x
            // == width matches no region.
            for (int i = 0; i < 4; i++) {
                if (x < regions[i][1] && x >= regions[i][0] && y < regions[i][3] && y >= regions[i][2])
                    return i;
            }

            // 50 is the value for a point outside all four regions. It never equals a region id
            // held in segmentStates.
            return 50; //The point does not lie in any region
        }

        /**
         * Maps view coordinates to bitmap coordinates. For example, a 540 px wide bitmap in a 1080
         * px wide view turns x = 400 into 200. The view must have nonzero width and height.
         */
        private int getPixelColor(ImageView imgView, Bitmap srcBmp, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= imgView.getWidth() || y >= imgView.getHeight()) return 0;
            int dstBmpWidth, dstBmpHeight, pixel;
            dstBmpWidth = imgView.getWidth();
            dstBmpHeight = imgView.getHeight();
            double ratioSrcBmpWidthToDstBmpWidth = (double) srcBmp.getWidth() / (double) dstBmpWidth;
            double ratioSrcBmpHeightToDstBmpHeight = (double) srcBmp.getHeight() / (double) dstBmpHeight;
            int xElementInSrcBmp = (int) (x * ratioSrcBmpWidthToDstBmpWidth);
            int yElementInSrcBmp = (int) (y * ratioSrcBmpHeightToDstBmpHeight);
            pixel = srcBmp.getPixel(xElementInSrcBmp, yElementInSrcBmp);
            return pixel;

        }

        /**
         * Rebuilt on every touch event so that pixel lookups read the current look of resultView.
         */
        public void updateDrawingCache() {

            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();

        }

        /**
         * Only the exact value 0 counts as transparent. Any other ARGB value, whatever its alpha,
         * counts as opaque.
         */
        public boolean isOpaque(int x) {
            return x != 0; //0 represents a transparent pixel.
        }

        // Reset all segment states, and set first segment to active
        public void resetStates() {
            // Only the state column is reset. The region column filled by initSegmentOrder stays
            // as it is.
            segmentStates[0][1] = 1;
            for (int i = 1; i < 9; i++)
                segmentStates[i][1] = 0;
        }

        //Divide the screen into bounding regions
        public void initRegions() {

            DisplayMetrics metrics = new DisplayMetrics();
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();

            // The bounds come from the display size, while touch coordinates are relative to this
            // view.
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            regions[0][0] = 0;
            // With width 1080 the split is 385.71. With height 1920 it is 905.66.
            regions[0][1] = (float) (width / 2.8);
            regions[0][2] = 0;
            regions[0][3] = (float) (height / 2.12);
            regions[1][0] = 0;
            regions[1][1] = regions[0][1];
            regions[1][2] = (float) (height / 2.12);
            regions[1][3] = height;
            regions[2][0] = regions[0][1];
            regions[2][1] = width;
            regions[2][2] = 0;
            regions[2][3] = regions[0][3];
            regions[3][0] = regions[0][1];
            regions[3][1] = width;
            regions[3][2] = regions[0][3];
            regions[3][3] = height;
        }

        //Fill up the ordered segment and region info array
        public void initSegmentOrder() {
            // Segments must be completed in this region order: 0,0,1,1,0,2,2,1,3.
            segmentStates[0][0] = 0;
            segmentStates[1][0] = 0;
            segmentStates[2][0] = 1;
            segmentStates[3][0] = 1;
            segmentStates[4][0] = 0;
            segmentStates[5][0] = 2;
            segmentStates[6][0] = 2;
            segmentStates[7][0] = 1;
            segmentStates[8][0] = 3;
        }

        public void extendStroke(float x, float y) {
            float dx = Math.abs(x - touchX);
            float dy = Math.abs(y - touchY);
            int TOUCH_TOLERANCE = 4;

            // Moves under 4 px on both axes are ignored, which keeps the path from gaining tiny
            // segments.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

                // The curve ends at the midpoint of the last and new points. From (100,100) to
                // (110,104), the control point is (100,100) and the end is (105,102).
                this.strokePath.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);  // (x1, y1, x2, y2) Add a quad bezier from the last point, approaching control point (x1, y1), and ending at (x2, y2).
                touchX = x;
                touchY = y;

                this.cursorPath.reset();
                // A 30 px ring follows the finger. It moves only when a move is accepted.
                this.cursorPath.addCircle(touchX, touchY, 30, Path.Direction.CW);
            }
        }

        public void startStroke(float x, float y) {
            this.strokePath.reset();
            this.strokePath.moveTo(x, y);
            touchX = x;
            touchY = y;

        }


        // When complete tracing line
        public void endStroke() {
            // Commits the live stroke to the offscreen bitmap with tracePaint. The path is then
            // reset so onDraw does not draw it again.
            this.strokePath.lineTo(touchX, touchY);
            this.cursorPath.reset();

            // commit the path to our offscreen
            this.canvas.drawPath(strokePath, tracePaint);
            // kill this so we don't double draw
            this.strokePath.reset();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Committed strokes are drawn first, then the live stroke, then the cursor ring on
            // top.
            canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);
            canvas.drawPath(strokePath, tracePaint);
            canvas.drawPath(this.cursorPath, strokePaint);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldw, int oldh) {
            super.onSizeChanged(width, height, oldw, oldh);
            // A new bitmap is created on every size change, so earlier strokes are dropped.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {

                // When first touch the screen
                startStroke(x, y);
                updateDrawingCache();
                this.pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);

                if (!isOpaque(this.pixelColor))
                    startedOffTrace = 1;
                if (this.pixelColor != 0xFFFF1919)
                    traceCount++;

                // Every stroke must start in the active segment's region. Starting anywhere else,
                // even in an already completed region, is a mistake.
                if (segmentStates[currentSegment][0] != findRegion(x, y))
                    mistakeFlag = 1; //This means the started region was not the desired region.

                //Touching a region whose segment is still inactive is a mistake
                if (findRegion(x, y) != segmentStates[currentSegment][0] && findRegion(x, y) != 50 && segmentStates[findRegion(x, y)][1] == 0)
                    mistakeFlag = 1;

                if (segmentStates[currentSegment][0] == findRegion(x, y) && segmentStates[currentSegment][1] == 1) {

                    segmentStates[currentSegment][1] = 2; //No need to do anything more with this region.

                    // Each event completes at most one segment. Two consecutive segments in the
                    // same region need two separate events there. After segment 8 is completed,
                    // currentSegment stays at 8.
                    if (currentSegment < 8) {
                        segmentStates[currentSegment + 1][1] = 1; //Set next one to active.
                        currentSegment++;
                    }

                }

            } else if (action == MotionEvent.ACTION_MOVE) {

                // When moving along tracing line.
                extendStroke(x, y);
                updateDrawingCache();
                this.pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                boolean opaque = isOpaque(this.pixelColor);

                // A pixel of exactly 0xFFFF1919 clears wasOnTrace. The next pixel of any other
                // colour then counts once in traceCount.
                if (this.pixelColor == 0xFFFF1919)
                    wasOnTrace = 0;

                if (wasOnTrace == 0 && this.pixelColor != 0xFFFF1919) {
                    wasOnTrace = 1;
                    traceCount++;
                }

                // A single transparent pixel during a move marks the whole stroke as a mistake.
                if (!isOpaque(this.pixelColor))
                    mistakeFlag = 1; //We have stepped off the path at least once.

                //Touching a region whose segment is still inactive is a mistake
                if (findRegion(x, y) != segmentStates[currentSegment][0] && findRegion(x, y) != 50 && segmentStates[findRegion(x, y)][1] == 0)
                    mistakeFlag = 1;

                //If the touch lies in the region of the active current segment, complete it and shift the processing to the next one.
                //The order of this and the condition above cannot be interchanged.
                if (segmentStates[currentSegment][0] == findRegion(x, y) && segmentStates[currentSegment][1] == 1) {
                    segmentStates[currentSegment][1] = 2; //No need to do anything more with this region.

                    if (currentSegment < 8) {
                        segmentStates[currentSegment + 1][1] = 1; //Set next one to active.
                        currentSegment++;
                    }
                }

            } else if (action == MotionEvent.ACTION_UP) {

                // When stop touching in the tracing area. Check if the tracing work.
                boolean opaque;
                endStroke();
                updateDrawingCache();
                this.pixelColor = getPixelColor(resultView, resultBitmap, (int) x, (int) y);
                opaque = isOpaque(this.pixelColor);
                // This amounts to startedOffTrace == 1 || !opaque. Clearing the canvas also wipes
                // all segment progress, so tracing restarts from segment 0.
                if ((opaque && startedOffTrace == 1) || (!opaque)) {
                    clearCanvas();
                    startedOffTrace = 0;
                }

                // Any mistake in the stroke clears the drawing and all progress, even if the
                // stroke ended on the trace.
                if (mistakeFlag == 1) {
                    clearCanvas();
                    mistakeFlag = 0;
                }

                wasOnTrace = 0;

                //Check if all segments have been completed.
                completedSegments = 0;

                // Segments are recounted from their states, because clearCanvas may have just
                // reset them.
                for (int i = 0; i < 9; i++) {
                    if (segmentStates[i][1] == 2) //This segment has been completed.
                        completedSegments++;
                }

                // Reached only when all nine segments are in state 2.
                if (completedSegments >= 9) {
                    Intent intent = new Intent(F.this, Display_congo3.class);
                    intent.putExtra("next", "g");
                    SharedPreferences sh = getSharedPreferences("access file", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sh.edit();
                    editor.putInt("g", 1);
                    // commit writes synchronously, so the saved flag is stored before the next
                    // activity starts.
                    editor.commit();
                    startActivity(intent);
                    finish();
                }


            } else {
                // Any other action returns here without a redraw.
                return true;
            }

            //redraw new locus
            invalidate();
            return true;
        }


    }


}
