/*
 * Runs a screen where a finger traces over a letter image, and checks the trace against an ordered
 * list of screen zones. onCreate builds the inner TraceView, adds it to the mtile layout, and
 * configures the shared green stroke paint and the home, replay and mute buttons. On each touch,
 * TraceView samples resultView's drawing cache under the finger. It flags transparent pixels and
 * zones entered out of turn, and moves segmentState forward one segment at a time. A finger lift
 * either wipes strokes and progress or, once segments 0 to 6 are done, stores a flag and opens
 * Display_congo2.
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

public class X extends Activity {

    /**
     * Shared with TraceView, which draws both the live and the committed stroke with it. It is
     * configured at the end of onCreate, before any touch can reach the view.
     */
    private Paint       mPaint;
    TraceView tracingView;
    /**
     * Latest drawing-cache snapshot of resultView, replaced by TraceView.captureResultBitmap on
     * every handled touch event.
     */
    Bitmap resultBitmap;
    ImageView resultView;

    private ImageView muteButton;
    private ImageView homeButton;
    private ImageView replayButton;


    /**
     * Starts as true, so the first tap on the mute button stops MyService rather than starting it.
     */
    private boolean soundEnabled = true;

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then starts CapitalLetter and finishes this activity.
        super.onBackPressed();
        Intent intent = new Intent(X.this, CapitalLetter.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_x);

        resultView = findViewById( R.id.result );
        android.widget.RelativeLayout MainLL=(android.widget.RelativeLayout) findViewById(R.id.mtile);

        // TraceView is an inner class, so it reads this activity's mPaint, resultView and
        // resultBitmap directly.
        tracingView = new TraceView(this);

        MainLL.addView(tracingView);

        mPaint = new Paint();

        homeButton = findViewById(R.id.home);
        // Home opens SelectorPage and finishes this screen, discarding any trace in progress.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(X.this, SelectorPage.class);
                startActivity(intent);
                finish();
            }
        });

        replayButton = findViewById(R.id.re_watch);
        // Starts Xtrace and finishes this activity.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(X.this, Xtrace.class);
                startActivity(intent);
                finish();
            }
        });



        muteButton = findViewById(R.id.mute_unmute_tracing);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Alternates between stopping and starting MyService, swapping the button icon to
                // match the new state.
                if(soundEnabled){
                    stopService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable( getResources().getDrawable(R.drawable.ic_speaker_unmute));
                    soundEnabled = false;
                }else{
                    startService(new Intent(getBaseContext(), MyService.class));
                    muteButton.setImageDrawable( getResources().getDrawable(R.drawable.ic_mute));

                    soundEnabled = true;
                }

            }
        });

        // Set mPaint Mode
        mPaint.setAntiAlias( true );
        mPaint.setDither( true );
        mPaint.setColor(  0xFF00FF00 );
        mPaint.setStyle( Paint.Style.STROKE );
        mPaint.setStrokeJoin( Paint.Join.ROUND );
        mPaint.setStrokeCap( Paint.Cap.ROUND );
        // The same 30-pixel round-capped paint draws the live preview in onDraw and the committed
        // stroke in finishStroke, so a stroke looks the same before and after the lift.
        mPaint.setStrokeWidth( 30 );


    }



    /**
     * Overlay that keeps finished strokes in an offscreen bitmap, draws the current stroke and a
     * finger ring on top, and runs the segment state machine from touch events.
     */
    public class TraceView extends View
    {
        private     Context             context;

        /**
         * The bitmap and its canvas hold every finished stroke. Both exist only after
         * onSizeChanged, so resetTrace and finishStroke need the view to have been laid out.
         */
        private     Bitmap              bitmap;
        private     Canvas              canvas;
        private     Path                strokePath;
        private     Paint               bitmapPaint;
        private     Paint               strokePaint;
        /**
         * Ring of radius 30 around the last accepted finger point, drawn with the thin blue
         * strokePaint.
         */
        private     Path                circlePath;

        public      float               lastX,
                lastY;

        int currentPixel;

        /**
         * strokeCount rises on a press on any pixel other than -59111, and on each switch during a
         * drag from a -59111 pixel to any other colour.
         */
        int strokeActive = 0;
        int strokeCount = 0;

        /**
         * offTrackFlag is set when a press lands on a transparent pixel and is cleared when a lift
         * wipes the trace. errorFlag is set by transparent pixels met while dragging or by a zone
         * entered out of turn.
         */
        int offTrackFlag = 0;
        int completedCount = 0;
        int currentIndex = 0;
        int errorFlag = 0;


        // int index is used to map zones with line number in finite state machine
        int [][] segmentState = new int[8][2];
        /**
         * In segmentState, row i is segment i. Column 0 is the zone that segment must be touched
         * in, and column 1 is its status: 0 locked, 1 current, 2 done. zoneBounds row i holds
         * left, right, top and bottom of zone i in pixels.
         */
        float [] [] zoneBounds = new float [4][4];

        /**
         * The three init calls write disjoint data: zone boxes, the status column and the zone
         * column.
         */
        public TraceView( Context c )
        {
            super( c );
            context = c;


            strokePath = new Path();

            bitmapPaint = new Paint( Paint.DITHER_FLAG );

            strokePaint = new Paint();
            circlePath = new Path();

            strokePaint.setAntiAlias( true );
            strokePaint.setColor( Color.BLUE );
            strokePaint.setStyle( Paint.Style.STROKE );
            strokePaint.setStrokeJoin( Paint.Join.MITER );
            strokePaint.setStrokeWidth( 4f );

            initZones();
            resetProgress();
            initSegments();


        }

        /**
         * Maps view pixels onto the cache bitmap by the ratio of their sizes. With a view 540 wide
         * and a cache 1080 wide, x = 100 samples column 200.
         */
        private int getPixelColor(ImageView bitmap, Bitmap resultBitmap, int x, int y) {
            // A point off the view, from a finger dragged past its edge, reads as background.
            if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) return Color.TRANSPARENT;
            double scalingWidth = ( double ) resultBitmap.getWidth() / bitmap.getWidth();
            double scalingHeight = ( double ) resultBitmap.getHeight() / bitmap.getHeight();
            return resultBitmap.getPixel( ( int )( x * scalingWidth ), ( int )( y * scalingHeight ) );
        }

        /**
         * Sends the state machine back to segment 0 and erases every committed stroke by drawing a
         * CLEAR-mode rectangle over the whole offscreen bitmap.
         */
        public void resetTrace() {

            resetProgress();
            completedCount = 0;
            currentIndex  = 0;
            strokeCount = 0;
            Paint transparentPaint = new Paint() ;
            transparentPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
            Rect rect = new Rect( 0, 0, canvas.getWidth(), canvas.getHeight() );
            canvas.drawRect( rect, transparentPaint );
        }


        /**
         * Checks zones 0 to 3 in order against half-open boxes. A point on or past the right or
         * bottom edge, such as x equal to the display width, matches none.
         */
        public int findZone(float x,float y)
        {
            for(int i=0;i<4;i++)
            {
                if(x>=zoneBounds[i][0] && x<zoneBounds[i][1] &&
                        y>=zoneBounds[i][2] && y<zoneBounds[i][3])
                {
                    return i;
                }
            }
            // This is error condition
            return 50;
        }

        /**
         * Rebuilds resultView's drawing cache and keeps a reference to it. It is called before
         * every pixel lookup.
         */
        public void captureResultBitmap() {
            resultView.buildDrawingCache();
            resultBitmap = resultView.getDrawingCache();
        }

        /**
         * Only a pixel equal to Color.TRANSPARENT, value 0, counts as off the letter. Any other
         * value, even one with a low alpha, counts as on it.
         */
        public boolean isOpaque(int pixelColor) {
            if ( pixelColor == Color.TRANSPARENT) {
                return false;
            } else {
                return true;
            }
        }

        // Set all segments to initial state
        public void resetProgress()
        {
            // Segment 0 becomes current and segments 1 to 7 are locked. The zone column is left
            // untouched.
            segmentState[0][1] = 1;
            for(int i=1;i<8;i++)
            {
                segmentState[i][1] = 0;
            }

        }

        /**
         * Cuts the display into four boxes with one vertical cut at width/3.5 and one horizontal
         * cut at height/2.12. On a 1080 by 1920 display the cuts fall near x = 308.6 and y =
         * 905.7, giving zone 0 top-left, 1 bottom-left, 2 top-right and 3 bottom-right. The bounds
         * come from the display size, not from this view's size.
         */
        public void initZones()
        {
            DisplayMetrics metrics = new DisplayMetrics();
            int height = this.context.getResources().getDisplayMetrics().heightPixels;
            int width = this.context.getResources().getDisplayMetrics().widthPixels;



            zoneBounds[0][0] = 0;
            zoneBounds[0][1] = (float) (width/3.5);
            zoneBounds[0][2] = 0;
            zoneBounds[0][3] = (float) (height/2.12);

            zoneBounds[1][0] = 0;
            zoneBounds[1][1] = (float) (width / 3.5);
            zoneBounds[1][2] = (float) (height / 2.12);
            zoneBounds[1][3] = height;

            zoneBounds[2][0] = (float) (width/3.5);
            zoneBounds[2][1] = width;
            zoneBounds[2][2] = 0;
            zoneBounds[2][3] = (float) (height/2.12);

            zoneBounds[3][0] = (float) (width/3.5);
            zoneBounds[3][1] = width;
            zoneBounds[3][2] = (float) (height/2.12);
            zoneBounds[3][3] = height;

        }

        public void initSegments()
        {
            // Store the zone number in the finite state machine corresponding to line number
            segmentState[0][0] = 0;
            // The zone order for segments 0 to 7 is 0, 0, 3, 3, 2, 2, 1, 1. Each zone's pair of
            // segments needs two handled touch events inside that zone.
            segmentState[1][0] = 0;
            segmentState[2][0] = 3;
            segmentState[3][0] = 3;
            segmentState[4][0] = 2;
            segmentState[5][0] = 2;
            segmentState[6][0] = 1;
            segmentState[7][0] = 1;
        }

        /**
         * Moves under 4 pixels on both axes are ignored. Otherwise the method adds a quadratic
         * curve with the last point as control, ending midway to the new point: from (100,100) to
         * (110,102) it ends at (105,101). It then moves the ring to the new point.
         */
        public void extendStroke(float x , float y) {
            float dx = Math.abs( x - lastX );
            float dy = Math.abs( y - lastY );

            if ( ( dx >= 4 ) || ( dy >= 4 ) ) {
                strokePath.quadTo( lastX, lastY, ( x + lastX ) / 2, ( y + lastY ) / 2 );
                lastX = x;
                lastY = y;
                circlePath.reset();
                circlePath.addCircle( lastX, lastY, 30, Path.Direction.CW );
            }

        }

        /**
         * Starts a fresh live path at the touch point. The ring appears only after the first
         * accepted move.
         */
        public void startStroke(float x,float y) {
            strokePath.reset();
            strokePath.moveTo( x, y );
            lastX = x;
            lastY = y;
        }

        /**
         * Ends the live path at the last accepted point, paints it permanently into the offscreen
         * bitmap, and clears both live paths.
         */
        public void finishStroke() {
            strokePath.lineTo( lastX, lastY );
            circlePath.reset();
            canvas.drawPath( strokePath, mPaint );
            strokePath.reset();
        }

        @Override
        protected void onDraw( Canvas canvas )
        {
            super.onDraw( canvas );
            // Draws committed strokes first, then the live stroke, then the ring, so each later
            // layer covers the earlier ones.
            canvas.drawBitmap( bitmap, 0, 0, bitmapPaint );
            canvas.drawPath( strokePath, mPaint );
            canvas.drawPath( circlePath, strokePaint );

        }

        @Override
        protected void onSizeChanged( int w, int h, int oldw, int oldh )
        {
            super.onSizeChanged( w, h, oldw, oldh );
            // A new empty bitmap replaces the old one on every size change, so strokes drawn
            // before a resize are lost.
            bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
            canvas = new Canvas( bitmap );
        }

        @Override
        public boolean onTouchEvent( MotionEvent event )
        {


            float x = event.getX();
            float y = event.getY();

            // getAction is read unmasked, so secondary-pointer actions fall to default.
            switch(event.getAction()){

                case MotionEvent.ACTION_DOWN:

                    //finite state machine/////////////////////

                    startStroke(x, y);
                    //first take a snapshot
                    captureResultBitmap();

                    //check colour of the same point
                    currentPixel = getPixelColor( resultView, resultBitmap, ( int ) x, ( int ) y );

                    //check colour of every new point of the pixel
                    if ( ! isOpaque( currentPixel ) ) {
                        // A press on a transparent pixel only sets offTrackFlag here. The wipe
                        // happens at the next lift.
                        offTrackFlag = 1;
                    }

                    if (currentPixel != -59111) {
                        strokeCount++;
                    }


                    // Flags an error when the touch lies in a zone other than the current
                    // segment's, and the status in the row indexed by that zone number is 0. At
                    // the start, with segment 0 expecting zone 0, a touch in zone 3 reads row 3,
                    // finds it locked, and sets errorFlag.
                    if ( ( findZone( x, y ) != segmentState[ currentIndex ][ 0 ] ) && ( findZone( x, y ) != 50 && segmentState[ findZone( x, y )] [ 1 ] == 0 ) ) {
                        errorFlag = 1;
                    }

                    // Advances at most one segment per event. A touch in the current segment's
                    // zone marks that segment done and makes the next one current. At segment 7
                    // the segment is only marked done.
                    if ( ( segmentState[ currentIndex ][ 0 ] == findZone( x, y ) && ( segmentState[ currentIndex ][ 1 ] == 1 ) ) ) {
                        segmentState[ currentIndex ][ 1 ] = 2;

                        if ( currentIndex < 7 ) {
                            segmentState[ currentIndex + 1 ][ 1 ] = 1;
                            currentIndex += 1;
                        }
                    }


                    break;

                // Unlike a press, any transparent pixel met while dragging sets errorFlag, which
                // wipes the trace at lift.
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    captureResultBitmap();


                    currentPixel = getPixelColor( resultView, resultBitmap, ( int ) x, ( int ) y );
                    isOpaque( currentPixel );

                    if (currentPixel == -59111) {
                        strokeActive = 0;
                    }

                    // After strokeActive drops to 0 on a -59111 pixel, the next pixel of any other
                    // colour counts as a new stroke.
                    if ( ( strokeActive == 0 ) && ( currentPixel != -59111 ) ) {
                        strokeActive = 1;
                        strokeCount++;
                    }

                    if ( ! isOpaque( currentPixel ) ) {
                        errorFlag = 1;
                    }

                    // Runs the same zone check and advance as a press, on every move sample, so a
                    // drag can complete several segments.
                    if ( ( findZone( x, y ) != segmentState[ currentIndex ][ 0 ] ) && ( findZone( x, y ) != 50 && segmentState[ findZone( x, y )] [ 1 ] == 0 ) ) {
                        errorFlag = 1;
                    }

                    if ( ( segmentState[ currentIndex ][ 0 ] == findZone( x, y ) && ( segmentState[ currentIndex ][ 1 ] == 1 ) ) ) {
                        segmentState[ currentIndex ][ 1 ] = 2;

                        if ( currentIndex < 7 ) {
                            segmentState[ currentIndex + 1 ][ 1 ] = 1;
                            currentIndex += 1;
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    finishStroke();
                    captureResultBitmap();
                    currentPixel = getPixelColor( resultView, resultBitmap, ( int ) x, ( int ) y );

                    // The condition reduces to this: the lift point is transparent, or the press
                    // began off the letter. Either case wipes all strokes and progress.
                    if ( ( isOpaque( currentPixel ) && ( offTrackFlag == 1 ) ) || ! isOpaque( currentPixel ) ) {
                        resetTrace();
                        offTrackFlag = 0;
                    }

                    // A pending errorFlag also wipes everything. Both checks can run on one lift
                    // with the same result.
                    if (errorFlag == 1) {
                        resetTrace();
                        errorFlag = 0;
                    }

                    strokeActive = 0;
                    completedCount = 0;

                    // Counts done segments among rows 0 to 6 only, so completion needs all 7 of
                    // them.
                    for ( int i = 0; i < 7; i++ ) {
                        if ( segmentState[ i ][ 1 ] == 2 ) {
                            completedCount += 1;
                        }
                    }

                    // On completion, stores y = 1 in the private "access file" preferences with a
                    // synchronous commit, then opens Display_congo2 with extra next = y and
                    // finishes.
                    if ( completedCount >= 7 ) {
                        Intent intent = new Intent(  X.this, Display_congo2.class );
                        intent.putExtra( "next", "y" );
                        SharedPreferences.Editor editor = X.this.getSharedPreferences("access file", MODE_PRIVATE).edit();
                        editor.putInt("y", 1 );
                        editor.commit();
                        startActivity(intent);
                        finish();
                    }

                    break;

                // Any other action, such as ACTION_CANCEL, is consumed without a redraw.
                default:
                    return true;
            }
            invalidate();
            return true;
        }


    }
}
