/*
 * View that draws a match possession bar along its bottom edge: a cyan track with a green share
 * growing from the left. Above the bar it shows this side's percentage on the left, the remainder
 * on the right and a caption in the middle. possession is a public percentage that callers set
 * before the view redraws.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class RevPossession extends View
{
	private float sp;
	private Paint paint;
	private int w, h;
	private RectF rect;
	private float height;
	private float radius;
	
	/**
	 * Expected in 0 to 100, since the right label shows 100 minus this value.
	 */
	public int possession = 50;

	public RevPossession(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	public RevPossession(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	public RevPossession(Context context)
	{
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	void init()
	{	
		sp = getContext().getResources().getDisplayMetrics().scaledDensity;
		
		//Paint
		paint = new Paint();
		paint.setTextScaleX(0.9f);
		paint.setTextSize(15f * sp);
	    paint.setTypeface(Data.get().ROBOTO_REGULAR);
	    paint.setAntiAlias(true);
	    paint.setShadowLayer(0.5f, 0.5f, 0.5f, Color.BLACK);
	    // Bar thickness of 5 dp, taken from the bottom of the measured height.
	    height = 5f * getContext().getResources().getDisplayMetrics().density;
	    radius = getResources().getDimension(R.dimen.radiusSkill);
    	rect = new RectF();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		//SET SIZE
		w = MeasureSpec.getSize( widthMeasureSpec );
	    h = MeasureSpec.getSize( heightMeasureSpec );
	    
	    //SET DIMENSION
	    setMeasuredDimension(w, h);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		//back
		rect.set(0, h - height, w, h);
		paint.setColor(getContext().getResources().getColor(R.color.black));
		// Each bar is outlined in stroke style first, then filled over the same rectangle.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.CYAN);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, radius, radius, paint);
		
		//first
		float percent = (possession * w / 100);
		rect.set(0, h - height, percent, h);
		paint.setColor(getContext().getResources().getColor(R.color.black));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(getResources().getColor(R.color.light_green1));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, radius, radius, paint);
		
		//TEXT
		paint.setColor(Color.WHITE);
		// Reset to 15 sp because the caption below leaves the paint at 12 sp after each draw.
		paint.setTextSize(15f * sp);
		paint.setTextAlign(Align.LEFT);
		// The baseline (h - height - ascent - descent) / 2 centres the text vertically in the
		// space above the bar, since ascent is negative.
		canvas.drawText(possession+"%", 5, (h - height - paint.ascent() - paint.descent()) / 2, paint);
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText((100 - possession)+"%", w - 5, (h - height - paint.ascent() - paint.descent()) / 2, paint);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12f * sp);
		canvas.drawText(getResources().getString(R.string.fragment_report_possession), w/2, (h - height - paint.ascent() - paint.descent()) / 2, paint);
	}
}
