/*
 * Edit text that, outside the layout editor, applies the thesans font with a bold or normal weight
 * chosen from android:textStyle.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import de.midarel.ipv.R;

/**
 * Class is needed to apply a local font with xml programmatically.
 */
public class WdrEditText extends androidx.appcompat.widget.AppCompatEditText {

    public WdrEditText(Context context) {
        // Passing null attributes makes textStyle 0, so the normal weight is used.
        this(context, null);
    }

    public WdrEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the default typeface stays.
        if (!isInEditMode()) {
            // Only exactly BOLD picks bold; bold|italic gives 3 and falls to the normal branch.
            int textStyle = attrs != null ? attrs.getAttributeIntValue(
                    "http://schemas.android.com/apk/res/android",
                    "textStyle",
                    0) : 0;
            if (textStyle == Typeface.BOLD) {
                setTypeface(ResourcesCompat.getFont(context, R.font.thesans),
                        Typeface.BOLD);
            } else {
                setTypeface(ResourcesCompat.getFont(context, R.font.thesans),
                        Typeface.NORMAL);
            }
        }
    }
}
