/*
 * Draws a short role string as centred bold text on a rounded rectangle that fills the view. The
 * background, text and shadow colours for that string come from Data.get().getRole(). Nothing is
 * drawn until setRole supplies a non-null string. Text size follows the view width, so the label
 * scales with the view.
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

public class RevRole extends View {
    private int w, h;

    private Paint paint;

    private RectF mRectF;
    private float radius;
    private String role;

    public RevRole(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RevRole(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevRole(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    void init() {
        float density = getContext().getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextScaleX(0.9f);
        paint.setTypeface(Data.get().ROBOTO_BOLD);

        radius = getResources().getDimension(R.dimen.radius);

        mRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * Only stores the string; it does not call invalidate, so the change shows on the next draw
     * the caller triggers.
     */
    public void setRole(String r) {
        role = r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (role == null)
            return;

        drawRoundRectRoleScaled(canvas);

    }

    private void drawRoundRectRoleScaled(Canvas canvas) {

        mRectF.set(0, 0, w, h);
        // The outline is stroked before the fill, which is painted over the same rectangle; the
        // string "-" skips the outline.
        if (!role.equals("-")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(mRectF, radius, radius, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Data.get().getRole().get(role).getBackgroundColor());
        canvas.drawRoundRect(mRectF, radius, radius, paint);

        // Text height is 0.425 of the width: a 40-pixel-wide view gets 17-pixel text.
        paint.setTextSize(w * 0.425f);
        paint.setColor(Data.get().getRole().get(role).getTextColor());
        // The shadow layer stays set on the paint, so the next draw's outline and fill use it as
        // well.
        paint.setShadowLayer(0.5f, 0.5f, 0.5f, Data.get().getRole().get(role).getShadowColor());
        canvas.drawText(role, w / 2, (h - paint.ascent() - paint.descent()) / 2, paint);

    }

    /**
     * Same colours and text as the rounded version, but on a circle of radius w / 2 centred in the
     * view, so the circle fits only when the view is at least as tall as it is wide.
     */
    private void drawCircleRole(Canvas canvas) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(w / 2, h / 2, w / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Data.get().getRole().get(role).getBackgroundColor());
        canvas.drawCircle(w / 2, h / 2, w / 2, paint);


        paint.setTextSize(w * 0.425f);
        paint.setColor(Data.get().getRole().get(role).getTextColor());
        paint.setShadowLayer(0.5f, 0.5f, 0.5f, Data.get().getRole().get(role).getShadowColor());
        canvas.drawText(role, w / 2, (h - paint.ascent() - paint.descent()) / 2, paint);

    }
}
