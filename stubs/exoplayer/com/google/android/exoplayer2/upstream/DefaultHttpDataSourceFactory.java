/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that no registry serves
 * here and that is not rebuilt: only the members LocalPlayer and ViewVideo call, under their real
 * names. It decodes and renders nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Its sources only keep the URI they are opened with: the stand-in player fetches nothing. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) {
                uri = dataSpec.uri;
                return -1;
            }

            @Override
            public Uri getUri() {
                return uri;
            }
        };
    }
}
