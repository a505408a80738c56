/*
 * Drives the own-profile screen, which shows the avatar, nickname, sex, city and signature and
 * lets each be edited, through dialogs or, for the avatar, through gallery, camera and crop
 * activities. One shared instance registers with UiManager. attachActivity must supply the
 * activity before setExtras, which finds the views and then fills them from the passed UserInfo.
 * Edits go into the set* methods for display and into updateField, which writes the change to the
 * loaded user, preferences and the contact database and appends its key to a comma-separated
 * pending-upload list. The avatar path runs pickPhoto or takePhoto, then cropImage, then
 * onActivityResult, which writes temp files and calls updateField(8).
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.AppManager;
import com.synefen.AppState;
import com.synefen.R;
import com.synefen.UserInfo;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.ui.BigImageViewer;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.model.UserRecord;
import com.synefen.uicomponent.view.HeadView;
import com.synefen.util.AttachmentPaths;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.util.SdCardUnavailableException;
import com.synefen.util.StringUtils;
import com.synefen.util.cache.ImageCache;
import com.synefen.util.file.FileUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ProfileEditor implements View.OnClickListener, ModuleLifecycle {
	private static final String TAG = ProfileEditor.class.getSimpleName();

	/**
	 * Shared instance. Every constructor call overwrites it, so the newest object wins, and
	 * getInstance creates one lazily.
	 */
	private static ProfileEditor instance;

	private ImageView headImageView;

	private TextView nicknameView;

	private TextView sexView;

	private TextView memoView;

	private LinearLayout memoLayout;

	TextView cityView;

	private UserInfo userInfo;

	Activity activity;

	String nickname;

	String city;

	/**
	 * Static, so it outlives any one instance. setExtras clears it, a saved crop sets it, and
	 * hasChanges and save read it to decide whether the head icon must be uploaded.
	 */
	public static boolean headPhotoChanged = false;

	/**
	 * Camera output target chosen in takePhoto; the 6351 result is cropped from this file rather
	 * than from the returned intent.
	 */
	private File headPhotoFile;

	/**
	 * Never null once setMemo has run, because a blank signature is stored as an empty string.
	 */
	String memo;

	/**
	 * 0 and 1 select the two labels in setSex; any other value shows the unknown label.
	 */
	int sex;

	String[] cities;

	String[][] citiesSubItems;

	/**
	 * Most recently opened edit dialog. Listeners such as MemoSaveListener close it through this
	 * field, so opening another dialog changes what they dismiss.
	 */
	AlertDialog dialog = null;

	int pickerYear = 1990;
	int pickerMonth = 1;
	int pickerDay = 1;
	/**
	 * Copy of sex taken in loadUserInfo and again each time the sex dialog opens.
	 */
	int originalSex = 0;
	float iconSize = 30;

	/**
	 * Name-value pairs handed to uploadContacts. save adds the two head-icon paths, and hasChanges
	 * treats a non-empty list as a pending change.
	 */
	List uploadParams = new ArrayList();

	/**
	 * onKeyDown clears this only for the duration of its upload call.
	 */
	private boolean submitting = true;

	/**
	 * Each construction takes over the shared slot and registers again under TAG with UiManager.
	 */
	public ProfileEditor() {
		instance = this;
		UiManager.registerModule(TAG, this);
	}

	public static ProfileEditor getInstance() {
		if (instance == null) {
			instance = new ProfileEditor();
		}
		return instance;
	}

	public static boolean isCreated() {
		return instance != null;
	}

	/**
	 * A null bundle is replaced so callers may pass none. The layout id and TAG tell UiManager
	 * which layout and which registered module to start in the left fragment container.
	 */
	public void openView(Bundle origBundle) {
		Bundle bundle = origBundle;
		if (origBundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("resId", R.layout.activity_name_card_view);
		bundle.putString("tag", TAG);
		UiManager.startActivity(bundle, R.id.left_fragment_container);
	}

	/**
	 * Passes on whatever activity attachActivity stored, which is null if none was attached.
	 */
	public void close() {
		UiManager.stopActivity(activity, TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press uploads the user's own info; false is returned in
		// every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& submitting) {
			submitting = false;
			FriendManager.getInstance().uploadSelfInfo();
			submitting = true;
		}
		return false;
	}

	@Override
	public void attachActivity(Activity activity, boolean instanceStateNull) {
		this.activity = activity;
	}

	@Override
	public void setExtras(Bundle extras) {
		if (AppManager.enabled) {
			getInstance().close();
		}
		// Reset before reading the extras, so an avatar change from an earlier opening is not
		// counted as pending.
		headPhotoChanged = false;
		this.userInfo = (UserInfo) extras.getSerializable("owninfo");
		// initViews must run first, because the set* calls in loadUserInfo write into the views it
		// looks up. Both depend on attachActivity having supplied the activity.
		initViews();
		loadUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_ll:
			showHeadPicker();
			break;
		case R.id.namecard_head_imageview:
			// Prefers the large avatar URL and falls back to the regular one; if both are blank,
			// the tap does nothing.
			String headUrl = userInfo.getBigHeadIconUrl();
			if (StringUtils.isBlank(headUrl)) {
				headUrl = userInfo.getHeadIconUrl();
			}
			if (!StringUtils.isBlank(headUrl)) {
				BigImageViewer.show(headUrl, activity, headImageView);
			}
			break;
		case R.id.nickname_ll:
			// The numbers are the field codes shared with updateField: 2 nickname, 3 sex, 5 city,
			// 7 signature.
			showEditDialog(2);
			break;
		case R.id.sex_ll:
			showEditDialog(3);
			break;
		case R.id.city_ll:
			showEditDialog(5);
			break;
		case R.id.memo_ll:
			showEditDialog(7);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	private void loadUserInfo() {
		// Copies the profile into fields, then the setters render each one; setMemo also turns a
		// blank signature into an empty string.
		sex = userInfo.getSex();
		originalSex = this.sex;
		this.nickname = userInfo.getNickName();
		this.city = userInfo.getCity();
		this.memo = userInfo.getMemo();
		setMemo(memo);
		setNickname(nickname);
		setSex(sex);
		setCity(city);
		// When avatar bytes are already present, the cached current head bitmap is shown, or the
		// blurred placeholder portrait if there is none.
		if (userInfo.getAvatar() != null) {
			Bitmap currentHeadBitmap = BitmapUtils.getCurrentHeadBitmap();
			if (currentHeadBitmap != null) {
				headImageView.setImageBitmap(currentHeadBitmap);
			} else {
				headImageView.setImageBitmap(BitmapUtils.getBlurredPortrait());
			}
		}else{

			// With no bytes yet, the photo is looked up by account id. A found blob is stored on
			// the loaded user (when one exists) and decoded for display; a missing blob shows the
			// placeholder.
			byte[] blob  = AvatarStore.getInstance().queryFriendPhoto(
					userInfo.getAccountId(), activity);
			if(blob!=null){
				if(AppState.getInstance().loadUser()!=null)
				AppState.getInstance().loadUser().setAvatar(blob);
				Bitmap localBitmap = BitmapUtils.decodeLargeImage(blob);
				headImageView.setImageBitmap(localBitmap);
			}else{
				headImageView.setImageBitmap(BitmapUtils.getBlurredPortrait());
			}
		}

	}

	@Override
	public void onResume() {
		AnalyticsHelper.onResumeSession(activity);
        AnalyticsHelper.logEvent(activity, "9", "");
		System.gc();
	}

	@Override
	public void onPause() {
		// Guards against a pause arriving before attachActivity or initViews has run.
		if (activity != null && memoView != null) {
			DeviceCapability.hideSoftInput(activity, memoView);
		}
		AnalyticsHelper.onPauseSession(activity);
        AnalyticsHelper.logEvent(activity, "10", "");
		System.gc();
	}

	@Override
	public void onDestroy() {
		if (activity != null) {
			// Frees bitmaps held under the name-card root view; skipped when no activity was
			// attached.
			BitmapUtils.recycleView(activity
					.findViewById(R.id.NameCard_RootView));
		}
		System.gc();
	}

	private void initViews() {
		// Every id must exist in the attached activity, or the later calls on the returned null
		// view throw.
		HeadView headView = (HeadView) activity.findViewById(R.id.headview);
		headView.setCenterText("个人资料");
		headView.setRightText("保存");
		headView.setRightVisibility(View.GONE);
		// The back arrow uploads own info and closes through ProfileBackListener.
		headView.setLeftOnClickListener(new ProfileBackListener(this));
		headImageView = (ImageView) activity
				.findViewById(R.id.namecard_head_imageview);
		nicknameView = (TextView) activity
				.findViewById(R.id.namecard_nickname_textview);
		sexView = (TextView) activity.findViewById(R.id.namecard_sex_textview);
		memoView = (TextView) activity.findViewById(R.id.namecard_memo_textview);
		cityView = (TextView) activity.findViewById(R.id.namecard_city_textview);

		LinearLayout headLL = (LinearLayout) activity
				.findViewById(R.id.head_ll);
		LinearLayout nicknameLL = (LinearLayout) activity
				.findViewById(R.id.nickname_ll);
		LinearLayout sexLL = (LinearLayout) activity.findViewById(R.id.sex_ll);
		LinearLayout cityLL = (LinearLayout) activity
				.findViewById(R.id.city_ll);
		memoLayout = (LinearLayout) activity.findViewById(R.id.memo_ll);

		headLL.setOnClickListener(this);
		nicknameLL.setOnClickListener(this);
		sexLL.setOnClickListener(this);
		cityLL.setOnClickListener(this);
		memoLayout.setOnClickListener(this);
		headView.setRightOnClickListener(this);

		// Top-level region list. citiesSubItems holds one array per row, in the literal order
		// below, so a group index reaches the matching sub-list only while
		// R.array.cities_sel_items lists regions in that same order.
		cities = activity.getResources().getStringArray(
				R.array.cities_sel_items);
		citiesSubItems = new String[][] {
				activity.getResources().getStringArray(
						R.array.beijing_sel_items),
				activity.getResources().getStringArray(
						R.array.tianjin_sel_items),
				activity.getResources().getStringArray(
						R.array.hebei_sel_items),
				activity.getResources().getStringArray(
						R.array.shanxi_sel_items),
				activity.getResources().getStringArray(
						R.array.neimenggu_sel_items),
				activity.getResources().getStringArray(
						R.array.liaoning_sel_items),
				activity.getResources().getStringArray(R.array.jilin_sel_items),
				activity.getResources().getStringArray(
						R.array.heilongjiang_sel_items),
				activity.getResources().getStringArray(
						R.array.shanghai_sel_items),
				activity.getResources().getStringArray(R.array.jiangsu_sel_items),
				activity.getResources().getStringArray(
						R.array.zhejiang_sel_items),
				activity.getResources().getStringArray(R.array.anhui_sel_items),
				activity.getResources().getStringArray(R.array.fujian_sel_items),
				activity.getResources().getStringArray(
						R.array.jiangxi_sel_items),
				activity.getResources().getStringArray(
						R.array.shandong_sel_items),
				activity.getResources().getStringArray(R.array.henan_sel_items),
				activity.getResources().getStringArray(R.array.hubei_sel_items),
				activity.getResources().getStringArray(R.array.hunan_sel_items),
				activity.getResources().getStringArray(
						R.array.guangdong_sel_items),
				activity.getResources().getStringArray(
						R.array.guangxi_sel_items),
				activity.getResources().getStringArray(R.array.hainan_sel_items),
				activity.getResources().getStringArray(
						R.array.chongqing_sel_items),
				activity.getResources().getStringArray(
						R.array.sichuan_sel_items),
				activity.getResources().getStringArray(
						R.array.guizhou_sel_items),
				activity.getResources().getStringArray(
						R.array.yunnan_sel_items),
				activity.getResources().getStringArray(R.array.xizang_sel_items),
				activity.getResources().getStringArray(
						R.array.shanxix_sel_items),
				activity.getResources().getStringArray(R.array.gansu_sel_items),
				activity.getResources().getStringArray(
						R.array.qinghai_sel_items),
				activity.getResources().getStringArray(
						R.array.ningxia_sel_items),
				activity.getResources().getStringArray(
						R.array.xinjiang_sel_items),
				activity.getResources().getStringArray(R.array.taiwan_sel_items),
				activity.getResources().getStringArray(
						R.array.xianggang_sel_items),
				activity.getResources().getStringArray(R.array.aomen_sel_items),
				activity.getResources().getStringArray(R.array.haiwai_sel_items), };

	}

	/**
	 * Applies one edited field to the loaded user, its preference key and the contact database,
	 * then appends that key to the comma-separated self_info_upload list; nothing happens when no
	 * user is loaded. Example: an empty list plus a nickname edit gives self_nickName, and a
	 * following sex edit gives self_nickName,name_card_sex. A repeated edit appends the same key
	 * again.
	 */
	void updateField(int field, String value) {

		if (AppState.getInstance().loadUser() != null) {
			// The system id keys the database row; each branch builds a fresh UserRecord holding
			// only that id and the changed value.
			String phone = AppState.getInstance().loadUser().getSystemId();
			String uploadValues = PreferenceStore
					.getString("self_info_upload");
			UserRecord me = null;
			switch (field) {
			case 2/*
					 * nick name
					 */:
				AppState.getInstance().loadUser().setNickName(value);
				PreferenceStore.putString("self_nickName", value);
				// save DB
				me = new UserRecord();
				me.setPhone(phone);
				me.setEmail(value);
				ServiceLocator.getDatabase().updateContact(me);
				// A comma is added only when the list already holds a key, so the list never
				// starts with a separator.
				if (uploadValues.length() > 0) {
					uploadValues += ",self_nickName";
				} else {
					uploadValues += "self_nickName";
				}
				break;
			case 3/*
					 * sex
					 */:
				AppState.getInstance().loadUser()
						.setSex(Integer.valueOf(value).intValue());
				PreferenceStore.putInt("name_card_sex", Integer.valueOf(value)
						.intValue());
				// save DB
				me = new UserRecord();
				me.setPhone(phone);
				me.setLevel(Integer.valueOf(value).intValue());
				ServiceLocator.getDatabase().updateContact(me);
				if (uploadValues.length() > 0) {
					uploadValues += ",name_card_sex";
				} else {
					uploadValues += "name_card_sex";
				}
				break;
			case 5/*
					 * city
					 */:
				AppState.getInstance().loadUser().setCity(value);
				PreferenceStore.putString("name_card_city", value);
				// save DB
				me = new UserRecord();
				me.setPhone(phone);
				me.setAvatarUrl(value);
				ServiceLocator.getDatabase().updateContact(me);
				if (uploadValues.length() > 0) {
					uploadValues += ",name_card_city";
				} else {
					uploadValues += "name_card_city";
				}
				break;
			case 7/*
					 * signature
					 */:
				AppState.getInstance().loadUser().setMemo(value);
				PreferenceStore.putString("name_card_memo", value);
				// save DB
				me = new UserRecord();
				me.setPhone(phone);
				me.setExtra(value);
				ServiceLocator.getDatabase().updateContact(me);
				if (uploadValues.length() > 0) {
					uploadValues += ",name_card_memo";
				} else {
					uploadValues += "name_card_memo";
				}
				break;
			case 8 /*
					 * head icon
					 */:
				try {
					// Reads the small head-icon temp file. When it does not exist, nothing in this
					// branch is written, the database row included.
					String headIconTempPath = AttachmentPaths.getUserHeadIconTempPath();
					File largeIconFile = new File(headIconTempPath);
					if (largeIconFile != null && largeIconFile.exists()) {
						FileInputStream in = new FileInputStream(
								largeIconFile);
						if (in != null) {
							// The buffer is sized by available() and filled by one read call.
							byte[] byteArray = new byte[in.available()];
							in.read(byteArray);
							in.close();
							PreferenceStore
									.putString(
											"imageHeadIcon_local_url",
											largeIconFile.getAbsolutePath());
							AppState.getInstance().loadUser()
									.setAvatar(byteArray);
							me = new UserRecord();
							me.setPhone(phone);
							me.setPhoto(byteArray);
							// Announces the avatar change with a user_list_changed broadcast.
							activity.sendBroadcast(new Intent(
									"com.synefen.action.user_list_changed"));
							if (uploadValues.length() > 0) {
								uploadValues += ",imageHeadIcon_local_url";
							} else {
								uploadValues += "imageHeadIcon_local_url";
							}
						}
						String bigHeadIconTempPath = AttachmentPaths.getUserHeadBigIconTempPath();
						File bigIconFile = new File(bigHeadIconTempPath);
						// The large icon is read as soon as the small one exists, and its bytes
						// join the same record as a thumbnail before the single updateContact
						// call. If that file is missing, the FileInputStream constructor throws
						// and the generic catch swallows it. updateContact is then skipped, but
						// the small-icon key already appended is still saved.
						if (bigIconFile != null) {
							in = new FileInputStream(bigIconFile);
							if (in != null) {
								byte[] byteArray = new byte[in.available()];
								in.read(byteArray);
								in.close();
								PreferenceStore
										.putString(
												"imageBigHeadIcon_local_url",
												bigIconFile.getAbsolutePath());
								me.setThumbnail(byteArray);
								if (uploadValues.length() > 0) {
									uploadValues += ",imageBigHeadIcon_local_url";
								} else {
									uploadValues += "imageBigHeadIcon_local_url";
								}
							}
						}
						ServiceLocator.getDatabase().updateContact(me);
					}
				} catch (SdCardUnavailableException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			// Runs for every field code; unknown codes leave the list unchanged.
			PreferenceStore.putString("self_info_upload", uploadValues);
		}

	}

	/**
	 * The view shows a placeholder for a blank city, but the field keeps the raw value, which may
	 * be null or blank.
	 */
	void setCity(String city) {
		if (!StringUtils.isBlank(city)) {
			cityView.setText(city);
		} else {
			cityView.setText("未知");
		}
		this.city = city;
	}

	void setSex(int sex) {
		this.sex = sex;
		switch (sex) {
		case 0:
			sexView.setText(" 男");
			break;
		case 1:
			sexView.setText(" 女");
			break;
		default:
			sexView.setText(" 未知");
			break;
		}
	}

	final void setNickname(String nickname) {
		nicknameView.setText(nickname);
		this.nickname = nickname;
	}

	void setMemo(String memo) {
		if (StringUtils.isBlank(memo)) {
			memoView.setText("未填写");
			this.memo = "";
		} else {
			memoView.setText(memo);
			this.memo = memo;
		}
	}

	/**
	 * Opens the editor for one field code; codes other than 2, 3, 5, 6 and 7 are ignored. Each
	 * branch stores its dialog in the dialog field before showing it; code 2 does so inside
	 * showNicknameDialog.
	 */
	public void showEditDialog(int type) {
		switch (type) {
		case 2:
			showNicknameDialog();
			break;
		case 3:
			AlertDialog.Builder builder;
			// The pending choice starts from the current sex, so a cancelled pick is not kept.
			originalSex = sex;
			// The current sex is the preselected row, so the preselection is right only while the
			// array lists its entries in the 0/1 order that setSex uses.
			builder = new AlertDialog.Builder(activity).setTitle("性别")
					.setSingleChoiceItems(R.array.name_card_sex_settings, sex,
							new ChoiceSelectListener(this)).setPositiveButton(
							"保存", new ModeApplyListener(this)).setNegativeButton(
							"取消", new DialogDismissListener2(this));
			dialog = builder.create();
			dialog.show();
			break;
		case 5:
			// City picker: a full-size white layout holds an expandable list fed by
			// ExpandableGroupAdapter, and child clicks go to SetupChildClickListener.
			dialog = new AlertDialog.Builder(activity).create();
			LinearLayout layout = new LinearLayout(activity);
			LayoutParams matchLayout = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(matchLayout);
			layout.setBackgroundColor(Color.WHITE);

			ExpandableListView elv = new ExpandableListView(activity);
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			elv.setLayoutParams(params);
			elv.setAdapter(new ExpandableGroupAdapter(this));
			elv.setCacheColorHint(Color.WHITE);
			elv.setBackgroundColor(Color.WHITE);
			elv.setOnChildClickListener(new SetupChildClickListener(this));
			layout.addView(elv);
			dialog.setView(layout);
			dialog.setTitle(R.string.user_city);
			dialog.show();
			break;
		case 6:
			// Confirmation for submitting changed info, with separate submit and don't-submit
			// listeners.
			builder = new AlertDialog.Builder(activity)
					.setTitle("您已经修改了个人信息,是否需要提交？").setPositiveButton("提交",
							new SetupReloadListener(this)).setNegativeButton("不提交",
							new SetupDismissListener2(this));
			dialog = builder.create();
			dialog.show();
			break;
		case 7:
			// Signature dialog. The edit text starts with the stored memo, and the save and cancel
			// listeners both receive that edit text.
			final View layoutView = LayoutInflater.from(activity).inflate(
					R.layout.owner_signature, null);
			final EditText editText = (EditText) layoutView
					.findViewById(R.id.owner_signature_edittext);
			TextView textView = (TextView) layoutView
					.findViewById(R.id.owner_signature_textview);
			editText.addTextChangedListener(new CountingTextWatcher(this,
					textView));
			editText.setText(memo);

			builder = new AlertDialog.Builder(activity).setTitle("个性签名修改").setView(
							layoutView).setPositiveButton("保存",
							new MemoSaveListener(this, editText)).setNegativeButton("取消",
							new DialogCancelRestoreListener(this, editText));
			dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}

	}

	private void showNicknameDialog() {
		final View layoutView = LayoutInflater.from(activity).inflate(
				R.layout.view_name_card_alert_dialog_text, null);
		final EditText editText = (EditText) layoutView
				.findViewById(R.id.name_card_alert_dialog_edtexttext);
		editText.setText(nickname);
		// A length filter caps typed input at 16 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		dialog = new AlertDialog.Builder(activity).setTitle("修改昵称").setView(
				layoutView).setPositiveButton("保存",
				new NicknameDialogOkListener(this, editText)).setNegativeButton(
				"取消", new ResetTextClickListener(this, editText)).create();
		dialog.show();
	}

	/**
	 * A pending change is either an entry in uploadParams or a changed avatar; one of them is
	 * enough.
	 */
	private boolean hasChanges() {
		if ((uploadParams.isEmpty() || uploadParams.size() <= 0)
				&& !headPhotoChanged) {
			return false;
		} else {
			return true;
		}
	}

	final void showToast(String value) {
		Toast.makeText(activity, value, Toast.LENGTH_LONG).show();
	}

	final void save() {
		// With nothing pending, success is reported and no upload is made.
		if (!hasChanges()) {
			showToast("保存成功!");
		} else {
			if (headPhotoChanged) {
				try {
					String headIconTempPath = AttachmentPaths.getUserHeadIconTempPath();
					String bigHeadIconTempPath = AttachmentPaths.getUserHeadBigIconTempPath();
					File largeIconFile = new File(headIconTempPath);
					// Copies the small head-icon bytes onto the loaded user before queueing the
					// paths. A missing file throws in the stream constructor, and the catch below
					// then skips queueing both paths.
					if (largeIconFile != null) {
						FileInputStream in = new FileInputStream(
								largeIconFile);
						if (in != null) {
							byte[] byteArray = new byte[in.available()];
							in.read(byteArray);
							in.close();
							if (AppState.getInstance().loadUser() != null) {
								AppState.getInstance().loadUser()
										.setAvatar(byteArray);
							}
						}
					}
					// Both icons are queued by file path rather than by bytes.
					uploadParams.add(new BasicNameValuePair("headIconImgfile1",
							largeIconFile.getAbsolutePath()));
					uploadParams.add(new BasicNameValuePair(
							"bigHeadIconImgfile1", bigHeadIconTempPath));
					Logger.info("qrs",
							"qrs NameCardActivity postUserInfo head="
									+ headIconTempPath + ",bigHead="
									+ bigHeadIconTempPath);
				} catch (SdCardUnavailableException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
			// The upload runs even if the avatar block failed, carrying whatever uploadParams
			// holds; PostUserInfoCallback receives the outcome.
			FriendManager.getInstance().uploadContacts(activity, uploadParams,
					new PostUserInfoCallback(this));
		}

	}

	/**
	 * 头像
	 */
	private void showHeadPicker() {
		// A light theme wrapper styles the two-item chooser. The -1 leaves no row preselected, and
		// StorageChoiceListener receives the tapped index.
		ContextThemeWrapper ctw = new ContextThemeWrapper(activity,
				android.R.style.Theme_Light);
		final String[] mapArray = { "拍照", "从图片库中选择" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw,
				android.R.layout.simple_list_item_1, mapArray);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle("设置头像 ");
		builder.setSingleChoiceItems(adapter, -1,
				new StorageChoiceListener(this));
		builder.setNegativeButton("取消", new DialogDismissListener(this));
		builder.create().show();
	}

	final void pickPhoto() {
		try {
			// Gallery pick with request code 6352. In tablet mode the fragment in the left
			// container starts it, so the result returns to that fragment; otherwise the activity
			// starts it.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");

			if (UiManager.isTabletMode()) {
				Fragment fragment = activity.getFragmentManager()
						.findFragmentById(R.id.left_fragment_container);
				fragment.startActivityForResult(intent, 6352);
			} else {
			   activity.startActivityForResult(intent, 6352);
			}
		} catch (Exception e) {
			// Any failure to start the pick, including a missing fragment in tablet mode, ends in
			// a toast.
			showToast("无法打开");
		}
	}

	final void takePhoto() {
		try {
			String action = "android.media.action.IMAGE_CAPTURE";
			Intent intent = new Intent(action);
			// The photo goes to a fixed file in the icon download directory, kept in headPhotoFile
			// for the 6351 result. The output extra tells the camera to write there.
			headPhotoFile = new File(AttachmentPaths.getIconDownloadDir(), "synefen_user_head_icon.jpg");
			intent.putExtra("output", Uri.fromFile(headPhotoFile));
			if (UiManager.isTabletMode()) {
				Fragment fragment = activity.getFragmentManager()
						.findFragmentById(R.id.left_fragment_container);
				fragment.startActivityForResult(intent, 6351);
			} else {
				activity.startActivityForResult(intent, 6351);
			}
		} catch (Exception e) {
			showToast("无法打开");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks, captures and crops are ignored.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 6352: // picked from gallery

			if (data != null) {
				// The gallery's content Uri in the intent data goes straight to cropping.
				cropImage(data.getData());
			}
			break;
		case 6351: // taken with camera
			if (headPhotoFile != null) {
				// Camera results are read from the file chosen in takePhoto.
				cropImage(Uri.fromFile(headPhotoFile));
			} else {
				showToast("获取照片失败!");
			}
			break;
		case 3023: // cropped
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop activity returns its bitmap in the data extra because cropImage
					// sets return-data.
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					try {
						// The full crop is saved as the big-icon temp file. Then a copy scaled
						// with 0.25, 0.25 is shown, kept as the placeholder, cached under
						// midifyPhoto and saved as the small-icon temp file, after which
						// updateField(8) reads the head-icon temp paths.
						FileUtils
								.saveBitmap(photo, AttachmentPaths.getIconDownloadDir(),
										"synefen_user_head_bigicon_temp.jpg");
						Bitmap bitmap = BitmapUtils.scaleBitmap(0.25, 0.25,
								photo);
						headImageView.setImageBitmap(bitmap);
						BitmapUtils.setPlaceholderBitmap(bitmap);
						ImageCache.put("midifyPhoto", bitmap);
						FileUtils.saveBitmap(bitmap,
								AttachmentPaths.getIconDownloadDir(),
								"synefen_user_head_icon_temp.jpg");
						// Set only after both files are written, so a failed save leaves the flag
						// unchanged.
						headPhotoChanged = true;
						updateField(8, "");
					} catch (SdCardUnavailableException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the crop activity for a square 320 by 320 JPEG, returned as bitmap data, under request
	 * code 3023; tablet routing works as in pickPhoto.
	 */
	public void cropImage(Uri uri) {
		try {
			final String action = "com.android.camera.action.CROP";
			Intent intent = new Intent(action);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			if (UiManager.isTabletMode()) {
				Fragment fragment = activity.getFragmentManager()
						.findFragmentById(R.id.left_fragment_container);
				fragment.startActivityForResult(intent, 3023);
			} else {
				activity.startActivityForResult(intent, 3023);
			}
		} catch (Exception e) {
			showToast("无法打开" + e);
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 30 dp at density 1.5 gives
	 * 45.5, stored as 45, and at density 2 gives 60.5, stored as 60.
	 */
	public int dpToPx(float dp) {
		Resources resources = activity.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int px = (int) (dp * metrics.density + 0.5f);
		return px;
	}

}
