/*
 * View that animates one or two bitmaps between two points over 700 milliseconds, then notifies a
 * callback. setBitmapsAndStart records the bitmaps and points, hides the real views through the
 * callback and starts the clock. Each onDraw computes progress from the elapsed time, draws that
 * frame and calls invalidate to request the next one until progress reaches 1.
 */
package revolution.football.manager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class RevPanel extends View {

	private long animationStartTime;

	private boolean animationRunning;
	private Bitmap firstBitmap;
	private Bitmap secondBitmap;
	private boolean isSecondPlayerNull;
	private Point firstPoint, secondPoint;
	private float x, y;
	private Paint paint;
	private CallBack callback;

	public RevPanel(Context context) {
		super(context);
		init();
	}
	public RevPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setShadowLayer(1, 1, 1, Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float ANIMATION_TIME = 700f;
		super.onDraw(canvas);

		if (firstBitmap != null && secondBitmap != null) {
			final long time_delta = System.currentTimeMillis()
					- animationStartTime;

			final float progress = time_delta / ANIMATION_TIME;
			if (progress >= 1.0f) {
				// Clearing the bitmaps makes later draws paint nothing until the next start.
				setAnimationRunning(false);

				firstBitmap = null;
				secondBitmap = null;
				isSecondPlayerNull = false;
			} else {
				// Example: with x = 100 and 350 ms elapsed, progress is 0.5, so the first bitmap
				// is 50 px along toward the second point while the second bitmap moves the same
				// distance back toward the first.
				final float dx = (x * progress);
				final float dy = (y * progress);
				if (isSecondPlayerNull)
					canvas.drawBitmap(firstBitmap, firstPoint.x + dx,
							firstPoint.y + dy, paint);
				else {
					canvas.drawBitmap(firstBitmap, firstPoint.x + dx,
							firstPoint.y + dy, paint);
					canvas.drawBitmap(secondBitmap, secondPoint.x - dx,
							secondPoint.y - dy, paint);
				}
			}

			if (isAnimationRunning()) {
				invalidate();
			} else {
				if (callback != null) {
					callback.onAnimationEnd();
				}
			}
		}
	}

	public void setBitmapsAndStart(Bitmap firstBitmap, Bitmap secondBitmap,
			Point firstPoint, Point secondPoint, boolean isSecondNull, CallBack callback) {
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;

		final int vertical_offset = (int) (30 * getResources().getDisplayMetrics().density);

		// Both points are shifted up by 30 dp in place, so the caller's Point objects change too.
		firstPoint.y -= vertical_offset;
		secondPoint.y -= vertical_offset;

		this.x = secondPoint.x - firstPoint.x;
		this.y = secondPoint.y - firstPoint.y;
		this.isSecondPlayerNull = isSecondNull;
		this.callback = callback;

		this.setAnimationRunning(true);
		// callback is used here without a null check, so it must be non-null.
		callback.setAllInvisible();

		animationStartTime = System.currentTimeMillis();

		invalidate();
	}

	public boolean isAnimationRunning() {
		return animationRunning;
	}

	public void setAnimationRunning(boolean animationRunning) {
		this.animationRunning = animationRunning;
	}

	public interface CallBack {
		public void setAllInvisible();

		public void onAnimationEnd();
	}
}
