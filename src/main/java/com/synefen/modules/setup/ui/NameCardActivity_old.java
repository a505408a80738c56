/*
 * Shows and edits the signed-in user's profile card: nickname, sex, city, signature and avatar.
 * onCreate reads a UserInfo from the "owninfo" extra, binds the row views, then fills them from
 * that object. Tapping a row opens a dialog by numeric id, whose button listeners are separate
 * classes handed this activity. saveField writes a change to the global user, to a preference key
 * and to the contact database, and appends that key to the comma list stored under
 * "self_info_upload". An avatar change runs a camera or gallery request, then a crop request,
 * through onActivityResult, which writes temp images before saveField(8) reads the temp files
 * back.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.AppManager;
import com.synefen.AppState;
import com.synefen.R;
import com.synefen.UserInfo;
import com.synefen.util.AttachmentPaths;
import com.synefen.util.BitmapUtils;
import com.synefen.util.SdCardUnavailableException;
import com.synefen.util.StringUtils;
import com.synefen.util.cache.ImageCache;
import com.synefen.util.file.FileUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.ui.BigImageViewer;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.model.UserRecord;
import com.synefen.uicomponent.view.HeadView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 名片修改页面
 */
public class NameCardActivity_old extends Activity implements View.OnClickListener {
	TextView cityView;
	private TextView nicknameView;
	private TextView sexView;
	private TextView memoView;
	private ImageView headImageView;
	int sex;
	private LinearLayout memoLayout;
	String nickname, city, memo;
	String[] cityNames;
	String[][] cityItems;
	AlertDialog cityDialog = null;
	boolean headChanged = false;
	int birthYear = 1990, birthMonth = 1, birthDay = 1, sexTemp = 0;
	float density = 30;
	/**
	 * Name-value pairs sent by save(); a non-empty list, or headChanged, counts as having unsaved
	 * changes.
	 */
	List postParams = new ArrayList();
	private UserInfo ownInfo;
	/**
	 * Set in onCreate before initViews and loadUserInfo, both of which pass it on, so it must be
	 * assigned first.
	 */
	private static NameCardActivity_old instance;
	/**
	 * Kept between takePhoto and onActivityResult because the camera writes to this file rather
	 * than returning the image.
	 */
	private File photoFile;

	/**
	 * Needs initViews to have run, since every setter writes into a bound view.
	 */
	private void loadUserInfo() {
		sex = ownInfo.getSex();
		sexTemp = sex;
		nickname = ownInfo.getNickName();
		city = ownInfo.getCity();
		memo = ownInfo.getMemo();
		setMemo(memo);
		setNickname(nickname);
		setSex(sex);
		setCity(city);

		// With avatar bytes already present, the cached current head bitmap is preferred and the
		// blurred portrait is the fallback.
		if (ownInfo.getAvatar() != null) {
			Bitmap currentBitmap = BitmapUtils.getCurrentHeadBitmap();
			if (currentBitmap != null)
				headImageView.setImageBitmap(currentBitmap);
			else {
				headImageView.setImageBitmap(BitmapUtils.getBlurredPortrait());
			}
		} else {
			// Without avatar bytes, the stored photo is looked up by account id; when found, the
			// bytes are also put on the global user so later screens can reuse them.
			byte[] bs = AvatarStore.getInstance().queryFriendPhoto(ownInfo.getAccountId(), instance);
			if (bs != null) {
				if (AppState.getInstance().loadUser() != null) {
					AppState.getInstance().loadUser().setAvatar(bs);
				}
				Bitmap bitmap = BitmapUtils.decodeLargeImage(bs);
				headImageView.setImageBitmap(bitmap);
			} else {
				headImageView.setImageBitmap(BitmapUtils.getBlurredPortrait());
			}
		}

	}

	/**
	 * Maps 0 and 1 to the two labels; any other value, such as -1, shows the unknown label but is
	 * still stored in the field.
	 */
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

	/**
	 * Returns before persisting anything when no user is loaded. Each case keys a new UserRecord
	 * by the account id through setPhone and puts the value through a different setter: nickname
	 * through setEmail, sex through setLevel, city through setAvatarUrl, memo through setExtra. An
	 * unmatched fieldId still rewrites the upload list unchanged.
	 */
	final void saveField(int fieldId, String fieldValue) {
		if (AppState.getInstance().loadUser() == null) {
			return;
		}
		String accountId = AppState.getInstance().loadUser().getSystemId();
		// The list grows by one key per call, for example "" then "self_nickName" then
		// "self_nickName,name_card_sex"; saving the same field again appends its key a second
		// time.
		String uploadFieldList = PreferenceStore.getString("self_info_upload");
		String value = fieldValue;
		switch (fieldId) {
		case 2:
			AppState.getInstance().loadUser().setNickName(value);
			PreferenceStore.putString("self_nickName", value);
			UserRecord nameCardinfo2 = new UserRecord();
			nameCardinfo2.setPhone(accountId);
			nameCardinfo2.setEmail(value);
			ServiceLocator.getDatabase().updateContact(nameCardinfo2);
			uploadFieldList += (!"".equals(uploadFieldList) ? "," : "") + "self_nickName";
			break;
		case 3:
			// Integer.valueOf needs a decimal integer string here; text such as "x" throws
			// NumberFormatException out of this method before anything is stored.
			AppState.getInstance().loadUser().setSex(Integer.valueOf(value));
			PreferenceStore.putInt("name_card_sex", Integer.valueOf(value));
			UserRecord nameCardinfo3 = new UserRecord();
			nameCardinfo3.setPhone(accountId);
			nameCardinfo3.setLevel(Integer.valueOf(value));
			ServiceLocator.getDatabase().updateContact(nameCardinfo3);
			uploadFieldList += (!"".equals(uploadFieldList) ? "," : "")
					+ "name_card_sex";
			break;
		case 5:
			AppState.getInstance().loadUser().setCity(value);
			PreferenceStore.putString("name_card_city", value);
			UserRecord nameCardinfo5 = new UserRecord();
			nameCardinfo5.setPhone(accountId);
			nameCardinfo5.setAvatarUrl(value);
			ServiceLocator.getDatabase().updateContact(nameCardinfo5);
			uploadFieldList += (!"".equals(uploadFieldList) ? "," : "")
					+ "name_card_city";
			break;
		case 7:
			AppState.getInstance().loadUser().setMemo(value);
			PreferenceStore.putString("name_card_memo", value);
			UserRecord nameCardinfo7 = new UserRecord();
			nameCardinfo7.setPhone(accountId);
			nameCardinfo7.setExtra(value);
			ServiceLocator.getDatabase().updateContact(nameCardinfo7);
			uploadFieldList += (!"".equals(uploadFieldList) ? "," : "")
					+ "name_card_memo";
			break;
		// Ignores fieldValue and reads both temp images from disk instead, so the crop handler
		// must write them first.
		case 8:
			// 设置头像

			try {
				UserRecord uRecord = null;
				String headTempLocalPath = AttachmentPaths
						.getUserHeadIconTempPath();
				File headTempLocalImgFile = new File(headTempLocalPath);

				// Everything in this case, including the database update, happens only when the
				// small temp image exists.
				if (headTempLocalImgFile != null
						&& headTempLocalImgFile.exists()) {
					FileInputStream fis = new FileInputStream(headTempLocalImgFile);
					if (fis != null) {
						int iTemp = fis.available();
						byte[] fileBuff = new byte[iTemp];
						fis.read(fileBuff);
						fis.close();

						// save to pref
						PreferenceStore.putString(
								"imageHeadIcon_local_url",
								headTempLocalImgFile.getAbsolutePath());

						// The global user's avatar takes the small image's bytes, and the
						// broadcast lets list screens refresh.
						AppState.getInstance().loadUser()
								.setAvatar(fileBuff);

						uRecord = new UserRecord();
						uRecord.setPhone(accountId);
						uRecord.setPhoto(fileBuff);

						Intent intent = new Intent("com.synefen.action.user_list_changed");
						NameCardActivity_old.this.sendBroadcast(intent);

						uploadFieldList += (!"".equals(uploadFieldList) ? ","
								: "")
								+ "imageHeadIcon_local_url";
					}

					// 大头像写入
					String headBigTempLocalPath = AttachmentPaths
							.getUserHeadBigIconTempPath();
					File headBigTempLocalImgFile = new File(
							headBigTempLocalPath);
					// A missing big image makes the FileInputStream constructor throw, and the
					// general catch swallows it. Then the database update and the big-image
					// preference are skipped, but the small-image key is already appended and is
					// still written below.
					if (headBigTempLocalImgFile != null) {
						FileInputStream fis1 = new FileInputStream(
								headBigTempLocalImgFile);
						if (fis1 != null) {
							int iTemp = fis1.available();
							byte[] fileBuff = new byte[iTemp];
							fis1.read(fileBuff);
							fis1.close();

							// save to pref
							PreferenceStore
									.putString(
											"imageBigHeadIcon_local_url",
											headBigTempLocalImgFile.getAbsolutePath());

							uRecord.setThumbnail(fileBuff);

							uploadFieldList += (!"".equals(uploadFieldList) ? ","
									: "")
									+ "imageBigHeadIcon_local_url";
						}
					}

					ServiceLocator.getDatabase().updateContact(uRecord);
				}

			} catch (SdCardUnavailableException e) {
				e.printStackTrace();
			} catch (Exception ex) {
			}

			break;
		}

		// Runs after the switch for every field id, so whatever keys were appended before an
		// exception are kept.
		PreferenceStore.putString("self_info_upload",
				uploadFieldList);
	}

	/**
	 * A blank city shows the unknown label on screen, while the field keeps the raw value, which
	 * may be null or blank.
	 */
	void setCity(String city) {
		if (!StringUtils.isBlank(city))
			cityView.setText(city);
		else
			cityView.setText("未知");
		this.city = city;
	}

	private void initViews() {
		HeadView v = (HeadView) findViewById(R.id.headview);
		v.setCenterText("个人资料");
		v.setRightText("保存");
		// The save button is hidden, although its click listener is still set to this activity
		// below.
		v.setRightVisibility(View.GONE);
		v.setLeftOnClickListener(new LogoutClickListener(instance));

		headImageView = (ImageView) findViewById(R.id.namecard_head_imageview);

		nicknameView = (TextView) findViewById(R.id.namecard_nickname_textview);

		sexView = (TextView) findViewById(R.id.namecard_sex_textview);

		memoView = (TextView) findViewById(R.id.namecard_memo_textview);

		cityView = (TextView) findViewById(R.id.namecard_city_textview);

		LinearLayout headLL = (LinearLayout) findViewById(R.id.head_ll);
		LinearLayout nicknameLL = (LinearLayout) findViewById(R.id.nickname_ll);
		LinearLayout sexLL = (LinearLayout) findViewById(R.id.sex_ll);
		LinearLayout cityLL = (LinearLayout) findViewById(R.id.city_ll);
		memoLayout = (LinearLayout) findViewById(R.id.memo_ll);

		headLL.setOnClickListener(this);
		nicknameLL.setOnClickListener(this);
		sexLL.setOnClickListener(this);
		cityLL.setOnClickListener(this);
		memoLayout.setOnClickListener(this);
		v.setRightOnClickListener(this);

		// Province names and their sub-lists are loaded once here for the city dialog's adapter.
		cityNames = getResources().getStringArray(R.array.cities_sel_items);

		// Rows are read in a fixed province order, so code that pairs a cityNames index with a
		// cityItems row relies on both resources staying in that same order.
		cityItems = new String[][] {
				getResources().getStringArray(R.array.beijing_sel_items),
				getResources().getStringArray(R.array.tianjin_sel_items),
				getResources().getStringArray(R.array.hebei_sel_items),
				getResources().getStringArray(R.array.shanxi_sel_items),
				getResources().getStringArray(R.array.neimenggu_sel_items),
				getResources().getStringArray(R.array.liaoning_sel_items),
				getResources().getStringArray(R.array.jilin_sel_items),
				getResources().getStringArray(R.array.heilongjiang_sel_items),
				getResources().getStringArray(R.array.shanghai_sel_items),
				getResources().getStringArray(R.array.jiangsu_sel_items),
				getResources().getStringArray(R.array.zhejiang_sel_items),
				getResources().getStringArray(R.array.anhui_sel_items),
				getResources().getStringArray(R.array.fujian_sel_items),
				getResources().getStringArray(R.array.jiangxi_sel_items),
				getResources().getStringArray(R.array.shandong_sel_items),
				getResources().getStringArray(R.array.henan_sel_items),
				getResources().getStringArray(R.array.hubei_sel_items),
				getResources().getStringArray(R.array.hunan_sel_items),
				getResources().getStringArray(R.array.guangdong_sel_items),
				getResources().getStringArray(R.array.guangxi_sel_items),
				getResources().getStringArray(R.array.hainan_sel_items),
				getResources().getStringArray(R.array.chongqing_sel_items),
				getResources().getStringArray(R.array.sichuan_sel_items),
				getResources().getStringArray(R.array.guizhou_sel_items),
				getResources().getStringArray(R.array.yunnan_sel_items),
				getResources().getStringArray(R.array.xizang_sel_items),
				getResources().getStringArray(R.array.shanxix_sel_items),
				getResources().getStringArray(R.array.gansu_sel_items),
				getResources().getStringArray(R.array.qinghai_sel_items),
				getResources().getStringArray(R.array.ningxia_sel_items),
				getResources().getStringArray(R.array.xinjiang_sel_items),
				getResources().getStringArray(R.array.taiwan_sel_items),
				getResources().getStringArray(R.array.xianggang_sel_items),
				getResources().getStringArray(R.array.aomen_sel_items),
				getResources().getStringArray(R.array.haiwai_sel_items) };
	}

	/**
	 * Unlike setCity, a blank signature is normalised to "" in the field, so the signature dialog
	 * starts empty rather than with the placeholder text.
	 */
	final void setMemo(String str) {
		if (StringUtils.isBlank(str)) {
			memoView.setText("未填写");
			this.memo = "";
		} else {
			memoView.setText(str);
			this.memo = str;
		}
	}

	final void setNickname(String str) {
		nicknameView.setText(str);

		this.nickname = str;
	}

	private boolean hasChanges() {
		return ((!this.postParams.isEmpty()) && (this.postParams.size() > 0))
				|| (this.headChanged);
	}

	/**
	 * With nothing pending, this only shows the success toast and sends nothing.
	 */
	final void save() {
		if (!hasChanges()) {
			showToast("保存成功!");
		} else {
			// After a head change, the small temp image becomes the global avatar, and both temp
			// paths are appended to the params so the upload call can attach them.
			if (this.headChanged) {
				try {
					String headTempLocalPath = AttachmentPaths
							.getUserHeadIconTempPath();
					String headBigTempLocalPath = AttachmentPaths
							.getUserHeadBigIconTempPath();
					File headTempLocalImgFile = new File(headTempLocalPath);
					if (headTempLocalImgFile != null) {
						FileInputStream fis = new FileInputStream(
								headTempLocalImgFile);
						if (fis != null) {
							int iTemp = fis.available();
							byte[] fileBuff = new byte[iTemp];
							fis.read(fileBuff);
							fis.close();

							if (AppState.getInstance().loadUser() != null)
								AppState.getInstance().loadUser()
										.setAvatar(fileBuff);
						}
					}

					this.postParams
							.add(new BasicNameValuePair("headIconImgfile1",
									headTempLocalImgFile.getAbsolutePath()));
					this.postParams
							.add(new BasicNameValuePair("bigHeadIconImgfile1",
									headBigTempLocalPath));

					Logger.info("jd", "jd NameCardActivity postUserInfo head=" + headTempLocalPath + ",bigHead=" + headBigTempLocalPath);

				} catch (SdCardUnavailableException e) {
					e.printStackTrace();
				} catch (Exception ex) {
				}
			}
			// The upload result is handled by PostUserInfoCallback2, which is given this activity.
			FriendManager.getInstance().uploadContacts(this,
					this.postParams, new PostUserInfoCallback2(this));
		}
	}

	final void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * Choice 0 starts the camera and choice 1 the gallery; the menu closes after either choice.
	 */
	private void showHeadPicker() {
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] items = { "拍照", "从图片库中选择" };
		ArrayAdapter menuAdapter = new ArrayAdapter(
				themeWrapper,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(
				themeWrapper);
		aBuilder.setTitle("设置头像 ");
		aBuilder.setSingleChoiceItems(menuAdapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							takePhoto();
							break;
						case 1:
							pickImage();
							break;
						}
						dialog.dismiss();
					}
				});
		aBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog menuDialog = aBuilder.create();
		menuDialog.show();
	}

	/**
	 * Lets the user pick from external image storage; if starting the picker throws, for example
	 * when no app handles it, a toast is shown instead. The result arrives under request code
	 * 6352.
	 */
	final void pickImage() {
		try {
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 6352);
		} catch (Exception e) {
			showToast("无法打开");
		}
	}

	/**
	 * Sets the output extra to a fixed file name in the icon download directory, so the photo is
	 * written there and the result under request code 6351 carries no image itself.
	 */
	final void takePhoto() {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			this.photoFile = new File(AttachmentPaths.getIconDownloadDir(),
					"synefen_user_head_icon.jpg");
			intent.putExtra("output", Uri.fromFile(this.photoFile));
			startActivityForResult(intent, 6351);
		} catch (Exception e) {
			showToast("无法打开");
		}
	}

	/**
	 * Rounds to the nearest pixel: with density 1.5 and 15 dp, 22.5 + 0.5 truncates to 23; with
	 * density 2.0 and 24 dp, 48.5 truncates to 48.
	 */
	public int dpToPx(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int px = (int) (metrics.density * dp + 0.5F);
		return px;
	}

	/**
	 * Asks for a square 320 by 320 crop returned inline as the "data" extra, because return-data
	 * is true; the result comes back under request code 3023.
	 */
	public void cropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3023);
		} catch (Exception e) {
			showToast("无法打开");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled request returns here, before super.onActivityResult is reached.
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {
		case 6351:

			// photoFile is null if takePhoto never set it in this instance, and then only the
			// failure toast is shown.
			if (this.photoFile != null) {
				Uri originalUri = Uri.fromFile(this.photoFile);
				cropImage(originalUri);
			} else {
				showToast("获取照片失败!");
			}

			break;
		case 6352:
			if (data == null)
				return;
			Uri originalUri = data.getData();
			cropImage(originalUri);

			break;
		case 3023:
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The full crop is saved as the big temp image, then scaled with 0.25 on both axes
				// to make the small image. The small image is shown, cached as the placeholder and
				// under "midifyPhoto", and saved as the small temp image.
				Bitmap bmpTemp = (Bitmap) bundle.getParcelable("data");

				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				bmpTemp.compress(Bitmap.CompressFormat.JPEG, 75, bs);
				try {
					FileUtils.saveBitmap(bmpTemp, AttachmentPaths.getIconDownloadDir(),
							"synefen_user_head_bigicon_temp.jpg");
					Bitmap bmp = BitmapUtils.scaleBitmap(0.25D, 0.25D, bmpTemp);

					headImageView.setImageBitmap(bmp);
					BitmapUtils.setPlaceholderBitmap(bmp);
					ImageCache.put("midifyPhoto", bmp);
					FileUtils.saveBitmap(bmp, AttachmentPaths.getIconDownloadDir(),
							"synefen_user_head_icon_temp.jpg");
					// The flag and saveField(8) come only after both saves succeed; an
					// SdCardUnavailableException from either save skips them.
					this.headChanged = true;
					saveField(8, "");
				} catch (SdCardUnavailableException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_ll:

			showHeadPicker();

			break;
		case R.id.namecard_head_imageview:
			// Prefers the big image URL, falls back to the small one, and opens the viewer only
			// when either is non-blank.
			String path = ownInfo.getBigHeadIconUrl();
			if (StringUtils.isBlank(path)) {
				path = ownInfo.getHeadIconUrl();
			}
			if (!StringUtils.isBlank(path)) {
				BigImageViewer.show(path, this, headImageView);
			}
			break;
		case R.id.nickname_ll:

			// The numeric ids passed to showDialog match the cases in onCreateDialog.
			showDialog(2);

			break;
		case R.id.sex_ll:

			showDialog(3);

			break;
		case R.id.city_ll:

			showDialog(5);

			break;
		case R.id.memo_ll:

			showDialog(7);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_card_view);
		instance = this;
		// Reset here so that a new instance starts with no pending avatar change.
		this.headChanged = false;
		Intent infoIntent = getIntent();
		// The caller must supply a UserInfo under "owninfo"; without it ownInfo is null and
		// loadUserInfo fails on its first read.
		this.ownInfo = (UserInfo) infoIntent.getSerializableExtra("owninfo");

		initViews();
		loadUserInfo();
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		AlertDialog dialog = null;
		switch (dialogId) {
		case 2:
			LayoutInflater factory = LayoutInflater.from(this);
			View textEntryView = factory
					.inflate(R.layout.view_name_card_alert_dialog_text, null);
			final EditText textEntry = (EditText) textEntryView
					.findViewById(R.id.name_card_alert_dialog_edtexttext);
			textEntry.setText(nickname);

			// Caps the nickname at 16 characters as it is typed.
			textEntry.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16)});
			dialog = new AlertDialog.Builder(NameCardActivity_old.this)
					.setTitle("修改昵称").setView(textEntryView)
					.setPositiveButton("保存", new SaveTextListener(this, textEntry))
					.setNegativeButton("取消", new RestoreTextListener(this, textEntry))
					.create();
			break;
		case 3:
			// The checked item starts at the current sex value.
			dialog = new AlertDialog.Builder(this)
					.setTitle("性别")
					.setSingleChoiceItems(R.array.name_card_sex_settings, sex,
							new ChoiceIndexListener(this))
					.setPositiveButton("保存",
							new ApplyChoiceListener(this))
					.setNegativeButton("取消",
							new NoOpClickListener(this)).create();
			break;
		case 5:
			// Shown here directly rather than returned, so it is held in cityDialog where the
			// child-click listener can reach it through the activity.
			cityDialog = new AlertDialog.Builder(this).create();
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			ll.setBackgroundColor(-1);
			ExpandableListView ev = new ExpandableListView(this);
			ev.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			ExpandableListAdapter adapter = new NameCardExpandableAdapter(this);
			ev.setAdapter(adapter);
			ev.setCacheColorHint(-1);
			ev.setBackgroundColor(-1);
			ev.setOnChildClickListener(new ChildClickListener(this));
			ll.addView(ev);
			cityDialog.setView(ll);
			cityDialog.setTitle(R.string.user_city);
			cityDialog.show();
			break;
		case 6:
			dialog = new AlertDialog.Builder(this)
					.setTitle("您已经修改了个人信息,是否需要提交？")
					.setPositiveButton("提交",
							new ClickDelegateListener(this))
					.setNegativeButton("不提交",
							new FinishClickListener(this)).create();
			break;
		case 7:
			LayoutInflater firsInflater = LayoutInflater.from(this);
			View ies = firsInflater.inflate(R.layout.owner_signature, null);
			EditText editText = (EditText) ies
					.findViewById(R.id.owner_signature_edittext);
			TextView hintCount = (TextView) ies
					.findViewById(R.id.owner_signature_textview);
			// The watcher is attached before setText, so it also sees the prefilled signature and
			// can update the count label.
			editText.addTextChangedListener(new TextLimitWatcher(this, hintCount));
			editText.setText(memo);
			dialog = new AlertDialog.Builder(this).setTitle("个性签名修改")
					.setView(ies)
					.setPositiveButton("保存", new NameCardOkListener(this, editText))
					.setNegativeButton("取消", new CancelDialogListener(this, editText))
					.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bitmaps under the root view are recycled once the activity is destroyed, followed by a
		// garbage-collection request.
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first Back press event, with repeat count 0, starts the self-info upload; both
		// branches then apply the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			FriendManager.getInstance().uploadSelfInfo();
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "10", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "9", "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// While AppManager.enabled is set, the screen closes as soon as it starts.
		if (AppManager.enabled)
			finish();
	}
}
