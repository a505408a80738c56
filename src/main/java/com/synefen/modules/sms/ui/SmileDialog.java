/*
 * Emoticon picker dialog that shows the emotion icons in a grid and returns the choice to the
 * caller's Handler as message 1, with the text under "smiletext". SmileClickListener fills the
 * message before dismissing, and SmileDismissListener sends it. The back key sets the text to
 * null, so the handler appends nothing.
 */
package com.synefen.modules.sms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.GridView;

import com.synefen.R;
import com.synefen.services.model.UserRecord;

import java.util.ArrayList;
import java.util.List;

public class SmileDialog extends AlertDialog {

	private static final String TAG = SmileDialog.class.getSimpleName();
	Message dismissMessage;
	private UserRecord conversation;
	Context context;

	public SmileDialog(Context ctx, Handler handler) {
		super(ctx);
		context = ctx;
		// One prebuilt message is sent once, on dismiss (a cancel goes on to dismiss), carrying
		// whatever data was last set.
		dismissMessage = new Message();
		dismissMessage.what = 1;
		dismissMessage.setTarget(handler);
		setOnDismissListener(new SmileDismissListener(this));
		setOnCancelListener(new SmileCancelListener(this));
	}

	public void setConversation(UserRecord conversation) {
		this.conversation = conversation;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smile);
		GridView gv = (GridView) findViewById(R.id.emotion_grid);
		TypedArray icons = EmotionManager.getInstance(context).getIcons();

		// The same list backs both the adapter and the click listener, so a grid position selects
		// both the icon shown and the emotion text at that index.
		final List smiles = new ArrayList();
		for (int i = 0; i < icons.length() - 1; i++) {
			smiles.add(icons.getDrawable(i));
		}

		EmotionGridAdapter adapter = new EmotionGridAdapter(getContext(),
				smiles);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new SmileClickListener(this, smiles));

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle data = new Bundle();
			data.putString("smiletext", null);
			dismissMessage.setData(data);
			// setDismissMessage makes this the message the Dialog sends when it is dismissed.
			setDismissMessage(dismissMessage);
			
		}
		return super.onKeyDown(keyCode, event);
	}


}
