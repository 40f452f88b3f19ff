package revolution.football.manager.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Utility class to control the soft keyboard from other Java classes.
 */
public class KeyboardUtil
{
	/**
	 * A null context is ignored. SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
	 */
	public static void showKeyboard(Activity context, View view)
	{
		if (null != context)
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm)
			{
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}

		}
	}


	/**
	 * Show Keyboard of an activity
	 * @param activity should be of class {@link Activity}
	 */
	public static void showKeyboard(Activity activity)
	{
		// This toggles rather than shows, so a keyboard that is already visible gets hidden. It
		// does nothing without a focused view.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (null != imm && activity.getWindow() != null && activity.getCurrentFocus() != null)
		{
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}


	/**
	 * Hides the keyboard
	 *
	 * @param activity should be of class {@link Activity}
	 */
	public static void hideKeyboard(final Activity activity)
	{
		// A null activity makes this a no-op.
		if (activity != null)
		{
			View focused_view = activity.getCurrentFocus();

			hideKeyboard(activity, focused_view);
		}
	}


	public static void hideKeyboard(Activity activity, View view)
	{
		// Unlike the overload above, the activity must be non-null here.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (view != null)
		{
			// Re-apply the current text before hiding the keyboard
			if (view instanceof EditText)
				((EditText) view).setText(((EditText) view).getText().toString());

			// Uses the view's window token, so the view must be attached to a window.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			view.clearFocus();
		}
		else
		{
			// With no focused view, the window's soft input mode is changed instead. That also
			// affects later focus changes in this window.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
}
