/*
 * Robolectric tests that drive the settings pages of a tablet client against the replacement
 * backend, covering video quality, record clearing, update checks, general settings, feedback, the
 * about page, profile editing, privacy, traffic, logout and quit. Each test starts from setUp,
 * which registers a new account, logs it in and builds the main activity; tearDown closes that
 * activity, the call service, the SIP service and the XMPP link, then wipes user data. The small
 * helpers find views, click them and then run idle() so posted work finishes before the next
 * assertion. Tests that need calls or chat first call startSip(), which waits for SIP
 * registration.
 */
package com.synefen.modules.setup;

import static com.synefen.JobsBase.count;
import static com.synefen.JobsBase.disconnectXmpp;
import static com.synefen.JobsBase.idle;
import static com.synefen.JobsBase.logged;
import static com.synefen.JobsBase.rows;
import static com.synefen.JobsBase.setNetwork;
import static com.synefen.JobsBase.startedSip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synefen.AppState;
import com.synefen.JobsBase;
import com.synefen.R;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.call.callmanager.CallMode;
import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.main.ui.PadMainTabs;
import com.synefen.modules.notify.ui.FriendNotifyActivityImpl;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.setup.ui.FlowActivity;
import com.synefen.modules.setup.ui.PrivacySettingActivityImpl;
import com.synefen.modules.setup.ui.SetupActivityImpl;
import com.synefen.phone.SynefenFactory;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.xmpp2.XmppConnectService;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;
import com.synefen.services.system.impl.NotificationServiceImpl;
import com.synefen.services.basic.db.MessagesColumns;
import com.synefen.services.basic.db.NotificationsColumns;
import com.synefen.services.basic.db.RecordsColumns;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.services.system.netflow.FlowColumns;
import com.synefen.services.system.update.AppUpdater;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.synefen.SynefenManager;
import org.synefen.SynefenService;

import replacement.Backend;

/** The settings jobs, reached from the main screen's settings tab, logged in against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Every account made by register() is created with this value and logged in with it, so a
	 * second account in a test can log in the same way.
	 */
	private static final String PASSWORD = "246810";

	private Application app;
	private Backend backend;
	/**
	 * Built in setUp only after login has finished, so the main screen starts already logged in.
	 */
	private ActivityController<PadMainActivity> main;
	/**
	 * Stays null unless a test calls startSip(); tearDown destroys it only when it was set.
	 */
	private ServiceController<SynefenService> sip;
	/**
	 * User id of the account registered in setUp, used to check the name card, backend log lines
	 * and what a second account sees.
	 */
	private String account;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Mounted external storage and a Wi-Fi network are set before anything else, so the app
		// starts in a normal online state; the offline test switches the network off later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// the XMPP connector registers its receiver on the Application it was built with
		ReflectionHelpers.setStaticField(XmppConnectService.class, "instance", null);
		// Registration and login run against the backend before any activity exists; login()
		// blocks until its callback arrives and fails unless the code is "0".
		backend = Backend.get();
		account = register();
		login(account);
		main = Robolectric.buildActivity(PadMainActivity.class).setup();
		// Runs the work queued by activity setup so the main screen is fully built before a test
		// looks at it.
		idle();
	}

	@After
	public void tearDown() {
		// The quit test can leave the activity destroyed, and destroying it a second time is
		// skipped.
		if (main != null && !main.get().isDestroyed()) {
			main.pause().stop().destroy();
		}
		CallManager2.getInstance().stopCallService();
		if (sip != null) {
			sip.destroy();
		}
		// XMPP is disconnected before the data wipe, and the wipe runs last.
		disconnectXmpp();
		NotificationServiceImpl.getInstance().clearUserData(); // the logout wipe: preferences and saved user
	}

	// ------------------------------------------------------------------ helpers

	private static void waitFor(String what, BooleanSupplier condition) {
		// Every wait in this class passes the same limit of 20000 to JobsBase.waitFor; the label
		// names the condition when it fails.
		JobsBase.waitFor(what, 20000, condition);
	}

	/** A new account on the backend, made by the app's quick-registration request. */
	private static String register() {
		// The gender field of the uploaded profile carries PASSWORD. The returned model's email
		// field must read "0", and its user id becomes the new account name.
		ContactModel profile = new ContactModel();
		profile.setGender(PASSWORD);
		ContactModel result = ServiceLocator.getProfileService().uploadUserInfo(profile);
		assertEquals("0", result.getEmail());
		return result.getUserId();
	}

	private void login(String who) {
		// The login callback fills this reference, so the wait polls until it is no longer null.
		AtomicReference<LoginResult> result = new AtomicReference<LoginResult>();
		LoginManager.getInstance().loginWithPassword(who, PASSWORD, result::set);
		waitFor("login of " + who, () -> result.get() != null);
		assertEquals("0", result.get().getCode());
	}

	private Activity screen() {
		return main.get();
	}

	private View view(int id) {
		return screen().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	private void openSettings() {
		click(R.id.pad_tab_setup);
		assertNotNull("settings page", view(R.id.Setup_RootView));
	}

	/** The page header's back button. */
	private void back() {
		// The search starts inside headview so the left button of the current page header is the
		// one found.
		view(R.id.headview).findViewById(R.id.title_head_left_btn).performClick();
		idle();
	}

	private static AlertDialog dialog() {
		// Returns the most recent alert dialog the shadow recorded, which is null before any
		// dialog was shown; that is why the waits check for null first.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The SIP service the login started, created as the system would. */
	private void startSip() {
		// startedSip() creates the service the way the system would. Calls need the resulting SIP
		// registration, and here feedback also needs it because the XMPP login follows it.
		sip = startedSip();
		waitFor("SIP registration", () -> SynefenFactory.instance().createICallService().isRegister());
	}

	// ------------------------------------------------------------------ settings page

	@Test
	public void settingsPageShowsNameCardAndVideoQualityIsUsedByTheNextCall() {
		openSettings();
		// The name card shows a fixed prefix, two spaces and then the account id.
		assertEquals("飞蚂蚁号  " + account, text(R.id.settings_name_card_account_id));
		assertNotNull(((ImageView) view(R.id.settings_name_card_avatar)).getDrawable());
		// tablet default: clearer
		assertEquals("更清晰", text(R.id.videoQuality_text));

		click(R.id.videoQualitySettingLayout);
		AlertDialog d = dialog();
		// Item 0 is the choice that the label then shows as the smoother quality, saved as 0; the
		// default of 1 passed to the read would make a missing key fail the check.
		shadowOf(d).clickOnItem(0);
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("更流畅", text(R.id.videoQuality_text));
		assertEquals(0, PreferenceStore.getIntWithDefault("video_quality", 1));

		startSip();
		// The engine's send size is first set to -1, so the wait can only pass once placing the
		// call writes the saved quality 0 into the engine.
		SynefenManager.getLc().setSendVideoSize(-1);
		// A second account made on the spot is the callee; true and the normal call mode are
		// passed to the call start.
		CallManager2.getInstance().startCallWithNetCheck(app, register(), true, CallMode.normal.getValue());
		waitFor("call placed with the chosen quality", () -> SynefenManager.getLc().getSendVideoSize() == 0);
	}

	private void addMessage() {
		ContentValues m = new ContentValues();
		m.put("body", "你好");
		m.put("sender_userId", "7");
		// The recipient is the logged-in user and the sender is user "7", so the message belongs
		// to the current account.
		m.put("recipient_userId", AppState.getInstance().loadUser().getUserId());
		app.getContentResolver().insert(MessagesColumns.CONTENT_URI, m);
	}

	@Test
	public void clearRecordsRemovesMessagesConversationsAndNotifications() {
		addMessage();
		// One row goes into each of the three tables, and the confirmed clear must empty all
		// three. rows(uri, null) counts every row in a table.
		ContentValues r = new ContentValues();
		r.put("thread_id", "7");
		r.put("snippet", "你好");
		app.getContentResolver().insert(RecordsColumns.CONTENT_URI, r);
		ContentValues n = new ContentValues();
		n.put("notification_id", "n1");
		n.put("content", "好友请求");
		app.getContentResolver().insert(NotificationsColumns.CONTENT_URI, n);
		openSettings();

		click(R.id.clearRecordLayout);
		AlertDialog confirm = dialog();
		assertEquals("真的要清除记录吗？", message(confirm));
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows(MessagesColumns.CONTENT_URI, null));
		assertEquals(0, rows(RecordsColumns.CONTENT_URI, null));
		assertEquals(0, rows(NotificationsColumns.CONTENT_URI, null));
	}

	@Test
	public void checkUpdateOffersTheNewerVersionDownloadsItAndAsksToInstall() throws Exception {
		File apk = File.createTempFile("synefen-update", ".apk");
		apk.deleteOnExit();
		// The 40000 bytes repeat 0..255 through the byte cast, so the downloaded file can be
		// compared byte for byte with what the backend served.
		byte[] bytes = new byte[40000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(apk.toPath(), bytes);
		// The backend advertises version 99 with this file as the package. The finally block
		// resets it to -1 with no file, so other tests again see nothing newer.
		backend.setLatestVersion(99, apk.getAbsolutePath());
		try {
			openSettings();
			click(R.id.checkUpdateLayout);
			// The update dialog comes after a network round trip, so the test polls for it instead
			// of reading it right after the click.
			waitFor("update dialog", () -> dialog() != null && "发现新版本,请更新!".equals(message(dialog())));
			press(dialog(), AlertDialog.BUTTON_POSITIVE);
			waitFor("install intent", () -> {
				// The peek leaves the intent queued, so getNextStartedActivity below takes the
				// same install intent.
				Intent next = shadowOf(app).peekNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction());
			});
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent's data path points at the saved download, which is read back and
			// compared with the served bytes.
			File saved = new File(install.getData().getPath());
			assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(saved.toPath())));
		} finally {
			backend.setLatestVersion(-1, null);
		}
	}

	@Test
	public void checkUpdateWithNothingNewerSaysLatestAndIsNotRepeatedSilentlyThatDay() {
		openSettings();
		click(R.id.checkUpdateLayout);
		waitFor("latest dialog", () -> dialog() != null && "已经是最新版本!".equals(message(dialog())));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);

		// the throttle: a silent check the same day after "latest" does not ask again
		int checks = count("POST /Version");
		AppUpdater.getInstance().checkUpdate(screen(), 0);
		try {
			// A background request would need time to reach the backend, so the test sleeps
			// briefly and idles before it counts again.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
		assertEquals(checks, count("POST /Version"));
	}

	@Test
	public void checkUpdateOfflineShowsTheAlert() {
		// -1 sets no network type, so the check fails locally. The alert is asserted right after
		// the click with no wait, and no version request reaches the backend.
		setNetwork(-1);
		int checks = count("POST /Version");
		openSettings();
		click(R.id.checkUpdateLayout);
		assertEquals("网络连接不可用，更新版本失败!", message(dialog()));
		assertEquals(checks, count("POST /Version"));
	}

	// ------------------------------------------------------------------ general settings

	@Test
	public void generalSettingsSwitchesPersistAndRingSettingsAreApplied() {
		// SIP is started first because the incoming call at the end needs the engine.
		startSip();
		openSettings();
		click(R.id.generalSettingLayout);
		// Each of the four rows is clicked once, which flips its switch from the default true to
		// false, as the four reads with default true confirm.
		for (int row : new int[] { R.id.ringRemindLayout, R.id.callVibrateLayout, R.id.msgRemindLayout,
				R.id.msgVibrateLayout }) {
			click(row);
		}
		assertFalse(PreferenceStore.getBooleanWithDefault("call_ring_remind", true));
		assertFalse(PreferenceStore.getBooleanWithDefault("call_vibrate_remind", true));
		assertFalse(PreferenceStore.getBooleanWithDefault("msg_ring_remind", true));
		assertFalse(PreferenceStore.getBooleanWithDefault("msg_vibrate_remind", true));

		// reopened, the page shows what was saved; a tap on the box itself saves it too
		back();
		click(R.id.generalSettingLayout);
		assertFalse(((CheckBox) view(R.id.msgVibrateCheckBox)).isChecked());
		// Clicking the checkbox itself flips call ringing back on, so the call below should ring
		// without vibrating.
		click(R.id.ringRemindCheckbox);
		assertTrue(PreferenceStore.getBooleanWithDefault("call_ring_remind", false));
		// the engine was told: an incoming call rings, without vibrating
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		SynefenManager.getLc().receiveCall("7-synefen");
		assertEquals(AudioManager.MODE_RINGTONE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getMode());
		// Call vibration was switched off above and stays off, so the vibrator must be idle while
		// the phone rings.
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		waitFor("call screen", () -> CallActivity.isActive());
		// The remote hang-up ends the call, and the wait confirms that the call screen closes
		// before tearDown runs.
		SynefenManager.getLc().remoteHangUp();
		waitFor("call screen closes", () -> !CallActivity.isActive());
	}

	// ------------------------------------------------------------------ feedback

	@Test
	public void feedbackRefusesEmptyTextAndSendsTextToTheFeedbackAccount() {
		// the chat connection the feedback travels on (the SIP start leads to the XMPP login)
		startSip();
		// The feedback is sent over the chat link, so the test waits for the XMPP connection
		// before it opens the page.
		waitFor("XMPP login", XmppServiceImpl::isConnected);
		openSettings();
		click(R.id.useradviceLayout);
		// Confirming with empty text only shows a toast and sends nothing.
		click(R.id.bt_confirm);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) view(R.id.input_editText)).setText("视频很清楚");
		click(R.id.bt_confirm);
		waitFor("feedback at the backend", () -> logged("feedback from " + account + "@" + Backend.DOMAIN));
		String line = null;
		// The loop keeps the last log line from this account, so the newest feedback is the one
		// checked for the text.
		for (String l : backend.log()) {
			if (l.startsWith("feedback from " + account + "@")) {
				line = l;
			}
		}
		assertTrue(line, line.contains("视频很清楚"));
		assertEquals("反馈成功,感谢您的支持!", ShadowToast.getTextOfLatestToast());
		// A null lookup shows that the feedback page was closed after a successful send.
		assertNull("feedback page closed", view(R.id.input_editText));
	}

	@Test
	public void feedbackTextIsCappedAt300Characters() {
		openSettings();
		click(R.id.useradviceLayout);
		EditText input = (EditText) view(R.id.input_editText);
		StringBuilder s = new StringBuilder();
		// The 310 letters cycle a to z; the field must keep only the first 300 and show the limit
		// toast.
		for (int i = 0; i < 310; i++) {
			s.append((char) ('a' + i % 26));
		}
		input.setText(s.toString());
		assertEquals(s.substring(0, 300), input.getText().toString());
		assertEquals("已达到最大字数", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ about

	@Test
	public void aboutShowsTheAppVersionAndHelpOpensTheGuide() throws Exception {
		openSettings();
		click(R.id.aboutSynefenLayout);
		// The expected version comes from the package manager, so the check holds for whatever
		// versionName the build has.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("版本：" + version, text(R.id.textView_version));

		click(R.id.btn_help);
		// The guide is opened asynchronously, so the test waits for its flipper view to appear.
		waitFor("guide", () -> view(R.id.ViewFlipper) != null);
	}

	// ------------------------------------------------------------------ own profile

	@Test
	public void profileEditsAreSavedAtOnceUploadedOnBackAndSeenByAnotherAccount() throws Exception {
		openSettings();
		click(R.id.headLayout);
		assertNotNull("profile editor", view(R.id.NameCard_RootView));

		click(R.id.nickname_ll);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.name_card_alert_dialog_edtexttext)).setText("小蚂蚁");
		press(d, AlertDialog.BUTTON_POSITIVE);

		click(R.id.sex_ll);
		d = dialog();
		// Item 1 is the choice that shows as " 女" below and is stored and uploaded as sex 1.
		shadowOf(d).clickOnItem(1);
		press(d, AlertDialog.BUTTON_POSITIVE);

		click(R.id.city_ll);
		// The city dialog's content view holds the expandable list as its first child.
		ExpandableListView cities = (ExpandableListView) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
		cities.expandGroup(18);
		// Group 18 is expanded and its child 1 is picked by flat list position; the checks below
		// expect this to produce "广东 深圳".
		cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(18, 1)), 0);
		idle();

		click(R.id.memo_ll);
		d = dialog();
		((EditText) d.findViewById(R.id.owner_signature_edittext)).setText("喜欢视频聊天");
		press(d, AlertDialog.BUTTON_POSITIVE);

		// avatar: gallery pick, then the crop the editor asks for
		click(R.id.head_ll);
		// Item 1 of the avatar dialog starts a gallery pick. The returned content URI leads the
		// editor to start a crop, and the crop result carries a 320x320 bitmap in its "data"
		// extra.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		Intent pick = shadowOf(screen()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		idle();
		Intent crop = shadowOf(screen()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		shadowOf(screen()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		idle();

		// saved locally at once
		assertEquals("小蚂蚁", text(R.id.namecard_nickname_textview));
		assertEquals(" 女", text(R.id.namecard_sex_textview));
		assertEquals("广东 深圳", text(R.id.namecard_city_textview));
		assertEquals("喜欢视频聊天", text(R.id.namecard_memo_textview));
		assertEquals("小蚂蚁", AppState.getInstance().loadUser().getNickName());
		assertEquals(1, AppState.getInstance().loadUser().getSex());
		assertEquals("广东 深圳", AppState.getInstance().loadUser().getCity());
		assertEquals("喜欢视频聊天", AppState.getInstance().loadUser().getMemo());
		assertNotNull(AppState.getInstance().loadUser().getAvatar());
		// The avatar is also written as a local file whose path is kept under
		// imageHeadIcon_local_url.
		assertTrue(new File(PreferenceStore.getString("imageHeadIcon_local_url")).exists());

		// back: uploaded, and the settings name card shows the new name
		back();
		// Leaving the editor triggers the upload, and status 0 in the backend log means the
		// backend accepted it.
		waitFor("profile upload", () -> logged("POST /User -> status 0"));
		waitFor("name card", () -> view(R.id.settings_name_card_nick_name) != null
				&& "小蚂蚁".equals(text(R.id.settings_name_card_nick_name)));

		// A second account logs in and reads the first account's profile through the backend,
		// which shows the edits were stored there and not only locally.
		String other = register();
		login(other);
		JSONObject seen = new JSONObject(ServiceLocator.getUserService().queryUserByAccount(account))
				.getJSONObject("user");
		assertEquals("小蚂蚁", seen.getString("userName"));
		assertEquals("1", seen.getString("sex"));
		assertEquals("广东 深圳", seen.getString("city"));
		assertEquals("喜欢视频聊天", seen.getString("memo"));
		assertFalse(seen.getString("headIconImgfile1").isEmpty());
	}

	@Test
	public void cancelledSexChoiceIsNotKept() {
		openSettings();
		click(R.id.headLayout);
		String before = text(R.id.namecard_sex_textview);
		// The choice opposite to the current sex is picked and then cancelled. Reopening and
		// confirming without a pick must keep the old label, so the cancelled choice was not kept
		// as the dialog's selection either.
		int other = AppState.getInstance().loadUser().getSex() == 1 ? 0 : 1;

		click(R.id.sex_ll);
		shadowOf(dialog()).clickOnItem(other);
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		click(R.id.sex_ll);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(before, text(R.id.namecard_sex_textview));
	}

	@Test
	public void cityPickerListsEachProvincesOwnDistricts() {
		openSettings();
		click(R.id.headLayout);
		click(R.id.city_ll);
		ExpandableListView cities = (ExpandableListView) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
		String[] provinces = app.getResources().getStringArray(R.array.cities_sel_items);
		// The list has 35 province groups. Groups 0, 18 and 34 are checked against the Beijing,
		// Guangdong and overseas arrays: each header, child count and last child must match.
		assertEquals(35, cities.getExpandableListAdapter().getGroupCount());
		int[] districts = { R.array.beijing_sel_items, R.array.guangdong_sel_items, R.array.haiwai_sel_items };
		int[] groups = { 0, 18, 34 };
		for (int i = 0; i < groups.length; i++) {
			String[] expected = app.getResources().getStringArray(districts[i]);
			assertEquals(provinces[groups[i]], cities.getExpandableListAdapter().getGroup(groups[i]));
			assertEquals(expected.length, cities.getExpandableListAdapter().getChildrenCount(groups[i]));
			TextView last = (TextView) cities.getExpandableListAdapter().getChildView(groups[i], expected.length - 1,
					true, null, cities);
			assertEquals(expected[expected.length - 1], last.getText().toString());
		}
	}

	// ------------------------------------------------------------------ privacy, traffic

	@Test
	public void privacySwitchesReachTheBackendOnLeaving() {
		// The privacy page is built on its own rather than through the settings page, so its
		// lifecycle can be driven directly.
		ActivityController<PrivacySettingActivityImpl> privacy = Robolectric.buildActivity(
				PrivacySettingActivityImpl.class).setup();
		privacy.get().findViewById(R.id.layout_allowedToBeSearch).performClick();
		privacy.get().findViewById(R.id.cb_recommendMe).performClick();
		assertFalse(PreferenceStore.getBooleanWithDefault("allowed_tobe_search", true));
		// The preference changes at the click, but nothing is sent to the backend until the page
		// stops.
		assertFalse(logged("setSecrecy"));

		privacy.pause().stop();
		waitFor("toast", () -> "隐私设置成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(logged("GET /User setSecrecy -> status 0"));
		privacy.destroy();
		// another account's stranger list no longer recommends this one
		String other = register();
		login(other);
		// The stranger list is requested for the second account with an empty string and "50"; it
		// must not contain the first account, whose recommendation was turned off.
		String strangers = ServiceLocator.getUserService().queryStrangers(
				AppState.getInstance().loadUser().getUserId(), "", "50");
		assertFalse(strangers, strangers.contains("\"account\":\"" + account + "\""));
	}

	@Test
	public void trafficTableShowsTodayAndMonthForMobileAndWifi() {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Type 1 is Wi-Fi and type 2 is mobile; 3L << 20 is 3,145,728 bytes, shown as 3.0MB.
		addFlow(today, 1, 3L << 20); // Wi-Fi today 3 MB
		addFlow(today, 2, 1L << 20); // mobile today 1 MB
		addFlow("19990101", 1, 5L << 20); // earlier Wi-Fi
		addFlow("19990101", 2, 2L << 20); // earlier mobile

		// the start-up step that opens the counter (AppManager.start -> ServiceChecks)
		ServiceLocator.getNetflowService().init();
		FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
		// The month figures include the earlier rows: mobile 1 + 2 = 3.0MB and Wi-Fi 3 + 5 =
		// 8.0MB, while the today figures count only today's rows.
		assertEquals("1.0MB", ((TextView) flow.findViewById(R.id.flow_item_today_mobile)).getText().toString());
		assertEquals("3.0MB", ((TextView) flow.findViewById(R.id.flow_item_today_wifi)).getText().toString());
		assertEquals("3.0MB", ((TextView) flow.findViewById(R.id.flow_item_month_mobile)).getText().toString());
		assertEquals("8.0MB", ((TextView) flow.findViewById(R.id.flow_item_month_wifi)).getText().toString());
	}

	private void addFlow(String day, int type, long bytes) {
		ContentValues v = new ContentValues();
		// Each row is keyed by its yyyyMMdd day string and carries the network type and a byte
		// total.
		v.put("flow_id", day);
		v.put("type", type);
		v.put("total_bytes", bytes);
		app.getContentResolver().insert(FlowColumns.CONTENT_URI, v);
	}

	// ------------------------------------------------------------------ logout, quit

	@Test
	public void logoutWipesLocalDataAndTellsTheBackend() {
		addMessage();
		// The wipe is checked in three ways: local messages are deleted, no saved user is left,
		// and a successful logout shows in the backend log.
		SetupManager.getInstance().clearUserData(app);
		assertEquals(0, rows(MessagesColumns.CONTENT_URI, null));
		assertNull(AppState.getInstance().loadUser());
		waitFor("logout at the backend", () -> logged("POST /Logout -> status 0"));
	}

	@Test
	public void quitClosesTheOpenPagesAndTheMainScreen() {
		// A friend-notification page is pushed first, so quitting must clear a back stack that
		// holds more than the settings page.
		FriendNotifyActivityImpl.getInstance().showInFragment(null);
		idle();
		openSettings();
		SetupManager.getInstance().quitApplication(screen());
		idle();
		// the friend-notification page and the settings page above it are gone
		assertEquals(0, screen().getFragmentManager().getBackStackEntryCount());
		assertTrue(screen().isFinishing());
		assertFalse(PadMainTabs.hasInstance());
		assertFalse(SetupActivityImpl.hasInstance());
	}
}
