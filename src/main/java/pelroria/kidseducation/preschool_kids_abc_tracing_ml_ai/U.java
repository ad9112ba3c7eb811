/*
 * Runs the tracing screen for letter U, with the same flow as T but with an eight-step chain
 * spread over four quadrant regions. Each touch event extends a smoothed path, reads the result
 * image's pixel under the finger, and may advance segmentStates or raise the startedOffTrace and
 * wrongRegion flags. On lift, a raised flag or a lift off the shape wipes the drawing and all
 * progress. Once all eight steps are done, 1 is stored under key "v" in the "access file"
 * preferences and display_congo opens. Buttons open SelectorPage or Utrace, or start and stop
 * MyService.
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

public class U extends Activity {

  	TracingView tracingView;
  	ImageView resultImage;
  	Bitmap resultBitmap;
  	private Paint paint;
	private ImageView muteButton;
	private ImageView homeButton;
	private ImageView rewatchButton;
	/**
	 * Starts true, so the first mute tap stops MyService.
	 */
	private boolean soundOn = true;

	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(U.this, CapitalLetter.class));
		finish();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u);
        
        // Initialize canvas and Xml Elements
        resultImage = findViewById(R.id.result);
        RelativeLayout tilelayout = findViewById(R.id.mtile);
        tracingView = new TracingView(this);
        tilelayout.addView(tracingView);
        paint = new Paint();

		// sets control instructions and returns tracings
		homeButton = findViewById(R.id.home);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View lrp) {
				Intent intent = new Intent(U.this, SelectorPage.class);
				startActivity(intent);
				finish();
			}
		});
		rewatchButton = findViewById(R.id.re_watch);
		rewatchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arp) {
				Intent intent = new Intent(U.this, Utrace.class);
				startActivity(intent);
				finish();
			}
		});

		muteButton = findViewById(R.id.mute_unmute_tracing);
		muteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View av)
			{
				if(soundOn)
				{
					stopService(new Intent(getBaseContext(), MyService.class));
					muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_speaker_unmute));
					soundOn = false;
				}
				else
				{

					startService(new Intent(getBaseContext(), MyService.class));
					muteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
					soundOn = true;
				}

			}

		});


        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFF00FF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);  
        paint.setStrokeWidth(30);

}

    /**
     * Keeps committed strokes in its own bitmap and judges every touch event against resultImage's
     * pixels and the regionBounds quadrants.
     */
    public class TracingView extends View {

    	Context acontext;
    	int inStroke = 0;
		int strokeCount = 0;
		int startedOffTrace = 0;
		int completedCount = 0;
    	int pixelColor;
		/**
		 * Eight steps, each a row {required region, state}, where the state is 0 locked, 1 open
		 * and 2 done.
		 */
		int[][] segmentStates = new int[8][2];
		/**
		 * Each row holds {left, right, top, bottom} in pixels, and is tested left and top
		 * inclusive, right and bottom exclusive.
		 */
		float[][] regionBounds = new float[4][4];
		int currentSegment = 0;
    	int wrongRegion = 0;
    	public float  lastX, lastY;
    	private Paint cursorPaint;
    	private Path  cursorPath;
    	private Path  strokePath;
    	private Paint  bitmapPaint;
    	private Bitmap canvasBitmap;
		private Canvas drawCanvas;
    	
	    public TracingView(Context c) {
	        super(c);
			acontext = c;
			strokePath = new Path();
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
			cursorPaint = new Paint();
			cursorPath = new Path();
			cursorPaint.setAntiAlias(true);
			cursorPaint.setColor(0xFF0000FF);
			cursorPaint.setStyle(Paint.Style.STROKE);
			cursorPaint.setStrokeJoin(Paint.Join.MITER);
			cursorPaint.setStrokeWidth(4f);
		    initRegions();
		    resetSegments();
		    initSegmentStates();
	      }


		/**
		 * Scales view coordinates to bitmap coordinates. A point off the view yields transparent,
		 * which callers treat as off the shape.
		 */
		private int pixelAt(ImageView imageView, Bitmap mBitmap, int x, int y) {
			// A point off the view, from a finger dragged past its edge, reads as background.
			if (x < 0 || y < 0 || x >= imageView.getWidth() || y >= imageView.getHeight()) return Color.TRANSPARENT;
			int touchedXCoordinate = x;
			int touchedYCoordinate = y;
			double ratioWidth = (double)mBitmap.getWidth() / (double)imageView.getWidth();
			double ratioHeight = (double)mBitmap.getHeight() / (double)imageView.getHeight();

			final int actualTouchedXCoordinate = (int)(touchedXCoordinate * ratioWidth);
			final int actualTouchedYCoordinate = (int)(touchedYCoordinate * ratioHeight);

			return mBitmap.getPixel(actualTouchedXCoordinate, actualTouchedYCoordinate);

		}
			
			/**
			 * Clears progress and makes the bitmap fully transparent. The startedOffTrace and
			 * wrongRegion flags are cleared by the caller.
			 */
			public void resetTracing(){
				resetSegments();
				completedCount = 0;
				currentSegment = 0;
				strokeCount = 0;
				Paint clearPaint = new Paint();
				clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				Rect area = new Rect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight());
				drawCanvas.drawRect(area, clearPaint);
			}

				
				public int regionAt(float x, float y) {
				for(int i = 0; i < 4; i++) {
					if(x >= regionBounds[i][0] && x < regionBounds[i][1] && y >= regionBounds[i][2] && y < regionBounds[i][3]){
						return i;
				}	
				}
				// 50 marks a point outside every quadrant, and callers check for it before
				// indexing segmentStates.
				return 50;
			}
				
				public void captureResult(){
					resultImage.buildDrawingCache();
					resultBitmap = resultImage.getDrawingCache();
				}
				
				public boolean isColored(int pixVal){
					return pixVal != Color.TRANSPARENT;
				}
					
				public void resetSegments(){
				segmentStates[0][1] = 1;
				for (int i = 1; i<8; i++){
					segmentStates[i][1] = 0;
				}
			}
				
				/**
				 * Worked example for a 1080 x 1920 display: the x split is 1080 / 3.5 ≈ 308.6 and
				 * the y split is 1920 / 2.12 ≈ 905.7. This gives region 0 top-left, 1 bottom-left,
				 * 2 top-right and 3 bottom-right.
				 */
				public void initRegions(){
					DisplayMetrics displayMetrics = new DisplayMetrics();
					int screenHeight = acontext.getResources().getDisplayMetrics().heightPixels;
					int screenWidth = acontext.getResources().getDisplayMetrics().widthPixels;
					double a = 3.5;
					double b = 2.12;
					//top left region
					regionBounds[0][0] = 0;
					regionBounds[0][1] = (float) (screenWidth/a);
					regionBounds[0][2] = 0;
					regionBounds[0][3] = (float) (screenHeight/b);
					//bottom left region
					regionBounds[1][0] = 0;
					regionBounds[1][1] = (float) (screenWidth/a);
					regionBounds[1][2] = (float) (screenHeight/b);
					regionBounds[1][3] = screenHeight;
					//top right region
					regionBounds[2][0] = (float)(screenWidth/a);
					regionBounds[2][1] = screenWidth;
					regionBounds[2][2] = 0;
					regionBounds[2][3] = (float) (screenHeight/b);
					//bottom right region
					regionBounds[3][0] = (float)(screenWidth/a);
					regionBounds[3][1] = screenWidth;
					regionBounds[3][2] = (float) (screenHeight/b);
					regionBounds[3][3] = screenHeight;
					
				}
		
				/**
				 * The required order is 0, 0, 1, 1, 3, 3, 2, 2. Two consecutive touch events in a
				 * quadrant complete its pair of steps.
				 */
				public void initSegmentStates(){
					segmentStates[0][0] = 0;
					segmentStates[1][0] = 0;
					segmentStates[2][0] = 1;
					segmentStates[3][0] = 1;
					segmentStates[4][0] = 3;
					segmentStates[5][0] = 3;
					segmentStates[6][0] = 2;
					segmentStates[7][0] = 2;
				}
	    
				public void extendStroke(float x, float y) {
					float dx = Math.abs(x - lastX);
					float dy = Math.abs(y - lastY);
					// Moves under 4 px on both axes are ignored. Accepted points add a quadratic
					// curve that ends midway between the previous point and the current one.
					if (dx >= 4 || dy >= 4) {
						strokePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
						lastX = x;
						lastY = y;
						cursorPath.reset();
						cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
					}
				}
				public void startStroke(float x, float y) {
					strokePath.reset();
					strokePath.moveTo(x, y);
					lastX = x;
					lastY = y;
				}
				
				public void endStroke() {
					strokePath.lineTo(lastX, lastY);
					cursorPath.reset();
					// Moves the stroke into the bitmap. The path reset that follows keeps onDraw
					// from drawing it a second time.
					drawCanvas.drawPath(strokePath, paint);
					// kill this so we don't double draw
					strokePath.reset();
				}

	    
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
	        canvas.drawPath(strokePath, paint);
	        canvas.drawPath(cursorPath, cursorPaint);
	    }
	    
	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	        // Replacing the bitmap discards any strokes already drawn.
	        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        drawCanvas = new Canvas(canvasBitmap);
	        // your Canvas will draw onto the defined Bitmap  
	    }

	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	float x = event.getX();
			float y = event.getY();
			
	    switch (event.getAction()) {
	      case MotionEvent.ACTION_DOWN:
	          startStroke(x, y);
	          captureResult();
	          pixelColor = pixelAt(resultImage, resultBitmap, (int)x, (int)y);
	     	  if(!isColored(pixelColor)){
					startedOffTrace = 1;
				}
	     	  if (pixelColor != 0xFFFF1919){
	     		  strokeCount = strokeCount+1;
	     	  }

				int currentRegion = regionAt(x, y);

				// Example at step 0 (region 0): touching region 3 finds segmentStates[3][1] = 0
				// and sets wrongRegion. At step 2 (region 1), touching region 2 finds row 2 open,
				// so nothing is flagged.
				if(currentRegion != segmentStates[currentSegment][0]){
				if(regionAt(x, y) != 50 && segmentStates[regionAt(x, y)][1] == 0){
					wrongRegion = 1;
				}
			}

				if(segmentStates[currentSegment][0] == regionAt(x,y)){
				if(segmentStates[currentSegment][1] == 1){
					segmentStates[currentSegment][1] = 2;
					// At step 7 the step is only marked done, which keeps currentSegment within
					// the array.
					if (currentSegment < 7){
						segmentStates[currentSegment+1][1] = 1;
						currentSegment = currentSegment + 1;
					}
				}
			}
			break;
	      case MotionEvent.ACTION_MOVE:
		          extendStroke(x, y);
		          captureResult();
		          pixelColor = pixelAt(resultImage, resultBitmap, (int)x, (int)y);
		          isColored(pixelColor);
				  // Touching 0xFFFF1919 ends the counted stroke, and the next other colour starts
				  // a new one.
				  if (pixelColor == 0xFFFF1919) {
					  inStroke = 0;
				  }
				  if (inStroke == 0 && pixelColor != 0xFFFF1919){
					  inStroke = 1;
					  strokeCount++;
				  }

				  if(!isColored(pixelColor)){
					wrongRegion = 1;
				}

					currentRegion = regionAt(x, y);

					if(currentRegion != segmentStates[currentSegment][0]){
					if(regionAt(x, y) != 50 && segmentStates[regionAt(x, y)][1] == 0){
						wrongRegion = 1;
					}
				}

					if(segmentStates[currentSegment][0] == regionAt(x,y)){
					if(segmentStates[currentSegment][1] == 1){
						segmentStates[currentSegment][1] = 2;
						if (currentSegment < 7){
							segmentStates[currentSegment+1][1] = 1;
							currentSegment = currentSegment + 1;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				  endStroke();
				  captureResult();
				  pixelColor = pixelAt(resultImage, resultBitmap, (int)x, (int)y);
				  // Resets whenever the stroke started off the shape or ended off it.
				  if (isColored(pixelColor) && startedOffTrace == 1 || !isColored(pixelColor)){
					  resetTracing();
					  startedOffTrace = 0;
				  }
				if(wrongRegion == 1){
					resetTracing();
					wrongRegion = 0;

				}

			  inStroke = 0;
				  
				  completedCount = 0;
				  // The count runs after any reset, so a flagged stroke can never finish the
				  // letter.
				  for(int i=0; i<8; i++){
					  if (segmentStates[i][1] == 2){
						  completedCount++;	  
					  }
				  }
				 
				  // All eight steps must be done. The preference is committed synchronously before
				  // display_congo starts.
				  if (completedCount >= 8) {
					    Intent intent = new Intent(U.this, display_congo.class);
						SharedPreferences.Editor editor = getSharedPreferences("access file", MODE_PRIVATE).edit();
						editor.putInt("v", 1);
					  editor.commit();
					    startActivity(intent);
					finish();
					}			  
	          break;
			default:
				// Other actions return early and skip the redraw.
				return true;
	    }
	    
	    // Schedules a repaint.
	    invalidate();
	    return true;
	  }

      
    }
    
}
