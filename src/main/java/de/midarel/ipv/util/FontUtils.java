/*
 * Loads typefaces from app assets by path and memoizes them in a static weak-keyed map; an entry
 * lasts only while its key string is still strongly reachable elsewhere, after which the next call
 * loads the font from assets again.
 */
package de.midarel.ipv.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;
import java.util.WeakHashMap;

public class FontUtils
{
	public static final String WDR_SANS_REGULAR = "fonts/wdr_sans/WDRSans-Regular.otf";
	public static final String WDR_SANS_BOLD = "fonts/wdr_sans/WDRSans-Bold.otf";

	private static Map<String, Typeface> fontCache = new WeakHashMap<>();

	public static Typeface getFont(Context context, String file)
	{
		Typeface typeface = fontCache.get(file);
		if (typeface == null)
		{
			typeface = Typeface.createFromAsset(context.getAssets(), file);
			fontCache.put(file, typeface);
		}
		return typeface;
	}
}
