/*
 * Scans the given file paths one at a time over a single platform media scanner connection and
 * forwards each completion to an optional listener. ClientProxy chains the steps: once connected
 * it scans the first path, each completion triggers the next, and after the last one it
 * disconnects. scanFile returns the connection, or null if building or connecting throws.
 */
package com.sina.wbsupergroup.foundation.gallery.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.sina.weibo.wcfc.utils.Utils;

public class MediaScannerFile {

    public static MediaScannerConnection scanFile(String[] path, String[] mimeType,
            MediaScannerConnection.OnScanCompletedListener client) {
        ClientProxy clientProxy = new ClientProxy(path, mimeType, client);
        try {
            MediaScannerConnection msc = new MediaScannerConnection(Utils.getContext(),
                    clientProxy);
            // This must be set before connect, because the connected callback scans through this
            // field.
            clientProxy.mConnection = msc;
            msc.connect();
            return msc;

        } catch (Exception e) {
        }
        return null;
    }

    static class ClientProxy implements MediaScannerConnection.MediaScannerConnectionClient {
        final String[] mPaths;
        final String[] mMimeTypes;
        final MediaScannerConnection.OnScanCompletedListener mClient;
        MediaScannerConnection mConnection;
        int mNextPath;

        ClientProxy(String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener client) {
            mPaths = paths;
            mMimeTypes = mimeTypes;
            mClient = client;
        }

        @Override
        public void onMediaScannerConnected() {
            scanNextPath();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (mClient != null) {
                mClient.onScanCompleted(path, uri);
            }
            scanNextPath();
        }

        void scanNextPath() {
            // With two paths, scans start on connect and after the first completion. After the
            // second completion the index is 2, so the connection closes. An empty array
            // disconnects right after connecting.
            if (mNextPath >= mPaths.length) {
                mConnection.disconnect();
                return;
            }
            // A non-null mime type array must be at least as long as the path array.
            String mimeType = mMimeTypes != null ? mMimeTypes[mNextPath] : null;
            mConnection.scanFile(mPaths[mNextPath], mimeType);
            mNextPath++;
        }
    }
}
