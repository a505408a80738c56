package com.synefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synefen.modules.BaseActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.services.basic.xmpp2.XmppConnectService;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;
import com.synefen.services.system.impl.NotificationServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.synefen.SynefenService;

import replacement.Backend;

/**
 * What the start, login and registration job tests share: a connected device, the backend, clean-up;
 * its static helpers serve the other job tests too.
 */
public abstract class JobsBase {
	static int serial = (int) (System.nanoTime() % 1000000);

	Application app;
	List<ActivityController<?>> opened = new ArrayList<>();
	List<ServiceController<?>> services = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Each test has a new Application; the XMPP connector registers its receiver on the one
		// it was first built with, so it is built again here.
		ReflectionHelpers.setStaticField(XmppConnectService.class, "instance", null);
		Backend.get();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			// Module screens are left open: closing the conversation list's host fails in
			// BitmapUtils.recycleView (removeAllViews on a ListView).
			if (!(c.get() instanceof BaseActivity)) {
				c.pause().stop().destroy();
			}
		}
		for (ServiceController<?> c : services) {
			c.destroy();
		}
		disconnectXmpp();
		NotificationServiceImpl.getInstance().clearUserData(); // the logout wipe: preferences and saved user
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
	}

	/** A pre-Honeycomb device: UiManager.isTabletMode() is DeviceCapability.isSupported(11). */
	static void phone() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
	}

	/**
	 * Ends the app's chat session, once the login its connect queue may be running (XmppTaskRunner) is
	 * over: a login cut off halfway keeps that worker waiting, and the next test's login is dropped.
	 */
	public static void disconnectXmpp() {
		Thread worker = ReflectionHelpers.getStaticField(XmppConnectService.class, "xmppThread");
		if (worker != null) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		XmppServiceImpl.getInstance().disconnect();
	}

	/** The active network: a connection of the given type (ConnectivityManager.TYPE_*), none when negative. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 15000, condition);
	}

	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next Activity the app starts, waited for (timers and threads start them). */
	Intent nextActivity() {
		Intent[] got = new Intent[1];
		waitFor("an activity start", () -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
		return got[0];
	}

	Intent nextService() {
		Intent[] got = new Intent[1];
		waitFor("a service start", () -> (got[0] = shadowOf(app).getNextStartedService()) != null);
		return got[0];
	}

	<T extends Activity> T open(Class<T> c, Intent i) {
		ActivityController<T> controller = Robolectric.buildActivity(c, i);
		opened.add(controller);
		return controller.setup().get();
	}

	/** Launches the app: AppActivity (splash), then the next screen, AppService and FeimayiService it starts. */
	Intent launch() {
		open(AppActivity.class, null);
		assertTrue(AppState.getScreenWidth() > 0);
		Intent next = nextActivity();
		Intent service = nextService();
		assertEquals(AppService.class.getName(), service.getComponent().getClassName());
		services.add(Robolectric.buildService(AppService.class, service).create());
		Intent feimayi = nextService();
		assertEquals(FeimayiService.class.getName(), feimayi.getComponent().getClassName());
		services.add(Robolectric.buildService(FeimayiService.class, feimayi).create());
		return next;
	}

	/** The first run's end page (left pane): the agree box, on screen, pressed; Start opens the login page. */
	static PadMainActivity agreeAndStart(PadMainActivity main) {
		pressShown(main.findViewById(R.id.guide_end_check));
		main.findViewById(R.id.guide_end_start).performClick();
		idle();
		return main;
	}

	/** A press as a user's: only on a control that is on screen. */
	static void pressShown(View v) {
		assertTrue(v.isShown());
		v.performClick();
	}

	/** A horizontal swipe by dx pixels: to the left when negative. */
	static void swipe(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
	}

	/** The message of the alert showing (DialogHelper's), which is then closed with its button. */
	static String closeAlert() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return message;
	}

	static String newPhone() {
		return "138" + String.format("%08d", serial++ % 100000000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for SIP start (SynefenService, started by the login) and for the XMPP login it leads to. */
	void waitForSipAndXmpp() {
		Intent sip = nextService();
		assertEquals(SynefenService.class.getName(), sip.getComponent().getClassName());
		services.add(Robolectric.buildService(SynefenService.class, sip).create());
		waitFor("XMPP login", () -> XmppServiceImpl.isConnected());
	}

	/** The state a login leaves behind: the account and its password saved. */
	public static void saveAccount(String account, String password) {
		UserInfo user = new UserInfo();
		user.setAccountId(account);
		user.setLoginPwd(password);
		AppState.getInstance().saveUser(user);
	}

	/** The SIP service the login started (SynefenService, among the services started), created as the system would. */
	public static ServiceController<SynefenService> startedSip() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !SynefenService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull("SIP service started by login", started);
		return Robolectric.buildService(SynefenService.class, started).create();
	}

	/** The rows of a provider table that match. */
	public static int rows(Uri uri, String where, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where,
				args.length == 0 ? null : args, null);
		try {
			return c == null ? -1 : c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** How many lines of the backend's log contain the text. */
	public static int count(String line) {
		int n = 0;
		for (String l : Backend.get().log()) {
			n += l.contains(line) ? 1 : 0;
		}
		return n;
	}

	public static boolean logged(String line) {
		return count(line) > 0;
	}
}
