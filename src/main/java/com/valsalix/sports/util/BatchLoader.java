/*
 * Runs a batch of downloads (loadPaths) or bitmap saves (loadBitmaps) through DownloadTask,
 * tagging each item with a 1-based position, and receives each result on one of two Handlers. Both
 * handlers increment the shared completedCount on every success and tell ProgressCallback whether
 * that item finished the batch, forwarding the saved path to ItemCallback when one is set. Each
 * load call resets completedCount, and both handlers share it, so only one batch should be in
 * flight at a time. The handlers are created when the loader is constructed, so results are
 * delivered on that thread's Looper.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 批量加载器
 */
public class BatchLoader {

    private ProgressCallback callback;//进度回调
    private ItemCallback listener;//单张回调
    private Context context;
    /**
     * Reset to 0 by each load call and raised only on success, by whichever handler receives the
     * result.
     */
    public int completedCount;//完成个数
    private ArrayList<Bitmap> bitmaps;
    /**
     * Set only by loadPaths; a bitmap batch compares against bitmaps.size() instead.
     */
    private int totalCount;//总的个数

    public BatchLoader(Context context) {
        this.context = context;
    }

    /**
     * Submits every url with position i + 1, so the first item reports index 1; an empty list
     * submits nothing and no callback ever fires.
     */
    public void loadPaths(ArrayList<String> urls, String dir) {
        totalCount = urls.size();
        completedCount = 0;
        for (int i = 0; i < urls.size(); i++) {
            submitPath(pathHandler, urls.get(i), dir, i + 1);
        }
    }

    private void submitPath(Handler handler, String url, String dir, int position) {
        DownloadTask.downloadToDir(handler, url, dir, position);
    }

    /**
     * names is indexed in step with bitmaps, so it needs at least bitmaps.size() entries or an
     * ArrayIndexOutOfBoundsException stops the loop partway.
     */
    public void loadBitmaps(ArrayList<Bitmap> bitmaps, String dir, String[] names) {
        this.bitmaps = bitmaps;
        completedCount = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            submitBitmap(bitmapHandler, bitmaps.get(i), dir, names[i], i + 1);
        }
    }

    private void submitBitmap(Handler handler, Bitmap bitmap, String dir, String name, int position) {
        DownloadTask.saveBitmap(handler, bitmap, dir, name, position);
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * constructed this loader, which must have a Looper.
     */
    private Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadTask.MSG_DONE:
                    // arg1 is the 1-based position given at submit time and obj is the path the
                    // item was written to.
                    int index = msg.arg1;
                    String path = msg.obj.toString();
                    completedCount++;
                    if (callback != null) {
                        // With 3 bitmaps, the third success makes completedCount 3, so that call
                        // gets allDone true and the first two get false, whatever order they
                        // finish in.
                        if (completedCount == bitmaps.size()) {
                            callback.onItemLoaded(path, index, true);
                        } else {
                            callback.onItemLoaded(path, index, false);
                        }
                    }
                    if (listener != null) {
                        listener.onItemDone(path);
                    }
                    break;
                // A failure is not counted, so once any item fails completedCount can reach at
                // most size - 1 and allDone is never reported true for that batch.
                case DownloadTask.MSG_FAILED:
                    int reCode = msg.arg1;
                    if (callback != null) {
                        callback.onError(reCode);
                    }
                    if (listener != null) {
                        listener.onAllDone();
                    }
                    break;
            }
        }
    };

    /**
     * Same flow as bitmapHandler, but the last-item test uses totalCount from loadPaths.
     */
    private Handler pathHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadTask.MSG_DONE:
                    int index = msg.arg1;
                    String path = msg.obj.toString();
                    completedCount++;
                    if (callback != null) {
                        if (completedCount == totalCount) {
                            callback.onItemLoaded(path, index, true);
                        } else {
                            callback.onItemLoaded(path, index, false);
                        }
                    }
                    if (listener != null) {
                        listener.onItemDone(path);
                    }
                    break;
                case DownloadTask.MSG_FAILED:
                    int reCode = msg.arg1;
                    if (callback != null) {
                        callback.onError(reCode);
                    }
                    if (listener != null) {
                        listener.onAllDone();
                    }
                    break;
            }
        }
    };

    /**
     * Results that arrive while no callback is set only reach ItemCallback, if one is set.
     */
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * 回调接口
     */

    public interface ProgressCallback {
        //单张保存完成
        void onItemLoaded(String bitmapPath, int p, boolean allDone);

        //失败
        void onError(int was);
    }

    public interface ItemCallback {
        //单条保存完成
        void onItemDone(String savePath);

        void onAllDone();
    }
}
