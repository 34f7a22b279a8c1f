/*
 * Runs a screen where the user writes a contribution: a title of at most 36 characters, a body
 * that mixes text with inline image and video markers, and an optional 16:9 cover. Camera,
 * gallery, recording and crop results come back through request codes 101 to 104 in
 * onActivityResult. Each body image or video goes into the text as an "<img=path/>" marker drawn
 * with an ImageSpan. On submit, the body is split into text, image and video items, and files not
 * yet uploaded are queued and uploaded one at a time. Their local paths are then swapped for
 * server URLs or video ids, and the result is sent as a draft ("0") or a send ("1"). Opening the
 * screen with an existing entity first downloads its cover and images, and the handler's message
 * 200 then fills the editor.
 */
package com.drabetro.cloud.contribute;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.base.app.common.ContributionHelper;
import cloud.base.app.common.StatusBarHelper;
import app.core.common.utils.ScreenUtils;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeContentItem;
import com.drabetro.cloud.entities.ContributeCoverDataEntity;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.entities.ContributionCommon;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.GalleryItem;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.wondertek.cj_yun.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContributeEditActivity extends BaseActivity implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Folder for a reopened draft's downloads: the cover goes to COVER.jpg and each body image to
     * IMG_<content index>.jpg.
     */
    private static final String downloadDir = AppConfig.IMAGE_FOLDER_PATH + "DOWNLOAD/";
    private LinearLayout editLayout;
    private RelativeLayout selectPictureLayout;
    private TextView selectPictureView;
    private EditText titleEdit, contentEdit;
    private RelativeLayout headerLayout;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    /**
     * Set by onClick before the source dialog opens; it decides whether a picked or captured image
     * is cropped as the cover or inserted into the body.
     */
    private boolean isCoverPick;
    /**
     * Set just before the camera opens, and read back when result 101 arrives, to rebuild the path
     * under IMAGE_FOLDER_PATH.
     */
    private String cameraFileName = "";
    /**
     * Set just before video recording starts, and read back when result 104 arrives, to rebuild
     * the path under VIDEO_FOLDER_PATH.
     */
    private String videoFileName = "";

    private Dialog selectDialog;
    /**
     * Upload queue whose head is the file being uploaded; the head is removed only on success, so
     * a retry after a failure uploads the same file again.
     */
    private List<UploadFileEntity> pendingUploads;
    private Dialog uploadDialog;
    private ProgressBar uploadProgressBar;
    private TextView progressMessage;
    /**
     * Queue size at the moment uploading starts; the progress formula uses it to split 100% evenly
     * among the files.
     */
    private int uploadTotal;
    /**
     * Created once in initData and kept for the life of the activity; each entry has its local
     * path set, so later submits skip files already uploaded and can find them by path.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Local cover file: the crop output, or for a reopened draft first the server thumb and then
     * the downloaded copy; null after a crop is cancelled.
     */
    private String coverPath;
    /**
     * Rebuilt by each submit; buildAndSendContribution later swaps the image and video values in
     * place for server values.
     */
    private ArrayList<ContributeContentItem> contentItems;
    private Dialog loadingDialog;
    /**
     * Starts at -1, but Bundle.getInt returns 0 when the key is absent, so any intent with extras
     * overwrites it.
     */
    private int contributionId = -1;
    /**
     * "1" for send and "0" for save as draft; it picks the path in submitContribution and the
     * wording in showResendDialog.
     */
    private String sendType;
    private ContributeDetailEntity.ContributeContent contributeContent;
    /**
     * Runs parallel to sourceImagePaths: the file at source index i is downloaded to local index
     * i, and the cover comes first when there is one.
     */
    private ArrayList<String> localImagePaths;
    private ArrayList<String> sourceImagePaths;
    /**
     * Draft content items whose image values loadDraftContent rewrites to local download paths
     * before fillEditorContent reads them.
     */
    private ArrayList<ContributeContentItem> originalContent;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence textBeforeChange;
    /**
     * Crop destination for the cover; set with coverPath each time a crop starts and cleared when
     * the crop is cancelled.
     */
    private Uri cutImageUri;

    /**
     * fromCamera and isVideoPick keep the last choice so permissionCallback can resume it once the
     * camera permission is granted.
     */
    private boolean fromCamera;
    private boolean isVideoPick;
    /**
     * Created on the activity's thread, so both messages are handled on the UI thread. Message 100
     * is the code passed to startTransformImageTask with this handler and starts the upload;
     * message 200 carries a Boolean in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    beginUploadProgress();
                    break;
                case 200:
                    // obj must be a non-null Boolean; unboxing a null obj throws a
                    // NullPointerException.
                    if ((boolean) msg.obj) {
                        fillEditorContent();
                    } else {
                        showDownloadFailDialog();
                    }
            }
        }
    };
    /**
     * Registered in initView. An empty list of denied permissions means all were granted, so the
     * stored video or image action is started.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                if (isVideoPick) {
                    startVideoCapture(fromCamera, true);
                } else {
                    openImageSource(fromCamera);
                }
            } else {
                // Only the first denied permission is checked. When the system would not show a
                // rationale for it, a dialog about the camera permission appears whose positive
                // button only dismisses it; otherwise nothing happens.
                String perm = permissions.get(0);
                boolean show = ActivityCompat.shouldShowRequestPermissionRationale(ContributeEditActivity.this, perm);
                if (!show) {
                    ActivityUtils.showPermDialog(ContributeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {

                        }
                    });
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute_edit;
    }

    @Override
    protected void afterViewInit() {
        titleEdit.addTextChangedListener(this);
        selectPictureView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        rightView.setText(getString(R.string.commit));
        rightView.setOnClickListener(this);
        backView.setText(getString(R.string.cancel_contribution));
        BgTool.setTextColorAndIcon(this, selectPictureView, R.string.text_icon_contribution_pic_select, com.zt.player.R.color.color_999999, true);

        // Sizes the cover box to the screen width minus 15dp on each side, with a 16:9 height to
        // match the crop ratio; for example, 1080px with 45px padding gives 990 by 556, since 8910
        // / 16 truncates to 556.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        layoutParams.width = ScreenUtils.getScreenWidth(this) - padding * 2;
        layoutParams.height = (layoutParams.width * 9) / 16;
        coverLayout.setLayoutParams(layoutParams);
        // The loading dialog opened here for a draft is closed by fillEditorContent once the
        // downloads are done.
        if (contributeContent != null) {
            titleView.setText(getString(R.string.contribution_detail));
            loadingDialog.show();
            loadDraftContent();
        } else {
            titleView.setText(getString(R.string.contribution_label));
        }
        // Runs after the theme color set above, so template 5 replaces that header color with
        // white and dark text.
        if (TemplateManager.getTemplates(this) == 5) {
            StatusBarHelper.setStatusBarColor(this, Color.WHITE, true);
            headerLayout.setBackgroundColor(Color.WHITE);
            backView.setTextColor(getResources().getColor(R.color.color_333333));
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
            rightView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The entity and the two download lists exist only when the intent has extras;
            // loadDraftContent uses the lists only when the entity is non-null.
            contributeContent = (ContributeDetailEntity.ContributeContent) bundle.getSerializable("entity");
            contributionId = bundle.getInt("contributionID");
            sourceImagePaths = new ArrayList<>();
            localImagePaths = new ArrayList<>();
        }
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Made once here and not per submit, so uploads survive a failed or cancelled send.
        uploadedFiles = new ArrayList<>();
    }

    @Override
    protected void initView() {
        editLayout = findView(R.id.contribute_edit_layout);
        // Every layout pass calls onGlobalLayout, which shows or hides the picture bar.
        editLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        selectPictureLayout = findView(R.id.select_picture_layout);
        headerLayout = findView(R.id.contribute_header);
        backView = findView(R.id.tv_back);
        titleView = findView(R.id.tv_title);
        rightView = findView(R.id.tv_right);
        selectPictureView = findView(R.id.select_picture);
        coverLayout = findView(R.id.cover_rl);
        titleEdit = findView(R.id.edittext_title);
        contentEdit = findView(R.id.edittext_content);
        coverImage = findView(R.id.image_cover);
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera photo: as the cover it goes to a 16:9 crop written to a new timestamped
                // CUT.jpg, which then comes back as result 103; otherwise it goes straight into
                // the body.
                case 101:
                    if (isCoverPick) {
                        coverPath = AppConfig.IMAGE_FOLDER_PATH + System.currentTimeMillis() + "CUT.jpg";
                        cutImageUri = Uri.fromFile(new File(coverPath));
                        MediaUtils.startUCrop(this, 103, Uri.fromFile(new File(AppConfig.IMAGE_FOLDER_PATH + cameraFileName)), cutImageUri, 16 , 9, false);
                    } else {
                        insertImageSpan(AppConfig.IMAGE_FOLDER_PATH + cameraFileName);
                    }
                    break;
                case 102:
                    // selectPhotos holds paths and selectAll holds the matching gallery items at
                    // the same index; an item's type decides whether a video frame or an image
                    // span is inserted.
                    List<String> selectPhotos = data.getStringArrayListExtra("selectPhotos");
                    ArrayList<GalleryItem> selectedMedia = (ArrayList<GalleryItem>) data.getSerializableExtra("selectAll");
                    if (selectPhotos != null && selectPhotos.size() > 0) {
                        for (int index = 0; index < selectPhotos.size(); index++) {
                            String imageItem = selectPhotos.get(index);
                            // In cover mode each returned path starts its own crop, and every crop
                            // overwrites coverPath and cutImageUri.
                            if (isCoverPick) {
                                coverPath = AppConfig.IMAGE_FOLDER_PATH + System.currentTimeMillis() + "CUT.jpg";
                                cutImageUri = Uri.fromFile(new File(coverPath));
                                MediaUtils.startUCrop(this, 103, Uri.fromFile(new File(imageItem)), cutImageUri, 16 , 9, false);
                            } else {
                                // Entries that are null, or whose type is neither "video" nor
                                // "photo", insert nothing.
                                if (selectedMedia != null && selectedMedia.size() > 0 && selectedMedia.get(index) != null) {
                                    if (selectedMedia.get(index).getType().equals("video")) {
                                        Bitmap thumbnail = extractVideoFrame(imageItem);
                                        if (thumbnail != null) {
                                            insertVideoFrame(imageItem, thumbnail);
                                        }
                                    } else if (selectedMedia.get(index).getType().equals("photo")) {
                                        insertImageSpan(imageItem);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Crop finished: the cropped file at cutImageUri is shown as the cover.
                case 103:
                    showCutCover();
                    break;
                // Recorded video: a frame is taken from the file named just before recording; if
                // no frame can be read, nothing is inserted.
                case 104:
                    Bitmap videoCover = extractVideoFrame(AppConfig.VIDEO_FOLDER_PATH + videoFileName);
                    if (videoCover != null) {
                        insertVideoFrame(AppConfig.VIDEO_FOLDER_PATH + videoFileName, videoCover);
                    }
                    break;
            }
        }  else if (requestCode == 103) {
            // A cancelled or failed crop drops the cover entirely, so the submit and exit checks
            // see no cover. Other codes that do not return RESULT_OK are ignored.
            cutImageUri = null;
            coverPath = null;
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_picture:
                isCoverPick = false;
                showMediaSourceOptions();
                break;
            case R.id.cover_rl:
                isCoverPick = true;
                showMediaSourceOptions();
                break;
            case R.id.tv_back:
                showExitDialog();
                break;
            case R.id.tv_right:
                // The header button sends ("1"); item_save in the exit dialog below saves a draft
                // ("0"); item_not_saved closes the screen without sending.
                sendType = "1";
                submitContribution();
                break;
            case R.id.item_save:
                selectDialog.dismiss();
                sendType = "0";
                submitContribution();
                break;
            case R.id.item_cancel:
                selectDialog.dismiss();
                break;
            case R.id.item_not_saved:
                selectDialog.dismiss();
                finishActi(this, 1);
                break;
        }
    }

    /**
     * Returns true for every key, so no key reaches the default handling; back opens the exit
     * prompt instead of closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        editLayout.getWindowVisibleDisplayFrame(rect);
        // The obscured height is the root height minus the bottom of the visible frame. For
        // example, with a root of 2000 and a visible bottom of 1200 the result is 800, which is
        // above 200, so the bar is shown; the second call above overwrites the rect filled by the
        // first.
        int rootInvisibleHeight = editLayout.getRootView().getHeight() - rect.bottom;
        if (rootInvisibleHeight > 200) {
            selectPictureLayout.setVisibility(View.VISIBLE);
        } else {
            selectPictureLayout.setVisibility(View.GONE);
        }
    }

    private void showMediaSourceOptions() {
        DialogUtils.getInstance(this).showAlertDialogOption(this.getString(R.string.open_camera), this.getString(R.string.open_gallery),
                this.getString(R.string.open_video), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int which) {
                        switch (which) {
                            case 0:
                                requestImageSource(true);
                                break;
                            case 1:
                                requestImageSource(false);
                                break;
                            // Options 0 and 1 pick the image source. Option 2 records a video with
                            // the camera.
                            case 2:
                                handleVideoPick(true, true);
                                break;
                        }
                    }
                });
    }

    /**
     * Stores the choice first so permissionCallback can resume it if the permission check does not
     * pass right away.
     */
    private void requestImageSource(boolean fromCamera) {
        this.fromCamera = fromCamera;
        this.isVideoPick = false;
        if (checkPerms(new String[]{CAMERA_PERM})) {
            openImageSource(fromCamera);
        }
    }

    /**
     * The timestamped name is kept in cameraFileName so result 101 can find the file; the gallery
     * gets a limit of 10 and the cover flag.
     */
    private void openImageSource(boolean fromCamera) {
        if (fromCamera) {
            cameraFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 101, cameraFileName);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", 10);
            intent.putExtra("isCoverImg", isCoverPick);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    private void handleVideoPick(boolean fromCamera, boolean isVideo) {
        this.fromCamera = fromCamera;
        this.isVideoPick = isVideo;
        if (checkPerms(new String[]{CAMERA_PERM})) {
            startVideoCapture(fromCamera, isVideo);
        }
    }

    /**
     * Only the camera-and-video combination records a video (code 104); any other combination
     * opens the same gallery as openImageSource.
     */
    private void startVideoCapture(boolean fromCamera, boolean isVideo) {
        if (fromCamera && isVideo) {
            videoFileName = System.currentTimeMillis() + ".mp4";
            MediaUtils.startCamera(this, 104, videoFileName, isVideo);
        } else {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", 10);
            intent.putExtra("isCoverImg", isCoverPick);
            startActivityForResult(intent, 102);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    private void showCutCover() {
        // With no crop URI the stream is null, so the cover view is cleared but still made
        // visible.
        try (InputStream in = cutImageUri != null ? getContentResolver().openInputStream(cutImageUri) : null) {
            Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            coverImage.setImageBitmap(bitmap);
            coverImage.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the source cannot be set or no frame is read; the retriever is released in
     * every case, and errors from release are only logged.
     */
    public Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            // 根据文件路径获取缩略图
            media.setDataSource(videoPath);
            // 获得一帧代表图片
            frame = media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        return frame;
    }

    /**
     * Only newWidth is used: both axes are scaled by newWidth / width, which keeps the aspect
     * ratio. For example, 1280x720 with newWidth 960 gives a scale of 0.75 and a result of
     * 960x540, and the newHeight argument is ignored.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth / width;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }

    private void insertImageSpan(String filePath) {
        try {
            // The insert position is the cursor, so media lands wherever the user is typing.
            int selectIndex = contentEdit.getSelectionStart();
            // The marker holds the path returned here, and submitContribution later reads that
            // path back out of the text as the file to upload.
            String path = MediaUtils.saveTransformImage(filePath);
            String strSpan = "<img=" + path + "/>";
            SpannableString ss = new SpannableString(strSpan);
            final Bitmap bitmap = loadScaledBitmap(path, 480, 800);
            ss.setSpan(new ImageSpan(this, bitmap), 0, strSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Editable editable = contentEdit.getEditableText();
            // Puts the marker on its own line: a newline is added first unless the cursor is at
            // the start or just after a newline. For example, with cursor 5 after "Hello", the
            // newline goes at 5 and the marker at 6.
            if (selectIndex > 0) {
                char charBefore = editable.charAt(selectIndex - 1);
                if (charBefore != '\n') {
                    editable.insert(selectIndex, "\n");
                    selectIndex += 1;
                }
            }
            editable.insert(selectIndex, ss);
            // Reads the cursor again, since inserting at the cursor moved it past the marker, and
            // the trailing newline then goes after the marker.
            selectIndex = contentEdit.getSelectionStart();
            editable.insert(selectIndex, "\n");
        } catch (IOException e) {
            showToast(R.string.attach_add_fail);
        }
    }

    private void insertVideoFrame(String filePath, Bitmap bitmap) {
        try {
            // Scales the frame to the editor's width, then draws the play icon over its center, so
            // the span shows the frame with the icon on top.
            bitmap = scaleBitmap(bitmap, contentEdit.getWidth(), 0);
            BitmapDrawable playIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.tvb_play);
            // Unlike insertImageSpan, no newline is added before the marker; submitContribution
            // treats a marker as video only if its path ends with ".mp4".
            bitmap = overlayBitmap(bitmap, playIcon.getBitmap());
            int selectIndex = contentEdit.getSelectionStart();
            String path = MediaUtils.saveTransformImage(filePath);
            String strSpan = "<img=" + path + "/>";
            SpannableString ss = new SpannableString(strSpan);
            ss.setSpan(new ImageSpan(this, bitmap), 0, strSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Editable editable = contentEdit.getEditableText();
            editable.insert(selectIndex, ss);
            selectIndex = contentEdit.getSelectionStart();
            editable.insert(selectIndex, "\n");
        } catch (IOException e) {
            showToast(R.string.attach_add_fail);
        }
    }

    private Bitmap overlayBitmap(Bitmap bmpBase, Bitmap bmpOverlay) {
        Bitmap newBitmap = Bitmap.createBitmap(bmpBase.getWidth(), bmpBase.getHeight(), bmpBase.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bmpBase, new Matrix(), null);
        // Centers the overlay. For example, a 960x540 base with a 120x120 icon gives left 420 and
        // top 210; an overlay larger than the base gets negative offsets and is clipped.
        int left = (bmpBase.getWidth() - bmpOverlay.getWidth()) / 2;
        int top = (bmpBase.getHeight() - bmpOverlay.getHeight()) / 2;
        canvas.drawBitmap(bmpOverlay, left, top, null);
        return newBitmap;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, so the sample size can be chosen
     * before any pixels are loaded.
     */
    public Bitmap loadScaledBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2;
        // The width and height arguments only guide sampling; the final size is the screen width
        // minus 15dp on each side, with the height kept in proportion. For example, 1080 - 90 =
        // 990, and a 1000x750 decode becomes 990x742.
        width = metrics.widthPixels - padding;
        int srcWidth = tmpBitmap.getWidth();
        height = tmpBitmap.getHeight() * width / srcWidth;
        return Bitmap.createScaledBitmap(tmpBitmap, width, height, false);
    }

    public int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;
        int heightSize = 1;
        int widthSize = 1;
        // Stays at 1 when the image already fits in both directions; otherwise each ratio is
        // rounded.
        if (originHeight > height || originWidth > width) {
            heightSize = Math.round((float) originHeight / (float) height);
            widthSize = Math.round((float) originWidth / (float) width);
        }
        // Takes the smaller ratio. For example, 4000x3000 against 480x800 gives height 3000/800 =
        // 3.75, rounded to 4, and width 4000/480 = 8.33, rounded to 8, so 4 is used.
        return heightSize < widthSize ? heightSize : widthSize;
    }

    private void submitContribution() {
        // Checks run in order: an empty title, then a title over 36 characters, then an empty
        // body; each one stops with a toast.
        if (StringUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.show(this, getString(R.string.title_null_hint));
        } else {
            if (titleEdit.getText().toString().length() > 36) {
                ToastUtils.show(this, getString(R.string.word_count_hint));
            } else {
                if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtils.show(this, getString(R.string.content_null_hint));
                } else {
                    pendingUploads = new ArrayList<>();
                    contentItems = new ArrayList<>();
                    int index = 0, fileIndex;
                    // The cover is queued at upload index 0 unless uploadedFiles already has it;
                    // fileIndex then shifts each body index by 1 so the failure message counts the
                    // cover too.
                    boolean isExist = ContributionHelper.isUploaded(uploadedFiles, coverPath, true);
                    if (!isExist) {
                        pendingUploads.add(new UploadFileEntity(coverPath, "image", index));
                        fileIndex = 1;
                    } else {
                        fileIndex = 0;
                    }
                    // Drops the newline after each marker, turns the other newlines into "</br>",
                    // and splits at "/>". For example, "Hi\n<img=/a.jpg/>\nBye" becomes the pieces
                    // "Hi</br><img=/a.jpg" and "Bye", which give items p "Hi</br>", img "/a.jpg"
                    // and p "Bye".
                    String content = contentEdit.getText().toString().replace("/>\n", "/>").replace("\n", "</br>");
                    String[] contents = content.split("/>");
                    if (contents.length > 0) {
                        for (index = 0; index < contents.length; index++) {
                            // Each piece is text optionally followed by one marker path; the text
                            // part is always added, even when it is empty.
                            String[] parts = contents[index].split("<img=");
                            contentItems.add(new ContributeContentItem("p", parts[0]));
                            if (parts.length > 1) {
                                if (!ContributionHelper.containsPath(uploadedFiles, parts[1])) {
                                    // Only the ".mp4" ending tells a video from an image; the
                                    // upload index is the piece index plus fileIndex, so with a
                                    // cover queued the first piece's file gets index 1.
                                    if (parts[1].endsWith(".mp4")) {
                                        pendingUploads.add(new UploadFileEntity(parts[1], "video", index + fileIndex));
                                        contentItems.add(new ContributeContentItem("video", parts[1]));
                                    } else {
                                        pendingUploads.add(new UploadFileEntity(parts[1], "image", index + fileIndex));
                                        contentItems.add(new ContributeContentItem("img", parts[1]));
                                    }
                                } else {
                                    // Uploaded by an earlier send: sent again, not uploaded again.
                                    contentItems.add(new ContributeContentItem(parts[1].endsWith(".mp4") ? "video" : "img", parts[1]));
                                }
                            }
                        }
                    } else {
                        // split gives an empty array only when the content is made of "/>"
                        // separators and nothing else; the whole string then becomes one text
                        // item.
                        contentItems.add(new ContributeContentItem("p", content));
                    }
                    // A draft goes straight to the Wi-Fi check and upload; a send asks for
                    // confirmation first.
                    if ("0".equals(sendType)) {
                        checkWifiAndUpload();
                    } else {
                        confirmSend();
                    }
                }
            }
        }
    }

    private void startUpload() {
        loadingDialog.show();
        // The transform task gets the queue and code 100 with the handler; message 100 then
        // reaches beginUploadProgress, which closes the loading dialog and starts uploading.
        MediaUtils.startTransformImageTask(pendingUploads, 100, handler);
    }

    private void showUploadProgress() {
        // The dialog is built once and reused; the bar is the screen width minus 50dp with a range
        // of 0 to 100.
        if (uploadDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = dialogView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            uploadProgressBar.setLayoutParams(params);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            progressMessage = dialogView.findViewById(R.id.horizontal_progress_message);

            uploadDialog = new Dialog(this, R.style.custom_dialog);

            // The dialog cannot be cancelled, so it stays up until an upload success or failure
            // dismisses it.
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(dialogView);
        }

        uploadDialog.show();
    }

    private void buildAndSendContribution() {
        loadingDialog.show();
        try {
            String coverJson = "";
            // Without a cover, coverJson stays an empty string; with one, it becomes a one-entry
            // JSON list of the uploaded file's id and URL.
            if (!StringUtils.isEmpty(coverPath)) {
                // Uploaded files are found by their local path, so those uploaded by an earlier
                // send are found too. coverPath stays the local file.
                FileEntity cover = ContributionHelper.findByPath(uploadedFiles, coverPath);
                ContributeCoverDataEntity coverDataEntity = new ContributeCoverDataEntity(cover.getId(), cover.getUrl());
                List<ContributeCoverDataEntity> data = new ArrayList<>();
                data.add(coverDataEntity);
                coverJson = FastJsonTools.createJsonString(data);
            }

            // 上传文件按本地路径对应图片和视频条目
            for (int index = 0; index < contentItems.size(); index++) {
                ContributeContentItem mediaItem;
                // Image items get the uploaded URL and video items the uploaded vid; text items
                // keep their value.
                if ("img".equals(contentItems.get(index).getType())) {
                    mediaItem = contentItems.get(index);
                    mediaItem.setValue(ContributionHelper.findByPath(uploadedFiles, mediaItem.getValue()).getUrl());
                    contentItems.set(index, mediaItem);
                } else if ("video".equals(contentItems.get(index).getType())) {
                    mediaItem = contentItems.get(index);
                    mediaItem.setValue(ContributionHelper.findByPath(uploadedFiles, mediaItem.getValue()).getVid());
                    contentItems.set(index, mediaItem);
                }
            }
            String contentJson = FastJsonTools.createJsonString(contentItems);
            sendContribution(coverJson, contentJson);
        } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog.dismiss();
            showToast(R.string.submit_fail);
        }
    }

    /**
     * Passes on the id taken from the intent, not the draft entity's contribution id.
     */
    private void returnToContributions() {
        finish();
        Intent intent = new Intent(this, MyContributionActivity.class);
        intent.putExtra("contributionID", contributionId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Keeps the text for the length check in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        textBeforeChange = sequence;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = titleEdit.getSelectionStart();
        selectionEnd = titleEdit.getSelectionEnd();
        // Enforces the same 36-character limit as submit by removing the character before the
        // cursor. For example, 37 characters with the cursor at 37 delete the range 36 to 37,
        // which leaves 36, and the cursor is put back.
        if (textBeforeChange.length() > 36) {
            showToast(R.string.word_count_hint);
            editable.delete(selectionStart - 1, selectionEnd);
            int editorIndex = selectionStart;
            titleEdit.setText(editable);
            titleEdit.setSelection(editorIndex);
        }
    }

    /**
     * Always uploads the head of the queue, then calls itself for the next file, so uploads run
     * one at a time in queue order.
     */
    private void uploadNextFile() {
        CTMediaCloudRequest.getInstance().uploadFile(pendingUploads.get(0).getType(), pendingUploads.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {
            @Override
            public void onSuccess(final FileEntity baseEntity) {
                // Records the local path and type on the returned entity, so later lookups and
                // skip checks can find it by the path the body markers use.
                baseEntity.setPath(pendingUploads.get(0).getPath());
                baseEntity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(baseEntity);
                pendingUploads.remove(0);
                // After the last file, the progress dialog closes, the backup files are deleted
                // and the contribution is built and sent.
                if (pendingUploads.isEmpty()) {
                    uploadDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    buildAndSendContribution();
                } else {
                    uploadNextFile();
                }
            }

            // A failure leaves the file at the head of the queue, so the failure dialog can name
            // it and retry it.
            @Override
            public void onFailure(Throwable t) {
                uploadDialog.dismiss();
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long progress, long total) {
                // The current file's share of its slice plus the finished files' share. For
                // example, with 4 files, 3 pending, 50 of 200 bytes gives 5000/800 = 6 by long
                // division, plus 1*100/4 = 25, so 31%.
                float percent = progress * 100L / (total * uploadTotal) + (uploadTotal - pendingUploads.size()) * 100 / uploadTotal;
                uploadProgressBar.setProgress((int) percent);
                progressMessage.setText(getString(R.string.aleady_upload) + (int) percent + "%");
            }
        });
    }

    private void showUploadFailDialog() {
        // Turns the 0-based upload index into a 1-based number; with a cover queued at 0, the
        // first body file shows as 2.
        int failIndex = pendingUploads.get(0).getIndex() + 1;
        String msg = String.format(getString(R.string.image_attach_upload_fail), failIndex);
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, msg, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Continuing reopens the progress dialog and retries the same head; declining only
                // closes the dialog, and a later submit rebuilds the queue without files already
                // uploaded.
                showUploadProgress();
                uploadNextFile();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void beginUploadProgress() {
        loadingDialog.dismiss();
        showUploadProgress();
        // The dialog is reused, so the bar and text are reset to 0 before each run.
        uploadProgressBar.setProgress(0);
        progressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    private void fillEditorContent() {
        int index, size = localImagePaths.size();
        if (size > 0) {
            File file = new File(localImagePaths.get(0));
            // Index 0 is the cover's download only when loadDraftContent set a cover; coverPath
            // switches to the local copy only if that file exists.
            if (!StringUtils.isEmpty(coverPath) && file.exists()) {
                coverPath = localImagePaths.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                coverImage.setImageBitmap(bitmap);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
        // Image items are inserted as spans from their local download paths; every other item,
        // video included, is appended as its value followed by a newline.
        for (index = 0; originalContent != null && index < originalContent.size(); index++) {
            ContributeContentItem contentItem = originalContent.get(index);
            if ("img".equals(originalContent.get(index).getType())) {
                insertImageSpan(contentItem.getValue());
            } else {
                Editable editable = contentEdit.getEditableText();
                editable.append(contentItem.getValue());
                editable.append("\n");
            }
        }
        loadingDialog.dismiss();
    }

    private void loadDraftContent() {
        if (contributeContent != null) {
            titleEdit.setText(contributeContent.getTitle());
            int index;
            // Only the first thumb is used as the cover, and its source and local path go first in
            // both download lists.
            if (contributeContent.getThumb() != null && contributeContent.getThumb().size() > 0) {
                coverPath = contributeContent.getThumb().get(0);
            }
            if (!StringUtils.isEmpty(coverPath)) {
                sourceImagePaths.add(coverPath);
                localImagePaths.add(downloadDir + "COVER.jpg");
            }
            originalContent = contributeContent.getContent();
            if (originalContent != null && originalContent.size() > 0) {
                for (index = 0; index < originalContent.size(); index++) {
                    if ("img".equals(originalContent.get(index).getType())) {
                        ContributeContentItem contentItem = originalContent.get(index);
                        sourceImagePaths.add(contentItem.getValue());
                        // The local name uses the item's position in the content. For example,
                        // item 2 becomes IMG_2.jpg, and its value is rewritten so
                        // fillEditorContent inserts the downloaded file.
                        String localPath = downloadDir + "IMG_" + index + ".jpg";
                        localImagePaths.add(localPath);
                        contentItem.setValue(localPath);
                        originalContent.set(index, contentItem);
                    }
                }
            }
            if (localImagePaths.size() >= 0) {
                // The task gets the handler and the local paths, and the source paths are passed
                // as its arguments; its result arrives as message 200.
                ImageDownloadTask task = new ImageDownloadTask(handler, localImagePaths);
                task.execute(sourceImagePaths.toArray(new String[sourceImagePaths.size()]));
            } else {
                fillEditorContent();
            }

        }
    }

    private void checkWifiAndUpload() {
        // With nothing to upload, because everything was uploaded already or there is no media,
        // the contribution is built and sent at once.
        if (pendingUploads.isEmpty()) {
            buildAndSendContribution();
        } else {
            uploadTotal = pendingUploads.size();
            // Off Wi-Fi the user must confirm before uploading; declining leaves everything
            // unsent.
            if (AppUtil.isWifi(this)) {
                startUpload();
            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        startUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void showExitDialog() {
        // Closes at once when the title, body and cover are all empty; otherwise asks whether to
        // save, discard or stay, and the choices are handled in onClick.
        if (StringUtils.isEmpty(titleEdit.getText().toString()) && StringUtils.isEmpty(contentEdit.getText().toString())
                && StringUtils.isEmpty(coverPath)) {
            finishActi(this, 1);
        } else {
            selectDialog = new Dialog(this, R.style.dialog);
            selectDialog.show();
            View selectDialogView = LayoutInflater.from(this).inflate(R.layout.contribute_select_dialog, null);
            selectDialogView.findViewById(R.id.item_save).setOnClickListener(this);
            selectDialogView.findViewById(R.id.item_not_saved).setOnClickListener(this);
            selectDialogView.findViewById(R.id.item_cancel).setOnClickListener(this);
            selectDialog.setContentView(selectDialogView);
            // Centers the dialog window at full width and content height.
            Window dialogWindow = selectDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);
        }
    }

    private void confirmSend() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.contribution_send), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Confirming continues into the same Wi-Fi check and upload path a draft uses.
                checkWifiAndUpload();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDownloadFailDialog() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(getString(R.string.download_hint), getString(R.string.download_fail_hint), getString(R.string.certain),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        // The only button closes the editor, since the draft could not be loaded.
                        finishActi(ContributeEditActivity.this, 1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showResendDialog(final String coverJson, final String contentJson) {
        // The title and message match the interrupted action: a draft save or a send.
        String title = getString("0".equals(sendType) ? R.string.contribution_draft_continue : R.string.contribution_send_continue);
        String message = getString("0".equals(sendType) ? R.string.sure_save_draft : R.string.sure_send_edit);
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(title, message, null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Retrying resends the JSON already built, so nothing is uploaded again.
                sendContribution(coverJson, contentJson);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
                // Declining closes the editor without sending.
                finishActi(ContributeEditActivity.this, 1);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendContribution(final String coverJson, final String contentJson) {
        // This local id shadows the field: it comes from the draft entity and is null for a new
        // contribution.
        String contributionId = contributeContent != null ? contributeContent.getContribution_id() : null;
        CTMediaCloudRequest.getInstance().sendContribution(contributionId, sendType, titleEdit.getText().toString(),
                contentJson, "0", coverJson, AccountUtils.getMemberId(this), ContributionCommon.class, new ErrorInfoSubscriber<ContributionCommon>(this) {
                    @Override
                    public void onSuccess(ContributionCommon data) {
                        loadingDialog.dismiss();
                        // When the sensitive-word flag is 1, only a toast is shown and the editor
                        // stays open; otherwise state decides between success, which returns to
                        // the contribution list, and the server's error text.
                        if (data != null && data.getHasSensitive() == 1 /*敏感词有1则有敏感词，0则无敏感词*/) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else {
                            if (data.isState()) {
                                showToast(R.string.send_success);
                                returnToContributions();
                            } else {
                                showToast(data.getError());
                            }
                        }
                    }

                    // A CmsException shows the parsed server error, or a toast if parsing fails;
                    // any other failure shows a toast and offers to resend.
                    @Override
                    public void onFailure(Throwable t) {
                        loadingDialog.dismiss();
                        if (t instanceof CmsException) {
                            try {
                                ContributionHelper.showErrorInfo(activity, ContributionHelper.parseErrorInfo(((CmsException) t).getInfo()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(t.getMessage());
                            }
                        } else {
                            showToast(t.getMessage());
                            showResendDialog(coverJson, contentJson);
                        }
                    }
                });
    }
}
