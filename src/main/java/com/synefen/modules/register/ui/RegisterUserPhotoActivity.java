/*
 * Lets the user set a profile photo during registration: an icon tap offers camera or gallery, the
 * image goes through the system crop activity, and the crop is saved full-size and quarter-scaled,
 * then uploaded. Results return through onActivityResult keyed by request codes 6351, 6352 and
 * 3023, and upload outcomes reach RegisterUserPhotoHandler as message codes. A static instance
 * lets other classes find and finish the live activity, and Back sends the user home.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.AttachmentPaths;
import com.synefen.util.BitmapUtils;
import com.synefen.util.SdCardUnavailableException;
import com.synefen.util.cache.ImageCache;
import com.synefen.util.file.FileUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.uicomponent.view.HeadView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RegisterUserPhotoActivity extends Activity implements OnClickListener {
	private final static String TAG = RegisterUserInfoNewActivityImpl.class.getSimpleName();
	/**
	 * Set in onCreate and set back to null in onDestroy.
	 */
	private static RegisterUserPhotoActivity instance = null;

	// 拍照和截取到的图片头像
	private ImageView headIcon;
	
	// 拍照保存的图片文件
	private File photoFile;

	/**
	 * Shown while the cropped photo uploads and dismissed by RegisterUserPhotoHandler on any
	 * message and in onDestroy.
	 */
	ProgressDialog progressDialog;
	/**
	 * Replaced in onCreate by the intent's "model" extra, which is null when the extra is missing.
	 */
	ContactModel model = new ContactModel();
	Button nextButton;


	/*
	 * 上传到服务器的头像
	 */
	private String headIconPath = "";

	/*
	 * 上传到服务器的大头像
	 */
	private String bigIconPath = "";
	
	 /**
	  * Created with the activity on the main thread, so posted tasks and messages run there.
	  */
	 Handler handler = new RegisterUserPhotoHandler( this );

	/**
	 * RegisterTask is posted to the main-thread handler rather than started on its own thread.
	 */
	private void uploadPhoto(final String photoPath, final String bigphotoPath) {
		handler.post(new RegisterTask(this, photoPath , bigphotoPath));
	}

	void runUpload(boolean isSuccess) {
		new Thread( new UploadTask(this, isSuccess )).start();
	}

	public static final boolean isActive() {
		return instance != null;
	}

	public static final RegisterUserPhotoActivity getInstance() {
		return instance;
	}

	private void goHome() {
		// Sends the user to the launcher in a new task instead of finishing, so this activity is
		// not closed.
		Intent i= new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	// 初始化控件
	private void initViews() {
		HeadView headView = (HeadView) this.findViewById(R.id.headview);
		headView.setCenterText("上传头像");

		headIcon = (ImageView) findViewById(R.id.name_card_head_icon);
		headIcon.setOnClickListener(this);

		nextButton = (Button)findViewById(R.id.next_step);
		nextButton.setOnClickListener(this);

	}

	/*
	 * 展示弹出的对话框
	 */
	private void showPickDialog() {

		ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		final String[] strArray = new String[] { "拍照", "从图片库中选择" };
		final ArrayAdapter< String> adapter = new ArrayAdapter< String>(contextWrapper, android.R.layout.simple_list_item_1, strArray );

		AlertDialog.Builder builder = new AlertDialog.Builder(contextWrapper);
		builder.setTitle("设置头像 ");

		builder.setSingleChoiceItems(adapter, -1, new PhotoSourceListener(this));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.create().show();
	}

	/*
	 * 从相册中取图片
	 */
	final void pickFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 6352);
		} catch (Exception e) {
			// Any failure to start a picker, such as no app handling ACTION_PICK, is reported with
			// a toast.
			Toast.makeText(this, "无法打开图片库", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 用相机拍照
	 */
	final void takePhoto() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Each capture targets the same file name in the icon directory, so a new photo
			// overwrites the last.
			photoFile = new File( AttachmentPaths.getIconDownloadDir(), "synefen_user_head_icon.jpg" );
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, 6351);
		} catch (Exception e) {
			Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 裁剪照片
	 */
	public void cropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 240);
			intent.putExtra("outputY", 240);
			intent.putExtra("outputFormat", "JPEG");

			intent.putExtra("scale", true);
			// return-data asks for the cropped bitmap back in the result extras under "data",
			// which case 3023 reads.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3023);
		} catch (Exception e) {
			Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_SHORT).show();
		}

	}

	public void finishActivity() {
		// Finishes whatever activity the static instance points to, which may differ from the
		// receiver.
		if (instance != null) {
			instance.finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled=false;
		// Only the first Back key-down is taken here; it goes home and skips super, so onKeyDown
		// never sees it. A repeated Back falls through to super and reaches onKeyDown.
		if((event.getKeyCode ()== KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN) && (event.getRepeatCount()==0)) {
			goHome();
			handled=true;
		} else {
			handled=super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, capture or crop leaves the current icon
		// unchanged and skips super.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case 3023:
			if( data != null ) {
				Bundle extras = data.getExtras();
				if ( extras != null ) {
					// A null bitmap returns early and skips super.onActivityResult.
					Bitmap myBig = extras.getParcelable("data");
					if ( myBig == null ) {
						return;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					myBig.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					
					try {
						// 上传到服务器的大图标
						FileUtils.saveBitmap( myBig , AttachmentPaths.getIconDownloadDir(), "synefen_user_head_bigicon_temp.jpg" );
						bigIconPath =  AttachmentPaths.getIconDownloadDir()+"//synefen_user_head_bigicon_temp.jpg";

						// Quarter scale on each side, so a 240x240 crop becomes 60x60 for the
						// small icon.
						myBig = BitmapUtils.scaleBitmap( 0.25 , 0.25 , myBig );

						// The small bitmap is also cached under the key midifyPhoto.
						ImageCache.put( "midifyPhoto" ,  myBig );

						// 上传到服务器的头像
						FileUtils.saveBitmap( myBig , AttachmentPaths.getIconDownloadDir(), "synefen_user_head_icon_temp.jpg" );
						headIconPath =  AttachmentPaths.getIconDownloadDir()+"//synefen_user_head_icon_temp.jpg";
						progressDialog = ProgressDialog.show(this, "请稍等...", "上传用户头像...");
						// Upload starts only when both saves succeed; an
						// SdCardUnavailableException skips the upload and the progress dialog.
						uploadPhoto( headIconPath ,  bigIconPath);
					} catch (SdCardUnavailableException e) {
						e.printStackTrace();
						Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
					}

				
					// Runs even after a save failure; if the first save threw, myBig is still the
					// unscaled crop, otherwise it is the quarter-scaled copy.
					headIcon.setImageBitmap( myBig );
				}
			} else {
				return;
			}
				break;


		case 6351:
			try {
				// photoFile is null when takePhoto did not run in this instance, so the same fixed
				// path is rebuilt to find the camera's output.
				if ( photoFile == null ) {
					photoFile = new File( AttachmentPaths.getIconDownloadDir(), "synefen_user_head_icon.jpg" );
				}
				// Cropping starts from the saved file; any exception ends this case with no
				// message.
				Uri mMyCaptureUri = Uri.fromFile(photoFile);
				// 到裁剪头像的页面
				cropImage( mMyCaptureUri );
			} catch (Exception e) {
			}
			break;

		case 6352:

			if ( data != null ) {
				Uri mImageCaptureUri = data.getData();
				// 到裁剪头像的页面
				cropImage( mImageCaptureUri );
			} else {
				return;
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 事件处理
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.name_card_head_icon:
			showPickDialog();
			break;

		case R.id.next_step:
			// Without a pending registration the click posts -1, which the handler shows as a
			// failure dialog instead of the confirm dialog.
			if( RegisterManager.getInstance().hasPendingRegistration ()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage( "上传通讯录后,系统可以帮你发现手机通讯录中已经安装飞蚂蚁的好友。通讯录将以加密形式保存并不做任何其他用途。" );
				builder.setTitle("通讯录上传");
				builder.setPositiveButton( "立即上传" , new PhotoUploadListener(this));
				builder.setNegativeButton( "稍后再说" , new LoginConfirmListener(this));
				builder.create().show();
			} else {
				handler.sendEmptyMessage( -1 );
			}

			break;
		}
	}

	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		Logger.info( TAG, "RegisterUserPhotoActivity onCreate" );
		setContentView( R.layout.activity_register_user_photo );

		model = (ContactModel) getIntent().getSerializableExtra("model");
		
		// Set before initViews so isActive and getInstance report this activity from here until
		// onDestroy.
		instance = this;
		initViews();

	}
	
	@Override
	protected Dialog onCreateDialog( int id, Bundle args) {
		Dialog dialog = null;
		switch ( id ) {
			case 2:
				// Dialog 2 needs a non-null args bundle; its "error" string becomes the message.
				String message = args.getString("error");
				dialog = new AlertDialog.Builder(this).setTitle( "请选择头像" ).setMessage(message)
					.setPositiveButton(" OK ", new EmptyDialogListener(this)).create();
				break;
	
			default:
				dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	protected void onDestroy() {
		headIcon.setImageBitmap(null);
		super.onDestroy();
		// Cleared only while it still points here, so a newer instance created before this
		// onDestroy stays registered.
		if ( instance == this ) {
			instance = null;
		}

		if( progressDialog != null ) {
			progressDialog.dismiss();
		}

		View view = this.findViewById(R.id.RootView);
		BitmapUtils.recycleView( view );
		System.gc();
		
		Logger.info( TAG, "RegisterUserPhotoActivity onDestroy" );
	}

	/**
	 * Consumes Back; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event ) {
		// A repeat-0 Back down is already taken by dispatchKeyEvent, so Back reaches here only as
		// a repeated key-down, which returns true without going home.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			goHome();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession( this );
		AnalyticsHelper.logEvent( this , "6" , "" );
		Logger.info( TAG, "RegisterUserPhotoActivity onPause" );
	}

	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession( this );
		AnalyticsHelper.logEvent( this , "5" , "" );
		Logger.info( TAG, "RegisterUserPhotoActivity onResume" );
	}

	protected void onStart() {
		super.onStart();
		Logger.info( TAG, "RegisterUserPhotoActivity onStart" );
	}

	protected void onStop() {
		super.onStop();
		Logger.info( TAG, "RegisterUserPhotoActivity onStop" );
	}
}
