/*
 * Lets the user pick photos and videos from the device media store, grouped into albums, and
 * returns the chosen paths to the caller. A background task reads images and videos, groups them
 * by bucket name and puts an all-photos album first, then hands the list to the album-list and
 * grid fragments. All three fragments share one container, and transactions hide and show them,
 * with showItems, showGroups and inPreview recording which one is visible. Toggling a selection,
 * from the grid or from the preview, updates selectedPaths, selectedItems and mediaIndexes
 * together, capped at maxSelect. Submit returns all three in the result intent, while back steps
 * from preview to grid to album list and then cancels.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.GalleryItem;
import com.drabetro.cloud.fragments.PicGroupFragment;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.fragments.PicPreviewFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.wondertek.cj_yun.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives grid events (selection toggles and preview requests), album-list taps as an AdapterView
 * listener, and page changes from the preview fragment.
 */
public class PicGalleryActivity extends BaseFragmentActivity implements PicItemFragment.OnItemActionListener, AdapterView.OnItemClickListener, PicPreviewFragment.OnPreviewActionListener {
    private TitleView titleView;
    private Button submitButton;
    private Button previewButton;
    private FrameLayout galleryLayout;
    private ImageView selectView;
    /**
     * Albums shown by the list and grid; when at least one image exists, index 0 is the all-photos
     * album. The loader replaces the whole list.
     */
    private List<PicGalleryEntity> galleries;
    private PicItemFragment itemFragment;
    private PicGroupFragment groupFragment;
    private PicPreviewFragment previewFragment;
    private FragmentManager fragmentManager;
    private ContentResolver contentResolver;

    /**
     * Which fragment is visible: the grid (showItems), the album list (showGroups) or the preview
     * (inPreview); navigateBack and showPreview read and update these.
     */
    private boolean showItems;
    private boolean showGroups;
    private boolean inPreview;
    /**
     * Set while LoadMediaTask runs, so the retry tap on the failed view cannot start a second
     * load.
     */
    private boolean loading = false;
    private LoadingView loadingView;
    /**
     * Passed in and returned as "mediaList"; entries of type 2 carry picked paths and are toggled
     * by updateMediaIndex on every selection change.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexes;
    /**
     * GalleryItem counterpart of selectedPaths, returned as "selectAll".
     */
    private ArrayList<GalleryItem> selectedItems = new ArrayList<GalleryItem>();


    private static String videoType = "video";
    private static String photoType = "photo";


    /**
     * Picked paths, seeded from the "selectPhotos" extra; the grid, the preview icon and the
     * buttons all read this list.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Copy of the list the preview pages through, used by the select toggle to find the current
     * path.
     */
    private List<String> previewPaths;
    /**
     * Selection cap; defaults to 9, comes from the "max" extra and is forced to 1 in cover mode.
     */
    private int maxSelect = 9;
    private boolean coverMode = false;

    /**
     * Closes the screen with RESULT_CANCELED when the album list is showing or nothing has loaded.
     * Otherwise it closes the preview and returns to the grid or the album list, depending on
     * showItems, or it goes from the grid back to the album list. A preview opened from the album
     * list clears showGroups while showItems stays false, so back returns there.
     */
    private void navigateBack() {
        if (showGroups || (galleries == null || galleries.isEmpty())) {
            setResult(RESULT_CANCELED);
            finishActi(this, 1);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            if (inPreview) {
                inPreview = false;
                // Clears the pager's pages while it is hidden.
                previewFragment.setPhotos(new ArrayList<String>());
                transaction.hide(previewFragment);
                if (showItems) {
                    // Re-sets the grid data so that picks made in the preview show in the grid.
                    itemFragment.setData(galleries.get(this.currentIndex).getPaths(), selectedPaths, galleries.get(this.currentIndex).getItems());
                    transaction.show(itemFragment);
                    titleView.setTitleText(galleries.get(this.currentIndex).getName());
                } else {
                    showGroups = true;
                    transaction.show(groupFragment);
                    titleView.setTitleRes(R.string.picture_gallery);
                }
            } else {
                showItems = false;
                showGroups = true;
                transaction.hide(itemFragment).show(groupFragment);
                titleView.setTitleRes(R.string.picture_gallery);
            }
            transaction.commit();
            // The preview button only appears outside the preview, and the select toggle only
            // inside it.
            previewButton.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no picks, both buttons are disabled and grey. Otherwise, with 3 picks for example, the
     * submit text is the certain string, the left string, "3" and then the right string.
     */
    private void updateButtons() {
        if (selectedPaths.size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(getString(R.string.certain));
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            submitButton.setText(getString(R.string.certain) + getString(R.string.gallery_submit_left) + selectedPaths.size() + getString(R.string.gallery_submit_right));
            previewButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(R.color.color_04be02));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void afterViewInit() {
        itemFragment = new PicItemFragment();
        itemFragment.setOnItemActionListener(this);
        groupFragment = new PicGroupFragment();
        groupFragment.setOnItemClickListener(this);
        previewFragment = new PicPreviewFragment();
        previewFragment.setOnPreviewActionListener(this);

        showItems = true;
        showGroups = false;
        inPreview = false;

        // The three fragments are added once, and from then on they are only hidden and shown, so
        // each keeps its state.
        fragmentManager.beginTransaction().add(R.id.gallery_layout, itemFragment).add(R.id.gallery_layout, groupFragment).
                add(R.id.gallery_layout, previewFragment).hide(groupFragment).hide(previewFragment).show(itemFragment).commit();

        setPermissionCallback(permissionCallback);
        // Loads at once only when checkPerms returns true; otherwise loading depends on
        // permissionCallback.
        if (checkPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new LoadMediaTask().execute();
        }
    }

    /**
     * An empty denied list starts the load. Otherwise, when the system will not show a rationale
     * for the first denied permission, a dialog explains the read permission, and both of its
     * buttons only dismiss it.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermissions) {
            if (deniedPermissions.size() == 0) {
                new LoadMediaTask().execute();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermissions.get(0))) {
                    ActivityUtils.showPermDialog(activity, R.string.read_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        // fragmentManager, set just above, is used by every transaction in this class.
        selectedPaths = getIntent().getStringArrayListExtra("selectPhotos");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<String>();
        }
        mediaIndexes = (ArrayList<BrokeMediaIndex>) getIntent().getSerializableExtra("mediaList");
        if (mediaIndexes == null) {
            mediaIndexes = new ArrayList<>();
        }
        maxSelect = getIntent().getIntExtra("max", 9);
        coverMode = getIntent().getBooleanExtra("isCoverImg", false);
        // Cover mode allows a single pick, whatever "max" says.
        if (coverMode)
            maxSelect = 1;

    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitleRes(R.string.picture_gallery);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        submitButton = findView(R.id.gallery_submit);
        previewButton = findView(R.id.gallery_preview);
        // Sets the buttons to match the preselected paths before any media loads.
        updateButtons();
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retries the load only if one is not already running.
                if (!loading) {
                    new LoadMediaTask().execute();
                }
            }
        });

        galleryLayout = findView(R.id.gallery_layout);
        selectView = findView(R.id.gallery_select);
        selectView.setOnClickListener(this);
        // The select toggle stays hidden until a preview opens.
        selectView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                navigateBack();
                break;
            case R.id.gallery_submit:
                // In cover mode, one pick ending in ".mp4" shows the cover_no toast and the screen
                // stays open; with no picks, the tap does nothing.
                if (coverMode) {// 封面,不能选择视频
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        if (selectedPaths.get(0).endsWith(".mp4")) {
                            ToastUtils.show(this, getString(R.string.cover_no));
                            break;
                        }
                        Intent intent = new Intent().putStringArrayListExtra("selectPhotos", selectedPaths);
                        intent.putExtra("mediaList", mediaIndexes);
                        intent.putExtra("selectAll", selectedItems);
                        setResult(RESULT_OK, intent);
                        finishActi(this, 1);
                    }
                    break;
                }
                // Returns the picked paths, the updated media indexes and the picked items.
                Intent intent = new Intent().putStringArrayListExtra("selectPhotos", selectedPaths);
                intent.putExtra("mediaList", mediaIndexes);
                intent.putExtra("selectAll", selectedItems);
                setResult(RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.gallery_preview:
                // Previews the current picks, starting at the first.
                showPreview(selectedPaths, 0);
                break;
            case R.id.gallery_select:
                // The path is taken from the list being previewed, at the pager's position.
                String path = previewPaths.get(previewFragment.getCurrentPosition());
                // The cap only blocks adding, so a picked path can always be removed. For example,
                // with maxSelect 9 and 9 picks, tapping an unpicked page only shows the toast.
                if (selectedPaths.size() >= maxSelect && !selectedPaths.contains(path)) {
                    showMaxSelectToast();
                } else {
                    if (selectedPaths.contains(path)) {
                        selectedPaths.remove(path);
                        selectedItems.remove(new GalleryItem(path, null));
                        selectView.setImageResource(R.drawable.picture_no_selected);
                    } else {
                        selectedPaths.add(path);
                        selectedItems.add(findItem(path));
                        selectView.setImageResource(R.drawable.picture_selected);
                    }
                    // Keeps mediaIndexes in step with the pick, as the grid toggle does.
                    updateMediaIndex(path);
                    updateButtons();
                }
                break;
        }
    }

    /**
     * Index into galleries of the album shown in the grid; it is reset to 0 after each load.
     */
    private int currentIndex = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentIndex = position;
        showGroups = false;
        showItems = true;
        itemFragment.setData(galleries.get(currentIndex).getPaths(), selectedPaths, galleries.get(currentIndex).getItems());
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(groupFragment).show(itemFragment).commit();
        titleView.setTitleText(galleries.get(currentIndex).getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so it follows navigateBack's steps instead of closing
            // the activity straight away.
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemSelectToggle(int position) {
        String path = galleries.get(currentIndex).getPaths().get(position);
        GalleryItem galleryItem = galleries.get(currentIndex).getItems().get(position);
        if (selectedPaths.size() >= maxSelect && !selectedPaths.contains(path)) {
            showMaxSelectToast();
        } else {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else {
                selectedPaths.add(path);
            }

            // selectedItems is toggled on its own, under the same cap.
            if (selectedItems.size() < maxSelect || selectedItems.contains(galleryItem)) {
                if (selectedItems.contains(galleryItem)) {
                    selectedItems.remove(galleryItem);
                } else {
                    selectedItems.add(galleryItem);
                }
            }
            updateButtons();
            updateMediaIndex(path);
        }

    }

    /**
     * Scans albums in order and returns the item at the path's index in the first album that holds
     * it, or null if none does. When images exist, the all-photos album is searched first.
     */
    private GalleryItem findItem(String path) {
        for (PicGalleryEntity gallery : galleries) {
            int index = gallery.getPaths().indexOf(path);
            if (index >= 0) {
                return gallery.getItems().get(index);
            }
        }
        return null;
    }

    public void showMaxSelectToast() {
        ToastUtils.show(this, getString(R.string.select_image_left) + maxSelect + getString(R.string.select_image_right));
    }

    @Override
    public void onPreviewRequested(int position) {
        showPreview(galleries.get(currentIndex).getPaths(), position);
    }

    /**
     * Hides whichever of the album list or the grid is showing, and leaves showItems unchanged so
     * navigateBack knows where to return.
     */
    private void showPreview(List<String> paths, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        if (showGroups) {
            showGroups = false;
            transaction.hide(groupFragment);
        } else {
            transaction.hide(itemFragment);
        }
        // Copied so that the select toggle reads the list the pager was given.
        previewPaths = new ArrayList<String>(paths);
        previewFragment.showPhotos(paths, position);
        transaction.show(previewFragment).commit();
        inPreview = true;

        previewButton.setVisibility(View.GONE);
        selectView.setVisibility(View.VISIBLE);

        updatePreviewTitle(position, paths);
    }

    /**
     * Position 2 of 5 paths gives "3/5"; the icon shows whether that page's path is picked.
     */
    private void updatePreviewTitle(int position, List<String> paths) {
        titleView.setTitleText((position + 1) + "/" + paths.size());
        String path = paths.get(position);
        if (selectedPaths.contains(path)) {
            selectView.setImageResource(R.drawable.picture_selected);
        } else {
            selectView.setImageResource(R.drawable.picture_no_selected);
        }
    }

    @Override
    public void onPageChanged(int position, List<String> paths) {
        updatePreviewTitle(position, paths);
    }

    private class LoadMediaTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // galleries is emptied before loading, so a back press during the load cancels the
            // screen.
            galleries = new ArrayList<PicGalleryEntity>();
            loading = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingView.showLoading();
        }

        @Override
        protected Object doInBackground(Void... params) {
            // The albums are built in a list of the worker's own, which onPostExecute hands to the
            // screen, so the main thread never reads a list that is still being filled.
            List<PicGalleryEntity> galleries = new ArrayList<PicGalleryEntity>();
            List<String> allPhotos = new ArrayList<String>();
            List<String> allVideos = new ArrayList<String>();
            List<GalleryItem> allVideoItems = new ArrayList<GalleryItem>();
            List<GalleryItem> allPhotoItems = new ArrayList<>();
            // Images are sorted by bucket name and videos by title.
            Cursor imageCursors = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            //相册数据的封装通过HashMap，把所有相关的属于同一个相册名的图片信息放在一组
            Map<String, PicGalleryEntity> entityMap = new HashMap<String, PicGalleryEntity>();
            // Videos are read first. The first file of a bucket creates its album, with that file
            // as the cover; later files append to the album's paths and items, found by name
            // through entityMap. A bucket holding both types therefore lists its videos before its
            // images.
            if (videoCursor != null && videoCursor.moveToFirst()) {
                do {
                    String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String galleryName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    List<String> item = new ArrayList<String>();
                    List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
                    if (entityMap.containsKey(galleryName))
                    {
                        PicGalleryEntity galleryEntity = entityMap.remove(galleryName);
                        int index = 0;
                        if (galleries.contains(galleryEntity)) {
                            index = galleries.indexOf(galleryEntity);
                        }
                        galleryEntity.getPaths().add(path);
                        galleryEntity.getItems().add(new GalleryItem(path, videoType));
                        galleries.set(index, galleryEntity);
                        entityMap.put(galleryName, galleryEntity);
                    } else {
                        PicGalleryEntity entity = new PicGalleryEntity();
                        item.clear();
                        item.add(path);
                        galleryItems.add(new GalleryItem(path, videoType));
                        entity.setItems(galleryItems);
                        entity.setPath(path);
                        entity.setName(galleryName);
                        entity.setPaths(item);
                        galleries.add(entity);
                        entityMap.put(galleryName, entity);
                    }
                    allVideos.add( path );
                } while (videoCursor.moveToNext());
                // Item list for the all-photos album, in the same order as allVideos.
                if (allVideos.size() > 0) {
                    for (int i = 0; i < allVideos.size(); i++) {
                        allVideoItems.add(new GalleryItem(allVideos.get(i), videoType));
                    }
                }
            }
            if (imageCursors != null && imageCursors.moveToFirst()) {
                do {
                    String path = imageCursors.getString(imageCursors.getColumnIndex(MediaStore.Images.Media.DATA));
                    String galleryName = imageCursors.getString(imageCursors.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    List<String> item = new ArrayList<String>();
                    List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
                    if (entityMap.containsKey(galleryName)) {
                        PicGalleryEntity galleryEntity = entityMap.remove(galleryName);
                        int index = 0;
                        if (galleries.contains(galleryEntity)) {
                            index = galleries.indexOf(galleryEntity);
                        }
                        galleryEntity.getPaths().add(path);
                        galleryEntity.getItems().add(new GalleryItem(path, photoType));
                        galleries.set(index, galleryEntity);
                        entityMap.put(galleryName, galleryEntity);
                    } else {
                        PicGalleryEntity entity = new PicGalleryEntity();
                        item.clear();
                        item.add(path);
                        galleryItems.add(new GalleryItem(path, photoType));
                        entity.setItems(galleryItems);
                        entity.setPath(path);
                        entity.setName(galleryName);
                        entity.setPaths(item);
                        galleries.add(entity);
                        entityMap.put(galleryName, entity);
                    }
                    allPhotos.add(path);

                } while (imageCursors.moveToNext());
                // The all-photos album exists only if at least one image was read. Its cover is
                // the first image. Videos are appended after setPaths to the same list, so the
                // album's paths grow too, and its items follow the same order. For example, 3
                // images and 2 videos give 5 paths and 5 items, images first.
                if (allPhotos.size() > 0) {
                    PicGalleryEntity entity = new PicGalleryEntity();
                    for (int i = 0; i < allPhotos.size(); i++) {
                        allPhotoItems.add(new GalleryItem(allPhotos.get(i), photoType));
                    }
                    entity.setPath(allPhotos.get(0));
                    entity.setName(getString(R.string.gallery_allphoto));
                    entity.setPaths(allPhotos);
                    allPhotos.addAll(allVideos);
                    allPhotoItems.addAll(allVideoItems);
                    entity.setItems(allPhotoItems);
                    // 把全部图片的相册放置到第一位
                    galleries.add(0, entity);
                }
            }
            // Both cursors are closed once all rows have been read.
            if (imageCursors != null) {
                imageCursors.close();
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
            return galleries;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            galleries = (List<PicGalleryEntity>) o;
            loading = false;
            // An empty result shows the failed view, whose tap retries the load.
            if (galleries == null || galleries.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                loadingView.showLoadFailed();
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingView.showLoadSuccess();
                // Opens the first album, which is all photos when any image exists.
                currentIndex = 0;
                // The paths passed in "selectPhotos" get their items, in the same order, so
                // "selectAll" stays aligned with them.
                for (String path : selectedPaths) {
                    // With paths that no album holds, findItem adds null here.
                    selectedItems.add(findItem(path));
                }
                itemFragment.setData(galleries.get(currentIndex).getPaths(), selectedPaths, galleries.get(currentIndex).getItems());
                groupFragment.setGalleries(galleries);
                titleView.setTitleText((galleries.get(currentIndex).getName()));
            }
        }
    }

    /**
     * One album: a name, a cover path, and paths and items lists kept at matching indexes.
     */
    public class PicGalleryEntity implements Serializable {

        public PicGalleryEntity() {
            super();
        }

        public List<GalleryItem> getItems() {
            return items;
        }

        /**
         * Parallel to paths, holding the same file at the same index along with its media type.
         */
        private List<GalleryItem> items;

        /**
         * 相册的名字
         */
        private String name;

        /**
         * 相册的归属处
         */
        private String path;

        /**
         * 相册里的图片
         */
        private List<String> paths;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public List<String> getPaths() {
            return paths;
        }

        public void setItems(List<GalleryItem> items) {
            this.items = items;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }
    }

    /**
     * 存储到 mediaIndexes
     */
    private void updateMediaIndex(String path) {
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
        } else {
            mediaIndexes.add(new BrokeMediaIndex(2, path));
        }
    }
}
