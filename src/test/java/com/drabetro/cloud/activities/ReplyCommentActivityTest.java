/*
 * Robolectric tests for replying to a comment. Each test prepares settings and the stored account
 * through Screens, opens the reply screen with a topic, reply id and nick, and sends text. It then
 * checks the stored comments, toasts, dialogs and the result draft. Certification is checked
 * before mobile binding. Screens.closeAll after each test takes every opened activity down.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.Screens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.login.LoginActivity;
import com.drabetro.cloud.login.VerifiedActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.iflytek.cloud.RecognizerResult;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.wondertek.cj_yun.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.common.utils.CommentSubmitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplyCommentActivityTest {
    /**
     * An account that passes the certification gate; its member id m1 has a points entry that
     * m1Points reads.
     */
    private static final String M1 = "{'memberid':'m1','mobile':'13800000000','cert_state':1}";
    private final Screens screens = new Screens();
    private ReplyCommentActivity activity;
    private EditText content;

    @Before
    public void setUp() {
        // Comma-separated word lists for the sensitive and forbidden checks, set before each test
        // so the word tests below can hit them.
        System.setProperty("cyan.sensitive", "敏感,低俗");
        System.setProperty("cyan.forbidden", "违法");
        // retryCount is static, so it is reset to keep the retry test counting only its own
        // attempts.
        CommentSubmitter.retryCount = 0;
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private void open() {
        // topic_id 42 becomes element 0 of the stored comment and reply_nick appears in the input
        // hint; content_id and share_site_id appear in the tracker log.
        activity = screens.open(ReplyCommentActivity.class, new Intent().putExtra("topic_id", 42L).putExtra("reply_id", 7L)
                .putExtra("reply_nick", "小王").putExtra("content_id", "c1").putExtra("app_id", 3).putExtra("share_site_id", "s1"));
        content = activity.findViewById(R.id.reply_comment_content);
    }

    private void send(String text) {
        content.setText(text);
        activity.findViewById(R.id.reply_comment_send).performClick();
        Screens.idle();
    }

    private static int m1Points() {
        // Reads m1's points from the request client's data, so a test can compare them before and
        // after a post.
        return CTMediaCloudRequest.getInstance().getData().getJSONObject("members").getJSONObject("m1").getIntValue("points");
    }

    private String lastComment() {
        List<String[]> comments = CyanSdk.getInstance().getComments();
        // Element 3 of a stored comment is its text.
        return comments.get(comments.size() - 1)[3];
    }

    @Test
    public void writeAndSendKeepsTheCommentAndClosesWithEmptyDraft() {
        Screens.signIn(M1);
        int points = m1Points();
        open();
        TextView sendButton = activity.findViewById(R.id.reply_comment_send);
        // The send button is grey while the input is empty and turns the theme colour once text is
        // typed; sending empty text only shows a toast.
        assertEquals("回复 小王", content.getHint().toString());
        assertEquals(activity.getResources().getColor(R.color.color_999999), sendButton.getCurrentTextColor());
        sendButton.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        content.setText("写得好");
        assertEquals(activity.getResources().getColor(R.color.theme_color), sendButton.getCurrentTextColor());
        sendButton.performClick();
        Screens.idle();
        assertEquals("写得好", lastComment());
        assertEquals("42", CyanSdk.getInstance().getComments().get(CyanSdk.getInstance().getComments().size() - 1)[0]);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("draft"));
        // A post adds 2 points to the member and writes a tracker log line naming the content and
        // share site.
        assertEquals(points + 2, m1Points());
        assertTrue(ShadowLog.getLogsForTag("PageViewTracker").get(0).msg.startsWith("comment contentId=c1 shareSiteId=s1"));
    }

    @Test
    public void signedOutSendOpensSignInAndResumesAfterIt() {
        // Sending while signed out starts sign-in tagged REPLYCOMMENT. Once sign-in stores m1, the
        // held text is posted and the reply screen closes without a second send.
        open();
        send("登录后再发");
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(LoginType.REPLYCOMMENT, signIn.getIntExtra("loginType", 0));

        Activity login = screens.open(LoginActivity.class, signIn);
        // The sign-in form is read by position: child 0 is the member id field and child 1 the
        // submit control.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("m1");
        form.getChildAt(1).performClick();
        Screens.idle();
        assertEquals("m1", AccountUtils.getMemberId(activity));
        assertEquals("登录后再发", lastComment());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void certificationGateComesFirstAndLeadsToCertification() {
        // Both gates are on and the account has neither certification nor a mobile number. The
        // certification dialog comes first, and its positive button leads to certification while
        // the reply screen stays open.
        Screens.setting("member_cert", 1);
        Screens.setting("member_mobile", 1);
        Screens.signIn("{'memberid':'m2','mobile':'','cert_state':0}");
        open();
        send("要认证");
        AlertDialog dialog = Screens.latestAlert();
        assertEquals("发表评论需要先完成实名认证", shadowOf(dialog).getMessage());
        Screens.click(dialog, 1);
        assertEquals(VerifiedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mobileGateBindsThenSends() {
        // Only the mobile gate is on, so the positive button starts binding for a result with
        // request code 604. A short number is refused, and a valid one finishes the binding screen
        // with OK. After the result is delivered, the same text sends.
        Screens.setting("member_mobile", 1);
        Screens.signIn("{'memberid':'m2','mobile':'','cert_state':0}");
        open();
        send("绑定后发");
        Screens.click(Screens.latestAlert(), 1);
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(604, bind.requestCode);

        BoundMobileActivity bound = screens.open(BoundMobileActivity.class, bind.intent);
        ((EditText) bound.findViewById(R.id.mobile_edit)).setText("12");
        bound.findViewById(R.id.bound_button).performClick();
        Screens.idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) bound.findViewById(R.id.mobile_edit)).setText("13912345678");
        bound.findViewById(R.id.bound_button).performClick();
        Screens.idle();
        assertTrue(bound.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bound).getResultCode());

        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, null);
        send("绑定后发");
        assertEquals("绑定后发", lastComment());
    }

    @Test
    public void sensitiveWordsAreListedAndCanBeSentAnyway() {
        Screens.signIn(M1);
        open();
        // Both sensitive words appear, so the dialog lists two tags and offers cancel and confirm;
        // confirming posts the text with a warning toast.
        send("又敏感又低俗");
        TagFlowLayout tags = ShadowDialog.getLatestDialog().findViewById(R.id.flow_layout);
        assertEquals(2, tags.getChildCount());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
        Screens.idle();
        assertEquals("又敏感又低俗", lastComment());
        assertEquals("提交成功，但内容含有敏感词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forbiddenWordsOnlyOfferOk() {
        Screens.signIn(M1);
        open();
        int kept = CyanSdk.getInstance().getComments().size();
        // A forbidden word shows only a single OK button and leaves the comment list unchanged.
        send("违法内容");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_single_confirm).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).getVisibility());
        assertEquals(kept, CyanSdk.getInstance().getComments().size());
    }

    @Test
    public void notSignedInFailureIsRetriedUpToTheLimit() {
        // An empty member id makes the submit fail as not signed in. retryCount reads 4
        // afterwards, and the screen stays open showing the failure text.
        Screens.signIn("{'memberid':'','cert_state':1}");
        open();
        send("重试");
        assertEquals(4, CommentSubmitter.retryCount);
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyAndTooLongAreRefusedAndLeavingReturnsTrimmedDraft() {
        Screens.signIn(M1);
        open();
        int kept = CyanSdk.getInstance().getComments().size();
        // Blank text is refused as empty after trimming, and 201 characters exceed the 200 limit;
        // neither reaches the comment list. Leaving with back returns the draft trimmed.
        send("   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(new String(new char[201]).replace('\0', '字'));
        assertEquals("评论不能超过200字", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, CyanSdk.getInstance().getComments().size());
        content.setText("  草稿  ");
        Screens.back(activity);
        assertEquals("草稿", shadowOf(activity).getResultIntent().getStringExtra("draft"));
    }

    @Test
    public void emojiPanelAppendsAndDeletes() {
        // sys_comment 1 makes the emoji icon visible; without it the icon is gone, as the next
        // test checks.
        Screens.setting("sys_comment", 1);
        open();
        TextView emojiIcon = activity.findViewById(R.id.reply_comment_emoji_tv_icon);
        assertEquals(View.VISIBLE, emojiIcon.getVisibility());
        content.setText("好");
        emojiIcon.performClick();
        Screens.idle();
        View panel = activity.findViewById(R.id.reply_comment_emoji_viewpager);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("键盘", emojiIcon.getText().toString());
        GridView page = (GridView) ((ViewGroup) panel).getChildAt(0);
        // Position 0 of page 0 appends the FIRST_EMOJI code point as two UTF-16 chars. Position 20
        // is the delete cell, and it removes both chars, not just one.
        page.performItemClick(null, 0, 0);
        assertEquals("好\uD83D\uDE00", content.getText().toString());
        page.performItemClick(null, 20, 20);
        assertEquals("好", content.getText().toString());
        // Tapping the input hides the panel, and back with the panel open hides it instead of
        // leaving the screen.
        content.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        emojiIcon.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        Screens.back(activity);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emojiIconHiddenWithoutSystemComments() {
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.reply_comment_emoji_tv_icon).getVisibility());
    }

    @Test
    public void voiceAsksForMicrophoneListensAndInsertsText() {
        open();
        content.setText("今天天气");
        // Recognized text is inserted at the cursor, index 2: the words 真 and 好 are joined and
        // placed there.
        content.setSelection(2);
        activity.findViewById(R.id.reply_comment_voice).performClick();
        View voice = activity.findViewById(R.id.comment_voice_view);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The first tap asks for RECORD_AUDIO and doesn't listen yet; the grant delivered for
        // request code 100 starts listening.
        voice.performClick();
        assertFalse(activity.speechRecognizer.isListening());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.speechRecognizer.isListening());
        activity.recognizerListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"真\"}]},{\"cw\":[{\"w\":\"好\"}]}]}"), true);
        assertEquals("今天真好天气", content.getText().toString());
        // A second tap on the voice view stops listening.
        voice.performClick();
        assertFalse(activity.speechRecognizer.isListening());
    }

    @Test
    public void microphoneDeniedForGoodOffersSettings() {
        open();
        // A denied microphone result shows an alert whose positive button opens this app's
        // settings page and closes the reply screen.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        Screens.click(Screens.latestAlert(), 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
