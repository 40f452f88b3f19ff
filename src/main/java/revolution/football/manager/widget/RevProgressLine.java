/*
 * Draws a horizontal line, 2 dp thick, across the middle of the view. Over ANIMATION_TIME
 * milliseconds its length grows from zero to the share lastProgress / number of the usable length.
 * The label, textPrefix with the current percentage, rides left-aligned at the line's end. Callers
 * set the public fields and startAnimationTime, and onMeasure prepares the baseline and usable
 * length that onDraw reads.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class RevProgressLine extends View {

    private Paint paint;
    private float textY;
    private int h;
    private float mLength;

    public long startAnimationTime;
    public static final int ANIMATION_TIME = 1200;
    public int lastProgress;
    public int color;
    public int number = 1;
    public String textPrefix;
    public int progress;

    public RevProgressLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RevProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevProgressLine(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    void init() {

        float density = getContext().getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setStrokeWidth(2 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Data.get().ROBOTO_REGULAR);
        paint.setAntiAlias(true);
        paint.setTextSize(14 * density);
        paint.setTextScaleX(0.9f);
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        textY = (h - paint.ascent() - paint.descent()) / 2;
        // Reserves the width of "99%" at the right so the label at the end of a full line has
        // room; for w 300 and a 30-pixel label this leaves 270.
        mLength = w - paint.measureText("99%");

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long dt = System.currentTimeMillis() - startAnimationTime;
        if (dt < ANIMATION_TIME) {
            float progress = (float) dt / ANIMATION_TIME;
            float draw_progress = (float) lastProgress * progress;
            // Float arithmetic throughout, so nothing is truncated: 50 of number 100 on a length
            // of 270 gives 135.
            float draw_w = mLength * draw_progress / number;
            paint.setColor(color);
            canvas.drawLine(0, h / 2, draw_w, h / 2, paint);
            paint.setColor(getResources().getColor(R.color.white));
            // The label starts at draw_w, so it follows the tip of the line as it grows.
            canvas.drawText(textPrefix + " " + (int) draw_progress + "%", draw_w, textY, paint);
            invalidate();
        } else {
            float draw_w = mLength * lastProgress / number;
            paint.setColor(color);
            canvas.drawLine(0, h / 2, draw_w, h / 2, paint);
            paint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(textPrefix + " " + lastProgress + "%", draw_w, textY, paint);
        }


    }
}
