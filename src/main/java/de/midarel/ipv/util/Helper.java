package de.midarel.ipv.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.HttpUrl;

import timber.log.Timber;

public class Helper
{
	public static DisplayMetrics getDisplayMetrics(Context context)
	{
		return context.getResources().getDisplayMetrics();
	}

	public static int getDisplayHeight(Context context)
	{
		return getDisplayMetrics(context).heightPixels;
	}

	public static int getDisplayWidth(Context context)
	{
		return getDisplayMetrics(context).widthPixels;
	}

	public static int generateViewId()
	{
		return View.generateViewId();
	}

	/**
	 * All views below root (root itself excluded) that are instances of type, depth first.
	 */
	public static <T> Collection<T> getViewsByType(ViewGroup root, Class<T> type)
	{
		List<T> views = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			View child = root.getChildAt(i);
			if (type.isInstance(child))
			{
				views.add(type.cast(child));
			}
			if (child instanceof ViewGroup)
			{
				views.addAll(getViewsByType((ViewGroup) child, type));
			}
		}
		return views;
	}

	/**
	 * The first key mapped to value, or null.
	 */
	public static <K, V> K getKeyByValue(Map<K, V> map, V value)
	{
		for (Map.Entry<K, V> entry : map.entrySet())
		{
			if (Objects.equals(value, entry.getValue()))
			{
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The first view in root (root included) whose tag equals tag, or null.
	 */
	public static View getFirstViewByTag(ViewGroup root, Object tag)
	{
		return root.findViewWithTag(tag);
	}

	/**
	 * Scheme, host and port of fullUrl with the path "/", as Retrofit needs a base URL ending in
	 * "/"; the full URL is then passed per call via @Url.
	 */
	public static String getBaseUrl(String fullUrl)
	{
		return HttpUrl.get(fullUrl).resolve("/").toString();
	}

	/**
	 * The file path behind uri (file: URIs, or the DATA column of a content: URI), or null.
	 */
	public static String getRealPathFromUri(Context context, Uri uri)
	{
		if ("file".equals(uri.getScheme()))
		{
			return uri.getPath();
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null))
		{
			if (cursor != null && cursor.moveToFirst())
			{
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index > -1)
				{
					return cursor.getString(index);
				}
			}
		}
		catch (RuntimeException e)
		{
			Timber.d(e, "no path for %s", uri);
		}
		return null;
	}
}
