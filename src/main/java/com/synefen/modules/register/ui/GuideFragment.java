/*
 * Shows a swipeable usage guide of several pages as a singleton module, and on its last page makes
 * leaving the guide depend on a privacy agreement. showInContainer reads guideType and asks
 * UiManager to show guide_main in the right container. After attachActivity, setExtras fills the
 * ViewFlipper with three pages, plus a fourth end page with the start controls when not in tablet
 * mode. onTouch turns horizontal swipes into page changes within 1..pageCount, and onClick either
 * closes the guide or opens the login page.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.synefen.R;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.login.ui.LoginPage;
import com.synefen.util.DialogHelper;

/**
 * 使用指南界面
 */
public class GuideFragment implements View.OnClickListener, View.OnTouchListener, ModuleLifecycle {

    /**
     * Set both by getInstance and by the constructor itself. Nothing here resets it, so
     * isInstanceCreated stays true once an instance exists.
     */
    private static GuideFragment instance = null;

    private static final String TAG = GuideFragment.class.getSimpleName();

    private TextView endText;
    private Button startButton;
    private LayoutInflater inflater;
    private CheckBox agreeCheckBox;
    private ViewFlipper flipper;

    /** 当前所在的页 默认为第一页 */
    private int currentPage = 1;
    /**
     * setExtras replaces this with 4 or 3 depending on tablet mode, and onTouch uses it to bound
     * forward swipes.
     */
    private int pageCount = 3; // 4或3
    /**
     * The x position of the last ACTION_DOWN, compared with the ACTION_UP x to find the swipe
     * direction.
     */
    private float touchStartX;
    private LinearLayout rootView;
    private Activity activity;
    // 0：结束时直接关闭，1：结束时切换到登录界面
    private int guideType = 1;

    public static synchronized GuideFragment getInstance() {
        if (instance == null) {
            instance = new GuideFragment();
        }
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * 显示隐私声明对话框。
     */
    private void showPrivacyPolicy() {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_windowNoTitle);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.privacypolicy);
        final TextView textView = (TextView) dialog.findViewById(R.id.privacypolicy_text1);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        final Button btOk = (Button) dialog.findViewById(R.id.privacypolicy_button);
        btOk.setOnClickListener(new PolicyDismissListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private GuideFragment() {
        // Registers with UiManager as soon as it is built; showInContainer registers again under
        // the same TAG.
        instance = this;
        UiManager.registerModule(TAG, this);
    }

    @Override
    public void attachActivity(Activity activity, boolean isTablet) {
        this.activity = activity;

    }

    @Override
    public void setExtras(Bundle extras) {
        // Reset so each setup counts pages from 1 again.
        currentPage = 1;
        inflater = LayoutInflater.from(activity);
        flipper = (ViewFlipper) activity.findViewById(R.id.ViewFlipper);
        // Pages go in at fixed indexes 0 to 2, so page n is flipper child n-1 as long as the
        // flipper starts empty.
        flipper.addView(inflater.inflate(R.layout.guide_01, null), 0);
        flipper.addView(inflater.inflate(R.layout.guide_02, null), 1);
        flipper.addView(inflater.inflate(R.layout.guide_03, null), 2);
        flipper.setClickable(true);
        flipper.setFocusableInTouchMode(true);
        flipper.setOnTouchListener(this);
        // 平板时，取消末页
        if (!UiManager.isTabletMode()) {
            // The fourth end page is added only outside tablet mode, and only then are its
            // controls wired. In tablet mode agreeCheckBox, startButton and endText stay
            // unassigned.
            flipper.addView(inflater.inflate(R.layout.guide_04, null), 3);
            startButton = (Button) activity.findViewById(R.id.guide_end_start);
            startButton.setOnClickListener(this);
            endText = (TextView) activity.findViewById(R.id.guide_end_text);
            endText.setOnClickListener(this);
            agreeCheckBox = (CheckBox) activity.findViewById(R.id.guide_end_check);
            LinearLayout layout = (LinearLayout) activity.findViewById(R.id.guide_end_imageLayout);
            layout.setVisibility(View.VISIBLE);
            pageCount = 4;
        } else {
            ((ImageView) activity.findViewById(R.id.guide_01_imageView4))
                    .setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.guide_02_imageView4))
                    .setVisibility(View.GONE);
            ((ImageView) activity.findViewById(R.id.guide_03_imageView4))
                    .setVisibility(View.GONE);
            // In tablet mode the imageView4 views on the first three pages are hidden, and swiping
            // stops at page 3.
            pageCount = 3;
        }
        rootView = (LinearLayout) activity.findViewById(R.id.Guide_RootView);
        // The root layout also routes its touches to onTouch, so swipes on the root turn pages
        // too.
        rootView.setOnTouchListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void showInContainer(Bundle b) {
        UiManager.registerModule(TAG, this);

        // A null bundle is replaced. A bundle passed by the caller is used as it is, and tag and
        // resId are written into it.
        if (b == null) {
            b = new Bundle();
        }

        // A missing key gives 1, so the guide ends on the login page unless the caller passes 0.
        guideType = b.getInt("guideType", 1);

        b.putString("tag", TAG);
        b.putInt("resId", R.layout.guide_main);
        UiManager.startActivity(b, R.id.right_fragment_container);
    }

    @Override
    public void onDestroy() {

    }

    public void close() {
        UiManager.stopActivity(activity, TAG);
    }

    /**
     * 按钮的点击监听器。
     * @param v
     *            点击的View。
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.guide_end_start:
                // This case can only be reached when setExtras wired the end page, which also
                // assigned agreeCheckBox.
                if (!agreeCheckBox.isChecked()) {
                    DialogHelper.showDialog(activity, R.string.prompt, R.string.regist_read);
                } else {
                    // 直接关闭
                    if (guideType == 0) {
                        // getInstance returns this same singleton. A guideType other than 0 or 1
                        // makes a checked start click do nothing.
                        getInstance().close();
                        // 切换到登录界面
                    } else if (guideType == 1) {
                        LoginPage.getInstance().setupFragment(null);
                    }
                }
                break;
            case R.id.guide_end_text:
                showPrivacyPolicy();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                // Worked example: a down at x=300 and an up at x=200 give -100, which is below
                // -60, so the next page shows if currentPage is below pageCount. A move of 60
                // pixels or less in either direction changes nothing.
                if (event.getX() - touchStartX < -60) {
                    flipper.setInAnimation(activity, R.anim.push_left_in);
                    flipper.setOutAnimation(activity, R.anim.push_left_out);
                    // This guard stops the last page from wrapping round to the first, which
                    // showNext would otherwise do.
                    if (currentPage < pageCount) {
                        ++currentPage;
                        flipper.showNext();
                    }
                } else if (event.getX() - touchStartX > 60) {
                    flipper.setInAnimation(activity, R.anim.push_right_in);
                    flipper.setOutAnimation(activity, R.anim.push_right_out);
                    // The same guard at page 1, because showPrevious would wrap round to the last
                    // child.
                    if (currentPage > 1) {
                        --currentPage;
                        flipper.showPrevious();
                    }
                }
                break;
        }
        // Returning true consumes every event, which keeps ACTION_UP coming after an ACTION_DOWN.
        return true;
    }

}
