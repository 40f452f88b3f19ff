/*
 * A TextView that, when created from XML, applies a shadow and a typeface from the rev styleable
 * attributes. A shadow is drawn unless shadow is set false. font names an asset path loaded as the
 * typeface, and Data.get().ROBOTO_REGULAR is used when font is absent.
 */
package revolution.football.manager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import revolution.football.manager.R;
import revolution.football.manager.core.Data;

public class RevTextView extends TextView {

    /**
     * No attributes here, so applyStyles is skipped and the plain TextView typeface and shadow
     * remain.
     */
    public RevTextView(Context context) {
        super(context);
    }

    public RevTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyles(attrs);
    }

    public RevTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyles(attrs);
    }

    void applyStyles(AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.rev, 0, 0);

        Boolean shadowLayer = false;
        String typeface = null;

        try {
            // indices of the shadow and typeface attributes in R.styleable.rev
            shadowLayer = a.getBoolean(R.styleable.rev_shadow, true);
            typeface = a.getString(R.styleable.rev_font);
        } finally {
            a.recycle();
        }

        if (!shadowLayer)
            setShadowLayer(1f, 1f, 1f, Color.TRANSPARENT);
        else
            setShadowLayer(1f, 1f, 1f, Color.BLACK);


        if (typeface != null) {
            // A new Typeface is loaded from assets for each view created with a font attribute.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), typeface));
        } else {
            setTypeface(Data.get().ROBOTO_REGULAR);
        }

    }

}
