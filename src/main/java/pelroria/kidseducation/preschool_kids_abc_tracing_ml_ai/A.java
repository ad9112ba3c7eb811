/*
 * Runs a letter-tracing screen: the activity wires home, re-watch and back navigation, a mute
 * button that stops or starts MyService, and adds a TracingView to the layout. The view draws
 * finger strokes into its own bitmap and, on each touch event, samples the colour of resultView
 * under the finger to tell whether the finger is on the letter. The screen is split into four
 * regions, and five tiles must be reached in a fixed region order; touching background or a wrong
 * region sets flags that clear the drawing and tile progress when the finger lifts. Once all five
 * tiles are completed it stores progress in shared preferences and opens display_congo.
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

public class A extends Activity
{
    /**
     * White 30 px stroke with round joins and caps; TracingView uses it both for the live path and
     * for strokes committed to its bitmap.
     */
    private Paint paint;
    TracingView tracingView;
    /**
     * Refreshed from resultView's drawing cache on every touch event and sampled to classify the
     * finger position.
     */
    Bitmap resultBitmap;
    ImageView resultView;
    private ImageView muteButton,homeButton,reWatchButton;
    /**
     * Flips on every press of the mute button to match whether MyService was last started or
     * stopped.
     */
    private boolean soundEnabled = true; //sound initial state (ON)
    @Override
    //custom onBackPressed
    public void onBackPressed()
    {
        // After the default back handling, opens CapitalLetter and finishes this screen.
        super.onBackPressed();
        Intent intent = new Intent(A.this,CapitalLetter.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a);

        // obtain the result image view
        resultView = findViewById(R.id.result);

        //obtain the relative layout
        RelativeLayout mainTile = findViewById(R.id.mtile);
        // The view's bitmap and canvas exist only after onSizeChanged runs once it is laid out in
        // mtile.
        tracingView = new TracingView(this);
        mainTile.addView(tracingView);

        //mute and unmute button
        muteButton = findViewById(R.id.mute_unmute_tracing);


        //set up the paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(30);


        // the home button
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens SelectorPage and finishes this activity so it is removed from the back
                // stack.
                Intent intent = new Intent(A.this, SelectorPage.class);
                startActivity(intent);

                finish();
            }
        });

         // the re-watch button
        reWatchButton = findViewById(R.id.re_watch);
        reWatchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens Atrace and finishes this screen.
                Intent intent = new Intent(A.this, Atrace.class);
                startActivity(intent);

                finish();
            }
        });


        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When sound is on, stops MyService and shows the unmute icon; otherwise starts it
                // again and shows the mute icon.
                if(soundEnabled)
                {
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundEnabled= false;
                }
                else
                {
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                    soundEnabled=true;
                }


            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    public class TracingView extends View
    {
        private Bitmap bitmap;
        private Canvas canvas;
        /**
         * strokeActive is 1 while a move stays off the 0xFFE31111 colour; strokeCount counts such
         * runs; missedFlag marks a stroke that began on background; currentTile is the index of
         * the tile to reach next; pixelColor is the last sampled colour.
         */
        int strokeActive=0,strokeCount=0,missedFlag=0,tileCount=5,completedTiles=0,currentTile=0,pixelColor;
        /**
         * One row per tile: [0] the region index the tile needs, [1] its state (0 inactive, 1
         * active, 2 completed), [2] set to -1 on reset.
         */
        int[][] tileState = new int[tileCount][3];
        int errorFlag=0;
        private Path strokePath, circlePath;
        private Paint bitmapPaint, strokePaint;
        public float lastX, lastY;
        /**
         * Row i holds left, right, top and bottom bounds of screen region i, filled by
         * initRegions.
         */
        float[][] regions = new float[4][4];
        Context context;


        //sampling colour
        private int samplePixel(ImageView v, Bitmap bmp, int x, int y)
        {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return 0;
            // scale the touch coordinates to the bitmap's size
            int bmpX = (int)(x * ((double)bmp.getWidth() / (double)v.getWidth()));
            // Scales view coordinates to bitmap coordinates; a 1000 px wide view over a 500 px
            // wide bitmap maps x 400 to 200, and truncation keeps indices inside the bitmap for
            // any x below the view width.
            int bmpY = (int)(y * ((double)bmp.getHeight() / (double)v.getHeight()));

            // Get the color of the image at the pixel coordinates
            return bmp.getPixel(bmpX, bmpY);
        }
        //return true if a colour is something other than the scrapbook background
        public boolean isNotBackground(int pixelCol)
        {
            // A colour of 0, fully transparent, counts as background; any other value, opaque
            // black included, counts as part of the letter.
            if(pixelCol==0)
            {
                return false;
            }
            return true;
        }
        public TracingView(Context context)
        {
            super(context);
            this.context = context;
            strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);
            strokePaint = new Paint();
            circlePath = new Path();

            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

            initRegions();
            resetTileStates();
            initTileOrder();
        }
        public void resetTileStates()
        {
            // Only the first tile starts active; every other tile starts inactive, and each third
            // column is set to -1.
            tileState[0][1] = 1;//first tile active
            for(int i=1;i<tileCount;i++)
            {
                tileState[i][1] = 0;//inactive
            }
            tileState[0][2] = -1;
            tileState[1][2] = -1;
            tileState[2][2] = -1;
            tileState[3][2] = -1;
            tileState[4][2] = -1;
        }

        public void clearCanvas()
        {
            // Resets tile progress and the stroke count, then erases the stroke bitmap with the
            // CLEAR transfer mode so committed strokes vanish; needs the canvas from
            // onSizeChanged.
            resetTileStates();
            completedTiles=0;
            currentTile=0;
            strokeCount=0;

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rect = new Rect(0,0,canvas.getWidth(),canvas.getHeight());
            canvas.drawRect(rect, paint);
        }

        /**
         * Returns the first region containing the point, with left and top bounds inclusive and
         * right and bottom exclusive; 50 means no region matched, e.g. a point at exactly x ==
         * width.
         */
        public int regionAt(float x, float y)
        {
            for(int i=0;i<4;i++)
            {
                if(x >= regions[i][0] && x < regions[i][1] && y >= regions[i][2] && y < regions[i][3])
                {
                    return i;
                }
            }
            return 50;
        }
        public void captureDrawingCache()
        {
            // Rebuilds resultView's drawing cache so samplePixel reads its current appearance.
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }
        /**
         * Splits the display into a 2x2 grid using full display size, not the view's: the left
         * column ends at width/3.5 and the top row at height/2.12. A 1080x1920 display puts the
         * boundaries near x 308.6 and y 905.7.
         */
        public void initRegions()
        {
            int height, width;
            DisplayMetrics metrics = new DisplayMetrics();
            height = context.getResources().getDisplayMetrics().heightPixels;
            width = context.getResources().getDisplayMetrics().widthPixels;
            regions[0][0] = 0;
            regions[0][1] = (float)(width/3.5);
            regions[0][2] = 0;
            regions[0][3] = (float)(height/2.12);

            regions[1][0] = 0;
            regions[1][1] = (float)(width/3.5);
            regions[1][2] = (float)(height/2.12);
            regions[1][3] = height;

            regions[2][0] = (float)(width/3.5);
            regions[2][1] = width;
            regions[2][2] = 0;
            regions[2][3] = (float)(height/2.12);

            regions[3][0] = (float)(width/3.5);
            regions[3][1] = width;
            regions[3][2] = (float)(height/2.12);
            regions[3][3] = height;
        }

        public void initTileOrder()
        {
            // Tiles are visited by region index in the order 1, 0, 2, 3, then 1 again.
            tileState[0][0] = 1; //Bottom Left
            tileState[1][0] = 0; //Top Left
            tileState[2][0] = 2; //Top Right
            tileState[3][0] = 3; //Bottom Right
            tileState[4][0] = 1;//Bottom Left
        }
        public void extendStroke(float x, float y)
        {
            // Only moves of at least 4 px on either axis extend the path, which ignores jitter;
            // quadTo uses the previous point as control and the midpoint as end to smooth the
            // curve, and a 30 px circle follows the finger.
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if(dx >= 4 || dy >= 4)
            {
                strokePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
                lastX = x;
                lastY = y;
                circlePath.reset();
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }
        public void beginStroke(float x, float y)
        {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }
        public void finishStroke()
        {
            // Ends the path at the last accepted point, draws it permanently into the bitmap with
            // the outer paint, then resets it so only the committed copy remains.
            strokePath.lineTo(lastX, lastY);
            circlePath.reset();
            canvas.drawPath(strokePath, paint);
            strokePath.reset();
        }
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // Layers the committed bitmap, then the live stroke, then the blue finger circle.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, paint);
            canvas.drawPath( circlePath,  strokePaint);
        }
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new bitmap on every size change discards any strokes already drawn.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    beginStroke(x, y);
                    captureDrawingCache();
                    //set pixel color from where the user touched the screen
                    pixelColor = samplePixel(resultView, resultBitmap, (int)x, (int)y);
                    //the stroke started off the letter
                    if(!isNotBackground(pixelColor))
                    {
                        // Stays set until a lift clears the canvas.
                        missedFlag = 1;
                    }
                    // A touch-down on any colour other than 0xFFE31111 counts as a new stroke.
                    if(pixelColor!= 0xFFE31111)
                    {
                        strokeCount++;
                    }

                    // Starting outside the current tile's required region flags an error, so the
                    // stroke is cleared on lift.
                    if(tileState[currentTile][0] != regionAt(x, y))
                    {
                        errorFlag = 1;
                    }

                    if(tileState[currentTile][0] != regionAt(x, y) && regionAt(x, y) != 50 && tileState[regionAt(x, y)][1] == 0)
                    {
                        errorFlag = 1;
                    }

                    // Reaching the required region while the tile is active completes it and
                    // activates the next; currentTile stops at 4, so the last tile is only marked
                    // completed. A first touch in region 1 completes tile 0 and makes tile 1,
                    // which needs region 0, current.
                    if(tileState[currentTile][0] == regionAt(x, y) && tileState[currentTile][1] == 1)
                    {
                        tileState[currentTile][1] = 2; //set the state of tile as completed
                        if(currentTile < 4)
                        {
                            tileState[currentTile+1][1] = 1;
                            currentTile++;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureDrawingCache();
                    //set pixel color from where the user touched the screen
                    pixelColor = samplePixel(resultView, resultBitmap, (int)x, (int)y);
                    isNotBackground(pixelColor);
                    //back on the guide colour: the stroke is no longer active
                    if(pixelColor == 0xFFE31111)
                    {
                        // Counting happens only on the change from the 0xFFE31111 colour to
                        // another, so a long run off it adds one stroke.
                        strokeActive = 0;

                    }
                    //left the guide colour: a new active stroke is counted
                    if( strokeActive == 0 && pixelColor!= 0xFFE31111)
                    {
                        strokeActive = 1;
                        strokeCount++;
                    }
                    // Any move over background flags an error.
                    if(isNotBackground(pixelColor) == false)
                    {
                        errorFlag = 1;
                    }
                    // Region 50 is excluded because it would index past the five rows of
                    // tileState.
                    if(tileState[currentTile][0] != regionAt(x, y) && regionAt(x, y) != 50 && tileState[regionAt(x, y)][1] == 0)
                    {
                        errorFlag = 1;
                    }
                    if(tileState[currentTile][0] == regionAt(x, y) && tileState[currentTile][1] == 1)
                    {
                        tileState[currentTile][1] = 2;
                        if(currentTile < 4)
                        {
                            tileState[currentTile+1][1] = 1;
                            currentTile++;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    finishStroke();
                    captureDrawingCache();
                    //set pixel color from where the user touched the screen
                    pixelColor = samplePixel(resultView, resultBitmap, (int)x, (int)y);

                    //clears the canvas when the stroke missed the letter
                    if((isNotBackground(pixelColor) && missedFlag==1) || !isNotBackground(pixelColor))
                    {
                        // Clears when the lift ends on background, or ends on the letter after a
                        // stroke that began on background.
                        clearCanvas();
                        missedFlag =0;
                    }

                    // An error also clears the canvas, which resets all tile progress, so tracing
                    // restarts from the first tile.
                    if(errorFlag==1)
                    {
                        clearCanvas();
                        errorFlag = 0;
                    }
                    strokeActive = 0;
                    // Recounted from tileState on each lift rather than accumulated.
                    completedTiles = 0;
                    for(int i=0;i<5;i++)
                    {
                        if(tileState[i][1] == 2)
                        {
                            completedTiles++;
                        }
                    }
                    /**
                     completedTiles == 5 condition check's to see if all the region(tiles) has been completed
                     */
                    if(completedTiles == 5)
                    {
                        // Passes "b" as the next letter, saves keys "a" and "b" as 1 in the
                        // "access file" preferences with an asynchronous apply, then opens
                        // display_congo and finishes.
                        Intent intent = new Intent( A.this, display_congo.class );
                        intent.putExtra( "next", "b" );
                        SharedPreferences sharedPreferences = A.this.getSharedPreferences("access file",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("a", 1);
                        editor.putInt("b", 1);
                        editor.apply();
                        A.this.startActivity( intent );
                        A.this.finish();
                    }
                    break;
                default:
                    // Other actions, such as cancel, return without redrawing.
                    return true;
            }
            // Schedules onDraw so the latest path and circle appear.
            invalidate();
            return true;
        }
    }
}
