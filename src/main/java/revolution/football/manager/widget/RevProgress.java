/*
 * Draws a rounded grey track with a coloured fill and a centred label, and animates both the fill
 * and the label's number from zero up to lastProgress over ANIMATION_TIME milliseconds. The label
 * is textPrefix, a space, the value and a percent sign. Callers set the public fields color,
 * textPrefix, number and lastProgress, then set startAnimationTime to the current time and trigger
 * a redraw to replay the animation. onMeasure stores the size and text baseline that onDraw reads.
 * Each animated frame calls invalidate, so drawing repeats until the time has passed.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class RevProgress extends View {

    private Paint paint;
    private RectF rect;
    private float radius;
    private int h;
    private int w;
    private float textY;
    private float density;

    /**
     * Left at 0, the elapsed time is huge, so the first draw shows the final state without
     * animating.
     */
    public long startAnimationTime;
    public static final int ANIMATION_TIME = 1200;
    public int lastProgress;
    public int color;
    public String textPrefix;
    /**
     * Divisor of the fill width: the fill spans the whole track when lastProgress equals number.
     */
    public int number = 1;
    public int progress;

    public RevProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RevProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevProgress(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    void init() {

        density = getContext().getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Data.get().ROBOTO_REGULAR);
        paint.setAntiAlias(true);
        paint.setTextSize(13 * density);
        paint.setTextScaleX(0.9f);
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        rect = new RectF();
        radius = getResources().getDimension(R.dimen.radiusProgress);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        // ascent is negative, so this centres the text vertically; for h 40, ascent -12 and
        // descent 3 the baseline is 24.5.
        textY = (h - paint.ascent() - paint.descent()) / 2;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(getContext().getResources().getColor(R.color.weak_gray));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        long dt = System.currentTimeMillis() - startAnimationTime;
        if (dt < ANIMATION_TIME) {
            float progress = (float) dt / ANIMATION_TIME;
            float draw_progress = (float) lastProgress * progress;
            paint.setColor(color);
            // The fill is inset by density pixels (one dp) on every side, so the grey track shows
            // as a border around it.
            rect.set(0 + density, 0 + density, ((float) w * draw_progress / number) - density, h - density);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(textPrefix + " " + (int) draw_progress + "%", w / 2, textY, paint);
            invalidate();
        } else {
            paint.setColor(color);
            // lastProgress * w / number is integer division here, so the edge is truncated before
            // the inset: w 300, lastProgress 33 and number 100 give 99, minus density.
            rect.set(0 + density, 0 + density, (lastProgress * w / number) - density, h - density);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(getResources().getColor(R.color.white));
            canvas.drawText(textPrefix + " " + lastProgress + "%", w / 2, textY, paint);
        }


    }
}
