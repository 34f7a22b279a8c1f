/*
 * Robolectric tests for the photo preview opened with isFromNewsBrokeEdit set. open() passes the
 * paths, one type-2 media index per path and a start index at the last photo. The tests page,
 * delete and save through the title bar and the page area's controls, then read the result intent
 * or the saved file.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicPreviewActivityTest {

    private static PicPreviewActivity open(String... photos) {
        ArrayList<BrokeMediaIndex> media = new ArrayList<>();
        for (String photo : photos) {
            media.add(new BrokeMediaIndex(2, photo));
        }
        // Starting at the last photo is why a fresh four-photo preview titles itself 4/4.
        Intent intent = new Intent().putExtra("isFromNewsBrokeEdit", true).putExtra("index", photos.length - 1)
                .putStringArrayListExtra("photoList", new ArrayList<>(Arrays.asList(photos))).putExtra("mediaList", media);
        return Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void pagesCountAndDeleteReturnsTheRest() {
        PicPreviewActivity activity = open("/a.jpg", "/b.jpg", "/c.jpg", "/d.jpg");
        TextView title = activity.findViewById(R.id.title_middle);
        assertEquals("4/4", title.getText().toString());
        ViewPager pager = (ViewPager) pageArea(activity).getChildAt(0);
        pager.setCurrentItem(1);
        assertEquals("2/4", title.getText().toString());

        // The right title button deletes the shown photo, /b.jpg at index 1; the pager lands on
        // index 0 and the title counts three.
        activity.findViewById(R.id.title_right).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/3", title.getText().toString());
        // Leaving through the left control returns OK with the remaining paths and media entries
        // in their original order.
        activity.findViewById(R.id.title_left).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/a.jpg", "/c.jpg", "/d.jpg"), shadow.getResultIntent().getStringArrayListExtra("selectPhotos"));
        ArrayList<BrokeMediaIndex> media = (ArrayList<BrokeMediaIndex>) shadow.getResultIntent().getSerializableExtra("mediaList");
        assertEquals(3, media.size());
        assertEquals("/c.jpg", media.get(1).getPath());
    }

    @Test
    public void deletingTheLastPhotoCloses() {
        PicPreviewActivity activity = open("/a.jpg");
        // Deleting the only photo finishes the preview at once with an empty path list.
        activity.findViewById(R.id.title_right).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getStringArrayListExtra("selectPhotos").isEmpty());
    }

    @Test
    public void downloadSavesTheShownPhotoToTheImageFolder() throws Exception {
        File photo = File.createTempFile("shown", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        PicPreviewActivity activity = open(photo.getPath());
        // Child 1 of the page area is the save control, and the copy is expected under
        // IMAGE_FOLDER_PATH with the source file name. The loop waits up to a second for the toast
        // that marks the save; a missing copy shows up as length 0.
        pageArea(activity).getChildAt(1).performClick();
        File saved = new File(AppConfig.IMAGE_FOLDER_PATH, photo.getName());
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, saved.length());
    }

    private static ViewGroup pageArea(Activity activity) {
        // Child 0 of picpreview_layout holds the pager at index 0 and the save control at index 1.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.picpreview_layout)).getChildAt(0);
    }
}
