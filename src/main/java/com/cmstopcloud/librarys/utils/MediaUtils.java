/*
 * Starts the camera and the UCrop cropper for results, and prepares images for upload.
 * `saveTransformImage` copies a picked image into a backup folder. `startTransformImageTask`
 * shrinks those images in place on a background thread and then notifies a Handler.
 * `deleteBakFile` empties the backup folder once uploads are done. The shared folder is the only
 * state, so any copy there may be overwritten by a shrink or removed by a later `deleteBakFile`.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * 拍照、录像、裁剪，以及上传前的图片处理
 */
public class MediaUtils {
    /**
     * Subfolder of the image folder where `saveTransformImage` puts its copies and `deleteBakFile`
     * removes them.
     */
    private static final String BAK_FOLDER_PATH = AppConfig.IMAGE_FOLDER_PATH + "bak/";
    /**
     * 上传的图片长边不超过这个像素
     */
    private static final int MAX_IMAGE_SIDE = 1920;

    public static void startCamera(Activity activity, int requestCode, String fileName) {
        startCamera(activity, requestCode, fileName, false);
    }

    /**
     * 拍照存到图片目录，录像存到视频目录；文件通过 FileProvider 交给相机
     */
    public static void startCamera(Activity activity, int requestCode, String fileName, boolean video) {
        // `mkdirs` creates the image or video folder on first use so the camera has somewhere to
        // write.
        File file = new File(video ? AppConfig.VIDEO_FOLDER_PATH : AppConfig.IMAGE_FOLDER_PATH, fileName);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared for this package as
        // "<package>.fileprovider", or `getUriForFile` throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        // Grants the camera app write access to the content URI, so it can store the capture at
        // that path.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The outcome arrives in the activity's onActivityResult under `requestCode`. On success
        // the media sits at the path built above.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param freeStyle 是否允许不按比例裁剪
     */
    public static void startUCrop(Activity activity, int requestCode, Uri source, Uri destination, float x, float y, boolean freeStyle) {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(freeStyle);
        // Crops to the ratio x:y. The result is written to `destination` and reported back under
        // `requestCode`.
        UCrop.of(source, destination).withAspectRatio(x, y).withOptions(options).start(activity, requestCode);
    }

    /**
     * 复制一份到备份目录，编辑和上传都用这份
     */
    public static String saveTransformImage(String path) throws IOException {
        File source = new File(path);
        // The nanoTime prefix gives each call its own file name, so copying the same source twice
        // yields two separate copies.
        File copy = new File(BAK_FOLDER_PATH, System.nanoTime() + "_" + source.getName());
        copy.getParentFile().mkdirs();
        // Throws IOException if the source is missing. REPLACE_EXISTING only matters if a name
        // happens to repeat.
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    /**
     * 在后台把过大的图片缩小后重新保存，完成后发送消息 what
     */
    public static void startTransformImageTask(final List<UploadFileEntity> files, final int what, final Handler handler) {
        // Works on a new thread so decoding large files stays off the caller's thread. The message
        // `what` goes to `handler` only after every image has been processed. Files whose type is
        // not "image" are left untouched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UploadFileEntity file : files) {
                    if ("image".equals(file.getType())) {
                        shrinkImage(file.getPath());
                    }
                }
                handler.sendEmptyMessage(what);
            }
        }).start();
    }

    private static void shrinkImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. An
        // unreadable file reports -1 and returns at the next check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_IMAGE_SIDE) {
            return;
        }
        options.inJustDecodeBounds = false;
        // For example a 3000x2000 image gives side 3000, and 3000/1920 ≈ 1.56 rounds up to 2. It
        // is decoded at about 1500x1000.
        options.inSampleSize = (int) Math.ceil((double) side / MAX_IMAGE_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Overwrites the original path with a JPEG at quality 85.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传完成后删除备份目录里的文件
     */
    public static void deleteBakFile() {
        // `listFiles` returns null when the folder does not exist, and then nothing is deleted.
        // Every file directly in the folder is removed, whichever call created it.
        File[] files = new File(BAK_FOLDER_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
