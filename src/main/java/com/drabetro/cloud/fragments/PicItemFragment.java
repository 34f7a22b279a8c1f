/*
 * Shows image paths in a three-column grid, each cell a square photo with a tick overlay in its
 * top-right corner. It keeps the caller's path and selection lists rather than copies. The host
 * changes the selection inside onItemSelectToggle, and the redraw that follows reads the new
 * state. Tapping the photo asks the host for a preview of that position, and the action listener
 * must be set before any tap.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GalleryItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册里的图片网格：点右上角的勾选中/取消，点图片预览
 */
public class PicItemFragment extends BaseFragment {
    private List<String> paths = new ArrayList<String>();
    /**
     * This is the caller's own list; membership by path equality decides which tick image a cell
     * shows.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    private OnItemActionListener onItemActionListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                // Cell side is a third of the screen width, so three columns fill it: on a 1080 px
                // screen cells are 360 px and the tick is 90 px.
                int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView photo = new ImageView(parent.getContext());
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(photo);
                // Added second, so it sits above the photo and is child 1; getView reads the
                // children by that index.
                cell.addView(new ImageView(parent.getContext()), new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
            }
            ImageView photo = (ImageView) cell.getChildAt(0);
            ImageView tick = (ImageView) cell.getChildAt(1);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), photo, ImageOptionsUtils.getLocalOptions());
            tick.setImageResource(selectedPaths.contains(paths.get(position)) ? R.drawable.picture_selected : R.drawable.picture_no_selected);
            // Listeners are set again on every bind, since a reused cell may now show another
            // position; the captured final position is the one this cell shows.
            tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemActionListener.onItemSelectToggle(position);
                    // Redraws all cells after the host toggles, so the tick image follows the
                    // updated selection.
                    notifyDataSetChanged();
                }
            });
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemActionListener.onPreviewRequested(position);
                }
            });
            return cell;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        return gridView;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    public void setData(List<String> paths, List<String> selectedPaths, List<GalleryItem> items) {
        this.paths = paths;
        this.selectedPaths = selectedPaths;
        adapter.notifyDataSetChanged();
    }

    public interface OnItemActionListener {
        void onItemSelectToggle(int position);

        void onPreviewRequested(int position);
    }
}
