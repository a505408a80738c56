/*
 * Keeps the controller's input box sized to its text and capped at 100 characters. On each change
 * it estimates the text width from the controller's paint and densityDpi, then grows the box or
 * pins it to the send button's height. After each change it trims longer text and shows a short
 * toast. The watcher is added in setupInputs after paint and densityDpi are set.
 */
package com.synefen.modules.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.Toast;

class ControllerInputLengthWatcher implements TextWatcher {
    final ChatController controller;
    ControllerInputLengthWatcher(ChatController controller) {
        this.controller = controller;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // Estimated width in pixels is a 12 dp margin plus the measured width scaled by
        // densityDpi/160. At 240 dpi a measurement of 100 gives 18 + 150 = 168.
        int dpi = (int) (controller.densityDpi * 12 / 160
                + controller.paint.measureText(s.toString()) * controller.densityDpi / 160);
        // A newline, or an estimate wider than the box, lets the box wrap its content; otherwise
        // it matches the send button's height.
        if (s.toString().contains("\n") || dpi > controller.inputEditText.getWidth()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controller.inputEditText.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            controller.inputEditText.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controller.inputEditText.getLayoutParams();
            lp.height = controller.sendButton.getLayoutParams().height;
            controller.inputEditText.setLayoutParams(lp);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null
                && s.length() > 100) {
            Toast.makeText(
                    controller.activity,
                    "消息不能超过100个字符",
                    Toast.LENGTH_SHORT).show();
            // Clearing and appending edit the Editable in place and run this watcher again, but
            // that pass sees exactly 100 characters and stops.
            String msg = s.subSequence(0, 100).toString();
            s.clear();
            s.append(msg);
        }
    }

}
