/*
 * Streams a file as an OkHttp request body while reporting progress. writeTo copies the file to
 * the sink in 20 KiB chunks and, for each chunk, posts the running percentage to the main thread
 * before writing it. The listener's onProgressUpdate gets that percentage along with the
 * notification ID passed at construction.
 */
package com.b2c.secretaire.Webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private UploadCallbacks mListener;
    private String mPath;

    private MediaType contentType;
    private Context context;
    private int notificationID;

    private static final int DEFAULT_BUFFER_SIZE = 20 * 1024;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage, int notificationID);

        void onError();

        void onFinish();
    }

    private long uploaded = 0;

    public ProgressRequestBody(Context context, final File file, final UploadCallbacks listener, MediaType contentType, int notificationID) {
        this.mFile = file;
        mListener = listener;
        this.contentType = contentType;
        this.context = context;
        this.notificationID = notificationID;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        // Gives OkHttp the size for Content-Length, so the file must not change between this call
        // and writeTo.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        // Reset because OkHttp may write the same body again, for example on a retry.
        uploaded = 0;

        try {
            Handler handler = new Handler(Looper.getMainLooper());
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The main thread gets its own copy of the count, this chunk included.
                final long sent = uploaded + read;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division; a 50 KiB file reports 40, 80 and then 100.
                        int progress = (int) (100 * sent / fileLength);
                        mListener.onProgressUpdate(progress, notificationID);
                    }
                });
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Reports a fixed count against a total as a whole percentage, with the body's notification
     * ID.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            mListener.onProgressUpdate((int) (100 * mUploaded / mTotal), notificationID);
        }
    }
}
