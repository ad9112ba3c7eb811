/*
 * Runs one letter-tracing screen. A TracingView laid over the layout draws finger strokes, samples
 * the result image under the finger, and advances through nine ordered checkpoints, each tied to
 * one of four screen regions. The activity owns the green paint that the view uses for strokes,
 * and the view owns the checkpoint and region tables. When a finger lifts after any colour or
 * region violation, the drawing and checkpoint progress are cleared. Once all nine checkpoints are
 * done, it stores 1 under key "h" and opens Display_congo2.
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

public class G extends Activity {
	private ImageView homeButton, replayButton, muteButton;
	private Paint paint;
	/**
	 * Starts true, so the first tap on the mute button stops MyService and the next tap starts it
	 * again.
	 */
	private boolean soundOn = true;
	ImageView resultView;
	Bitmap resultBitmap;
	TracingView tracingView;

	@Override
	public void onBackPressed() {
		// finish removes this screen so that going back to CapitalLetter does not leave it on the
		// stack.
		super.onBackPressed();
		startActivity(new Intent(G.this,
				CapitalLetter.class));
		finish();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_g);
		resultView = findViewById(R.id.result);
		RelativeLayout mtil = findViewById(R.id.mtile);
		// The view reads the activity's paint in onDraw and endStroke; that paint is configured
		// later in onCreate, which still comes before the first draw.
		tracingView = new TracingView(this);
		mtil.addView(tracingView);
		paint = new Paint();

		homeButton = findViewById(R.id.home);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(G.this,
						SelectorPage.class));
				finish();
			}
		});

		replayButton = findViewById(R.id.re_watch);
		replayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(G.this,
						Gtrace.class));
				finish();
			}
		});

		muteButton = findViewById(R.id.mute_unmute_tracing);
		muteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					stopService(new Intent(getBaseContext(), MyService.class));
					muteButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_speaker_unmute));
					soundOn = false;
				} else {
					startService(new Intent(getBaseContext(), MyService.class));
					muteButton.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_mute));
					soundOn = true;
				}
			}
		});
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(30);
	}

	public class TracingView extends View {

		private Bitmap bitmap;
		private Canvas canvas;
		private Path strokePath;
		private Paint bitmapPaint;
		private Paint strokePaint;
		private Path cursorPath;
		public float lastX, lastY;
		/**
		 * Stays 1 while a move keeps landing on pixels other than 0xffff1919, so each departure
		 * adds to offPathCount only once.
		 */
		int offPathFlag = 0;
		int offPathCount = 0;
		/**
		 * Set when the stroke begins on a transparent pixel; ACTION_UP then clears the drawing
		 * even if the lift point is coloured.
		 */
		int startedOffPath = 0;
		int pixelColor;
		int completedCount = 0;
		Context context;
		/**
		 * Never exceeds 8, which keeps segmentStates[currentIndex] in bounds.
		 */
		int currentIndex = 0;
		int resetNeeded = 0;
		/**
		 * Row i is checkpoint i: column 0 holds its target region and column 1 its state.
		 */
		int[][] segmentStates = new int[9][2];
		/**
		 * Row i holds region i as minX, maxX, minY, maxY, with half-open ranges.
		 */
		float[][] regionBounds = new float[4][4];

		// Returns the index of the screen quadrant containing the point, or 50 if none
		public int findRegion(float x, float y) {
			// Regions share edges, so a point on a dividing line falls in the region to its right
			// or below.
			for (int i = 0; i < 4; i++) {
				if (x >= regionBounds[i][0] && x < regionBounds[i][1]
						&& y >= regionBounds[i][2] && y < regionBounds[i][3])
					return i;
			}
			return 50;
		}

		/**
		 * Splits the full display, not the view, at one point: regions 0 and 2 are top-left and
		 * top-right, 1 and 3 bottom-left and bottom-right. On a 1080 x 1920 display the split is
		 * at x ≈ 372.4 and y ≈ 905.7.
		 */
		public void initRegions() {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
			int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
			regionBounds[0][0] = 0;
			regionBounds[0][1] = (float) (displayWidth / (2.9));
			regionBounds[0][2] = 0;
			regionBounds[0][3] = (float) (displayHeight / (2.12));
			regionBounds[1][0] = 0;
			regionBounds[1][1] = regionBounds[0][1];
			regionBounds[1][2] = regionBounds[0][3];
			regionBounds[1][3] = displayHeight;
			regionBounds[2][0] = regionBounds[0][1];
			regionBounds[2][1] = displayWidth;
			regionBounds[2][2] = 0;
			regionBounds[2][3] = regionBounds[0][3];
			regionBounds[3][0] = regionBounds[0][1];
			regionBounds[3][1] = displayWidth;
			regionBounds[3][2] = regionBounds[0][3];
			regionBounds[3][3] = displayHeight;
		}

		/**
		 * Erases every committed stroke by drawing a full-size CLEAR rectangle into the backing
		 * bitmap, so it needs the canvas created in onSizeChanged.
		 */
		public void clearCanvas() {
			resetStates();
			completedCount = 0;
			currentIndex = 0;
			offPathCount = 0;
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			Rect r = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			canvas.drawRect(r, paint);
		}

		private int getPixelColor(ImageView img, Bitmap bitmap, int x, int y) {
			// A point off the view, from a finger dragged past its edge, reads as background.
			if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight()) return 0;

			// Each axis is scaled separately: for a 540-pixel-wide bitmap in a 1080-pixel view, x
			// = 300 reads column 150.
			double viewToImageWidthRatio = (double) bitmap.getWidth()
					/ (double) img.getWidth();
			int imageX = (int) (x * viewToImageWidthRatio);
			double imageViewHeightRatio = (double) bitmap.getHeight()
					/ (double) img.getHeight();
			int imageY = (int) (y * imageViewHeightRatio);
			return bitmap.getPixel(imageX, imageY);
		}

		// Expected region for each of the nine checkpoints of the letter
		public void initTargets() {
			// Progress is counted per event, not per region change, so the two region-2 targets
			// complete on the first two events inside region 2.
			segmentStates[0][0] = 2;
			segmentStates[1][0] = 2;
			segmentStates[2][0] = 0;
			segmentStates[3][0] = 0;
			segmentStates[4][0] = 1;
			segmentStates[5][0] = 1;
			segmentStates[6][0] = 1;
			segmentStates[7][0] = 3;
			segmentStates[8][0] = 1;

		}

		// Checkpoint state: 0 = pending, 1 = current, 2 = done
		public void resetStates() {
			segmentStates[0][1] = 1;
			for (int i = 1; i < 9; i++)
				segmentStates[i][1] = 0;
		}

		public void captureResult() {
			resultView.buildDrawingCache();
			resultBitmap = resultView.getDrawingCache();
		}

		/**
		 * Only the pixel value 0 counts as uncoloured; any nonzero ARGB value, even a partly
		 * transparent one, counts as coloured.
		 */
		public boolean isColored(int pixel) {
			if (pixel == 0x00000000)
				return false;
			return true;
		}

		public TracingView(Context context) {
			super(context);
			this.context = context;
			strokePath = new Path();
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
			strokePaint = new Paint();
			cursorPath = new Path();
			strokePaint.setAntiAlias(true);
			strokePaint.setColor(Color.BLUE);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.MITER);
			strokePaint.setStrokeWidth(4f);
			initRegions();
			resetStates();
			initTargets();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			canvas.drawPath(strokePath, paint);
			canvas.drawPath(cursorPath, strokePaint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The bitmap is recreated on every size change, which drops the strokes already
			// committed.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		public void extendStroke(float x, float y) {
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// If both axes moved less than 4 pixels, the move is ignored and lastX and lastY stay
			// put. Otherwise the curve ends at the midpoint, with the old point as control: going
			// from (100, 100) to (110, 100) ends at (105, 100).
			if (dx >= 4F || dy >= 4F) {
				strokePath.quadTo(lastX, lastY, (x + lastX) / 2.0F,
						(y + lastY) / 2.0F);
				lastX = x;
				lastY = y;
				cursorPath.reset();
				cursorPath.addCircle(lastX, lastY, 30F, Path.Direction.CW);
			}
		}

		public void startStroke(float x, float y) {
			strokePath.reset();
			strokePath.moveTo(x, y);
			lastX = x;
			lastY = y;
		}

		public void endStroke() {
			// Reaches the last point, which the midpoint curves stop short of, then commits the
			// stroke to the bitmap before the path is reset.
			strokePath.lineTo(lastX, lastY);
			cursorPath.reset();
			canvas.drawPath(strokePath, paint);
			strokePath.reset();
		}

		@Override
		public boolean onTouchEvent(MotionEvent movementEvent) {
			float x = movementEvent.getX();
			float y = movementEvent.getY();
			switch (movementEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startStroke(x, y);
				captureResult();
				pixelColor = getPixelColor(resultView, resultBitmap, (int) x,
						(int) y);
				if (!isColored(pixelColor)) {
					startedOffPath = 1;
				}

				if (pixelColor != 0xffff1919)
					offPathCount++;
				// The stroke is flagged for clearing when it starts outside the current
				// checkpoint's region, and that includes starting outside every region.
				if (segmentStates[currentIndex][0] != findRegion(x, y))
					resetNeeded = 1;
				// The region number also indexes segmentStates, so touching region r flags a reset
				// while checkpoint r is still pending.
				if (findRegion(x, y) != segmentStates[currentIndex][0])
					if (findRegion(x, y) != 50 && segmentStates[findRegion(x, y)][1] == 0)
						resetNeeded = 1;

				// With currentIndex 0, a touch in region 2 marks checkpoint 0 done and makes
				// checkpoint 1 current. Checkpoint 8 is only marked done.
				if (segmentStates[currentIndex][0] == findRegion(x, y))
					if (segmentStates[currentIndex][1] == 1) {
						segmentStates[currentIndex][1] = 2;
						if (currentIndex < 8) {
							segmentStates[currentIndex + 1][1] = 1;
							currentIndex++;
						}
					}
				break;
			case MotionEvent.ACTION_MOVE:

				extendStroke(x, y);
				captureResult();
				pixelColor = getPixelColor(resultView, resultBitmap, (int) x,
						(int) y);
				if (isColored(pixelColor)) {

				}
				if (pixelColor == 0xffff1919) {
					offPathFlag = 0;
				}
				if (offPathFlag == 0 && pixelColor != 0xffff1919) {
					offPathFlag = 1;
					offPathCount++;
				}
				// During a move, any transparent pixel under the finger flags the stroke for
				// clearing.
				if (!isColored(pixelColor))
					resetNeeded = 1;
				if (findRegion(x, y) != segmentStates[currentIndex][0])
					if (findRegion(x, y) != 50 && segmentStates[findRegion(x, y)][1] == 0)
						resetNeeded = 1;
				// Continuing the trace, after the two region-2 checkpoints a move into region 0
				// completes checkpoint 2, and the next event there completes checkpoint 3.
				if (segmentStates[currentIndex][0] == findRegion(x, y))
					if (segmentStates[currentIndex][1] == 1) {
						segmentStates[currentIndex][1] = 2;
						if (currentIndex < 8) {
							segmentStates[currentIndex + 1][1] = 1;
							currentIndex++;
						}
					}
				break;
			case MotionEvent.ACTION_UP:
				endStroke();
				captureResult();
				pixelColor = getPixelColor(resultView, resultBitmap, (int) x,
						(int) y);
				if ((isColored(pixelColor) && startedOffPath == 1)
						|| (!isColored(pixelColor))) {
					clearCanvas();
					startedOffPath = 0;
				}
				// Clearing also resets every checkpoint, so one bad stroke loses all progress on
				// the letter.
				if (resetNeeded == 1) {
					clearCanvas();
					resetNeeded = 0;
				}

				offPathFlag = 0;
				// Recounted on each lift; after a clear the count is 0.
				completedCount = 0;
				for (int i = 0; i < 9; i++)
					if (segmentStates[i][1] == 2)
						completedCount++;
				if (completedCount >= 9) {

					Intent intent = new Intent(G.this,
							Display_congo2.class);
					intent.putExtra("next", "h");

					SharedPreferences.Editor editor = getSharedPreferences(
							"access file", MODE_PRIVATE).edit();
					editor.putInt("h", 1);
					editor.commit();
					startActivity(intent);
					finish();
				}
				break;
			default:
				// Other actions are consumed without a redraw.
				return true;
			}

			invalidate();
			return true;
		}
	}

}
