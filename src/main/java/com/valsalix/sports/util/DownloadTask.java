/*
 * Two entry points feed one uploader. downloadToDir reads a picture file on a single-thread queue.
 * saveBitmap compresses a bitmap to JPEG bytes on TaskExecutor. Both then call upload, which
 * writes a multipart body over HttpURLConnection and posts exactly one message when it returns
 * normally. The handler is the only way results come back, so the caller must keep it able to
 * receive until a message arrives.
 */
package com.valsalix.sports.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads images for BatchLoader as a multipart POST (form fields "userToken" and "file") and
 * reports to the handler: 1001 with arg1 = position and obj = the uploaded image's server path
 * from the reply body, or 1002 with arg1 = the HTTP status (-1 when no reply came).
 */
public class DownloadTask {

    /**
     * These are the what values of the messages; the handler tells success from failure by this
     * value alone.
     */
    static final int MSG_DONE = 1001;
    static final int MSG_FAILED = 1002;
    /** The pictures of a post upload one after another, so their answers come in the order given. */
    private static final ExecutorService BBS_UPLOADS = Executors.newSingleThreadExecutor();

    /**
     * Uploads the image file at path (a forum post picture) to AppConfig.UPLOAD_BBS_PHOTO_PATH.
     */
    public static void downloadToDir(final Handler handler, final String path, final String token, final int position) {
        // Because there is one worker thread, a second picture waits until the first has fully
        // finished, including its message.
        BBS_UPLOADS.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path.replace("file://", ""));
                byte[] data;
                try {
                    data = readAll(new FileInputStream(file));
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the file cannot be read, nothing is sent and position is not reported;
                    // arg1 is -1 for "no reply".
                    Message.obtain(handler, MSG_FAILED, -1, 0).sendToTarget();
                    return;
                }
                upload(handler, AppConfig.BASE_URL + AppConfig.UPLOAD_BBS_PHOTO_PATH, token, file.getName(), data, position);
            }
        });
    }

    /**
     * Uploads the bitmap as JPEG named name + ".jpg" (an avatar) to AppConfig.UPLOAD_PHOTO_PATH.
     */
    public static void saveBitmap(final Handler handler, final Bitmap bitmap, final String token, final String name, final int position) {
        // This runs on TaskExecutor, not BBS_UPLOADS, so an avatar upload never waits behind
        // queued post pictures.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compresses at quality 90 into memory, so the whole image is held as a byte array
                // before it is sent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                upload(handler, AppConfig.BASE_URL + AppConfig.UPLOAD_PHOTO_PATH, token, name + ".jpg", bytes.toByteArray(), position);
            }
        });
    }

    private static void upload(Handler handler, String url, String token, String fileName, byte[] data, int position) {
        // The same boundary string opens each part and, followed by "--", closes the body.
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        int status = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds. A timeout surfaces as an IOException and ends in
            // MSG_FAILED.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // A null token is sent as an empty userToken field, not as the text "null".
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"userToken\"\r\n\r\n"
                    + (token == null ? "" : token) + "\r\n"
                    + "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            // If this call throws, status stays -1.
            status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // The reply is trimmed so that trailing whitespace or a newline does not end up in
                // the returned path.
                String body = new String(readAll(conn.getInputStream()), "UTF-8").trim();
                Message.obtain(handler, MSG_DONE, position, 0, body).sendToTarget();
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success return and the failure path, before the failure message is
            // posted.
            if (conn != null) conn.disconnect();
        }
        // This is reached for a non-200 status (for example, arg1 = 500) or after an IOException.
        // In that case arg1 is -1, or 200 if the reply came back but reading its body failed.
        Message.obtain(handler, MSG_FAILED, status, 0).sendToTarget();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream. With an 8192-byte buffer it does not return 0, so
            // the loop ends only at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when reading fails, so callers hand over ownership of the
            // stream they pass in.
            in.close();
        }
    }
}
