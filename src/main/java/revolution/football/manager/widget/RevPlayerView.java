/*
 * Relative layout that custom-draws one tactics slot. With no player it prints the view's tag as a
 * placeholder; otherwise it draws the shirt, the name, a role badge, a status icon and the quality
 * number. onMeasure stores the size and computes the badge rectangle from the shirt bitmap that
 * init takes from Data, and drawPlayer reads role colours and the captain from Data as well. The
 * shared Paint is restyled before each element because every step leaves its settings behind.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;
import revolution.football.manager.core.Player;

public class RevPlayerView extends RelativeLayout
{
	private float density;
	private int w, h;
	private RectF rect;
	private Paint paint;
	private float radius;
	private float roleLeft, roleTop, roleRight, roleBottom;
	
	private Bitmap dress;
	private Player player;
	private int position;
	
	//Constructors
	public RevPlayerView(Context context)
	{
		super(context);
		init();
	}
	public RevPlayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	public RevPlayerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	@SuppressLint("NewApi")
	void init()
	{
		density = getContext().getResources().getDisplayMetrics().density;
		
		//Paint
    	paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setTextAlign(Align.CENTER);
	    paint.setTextScaleX(0.9f);
	    paint.setShadowLayer(1, 1, 1, Color.BLACK);
	    paint.setTypeface(Data.get().ROBOTO_REGULAR);
	    
	    //Bitmap
	    dress = Data.get().bitmap_dress;
	    
	    //Radius
	    radius = getResources().getDimension(R.dimen.radius);
	    rect = new RectF();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		//SET SIZE
		w = MeasureSpec.getSize( widthMeasureSpec );
	    h = MeasureSpec.getSize( heightMeasureSpec );
	    
	    //ROLE RECT
	    roleLeft = w/2 - dress.getWidth()/2 - density * 12;
	    // The badge is a 24 dp square centred on the shirt's left edge and on the vertical middle
	    // of the view.
	    roleTop = h/2 - density * 12 ;
	    roleRight = w/2 - dress.getWidth()/2 + density * 12;
	    roleBottom = h/2 + density * 12;
	    
	    //SET DIMENSION
	    setMeasuredDimension(w,h);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(player == null)
		{
			paint.setColor(Color.LTGRAY);
			paint.setShadowLayer(1, 1, 1, Color.BLACK);
			paint.setTextSize(12 * density);
			// The tag must be a String, or the cast fails. Subtracting half the negative ascent
			// lowers the baseline so the text sits roughly centred vertically.
			canvas.drawText((String) getTag(), w/2, h/2 - paint.ascent()/2, paint);
		}
		else
		{
			if(player.selected)
			{
				paint.setStyle(Paint.Style.FILL);
				// A selected player gets a translucent black rounded background behind the whole
				// cell.
				paint.setColor(Color.parseColor("#33000000"));
				rect.set(0, 0, w, h);
				canvas.drawRoundRect(rect, radius, radius, paint);
			}
			drawPlayer(canvas);
		}
	}
	
	private void drawPlayer(Canvas canvas)
	{
		//BITMAP
		canvas.drawBitmap(dress, w/2-dress.getWidth()/2, h/2-dress.getHeight()/2, null);
		paint.setTypeface(Data.get().ROBOTO_REGULAR);
		paint.setColor(Color.WHITE);
		paint.setTextSize( 11f * density );
		paint.setShadowLayer(1, 1, 1, Color.BLACK);
		
		//NAME
		if(Data.USER.tactics[0] == player.key)
			canvas.drawText("[C] "+player.ln, w/2, h/2-dress.getHeight()/2, paint);
		else
			canvas.drawText(player.ln, w/2, h/2-dress.getHeight()/2, paint);
		
		//SQUARE ROLE
		paint.setStyle(Paint.Style.STROKE);
    	paint.setColor(Color.BLACK);
    	rect.set(roleLeft, roleTop, roleRight, roleBottom);
    	canvas.drawRoundRect(rect, radius, radius, paint);
    	paint.setStyle(Paint.Style.FILL);
    	// player.role is the lookup key into getRole(), so every role must be present there.
    	paint.setColor(Data.get().getRole().get(player.role).getBackgroundColor());
    	canvas.drawRoundRect(rect, radius, radius, paint);
    	// Role text is 8.5 * 1.2 = 10.2 dp, centred in the badge by the same half-ascent offset.
    	paint.setTextSize(8.5f * 1.2f * density);
	    paint.setColor(Data.get().getRole().get(player.role).getTextColor());
	    paint.setShadowLayer(0.5f, 0.5f, 0.5f, Data.get().getRole().get(player.role).getShadowColor());
		paint.setTypeface(Data.get().ROBOTO_BOLD);
		
		//ROLE TEXT
		canvas.drawText(player.role, w/2-dress.getWidth()/2, h/2-paint.ascent()/2 - 1, paint);
		
		//INFO
		if (player.contract <= 0)
			canvas.drawBitmap(Data.get().bitmap_expired, w/2+density * 10, h/2-Data.get().bitmap_expired.getHeight(), null);
		else
		{
			if (player.info > 0)
			{
				if (player.info == 1)
					canvas.drawBitmap(Data.get().bitmap_yellow_card, w/2+density * 10, h/2-Data.get().bitmap_yellow_card.getHeight(), null);
				else if (player.info == 2)
					canvas.drawBitmap(Data.get().bitmap_red_card, w/2+density * 10, h/2-Data.get().bitmap_red_card.getHeight(), null);
				else
					canvas.drawBitmap(Data.get().bitmap_injury, w/2+density * 10, h/2-Data.get().bitmap_injury.getHeight(), null);
			}
		}
		
		//QUALITY
		paint.setTypeface(Data.get().ROBOTO_BOLD);
		paint.setTextSize(14 * density);
	    paint.setColor(Data.getColor(player.quality));
		paint.setShadowLayer(1, 1, 1, Color.BLACK);
	    // Quality is truncated to an integer, tinted by Data.getColor and drawn at three quarters
	    // of the width.
	    canvas.drawText(""+(int)player.quality, w*3/4, h/2 + 16 * density, paint);
	}
	
	public Player getPlayer()
	{
		return player;
	}
	public void setPlayer(Player player)
	{
		this.player = player;
	}
	
	public int getPosition()
	{
		return position;
	}
	public void setPosition(int position)
	{
		this.position = position;
	}
}
