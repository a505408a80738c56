/*
 * Drives calls through the tablet main activity, with the SynefenCore from SynefenManager.getLc
 * acting as the far end through receiveCall, remoteAnswer, remoteReject and remoteHangUp. setUp
 * saves a logged-in user and two contacts and builds PadMainActivity. Most tests then call
 * startSip, which starts the SIP service the login code asks for and waits for registration,
 * before placing or taking a call. The call screen opens as a fragment in the main activity's
 * right pane, so tests poll callScreenShown instead of expecting a new activity. Results are read
 * from the audio mode, vibrator, notifications and the records and messages tables.
 */
package com.synefen.modules.call;

import static com.synefen.JobsBase.idle;
import static com.synefen.JobsBase.rows;
import static com.synefen.JobsBase.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.AppState;
import com.synefen.Http;
import com.synefen.JobsBase;
import com.synefen.R;
import com.synefen.UserInfo;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.phone.SynefenFactory;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.MessagesColumns;
import com.synefen.services.basic.db.RecordsColumns;
import com.synefen.services.model.UserRecord;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.util.ConnectAction;

import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.synefen.LcIterateReceiver;
import org.synefen.SynefenManager;
import org.synefen.SynefenService;
import org.synefen.core.SynefenCore;
import org.synefen.core.video.AndroidCameraRecordManager;
import org.synefen.core.video.GlDeviceManager;

import replacement.Backend;

/** The call jobs, from the app's own buttons, with the engine stand-in playing the far end. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	/**
	 * The saved user's account id and phone.
	 */
	private static final String SELF = "13800000001";
	/**
	 * The number this contact's row dials; with the suffix -synefen it is also the SIP name the
	 * engine reports.
	 */
	private static final String FRIEND = "13800000002";
	/**
	 * Stored as the first contact's email, and shown by the call screen after the state text.
	 */
	private static final String FRIEND_NAME = "小王";
	private static final String FRIEND2 = "13800000003";

	private Application app;
	/**
	 * Built by startSip or by JobsBase.startedSip, and destroyed in tearDown only when a test
	 * built one.
	 */
	private ServiceController<SynefenService> service;
	/**
	 * Replaced by the last test after its own login, so tearDown always destroys the current
	 * activity.
	 */
	private ActivityController<PadMainActivity> main;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Wi-Fi is up so calls are not refused as offline; callWhileOfflineIsRefused takes the
		// network away later.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		UserInfo self = new UserInfo();
		self.setAccountId(SELF);
		self.setUserId("u1");
		self.setSystemId("s1");
		self.setPhone(SELF);
		self.setLoginPwd("secret");
		// The user is saved before PadMainActivity is built, so the activity starts with a user
		// already in AppState.
		AppState.getInstance().saveUser(self);
		UserRecord friend = new UserRecord();
		friend.setName(FRIEND);
		friend.setAccount("u2");
		friend.setEmail(FRIEND_NAME);
		// the systemId, the number a row dials: the backend makes it the account
		friend.setPhone(FRIEND);
		ServiceLocator.getDatabase().saveContact(friend);
		// The same UserRecord is reused for the second contact after the first save. callButton
		// later expects exactly these two rows.
		friend.setName(FRIEND2);
		friend.setAccount("u3");
		friend.setEmail("小李");
		friend.setPhone(FRIEND2);
		ServiceLocator.getDatabase().saveContact(friend);
		// the ringtone the service hands the ringer plays as a short clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// tablet layout (UiManager.isTabletMode): module screens open in the main activity's panes
		main = Robolectric.buildActivity(PadMainActivity.class).setup();
	}

	@After
	public void tearDown() {
		// The activity is torn down first, then the call service is stopped as logout would. The
		// SIP service is destroyed last, and only if a test built one.
		main.pause().stop().destroy();
		// logout's SIP stop (LoginManager.stopCalls)
		CallManager2.getInstance().stopCallService();
		if (service != null) {
			service.destroy();
		}
	}

	private static void waitFor(String what, BooleanSupplier condition) {
		// Every wait in this class uses an 8000 ms limit passed on to JobsBase.waitFor.
		JobsBase.waitFor(what, 8000, condition);
	}

	/** Login's SIP step: the service the code starts is created as the system would, then it registers. */
	private void startSip() {
		// Device type -1 is set first, so the later wait for type 1 proves registration finished
		// its last step rather than reading a leftover value.
		GlDeviceManager.setDeviceType(-1);
		LoginManager.getInstance().startCallLogin(SELF, "secret");
		// The login code only asks for the service to start. Robolectric records that intent, so
		// the test checks its target and builds the service from the same intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SynefenService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(SynefenService.class, started).create();
		waitFor("registration", () -> SynefenFactory.instance().createICallService().isRegister());
		// the last step of CallManager.onRegisterState: device type 1 (tablet)
		waitFor("device type", () -> GlDeviceManager.getDeviceType() == 1);
	}

	private static SynefenCore engine() {
		return SynefenManager.getLc();
	}

	private AudioManager audio() {
		return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	/** The call button of the friends list (contacts tab) row that dials number. */
	private View callButton(String number) {
		// The news tab shows the contacts list in the main activity. The waits need the adapter to
		// hold both contacts saved in setUp.
		main.get().findViewById(R.id.pad_tab_news).performClick();
		waitFor("friends list", () -> main.get().findViewById(R.id.list_contacts) != null);
		ListView list = (ListView) main.get().findViewById(R.id.list_contacts);
		waitFor("friend rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter rather than read from the list's children, so
			// rows not yet laid out are found too. The call button's tag holds the number it
			// dials.
			View button = list.getAdapter().getView(i, null, list).findViewById(R.id.contact_btn);
			if (number.equals(button.getTag())) {
				return button;
			}
		}
		// Fails the test when no row's button tag equals number.
		throw new AssertionError("no row dials " + number);
	}

	/** The call screen in the right pane. */
	private Activity openCallScreen() {
		// Both the right-pane fragment and its calling_state view must exist before the main
		// activity is returned, because the call screen's views live inside it.
		waitFor("call screen", () -> callScreenShown() && main.get().findViewById(R.id.calling_state) != null);
		return main.get();
	}

	/** The friend calls; the call screen's accept button takes it. */
	private Activity acceptedIncomingCall() {
		engine().receiveCall(FRIEND + "-synefen");
		Activity screen = openCallScreen();
		screen.findViewById(R.id.bt_acceptCall).performClick();
		// startsWith lets any text, such as the contact's name, follow the connected state.
		waitFor("connected", () -> text(screen, R.id.calling_state).startsWith("通话中"));
		return screen;
	}

	private boolean callScreenShown() {
		Fragment f = main.get().getFragmentManager().findFragmentById(R.id.right_fragment_container);
		// The right-pane fragment counts as the call screen only when its arguments carry the tag
		// CallActivity and CallActivity.isActive also returns true.
		return f != null && f.getArguments() != null && "CallActivity".equals(f.getArguments().getString("tag")) && CallActivity.isActive();
	}

	private void waitClosed() {
		// Used after every hang-up, before logs, audio or notifications are checked.
		waitFor("call screen closes", () -> !callScreenShown());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean notificationPosted(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks up a notification by id in the shadow NotificationManager; null means nothing is
		// posted under that id.
		return shadowOf(nm).getNotification(id) != null;
	}

	@Test
	public void sipStartsIteratesAndRingsWithTheRingSettings() {
		// Vibration is switched off before SIP starts, because the ring settings are applied once
		// registration completes.
		PreferenceStore.putBoolean("call_vibrate_remind", false);
		startSip();
		assertTrue(SynefenService.isReady());
		// the engine's iteration: a repeating alarm to LcIterateReceiver while the engine runs
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm's PendingIntent carries the intent it will send, and that
		// intent must target LcIterateReceiver.
		Intent iterate = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(LcIterateReceiver.class.getName(), iterate.getComponent().getClassName());
		// and it runs within seconds, not on the alarm's minute
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The broadcast list is read under a lock on the list itself, since broadcasts may be
		// added from another thread while this polls. filterEquals compares action, data, type,
		// class and categories, not extras.
		waitFor("an iteration", () -> {
			synchronized (sent) {
				return sent.stream().anyMatch(i -> iterate.filterEquals(i));
			}
		});
		// CallManager.onRegisterState applied ring (on) and vibrate (off): the far end calls
		engine().receiveCall(FRIEND + "-synefen");
		openCallScreen();
		// The audio mode is RINGTONE while ringing and goes back to NORMAL once the far end hangs
		// up and the screen closes.
		assertEquals(AudioManager.MODE_RINGTONE, audio().getMode());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		engine().remoteHangUp();
		waitClosed();
		assertEquals(AudioManager.MODE_NORMAL, audio().getMode());
		// Destroying the service removes the iteration alarm. service is cleared so tearDown does
		// not destroy it a second time.
		service.destroy();
		service = null;
		assertEquals(null, shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void outgoingCallsToTwoFriendsShowThePeerAndWriteTheLog() {
		startSip();
		callButton(FRIEND).performClick();
		Activity screen = openCallScreen();
		// While connecting, the state text ends with the contact's stored name rather than the
		// number, and an outgoing call hides the accept button.
		waitFor("calling state", () -> text(screen, R.id.calling_state).equals("正在连接 " + FRIEND_NAME));
		assertEquals(View.GONE, screen.findViewById(R.id.bt_acceptCall).getVisibility());
		assertEquals(FRIEND + "-synefen", SynefenManager.getInstance().extractADisplayName());
		engine().remoteAnswer();
		waitFor("connected state", () -> text(screen, R.id.calling_state).equals("通话中 " + FRIEND_NAME));

		screen.findViewById(R.id.bt_calloff).performClick();
		waitClosed();
		// Closing the screen and ending the engine's call are waited for separately.
		waitFor("engine call ended", () -> !SynefenManager.getInstance().isInCall());
		// the records row (thread of the friend) and the call-log row in messages
		waitFor("records row", () -> rows(RecordsColumns.CONTENT_URI, "thread_id=?", "u2") == 1);
		waitFor("call-log row", () -> rows(MessagesColumns.CONTENT_URI, null) == 1);

		// the second friend is busy
		callButton(FRIEND2).performClick();
		openCallScreen();
		assertEquals(FRIEND2 + "-synefen", SynefenManager.getInstance().extractADisplayName());
		// The far end rejects with the reason #busy. The second friend's records row, under u3, is
		// still written.
		engine().remoteReject("#busy");
		waitClosed();
		waitFor("records row", () -> rows(RecordsColumns.CONTENT_URI, "thread_id=?", "u3") == 1);
	}

	@Test
	public void incomingCallAcceptedRunsDurationAndEndsWhenFarEndHangsUp() {
		startSip();
		engine().receiveCall(FRIEND + "-synefen");
		Activity screen = openCallScreen();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_acceptCall).getVisibility());
		// Vibration during ringing shows the vibrate setting is on here; only the ring-settings
		// test turns it off beforehand.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		screen.findViewById(R.id.bt_acceptCall).performClick();
		waitFor("connected state", () -> text(screen, R.id.calling_state).equals("通话中 " + FRIEND_NAME));
		// Accepting the call switches the audio mode to IN_COMMUNICATION.
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio().getMode());
		// The duration label is polled until it shows two-digit hours, minutes and seconds, for
		// example 00:00:01.
		waitFor("duration", () -> text(screen, R.id.calling_duration).matches("\\d\\d:\\d\\d:\\d\\d"));
		// the ongoing-call notice
		waitFor("ongoing notification", () -> notificationPosted(VersionInfo.getCallingNotifyId()));

		engine().remoteHangUp();
		waitClosed();
		waitFor("records row", () -> rows(RecordsColumns.CONTENT_URI, "thread_id=?", "u2") == 1);
	}

	@Test
	public void incomingCallRejectedEndsTheEngineCall() {
		startSip();
		engine().receiveCall(FRIEND + "-synefen");
		// bt_callingoff is the ringing screen's reject button, a different view from bt_calloff,
		// which ends a connected call.
		openCallScreen().findViewById(R.id.bt_callingoff).performClick();
		waitClosed();
		waitFor("engine call ended", () -> !SynefenManager.getInstance().isInCall());
		assertEquals(AudioManager.MODE_NORMAL, audio().getMode());
	}

	@Test
	public void unansweredIncomingCallPostsMissedCallNotice() {
		startSip();
		engine().receiveCall(FRIEND + "-synefen");
		openCallScreen();
		// The far end hangs up before any answer, which leads to the missed-call notification.
		engine().remoteHangUp();
		waitClosed();
		waitFor("missed-call notification", () -> notificationPosted(VersionInfo.getMissedCallNotifyId()));
	}

	@Test
	public void callScreenControlsChangeEngineState() {
		startSip();
		Activity screen = acceptedIncomingCall();
		// The speaker is on once the call connects, so the speaker button's click below turns it
		// off.
		waitFor("speaker on when connected", () -> audio().isSpeakerphoneOn());

		screen.findViewById(R.id.bt_nospeak).performClick();
		assertTrue(engine().isMicMuted());
		screen.findViewById(R.id.bt_speaker).performClick();
		assertFalse(audio().isSpeakerphoneOn());
		boolean front = AndroidCameraRecordManager.getInstance().isUseFrontCamera();
		// The camera button flips the front-camera flag. The test compares against the value read
		// just before, so either starting value works.
		screen.findViewById(R.id.bt_changeCamera).performClick();
		assertEquals(!front, AndroidCameraRecordManager.getInstance().isUseFrontCamera());
		// camera preview on/off: the self view inside the video area
		FrameLayout video = (FrameLayout) screen.findViewById(R.id.video_absolute);
		// The video area holds two views; the first is the self view, which is not the
		// GLSurfaceView.
		assertEquals(2, video.getChildCount());
		View self = video.getChildAt(0);
		assertFalse(self instanceof GLSurfaceView);
		screen.findViewById(R.id.bt_close_camera).performClick();
		// The first close-camera click shows the self view and the second hides it again.
		assertEquals(View.VISIBLE, self.getVisibility());
		screen.findViewById(R.id.bt_close_camera).performClick();
		assertEquals(View.GONE, self.getVisibility());
		// panel lock hides the buttons and shows the slider
		screen.findViewById(R.id.lockScreen).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.call_buttons_Layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_slider_layout).getVisibility());
		engine().remoteHangUp();
		waitClosed();
		waitFor("records row", () -> rows(RecordsColumns.CONTENT_URI, "thread_id=?", "u2") == 1);
	}

	/** BACK during a call asks first; cancel keeps the call and the main screen, confirm hangs up. */
	@Test
	public void backDuringCallAsksToHangUpAndBothButtonsDoWhatTheySay() {
		startSip();
		Activity screen = acceptedIncomingCall();
		AlertDialog confirm = pressBack();
		assertEquals("确定要结束通话吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle lets the dismissal run before isShowing and isFinishing are read.
		idle();
		assertFalse(confirm.isShowing() || main.get().isFinishing());
		assertTrue(callScreenShown() && SynefenManager.getInstance().isInCall());
		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitClosed();
		waitFor("engine call ended", () -> !SynefenManager.getInstance().isInCall());
	}

	/** The BACK key pressed and let go on the main screen; the dialog it brings. */
	private AlertDialog pressBack() {
		// Sends a full press, key down then key up, then runs idle so the dialog is showing before
		// it is taken as the latest alert dialog.
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void callWhileOfflineIsRefused() {
		startSip();
		// setNetwork(-1) leaves the device with no network after registration. The call button
		// then opens no call screen and starts no engine call.
		setNetwork(-1);
		callButton(FRIEND).performClick();
		idle();
		assertFalse(callScreenShown());
		assertFalse(SynefenManager.getInstance().isInCall());
	}

	@Test
	public void callToAnAccountNotOnlineLeavesItAMissedCallNotice() throws Exception {
		Backend.get();
		// The two accounts are created, named and made friends directly through HTTP, with B
		// accepting A's request.
		JSONObject a = new JSONObject(Http.post("/SimplenessRegister", "phoneNum", "13900000091", "password", "135790"));
		JSONObject b = new JSONObject(Http.post("/SimplenessRegister", "phoneNum", "13900000092", "password", "135790"));
		String accountA = a.getString("accountId"), accountB = b.getString("accountId");
		Http.post("/User", "userId", a.getString("userId"), "userName", "阿甲");
		Http.post("/User", "userId", b.getString("userId"), "userName", "小乙");
		Http.askFriend(a.getString("userId"), accountB);
		Http.post("/Friend", "methodKind", "agree", "userId", b.getString("userId"), "friendId", a.getString("userId"));
		// A logs in and calls B from B's row in the friends list; B is not online
		login(accountA, accountB);
		// A signs in here instead of SELF, so the SIP service the login started is picked up
		// through JobsBase.startedSip rather than startSip.
		service = JobsBase.startedSip();
		waitFor("registration", () -> SynefenFactory.instance().createICallService().isRegister());
		// The activity built in setUp is replaced after A's login, and tearDown later destroys
		// this new one.
		main.pause().stop().destroy();
		main = Robolectric.buildActivity(PadMainActivity.class).setup();
		main.get().findViewById(R.id.pad_tab_news).performClick();
		View[] row = new View[1];
		// The lambda can only write through the array, since local variables it captures must be
		// effectively final. friendRow only sees laid-out rows, so this polls until B's row is
		// drawn.
		waitFor("B's row", () -> (row[0] = friendRow("小乙")) != null);
		row[0].findViewById(R.id.contact_btn).performClick();
		openCallScreen();
		// The far end rejects with the reason #notexist, the case where B is not online.
		engine().remoteReject("#notexist");
		waitClosed();
		// the hang-up worker is done (its call-log row written, the notice sent) before A leaves
		waitFor("hang-up handled", () -> rows(MessagesColumns.CONTENT_URI, "sender_systemId=?", accountA) == 1
				&& Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.stream(t)
						.anyMatch(f -> f.getClassName().endsWith("CallHungUpRunnable"))));
		// A's chat connection is closed before B logs in to chat on the same app.
		JobsBase.disconnectXmpp();
		// B's app, once B logs in, gets the notice and records the missed call from A
		login(accountB, accountA);
		// The missed call is stored as a message from A to B with a fixed body text.
		waitFor("missed call recorded", () -> rows(MessagesColumns.CONTENT_URI,
				"sender_systemId=? AND recipient_systemId=? AND body=?", accountA, accountB, "未接来电") == 1);
		waitFor("missed-call notification", () -> notificationPosted(VersionInfo.getMissedCallNotifyId()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's ticker text is the user name set for A through /User, not A's account
		// id.
		assertEquals("阿甲", shadowOf(nm).getNotification(VersionInfo.getMissedCallNotifyId()).tickerText.toString());
		JobsBase.disconnectXmpp();
	}

	/** The app's login (profile, friends), then its chat login with the chat service listening. */
	private static void login(String account, String friend) {
		AtomicReference<LoginResult> result = new AtomicReference<LoginResult>();
		// compareAndSet keeps only the first result, in case the callback runs more than once.
		LoginManager.getInstance().loginWithPassword(account, "135790", r -> result.compareAndSet(null, r));
		waitFor("login", () -> result.get() != null);
		// "0" is the code a successful login must return.
		assertEquals("0", result.get().getCode());
		// Waits until the friend's contact is in the database, which shows that login loaded the
		// friends list.
		waitFor("friend loaded", () -> ServiceLocator.getDatabase().getContact(friend) != null);
		ServiceLocator.getSmsService();
		// Retries the chat login. Tracing i: failures at i = 0 and 1 pass the assertion, and a
		// failure at i = 2 fails the test, so at most three attempts are made.
		for (int i = 0; !ServiceLocator.getXmppService().login(account, "135790", ConnectAction.connect); i++) {
			assertTrue("XMPP login", i < 2);
		}
	}

	/**
	 * Compares trimmed contact names against the laid-out children only. Returns null while the
	 * list does not exist yet or no drawn row matches.
	 */
	private View friendRow(String name) {
		ListView list = (ListView) main.get().findViewById(R.id.list_contacts);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString().trim())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
