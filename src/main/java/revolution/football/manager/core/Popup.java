/*
 * A lazily created singleton inflates a popup layout into a PopupWindow sized to wrap its content.
 * Both tutorial codes inflate the same R.layout.popup.
 */
package revolution.football.manager.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import revolution.football.manager.App;
import revolution.football.manager.R;

public class Popup
{
	public static final int TUTORIAL_START = 0;
	public static final int TUTORIAL_TEXT = 1;


	private static Popup instance;


	public static Popup get()
	{
		if (instance == null)
			instance = new Popup();

		return instance;
	}


	public PopupWindow create(int popup)
	{
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied, so the WRAP_CONTENT arguments decide the window size.
		LayoutInflater 	inflater 		= (LayoutInflater) App.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View 			 	pop_up_view 	= null;

		// Any code other than TUTORIAL_START or TUTORIAL_TEXT leaves pop_up_view null, and a
		// PopupWindow is still returned with that null content view.
		switch (popup)
		{
			case TUTORIAL_START:

				pop_up_view = inflater.inflate(R.layout.popup, null);

				break;


			case TUTORIAL_TEXT:

				pop_up_view = inflater.inflate(R.layout.popup, null);

				break;
		}

		return new PopupWindow(pop_up_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
