/*
 * EditText that applies the rev styleable attributes from its layout XML, choosing a black or
 * transparent text shadow and either an asset font or the shared regular Roboto typeface from
 * Data.
 */
package revolution.football.manager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class RevEditText extends EditText
{
	public RevEditText(Context context)
	{
		super(context);
	}
	public RevEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyStyles(attrs);
	}
	public RevEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyStyles(attrs);
	}
	/**
	 * Only the constructors that take an AttributeSet run this, so a field built from a context
	 * alone keeps the platform shadow and typeface.
	 */
	void applyStyles(AttributeSet attrs)
	{
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.rev, 0, 0);
		try 
		{
	        // A missing shadow attribute counts as true, and the font attribute names a file under
	        // the app's assets.
	        boolean shadowLayer = a.getBoolean(R.styleable.rev_shadow, true);
	        String typeface = a.getString(R.styleable.rev_font);
	        
	        // set shadow layer
		    if(!shadowLayer) 
		    	setShadowLayer(1, 1, 1, Color.TRANSPARENT);
		    else 
		    	setShadowLayer(1, 1, 1, Color.BLACK);
		    
		    // set typeface
		    if(typeface != null) 
		    {
		    	setTypeface(Typeface.createFromAsset(getContext().getAssets(), typeface));
		    }
		    else 
		    	setTypeface(Data.get().ROBOTO_REGULAR);
		} 
		finally 
		{
		    // The finally block recycles the TypedArray even if creating the typeface from the
		    // asset fails.
		    a.recycle();
		}
	}
}
