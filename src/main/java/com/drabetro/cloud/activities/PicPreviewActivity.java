/*
 * Pages full screen through the photo paths passed in "photoList", starting at "index", with an
 * "n/total" title, and records a page view on start. When opened with "isFromNewsBrokeEdit", it
 * shows a delete button that removes the current photo from photoList and its type 2 entry from
 * mediaIndexes. In that mode, leaving the screen returns both lists as "selectPhotos" and
 * "mediaList". Otherwise it finishes without setting a result.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import analytics.core.stats.tracker.PageViewTracker;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.fragments.PicPreviewFragment;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.TitleView;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseFragmentActivity implements PicPreviewFragment.OnPreviewActionListener, PhotoViewPager.OnPageListener {
    private TitleView titleView;
    private int index;
    private int appId;
    private String title;
    private String url;
    private String contentId;

    private ArrayList<String> photoList;
    private boolean showDownload;
    private boolean fromBrokeEdit;
    private PicPreviewFragment previewFragment;
    private TextView deleteButton;
    private ArrayList<BrokeMediaIndex> mediaIndexes;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_picpreview;
    }

    /**
     * 从 mediaIndexes 中移除
     */
    private void removeMediaIndex(String path) {
        int delete = -1;
        boolean found = false;
        for (int i = 0; i < mediaIndexes.size(); i++) {
            BrokeMediaIndex index = mediaIndexes.get(i);
            if (index.getType() == 2) {
                if (path.equalsIgnoreCase(index.getPath())) {
                    found = true;
                    delete = i;
                    break;
                }
            }
        }
        if (found) {
            mediaIndexes.remove(delete);
        }
    }

    /**
     * Back, the title's left button, closing the preview at page 0 and deleting the last photo all
     * leave through here.
     */
    private void finishWithResult() {
        if (fromBrokeEdit) {
            // 内容编辑里面的图片预览,需要返回结果
            Intent intent = new Intent().putStringArrayListExtra("selectPhotos", photoList);
            intent.putExtra("mediaList", mediaIndexes);
            setResult(RESULT_OK, intent);
        }
        finishActi(this, 1);
    }

    @Override
    public void onPageChanged(int position, List<String> photos) {
        titleView.setTitleText((position + 1) + "/" + photos.size());
    }

    @Override
    protected void afterViewInit() {
        if (fromBrokeEdit) {
            // 内容编辑里面的图片预览,显示删除按钮
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        previewFragment = new PicPreviewFragment();
        previewFragment.showPhotos(photoList, index);
        previewFragment.setShowDownload(showDownload);
        previewFragment.setOnPageListener(this);
        // An empty list shows "0/0"; otherwise the title counts from the page at "index".
        if (!photoList.isEmpty()) {
            titleView.setTitleText((index + 1) + "/" + photoList.size());
        } else {
            titleView.setTitleText("0/0");
        }
        previewFragment.setOnPreviewActionListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.picpreview_layout, previewFragment).commit();
    }

    @Override
    public void onPreviewClosed(int viewPagePosition) {
        if (viewPagePosition == 0) {
            finishWithResult();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        photoList = getIntent().getStringArrayListExtra("photoList");
        index = getIntent().getIntExtra("index", 0);

        contentId = getIntent().getStringExtra("contentId");
        // appId defaults to 12 when the extra is missing.
        appId = getIntent().getIntExtra("appid", 12);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // A missing list becomes an empty one, with the start index reset to 0.
        if (photoList == null) {
            index = 0;
            photoList = new ArrayList<>();
        }
        fromBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        // Download is offered unless the caller passes false.
        showDownload = getIntent().getBooleanExtra("isShowDownload", true);
        mediaIndexes = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaIndexes == null) {
            mediaIndexes = new ArrayList<>();
        }

        PageViewTracker.getInstance().trackPageView(this, contentId, title, appId, url);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitleRes(R.string.picture_gallery);
        TextView leftText = titleView.findViewById(R.id.title_left);
        leftText.setTextColor(Color.WHITE);
        leftText.setOnClickListener(this);
        TextView middleText = titleView.findViewById(R.id.title_middle);
        middleText.setTextColor(Color.WHITE);
        deleteButton = titleView.findViewById(R.id.title_right);
        deleteButton.setText(R.string.delete);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setTextSize(16);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishWithResult();
                break;
            case R.id.title_right:
                // Deleting page 2 of 5 leaves 4 photos and reopens at position 1, while deleting
                // position 0 stays at 0. The title is reset to "1/" plus the new count. Deleting
                // the only photo finishes the screen.
                int position = previewFragment.getCurrentPosition();
                removeMediaIndex(photoList.get(position));
                photoList.remove(position);
                if (!photoList.isEmpty()) {
                    titleView.setTitleText("1/" + photoList.size());
                    if (position != 0) {
                        position -= 1;
                    }
                    previewFragment.showPhotos(photoList, position);
                } else {
                    finishWithResult();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
