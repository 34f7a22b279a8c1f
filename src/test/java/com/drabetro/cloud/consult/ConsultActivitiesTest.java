/*
 * Runs the consultation screens through the Screens helper. One path is the three-tab
 * ConsultEditTabActivity, where the member chooses a department or account, fills in the question
 * and submits. The other starts at ConsultFillQuestionActivity and goes on to
 * ConsultSubmitActivity for a known account. Each test signs member m1 in first and closes every
 * opened screen afterwards. What was sent is read from the questions array in
 * CTMediaCloudRequest's data: the test notes its size before submitting and reads the entry at
 * that index after. The title_right view is the next or submit button, enabled only once the
 * current step is complete.
 */
package com.drabetro.cloud.consult;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.Screens;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.activity.ConsultFillQuestionActivity;
import com.drabetro.cloud.consult.activity.ConsultSubmitActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultActivitiesTest {
    private final Screens screens = new Screens();
    /**
     * Grows by one entry per submitted question, so tests take its size first and read the new
     * entry at that index.
     */
    private final JSONArray questions = CTMediaCloudRequest.getInstance().getData().getJSONArray("questions");

    @Before
    public void setUp() {
        Screens.signIn("{'memberid':'m1','cert_state':1}");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private static void fill(Fragment form, String title, String content) {
        // Assumes the form's root view holds the title EditText at child 0 and the content
        // EditText at child 1.
        ViewGroup layout = (ViewGroup) form.getView();
        ((EditText) layout.getChildAt(0)).setText(title);
        ((EditText) layout.getChildAt(1)).setText(content);
    }

    private static Fragment page(ConsultEditTabActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment of a given tab.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static TextView next(android.app.Activity activity) {
        return activity.findViewById(R.id.title_right);
    }

    @Test
    public void threeStepsSendTheQuestionToTheChosenDepartment() {
        // With isConsult the first tab is headed as a department choice; the next test opens it
        // without the extra and sees another heading.
        ConsultEditTabActivity activity = screens.open(ConsultEditTabActivity.class, new Intent().putExtra("isConsult", true));
        Screens.idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        ListView groups = (ListView) page(activity, 0).getView();
        assertEquals("选择部门", ((TextView) activity.findViewById(R.id.select_department)).getText().toString());
        // Two groups are listed; next stays disabled until one of them is clicked.
        assertEquals(2, groups.getAdapter().getCount());
        assertFalse(next(activity).isEnabled());
        groups.performItemClick(null, 1, 1);
        assertTrue(next(activity).isEnabled());

        next(activity).performClick();
        Screens.idle();
        assertEquals(1, pager.getCurrentItem());
        // The tab of the current step is coloured with theme_color.
        assertEquals(activity.getResources().getColor(R.color.theme_color),
                ((TextView) activity.findViewById(R.id.fill_question)).getCurrentTextColor());
        assertFalse(next(activity).isEnabled());
        fill(page(activity, 1), "路灯不亮", "中山路的路灯坏了");
        assertTrue(next(activity).isEnabled());

        next(activity).performClick();
        Screens.idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("提交", next(activity).getText().toString());
        // The summary page must name the department chosen on page 0.
        assertTrue(((TextView) page(activity, 2).getView()).getText().toString().contains("教育局"));
        // another department on page 0, then straight to the submit tab
        activity.findViewById(R.id.select_department).performClick();
        Screens.idle();
        ((ListView) page(activity, 0).getView()).performItemClick(null, 0, 0);
        activity.findViewById(R.id.submit_question).performClick();
        Screens.idle();
        assertTrue(((TextView) page(activity, 2).getView()).getText().toString().contains("交通局"));
        int sent = questions.size();
        next(activity).performClick();
        Screens.idle();
        JSONObject question = questions.getJSONObject(sent);
        // d1 belongs to entry 0, the last choice, not the first one.
        assertEquals("d1", question.getString("groupId"));
        assertEquals("路灯不亮", question.getString("title"));
        assertEquals("m1", question.getString("memberId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndTitleBackStepOnePageAndSwipingDoesNothing() {
        ConsultEditTabActivity activity = screens.open(ConsultEditTabActivity.class, new Intent());
        Screens.idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("选择政务号", ((TextView) activity.findViewById(R.id.select_department)).getText().toString());
        activity.findViewById(R.id.fill_question).performClick();
        // Clicking a later tab does nothing while no group is chosen.
        assertEquals(0, pager.getCurrentItem());
        ((ListView) page(activity, 0).getView()).performItemClick(null, 0, 0);
        activity.findViewById(R.id.fill_question).performClick();
        fill(page(activity, 1), "问题", "内容");
        activity.findViewById(R.id.submit_question).performClick();
        Screens.idle();
        assertEquals(2, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // The pager consumes no touch, so swiping cannot change pages.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // Back steps one page back while past page 0 and closes the screen only from page 0, as
        // the last steps show.
        Screens.back(activity);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.title_left).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        Screens.back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionToKnownAccountGoesThroughSubmitScreen() {
        ConsultFillQuestionActivity fillActivity = screens.open(ConsultFillQuestionActivity.class, new Intent().putExtra("accountId", "a1"));
        // The form is the activity's first fragment.
        Fragment form = fillActivity.getSupportFragmentManager().getFragments().get(0);
        fill(form, "办证", "需要哪些材料");
        next(fillActivity).performClick();
        Intent submitIntent = shadowOf(fillActivity).getNextStartedActivity();
        assertEquals(ConsultSubmitActivity.class.getName(), submitIntent.getComponent().getClassName());

        // Opened with the exact intent the fill screen started, so the account id and form
        // contents reach the submit screen.
        ConsultSubmitActivity submitActivity = screens.open(ConsultSubmitActivity.class, submitIntent);
        int sent = questions.size();
        next(submitActivity).performClick();
        Screens.idle();
        assertEquals("a1", questions.getJSONObject(sent).getString("groupId"));
        assertTrue(submitActivity.isFinishing());
        // A successful submit closes the submit screen and the fill screen before it.
        assertTrue(fillActivity.isFinishing());
    }

    @Test
    public void incompleteFormKeepsNextDisabledAndSendsNothing() {
        ConsultFillQuestionActivity activity = screens.open(ConsultFillQuestionActivity.class, new Intent().putExtra("accountId", "a1"));
        Fragment form = activity.getSupportFragmentManager().getFragments().get(0);
        // Content of only spaces counts as empty, so next stays disabled and clicking it starts
        // nothing.
        fill(form, "只有标题", "  ");
        assertFalse(next(activity).isEnabled());
        next(activity).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        fill(form, "", "");
        assertFalse(next(activity).isEnabled());
    }
}
