package revolution.football.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The ListView of the app's lists. */
public class RevListView extends ListView
{
	public RevListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
