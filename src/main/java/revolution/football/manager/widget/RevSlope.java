/*
 * Fills one polygon, picked by the integer slope attribute, in a solid colour read from the color
 * attribute or set later through setColor. All constructors funnel into the three-argument one,
 * which reads both attributes before init builds the paint. onMeasure rebuilds the path for the
 * measured size and onDraw only fills it, so the shape follows the view's size.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import revolution.football.manager.R;

public class RevSlope extends View {

    private Paint paint;
    private Path path;
    private int color = Color.BLACK;
    /**
     * Fixed at construction: no setter changes it later.
     */
    private int slope = 0;



    public RevSlope(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.rev, 0, 0);
        try {
            // indices of the slope and color attributes in R.styleable.rev
            slope = a.getInteger(R.styleable.rev_slope, 0);
            color = a.getColor(R.styleable.rev_color, Color.BLACK);
        } finally {
            // recycle in finally releases the TypedArray even if a read throws.
            a.recycle();
        }
        init();
    }

    public RevSlope(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevSlope(Context context) {
        this(context, null);
    }

    /**
     * Changes only the colour; the path and shape stay as measured.
     */
    public void setColor(int c) {
        color = c;
        paint.setColor(c);
        invalidate();
    }

    @SuppressLint("NewApi")
    void init() {

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // 0: triangle below the top-left to bottom-right diagonal. 1: triangle below the
        // bottom-left to top-right diagonal. 2: top-left triangle. 3: top-right triangle. 4:
        // triangle from the right edge pointing to the centre. 5: triangle from the left edge
        // pointing to the centre. Each pass draws the path anew.
        path.reset();
        // A slope outside 0 to 6 leaves the path empty, so nothing is drawn.
        switch (slope) {
            case 0: {
                path.moveTo(0, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.lineTo(0, 0);
                break;
            }

            case 1: {
                path.moveTo(0, h);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                break;
            }

            case 2: {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(0, h);
                path.lineTo(0, 0);
                break;
            }

            case 3: {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, 0);
                break;
            }

            case 4: {
                path.moveTo(w, 0);
                // w / 2 and h / 2 are integer divisions, so an odd size puts the tip half a pixel
                // off centre.
                path.lineTo(w/2, h/2);
                path.lineTo(w, h);
                path.lineTo(w, 0);
                break;
            }

            case 5: {
                path.moveTo(0, 0);
                path.lineTo(w/2, h/2);
                path.lineTo(0, h);
                path.lineTo(0, 0);
                break;
            }

            // Case 6 is a box with its top-left and bottom-right corners cut off, a tenth of the
            // width and a fifth of the height deep: for w 100 and h 50 the points run (10,0),
            // (100,0), (100,40), (90,50), (0,50), (0,10).
            case 6: {
                path.moveTo(w/10, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h*4/5);
                path.lineTo(w*9/10, h);
                path.lineTo(0, h);
                path.lineTo(0, h/5);
                path.lineTo(w/10, 0);
                break;
            }
        }

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path, paint);
    }
}
