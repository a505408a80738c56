/*
 * Drives the registration flows through the app's own screens under Robolectric: quick
 * registration from the login page's register button, forgot-password, phone registration up to
 * the profile screen, and the limit on check codes per number. The helpers chain together.
 * requestCode types a number, clicks for a code and expects the started intent to target the
 * check-code screen. enterCodeAndPassword then reads that code from Backend's log through lastLog
 * and submits a password. Outcomes are checked against the user saved in AppState, against
 * Backend's log and against the dialogs and toasts the screens show.
 */
package com.synefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.register.ui.RegisterCheckCodeActivity;
import com.synefen.modules.register.ui.RegisterPassWordActivity;
import com.synefen.modules.register.ui.RegisterPhoneNumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.Backend;

/** Quick registration, forgot password and registration with a phone number, from the login page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest extends JobsBase {

	/** Types into the input dialog showing (nickname, password) and confirms it. */
	static void fillInputDialog(String text) {
		// Takes whatever dialog was shown last, so this must run right after the click that opened
		// the input dialog; any dialog opened in between would be cast and filled instead.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.name_card_alert_dialog_edtexttext)).setText(text);
		// The positive button commits the typed text, and idle runs the queued main-looper work so
		// the screen holds the value before the caller's next click.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Searches depth-first from v for the first ExpandableListView, checking v itself and then
	 * each child in index order. It returns null when none is found, so a caller using the result
	 * directly would throw a NullPointerException.
	 */
	static ExpandableListView findList(View v) {
		if (v instanceof ExpandableListView) {
			return (ExpandableListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ExpandableListView found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The last line of the backend's log that starts with the prefix, the rest of it. */
	static String lastLog(String prefix) {
		String found = null;
		// Scans the whole log and overwrites found on every match, so the last matching line wins.
		// For example, with prefix "registered account " and the lines "registered account A1 x"
		// then "registered account B2 y", it returns "B2 y"; with no match it returns null.
		for (String line : Backend.get().log()) {
			if (line.startsWith(prefix)) {
				found = line.substring(prefix.length());
			}
		}
		return found;
	}

	/** On the phone-number screen: asks for a check code, which opens the check-code screen. */
	RegisterCheckCodeActivity requestCode(RegisterPhoneNumActivity screen, String phone) {
		((EditText) screen.findViewById(R.id.account_indentify_phoneNum_edit)).setText(phone);
		// Fails if the started activity is not the check-code screen, as happens when the request
		// is refused.
		screen.findViewById(R.id.account_indentify_identifying_btn).performClick();
		Intent next = nextActivity();
		assertEquals(RegisterCheckCodeActivity.class.getName(), next.getComponent().getClassName());
		return open(RegisterCheckCodeActivity.class, next);
	}

	/** Check code (read from the SMS line in the backend's log), then the password screen. */
	RegisterPassWordActivity enterCodeAndPassword(RegisterCheckCodeActivity check, String phone, String password) {
		((EditText) check.findViewById(R.id.checkcode_edit)).setText(lastLog("SMS to " + phone + ": check code "));
		// The code is taken from the last SMS line logged for this phone, so after repeated
		// requests the newest code is used.
		check.findViewById(R.id.account_check_btn).performClick();
		RegisterPassWordActivity pw = open(RegisterPassWordActivity.class, nextActivity());
		((EditText) pw.findViewById(R.id.register_password)).setText(password);
		// Returns right after the click without waiting, so each caller checks for itself what the
		// click led to.
		pw.findViewById(R.id.account_passwd_btn).performClick();
		return pw;
	}

	@Test
	public void quickRegistrationCreatesAccountAndLogsIn() {
		// agreeAndStart gets past the guide's end page and leaves the login page showing inside
		// the main activity.
		PadMainActivity main = agreeAndStart(open(PadMainActivity.class, launch()));
		main.findViewById(R.id.account_register_btn).performClick();
		// The profile screen appears inside the same activity, so the test polls for its complete
		// button rather than expecting a new intent.
		waitFor("profile screen", () -> main.findViewById(R.id.register_complete) != null);
		main.findViewById(R.id.register_user_info_new_nickname).performClick();
		fillInputDialog("小明");
		((RadioButton) main.findViewById(R.id.register_user_info_new_sex_0)).setChecked(true);
		main.findViewById(R.id.register_user_info_new_city).performClick();
		// The city picker is the latest dialog, and its list is found in that dialog's decor view.
		// With group 0 expanded, flat position 1 is the first child of that group, because
		// position 0 is the group header itself.
		ExpandableListView cities = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		cities.expandGroup(0);
		cities.performItemClick(null, 1, 0);
		assertTrue(((TextView) main.findViewById(R.id.register_user_info_new_city)).getText().length() > 0);
		main.findViewById(R.id.register_user_info_new_password).performClick();
		// A five-character password is accepted by the input dialog but refused on completion with
		// a minimum-length alert. That alert must be dismissed before retrying with six
		// characters.
		fillInputDialog("12345");
		main.findViewById(R.id.register_complete).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("密码不能小于6位!", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		main.findViewById(R.id.register_user_info_new_password).performClick();
		fillInputDialog("123456");
		main.findViewById(R.id.register_complete).performClick();
		waitFor("main tabs", () -> main.findViewById(R.id.pad_main_tabs).getVisibility() == View.VISIBLE);
		// The account id is the first space-separated token after the prefix in Backend's last
		// registration line.
		String account = lastLog("registered account ").split(" ")[0];
		assertEquals(account, AppState.getInstance().loadUser().getAccountId());
		waitForSipAndXmpp();
	}

	@Test
	public void forgotPasswordSetsNewPasswordAndLogsIn() throws Exception {
		String phone = newPhone();
		// The account already exists with an old password, so the flow below is a reset rather
		// than a new registration.
		String account = Http.register(phone, "654321");
		PadMainActivity main = agreeAndStart(open(PadMainActivity.class, launch()));
		main.findViewById(R.id.account_forget_text).performClick();
		Intent forgot = nextActivity();
		// The intent extra GetCheckCodeType is 1 for the forgot-password path; the registration
		// tests open the same screen with 0.
		assertEquals(1, forgot.getIntExtra("GetCheckCodeType", -1));
		RegisterPhoneNumActivity screen = open(RegisterPhoneNumActivity.class, forgot);
		// a password longer than 20 characters is refused on the screen, and nothing is sent
		RegisterPassWordActivity pw = enterCodeAndPassword(requestCode(screen, phone), phone, "123456789012345678901");
		// No progress dialog is showing, so the 21-character password never started a request. The
		// same password screen is then reused with a valid six-character password.
		Dialog last = ShadowDialog.getLatestDialog();
		assertFalse(last instanceof ProgressDialog && last.isShowing());
		((EditText) pw.findViewById(R.id.register_password)).setText("112233");
		pw.findViewById(R.id.account_passwd_btn).performClick();
		Intent next = nextActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account, AppState.getInstance().loadUser().getAccountId());
		// A direct login request with the new password checks that the backend stored it,
		// expecting status "0".
		assertEquals("0", new JSONObject(Http.post("/Login", "accountOrPhoneNum", account, "password", "112233"))
				.getString("status"));
		waitForSipAndXmpp();
	}

	/**
	 * Registration with a phone number: number, check code, password, then the profile screen. It
	 * stops there: the profile screen registers anew with what is typed into it (the verified
	 * number and password it is handed are read by nobody), and nothing opens the head-photo screen.
	 */
	@Test
	public void phoneRegistrationReachesTheProfileScreen() {
		PadMainActivity main = open(PadMainActivity.class, launch());
		String phone = newPhone();
		// Opens the phone-number screen directly with type 0. The profile screen it leads to is
		// looked for in the main activity opened above.
		Intent intent = new Intent(app, RegisterPhoneNumActivity.class).putExtra("GetCheckCodeType", 0);
		RegisterPhoneNumActivity screen = open(RegisterPhoneNumActivity.class, intent);
		enterCodeAndPassword(requestCode(screen, phone), phone, "123456");
		waitFor("profile screen", () -> main.findViewById(R.id.register_complete) != null);
	}

	@Test
	public void checkCodeIsSentAtMostThreeTimesADay() {
		String phone = newPhone();
		Intent intent = new Intent(app, RegisterPhoneNumActivity.class).putExtra("GetCheckCodeType", 0);
		RegisterPhoneNumActivity screen = open(RegisterPhoneNumActivity.class, intent);
		// Three requests for the same number each reach the check-code screen. The fourth click,
		// below, opens no screen and shows the refusal toast instead.
		for (int i = 0; i < 3; i++) {
			assertNotNull(requestCode(screen, phone));
		}
		screen.findViewById(R.id.account_indentify_identifying_btn).performClick();
		waitFor("refusal", () -> "操作过于频繁,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
