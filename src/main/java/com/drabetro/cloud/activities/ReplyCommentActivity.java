/*
 * Screen for writing a comment or a reply to one: text comes from the keyboard, an emoji pager or
 * speech recognition, and is submitted through CommentSubmitter. The text field, emoji pager and
 * voice view share the keyboardVisible, emojiMode and voiceMode flags, which the two toggle
 * methods, the two switch*Icon methods, Back and a tap on the field keep in step. Sending runs
 * from onClick through login when needed, with afterLogin resuming by EventBus, then
 * checkBeforeSubmit, then submitComment. Results come back through the CyanRequestListener
 * methods, where sensitive-word rejections open a dialog that can resubmit with a different flag.
 * finishActi returns the trimmed text as a draft, which initView reads back from the starting
 * intent.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.common.utils.CommentSubmitter;
import cloud.base.app.common.StatusBarHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CenterInDialog;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.flyco.roundview.RoundTextView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.wondertek.cj_yun.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import analytics.core.stats.tracker.PageViewTracker;

import app.core.common.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 该类功能：评论的回复界面
 */
public class ReplyCommentActivity extends BaseActivity implements CyanRequestListener<SubmitResp>, EmojiViewPager.OnEmojiItemClickListener, TextWatcher, CommentVoiceView.CommentViewCallback {
    protected static final String TAG = ReplyCommentActivity.class.getSimpleName();

    protected LinearLayout bgLayout;
    protected EditText contentEdit;
    protected TextView sendButton;
    protected TextView emojiIcon;
    protected EmojiViewPager emojiViewPager;
    /**
     * Filled from intent extras in initData; the numeric ids default to 0 when absent, and replyId
     * 0 means a comment on the topic rather than a reply.
     */
    protected String contentId;
    protected int appId;
    protected long topicId;
    protected long replyId;
    protected String replyNick;
    protected String shareSiteId;
    protected Dialog progressDialog;
    private AccountEntity accountEntity;
    protected TextView voiceIcon;
    private InputMethodManager inputMethodManager;
    protected SpeechRecognizer speechRecognizer;
    private CommentVoiceView voiceView;
    /**
     * True while neither panel is open, so the soft keyboard is taken to be up; the toggle methods
     * flip it each time they swap the keyboard for a panel or back.
     */
    private boolean keyboardVisible = true;
    /**
     * Set only by switchEmojiIcon and switchVoiceIcon, and true while that panel's icon shows the
     * keyboard glyph, meaning the panel is open.
     */
    private boolean emojiMode = false, voiceMode = false;
    /**
     * Handles denied permissions for the recorder. If audio was denied and the system will no
     * longer show a rationale, it offers the settings dialog. If audio was denied but a rationale
     * may still be shown, nothing happens. If the denied list lacks audio, listening starts.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> noPermissions) {
            if (noPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ReplyCommentActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDialog(getString(R.string.record_perm_dialog_msg), getString(R.string.storage_dialog_positive));
                }
            } else {
                speechRecognizer.startListening(recognizerListener);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    /**
     * 登录结果的事件总线回调
     *
     * @param entity
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.loginType == LoginType.REPLYCOMMENT && entity.isSuccess) {
            accountEntity = AccountUtils.getAccountEntity(this);
            checkBeforeSubmit();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        contentId = getIntent().getStringExtra("content_id");
        appId = getIntent().getIntExtra("app_id", 0);
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Paired with the unregister in onDestroy; the string must match the afterLogin method
        // name.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        StatusBarHelper.setStatusBarColor(this, 0, true);
        speechRecognizer = ActivityUtils.initAsr(getApplicationContext());
        setPermissionCallback(permissionCallback);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        accountEntity = AccountUtils.getAccountEntity(this);
    }

    @Override
    protected void initView() {
        bgLayout = findView(R.id.reply_comment_bg);
        bgLayout.setOnClickListener(this);
        sendButton = findView(R.id.reply_comment_send);
        sendButton.setOnClickListener(this);
        contentEdit = findView(R.id.reply_comment_content);
        contentEdit.addTextChangedListener(this);
        // Tapping the field closes both panels and resets both icons so the keyboard can take
        // over, and records that the keyboard is up, as Back does.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEmojiIcon(true);
                switchVoiceIcon(true);
                emojiViewPager.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                keyboardVisible = true;
            }
        });

        voiceIcon = findView(R.id.reply_comment_voice);
        voiceIcon.setOnClickListener(this);
        voiceIcon.setTypeface(BgTool.getTypeFace(this,true));
        // Starting with both icons "on" leaves emojiMode and voiceMode false and both panels
        // closed, which matches keyboardVisible starting true.
        switchVoiceIcon(true);

        emojiIcon = findView(R.id.reply_comment_emoji_tv_icon);
        emojiIcon.setOnClickListener(this);
        emojiIcon.setTypeface(BgTool.getTypeFace(this,true));
        switchEmojiIcon(true);

        emojiViewPager = findView(R.id.reply_comment_emoji_viewpager);
        emojiViewPager.setOnEmojiItemClick(this);


        if (ActivityUtils.isOpenSysComment(this)) {
            emojiIcon.setVisibility(View.VISIBLE);
        } else {
            emojiIcon.setVisibility(View.GONE);
        }
        findView(R.id.reply_outsite_layout).setOnClickListener(this);
        voiceView = findView(R.id.comment_voice_view);
        voiceView.setCommentViewCallback(this);


        String draft = getIntent().getStringExtra("draft");
        // A missing draft becomes an empty string, so the selection call below always gets a valid
        // length of at least 0.
        contentEdit.setText(TextUtils.isEmpty(draft) ? "" : draft);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    protected void afterViewInit() {
        // For example, replyId 12 with replyNick "Tom" gives a hint of the reply string followed
        // by "Tom"; replyId 0 shows the write-comment hint.
        if (replyId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            contentEdit.setHint(R.string.write_comment);
        }
        // Sets the initial border and text colors, since onTextChanged does not fire for a field
        // that starts empty.
        updateSendButton();
    }

    @Override
    public void stopVoiceInput() {
        speechRecognizer.stopListening();
    }

    @Override
    public void startVoiceInput() {
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO}))
            speechRecognizer.startListening(recognizerListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 604) {
            accountEntity = AccountUtils.getAccountEntity(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.reply_comment_emoji_tv_icon:
                toggleEmojiPanel();
                break;
            case R.id.reply_comment_send:
                // Only a zero-length field is rejected here; submitComment repeats its own empty
                // check and adds the length limit.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    Toast.makeText(this, R.string.input_comment_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no account the login screen opens and afterLogin picks up the send once
                // login succeeds; otherwise the pre-submit checks run now.
                if (accountEntity == null) {
                    ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
                } else {
                    checkBeforeSubmit();
                }
                break;
            case R.id.reply_outsite_layout:
                finishActi(this, 1);
                break;
            case R.id.reply_comment_voice:
                toggleVoicePanel();
                break;
            default:
                break;
        }
    }

    /**
     * 切换语音键盘和语音面板
     */
    private void toggleVoicePanel() {
        // Any recognition in progress is stopped and the voice view cleared on every toggle,
        // whichever way it goes.
        voiceView.reset();
        speechRecognizer.stopListening();
        if (emojiMode) {
            switchEmojiIcon(true);
            emojiViewPager.setVisibility(View.GONE);
            switchVoiceIcon(false);
            voiceView.setVisibility(View.VISIBLE);
        } else {
            switchEmojiIcon(true);
            emojiViewPager.setVisibility(View.GONE);
            if (keyboardVisible) {
                switchVoiceIcon(false);
                voiceView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), 0);
            } else {
                switchVoiceIcon(true);
                voiceView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit,0);
            }
            keyboardVisible = !keyboardVisible;
        }
    }

    /**
     * 切换键盘和表情面板
     */
    private void toggleEmojiPanel() {
        if (voiceMode) {
            switchEmojiIcon(false);
            emojiViewPager.setVisibility(View.VISIBLE);
            switchVoiceIcon(true);
            voiceView.setVisibility(View.GONE);
        } else {
            switchVoiceIcon(true);
            voiceView.setVisibility(View.GONE);
            if (keyboardVisible) {
                switchEmojiIcon(false);
                emojiViewPager.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), 0);
            } else {
                switchEmojiIcon(true);
                emojiViewPager.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardVisible = !keyboardVisible;
        }
    }

    /**
     * 提交评论(搜狐接口有敏感词，敏感词过滤回调)
     */
    protected void submitComment() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)){
            showToast(R.string.comment_null_error);
            return;
        }
        // Counts UTF-16 chars: 200 passes, 201 is rejected with a toast and nothing is sent.
        if (content.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        }
        // The check avoids showing the dialog twice when handleSubmitError resubmits while it may
        // still be up.
        if (!progressDialog.isShowing())
            progressDialog.show();
        CommentSubmitter.submit(activity, topicId, content, replyId, contentId, appId, accountEntity.getMemberid(), "", this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiViewPager.getVisibility() == View.VISIBLE) {
                switchEmojiIcon(true);
                emojiViewPager.setVisibility(View.GONE);
                keyboardVisible = true;
                return true;
            }
            if (voiceView.getVisibility() == View.VISIBLE) {
                switchVoiceIcon(true);
                voiceView.setVisibility(View.GONE);
                keyboardVisible = true;
                return true;
            }
            closeKeyboard();
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void finishActi(Activity activity, int style) {
        Intent intent = new Intent();
        intent.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        // A style of -1 skips the exit animation. Every call in this class passes 1.
        if (style != -1) {
            AnimationUtil.setActivityAnimation(this, style);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        speechRecognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
    }

    /**
     * Opens the bind-mobile screen with request code 604. onActivityResult watches for that code
     * to refresh the cached account.
     */
    private void showBindMobileDialog(){
        String msg = getResources().getString(R.string.to_bound_mobile);
        DialogUtils dialogUtils = DialogUtils.getInstance(this);
        dialogUtils.createToVerifiedAlertDialog(msg, getResources().getString(R.string.confirm)
                , getResources().getString(R.string.cancel)
                , new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        Intent intent = new Intent(activity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity",accountEntity);
                        startActivityForResult(intent,604);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }
                }).show();
    }

    private void showCertificationDialog(){
        // Shown only for a known account whose cert_state is not 1; for a certified or missing
        // account the method does nothing.
        if(accountEntity !=null && accountEntity.getCert_state() != 1){
            String msg = getResources().getString(R.string.to_certification_notice);
            DialogUtils dialogUtils = DialogUtils.getInstance(this);
            dialogUtils.createToVerifiedAlertDialog(msg, getResources().getString(R.string.to_certification)
                    , getResources().getString(R.string.cancel)
                    , new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            ActivityUtils.startVerifiedActivity(activity);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {

                        }
                    }).show();
        }
    }

    private void updateSendButton() {
        // Only the look changes; the button stays clickable and onClick still rejects empty text.
        boolean isEnable = !TextUtils.isEmpty(contentEdit.getText());
        // Index 1 of the gradient theme colors serves as both border and text color when
        // enabled, on a white fill. Gray is used when disabled.
        int themeColor = TemplateManager.getGradientThemeColor(this)[1];
        int borderColor = isEnable ? themeColor : getResources().getColor(R.color.color_dedede);
        int textColor = isEnable ? themeColor : getResources().getColor(com.zt.player.R.color.color_999999);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        sendButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, Color.WHITE, strokeWidth));
        sendButton.setTextColor(textColor);
    }

    /**
     * on=true shows the emoji glyph and marks the emoji panel closed (emojiMode false). on=false
     * shows the keyboard glyph and sets emojiMode true. It does not change the pager's visibility;
     * callers do that alongside.
     */
    private void switchEmojiIcon(boolean on) {
        emojiMode = !on;
        emojiIcon.setText(on ? R.string.text_icon_five_emoji : R.string.text_icon_five_keyboard);
    }

    /**
     * Same contract as switchEmojiIcon for the voice icon and voiceMode.
     */
    private void switchVoiceIcon(boolean on) {
        voiceMode = !on;
        voiceIcon.setText(on ? R.string.text_icon_five_voice : R.string.text_icon_five_keyboard);
    }

    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSucceeded(SubmitResp response) {
        dismissProgress();
        ActivityUtils.getIntegral(this, "SYS_COMMENT");
        if(response != null && response.error_code == -1){
            showToast(R.string.commit_reply_success_but_sensitive_words);
        }else{
            showToast(R.string.cyan_login_success);
        }

        contentEdit.setText("");

        finishActi(this, 1);
        PageViewTracker.getInstance().track(this, "comment", contentId, shareSiteId, "", topicId + "", appId, null);
    }

    private void handleSubmitError(CyanException t) {
        // Not-logged-in errors resubmit while the counter on CommentSubmitter is below 4, bumping
        // it each time. That counter is static, so it is shared across every instance of this
        // screen.
        if (t.error_code == CyanException.CE_NOT_LOGIN && CommentSubmitter.retryCount < 4) {
            ++CommentSubmitter.retryCount;
            submitComment();
        } else {
            showToast(TextUtils.isEmpty(t.error_msg) ? getResources().getString(R.string.cyan_login_fail) : t.error_msg);
        }
        t.printStackTrace();
    }

    @Override
    public void onRequestFailed(CyanException t) {
        dismissProgress();
        // Codes -1 and 1 mean the server named sensitive words. If building that dialog throws,
        // for example when error_msg is null and split fails, the error falls back to the normal
        // handling.
        if(t.error_code == -1 || t.error_code == 1){
            try {
                showSensitiveWordsDialog(t.error_msg, t.error_code);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                handleSubmitError(t);
                return;
            }
        }
        handleSubmitError(t);
    }


    @Override
    public void onEmojiItemClick(AdapterView<?> parent, View view, int pos,
                                 long id, int emojiUnicode,boolean isDelete) {
        if(isDelete){
            KeyEvent keyCodeDeleteKeyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEdit.dispatchKeyEvent(keyCodeDeleteKeyEvent);
        }else{
            String content = contentEdit.getText().toString().trim() + EmojiUtils.getEmojiStringByUnicode(emojiUnicode);
            contentEdit.setText(content);
        }
        // Puts the cursor at the trimmed length, which is the text's end unless it begins or ends
        // with whitespace.
        contentEdit.setSelection(contentEdit.getText().toString().trim().length());
    }


    /**
     * Inserts at the cursor when it sits inside the text; a cursor at the end or -1 appends. For
     * example, "ab" with the cursor at 1 and "x" gives "axb", while the cursor at 2 gives "abx".
     * Null or empty input is ignored.
     */
    protected void insertText(String content) {
        if (content != null && content.length() != 0) {
            int idx = contentEdit.getSelectionStart();
            Editable edit = contentEdit.getEditableText();
            if (idx >= 0 && idx < edit.length()) {
                edit.insert(idx, content);
            } else {
                edit.append(content);
            }
        }
    }

    /**
     * Each recognition result, partial or final, is parsed by ActivityUtils and inserted at the
     * cursor. The end of speech resets the voice view, and errors are only logged.
     */
    protected RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            voiceView.reset();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if (null != recognizerResult) {
                String text = recognizerResult.getResultString();
                LogUtils.log(TAG, "recognizer result：" + text);
                insertText(ActivityUtils.parseGrammarResult(ReplyCommentActivity.this, text));
            } else {
                LogUtils.log(TAG, "recognizer result : null");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            LogUtils.log(TAG, "error:" + speechError.getPlainDescription(true));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Same checks as submitComment but sends "1" as the final flag. The sensitive-word dialog's
     * confirm button calls it after the user accepts the flagged words.
     */
    protected void submitCommentAllowSensitive() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)){
            showToast(R.string.comment_null_error);
            return;
        }
        if (content.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
        CommentSubmitter.submit(activity, topicId, content, replyId, contentId, appId, accountEntity.getMemberid(), "1", this);
    }

    private void checkBeforeSubmit() {
        // Order matters: certification is checked first, then mobile binding, and only then is the
        // comment sent. If the cert requirement fails, fresh member info is fetched instead, since
        // the cached cert_state may be stale.
        if(ActivityUtils.isOpenMemberCert(activity) && accountEntity.getCert_state() != 1){
            fetchMemberInfo();
        }else if(ActivityUtils.isOpenMemberMobile(activity) && StringUtils.isEmpty(accountEntity.getMobile())){
            showBindMobileDialog();
        }else{
            submitComment();
        }
    }

    private void fetchMemberInfo() {
        // On success the refreshed account replaces both the field and the stored copy, and the
        // certification prompt shows only if the member is still uncertified. If the refresh shows
        // the member certified, nothing is submitted here, so the next tap on send passes the
        // check. Failures and empty responses are ignored.
        CTMediaCloudRequest.getInstance()
                .getMember(accountEntity.getMemberid()
                        , SocialLoginEntity.class,
                        new CmsSubscriber<SocialLoginEntity>(this) {
                            @Override
                            public void onSuccess(SocialLoginEntity socialLoginEntity) {
                                if (socialLoginEntity == null || socialLoginEntity.getInfo() == null) {
                                    return;
                                }
                                accountEntity = socialLoginEntity.getInfo();
                                AccountUtils.setAccountEntity(activity, accountEntity);
                                if(accountEntity.getCert_state() != 1){
                                    showCertificationDialog();
                                }
                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap, so the user must choose a button;
     * the negative button closes the page.
     */
    private void showPermissionDialog(String content, final String button){
        DialogUtils dialogUtils = DialogUtils.getInstance(this);
        Dialog dialog = dialogUtils.createAlertDialog(getResources().getString(R.string.audioString), content, button, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // The only caller passes storage_dialog_positive, so the positive button opens the
                // app settings screen and closes this page. The other branch requests the
                // permission with code ASK_FOR_PERMISSION.
                if(getString(R.string.storage_dialog_positive).equals(button)){
                    ActivityUtils.startApplicationManager(ReplyCommentActivity.this);
                    finishActi(ReplyCommentActivity.this, 1);
                }else{
                    ActivityCompat.requestPermissions(ReplyCommentActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, ASK_FOR_PERMISSION);
                }
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
                finishActi(ReplyCommentActivity.this, 1);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Code -1 shows a retry message with a single OK button. Any other code, in practice 1, offers
     * cancel or confirm, and confirm resubmits allowing sensitive words. Both layouts show the
     * words as tags.
     */
    private void showSensitiveWordsDialog(String msg, int errCode) {
        View sensitiveView = View.inflate(ReplyCommentActivity.this, R.layout.sensitive_remind_layout, null);
        CenterInDialog sensitiveDialog = new CenterInDialog(ReplyCommentActivity.this, sensitiveView);
        TextView cancel = sensitiveView.findViewById(R.id.txt_cancel);
        TextView sensitive_remind = sensitiveView.findViewById(R.id.txt_remind);
        View line = sensitiveView.findViewById(R.id.line);
        cancel.setOnClickListener(v -> {
            sensitiveDialog.dismiss();
        });
        TextView confirm = sensitiveView.findViewById(R.id.txt_confirm);
        confirm.setOnClickListener(v -> {
            submitCommentAllowSensitive();
            sensitiveDialog.dismiss();
        });

        TextView single_confirm = sensitiveView.findViewById(R.id.txt_single_confirm);
        single_confirm.setOnClickListener(v -> {
            sensitiveDialog.dismiss();
        });
        if(errCode == -1){
            sensitive_remind.setText(getResources().getString(R.string.contains_sensitive_words_please_retry));
            cancel.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            single_confirm.setVisibility(View.VISIBLE);
        }else{
            sensitive_remind.setText(getResources().getString(R.string.contains_sensitive_words_sure_to_submit));
            cancel.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            single_confirm.setVisibility(View.GONE);
        }
        // The server message is split on the list separator character into one tag per word; a
        // message without it yields a single tag holding the whole text.
        String[] wordsList = msg.split("、");
        List<String> data = new ArrayList<String>(Arrays.asList(wordsList));
        TagFlowLayout mFlowLayout = sensitiveView.findViewById(R.id.flow_layout);
        mFlowLayout.setAdapter(new TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String word) {
                View item = LayoutInflater.from(ReplyCommentActivity.this).inflate(R.layout.sensitive_word_item, parent, false);
                RoundTextView txt = item.findViewById(R.id.txt_sensitive_word);
                txt.setText(word);
                return item;
            }
        });
        sensitiveDialog.setCanceledOnTouchOutside(false);
        sensitiveDialog.show();
    }
}
