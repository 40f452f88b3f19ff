/*
 * Compound view that inflates a clock layout into itself and shows a remaining duration as whole
 * days, as hours with zero-padded minutes, or as bare minutes. setTime decides which of the text
 * views are visible and fills them, so every view looked up in init must exist in that layout. The
 * parts are public fields, so callers can restyle them directly.
 */
package revolution.football.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.core.Enum;

public class RevClock extends RelativeLayout
{
	public ImageView mImage;
	public RevTextView mHours;
	public RevTextView mHoursIndicator;
	public RevTextView mSeparator;
	public RevTextView mMinutes;
	public RevTextView mMinutesIndicator;
	
	public RevClock(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	public RevClock(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	public RevClock(Context context)
	{
		this(context, null);
	}
	
	@SuppressLint("NewApi")
	void init()
	{
		View view = LayoutInflater.from(App.context).inflate(R.layout.clock_layout, this, true);
		mImage = (ImageView) view.findViewById(R.id.clock_image);
		mHours = (RevTextView) view.findViewById(R.id.clock_hours);
		mHoursIndicator = (RevTextView) view.findViewById(R.id.clock_hours_indicator);
		mSeparator = (RevTextView) view.findViewById(R.id.clock_separator);
		mMinutes = (RevTextView) view.findViewById(R.id.clock_minutes);
		mMinutesIndicator = (RevTextView) view.findViewById(R.id.clock_minutes_indicator);
	}
	/**
	 * Takes a duration in milliseconds, as the divisions by 1000 and 60 show.
	 */
	public void setTime(long time)
	{
		// Any span of at least one full TIME_ONE_DAY shows only the day count. The count goes in
		// the minutes field, with the singular label for exactly one day and the plural label
		// otherwise.
		long days = time / Enum.TIME_ONE_DAY; 
		if(days > 0)
		{
			mHours.setVisibility(View.GONE);
			mHoursIndicator.setVisibility(View.GONE);
			mSeparator.setVisibility(View.GONE);
			mMinutes.setVisibility(View.VISIBLE);
			mMinutes.setText("" + days);
			mMinutesIndicator.setVisibility(View.VISIBLE);
			if(days > 1)
				mMinutesIndicator.setText(App.context.getString(R.string.app_days));
			else
				mMinutesIndicator.setText(App.context.getString(R.string.app_day));
		}
		else
		{
			// Example: 3,900,000 ms gives 65 minutes, so hours is 1 and minutes_left is 5, shown
			// as 1 and 05 without the minute label. 2,700,000 ms gives 45 minutes, shown as 45
			// with the label.
			long minutes = ( time / 1000 ) / 60;
			long minutes_left = minutes % 60;
			long hours = minutes / 60;
			if(hours > 0)
			{
				mHours.setVisibility(View.VISIBLE);
				mHours.setText("" + hours);
				mHoursIndicator.setVisibility(View.VISIBLE);
				mSeparator.setVisibility(View.VISIBLE);
				mMinutes.setVisibility(View.VISIBLE);
				mMinutes.setText(String.format(Locale.getDefault(), "%1$02d", minutes_left));
				mMinutesIndicator.setVisibility(View.GONE);
			}
			else
			{
				mHours.setVisibility(View.GONE);
				mHoursIndicator.setVisibility(View.GONE);
				mSeparator.setVisibility(View.GONE);
				mMinutes.setVisibility(View.VISIBLE);
				mMinutes.setText(String.format(Locale.getDefault(), "%1$d", minutes_left));
				mMinutesIndicator.setVisibility(View.VISIBLE);
			}
		}
	}
}
