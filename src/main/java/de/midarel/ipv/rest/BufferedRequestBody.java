/*
 * Streams the content behind an Android content URI into an OkHttp request body that carries the
 * given media type. The stream is opened anew on each writeTo, so a retried request reads it
 * again. contentLength is not overridden, so OkHttp treats the length as unknown (-1).
 */
package de.midarel.ipv.rest;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import timber.log.Timber;

public class BufferedRequestBody extends RequestBody {
    private final ContentResolver contentResolver;
    private final Uri uri;
    private final MediaType mimeType;

    public BufferedRequestBody(ContentResolver contentResolver, MediaType mimeType, Uri uri) {
        super();
        this.contentResolver = contentResolver;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public MediaType contentType() {
        return mimeType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Timber.d("writeTo(sink) - %s", uri);
        long contentSize;
        // try-with-resources closes the stream after the copy; writeAll returns the number of
        // bytes copied, which is then logged.
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            contentSize = sink.writeAll(Okio.buffer(Okio.source(inputStream)));
        }
        Timber.d("writeTo(sink) - %d bytes - complete", contentSize);
    }
}
