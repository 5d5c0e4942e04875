/*
 * Represents one media item as a type code plus an optional content Uri and an optional local
 * File, and passes it between Android components as a Parcelable. The static getImage, getVideo
 * and getAudio factories resolve a Uri to a readable local path through Helper.getRealPathFromUri.
 * For images with no usable path, getImage copies the decoded content into a file named by
 * generateFile, which in turn asks generateFolder for a directory chosen by type and API level.
 * Either field may be null, so the getters, toString and the parcel code each check both before
 * use.
 */
package de.midarel.ipv.activities.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.midarel.ipv.util.Helper;
import de.midarel.ipv.util.MimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DirectMedium implements Parcelable {
    /**
     * The pattern zero-pads every part, so the date part of generated names is always 15
     * characters and sorts in time order.
     */
    private static final DateTimeFormatter TIMECODE_FILENAME = DateTimeFormat.forPattern("yyyyMMdd-HHmmss");

    /**
     * These codes are stored in typ, written to the parcel as a plain int, and switched on in
     * generateFolder and generateFile; any other value falls to their default branches.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_THUMBNAIL = 4;
    public static final int TYPE_COPYIMAGE = 5;


    /**
     * Both directions go through the Parcel constructor, so the read order in readFromParcel
     * decides whether unparcelling works.
     */
    public static final Parcelable.Creator<DirectMedium> CREATOR = new Parcelable.Creator<DirectMedium>() {
        @Override
        public DirectMedium createFromParcel(Parcel in) {
            return new DirectMedium(in);
        }

        @Override
        public DirectMedium[] newArray(int size) {
            return new DirectMedium[size];
        }
    };

    /**
     * Holds one of the TYPE_ codes, or 0 after the no-argument constructor, which matches none of
     * them.
     */
    private int typ;
    /**
     * uri and file are independent: the factories may set a Uri with no File, and fromPath sets a
     * File with no Uri.
     */
    private Uri uri;
    private File file;

    public DirectMedium() {
    }

    public DirectMedium(final int typ, final Uri uri, final File file) {
        this.typ = typ;
        this.uri = uri;
        this.file = file;
    }

    public int getTyp() {
        return typ;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public void setTyp(final int typ) {
        this.typ = typ;
    }

    public void setUri(final Uri uri) {
        this.uri = uri;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    /**
     * Returns null rather than an empty string when no file is set.
     */
    public String getPath() {
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * The Uri is asked first and the file name second, and the fallback runs when the first lookup
     * gives null or empty. With both fields null the result is the empty string, but a null from
     * the file-name lookup is passed on as is.
     */
    public String getMimeType() {
        String mime = uri != null ? MimeUtils.getMimeType(uri.toString()) : "";

        if (TextUtils.isEmpty(mime)) {
            mime = file != null ? MimeUtils.getMimeTypeFilename(file.getName()) : "";
        }

        return mime;
    }

    @Override
    public String toString() {
        return "TYP=" + typ + ", Uri=" + uri + ", File=" + (file != null ? file.getAbsolutePath() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is int, Uri string, path string, and readFromParcel must read in exactly this
     * order. A null field is written as a null string so it can be restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typ);
        dest.writeString(uri != null ? uri.toString() : null);
        dest.writeString(file != null ? file.getAbsolutePath() : null);
    }

    /**
     * A null string yields a null field, so a DirectMedium without Uri or File survives the round
     * trip unchanged.
     */
    private void readFromParcel(Parcel in) {
        typ = in.readInt();

        String uriString = in.readString();
        uri = uriString != null ? Uri.parse(uriString) : null;

        String filePath = in.readString();
        file = filePath != null ? new File(filePath) : null;
    }

    public DirectMedium(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Picks a storage directory for a type code, or returns null when none can be had. From
     * Android N on, audio, image and video use the app's own external folders and are not created
     * here. Before N they use public folders under external storage, created if missing. Unknown
     * types get null from N on.
     */
    public static File generateFolder(final Context ctxt, final int typ) {
        File result = null;

        switch (typ) {
            case TYPE_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // getExternalFilesDir can return null when shared storage is not available,
                    // and the null is passed on to the caller.
                    result = ctxt.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                } else {
                    result = new File(Environment.getExternalStorageDirectory(), "WDRdirekt");
                    // mkdirs runs only when the folder is missing; if it still fails, null is
                    // returned instead of an unusable path.
                    if (!result.exists() && !result.mkdirs()) {
                        Timber.e("Verzeichnis %s für Audioaufnahmen konnte nicht erstellt werden. Berechtigung?", result.getAbsolutePath());
                        result = null;
                    }
                }
                break;

            case TYPE_IMAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = ctxt.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                } else {
                    result = new File(Environment.getExternalStorageDirectory(), "DCIM");
                    if (!result.exists() && !result.mkdirs()) {
                        Timber.e("Verzeichnis %s für WDR-Direkt konnte nicht erstellt werden. Berechtigung?", result.getAbsolutePath());
                        result = null;
                    }
                }
                break;

            case TYPE_VIDEO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = ctxt.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                } else {
                    result = new File(Environment.getExternalStorageDirectory(), "DCIM");
                    if (!result.exists() && !result.mkdirs()) {
                        Timber.e("Verzeichnis %s für WDR-Direkt konnte nicht erstellt werden. Berechtigung?", result.getAbsolutePath());
                        result = null;
                    }
                }
                break;

            case TYPE_THUMBNAIL:
            case TYPE_COPYIMAGE:
                // Thumbnails and copied images go to internal cache storage on every API level, so
                // no external storage is needed for them.
                result = ctxt.getCacheDir();
                break;

            default:
                // Vor Android N landen auch unbekannte Typen im DCIM-Verzeichnis
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = new File(Environment.getExternalStorageDirectory(), "DCIM");
                    if (!result.exists() && !result.mkdirs()) {
                        Timber.e("Verzeichnis %s für WDR-Direkt konnte nicht erstellt werden. Berechtigung?", result.getAbsolutePath());
                        result = null;
                    }
                }
                break;
        }

        return result;
    }

    /**
     * Returns null whenever generateFolder does, for example for an unknown type on Android N or
     * later. The name is the type prefix, the timestamp and four hex digits from Math.random()
     * times 65535, truncated to 0..65534. For example, 0.5 gives 32767, which prints as 7fff.
     * Locale.ROOT keeps the digits ASCII. The file is only named here, not created.
     */
    public static File generateFile(final Context ctxt, final int typ, final String ext) {
        final File folder = generateFolder(ctxt, typ);

        if (folder == null) {
            return null;
        }

        final String typName;
        switch (typ) {
            case TYPE_VIDEO:
                typName = "video";
                break;

            case TYPE_AUDIO:
                typName = "audio";
                break;

            case TYPE_IMAGE:
                typName = "image";
                break;

            case TYPE_THUMBNAIL:
                typName = "wdr-thumb";
                break;

            // Copied images share the "image" prefix with TYPE_IMAGE, so only the folder tells
            // them apart.
            case TYPE_COPYIMAGE:
                typName = "image";
                break;

            default:
                typName = "unknown";
                break;
        }

        // File structure like this: image-20161124-155444-13fa.jpg
        final String fileName = String.format(Locale.ROOT, "%s-%s-%04x.%s", typName, TIMECODE_FILENAME.print(LocalDateTime.now()), (int) (Math.random() * Character.MAX_VALUE), ext);
        // Two calls in the same second collide only if the random suffix repeats as well.
        return new File(folder, fileName);
    }

    /**
     * Returns null for a null or empty path. The file's existence is not checked, and the Uri
     * stays null.
     */
    public static DirectMedium fromPath(final int typ, final String path) {
        if (!TextUtils.isEmpty(path)) {
            return new DirectMedium(typ, null, new File(path));
        }
        return null;
    }

    /**
     * Uses the image's own file when the resolved path exists and is readable. Otherwise the Uri
     * content is re-encoded as JPEG at quality 100 into the cache folder and the type becomes
     * TYPE_COPYIMAGE. On IOException, or when the content is no image, the file is null but the
     * Uri is kept.
     */
    public static DirectMedium getImage(final Context ctxt, final Uri uri) {
        if (uri == null) {
            return null;
        }

        // typ is TYPE_IMAGE on every branch here; only a successful generateFile below changes it.
        File filePath = null;
        int typ;
        String realPath = Helper.getRealPathFromUri(ctxt, uri);
        if (realPath != null) {
            File tmpFile = new File(realPath);
            if (tmpFile.exists() && tmpFile.canRead()) {
                filePath = tmpFile;
                typ = TYPE_IMAGE;
            } else {
                typ = TYPE_IMAGE;
            }
        } else {
            typ = TYPE_IMAGE;
        }

        // Versuche Bild in ein neues eigenes Verzeichnis abzuspeichern
        if (filePath == null) {
            // If the cache folder cannot be had, filePath stays null and typ stays TYPE_IMAGE.
            filePath = generateFile(ctxt, TYPE_COPYIMAGE, "jpg");
            if (filePath != null) {
                // try-with-resources closes both streams even when decoding fails.
                try (final InputStream in = ctxt.getContentResolver().openInputStream(uri);
                     final FileOutputStream out = new FileOutputStream(filePath)) {
                    final Bitmap bmp = BitmapFactory.decodeStream(in);
                    // A null bitmap is turned into an IOException so that unreadable content takes
                    // the same catch path as a stream error.
                    if (bmp == null) {
                        throw new IOException("Bild nicht lesbar: " + uri);
                    }
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    Timber.e(e);
                    filePath = null;
                }
                // This runs after the catch, so the type becomes TYPE_COPYIMAGE even when the copy
                // failed and filePath was reset to null.
                typ = TYPE_COPYIMAGE;
            }
        }

        return new DirectMedium(typ, uri, filePath);
    }

    /**
     * Same path resolution as getImage, but with no copy fallback: an unreadable or unresolved
     * path leaves the file null and only the Uri is kept.
     */
    public static DirectMedium getVideo(final Context ctxt, final Uri uri) {
        if (uri == null) {
            return null;
        }

        File filePath = null;
        String realPath = Helper.getRealPathFromUri(ctxt, uri);
        if (realPath != null) {
            File tmpFile = new File(realPath);
            if (tmpFile.exists() && tmpFile.canRead()) {
                filePath = tmpFile;
            }
        }
        return new DirectMedium(TYPE_VIDEO, uri, filePath);
    }

    /**
     * Identical to getVideo except for the type code TYPE_AUDIO.
     */
    public static DirectMedium getAudio(final Context ctxt, final Uri uri) {
        if (uri == null) {
            return null;
        }

        File filePath = null;
        String realPath = Helper.getRealPathFromUri(ctxt, uri);
        if (realPath != null) {
            File tmpFile = new File(realPath);
            if (tmpFile.exists() && tmpFile.canRead()) {
                filePath = tmpFile;
            }
        }
        return new DirectMedium(TYPE_AUDIO, uri, filePath);
    }

}
