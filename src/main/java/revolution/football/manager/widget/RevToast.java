/*
 * Shows a short toast near the top end of the screen, using a custom layout that holds the text
 * and an optional icon. Static fields shared by all callers remember the last text shown and when
 * it was shown, so a call repeating that text within two seconds is dropped.
 */
package revolution.football.manager.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import revolution.football.manager.App;
import revolution.football.manager.R;

public class RevToast {

    private static String last_text = "";
    /**
     * Starts at 0, so the first call always shows.
     */
    private static long last_time_shown;

    public static void show(Context context, String text) {
        show(context, text, 0);
    }

    public static void show(Context context, String text, int icon) {

        long current_time = System.currentTimeMillis();
        // should_show decides whether this call shows anything.
        boolean should_show = false;

        // the same text is not shown again within 2 seconds
        if (current_time - last_time_shown > 2000) {
            should_show = true;
        } else if (!last_text.equals(text)) {
            should_show = true;
        }

        if (should_show) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout, null);
            RevTextView tv = (RevTextView) layout.findViewById(R.id.toast_text_view);
            ImageView iv = (ImageView) layout.findViewById(R.id.toast_image_view);
            tv.setText(text);
            // Only a positive icon resource id is applied; with 0 the image view keeps the
            // visibility the layout gives it.
            if (icon > 0) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(icon);
            }

            int top_offset = (int) (30 * App.context.getResources().getDisplayMetrics().density);

            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.setGravity(Gravity.TOP | Gravity.END, 0, top_offset);
            toast.show();

            // Updated only when a toast appears, so a dropped call doesn't extend the two-second
            // window.
            last_time_shown = current_time;
            last_text = text;

        }


    }

}
