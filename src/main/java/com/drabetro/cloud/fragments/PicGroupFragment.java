/*
 * Lists galleries in a ListView, each row showing a square cover loaded from a local file beside
 * the gallery name and its path count. setGalleries swaps in the caller's list and refreshes the
 * adapter. Taps go to the click listener, which is handed to the list only when the view is
 * created, so it must be set before then.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity.PicGalleryEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：封面、名字和数量
 */
public class PicGroupFragment extends BaseFragment {
    private List<PicGalleryEntity> galleries = new ArrayList<PicGalleryEntity>();
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Built once per fragment and kept across view rebuilds, so setGalleries can refresh it even
     * when no view exists.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return galleries.size();
        }

        @Override
        public Object getItem(int position) {
            return galleries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: child 0 is always the cover and child 1 the label, and the lookups
            // below rely on that order.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                // Cover side is one fifth of the screen width: 216 px on a 1080 px screen, with
                // label padding of 54 px on the left and 72 px on top.
                int size = parent.getResources().getDisplayMetrics().widthPixels / 5;
                ImageView cover = new ImageView(parent.getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(parent.getContext());
                name.setPadding(size / 4, size / 3, 0, 0);
                row.addView(name);
            }
            PicGalleryEntity gallery = galleries.get(position);
            ImageLoader.getInstance().displayImage("file://" + gallery.getPath(), (ImageView) row.getChildAt(0), ImageOptionsUtils.getLocalOptions());
            ((TextView) row.getChildAt(1)).setText(gallery.getName() + " (" + gallery.getPaths().size() + ")");
            return row;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setGalleries(List<PicGalleryEntity> galleries) {
        this.galleries = galleries;
        adapter.notifyDataSetChanged();
    }
}
