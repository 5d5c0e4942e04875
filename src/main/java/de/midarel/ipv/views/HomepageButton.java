/*
 * Compound view that inflates the homepage_button layout into itself and fills its headline text
 * and icon from XML attributes. When either attribute is missing, its view is made INVISIBLE, so
 * it keeps its layout space rather than collapsing.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.midarel.ipv.R;

import timber.log.Timber;

public class HomepageButton extends LinearLayout {


	public HomepageButton(Context context, AttributeSet attrs) {
		super (context, attrs);
		// attachToRoot is true, so the layout's views become children of this LinearLayout and
		// findViewById below can find them.
		LayoutInflater.from(context).inflate(R.layout.homepage_button, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.homepageButton, 0, 0);
		WdrTextView headline = findViewById(R.id.mainText);
		String text = a.getString(R.styleable.homepageButton_hb_headline);
		Timber.d("headline: %s", text);
		if (text != null) {
			headline.setText(text);
		} else {
			headline.setVisibility(INVISIBLE);
		}
		// The subheadline is only read and logged; no view is set from it.
		text = a.getString(R.styleable.homepageButton_hb_subheadline);
		Timber.d("subheadline: %s", text);
		ImageView icon = findViewById(R.id.mainIcon);
		Drawable drawable = a.getDrawable(R.styleable.homepageButton_hb_icon);
		if (drawable != null) {
			icon.setImageDrawable(drawable);
		} else {
			icon.setVisibility(INVISIBLE);
		}
		// The TypedArray is recycled only after the last read, the icon drawable.
		a.recycle();
	}
}
