/*
 * Robolectric tests for the media picker. A fake media store supplies three images in two albums
 * plus one video, and each test opens the picker with intent extras, acts on the grid, album list
 * and preview, then reads the result intent. Grid positions follow the store rows with images
 * first: 0 is /sd/cam/1.jpg, 1 is /sd/cam/2.jpg, 2 is /sd/dl/3.jpg and 3 is the video, as the
 * submit results show.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.GalleryItem;
import com.drabetro.cloud.views.LoadingView;
import com.wondertek.cj_yun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicGalleryActivityTest {
    /**
     * Each row is a path then an album name, matching the two columns the provider returns.
     */
    private static final String[][] IMAGES = {{"/sd/cam/1.jpg", "Camera"}, {"/sd/cam/2.jpg", "Camera"}, {"/sd/dl/3.jpg", "Download"}};
    private static final String[][] VIDEOS = {{"/sd/cam/v.mp4", "Camera"}};
    /**
     * Static because Robolectric creates the provider instance, not the test; setUp puts it back
     * to false.
     */
    private static boolean empty;
    private PicGalleryActivity activity;

    /** The device's media store: images and videos in two albums. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            // Rows depend on the URI only by whether its path contains "video". With empty set,
            // every query returns a cursor with no rows.
            for (String[] row : empty ? new String[0][] : uri.getPath().contains("video") ? VIDEOS : IMAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        empty = false;
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Granted up front so storage permission checks pass during loading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        waitForLoad();
    }

    /**
     * Polls at most 100 times, 20 ms apart, running the main looper each time, and stops as soon
     * as the loading view is hidden or shows other text. It doesn't fail on timeout.
     */
    private void waitForLoad() throws InterruptedException {
        LoadingView loading = activity.findViewById(R.id.loading_view);
        for (int i = 0; i < 100 && loading.isShown() && loading.getText().toString().equals(activity.getString(R.string.loading)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View cell(int position) {
        // Takes fragment 0 as the grid. getView with no convertView builds a fresh cell, and
        // clicks on it run whatever listeners the adapter attaches.
        GridView grid = (GridView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Child 1 of a cell is the tick control; child 0, used in other tests, opens the preview.
     */
    private void tick(int position) {
        ((ViewGroup) cell(position)).getChildAt(1).performClick();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_middle)).getText().toString();
    }

    private ViewPager pager() {
        // Fragment 2 is the preview, and its root's first child is the pager. These indexes hold
        // only while fragments are listed in the order grid, albums, preview.
        return (ViewPager) ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(2).getView()).getChildAt(0);
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksFromAlbumsUpToTheLimit() throws Exception {
        // max 2 caps the selection, so the third tick must be refused with the limit toast.
        open(new Intent().putExtra("max", 2));
        assertEquals("全部图片", title());
        Button submit = activity.findViewById(R.id.gallery_submit);
        assertFalse(submit.isEnabled());
        tick(0);
        tick(3);
        assertEquals("确定(2)", submit.getText().toString());
        tick(1);
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());

        // Back from the grid shows the album list: an all-media entry, then Camera and Download,
        // so position 2 is Download.
        back();
        ListView albums = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(3, albums.getAdapter().getCount());
        albums.performItemClick(null, 2, 2);
        assertEquals("Download", title());

        // Switching albums keeps the selection, so the result still lists the photo and video
        // picked in the all-media grid, each with its item type and a matching mediaList entry.
        submit.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList("/sd/cam/1.jpg", "/sd/cam/v.mp4"), result.getStringArrayListExtra("selectPhotos"));
        List<GalleryItem> items = (List<GalleryItem>) result.getSerializableExtra("selectAll");
        assertEquals("photo", items.get(0).getType());
        assertEquals("/sd/cam/v.mp4", items.get(1).getPath());
        assertEquals("video", items.get(1).getType());
        assertEquals(2, ((List<?>) result.getSerializableExtra("mediaList")).size());
    }

    @Test
    public void previewTickTogglesThePhotoOnScreen() throws Exception {
        // Ticks the video, then opens the preview at position 1, which the title shows as 2/4.
        open(new Intent());
        tick(3);
        ((ViewGroup) cell(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/4", title());
        pager().setCurrentItem(2);
        assertEquals("3/4", title());
        // The select control toggles the page on screen, index 2, so /sd/dl/3.jpg joins the video
        // for a count of two.
        activity.findViewById(R.id.gallery_select).performClick();
        Button submit = activity.findViewById(R.id.gallery_submit);
        assertEquals("确定(2)", submit.getText().toString());

        back();
        // Previewing the selection shows only the two picked items, in the order picked: the video
        // first, then 3.jpg. Unticking page 0 therefore leaves 3.jpg alone.
        activity.findViewById(R.id.gallery_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pager().setCurrentItem(1);
        assertEquals("2/2", title());
        pager().setCurrentItem(0);
        activity.findViewById(R.id.gallery_select).performClick();
        submit.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList("/sd/dl/3.jpg"), result.getStringArrayListExtra("selectPhotos"));
        List<GalleryItem> items = (List<GalleryItem>) result.getSerializableExtra("selectAll");
        assertEquals(1, items.size());
        assertEquals("/sd/dl/3.jpg", items.get(0).getPath());
    }

    @Test
    public void preselectedPhotosKeepTheirItemsInStep() throws Exception {
        // Preselected paths are out of grid order. Ticking position 0 removes 1.jpg and position 1
        // adds 2.jpg at the end, and the items list must keep the same order as the paths.
        open(new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(Arrays.asList("/sd/dl/3.jpg", "/sd/cam/1.jpg", "/sd/cam/v.mp4"))));
        tick(0);
        tick(1);
        activity.findViewById(R.id.gallery_submit).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        List<GalleryItem> items = (List<GalleryItem>) result.getSerializableExtra("selectAll");
        assertEquals(Arrays.asList("/sd/dl/3.jpg", "/sd/cam/v.mp4", "/sd/cam/2.jpg"), result.getStringArrayListExtra("selectPhotos"));
        assertEquals(result.getStringArrayListExtra("selectPhotos"), items.stream().map(GalleryItem::getPath).collect(Collectors.toList()));
        assertEquals("video", items.get(1).getType());
    }

    @Test
    public void noMediaShowsFailureAndTapLoadsAgain() throws Exception {
        // With empty set, the first load finds no rows and shows the failure text; clearing the
        // flag before tapping lets the retry find media.
        empty = true;
        open(new Intent());
        LoadingView loading = activity.findViewById(R.id.loading_view);
        assertEquals(activity.getString(R.string.load_failed), loading.getText().toString());
        empty = false;
        loading.performClick();
        waitForLoad();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("全部图片", title());
    }

    @Test
    public void coverModeTakesOnePhotoAndRefusesVideo() throws Exception {
        // isCoverImg turns max 9 into a one-item limit, and submit refuses a video, so the
        // activity stays open until the video is unticked and a photo is picked.
        open(new Intent().putExtra("isCoverImg", true).putExtra("max", 9));
        tick(3);
        tick(0);
        assertEquals("最多只能选择1张", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.gallery_submit).performClick();
        assertEquals("封面不能选择视频", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        tick(3);
        tick(0);
        activity.findViewById(R.id.gallery_submit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("/sd/cam/1.jpg"), shadowOf(activity).getResultIntent().getStringArrayListExtra("selectPhotos"));
    }

    @Test
    public void tickTogglesTheMediaIndexIgnoringCase() throws Exception {
        // Two index entries name the same file in different case, with types 1 and 2. After
        // ticking 2.jpg and 1.jpg the result holds two entries, the first of type 1 and the second
        // for 1.jpg, so ticking 2.jpg left one entry for that file instead of two.
        ArrayList<BrokeMediaIndex> media = new ArrayList<>(Arrays.asList(new BrokeMediaIndex(1, "/sd/cam/2.jpg"),
                new BrokeMediaIndex(2, "/SD/CAM/2.JPG")));
        open(new Intent().putExtra("mediaList", media));
        tick(1);
        tick(0);
        activity.findViewById(R.id.gallery_submit).performClick();
        List<BrokeMediaIndex> result = (List<BrokeMediaIndex>) shadowOf(activity).getResultIntent().getSerializableExtra("mediaList");
        assertEquals(2, result.size());
        assertEquals(1, result.get(0).getType());
        assertEquals("/sd/cam/1.jpg", result.get(1).getPath());
    }

    @Test
    public void backStepsFromPreviewToGridToAlbumsToCancel() throws Exception {
        // Opens the preview from cell 0; each back press then steps one level. First the preview
        // is hidden and the grid shown, then the album list is shown while the activity stays
        // open, and finally the picker finishes cancelled with no result intent.
        open(new Intent());
        ((ViewGroup) cell(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        back();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(2).isHidden());
        assertFalse(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
        assertEquals("全部图片", title());
        back();
        assertFalse(activity.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
