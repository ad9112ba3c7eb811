/*
 * Runs the tracing screen for a second letter, which works the same way as G with its own region
 * split and checkpoint targets. A TracingView over the layout draws strokes in the activity's
 * paint, reads the result image's drawing cache under the finger, and walks nine checkpoints, each
 * tied to one of four display regions. Any stroke that breaks a colour or region rule clears both
 * the drawing and the checkpoint progress when the finger lifts. Finishing all nine stores 1 under
 * key "i" and opens display_congo with "next" set to "i".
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

public class H extends Activity {
	private ImageView homeButton, replayButton, muteButton;
	private Paint paint;
	/**
	 * Starts true, so the first tap on the mute button stops MyService.
	 */
	private boolean soundOn = true;
	ImageView resultView;
	Bitmap resultBitmap;
	TracingView tracingView;

	@Override
	public void onBackPressed() {
		// Back always leads to CapitalLetter, and finish closes this screen.
		super.onBackPressed();
		startActivity(new Intent(H.this,
				CapitalLetter.class));
		finish();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_h);
		resultView = findViewById(R.id.result);
		RelativeLayout mtil = findViewById(R.id.mtile);
		// The view draws with the activity's paint field, which gets its settings further down in
		// onCreate, before any drawing happens.
		tracingView = new TracingView(this);
		mtil.addView(tracingView);
		paint = new Paint();

		homeButton = findViewById(R.id.home);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(H.this,
						SelectorPage.class));
				finish();
			}
		});

		replayButton = findViewById(R.id.re_watch);
		replayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(H.this,
						Htrace.class));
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
		// Committed strokes are 30 pixels wide, green and rounded; the view's own strokePaint is
		// only used for the cursor ring.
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
		 * Counts each departure from 0xffff1919 pixels once, not once per move event.
		 */
		int offPathFlag = 0;
		int offPathCount = 0;
		/**
		 * Remembers a transparent starting pixel so that ACTION_UP clears the stroke whatever
		 * colour it ends on.
		 */
		int startedOffPath = 0;
		int pixelColor;
		int completedCount = 0;
		Context context;
		/**
		 * The checkpoint being sought, capped at 8.
		 */
		int currentIndex = 0;
		int resetNeeded = 0;
		/**
		 * Per checkpoint: column 0 holds the target region and column 1 the state.
		 */
		int[][] segmentStates = new int[9][2];
		float[][] regionBounds = new float[4][4];

		// Returns the index of the screen quadrant containing the point, or 50 if none
		public int findRegion(float x, float y) {
			// Because region edges are shared, a point on a dividing line belongs to the region to
			// its right or below.
			for (int i = 0; i < 4; i++) {
				if (x >= regionBounds[i][0] && x < regionBounds[i][1]
						&& y >= regionBounds[i][2] && y < regionBounds[i][3])
					return i;
			}
			return 50;
		}

		/**
		 * Uses the display size, not the view size. On a 1080 x 1920 display, 1080 / 2.5 = 432 and
		 * 1920 / 1.6 = 1200, so region 0 is x < 432, y < 1200 and region 3 is x ≥ 432, y ≥ 1200.
		 */
		public void initRegions() {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
			int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
			regionBounds[0][0] = 0;
			regionBounds[0][1] = (float) (displayWidth / (2.5));
			regionBounds[0][2] = 0;
			regionBounds[0][3] = (float) (displayHeight / (1.6));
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
		 * Draws a full-size CLEAR rectangle into the backing bitmap, which erases every committed
		 * stroke.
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

			// Scales the view point into bitmap pixels per axis, so a bitmap half the view's
			// height reads row 200 for y = 400.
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
			// One trace that passes: region 0 completes checkpoints 0 and 1, then region 1
			// completes 2, region 2 completes 3 and 4, region 3 completes 5, region 0 completes 6
			// and 7, and region 2 completes 8.
			segmentStates[0][0] = 0;
			segmentStates[1][0] = 0;
			segmentStates[2][0] = 1;
			segmentStates[3][0] = 2;
			segmentStates[4][0] = 2;
			segmentStates[5][0] = 3;
			segmentStates[6][0] = 0;
			segmentStates[7][0] = 0;
			segmentStates[8][0] = 2;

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
		 * Only a pixel value of 0 is treated as uncoloured.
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
			// A new bitmap of the view's size replaces the old one, so any committed strokes are
			// dropped.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		public void extendStroke(float x, float y) {
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Moves under 4 pixels on both axes are skipped so that jitter builds up. An accepted
			// move curves to the midpoint: from (50, 80) to (50, 90) it ends at (50, 85).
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
			// Finishes the stroke at the last accepted point and commits it to the bitmap, so it
			// remains visible after strokePath is reset.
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
				// The stroke is marked for clearing when it starts outside the current
				// checkpoint's region.
				if (segmentStates[currentIndex][0] != findRegion(x, y))
					resetNeeded = 1;
				// Region r is checked against checkpoint r's state. For example, while checkpoint
				// 2 is sought in region 1, passing through region 0 is allowed because checkpoint
				// 0 is already done.
				if (findRegion(x, y) != segmentStates[currentIndex][0])
					if (findRegion(x, y) != 50 && segmentStates[findRegion(x, y)][1] == 0)
						resetNeeded = 1;

				// Marks the current checkpoint done and moves to the next one; at checkpoint 8 it
				// only marks it done.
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
				// Any transparent pixel met during a move flags the stroke for clearing.
				if (!isColored(pixelColor))
					resetNeeded = 1;
				if (findRegion(x, y) != segmentStates[currentIndex][0])
					if (findRegion(x, y) != 50 && segmentStates[findRegion(x, y)][1] == 0)
						resetNeeded = 1;
				// Two identical targets in a row, such as 2, 2, are satisfied by two successive
				// events in that region.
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
				// The stroke is cleared if it ends on a transparent pixel, or if it began on one.
				if ((isColored(pixelColor) && startedOffPath == 1)
						|| (!isColored(pixelColor))) {
					clearCanvas();
					startedOffPath = 0;
				}
				// Any flagged violation also resets the checkpoints, so the letter must be traced
				// again from checkpoint 0.
				if (resetNeeded == 1) {
					clearCanvas();
					resetNeeded = 0;
				}

				offPathFlag = 0;
				completedCount = 0;
				for (int i = 0; i < 9; i++)
					if (segmentStates[i][1] == 2)
						completedCount++;
				// Requires all nine states to be 2. Then commit writes the preference
				// synchronously before the next screen opens.
				if (completedCount >= 9) {

					Intent intent = new Intent(H.this,
							display_congo.class);
					intent.putExtra("next", "i");

					SharedPreferences.Editor editor = getSharedPreferences(
							"access file", MODE_PRIVATE).edit();
					editor.putInt("i", 1);
					editor.commit();
					startActivity(intent);
					finish();
				}
				break;
			default:
				// Unhandled actions return without invalidating.
				return true;
			}

			invalidate();
			return true;
		}
	}

}
