/*
 * Keeps a ChatActivity's input box sized to its text and capped at 100 characters. On each change
 * it estimates the text width from the activity's paint and densityDpi, then grows the box or pins
 * it to the send button's height. After each change it trims longer text and shows a short toast.
 * The activity's densityDpi, paint, inputEdit and sendButton must be set before the watcher first
 * fires.
 */
package com.synefen.modules.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.Toast;

class ActivityInputLengthWatcher implements TextWatcher {
    final ChatActivity activity;
    ActivityInputLengthWatcher(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // Estimated width in pixels is a 12 dp margin plus the paint's measured width scaled by
        // densityDpi/160. At 320 dpi with a measurement of 100, this gives 24 + 200 = 224.
        int dpi = (int) (activity.densityDpi * 12 / 160
                + activity.paint.measureText(s.toString()) * activity.densityDpi / 160);
        // A newline, or text estimated wider than the box, lets the box wrap its content;
        // otherwise the box gets the send button's height.
        if (s.toString().contains("\n") || dpi > activity.inputEdit.getWidth()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.inputEdit.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            activity.inputEdit.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.inputEdit.getLayoutParams();
            lp.height = activity.sendButton.getLayoutParams().height;
            activity.inputEdit.setLayoutParams(lp);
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
                    activity,
                    "消息不能超过100个字符",
                    Toast.LENGTH_SHORT).show();
            // Clearing and appending edit the Editable in place, which runs this watcher again,
            // but that pass sees exactly 100 characters and stops.
            String msg = s.subSequence(0, 100).toString();
            s.clear();
            s.append(msg);
        }
    }

}
