/*
 * Shows a four-page swipeable introduction, and on its last step gates a start button behind a
 * privacy-policy checkbox before closing or moving on to LoginActivity. onCreate inflates the
 * pages into a ViewFlipper and stores itself in a static field that isCreated, getInstance and
 * finishGuide read and onDestroy clears. onTouchEvent turns horizontal swipes into page changes,
 * and currentPage tracks the position. onClick either opens the policy dialog or, once the box is
 * checked, acts on the guideType intent extra. onResume closes the screen when
 * RegisterManager.pendingState is 1.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DialogHelper;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.login.ui.LoginActivity;
import com.synefen.modules.register.action.RegisterManager;

public class GuideActivity extends Activity implements View.OnClickListener {
    private static final String tag = GuideActivity.class.getSimpleName();
    /**
     * Static handle to the live guide screen, set at the end of onCreate; isCreated, getInstance
     * and finishGuide read it, and onDestroy resets it only while it still points at this object.
     */
    private static GuideActivity instance = null;

    /** 当前页面 */
    private int currentPage = 1;

    /** 向导类型 */
    private int guideType = 1;

    /** 按下时的 X 坐标 */
    private float touchStartX;

    /** LayoutInflater */
    private LayoutInflater layoutInflater;

    /** ViewFlipper */
    private ViewFlipper viewFlipper;

    /** 向导开始按钮 */
    private Button startButton;

    /** 向导中查看权限策略文字链接 */
    private TextView endText;

    /** 同意隐私策略选择框 */
    private CheckBox agreeCheckBox;

    /** GuideActivity是否創建 */
    public static boolean isCreated() {
        if (instance == null) {
            return false;
        }
        return true;
    }

    /** 返回GuideActivity */
    public static GuideActivity getInstance() {
        return instance;
    }

    private void initViews() {
        startButton = (Button) this.findViewById(R.id.guide_end_start);
        startButton.setOnClickListener(this);

        endText = (TextView) this.findViewById(R.id.guide_end_text);
        endText.setOnClickListener(this);

        agreeCheckBox = (CheckBox) this.findViewById(R.id.guide_end_check);
    }

    /**
     * 显示权限协议文本
     */
    private void showPrivacyPolicy() {
        // Each call builds a new non-cancelable dialog, so the back key does not close it; the
        // policy button carries a GuideDismissListener built with this dialog, and the text view
        // scrolls for long policy content.
        Dialog dialog = new Dialog(this, R.style.Dialog_windowNoTitle);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.privacypolicy);
        TextView text = (TextView) dialog.findViewById(R.id.privacypolicy_text1);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button btn = (Button) dialog.findViewById(R.id.privacypolicy_button);
        btn.setOnClickListener(new GuideDismissListener(this, dialog) );
        dialog.show();
    }

    /**
     * 结束向导页面
     */
    public void finishGuide() {
        // Finishes the instance held in the static field, which may be a different object from the
        // one this is called on; with no live guide it does nothing.
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_end_text:
                showPrivacyPolicy();
                break;
            case R.id.guide_end_start:
                /** 判断是否同意权限策略 */
                if (!agreeCheckBox.isChecked()) {
                    // The agreement check comes first: with the box unchecked a prompt dialog
                    // appears and the guideType extra is not read at all.
                    DialogHelper.showDialog(this, R.string.prompt,
                            R.string.regist_read);
                    break;
                }

                // The extra is read at click time; a missing extra gives 1, which opens
                // LoginActivity, 0 only closes the guide, and any other value leaves it open.
                this.guideType = this.getIntent().getIntExtra("guideType", 1);
                switch (guideType) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        startActivity(new Intent(GuideActivity.this,
                                LoginActivity.class));
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(tag, "GuideEndActivity onCreate");

        setContentView(R.layout.guide_main);

        layoutInflater = LayoutInflater.from(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
        // Pages go in at indices 0 to 3, matching the currentPage values 1 to 4 used by
        // onTouchEvent.
        viewFlipper.addView(layoutInflater.inflate(R.layout.guide_01, null), 0);
        viewFlipper.addView(layoutInflater.inflate(R.layout.guide_02, null), 1);
        viewFlipper.addView(layoutInflater.inflate(R.layout.guide_03, null), 2);
        viewFlipper.addView(layoutInflater.inflate(R.layout.guide_04, null), 3);

        GuideActivity.instance = this;
        // Called after the pages are added, so findViewById also reaches views inside the inflated
        // pages.
        initViews();
    }

    /**
     * Dialog 0 reports a failed registration with the error text taken from the Bundle given to
     * showDialog; other ids fall back to the framework.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle arg) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                String error = arg.getString("error");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("注册失败");
                builder.setMessage(error);
                builder.setPositiveButton(" OK ", new GuideClickListener(this));
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id, arg);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps a newer instance, registered by a later onCreate, from being cleared
        // when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        View rootView = findViewById(R.id.RootView);
        // Hands the root view to BitmapUtils.recycleView once the screen is gone, then asks the VM
        // for a garbage collection.
        BitmapUtils.recycleView(rootView);
        System.gc();
        Logger.info(tag, "GuideEndActivity onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPauseSession(this);
        AnalyticsHelper.logEvent(this, "2", "");
        Logger.info(tag, "GuideEndActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onResumeSession(this);
        AnalyticsHelper.logEvent(this, "1", "");
        // RegisterManager.pendingState is shared static state; a value of 1 finishes the
        // registered guide instance as soon as this screen resumes, and any other value keeps it
        // open.
        int pendingState = RegisterManager.pendingState;
        switch (pendingState) {
            case 1:
                this.instance.finish();
                break;
        }
        Logger.info(tag, "GuideEndActivity onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(tag, "GuideEndActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(tag, "GuideEndActivity onStop");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP is always reported as handled, whatever the swipe; DOWN and other actions
        // return the superclass result.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Kept for the ACTION_UP comparison that decides the swipe direction.
                touchStartX = event.getX();
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                /** X轴左滑 */
                if (event.getX() - touchStartX < -60) {
                    // Example: down at x=300 and up at x=200 gives -100, which is under -60, so
                    // this is a left swipe; a move within 60 pixels either way changes no page.
                    viewFlipper.setInAnimation(this, R.anim.push_left_in);
                    viewFlipper.setOutAnimation(this, R.anim.push_left_out);
                    // currentPage stays within 1 to 4; at page 4 the animations are set but
                    // showNext is skipped, so the flipper never wraps to the first page.
                    if (currentPage < 4) {
                        currentPage++;
                        viewFlipper.showNext();
                    }
                    break;
                } else if (event.getX() - touchStartX > 60) {
                    viewFlipper.setInAnimation(this, R.anim.push_right_in);
                    viewFlipper.setOutAnimation(this, R.anim.push_right_out);
                    // Likewise at page 1 showPrevious is skipped, so a right swipe cannot wrap
                    // round to the last page.
                    if (currentPage > 1) {
                        currentPage--;
                        viewFlipper.showPrevious();
                    }
                }
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

}
