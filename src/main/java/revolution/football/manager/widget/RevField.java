/*
 * View that paints a team's players on a pitch grid: each player's pos indexes one of 35 cell
 * centres, where the shirt bitmap, the player's name and optionally a coloured quality number are
 * drawn. The grid is rebuilt from the measured size on every draw. It is laid out column by
 * column, or, when isReverse is set, row by row from the top with columns running right to left.
 * Callers must assign dress and players before the view draws.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;

public class RevField extends View
{
	private float density;
	public boolean mShowQuality = true;
	
	/**
	 * Shirt image drawn centred on each cell. It must be set before any player is drawn.
	 */
	public Bitmap dress;
	private Paint paint;
	private List<Point> list = new ArrayList<Point>();
	/**
	 * Carries over between getName calls, so whether a name is shortened depends on the name drawn
	 * just before it.
	 */
	private boolean cutName;
	private int w, h;
	private boolean isReverse;
	
	public List<Player> players;
	
	public RevField(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	public RevField(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	public RevField(Context context)
	{
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	void init()
	{	
		density = getContext().getResources().getDisplayMetrics().density;
		
		//Paint
		paint = new Paint();
		paint.setTextScaleX(0.9f);
		paint.setTextSize(20f * getContext().getResources().getDisplayMetrics().density);
	    paint.setAntiAlias(true);
	    paint.setTypeface(Data.get().ROBOTO_REGULAR);
	    
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    isReverse = false; 
	}
	
	void pointsVertical()
	{
		list.clear();
	    float dx = w / 5; 
	    float dy = h / 7;
	    for(int row = 7; row > 0; row--)
	    	for(int col=0; col<5; col++)
	    	{
	    		int y = (int)(row * dy - dy/2f);
	    		int x = (int)(col * dx + dx/2f);
	    		list.add(new Point(x,y));
	    	}
	}
	void pointsVerticalReverse()
	{
		list.clear();
	    float dx = w / 5; 
	    float dy = h / 7;
	    for(int row = 0; row < 7; row++)
	    	for(int col=4; col>-1; col--)
	    	{
	    		int y = (int)(row * dy + dy/2f);
	    		int x = (int)(col * dx + dx/2f);
	    		list.add(new Point(x,y));
	    	}
	}
	/**
	 * Index is col * 5 + row, so pos 7 lands in column 1, row 2. The cell width w / 5 is an
	 * integer division done before the conversion to float.
	 */
	void pointsHorizontal()
	{
		list.clear();
		float dx = w / 7;
	    float dy = h / 5;
	    for(int col=0; col<7; col++)
	    	for(int row = 0; row < 5; row++)
	    	{
	    		int x = (int)(col * dx + dx/2f);
	    		int y = (int)(row * dy + dy/2f);
	    		list.add(new Point(x,y));
	    	}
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
		drawField(canvas);
	}
	
	private void drawField(Canvas canvas)
	{
		if(players == null || players.size() <= 0)
			return;
		
		if(isReverse)
			pointsVerticalReverse();
		else
			pointsHorizontal();
		
		//Draw Players
	    paint.setTextAlign(Align.CENTER);
	    for(Player player : players)
	    {
	    	// A pos of 50 marks a player with no cell on the grid and is skipped. Every other
	    	// value must fall within 0 to 34.
	    	if (player.pos == 50)
	    		continue;
	    	Point p = list.get(player.pos);
	    	
	    	// BITMAP
	    	canvas.drawBitmap(dress, p.x - dress.getWidth() / 2, p.y - dress.getHeight() / 2, paint);
	    	
	    	//TEXT NAME
	    	paint.setTypeface(Data.get().ROBOTO_REGULAR);
	    	paint.setColor(Color.WHITE);
	    	paint.setShadowLayer(1, 1, 1, Color.BLACK);
	    	paint.setTextSize(density * 11);
	    	canvas.drawText(getName(player.ln), p.x, p.y - dress.getHeight() / 2, paint);
	    	
	    	//TEXT QUALITY
	    	if(mShowQuality)
	    	{
	    		paint.setTypeface(Data.get().ROBOTO_REGULAR);
	    		paint.setColor(Data.getColor(player.quality));
	    		paint.setTextSize(density * 11);
		    	canvas.drawText(""+(int)player.quality, p.x + dress.getWidth()/2, p.y + 16 * density, paint);
	    	}
	    }
	}
	
	/**
	 * Long names alternate: the first name over 8 characters is returned whole and sets cutName,
	 * the next long one is cut to 5 characters plus three dots and clears it. A name of 8
	 * characters or fewer clears it as well.
	 */
	private String getName(String ln)
	{
		if (cutName)
		{
			if (ln.length() > 8)
			{
				ln = ln.substring(0,5) + "...";
				cutName = false;
			}
			else
				cutName = false;
		}
		else
		{
			if (ln.length() > 8)
				cutName = true;
			else
				cutName = false;
		} 
		return ln;
	}
}
