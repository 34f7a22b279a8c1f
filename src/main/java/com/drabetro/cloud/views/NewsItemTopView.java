/*
 * Shows a news item's title as this view's text; setData can be called again when the view is
 * reused for another item.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;

/**
 * 新闻条目上部：标题
 */
public class NewsItemTopView extends TextView {

    public NewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewItem newItem) {
        setText(newItem.getTitle());
    }
}
