/*
 * Applies one of the predefined WellenResources typefaces to a TextView, chosen either through an
 * XML attribute or directly by position in WellenResources.Fonts.
 */
package de.midarel.ipv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import de.midarel.ipv.R;
import de.midarel.ipv.WellenResources;

public class CustomFontSetter
{
	private final TextView view;

	public CustomFontSetter(TextView view)
	{
		this.view = view;
	}

	public void setCustomFont(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray array = context.obtainStyledAttributes(
					attrs, R.styleable.WdrTextView);
			// Reads the first WdrTextView attribute with default 0, i.e. the first Fonts constant;
			// the array has to be recycled after reading.
			setCustomFont(array.getInt(0, 0));
			array.recycle();
		}
	}

	public void setCustomFont(int fontIndex)
	{
		// Indices outside the Fonts range, e.g. -1 or values().length, are ignored and leave the
		// current typeface unchanged.
		if (fontIndex >= 0 && fontIndex < WellenResources.Fonts.values().length)
		{
			Typeface myTypeface = WellenResources.FontsCache.FONTS_CACHE.get(WellenResources.Fonts.values()[fontIndex]);
			view.setTypeface(myTypeface);
		}
	}
}
