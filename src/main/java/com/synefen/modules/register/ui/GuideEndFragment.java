/*
 * Drives the final guide page as a lazily created singleton module that UiManager shows.
 * showInContainer registers the module and asks UiManager to show the guide_04 layout in the left
 * container. attachActivity must supply the activity before setExtras, which looks up the start
 * button, the policy text and the agreement check box and attaches the click listeners. Clicking
 * the text opens a privacy-policy dialog that cannot be cancelled, and clicking start moves on to
 * the login page only once the box is checked.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.login.ui.LoginPage;
import com.synefen.util.DialogHelper;

public class GuideEndFragment implements View.OnClickListener, ModuleLifecycle {

    /**
     * Created on the first getInstance call and never cleared here. The private constructor stops
     * other classes from making a second instance.
     */
    private static GuideEndFragment instance = null;

    private static final String TAG = GuideEndFragment.class.getSimpleName();

    private TextView endText;
    private Button startButton;
    private CheckBox agreeCheckBox;
    private Activity activity;

    public static synchronized GuideEndFragment getInstance() {
        if (instance == null) {
            instance = new GuideEndFragment();
        }
        return instance;
    }

    /**
     * 显示隐私声明对话框。
     */
    private void showPrivacyPolicy() {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_windowNoTitle);
        // Not cancelable, so the back key and touches outside cannot close it; only the OK
        // button's EndPolicyDismissListener does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.privacypolicy);
        final TextView textView = (TextView) dialog.findViewById(R.id.privacypolicy_text1);
        // Lets long policy text scroll inside the TextView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        final Button btOk = (Button) dialog.findViewById(R.id.privacypolicy_button);
        btOk.setOnClickListener(new EndPolicyDismissListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private GuideEndFragment() {
    }

    @Override
    public void attachActivity(Activity activity, boolean isTablet) {
        this.activity = activity;
    }

    @Override
    public void setExtras(Bundle extras) {

        // attachActivity must have run first, because activity is null until then and findViewById
        // would throw.
        startButton = (Button) activity.findViewById(R.id.guide_end_start);
        startButton.setOnClickListener(this);
        endText = (TextView) activity.findViewById(R.id.guide_end_text);
        endText.setOnClickListener(this);
        agreeCheckBox = (CheckBox) activity.findViewById(R.id.guide_end_check);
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

        // A fresh bundle is used whatever the caller passes, so only tag and resId reach
        // startActivity.
        b = new Bundle();

        b.putString("tag", TAG);
        b.putInt("resId", R.layout.guide_04);
        UiManager.startActivity(b, R.id.left_fragment_container);
    }

    @Override
    public void onDestroy() {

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
                // The listeners are attached in setExtras, which also looks up agreeCheckBox, so
                // by the time a click arrives the check box has been assigned.
                if (!agreeCheckBox.isChecked()) {
                    DialogHelper.showDialog(activity, R.string.prompt, R.string.regist_read);
                } else {
                    LoginPage.getInstance().setupFragment(null);
                }
                break;
            case R.id.guide_end_text:
                showPrivacyPolicy();
                break;
        }
    }
}
