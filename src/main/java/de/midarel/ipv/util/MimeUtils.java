package de.midarel.ipv.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME type from the extension of a URL or a file name. Unknown or missing extensions give an
 * empty string.
 */
public class MimeUtils {

    public static String getMimeType(String url) {
        return fromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }

    public static String getMimeTypeFilename(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : fromExtension(name.substring(dot + 1));
    }

    private static String fromExtension(String extension) {
        if (extension == null || extension.isEmpty()) {
            return "";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mime != null ? mime : "";
    }
}
