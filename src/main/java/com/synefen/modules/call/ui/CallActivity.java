/*
 * Drives the in-call screen as a module registered with UiManager, not as an Activity subclass:
 * the host Activity arrives through attachActivity, and setExtras then does the whole setup,
 * binding views, reading the call arguments and either showing the answer controls for an incoming
 * call or placing an outgoing one. Call control, audio and video state live in the CallManager2
 * singleton; the button methods forward to it and read its state back to choose icons. Connection
 * callbacks from the manager do not touch views but become Messages for uiHandler, while slider
 * unlocks come back through CallHandler to togglePanel. A static instance is published during
 * setExtras and cleared in onDestroy.
 */
package com.synefen.modules.call.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.BlockLog;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.callmanager.CallMode;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.model.UserRecord;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.services.xmpp.callback.ConnectionCallbacks;
import com.synefen.uicomponent.view.GL2JNIView;

import org.synefen.core.SynefenCoreException;

public class CallActivity implements View.OnClickListener, ModuleLifecycle, ConnectionCallbacks {
	
	/**
	 * Filled from the default display in setExtras before bindViews runs; bindViews uses
	 * screenHeight to shrink the head image on short screens.
	 */
	public static int screenWidth;;
	public static int screenHeight;
	
	private static final String TAG = CallActivity.class.getSimpleName();
	/**
	 * Set by setExtras or getInstance and cleared by onDestroy; isActive reports only whether it
	 * is non-null.
	 */
	private static CallActivity instance = null;
	private LinearLayout callingOffLayout;
	SurfaceView selfView;
	GLSurfaceView glView;
	private Activity activity;
	
	ImageView headImage;
	TextView durationText;
	TextView stateText;
	
	private ImageView upToDownImage;
	String peerName = "";
	String peerAccount;
	ImageButton closeCameraButton;	
	ImageButton changeCameraButton;
	Thread headThread;
	/**
	 * onClick matches view ids against these fields and, for the remaining controls, against R.id
	 * values directly.
	 */
	private final int speakerButtonId = R.id.bt_speaker;
	private final int closeCameraButtonId = R.id.bt_close_camera;
	private final int changeCameraButtonId = R.id.bt_changeCamera;
	private final int noSpeakButtonId = R.id.bt_nospeak;
	private final int callOffButtonId = R.id.bt_calloff;
	private final int acceptButtonId = R.id.bt_acceptCall;
	private final int selfWindowButtonId = R.id.bt_self_window;	

	private ImageView bigToSmallImage;
	SliderRelativeLayout sliderLayout = null;
	private boolean isMuted = false;
	private boolean isSpeaker = true;
	private boolean isVideoShown = false;
	private boolean isPanelHidden = false;
	private int networkType;
	
	private CallManager2 callManager = null;
	CallHandler handler;
	private boolean isOutgoing = false;
	private String accountId = "";
	private int fromType;                            
	private UserRecord contact = null;
	private Bitmap headBitmap = null;
	
	private Bundle fragmentArgs;
	
	/**
	 * Records the last layout applied so refreshLayout can reapply it: 0 from setVideoLayout, 1
	 * from setPipLayout, 2 from setFullLayout.
	 */
	private int layoutMode = 0;
	private ImageView lockScreenImage;

	private LinearLayout topLayout;
	private LinearLayout incallingLayout;
	private RelativeLayout buttonsLayout;
	private RelativeLayout videoFrame;
	private ImageButton selfWindowButton;
	private ImageButton callOffButton;
	CallMessageHandler uiHandler = null;
	private ImageButton acceptButton;
	private ImageButton callingOffButton;
	private ImageView leftToRightImage;
	private ImageButton noSpeakButton;
	private ImageButton speakerButton;
	/**
	 * True while the self preview has its full size; reset to true in setExtras and flipped by
	 * toggleSelfWindow.
	 */
	private boolean selfWindowShown = true;
	private FrameLayout videoContainer;
	
	/**
	 * Only registers with UiManager under TAG; attachActivity and then setExtras must run before
	 * any method that touches views or the activity.
	 */
	public CallActivity() {
		
		UiManager.registerModule(TAG, this);
	}
	
	private void setFullLayout() {
		layoutMode = 2;
	}
	
	/**
	 * Splits the container into two centred squares of half its height: the remote view at 2 dp
	 * from the top and the self view at height - size + 4 dp. Example at density 2 with a 480x800
	 * container: size = 400 - 8 = 392, x = (480 - 392) / 2 = 44, self y = 800 - 392 + 8 = 416,
	 * remote y = 4. Expects a measured container; at height 0 the size comes out as -dpToPx(4).
	 */
	private void setPipLayout() {
		int height = videoContainer.getHeight();
		int width = videoContainer.getWidth();
		int size = height / 2 - dpToPx(4);	
		int x = (width - size) / 2;
		
		setSelfWindowBounds(size, size, x, height - size + dpToPx(4));
		setRemoteBounds(size, size, x, dpToPx(2));
		layoutMode = 1;
	}

	/**
	 * Locks or unlocks the screen: hiding removes the top and button bars and shows the slider,
	 * showing brings both bars back to the front and hides the slider; the main pad screen stays
	 * locked for as long as the panel is hidden. Reached from the lockScreen image and from the
	 * slider's unlock message via CallHandler.
	 */
	final void togglePanel() {
		isPanelHidden = !isPanelHidden;
		if (isPanelHidden) {
			
			buttonsLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			sliderLayout.setSliderVisible(true);
		} else {
			
			topLayout.setVisibility(View.VISIBLE);
			topLayout.bringToFront();
			buttonsLayout.setVisibility(View.VISIBLE);
			buttonsLayout.bringToFront();
			sliderLayout.setSliderVisible(false);
			
		}
		if (PadMainActivity.hasInstance()) {
			PadMainActivity.getInstance().setLocked(isPanelHidden);
		}
	}

	/**
	 * Acts only when selfView was created in bindViews, which happens only on the isVideoEnabled()
	 * branch. Hiding uses a 0x0 size rather than visibility, and showing restores the 99x121 dp
	 * creation size.
	 */
	private void toggleSelfWindow() {
		if (callManager.isVideoEnabled())
		{
			if (selfView != null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selfView.getLayoutParams();
				if (selfWindowShown) {
					params.width = 0;
					params.height = 0;
					selfWindowButton.setBackgroundResource(R.drawable.video_call_btn_selfwindow_hide);
				} else {
					params.width = dpToPx(99);
					params.height = dpToPx(121);
					selfWindowButton.setBackgroundResource(R.drawable.video_call_btn_selfwindow_show);
				}
				selfView.setLayoutParams(params);
				selfWindowShown = !selfWindowShown;
			}
		}
	}
	private void setSelfWindowBounds(int width, int height, int x, int y) {
	}

	/**
	 * Makes the answer button visible; the keyguard is unlocked only while the call is neither
	 * hung up nor already in progress.
	 */
	private void showIncomingPrompt(String account,
			UserRecord connector) {
		acceptButton.setVisibility(View.VISIBLE);
		if(!callManager.isHungUp() && !callManager.isInCall()){
			callManager.unlockKeyguard();
		}
		
	}

	/**
	 * Before the container is measured its size reads 0x0, so the screen size from AppState is
	 * used instead. Orientation 0 pins the container to that pixel size; any other value makes it
	 * fill its parent.
	 */
	private void setVideoLayout(int orientation) {
		int height = videoContainer.getHeight();
		int width = videoContainer.getWidth();

		if (height == 0 || width == 0) {
			height = AppState.getScreenHeight();
			width = AppState.getScreenWidth();
		}
		RelativeLayout.LayoutParams params;
		if(orientation == 0){
			params = new RelativeLayout.LayoutParams(width, height);
		} else {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}
		videoContainer.setLayoutParams(params);
		layoutMode = 0;
	}
	private void setRemoteBounds(int width, int height, int x, int y) {
	}
	/**
	 * Clears the notification, unlocks the main pad screen and detaches this screen from the
	 * manager; the call itself is stopped only when suspended is true, and hangUp and
	 * ConfirmHangupListener both pass true. close() is skipped when the host activity is already
	 * finishing.
	 */
	void endCall(boolean suspended) {
		clearNotification();
		if (PadMainActivity.hasInstance()) {
			PadMainActivity.getInstance().setLocked(false);
		}
		Logger.info("jdoe", "jdoe removeICallVideoListener start");
		if( callManager != null){
			callManager.clearUiListener();
			callManager.setSupportVideoReported(false);
		}
		if (suspended) {
			callManager.stopCurrentCall();
		}
		if(! activity.isFinishing()){
			close();
		}
	}

	/**
	 * Reads "accountID", "callType" (true, the default, means outgoing) and "fromtype". Only
	 * normal-mode calls look up the friend record; without a record the account id becomes the
	 * display name, and in any other mode none of the peer fields are set here. peerName comes
	 * from the record's email and peerAccount from its department field, which CallHeadLoader
	 * appends to the avatar URL; a stored photo is decoded only when it has bytes.
	 */
	private void loadCallArguments(Bundle extras) {
		accountId = extras.getString("accountID");
		isOutgoing = extras.getBoolean("callType", true);
		fromType = extras.getInt("fromtype", CallMode.normal.getValue());
		if(fromType == CallMode.normal.getValue()){
			contact = FriendManager.getInstance().getFriendRecord(accountId);
			if (contact != null) {
				peerName = contact.getEmail();
				peerAccount = contact.getDepartment();
				byte[] head = contact.getPhoto();
				if (head != null && head.length > 0) {
					headBitmap = BitmapUtils.decodeSmallImage(head);
				}
			} else {
				peerName = accountId;
			}
		}
	}

	public static boolean isActive() {
		return instance != null;
	}
	
	/**
	 * Creates an instance lazily; one made here is registered with UiManager but has no activity
	 * until attachActivity is called.
	 */
	public static CallActivity getInstance() {
		if (instance == null) {
			instance = new CallActivity();
		}

		return instance;
	}
	/**
	 * Shows the caller line with the cached portrait or a blurred placeholder. A remote avatar
	 * fetch starts on its own thread only when a contact exists, its photo is null rather than
	 * empty, and peerAccount is not blank; the fetched bytes come back through uiHandler.
	 */
	private void showCallerInfo() {
		stateText.setText(peerName+" "+"来电");
		if (headBitmap != null) {
			headImage.setImageBitmap(headBitmap);
		} else {
			headImage.setImageBitmap(BitmapUtils.getBlurredPortrait());
		}
		if (contact != null && contact.getPhoto() == null
				&& !StringUtils.isBlank(peerAccount)) {
			headThread = new Thread(new CallHeadLoader(this));
			headThread.start();
		}
	}
	/**
	 * openVideo treats NetworkType.MOBILE as a network that cannot carry video.
	 */
	private void loadNetworkType() {
		networkType = callManager.getNetworkType();
	}
	
	/**
	 * Must run before loadNetworkType, bindActivity and bindViews, which all read callManager; it
	 * also registers this screen for the manager's connection callbacks.
	 */
	private void createCallManager() {
		callManager = CallManager2.getInstance();
		callManager.setConnectionCallbacks(this);
	}
	
	/**
	 * setExtras calls this before bindViews, which then queries the manager's video state.
	 */
	private void bindActivity() {
		callManager.init(activity);
	}
	
	private void bindViews() {
		topLayout = (LinearLayout) activity.findViewById(R.id.video_call_topLayout);
		sliderLayout = (SliderRelativeLayout) activity.findViewById(R.id.lock_slider_layout);
		// handler must already exist here; setExtras creates it before calling bindViews, so
		// slider unlocks reach togglePanel through CallHandler.
		sliderLayout.setUnlockHandler(handler);
		headImage = (ImageView) activity.findViewById(R.id.incalling_headimg);
		durationText = (TextView) activity.findViewById(R.id.calling_duration);
		stateText = (TextView) activity.findViewById(R.id.calling_state);
		
		incallingLayout = (LinearLayout) activity.findViewById(R.id.video_incalling_layout);
		buttonsLayout = (RelativeLayout) activity.findViewById(R.id.call_buttons_Layout);

		videoFrame = (RelativeLayout) activity.findViewById(R.id.video_frame);
		videoContainer = (FrameLayout) activity.findViewById(R.id.video_absolute);
		
		closeCameraButton = (ImageButton) activity.findViewById(R.id.bt_close_camera);
		
		changeCameraButton = (ImageButton) activity.findViewById(R.id.bt_changeCamera);
		callOffButton = (ImageButton) activity.findViewById(R.id.bt_calloff);
		speakerButton = (ImageButton) activity.findViewById(R.id.bt_speaker);
		noSpeakButton = (ImageButton) activity.findViewById(R.id.bt_nospeak);
		selfWindowButton = (ImageButton) activity.findViewById(R.id.bt_self_window);
		acceptButton = (ImageButton) activity.findViewById(R.id.bt_acceptCall);
		callingOffButton = (ImageButton) activity.findViewById(R.id.bt_callingoff);
		
		lockScreenImage = (ImageView)activity.findViewById(R.id.lockScreen);
		leftToRightImage = (ImageView)activity.findViewById(R.id.leftToRight);
		upToDownImage = (ImageView)activity.findViewById(R.id.upToDown);
		bigToSmallImage = (ImageView)activity.findViewById(R.id.bigToSmall);
		
		callingOffLayout = (LinearLayout) activity.findViewById(R.id.bt_callingoff_layout);
		
		// Short screens get a 60x60 head image; the size is in raw pixels, not dp.
		if(screenHeight <=400){
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) headImage.getLayoutParams();
			lps.height = 60;
			lps.width = 60;
			headImage.setLayoutParams(lps);
			
		}
		
		// When the peer's support has been reported but video is not active, all three camera
		// controls are disabled and no video views are created.
		if (callManager.isSupportVideoReported() && !callManager.isVideoActive()) {
			BlockLog.logCall("callactivity mManager.getIsSupportVideoCallback()"
					+ callManager.isSupportVideoReported() + ",mManager.isSupportVideo()"
					+ callManager.isVideoActive());
			closeCameraButton.setBackgroundResource(R.drawable.video_call_btn_cameraclose);
			closeCameraButton.setEnabled(false);
			
			changeCameraButton.setBackgroundResource(R.drawable.changecam_disable);
			changeCameraButton.setEnabled(false);
			selfWindowButton.setBackgroundResource(R.drawable.video_call_btn_selfwindow_hide);
			selfWindowButton.setEnabled(false);
			
		} else {
			BlockLog.logCall("callactivity mManager.isVideoEnable()" + callManager.isVideoEnabled());
				
				if (callManager.isVideoEnabled()) {
					
					if (!callManager.hasFrontCamera()) {
						changeCameraButton.setEnabled(false);
						changeCameraButton.setBackgroundResource(R.drawable.changecam_disable);
					} else {
						changeCameraButton.setEnabled(true);
					}
					
					// The GL view fills the container for remote video, and the self preview is
					// 99x121 dp anchored bottom-right with 2 dp padding; toggleSelfWindow later
					// switches it between 0x0 and this size.
					glView = new GL2JNIView(activity);
					FrameLayout.LayoutParams p =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
					glView.setLayoutParams(p);
					
					
					selfView = new SurfaceView(activity);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(99),dpToPx(121));  
					params.gravity = Gravity.BOTTOM |Gravity.RIGHT;
					selfView.setLayoutParams(params);
					selfView.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
					
					
					
					
					// Tablets add the preview before the GL view and also pass the tab and
					// fragment counts to the manager; phones add the two views in the opposite
					// order.
					if(UiManager.isTabletMode()){
						videoContainer.addView(selfView);
						videoContainer.addView(glView);
						callManager.setVideoSize(UiManager.getMainTabCount(),UiManager.getMainFragmentCount());
					}else{
						videoContainer.addView(glView);
						videoContainer.addView(selfView);
					}
					callManager.setVideoView(selfView, glView);	
					
				} else {
					closeCameraButton.setEnabled(false);
					closeCameraButton.setBackgroundResource(R.drawable.video_call_btn_cameraclose);
					changeCameraButton.setEnabled(false);
					changeCameraButton.setBackgroundResource(R.drawable.changecam_disable);
					
					selfWindowButton.setBackgroundResource(R.drawable.video_call_btn_selfwindow_hide);
					selfWindowButton.setEnabled(false);
				}
			
		}
		
		speakerButton.setOnClickListener(this);
		closeCameraButton.setOnClickListener(this);
		noSpeakButton.setOnClickListener(this);
		callOffButton.setOnClickListener(this);
		changeCameraButton.setOnClickListener(this);
		selfWindowButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		callingOffButton.setOnClickListener(this);
		videoFrame.setOnClickListener(this);
		
		leftToRightImage.setOnClickListener(this);
		upToDownImage.setOnClickListener(this);
		bigToSmallImage.setOnClickListener(this);
		
		lockScreenImage.setOnClickListener(this);
	}
	
	private void showCallingNotification() {
		callManager.showCallingNotification(peerName, fragmentArgs);
	}
	
	private void clearNotification() {
		callManager.clearNotification(activity);
	}

	/**
	 * The new state is read back from the manager after toggling instead of flipping isSpeaker
	 * locally, so the icon and the logged event follow what the manager reports.
	 */
	private void toggleSpeaker() {
		callManager.toggleSpeaker();		
		isSpeaker = callManager.isSpeakerOn();
		if (isSpeaker) {
			speakerButton.setBackgroundResource(R.drawable.video_call_btn_loudspeaker_normal);
			AnalyticsHelper.logEvent(activity, "39", "speaker");
		} else {
			speakerButton.setBackgroundResource(R.drawable.video_call_btn_headset_normal);
			AnalyticsHelper.logEvent(activity, "39", "earphone");
		}
	}

	
	/**
	 * Same read-back pattern as toggleSpeaker, applied to the microphone.
	 */
	private void toggleMute() {
		callManager.toggleMic();
		isMuted = callManager.isMicMuted();
		if (isMuted) {
			noSpeakButton.setBackgroundResource(R.drawable.video_call_btn_nosound_normal);
			AnalyticsHelper.logEvent(activity, "40", "mute");
		} else {
			noSpeakButton.setBackgroundResource(R.drawable.video_call_btn_sound_normal);
			AnalyticsHelper.logEvent(activity, "40", "loud");
		}

	}

	private void hangUp() {
		endCall(true);
	}

	/**
	 * The event is logged on every press, but the camera is switched only when video is enabled.
	 */
	private void switchCamera() {
		AnalyticsHelper.logEvent(activity, "43", "");
		if (callManager.isVideoEnabled()) {
			callManager.switchCamera();
		}
	}

	/**
	 * Does nothing unless callManager.isVideoActive() is true; the icon is chosen after the state flips.
	 */
	private void toggleCamera() {
		if (callManager.isVideoActive()) {
			if (isVideoShown) {
				closeVideo();
			} else {
				openVideo();
			}
			
			if(isVideoShown)
				closeCameraButton.setBackgroundResource(R.drawable.video_call_btn_cameraopen_normal);
			else
				closeCameraButton.setBackgroundResource(R.drawable.video_call_btn_cameraclose);
		}
	}
	
	/**
	 * Shows the self preview and sets isVideoShown only when the network is not NetworkType.MOBILE
	 * and video is active; otherwise the preview is hidden and isVideoShown keeps its false value,
	 * so the next press tries to open again.
	 */
	private void openVideo() {
		AnalyticsHelper.logEvent(activity, "42", "support="+ callManager.isVideoActive());
		// NetworkType.MOBILE gets its own toast; any other refusal gets the generic one.
		if (networkType != NetworkType.MOBILE.getValue() && callManager.isVideoActive()) {
			selfView.setVisibility(View.VISIBLE);
			isVideoShown = true;
		} else {
			selfView.setVisibility(View.GONE);
			if (networkType == NetworkType.MOBILE.getValue()) {
				Toast.makeText(activity, "您当前网络不支持视频!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "不支持视频!", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Only hides the preview and clears isVideoShown; the manager is not called.
	 */
	private void closeVideo() {
		selfView.setVisibility(View.GONE);
		AnalyticsHelper.logEvent(activity, "44", "");
		isVideoShown = false;
	}

	/**
	 * A SynefenCoreException is only printed, so a failure leaves the screen as it was.
	 */
	private void acceptCall() {
		try {
			AnalyticsHelper.logEvent(activity.getApplicationContext(), "47", "");
			CallManager2.getInstance().acceptCall();
		} catch (SynefenCoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built for the back and home keys; confirming ends and stops the call through
	 * ConfirmHangupListener, cancelling only dismisses the dialog.
	 */
	private void showHangupConfirm(){
		AnalyticsHelper.logEvent(activity, "45", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定要结束通话吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new ConfirmHangupListener(this));

		builder.setNegativeButton("取消",
				new CancelHangupListener(this));

		builder.create().show();
	}

	/**
	 * Hides either the whole incoming layout or just the answer controls. If the speaker reads as
	 * off, toggleSpeaker() is issued once.
	 */
	final void onCallConnected() {
		// The notification carries fragmentArgs, which stays null unless showFragment received
		// non-null args.
		showCallingNotification();
		if (callManager.isVideoActive()) {
			incallingLayout.setVisibility(View.GONE);
		} else {
			acceptButton.setVisibility(View.GONE);
			callingOffLayout.setVisibility(View.GONE);
		}
		isSpeaker = callManager.isSpeakerOn();
		Logger.info("jdoe", "jdoe CallActivity isSpeaker=" + isSpeaker);
		if (!isSpeaker) {
			callManager.toggleSpeaker();
		}
	}

	
	/**
	 * Rounds to the nearest pixel: at density 1.5, 99 dp gives 148.5 + 0.5 = 149.
	 */
	public int dpToPx(float dp) {
	    float scale = activity.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Reapplies the layout recorded in layoutMode, but only while a call is in progress; a value
	 * outside 0 to 2 does nothing.
	 */
	public void refreshLayout(int orientation) {
		if(callManager.isInCall()) {
			switch (layoutMode) {
			case 0:
				setVideoLayout(orientation);
				break;
			case 1:
				setPipLayout();
				break;
			case 2:
				setFullLayout();
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void attachActivity(Activity activity, boolean restore) {
		this.activity = activity;
	}

	@Override
	public synchronized void setExtras(Bundle extras) {
		BlockLog.logCall("CallActivity onCreate begin");
		
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight= activity.getWindowManager().getDefaultDisplay().getHeight();
		
		
		uiHandler = new CallMessageHandler(this);
		handler = new CallHandler(this);
		Logger.info(TAG, "CallActivity onCreate");
		
		instance = this;
		createCallManager();
		loadNetworkType();
		
		bindActivity();
		bindViews();
		loadCallArguments(extras);
		showCallerInfo();
		// Incoming calls only show the answer prompt; outgoing calls hide the accept button,
		// centre the hang-up layout at the top, enlarge the hang-up button to 100x100 dp and then
		// dial the account.
		if (!isOutgoing) {
			BlockLog.logCall("CallActivity onCreate showAnswerDialog");
			showIncomingPrompt(accountId, contact);
		} else {
			BlockLog.logCall("CallActivity onCreate mManager.startCall");
			AnalyticsHelper.logEvent(activity, "46", "");
			acceptButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    lps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		    callingOffLayout.setLayoutParams(lps);
		    
		    lps = (LinearLayout.LayoutParams) callingOffButton.getLayoutParams();
		    lps.width = dpToPx(100);
			lps.height = dpToPx(100);
			callingOffButton.setLayoutParams(lps);
			callManager.placeCall(accountId);
			
		}
		// Each setup starts with the self preview at full size, matching the size bindViews gave
		// it.
		selfWindowShown = true;
		BlockLog.logCall("CallActivity onCreate end");
        if (activity != null && stateText != null) {
			DeviceCapability.setupStateView(activity, stateText);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {}

	/**
	 * Each connection callback becomes a Message for uiHandler, identified by its what code with
	 * any value in the message data, here the phone under "flow".
	 */
	@Override
	public void onContactAdded(final String phone) {
		final Message msg = new Message();
        msg.what = 3;
        msg.getData().putString("flow", phone);
        uiHandler.sendMessage(msg);
		
	}
	@Override
	public void onConnectionChanged(boolean supportVideo) {
		Message msg = new Message();
		msg.what = 7;
		Bundle bundle = new Bundle();
		bundle.putBoolean("SupportVideo", supportVideo);
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isPanelHidden){
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
					toggleControls();
					return true;
				} else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
						&& event.getRepeatCount() == 0) {
					showHangupConfirm();
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_MENU) {
					if(!isPanelHidden) {
						buttonsLayout.setVisibility(View.VISIBLE);
						buttonsLayout.bringToFront();
						topLayout.setVisibility(View.VISIBLE);
						topLayout.bringToFront();
					} else {
						if(sliderLayout.isShown()) {
							sliderLayout.setVisibility(View.GONE);
						} else {
							sliderLayout.setSliderVisible(true);
						}
					}
				}
				return false;
			
			} else {
			return true;
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem arg0) {
		return false;
	}
	@Override
	public void onResume() {
		BlockLog.logCall("CallActivity onResume");
		System.gc();
		AnalyticsHelper.onResumeSession(activity);
		AnalyticsHelper.logEvent(activity, "38", "");
	}
	@Override
	public void onPause() {
		System.gc();
		AnalyticsHelper.onPauseSession(activity);
		AnalyticsHelper.logEvent(activity, "48", "");
	}
	
	
	/**
	 * Null args are ignored; stored args are reused by showCallingNotification for the calling notification.
	 */
	public void showFragment(Bundle args){
		Logger.info("jdoe", "jdoe CallActivity startActivity");
		if (args != null) {
			UiManager.startActivity(args, R.id.right_fragment_container);
			fragmentArgs = args;
		}
	}
	
	@Override
	public void onContactRemoved(final String phone) {
		final Message msg = new Message();
        msg.what = 1;
        msg.getData().putString("time", phone);
        uiHandler.sendMessage(msg);
	}
	
	@Override
	public synchronized void onDestroy() {
		BlockLog.logCall("CallActivity onDestroy begin ");
		fragmentArgs = null;
		if (CallManager2.getInstance().isInCall()) {
			CallManager2.getInstance().stopCurrentCall();
		}
		if (headThread != null && headThread.isAlive()) {
			headThread.interrupt();
		}
		headThread = null;
		if(callManager != null){
			callManager.setHungUp(true);
			callManager.clearUiListener();
			callManager.setSupportVideoReported(false);
			callManager.releaseKeyguard();
			callManager.releaseWakeLock();
		}
		if (activity != null) {
			View v = activity.findViewById(R.id.videochat_Layout);
			BitmapUtils.recycleView(v);
		}	
		instance = null;
		System.gc();
		
		BlockLog.logCall("CallActivity onDestroy end ");
	}
	
	@Override
	public void onContactUpdated(final String phone) {
		
	}

	@Override
	public void onSubscriptionRequest(final String state) {
		final Message msg = new Message();
		Logger.info("通话状态","onCallState: state="+state);
        msg.what = 2;
        msg.getData().putString("state", state);
        uiHandler.sendMessage(msg);
	}

	@Override
	public void onConnected() {
		uiHandler.sendEmptyMessage(5);
	}
	@Override
	public void onDisconnected() {
		uiHandler.sendEmptyMessage(4);
	}
	
	/**
	 * Asks UiManager to stop the host activity registered under TAG.
	 */
	public void close(){
		UiManager.stopActivity(activity,TAG);
	}
	
	
	/**
	 * Acts only during a call. Visible bars are hidden; hidden bars come back unless the panel is
	 * locked, in which case the slider is toggled instead.
	 */
	public void toggleControls(){
		if(callManager.isInCall()){
			if (topLayout.isShown()) {
				buttonsLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
			} else {
				if(!isPanelHidden) {
					buttonsLayout.setVisibility(View.VISIBLE);
					buttonsLayout.bringToFront();
					topLayout.setVisibility(View.VISIBLE);
					topLayout.bringToFront();
				} else {
					if(sliderLayout.isShown()) {
						sliderLayout.setVisibility(View.GONE);
					} else {
						sliderLayout.setSliderVisible(true);
					}
				}
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case closeCameraButtonId:
			toggleCamera();
			break;
		case speakerButtonId:
			toggleSpeaker();
			break;
		case changeCameraButtonId:
			switchCamera();
			break;
		case noSpeakButtonId:
			toggleMute();
			break;
		case acceptButtonId:
			acceptCall();
			break;
		case R.id.bt_calloff:
		case R.id.bt_callingoff:
			BlockLog.logCall("CallActivity onClick clickCalloffEvent ");
			hangUp();
			break;
		case R.id.video_frame:
			toggleControls();
			break;
		case R.id.bt_self_window:
			toggleSelfWindow();
			break;
		case R.id.lockScreen:
			togglePanel();
			break;
		case R.id.leftToRight:
			setFullLayout();
			break;
		case R.id.upToDown:
			setPipLayout();
			break;
		}
		
	}
}
