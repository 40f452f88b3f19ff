/*
 * Shows a bar filled from the left edge on a cyan background; the fill's right edge moves to a new
 * spot for each Sample passed to set and slides there over ANIMATION_TIME milliseconds. set
 * records the old edge, picks a new one and stores the distance between them. onDraw interpolates
 * along that distance and calls invalidate until the time runs out. onMeasure supplies the width,
 * the step delta and the centre start position, so calls to set before layout work with a width
 * and step of zero.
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
import revolution.football.manager.response.Sample;

public class RevProgressBar extends View {

    private Paint paint;
    private int w, h;
    /**
     * Holds the ti of the previous sample; it starts at 0.
     */
    private int ti;
    private int color_back;
    public long startAnimationTime;
    public static final int ANIMATION_TIME = 250;

    private float delta;
    private float new_position = 50;
    private float old_position;
    private float distance;

    public RevProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RevProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevProgressBar(Context context) {
        super(context);
        init();
    }

    public void set(Sample sample) {

        startAnimationTime = System.currentTimeMillis();

        old_position = new_position;

        // With t 0, a sample whose ti matches the previous one steps the edge by delta, rightward
        // for ti 1 and leftward otherwise, while a change of ti restarts from the centre offset by
        // half a step. For w 400, delta is 20, so a repeat moves 200 to 220 and a change to ti 1
        // gives 210. A nonzero t sends the edge to the full width or to zero.
        if (sample.t == 0) {
            if (ti == sample.ti) {
                if (sample.ti == 1) {
                    new_position += delta;
                } else {
                    new_position -= delta;
                }
            }
            else {
                if (sample.ti == 1) {
                    new_position = w/2+delta/2f;
                } else {
                    new_position = w/2-delta/2f;
                }
            }
        } else {
            if (sample.ti == 1) {
                new_position = w;
            } else {
                new_position = 0;
            }
        }


        distance = new_position - old_position;

        ti = sample.ti;

        invalidate();
    }

    @SuppressLint("NewApi")
    void init() {

        color_back = Color.CYAN;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        paint.setColor(getResources().getColor(R.color.light_green1));


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        delta = w / 20;
        // Every measure pass puts the edge back at the centre, discarding any position set has
        // reached.
        new_position = w / 2;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(color_back);

        long dt = System.currentTimeMillis() - startAnimationTime;
        if (dt < ANIMATION_TIME) {
            float progress = (float) dt / ANIMATION_TIME;
            float draw_position = old_position + distance * progress;
            canvas.drawRect(0, 0, draw_position, h, paint);
            invalidate();
        } else {
            canvas.drawRect(0, 0, new_position, h, paint);
        }


    }
}
