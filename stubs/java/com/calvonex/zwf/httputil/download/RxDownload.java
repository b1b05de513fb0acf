/*
 * Stand-in for the maker's httputil library: downloads one URL into a file with HttpURLConnection
 * and reports the progress as an Observable (the download runs on the subscribing thread).
 */
package com.calvonex.zwf.httputil.download;

import android.content.Context;

import com.calvonex.zwf.httputil.download.entity.DownloadStatus;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RxDownload {
    private static final int TIMEOUT_MS = 15000;
    /** A progress status is emitted after at least this many new bytes. */
    private static final long EMIT_STEP = 64 * 1024;

    private static volatile RxDownload instance;

    private RxDownload() {
    }

    public static RxDownload getInstance() {
        if (instance == null) {
            synchronized (RxDownload.class) {
                if (instance == null) {
                    instance = new RxDownload();
                }
            }
        }
        return instance;
    }

    /** Accepted for the callers' chains; a plain HTTP download needs no context. */
    public RxDownload context(Context context) {
        return this;
    }

    /**
     * Saves url as savePath + saveName (directories are created). Emits a status at the start,
     * while reading and at the end, then completes. A reply other than 200 or an IO failure is an
     * error, and so is disposing half way: the partial file is deleted then.
     */
    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.create(emitter -> {
            File dir = new File(savePath);
            File file = new File(dir, saveName);
            HttpURLConnection conn = null;
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                long total = conn.getContentLength();
                long done = 0;
                long emitted = 0;
                emitter.onNext(new DownloadStatus(0, total));
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (emitter.isDisposed()) {
                            throw new IOException("download cancelled: " + url);
                        }
                        out.write(buf, 0, n);
                        done += n;
                        if (done - emitted >= EMIT_STEP) {
                            emitted = done;
                            emitter.onNext(new DownloadStatus(done, total));
                        }
                    }
                }
                if (total >= 0 && done != total) {
                    throw new IOException("connection closed at " + done + " of " + total + " bytes");
                }
                emitter.onNext(new DownloadStatus(done, done));
                emitter.onComplete();
            } catch (IOException e) {
                file.delete();
                emitter.tryOnError(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
