/*
 * Exercises ContributeEditActivity, where a signed-in member writes a contribution and then sends
 * it or saves it as a draft. A contribution holds a title, text mixed with pictures and videos,
 * and an optional cropped cover. Each test signs m1 in, grants the camera and points external
 * storage two levels above AppConfig.IMAGE_FOLDER_PATH; tearDown clears the offline property and
 * closes all screens. Media enters through result intents the test answers by hand. choose() picks
 * an item in a three-item option dialog and returns the activity it started, png() writes a real
 * image where the app expects a file, and result() delivers RESULT_OK. Uploads and sends show in
 * the files and contributions arrays of CTMediaCloudRequest's data, and outcomes in toasts and
 * alerts.
 */
package com.drabetro.cloud.contribute;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.drabetro.cloud.Screens;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.entities.GalleryItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContributeEditActivityTest {
    /**
     * Text of the extra confirmation asked before uploading files off Wi-Fi; confirmDialogs
     * recognises it by exact match.
     */
    private static final String WIFI_WARNING = "当前不是WiFi网络，上传会消耗流量，确定继续吗？";
    private final Screens screens = new Screens();
    /**
     * Both arrays only grow as the app sends, so tests take their sizes first and read entries
     * from that index.
     */
    private final JSONArray contributions = CTMediaCloudRequest.getInstance().getData().getJSONArray("contributions");
    private final JSONArray files = CTMediaCloudRequest.getInstance().getData().getJSONArray("files");
    private ContributeEditActivity activity;
    private EditText title, content;

    @Before
    public void setUp() {
        Screens.signIn("{'memberid':'m1','cert_state':1}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the device's storage stays where the app's folders were first put
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.IMAGE_FOLDER_PATH).getParent().getParent());
    }

    @After
    public void tearDown() {
        // Cleared here as well so an offline test that fails midway cannot leave later tests
        // without a server.
        System.clearProperty("cms.offline");
        screens.closeAll();
    }

    private void open(Intent intent) {
        activity = screens.open(ContributeEditActivity.class, intent);
        title = activity.findViewById(R.id.edittext_title);
        content = activity.findViewById(R.id.edittext_content);
    }

    private static File png(File file) throws IOException {
        // Capture outputs point into app folders that may not exist yet, so parent directories are
        // made first.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ShadowActivity.IntentForResult choose(int viewId, int option) {
        activity.findViewById(viewId).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Every media option dialog has three items; these tests use 0 for a camera photo, 1 for
        // the gallery and 2 for video recording.
        assertEquals(3, shadowOf(options).getItems().length);
        shadowOf(options).clickOnItem(option);
        Screens.idle();
        // Idling first lets the chosen option start its activity before it is read.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void result(ShadowActivity.IntentForResult started, Intent data) {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        Screens.idle();
    }

    private static File output(ShadowActivity.IntentForResult capture) {
        Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture Uri's path starts with "/external/"; the rest is resolved against the
        // storage directory set in setUp, so "/external/a/x.jpg" becomes a/x.jpg under it.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    private void cameraPhoto() throws IOException {
        ShadowActivity.IntentForResult camera = choose(R.id.select_picture, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 101 is the camera photo request; later steps see 100 for the camera permission, 102 for
        // the gallery and 103 for the crop.
        assertEquals(101, camera.requestCode);
        // The photo must exist at the output path before the result arrives, as if the camera had
        // written it.
        png(output(camera));
        result(camera, null);
    }

    private void pickCover() throws IOException {
        ShadowActivity.IntentForResult picker = choose(R.id.cover_rl, 1);
        assertTrue(picker.intent.getBooleanExtra("isCoverImg", false));
        String photo = png(File.createTempFile("cover", ".png")).getPath();
        // Returning the cover path in selectPhotos makes the app start a crop with request code
        // 103.
        result(picker, new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(Arrays.asList(photo))));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, crop.requestCode);
        // The cropped image is written where the crop's OutputUri points, so the cover can load
        // it.
        png(new File(((Uri) crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath()));
        result(crop, null);
    }

    /** Confirms the send, and the Wi-Fi warning when files go up. */
    private void confirmDialogs() throws InterruptedException {
        // Button index 1 confirms the send dialog.
        Screens.click(Screens.latestAlert(), 1);
        // A second click is needed only when the latest alert is the Wi-Fi warning; any other
        // alert is left for the test to check.
        if (WIFI_WARNING.equals(shadowOf(Screens.latestAlert()).getMessage())) {
            Screens.click(Screens.latestAlert(), 1);
        }
        // The outcome arrives asynchronously, so wait until either a toast or an alert other than
        // a progress dialog is up.
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null || alertShown());
    }

    /** Whether an alert other than a progress dialog is up, whichever dialog came last. */
    private static boolean alertShown() {
        // All shown dialogs are scanned because a progress dialog may be the latest;
        // ProgressDialog extends AlertDialog, hence its explicit exclusion.
        return ShadowDialog.getShownDialogs().stream().anyMatch(
                dialog -> dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog));
    }

    private String firstPicture() {
        String text = content.getText().toString();
        // Pictures appear as <img=path/>, and +5 skips "<img="; for example "<img=/s/a.jpg/>\n"
        // yields /s/a.jpg.
        return text.substring(text.indexOf("<img=") + 5, text.indexOf("/>"));
    }

    @Test
    public void composeHoldsTitleAndInsertsPicturesVideosAndCover() throws Exception {
        open(new Intent());
        // Thirty-seven appends against a 36-character limit: the last one is refused and a toast
        // is shown.
        for (int i = 0; i < 37; i++) {
            title.append("题");
        }
        assertEquals(36, title.length());
        assertEquals("标题不能超过36个字", ShadowToast.getTextOfLatestToast());

        cameraPhoto();
        assertTrue(content.getText().toString().matches("<img=.*\\.jpg/>\n"));

        File video = File.createTempFile("clip", ".mp4");
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        // 录像 asks for the camera first and records once it is granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals(100, choose(R.id.select_picture, 2).requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
        String recorded = output(recorder).getPath();
        // Registers a frame for the recorded path, and the file is created too, so the app can
        // take a picture from the video.
        ShadowMediaMetadataRetriever.addFrame(recorded, 1, frame);
        new File(recorded).createNewFile();
        result(recorder, null);
        // Counting markers: split gives one more piece than markers, and a photo plus a video make
        // 2.
        assertEquals(2, content.getText().toString().split("<img=").length - 1);

        ShadowActivity.IntentForResult picker = choose(R.id.select_picture, 1);
        assertEquals(PicGalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(102, picker.requestCode);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        String photo = png(File.createTempFile("photo", ".png")).getPath();
        // Paths come back in selectPhotos and typed GalleryItems in selectAll, so the second path
        // is marked as a video and needs a frame like the recording.
        result(picker, new Intent().putStringArrayListExtra("selectPhotos", new ArrayList<>(Arrays.asList(photo, video.getPath())))
                .putExtra("selectAll", new ArrayList<>(Arrays.asList(new GalleryItem(photo, "photo"), new GalleryItem(video.getPath(), "video")))));
        // Two more markers make 4, and the video is kept as its .mp4 path.
        assertEquals(4, content.getText().toString().split("<img=").length - 1);
        assertTrue(content.getText().toString().contains(".mp4/>"));

        pickCover();
        ImageView cover = activity.findViewById(R.id.image_cover);
        assertTrue(cover.isShown());
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void sendUploadsCoverThenPicturesAndSendsForTheMember() throws Exception {
        open(new Intent());
        title.setText("春天来了");
        pickCover();
        content.append("花开了\n");
        cameraPhoto();
        // Uploads from this send are appended from this index, the cover first and then the
        // content picture.
        int firstFile = files.size();
        activity.findViewById(R.id.tv_right).performClick();
        // The first alert after tapping send asks to confirm the send.
        assertEquals("发送投稿", shadowOf(Screens.latestAlert()).getTitle());
        Screens.click(Screens.latestAlert(), 1);
        assertEquals(WIFI_WARNING, shadowOf(Screens.latestAlert()).getMessage());
        Screens.click(Screens.latestAlert(), 1);
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyContributionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The cover that goes up is the cropped file, whose url ends in CUT.jpg.
        assertTrue(files.getJSONObject(firstFile).getString("url").endsWith("CUT.jpg"));
        JSONObject sent = contributions.getJSONObject(contributions.size() - 1);
        assertEquals("春天来了", sent.getString("title"));
        assertEquals("m1", sent.getString("memberId"));
        // A send carries sendType 1; the draft saved in the back test carries 0.
        assertEquals("1", sent.getString("sendType"));
        assertEquals(files.getJSONObject(firstFile).getString("url"), sent.getJSONArray("thumb").getJSONObject(0).getString("url"));
        JSONArray items = sent.getJSONArray("content");
        // Line breaks in text become </br>, and the picture becomes the next content item holding
        // its uploaded url.
        assertEquals("花开了</br>", items.getJSONObject(0).getString("value"));
        assertEquals(files.getJSONObject(firstFile + 1).getString("url"), items.getJSONObject(1).getString("value"));
        // Any upload progress dialog shown must end at 100 with the matching message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ProgressBar progress = dialog.findViewById(R.id.horizontal_progressbar);
            if (progress != null) {
                assertEquals(100, progress.getProgress());
                assertEquals("已上传100%", ((TextView) dialog.findViewById(R.id.horizontal_progress_message)).getText().toString());
            }
        }
    }

    @Test
    public void emptyTitleOrContentAreRefused() {
        open(new Intent());
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("只有标题");
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any dialog is opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sensitiveAndRefusedAnswersToastThenTheNextSendKeepsItsFiles() throws Exception {
        int sent = contributions.size();
        open(new Intent());
        title.setText("违禁标题");
        pickCover();
        content.append("正文\n");
        cameraPhoto();
        int firstFile = files.size();
        activity.findViewById(R.id.tv_right).performClick();
        confirmDialogs();
        // The title triggers the sensitive-word answer, which is still reported through a toast.
        assertEquals("提交成功，但内容含有敏感词", ShadowToast.getTextOfLatestToast());

        // Member zz is refused: nothing is added to contributions and the screen stays open.
        Screens.signIn("{'memberid':'zz'}");
        // Reset so confirmDialogs waits for this send's toast instead of finding the previous one.
        ShadowToast.reset();
        title.setText("标题");
        activity.findViewById(R.id.tv_right).performClick();
        confirmDialogs();
        assertEquals("unknown member zz", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, contributions.size());
        assertFalse(activity.isFinishing());

        Screens.signIn("{'memberid':'m1'}");
        ShadowToast.reset();
        activity.findViewById(R.id.tv_right).performClick();
        confirmDialogs();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Only the two uploads from the first send exist, and the kept contribution uses their
        // urls, so files already uploaded are not sent again.
        assertEquals(firstFile + 2, files.size());
        JSONObject kept = contributions.getJSONObject(contributions.size() - 1);
        assertEquals(files.getJSONObject(firstFile).getString("url"), kept.getJSONArray("thumb").getJSONObject(0).getString("url"));
        assertEquals(files.getJSONObject(firstFile + 1).getString("url"), kept.getJSONArray("content").getJSONObject(1).getString("value"));
    }

    @Test
    public void unreachableServerOffersResendWithoutUploadingAgain() throws Exception {
        open(new Intent());
        title.setText("离线");
        content.setText("正文");
        // The property makes the request layer report the server unreachable, after which the app
        // offers a resend.
        System.setProperty("cms.offline", "true");
        activity.findViewById(R.id.tv_right).performClick();
        confirmDialogs();
        assertEquals("CMS server unreachable", ShadowToast.getTextOfLatestToast());
        assertEquals("发送失败，重新发送？", shadowOf(Screens.latestAlert()).getTitle());
        System.clearProperty("cms.offline");
        ShadowToast.reset();
        // Confirming the resend once the property is cleared sends the same title.
        Screens.click(Screens.latestAlert(), 1);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("离线", contributions.getJSONObject(contributions.size() - 1).getString("title"));
    }

    @Test
    public void failedUploadOffersToContinueFromThatFile() throws Exception {
        open(new Intent());
        title.setText("续传");
        cameraPhoto();
        File picture = new File(firstPicture());
        // Replacing the picture with a directory makes the first attachment's upload fail.
        assertTrue(picture.delete());
        assertTrue(picture.mkdir());
        activity.findViewById(R.id.tv_right).performClick();
        confirmDialogs();
        assertEquals("第1个附件上传失败", shadowOf(Screens.latestAlert()).getMessage());
        assertTrue(picture.delete());
        // Restored as a real image before continuing from that attachment.
        png(picture);
        ShadowToast.reset();
        Screens.click(Screens.latestAlert(), 1);
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOffersSaveAsDraftOrDiscard() throws Exception {
        open(new Intent());
        // With an empty editor, back closes the screen at once with no dialog.
        Screens.back(activity);
        assertTrue(activity.isFinishing());

        open(new Intent());
        title.setText("草稿");
        content.setText("存着");
        Screens.back(activity);
        // With text entered, back shows a dialog whose save item stores a draft with sendType 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_save).performClick();
        Screens.idle();
        JSONObject draft = contributions.getJSONObject(contributions.size() - 1);
        assertEquals("草稿", draft.getString("title"));
        assertEquals("0", draft.getString("sendType"));

        open(new Intent());
        title.setText("不要了");
        Screens.back(activity);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.item_not_saved).performClick();
        assertTrue(activity.isFinishing());
    }

    private static Intent draft(String coverUrl, String pictureUrl) {
        // A saved contribution with id 9, one cover url and content made of a paragraph and a
        // picture.
        String json = "{'contribution_id':'9','title':'旧稿','thumb':['" + coverUrl + "'],'content':[{'type':'p','value':'第一段'},"
                + "{'type':'img','value':'" + pictureUrl + "'}]}";
        return new Intent().putExtra("contributionID", 9)
                .putExtra("entity", JSON.parseObject(json, ContributeDetailEntity.ContributeContent.class, Feature.SupportNonPublicField));
    }

    @Test
    public void draftIsDownloadedBackIntoTheEditor() throws Exception {
        // A local file URI lets both the cover and the picture download succeed.
        String cover = png(File.createTempFile("server", ".png")).toURI().toString();
        open(draft(cover, cover));
        // The draft downloads asynchronously, so wait until the content is filled.
        Screens.waitFor(() -> content.length() > 0);
        assertEquals("旧稿", title.getText().toString());
        // The paragraph comes first and then the picture marker, each followed by a newline.
        assertTrue(content.getText().toString().matches("第一段\n<img=.*/>\n"));
        assertTrue(activity.findViewById(R.id.image_cover).isShown());

        activity.findViewById(R.id.tv_right).performClick();
        confirmDialogs();
        // Sending a reopened draft carries its contribution_id of 9.
        assertEquals("9", contributions.getJSONObject(contributions.size() - 1).getString("contribution_id"));
    }

    @Test
    public void failedDraftDownloadClosesTheScreen() throws Exception {
        // Paths that don't exist make the download fail, and confirming the alert closes the
        // screen.
        open(draft("file:/nowhere/cover.png", "file:/nowhere/1.png"));
        Screens.waitFor(ContributeEditActivityTest::alertShown);
        assertEquals("图片下载失败", shadowOf(Screens.latestAlert()).getMessage());
        Screens.click(Screens.latestAlert(), 1);
        assertTrue(activity.isFinishing());
    }
}
