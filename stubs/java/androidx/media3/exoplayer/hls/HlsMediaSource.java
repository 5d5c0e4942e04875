/*
 * Stand-in for androidx.media3.exoplayer.hls.HlsMediaSource: media3-exoplayer-hls is not served
 * here. It has only the members the app calls and is no HLS implementation. It reads the media
 * playlist through the given DataSource.Factory and plays the segments it lists one after another
 * as one progressive stream (ProgressiveMediaSource over a data source that chains the segments;
 * MPEG-TS, AAC or MP3 segments join into one stream). A live playlist is read once when the player
 * opens it and not reloaded, so its current segments play once: a plain approximation. Master
 * playlists, keys and byte ranges are not handled.
 */
package androidx.media3.exoplayer.hls;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UriUtil;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class HlsMediaSource {

    private HlsMediaSource() {
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** No effect here: the formats come from the segments themselves. */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            return this;
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource.Factory(() -> new SegmentsDataSource(dataSourceFactory))
                    .createMediaSource(mediaItem);
        }
    }

    /** Opened with the playlist URI, it reads the playlist's segments in order as one stream. */
    private static final class SegmentsDataSource implements DataSource {

        private final DataSource.Factory upstreamFactory;
        private final List<TransferListener> transferListeners = new ArrayList<>();
        private final ArrayDeque<Uri> segments = new ArrayDeque<>();
        private DataSource segment;
        private Uri uri;

        SegmentsDataSource(DataSource.Factory upstreamFactory) {
            this.upstreamFactory = upstreamFactory;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            transferListeners.add(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            DataSource playlistSource = createUpstream();
            String playlist;
            try {
                playlistSource.open(new DataSpec(uri));
                playlist = new String(DataSourceUtil.readToEnd(playlistSource), StandardCharsets.UTF_8);
            } finally {
                playlistSource.close();
            }
            for (String line : playlist.split("\n")) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(UriUtil.resolveToUri(uri.toString(), line));
                }
            }
            if (segments.isEmpty()) {
                throw new IOException("No segments in playlist " + uri);
            }
            openNextSegment();
            // A reopen at a later position (after a load error) skips what was read before.
            byte[] skipBuffer = new byte[4096];
            for (long toSkip = dataSpec.position; toSkip > 0; ) {
                int read = read(skipBuffer, 0, (int) Math.min(skipBuffer.length, toSkip));
                if (read == C.RESULT_END_OF_INPUT) {
                    throw new EOFException();
                }
                toSkip -= read;
            }
            return C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            while (segment != null) {
                int read = segment.read(buffer, offset, length);
                if (read != C.RESULT_END_OF_INPUT) {
                    return read;
                }
                segment.close();
                segment = null;
                if (!segments.isEmpty()) {
                    openNextSegment();
                }
            }
            return C.RESULT_END_OF_INPUT;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            segments.clear();
            uri = null;
            if (segment != null) {
                try {
                    segment.close();
                } finally {
                    segment = null;
                }
            }
        }

        private void openNextSegment() throws IOException {
            segment = createUpstream();
            segment.open(new DataSpec(segments.poll()));
        }

        private DataSource createUpstream() {
            DataSource dataSource = upstreamFactory.createDataSource();
            for (TransferListener transferListener : transferListeners) {
                dataSource.addTransferListener(transferListener);
            }
            return dataSource;
        }
    }
}
