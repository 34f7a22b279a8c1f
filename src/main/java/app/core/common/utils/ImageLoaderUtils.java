/*
 * Shows a remote image in an ImageView through the global ImageLoader, or shows a fixed
 * placeholder resource when there is no URL.
 */
package app.core.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

    /**
     * 没有图片地址时显示占位图，并取消这个控件上还未完成的加载（复用的列表行）
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes, DisplayImageOptions options) {
        // Matches both null and "". The cancel keeps an earlier load that is still running from
        // replacing the placeholder after it is set.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(placeholderRes);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }
}
