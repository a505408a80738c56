/*
 * Runs the app from its launcher intent through the first-run guide, the privacy agreement, login
 * and a restart with a saved account. Each test calls launch to get the first screen's intent,
 * opens it with open and then clicks views as a user would. Without phone(), the guide and login
 * appear inside PadMainActivity; after phone(), launch leads to BaseActivity or to MainActivity
 * instead. Accounts are created through Http.register and checked against AppState,
 * PreferenceStore and the tab bar's visibility. One test also drives the background service's
 * receiver with screen-off and time-tick broadcasts.
 */
package com.synefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ViewFlipper;

import com.synefen.a.prefs.PreferenceStore;
import com.synefen.modules.BaseActivity;
import com.synefen.modules.main.manager.MainManager;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.netflow.FlowColumns;
import com.synefen.services.system.netflow.FlowRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Start, guide, login and start again, from the launcher, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobsBase {
	@Test
	public void startWithoutAccountShowsEndPageThenLoginAndGuideAndStartsModules() {
		Intent next = launch();
		// With no saved account on a tablet, the launcher leads straight to PadMainActivity, which
		// hosts the guide itself.
		assertEquals(PadMainActivity.class.getName(), next.getComponent().getClassName());
		// AppService started the modules: the main module listens to the (new) network service.
		assertTrue(ServiceLocator.getNetworkService().contains(MainManager.getInstance().asNetworkListener()));
		PadMainActivity main = open(PadMainActivity.class, next);
		// Runs the posted work so the guide's views exist before they are looked up.
		idle();
		ViewFlipper guide = (ViewFlipper) main.findViewById(R.id.ViewFlipper);
		// The tablet guide has three pages, and the tab bar stays hidden until login.
		assertEquals(3, guide.getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.pad_main_tabs).getVisibility());
		// the guide's end page: the privacy statement, and Start only once its box is ticked
		pressShown(main.findViewById(R.id.guide_end_text));
		// Closing the privacy dialog does not tick the agreement box, so Start below is still
		// refused.
		ShadowDialog.getLatestDialog().findViewById(R.id.privacypolicy_button).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		main.findViewById(R.id.guide_end_start).performClick();
		// With the box unticked, Start only shows the regist_read message, and the login view does
		// not exist yet.
		assertEquals(app.getString(R.string.regist_read), closeAlert());
		assertNull(main.findViewById(R.id.account_login_name));
		assertNotNull(agreeAndStart(main).findViewById(R.id.account_login_name));
	}

	@Test
	public void startRunsFeimayiServiceWhoseReceiverTakesScreenAndTimeBroadcasts() {
		launch();
		assertTrue(FeimayiService.isRunning());
		// Screen off: SystemReceiver keeps Wi-Fi on while the device sleeps.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The receiver handles the broadcast later, so the setting is polled; -1 is returned while
		// the setting is unset.
		waitFor("Wi-Fi sleep policy", () -> Settings.System.getInt(app.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY, -1) == Settings.System.WIFI_SLEEP_POLICY_NEVER);
		// Time tick: the first one starts a new month, which drops the traffic rows kept so far.
		FlowRecord earlier = new FlowRecord();
		earlier.setFlowId("20000101");
		// One row is inserted and counted first, so the later drop to zero shows that the tick
		// removed it.
		app.getContentResolver().insert(FlowColumns.CONTENT_URI, earlier.toValues(earlier));
		assertEquals(1, rows(FlowColumns.CONTENT_URI, null));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		waitFor("traffic rollover", () -> rows(FlowColumns.CONTENT_URI, null) == 0);
	}

	@Test
	public void guideOnAPhonePagesThroughAndLeadsToLogin() {
		phone();
		Intent next = launch();
		// On a phone the launcher leads to BaseActivity, whose guide has four pages instead of
		// three.
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		BaseActivity guide = open(BaseActivity.class, next);
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.ViewFlipper);
		assertEquals(4, flipper.getChildCount());
		// A swipe to the left shows the next page; the page count (4 on phones) stops a fourth.
		int shown = flipper.getDisplayedChild();
		// A negative horizontal distance moves forward. The modulo keeps the check valid even if
		// the flipper started on the last page.
		swipe(flipper, -200);
		assertEquals((shown + 1) % 4, flipper.getDisplayedChild());
		swipe(flipper, -200);
		swipe(flipper, -200);
		// shown is read again here, so the next check holds wherever the three swipes ended.
		shown = flipper.getDisplayedChild();
		swipe(flipper, -200);
		assertEquals(shown, flipper.getDisplayedChild());
		// one to the right: the end page
		swipe(flipper, 200);
		pressShown(guide.findViewById(R.id.guide_end_text));
		Dialog policy = ShadowDialog.getLatestDialog();
		assertTrue(policy.isShowing());
		policy.findViewById(R.id.privacypolicy_button).performClick();
		assertTrue(!policy.isShowing());
		guide.findViewById(R.id.guide_end_start).performClick();
		assertEquals(app.getString(R.string.regist_read), closeAlert());
		// Nothing was started while the box was unticked. Once pressShown ticks it, Start opens
		// the login screen as a new BaseActivity.
		assertNull(shadowOf(app).getNextStartedActivity());
		pressShown(guide.findViewById(R.id.guide_end_check));
		guide.findViewById(R.id.guide_end_start).performClick();
		BaseActivity login = open(BaseActivity.class, nextActivity());
		assertNotNull(login.findViewById(R.id.account_login_submit_btn));
	}

	@Test
	public void loginSavesSessionRegistersAndShowsMainTabs() throws Exception {
		String account = Http.register(newPhone(), "654321");
		PadMainActivity main = agreeAndStart(open(PadMainActivity.class, launch()));
		type(main, R.id.account_login_name, account);
		type(main, R.id.account_login_password, "654321");
		main.findViewById(R.id.account_login_submit_btn).performClick();
		waitFor("main tabs", () -> main.findViewById(R.id.pad_main_tabs).getVisibility() == View.VISIBLE);
		// The guide's Start button is no longer in the hierarchy once the tabs show, so the guide
		// was removed rather than just hidden.
		assertNull(main.findViewById(R.id.guide_end_start));
		assertEquals(account, AppState.getInstance().loadUser().getAccountId());
		// The account id is stored both in AppState's user and under the self_account_id
		// preference key.
		assertEquals(account, PreferenceStore.getString("self_account_id"));
		waitForSipAndXmpp();
		assertNotNull(main.findViewById(R.id.history_list_contacts));
	}

	@Test
	public void loginWorksOnAMobileNetworkOfAnyKind() throws Exception {
		String account = Http.register(newPhone(), "654321");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected HSPA+ mobile network in place of Wi-Fi; login must still reach the
		// main tabs.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true, NetworkInfo.State.CONNECTED));
		PadMainActivity main = agreeAndStart(open(PadMainActivity.class, launch()));
		type(main, R.id.account_login_name, account);
		type(main, R.id.account_login_password, "654321");
		main.findViewById(R.id.account_login_submit_btn).performClick();
		waitFor("main tabs", () -> main.findViewById(R.id.pad_main_tabs).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		String account = Http.register(newPhone(), "654321");
		PadMainActivity main = agreeAndStart(open(PadMainActivity.class, launch()));
		View submit = main.findViewById(R.id.account_login_submit_btn);
		// With both fields empty, the name check fires first.
		submit.performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		type(main, R.id.account_login_name, account);
		// A password of two spaces gets the empty-password message, so blank input counts as
		// empty.
		type(main, R.id.account_login_password, "  ");
		submit.performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(main, R.id.account_login_password, "111111");
		submit.performClick();
		// The failure alert replaces the progress dialog shown during the request. Waiting for
		// that switch keeps closeAlert from reading the progress dialog.
		waitFor("failure dialog", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("用户名或密码错误,请重新填写!", closeAlert());
		// A failed login saves no user and leaves the tabs hidden.
		assertNull(AppState.getInstance().loadUser());
		assertEquals(View.GONE, main.findViewById(R.id.pad_main_tabs).getVisibility());
	}

	@Test
	public void startAgainWithSavedAccountShowsTabsAndLogsInAgain() throws Exception {
		// The account is saved before launch, so the main activity shows the tabs at once and
		// never builds the login form.
		saveAccount(Http.register(newPhone(), "654321"), "654321");
		PadMainActivity main = open(PadMainActivity.class, launch());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pad_main_tabs).getVisibility());
		assertNull(main.findViewById(R.id.account_login_name));
		waitForSipAndXmpp();
	}

	@Test
	public void phoneMainScreenHostsTheModuleTabs() throws Exception {
		phone();
		saveAccount(Http.register(newPhone(), "654321"), "654321");
		Intent next = launch();
		// On a phone with a saved account, the launcher goes to MainActivity, which hosts the
		// tabs.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = open(MainActivity.class, next);
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		// Each tab hosts its module screen in a BaseActivity, opened here as the tab would.
		BaseActivity history = open(BaseActivity.class, shadowOf(tabs.getSpecByTag("HistoryFragment")).getContentAsIntent());
		assertNotNull(history.findViewById(R.id.history_list_contacts));
		BaseActivity search = open(BaseActivity.class, shadowOf(tabs.getSpecByTag("tab_tag_searchfriends")).getContentAsIntent());
		assertNotNull(search.findViewById(R.id.contacts_friends_add_phone_ll));
		main.selectTab("tab_tag_searchfriends");
		assertEquals("tab_tag_searchfriends", main.getTabHost().getCurrentTabTag());
		waitForSipAndXmpp();
	}
}
