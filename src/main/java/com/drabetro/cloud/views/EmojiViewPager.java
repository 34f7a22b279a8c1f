/*
 * A pager of emoji grids with four pages, each a seven-column grid of twenty emoji strings
 * followed by a delete label. A page is built when the pager asks for it. A tap reports the
 * position, the code point that position stands for, and whether it was the delete cell, through
 * the one listener set with setOnEmojiItemClick; with no listener, taps are ignored.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.drabetro.cloud.base.EmojiUtils;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：每页 20 个表情和一个删除键
 */
public class EmojiViewPager extends ViewPager {
    /**
     * Code points on page p run upward from FIRST_EMOJI + p * PAGE_SIZE. The page count uses
     * integer division, so 80 / 20 gives 4, and any remainder would be dropped.
     */
    private static final int FIRST_EMOJI = 0x1F600, EMOJI_COUNT = 80, PAGE_SIZE = 20;
    private OnEmojiItemClickListener onEmojiItemClickListener;

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return EMOJI_COUNT / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                // Keys hold 21 strings: positions 0 to 19 are emoji and position 20 is the delete
                // label, which fills exactly three rows of seven.
                final List<String> keys = new ArrayList<String>();
                for (int i = 0; i < PAGE_SIZE; i++) {
                    keys.add(EmojiUtils.getEmojiStringByUnicode(FIRST_EMOJI + page * PAGE_SIZE + i));
                }
                keys.add(getContext().getString(R.string.delete));
                GridView grid = new GridView(getContext());
                grid.setNumColumns(7);
                grid.setGravity(Gravity.CENTER);
                grid.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_emoji_item, keys));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (onEmojiItemClickListener != null) {
                            // The code point uses the same formula as the keys: page 2, position 5
                            // gives 0x1F600 + 40 + 5 = 0x1F62D. For the delete cell at position 20
                            // the value is one past the page's last emoji, so only isDelete
                            // identifies that cell.
                            onEmojiItemClickListener.onEmojiItemClick(parent, view, position, id,
                                    FIRST_EMOJI + page * PAGE_SIZE + position, position == PAGE_SIZE);
                        }
                    }
                });
                // The grid itself serves as the page key, which is why isViewFromObject compares
                // identity and destroyItem removes the object as a view.
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnEmojiItemClick(OnEmojiItemClickListener onEmojiItemClickListener) {
        this.onEmojiItemClickListener = onEmojiItemClickListener;
    }

    public interface OnEmojiItemClickListener {
        void onEmojiItemClick(AdapterView<?> parent, View view, int pos, long id, int emojiUnicode, boolean isDelete);
    }
}
