/*
 * Pages through a list of photo paths or URLs and can save the current one into the app's image
 * folder. position holds the page to open before the pager exists, then follows page changes.
 * showPhotos and setPhotos replace the list, and the adapter rebuilds every page so the new list
 * shows at once. The download button shows only if setShowDownload(true) came before the view was
 * made. It hands the current photo to ImageDownloadTask and reports the result in a toast.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.contribute.ImageDownloadTask;
import com.drabetro.cloud.views.PhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片预览：左右翻页查看图片，可下载当前图片
 */
public class PicPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Final list that is cleared and refilled, so the adapter always reads the same object.
     */
    private final List<String> photos = new ArrayList<String>();
    private int position;
    private boolean showDownload;
    private PhotoViewPager viewPager;
    private PhotoViewPager.OnPageListener onPageListener;
    private OnPreviewActionListener onPreviewActionListener;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so a replaced photo list never shows old images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            ImageLoader.getInstance().displayImage(toUri(photos.get(position)), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        viewPager = new PhotoViewPager(getActivity());
        viewPager.setAdapter(adapter);
        // Runs after setAdapter, because the pager can only move to a page its adapter has; it
        // moves without animation so the chosen photo appears directly.
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnPageListener(onPageListener);
        layout.addView(viewPager);
        TextView downloadView = new TextView(getActivity());
        downloadView.setText(R.string.download);
        downloadView.setTextColor(Color.WHITE);
        downloadView.setPadding(40, 40, 40, 40);
        downloadView.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto(photos.get(getCurrentPosition()));
            }
        });
        layout.addView(downloadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        return layout;
    }

    public void showPhotos(List<String> paths, int position) {
        this.position = position;
        setPhotos(paths);
        // Before the view exists, onCreateView uses the saved position instead.
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void setPhotos(List<String> paths) {
        photos.clear();
        photos.addAll(paths);
        adapter.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        // Falls back to the saved position while no pager exists.
        return viewPager != null ? viewPager.getCurrentItem() : position;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public void setOnPageListener(PhotoViewPager.OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    public void setOnPreviewActionListener(OnPreviewActionListener onPreviewActionListener) {
        this.onPreviewActionListener = onPreviewActionListener;
    }

    @Override
    public void onPageSelected(int position) {
        // Kept in step, so a later rebuild of the view reopens on this page.
        this.position = position;
        if (onPreviewActionListener != null) {
            onPreviewActionListener.onPageChanged(position, photos);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private static String toUri(String path) {
        return path.contains("://") ? path : "file://" + path;
    }

    /**
     * 在后台把图片保存到应用的图片目录，完成后提示
     */
    private void savePhoto(String path) {
        // The application context outlives the fragment, so the toast can still show if the screen
        // closes during the download.
        final Context context = getActivity().getApplicationContext();
        // Names the saved file after the last path segment, so a.jpg from any folder is saved as
        // a.jpg in the image folder, overwriting an earlier file of that name.
        final File target = new File(AppConfig.IMAGE_FOLDER_PATH, Uri.parse(toUri(path)).getLastPathSegment());
        // This handler on the main looper receives message 200 with the Boolean result and picks
        // either the success text with the saved path or the failure hint.
        new ImageDownloadTask(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ToastUtils.show(context, (Boolean) msg.obj ? context.getString(R.string.save_success, target.getPath())
                        : context.getString(R.string.download_fail_hint));
            }
        }, Collections.singletonList(target.getPath())).execute(toUri(path));
    }

    public interface OnPreviewActionListener {
        void onPageChanged(int position, List<String> photos);
    }
}
