/*
 * Shows an item's summary. onCenterClick replays a tap on this view, so a tap on the image area
 * reaches the same click handler as a tap on the text.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * 新闻条目下部：摘要；点击中部图片时等同点击这里
 */
public class NewsItemBottomView extends TextView {

    public NewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewItem newItem, int position, List<NewItem> list) {
        setText(newItem.getSummary());
    }

    public void onCenterClick(int position, List<NewItem> list) {
        performClick();
    }
}
