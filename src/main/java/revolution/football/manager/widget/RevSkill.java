/*
 * Draws a skill bar with three parts: a grey rounded track whose length grows with the skill
 * value, a green rounded fill, and a numeric label just past the track's end. The fill covers the
 * share factor of the track and grows from zero over ANIMATION_TIME milliseconds. When
 * additionalPoints is positive, they are added to maximumSkill, and the label turns green, shows
 * the extra in brackets and is followed by bitmapSkillPoint. init sets up the paint and fixed text
 * widths, onMeasure derives the usable width and bar position, and onDraw reads the public fields
 * each frame.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class RevSkill extends View {

    private Paint paint;
    private RectF rect;
    private float radius, top, bottom;

    private float textY;
    private int h;
    private int w;
    private float fullWidth;
    private float textLength;
    private float textLengthLong;

    private float density;
    public long startAnimationTime;
    public static final long ANIMATION_TIME = 1000;
    public int maximumSkill;
    public int additionalPoints;
    public float factor;
    public Bitmap bitmapSkillPoint;

    public RevSkill(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RevSkill(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevSkill(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    void init() {

        density = getContext().getResources().getDisplayMetrics().density;


        paint = new Paint();
        paint.setTextScaleX(0.9f);
        // scaledDensity also follows the user's font size setting, so the label grows with it.
        paint.setTextSize(15*getContext().getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTypeface(Data.get().ROBOTO_REGULAR);

        // Measured once for fixed strings. textLengthLong reserves label room when fullWidth is
        // derived in onMeasure.
        textLength = paint.measureText("100");
        textLengthLong = paint.measureText("100 + 100");
        radius = getResources().getDimension(R.dimen.radiusSkill);
        rect = new RectF();    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        textY = (h - paint.ascent() - paint.descent()) / 2;
        // Besides the label room, 15 dp is held back: w 400, a label width of 70 and density 2
        // give 300.
        fullWidth = w - textLengthLong - 15 * density;

        // The bar is 2 * radius tall and centred vertically, so radiusSkill sets its thickness.
        top = h / 2 - radius;
        bottom = h / 2 + radius;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // total skill shown for this frame; the field itself stays unchanged between redraws
        int skill = maximumSkill;
        if (additionalPoints > 0)
            skill += additionalPoints;

        // Skill 50 maps to zero width and 100 to fullWidth. Example: skill 75 with fullWidth 200
        // gives 100.
        float curWidth = (skill - 50) * 2 * fullWidth / 100;

        rect.set(0, top, curWidth, bottom);
        // The black outline is stroked first, and the grey fill is then painted over the same
        // rectangle.
        paint.setColor(getContext().getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(getContext().getResources().getColor(R.color.weak_gray));
        paint.setStyle(Paint.Style.FILL);
        rect.set(0, top, curWidth, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // factor sets the filled share of the track: 0.5 on a 100-pixel track fills 50.
        float dw = this.factor * curWidth;

        long dt = System.currentTimeMillis() - startAnimationTime;
        if (dt < ANIMATION_TIME) {
            float progress = (float) dt / ANIMATION_TIME;
            // The fill grows linearly with elapsed time, and invalidate keeps frames coming until
            // the second is up.
            dw = dw * progress;
            rect.set(0, top, dw, bottom);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getContext().getResources().getColor(R.color.black));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getContext().getResources().getColor(R.color.light_green_dark));
            canvas.drawRoundRect(rect, radius, radius, paint);
            invalidate();
        } else {
            rect.set(0, top, dw, bottom);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getContext().getResources().getColor(R.color.black));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getContext().getResources().getColor(R.color.light_green_dark));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        paint.setColor(getContext().getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.FILL);
        // Skill 80 with 5 extra points gives the label "85  (+5)"; bitmapSkillPoint must be set in
        // this case, as it is drawn right after the text.
        if (additionalPoints > 0) {
            paint.setColor(getContext().getResources().getColor(R.color.light_green_dark));
            canvas.drawText(skill + "  (+" + additionalPoints + ")", curWidth + 8 * density, textY, paint);
            float textWidth = paint.measureText(skill + "  (+" + additionalPoints + ")");
            // A local top, not the field, centres the bitmap vertically.
            float top = (h - bitmapSkillPoint.getHeight()) / 2;
            canvas.drawBitmap(bitmapSkillPoint, curWidth + 8 * density + textWidth, top, paint);
        } else {
            paint.setColor(getContext().getResources().getColor(R.color.black));
            canvas.drawText("" + skill, curWidth + 8 * density, textY, paint);
        }

    }
}
