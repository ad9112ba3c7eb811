/*
 * Runs a tracing screen: the finger must stay on non-zero pixels of the image in resultView and
 * must pass through screen bands in a fixed order of ten steps. TraceView keeps finished strokes
 * in its own bitmap and samples the image under the finger on every touch event. It moves a step
 * table forward each time the finger reaches the band the current step expects. A stray start, a
 * lift off the image or an out-of-order touch clears the drawing and the step table when the
 * finger lifts. Once the first eight steps are done, it opens a congratulation screen and stores a
 * "j" flag in shared preferences.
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

public class I extends Activity {
	TraceView traceView;
	private Paint strokePaint;
	ImageView resultView;
	Bitmap resultBitmap;
	private ImageView homeButton;
	private ImageView replayButton;
	private ImageView soundButton;
	/**
	 * Tells the sound button whether to stop or start the music service next; it starts true.
	 */
	private boolean soundOn=true;

	/**
	 * After the default back handling, opens CapitalLetter and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this,CapitalLetter.class));
		finish();
	}

	/**
	 * Drawing view added over the image; finished strokes live in its bitmap, and the live stroke
	 * and a cursor ring are drawn on top of them.
	 */
	public class TraceView extends View {
		Context context;
		private Path strokePath;
		private Path cursorPath;
		private Paint bitmapPaint;
		private Paint guidePaint;
		private Bitmap bitmap;
		private Canvas canvas;
		public float lastX;
		public float lastY;
		/**
		 * Is 1 while a run of moves is inside a counted stroke; crossing the 0xFFFF1919 colour
		 * clears it, so leaving that colour counts a new stroke.
		 */
		int strokeStarted = 0;
		int strokeCount = 0;
		/**
		 * strayFlag is set by a down on a zero pixel and forces a reset at lift; completedCount is
		 * rebuilt on every lift.
		 */
		int strayFlag = 0, completedCount = 0;
		int currentStep = 0;
		/**
		 * Holds the sampled ARGB pixel value, not a band index.
		 */
		int currentRegion;
		/**
		 * Set by a wrong-band start, a locked band or a zero pixel during a move; a lift with it
		 * set clears the trace.
		 */
		int errorFlag = 0;
		// per step: [0] = region expected, [1] = state (0 locked, 1 current, 2 done)
		int[][] stepStates = new int[10][2];
		// per region: left, right, top, bottom
		float[][] regionBounds = new float[8][4];

		public TraceView(Context c) {
			super(c);
			context = c;
			strokePath = new Path();
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
			guidePaint = new Paint();
			cursorPath = new Path();
			guidePaint.setAntiAlias(true);
			guidePaint.setColor(Color.BLUE);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setStrokeJoin(Paint.Join.MITER);
			guidePaint.setStrokeWidth(4f);
			initRegions();
			resetStepStates();
			initStepOrder();
		}

		/**
		 * Maps view coordinates to bitmap coordinates by the ratio of their sizes, e.g. view width
		 * 540 and bitmap width 1080 turn x=100 into 200, then reads that pixel; resultBitmap must
		 * be set by captureResult first.
		 */
		private int colorAt(ImageView view, Bitmap bmp, int x, int y) {
			// A point off the view, from a finger dragged past its edge, reads as background.
			if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) return 0;
			int scaledX = (int) (x * ((double) (bmp.getWidth()) / view
					.getWidth()));
			int scaledY = (int) (y * ((double) (bmp.getHeight()) / view
					.getHeight()));
			return bmp.getPixel(scaledX, scaledY);
		}

		/**
		 * Puts the step table back to step 0 and erases every committed stroke by painting the
		 * whole bitmap in CLEAR mode. Needs canvas, which only exists after onSizeChanged;
		 * strayFlag, errorFlag and strokeStarted are left to the caller.
		 */
		public void resetTrace() {
			resetStepStates();
			completedCount = 0;
			currentStep = 0;
			strokeCount = 0;
			Paint resetPaint = new Paint();
			resetPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			Rect r = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			canvas.drawRect(r, resetPaint);
		}

		// returns 50 when the point lies in no region
		public int regionAt(float atX, float aty) {
			// Bounds are half-open, so a point on an edge shared by two bands belongs to the band
			// on its right.
			int i;
			for (i = 0; i < 8; i++)
				if (atX >= regionBounds[i][0] && atX < regionBounds[i][1]
						&& aty >= regionBounds[i][2]
						&& aty < regionBounds[i][3])
					return i;
			return 50;
		}

		/**
		 * Rebuilds the image view's drawing cache and takes it as the bitmap to sample; every
		 * colorAt call is preceded by this.
		 */
		public void captureResult() {
			resultView.buildDrawingCache();
			resultBitmap = resultView.getDrawingCache();
		}

		/**
		 * True for any pixel value other than 0.
		 */
		public boolean isOpaque(int currentRegion) {
			if (currentRegion != 0)
				return true;
			else
				return false;
		}

		/**
		 * Makes step 0 current and locks steps 1 to 9; the expected bands in column 0 are not
		 * touched.
		 */
		public void resetStepStates() {
			stepStates[0][1] = 1;
			for (int i = 1; i < 10; i++)
				stepStates[i][1] = 0;
		}

		/**
		 * Splits the display, measured from display metrics and not the view, into four
		 * full-height vertical bands. For width 1080: band 0 is 0 to 270, band 1 is 270 to 432,
		 * band 2 is 432 to about 469.6, and band 3 runs to 1080.
		 */
		public void initRegions() {
			DisplayMetrics metrics = new DisplayMetrics();
			int height = context.getResources().getDisplayMetrics().heightPixels;
			int width = context.getResources().getDisplayMetrics().widthPixels;

			int firstregionwidth = width / 4;
			regionBounds[0][0] = 0;
			regionBounds[0][1] = firstregionwidth;
			regionBounds[0][2] = 0;
			regionBounds[0][3] = height;

			regionBounds[1][0] = firstregionwidth;
			regionBounds[1][1] = (float) (width / 2.5);
			regionBounds[1][2] = 0;
			regionBounds[1][3] = height;

			regionBounds[2][0] = (float) (width / 2.5);
			regionBounds[2][1] = (float) (width / 2.3);
			regionBounds[2][2] = 0;
			regionBounds[2][3] = height;

			regionBounds[3][0] = (float) (width / 2.3);
			regionBounds[3][1] = width;
			regionBounds[3][2] = 0;
			regionBounds[3][3] = height;
		}

		/**
		 * Band expected by each step: 0,1,2,3, then 1 twice, then 0,1,2,3. Steps 4 and 5 both
		 * expect band 1, and one event advances at most one step, so they take two separate events
		 * there.
		 */
		public void initStepOrder() {
			stepStates[0][0] = 0;
			stepStates[1][0] = 1;
			stepStates[2][0] = 2;
			stepStates[3][0] = 3;
			stepStates[4][0] = 1;
			stepStates[5][0] = 1;
			stepStates[6][0] = 0;
			stepStates[7][0] = 1;
			stepStates[8][0] = 2;
			stepStates[9][0] = 3;
		}

		/**
		 * Moves under 4 px on both axes are ignored. Otherwise the path curves to the midpoint of
		 * the last and new points with the last point as control, which smooths the line, and the
		 * 30 px cursor ring follows the finger.
		 */
		public void extendStroke(float byX, float byY) {
			float dx = Math.abs(byX - lastX);
			float dy = Math.abs(byY - lastY);
			if (dx >= 4 || dy >= 4) {
				strokePath.quadTo(lastX, lastY, (byX + lastX) / 2,
						(byY + lastY) / 2);
				lastX = byX;
				lastY = byY;
				cursorPath.reset();
				cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
			}
		}

		public void startStroke(float byX, float byY) {
			strokePath.reset();
			strokePath.moveTo(byX, byY);
			lastX = byX;
			lastY = byY;
		}

		/**
		 * Ends the live path at the last point and stamps it into the bitmap so it persists, then
		 * empties the live path and the cursor.
		 */
		public void finishStroke() {
			strokePath.lineTo(lastX, lastY);
			cursorPath.reset();
			canvas.drawPath(strokePath, strokePaint);
			strokePath.reset();
		}

		/**
		 * Paints committed strokes first, then the stroke in progress, then the cursor ring.
		 */
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			canvas.drawPath(strokePath, strokePaint);
			canvas.drawPath(cursorPath, guidePaint);
		}

		protected void onSizeChanged(int w, int h, int oldW, int oldH) {
			super.onSizeChanged(w, h, oldW, oldH);
			// A new bitmap is made at the new size, so strokes drawn so far are dropped.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		public boolean onTouchEvent(MotionEvent i) {
			float x = i.getX();
			float y = i.getY();
			switch (i.getAction()) {

			case MotionEvent.ACTION_DOWN:
				startStroke(x, y);
				captureResult();
				currentRegion = colorAt(resultView, resultBitmap, (int) x,
						(int) y);

				// A start on a zero pixel is remembered until the lift.
				if (!isOpaque(currentRegion)) {

					strayFlag = 1;
				}
				// A stroke is counted unless it starts on the 0xFFFF1919 colour.
				if (currentRegion != 0xFFFF1919) {

					strokeCount++;
				}
				// On a down, starting anywhere but the current step's band is an error; a point
				// outside every band yields 50, which no step expects.
				if (stepStates[currentStep][0] != regionAt(x, y))
					errorFlag = 1;
				// Touching a locked band is an error; the 50 test runs first so the row lookup
				// never goes past the table.
				if (regionAt(x, y) != stepStates[currentStep][0]
						&& regionAt(x, y) != 50 && stepStates[regionAt(x, y)][1] == 0) {
					errorFlag = 1;
				}
				// Reaching the expected band while its step is current marks it done and opens the
				// next step, e.g. a down in band 0 at step 0 gives step 0 state 2, step 1 state 1
				// and currentStep 1. Step 9 stays done with currentStep left at 9.
				if (stepStates[currentStep][0] == regionAt(x, y)) {
					if (stepStates[currentStep][1] == 1) {
						stepStates[currentStep][1] = 2;
						if (currentStep < 9) {
							stepStates[currentStep + 1][1] = 1;
							currentStep++;
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				extendStroke(x, y);
				captureResult();
				currentRegion = colorAt(resultView, resultBitmap, (int) x,
						(int) y);
				// Passing over the 0xFFFF1919 colour ends the counted stroke; leaving it again
				// counts another.
				if (currentRegion == 0xFFFF1919) {
					strokeStarted = 0;

				}
				if (strokeStarted == 0) {

					if (currentRegion != 0xFFFF1919) {
						strokeCount++;
						strokeStarted = 1;
					}
				}
				// During a move, a zero pixel is an error straight away, while the wrong-band test
				// used on a down is not applied.
				if (!isOpaque(currentRegion))
					errorFlag = 1;
				if (regionAt(x, y) != stepStates[currentStep][0]
						&& regionAt(x, y) != 50 && stepStates[regionAt(x, y)][1] == 0) {
					errorFlag = 1;
				}
				if (stepStates[currentStep][0] == regionAt(x, y)) {
					if (stepStates[currentStep][1] == 1) {
						stepStates[currentStep][1] = 2;
						if (currentStep < 9) {

							stepStates[currentStep + 1][1] = 1;
							currentStep++;
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				finishStroke();
				captureResult();
				currentRegion = colorAt(resultView, resultBitmap, (int) x,
						(int) y);
				// Resets when the lift lands on a zero pixel, or when the stroke began on one.
				if (isOpaque(currentRegion) && strayFlag == 1
						|| !isOpaque(currentRegion)) {
					resetTrace();
					strayFlag = 0;
				}
				if (errorFlag == 1) {
					resetTrace();
					errorFlag = 0;
				}
				// Per-stroke flags are cleared and completedCount is rebuilt from only the first
				// eight rows of the step table.
				strokeStarted = 0;
				completedCount = 0;
				for (int i1 = 0; i1 < 8; i1++)
					if (stepStates[i1][1] == 2)
						completedCount++;
				// Eight done steps among rows 0 to 7 finish the screen; the next screen gets
				// "next" set to "j".
				if (completedCount >= 8) {
					Intent intent = new Intent(I.this,
							Display_congo4.class);
					intent.putExtra("next", "j");
					startActivity(intent);
					// commit blocks until the "j" flag is stored.
					SharedPreferences mypreference = getSharedPreferences(
							"access file", MODE_PRIVATE);
					SharedPreferences.Editor editor = mypreference.edit();
					editor.putInt("j", 1);
					editor.commit();
					finish();
				}
				break;
			// Other actions return without a redraw.
			default:
				return true;

			}
			// Redraws so the live stroke and cursor show; returning true keeps move and up events
			// coming.
			invalidate();
			return true;
		}
	}

	/**
	 * Loads the layout, adds a TraceView to the tile container above the image, and wires the
	 * home, replay and sound buttons.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_i);
		resultView = findViewById(R.id.result);
		RelativeLayout tile = findViewById(R.id.mtile);
		traceView = new TraceView(this);
		tile.addView(traceView);
		strokePaint = new Paint();
		homeButton = findViewById(R.id.home);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(I.this,
						SelectorPage.class));

				finish();
			}

		});
		replayButton = findViewById(R.id.re_watch);

		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replay opens Itrace and closes this screen.
				startActivity(new Intent(I.this, Itrace.class));
				finish();
			}
		});

		soundButton = findViewById(R.id.mute_unmute_tracing);

		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the music service and swaps the button icon to match the new state.
				if (soundOn) {
					stopService(new Intent(getBaseContext(), MyService.class));
					soundButton.setImageDrawable(
							getResources().getDrawable(R.drawable.ic_speaker_unmute));
					soundOn = false;
				} else {
					startService(new Intent(getBaseContext(), MyService.class));
					soundButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
					soundOn = true;
				}
			}
		});

		// Green 30 px stroke with round caps and joins, so the curved segments join without
		// corners.
		strokePaint = new Paint();
		strokePaint.setDither(true);
		strokePaint.setColor(Color.GREEN);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(30);

	}
}
