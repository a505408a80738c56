package com.synefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.synefen.modules.BaseActivity;
import com.synefen.modules.main.manager.MainManager;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.services.basic.xmpp2.XmppServiceImpl;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.synefen.SynefenService;

import replacement.Backend;

/** Start, guide, login and start again, from the launcher, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	static int serial = (int) (System.nanoTime() % 1000000);

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Backend.get();
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
		XmppServiceImpl.getInstance().disconnect();
	}

	/** A pre-Honeycomb device: UiManager.isTabletMode() is DeviceCapability.isSupported(11). */
	static void phone() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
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

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Launches the app: AppActivity (splash), then the next screen and AppService it starts. */
	Intent launch() {
		Activity splash = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertNotNull(splash.findViewById(android.R.id.content));
		Intent next = nextActivity();
		Intent service = nextService();
		assertEquals(AppService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(AppService.class, service).create();
		return next;
	}

	static String register(String phone, String password) throws Exception {
		return Http.register(phone, password);
	}

	static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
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
		Robolectric.buildService(SynefenService.class, sip).create();
		waitFor("XMPP login", () -> XmppServiceImpl.isConnected());
	}

	@Test
	public void startWithoutAccountShowsLoginAndGuideAndStartsModules() {
		Intent next = launch();
		assertEquals(PadMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(MainManager.isCreated());
		PadMainActivity main = open(PadMainActivity.class, next);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(main.findViewById(R.id.account_login_name));
		ViewFlipper guide = (ViewFlipper) main.findViewById(R.id.ViewFlipper);
		assertEquals(3, guide.getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.pad_main_tabs).getVisibility());
	}

	@Test
	public void guideOnAPhonePagesThroughAndLeadsToLogin() {
		phone();
		Intent next = launch();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		BaseActivity guide = open(BaseActivity.class, next);
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.ViewFlipper);
		assertEquals(4, flipper.getChildCount());
		// Three swipes go from the first to the fourth page; the page count stops a fourth.
		int shown = flipper.getDisplayedChild();
		swipeLeft(flipper);
		assertEquals((shown + 1) % 4, flipper.getDisplayedChild());
		swipeLeft(flipper);
		swipeLeft(flipper);
		shown = flipper.getDisplayedChild();
		swipeLeft(flipper);
		assertEquals(shown, flipper.getDisplayedChild());
		guide.findViewById(R.id.guide_end_text).performClick();
		Dialog policy = ShadowDialog.getLatestDialog();
		assertTrue(policy.isShowing());
		policy.findViewById(R.id.privacypolicy_button).performClick();
		assertTrue(!policy.isShowing());
		guide.findViewById(R.id.guide_end_start).performClick();
		assertEquals(app.getString(R.string.regist_read), closeAlert());
		assertNull(shadowOf(app).getNextStartedActivity());
		((CheckBox) guide.findViewById(R.id.guide_end_check)).setChecked(true);
		guide.findViewById(R.id.guide_end_start).performClick();
		BaseActivity login = open(BaseActivity.class, nextActivity());
		assertNotNull(login.findViewById(R.id.account_login_submit_btn));
	}

	@Test
	public void loginSavesSessionRegistersAndShowsMainTabs() throws Exception {
		String account = Http.register(newPhone(), "654321");
		PadMainActivity main = open(PadMainActivity.class, launch());
		type(main, R.id.account_login_name, account);
		type(main, R.id.account_login_password, "654321");
		main.findViewById(R.id.account_login_submit_btn).performClick();
		waitFor("main tabs", () -> main.findViewById(R.id.pad_main_tabs).getVisibility() == View.VISIBLE);
		assertEquals(account, AppState.getInstance().loadUser().getAccountId());
		assertEquals(account, app.getSharedPreferences("NuIpMediePhone", 0).getString("self_account_id", null));
		waitForSipAndXmpp();
		assertNotNull(main.findViewById(R.id.history_list_contacts));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		String account = Http.register(newPhone(), "654321");
		PadMainActivity main = open(PadMainActivity.class, launch());
		View submit = main.findViewById(R.id.account_login_submit_btn);
		submit.performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		type(main, R.id.account_login_name, account);
		type(main, R.id.account_login_password, "  ");
		submit.performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(main, R.id.account_login_password, "111111");
		submit.performClick();
		waitFor("failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("用户名或密码错误,请重新填写!", closeAlert());
		assertNull(AppState.getInstance().loadUser());
		assertEquals(View.GONE, main.findViewById(R.id.pad_main_tabs).getVisibility());
	}
}
