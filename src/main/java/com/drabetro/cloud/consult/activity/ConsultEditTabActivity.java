/*
 * Runs a three-step question flow in one pager: choose a target, fill in the question, then
 * submit. The activity creates all three fragments and registers itself as their listener. It
 * keeps the header tabs, the title-bar button and the current page in step with one another.
 * Moving forward is gated: the fill tab needs a selection and the submit tab needs a filled form.
 * Each time a page is shown, onPageSelected pushes the group id and the entities forward. The back
 * key and the left title button step back one page before the activity finishes.
 */
package com.drabetro.cloud.consult.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.consult.listener.FillListener;
import com.drabetro.cloud.consult.listener.SubmitListener;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.adapter.ConsultFragmentPagerAdapter;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultFillQuestionFragment;
import com.drabetro.cloud.consult.fragment.ConsultSelectFragment;
import com.drabetro.cloud.consult.fragment.ConsultSubmitFragment;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地方问政编辑提问内容的tab切换
 */
public class ConsultEditTabActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FillListener, SubmitListener {

    private ConsultSelectFragment selectFragment;
    private ConsultFillQuestionFragment fillQuestionFragment;
    private ConsultSubmitFragment submitFragment;

    private TitleView titleView;
    private TextView titleLeft, titleRight;

    /**
     * 选择部门/政务公众号
     */
    private TextView selectDepartment;
    /**
     * Built in initData and read in initView, where it becomes the first tab's label, so initData
     * must have run first.
     */
    private String chooseHint;
    /**
     * 填写问题
     */
    private TextView fillQuestion;
    /**
     * 提交
     */
    private TextView submitQuestion;
    private TextView separatorOne, separatorTwo;
    private String question = "";

    /**
     * Read from the "isConsult" intent extra. True picks the department wording for the first tab
     * and false picks the official-account wording. The same value is passed to all three
     * fragments.
     */
    private boolean isConsult;

    private SlideViewPager viewPager;
    private List<BaseFragment> fragments;

    private ConsultFragmentPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_edit_tab_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // When the extra is absent, the flag stays false.
            isConsult = getIntent().getBooleanExtra("isConsult", false);
        }
        if (isConsult) {
            chooseHint = getResources().getString(R.string.choose) + getResources().getString(R.string.department);
        } else {
            chooseHint = getResources().getString(R.string.choose) + getResources().getString(R.string.political_official_account);
        }
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        titleLeft = findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        titleRight = findView(R.id.title_right);
        // setRightButton registers this activity as the click handler, so the taps land in onClick
        // under R.id.title_right.
        titleView.setRightButton(R.string.nextstep, this);
        // The button starts disabled until a fragment reports valid input. titleRight must be
        // looked up first, because updateNextButton uses it.
        updateNextButton(false);

        selectDepartment = findView(R.id.select_department);
        selectDepartment.setText(chooseHint);
        selectDepartment.setOnClickListener(this);
        fillQuestion = findView(R.id.fill_question);
        fillQuestion.setOnClickListener(this);
        submitQuestion = findView(R.id.submit_question);
        submitQuestion.setOnClickListener(this);
        separatorOne = findView(R.id.separator_one);
        separatorTwo = findView(R.id.separator_two);

        BgTool.setTextColorAndIcon(this, separatorOne, R.string.text_icon_scroll_right);
        BgTool.setTextColorAndIcon(this, separatorTwo, R.string.text_icon_scroll_right);

        viewPager = findView(R.id.view_pager);
        viewPager.setScanScroll(false);
        // The adapter starts with no pages; afterViewInit supplies the fragment list.
        pagerAdapter = new ConsultFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void applySelectedStyle(TextView view) {
        view.setTextColor(ActivityUtils.getThemeColor(this));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void applyNormalStyle(TextView view) {
        view.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Exactly one of the three tabs gets the selected style. An index outside 0 to 2 leaves all
     * three styles unchanged.
     */
    private void highlightTab(int index) {
        if (index == 0) {
            applySelectedStyle(selectDepartment);
            applyNormalStyle(fillQuestion);
            applyNormalStyle(submitQuestion);
        } else if (index == 1) {
            applyNormalStyle(selectDepartment);
            applySelectedStyle(fillQuestion);
            applyNormalStyle(submitQuestion);
        } else if (index == 2) {
            applyNormalStyle(selectDepartment);
            applyNormalStyle(fillQuestion);
            applySelectedStyle(submitQuestion);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 1 or 2, back moves one page left and consumes the key. On page 0, the key falls
        // through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void afterViewInit() {
        // The list order fixes the page indexes used throughout this class: 0 is select, 1 is fill
        // and 2 is submit.
        fragments = new ArrayList<>();
        selectFragment = new ConsultSelectFragment();
        // A single Bundle carrying isConsult is shared as the arguments of all three fragments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConsult", isConsult);
        selectFragment.setListener(this);
        selectFragment.setArguments(bundle);
        fragments.add(selectFragment);
        fillQuestionFragment = new ConsultFillQuestionFragment();
        fillQuestionFragment.setFillListener(this);
        fillQuestionFragment.setArguments(bundle);
        fragments.add(fillQuestionFragment);
        submitFragment = new ConsultSubmitFragment();
        submitFragment.setListener(this);
        submitFragment.setArguments(bundle);
        fragments.add(submitFragment);
        pagerAdapter.setFragments(fragments);
        // Page 0 is styled directly here rather than left to onPageSelected.
        highlightTab(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // This mirrors the back key: it steps back one page, and only on page 0 does it
                // call finishActi.
                if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    return;
                }
                finishActi(this, 1);
                break;
            case R.id.title_right:
                // On page 0 the button advances. On page 1 it asks the fill fragment to confirm,
                // and the result comes back through onFilled. On page 2 it submits. Because
                // updateNextButton disables the button, these clicks only arrive while the current
                // page is valid.
                int item = viewPager.getCurrentItem();
                if (item == 0) {
                    viewPager.setCurrentItem(item + 1);
                } else if (item == 1) {
                    fillQuestionFragment.confirm(this);
                } else {
                    submitFragment.submit();
                }
                break;
            case R.id.select_department:
                // The first tab is always reachable.
                viewPager.setCurrentItem(0);
                break;
            case R.id.fill_question:
                // The fill tab opens only after something has been selected on page 0.
                if (selectFragment.hasSelected) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.submit_question:
                // The submit tab does not jump straight to page 2. It goes through confirm, so the
                // fill fragment's own confirm path runs, and page 2 is reached through onFilled.
                if (fillQuestionFragment.isFilled) {
                    fillQuestionFragment.confirm(this);
                }
                break;

        }
    }

    @Override
    public void onFilled(ConsultUploadFileEntity entity) {
        // The entity argument is not read. Page 2 takes the fill fragment's entity itself in
        // onPageSelected.
        if (fillQuestionFragment.isFilled) {
            // 填写问题完成后，跳转到提交界面
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onValidChanged(boolean isValid) {
        // Called by a listener-registered fragment whenever its input becomes valid or invalid.
        updateNextButton(isValid);
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Switches between the enabled state in the theme color and the disabled state in grey. A
     * disabled TextView does not deliver clicks.
     */
    public void updateNextButton(boolean isValid) {
        if (isValid) {
            titleRight.setEnabled(true);
            titleRight.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            titleRight.setEnabled(false);
            titleRight.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The keyboard is closed on every page change, so it is not left open from the fill page.
        closeKeyboard();
        highlightTab(position);
        if (position == 0) {
            // Page 0's button follows whether a selection exists.
            updateNextButton(selectFragment.hasSelected);
            titleRight.setText(R.string.nextstep);
        } else if (position == 1) {
            // If the fill fragment has no entity yet, a new one is created. The current group id
            // is then stamped onto the entity, so a selection changed on page 0 carries into the
            // form.
            ConsultUploadFileEntity uploadFileEntity = fillQuestionFragment.getUploadFileEntity();
            if (uploadFileEntity == null) {
                uploadFileEntity = new ConsultUploadFileEntity();
            }
            uploadFileEntity.setGroupId(selectFragment.getGroupId());
            fillQuestionFragment.setUploadFileEntity(uploadFileEntity);
            // The button follows isFilled, and onValidChanged updates it as the user types.
            updateNextButton(fillQuestionFragment.isFilled);
            titleRight.setText(R.string.nextstep);
        } else {
            // The selection and entity are pushed again every time page 2 is shown, so the submit
            // page always reflects the latest edits. The group id is refreshed here too, as the
            // submit tab reaches this page without page 1.
            fillQuestionFragment.getUploadFileEntity().setGroupId(selectFragment.getGroupId());
            submitFragment.setSelectedEntity(selectFragment.getSelectedEntity());
            submitFragment.setUploadFileEntity(fillQuestionFragment.getUploadFileEntity());
            // This runs after both setters, so the submit fragment refreshes from the entities
            // just pushed.
            submitFragment.onTabResumeFragment();
            updateNextButton(submitFragment.canSubmit);
            // Only the last page labels the button as commit; pages 0 and 1 reset it to next.
            titleRight.setText(R.string.commit);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code ASK_FOR_PERMISSION is forwarded to the fill fragment. The null check
        // covers results arriving before afterViewInit has created it.
        if (fillQuestionFragment != null && requestCode == ASK_FOR_PERMISSION) {
            fillQuestionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
