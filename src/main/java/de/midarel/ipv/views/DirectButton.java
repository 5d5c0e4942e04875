/*
 * Compound view that inflates the direct_button layout into itself, sets mainText from hb_headline
 * and mainIcon from hb_icon. A child whose attribute is absent becomes INVISIBLE rather than GONE,
 * keeping the row's layout stable.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.midarel.ipv.R;

import timber.log.Timber;

public class DirectButton  extends LinearLayout {

        public DirectButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Attaching to this view before the lookups is what makes mainText and mainIcon
            // reachable through findViewById.
            LayoutInflater.from(context).inflate(R.layout.direct_button, this, true);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.homepageButton, 0, 0);
            WdrTextView view = findViewById(R.id.mainText);
            // Null here means hb_headline was not set; that hides the text and skips the icon
            // description.
            String text = typedArray.getString(R.styleable.homepageButton_hb_headline);
            Timber.d("headline: %s", text);
            if (text != null) {
                view.setText(text);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            ImageView imageView = findViewById(R.id.mainIcon);
            Drawable drawable = typedArray.getDrawable(R.styleable.homepageButton_hb_icon);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                if (text != null) {
                    // The description is the headline in lower case, set only when an icon is
                    // shown.
                    imageView.setContentDescription(text.toLowerCase());
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            // No attribute may be read after recycling.
            typedArray.recycle();
        }
}
