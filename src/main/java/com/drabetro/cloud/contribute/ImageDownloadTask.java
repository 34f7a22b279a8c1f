/*
 * Copies each URL's stream into the local file at the same index of localPaths, one after another
 * on a background thread, creating parent folders first. Any exception stops the loop and yields
 * false, and files already written stay in place.
 */
package com.drabetro.cloud.contribute;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * 把草稿的图片按顺序下载到对应的本地路径，完成后发送消息 200，obj 为是否全部保存成功
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
    private final Handler handler;
    private final List<String> localPaths;

    public ImageDownloadTask(Handler handler, List<String> localPaths) {
        this.handler = handler;
        this.localPaths = localPaths;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            // Pairs urls[i] with localPaths.get(i); a shorter localPaths throws, and the catch
            // turns that into false. With no URLs the loop is skipped and the result is true.
            for (int i = 0; i < urls.length; i++) {
                File file = new File(localPaths.get(i));
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(urls[i]).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        handler.obtainMessage(200, saved).sendToTarget();
    }
}
