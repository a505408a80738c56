/*
 * Runs the registration profile form as a module driven through ModuleLifecycle rather than as its
 * own Activity. The host Activity must arrive through attachActivity before setExtras, because
 * setExtras binds the views, loads the city and district string arrays and closes the guide
 * screen, all through that activity. Taps on nickname, city or password open a dialog keyed by
 * select type 1, 2 or 4. The dialog listeners and the city list report back through updateField,
 * which writes both the visible TextView and the shared ContactModel. The complete button
 * validates the collected values in a fixed order and either shows the first failure in an error
 * dialog or starts RegisterRequestTask on a new thread behind a progress dialog.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.DeviceCapability;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.uicomponent.view.HeadView;

/**
 * One object is published through the static instance. The constructor registers it with UiManager
 * under logTag, and it owns no views until attachActivity supplies a host.
 */
public class RegisterUserInfoNewActivityImpl implements View.OnClickListener,ModuleLifecycle {
	 private static final String logTag = RegisterUserInfoNewActivityImpl.class.getSimpleName();
	    
	    /**
	     * Set by attachActivity and nulled by onDestroy. Every view lookup and dialog goes through
	     * it, so methods that touch views only work between those two calls.
	     */
	    Activity activity;
	    /**
	     * Written by the constructor and again by attachActivity. It is cleared only in onDestroy,
	     * and only while it still refers to the object being destroyed.
	     */
	    private static RegisterUserInfoNewActivityImpl instance = null;

	    private TextView nicknameView;   
	    private TextView passwordView;
	    TextView cityView;
	    private RadioButton maleRadio;
	    private RadioButton femaleRadio; 
	    private Button completeButton;
	    
	    String[] cities;
	    String[][] districtsByCity;
	    
	    ProgressDialog progressDialog;
	    /**
	     * Created in setExtras, so it stays null until the module has received extras.
	     */
	    Handler handler;
	    /**
	     * Collects the form values. updateField stores region from the city list, group from the
	     * nickname and gender from the password text. onClick adds status and extra just before
	     * the request task starts.
	     */
	    ContactModel registerInfo = new ContactModel();
		
		 /**
		  * Holds the most recent dialog. showInputDialog and showRegisterError both overwrite it,
		  * and showRegisterError dismisses whatever it held before doing so.
		  */
		 AlertDialog dialog = null;

		 
		 /**
		  * Package-private; getInstance is the shown caller.
		  */
		 RegisterUserInfoNewActivityImpl(){
			 instance = this;
			 UiManager.registerModule(logTag, this);
		 }
		 
		 
		    
		   // 1:昵称 2:城市 4:密码
		   private void showInputDialog(final int selectType){
			   // The text layout is inflated for every type, including type 2, which never
			   // displays it.
			   View view = (LayoutInflater.from(activity)).inflate(R.layout.view_name_card_alert_dialog_text, null);
			    final EditText editText = (EditText)view.findViewById(R.id.name_card_alert_dialog_edtexttext);
			    // Input is capped at 16 characters. Types 1 and 4 apply the same filter again
			    // below.
			    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			    editText.requestFocus();
			    
			    // Type 2 builds a white ExpandableListView in code. Its child click listener is
			    // given selectType so it can write the choice back through updateField.
			    if(selectType == 2){
					dialog = new AlertDialog.Builder(activity).create();
					LinearLayout container = new LinearLayout(activity);//本例的根节点是LinearLayout
					container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
					container.setBackgroundColor(Color.WHITE);
					ExpandableListView expandableListView = new ExpandableListView(activity);
					expandableListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
					expandableListView.setAdapter(new RegisterInfoExpandableAdapter(this));
					expandableListView.setCacheColorHint(Color.WHITE);//拖动背景不黑屏
					expandableListView.setBackgroundColor(Color.WHITE);
					expandableListView.setOnChildClickListener(new ChildClickListener(this,selectType));
					container.addView(expandableListView);
					dialog.setView(container);
		        	dialog.setTitle(R.string.user_city);
		        	dialog.show();
			    }else if(selectType == 1){
			    	editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		            // The nickname dialog uses the Dismiss listener variants, while the password
		            // dialog below uses the Cancel variants for the same two buttons.
		            dialog = new AlertDialog.Builder(activity).setTitle("填写昵称").setView(view)
						.setPositiveButton("确定", new SaveTextDismissClickListener(this,editText,selectType))
						.setNegativeButton("取消", new SelectAllDismissClickListener(this,editText)).create();
		            dialog.show();
			    } else if(selectType == 4){
			    	editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
			    	// Number input combined with the 16-character cap and the 6-character check in
			    	// onClick means an accepted password has 6 to 16 characters typed on a numeric
			    	// keyboard.
			    	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		            dialog = new AlertDialog.Builder(activity).setTitle("填写密码").setView(view)
						.setPositiveButton("确定", new SaveTextCancelClickListener(this,editText,selectType))
						.setNegativeButton("取消", new SelectAllCancelClickListener(this,editText)).create();
		            dialog.show();
			    }
		   }
		   
		   /**
		    * This is the single write path for the three dialog fields: the value is shown in its
		    * TextView and stored in registerInfo. Any selectType other than 1, 2 or 4 changes
		    * nothing. For example, updateField(4, "123456") shows the text in passwordView and
		    * stores it with setGender.
		    */
		   final void updateField(int selectType, String selectedContent) {
		        if(selectType == 2) {
		        	 cityView.setText(selectedContent);
		        	 registerInfo.setRegion(selectedContent);
		        } else if(selectType == 1){
		        	 nicknameView.setText(selectedContent);
		        	 registerInfo.setGroup(selectedContent);
		        } else if(selectType == 4){
		        	passwordView.setText(selectedContent);
	       		registerInfo.setGender(selectedContent);
		        }
		    }
		    
		    
		    
		    //增强注册 提示语
		    private void showRegisterError(String errShow){
		    	// Dismissing first keeps an input or city dialog from staying on screen underneath
		    	// the error once the reference is replaced.
		    	if(dialog != null){
		        	dialog.dismiss();
		        }
		    	dialog = new AlertDialog.Builder(activity).setTitle("注册失败")
						.setMessage(errShow)
						.setPositiveButton(" OK ", new RegisterUserInfoIgnoreClickListener(this)).create();
		    	dialog.show();
		    }
		    
		    public static RegisterUserInfoNewActivityImpl getInstance() {
		        // The constructor itself stores the new object in instance. Only onDestroy resets it
		        // to null, so isInstanceCreated stays true until the current instance is destroyed.
		        if (instance == null) instance = new RegisterUserInfoNewActivityImpl();
		        return instance;
		    }

		    public static boolean isInstanceCreated() {
		        return instance != null;
		    }
		    
		 
		 
		 
		/**
		 * Opens the home screen in a new task instead of finishing, so this screen and its entered
		 * values stay behind it.
		 */
		private void goHome(){
		    	Intent home = new Intent(Intent.ACTION_MAIN);  
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				home.addCategory(Intent.CATEGORY_HOME);  
				activity.startActivity(home); 
		    }
		    
		/**
		 * Adds 0.5 before the int cast to round to the nearest pixel. For example, 3 dp at density
		 * 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		 */
		public int dpToPx(final float dp) {
	        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	    }
		
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
		}
		@Override
		public void attachActivity(Activity activity, boolean resumed) {
			// Must run before setExtras, which reads every view through this activity. It also
			// re-publishes this object as instance.
			this.activity = activity;
			instance = this;
		}
		@Override
		public void setExtras(Bundle extras) {
			// All screen setup happens here; the extras argument itself is never read.
			this.handler = new RegisterUserInfoHandler(this);
			HeadView headView = (HeadView)activity.findViewById(R.id.headview);
		    headView.setCenterText("填写个人资料");
		    
		    completeButton = (Button)activity.findViewById(R.id.register_complete);
		    completeButton.setOnClickListener(this);
		    
		    nicknameView = (TextView)activity.findViewById(R.id.register_user_info_new_nickname);
		    nicknameView.setOnClickListener(this);
		    passwordView = (TextView)activity.findViewById(R.id.register_user_info_new_password);
		    passwordView.setOnClickListener(this);
		    cityView  = (TextView)activity.findViewById(R.id.register_user_info_new_city);
		    cityView.setOnClickListener(this);
		   
		    maleRadio = (RadioButton)activity.findViewById(R.id.register_user_info_new_sex_0);
		    femaleRadio = (RadioButton)activity.findViewById(R.id.register_user_info_new_sex_1);
		    
		    //初始化 全局 城市/区域 设置
		    cities = activity.getResources().getStringArray(R.array.cities_sel_items);
		   
		    // Holds 35 district arrays in a fixed order. A row index in this array is only
		    // meaningful when it matches the position of the same region in cities_sel_items.
		    districtsByCity = new String[][]{
		    		activity.getResources().getStringArray(R.array.beijing_sel_items),
		    		activity.getResources().getStringArray(R.array.tianjin_sel_items),
		    		activity.getResources().getStringArray(R.array.hebei_sel_items),
		    		activity.getResources().getStringArray(R.array.shanxi_sel_items),
		    		activity.getResources().getStringArray(R.array.neimenggu_sel_items),
		    		activity.getResources().getStringArray(R.array.liaoning_sel_items),
		    		activity.getResources().getStringArray(R.array.jilin_sel_items),
		    		activity.getResources().getStringArray(R.array.heilongjiang_sel_items),
		    		activity.getResources().getStringArray(R.array.shanghai_sel_items),
		    		activity.getResources().getStringArray(R.array.jiangsu_sel_items),
		    		activity.getResources().getStringArray(R.array.zhejiang_sel_items),
		    		activity.getResources().getStringArray(R.array.anhui_sel_items),
		    		activity.getResources().getStringArray(R.array.fujian_sel_items),
		    		activity.getResources().getStringArray(R.array.jiangxi_sel_items),
		    		activity.getResources().getStringArray(R.array.shandong_sel_items),
		    		activity.getResources().getStringArray(R.array.henan_sel_items),
		    		activity.getResources().getStringArray(R.array.hubei_sel_items),
		    		activity.getResources().getStringArray(R.array.hunan_sel_items),
		    		activity.getResources().getStringArray(R.array.guangdong_sel_items),
		    		activity.getResources().getStringArray(R.array.guangxi_sel_items),
		    		activity.getResources().getStringArray(R.array.hainan_sel_items),
		    		activity.getResources().getStringArray(R.array.chongqing_sel_items),
		    		activity.getResources().getStringArray(R.array.sichuan_sel_items),
		    		activity.getResources().getStringArray(R.array.guizhou_sel_items),
		    		activity.getResources().getStringArray(R.array.yunnan_sel_items),
		    		activity.getResources().getStringArray(R.array.xizang_sel_items),
		    		activity.getResources().getStringArray(R.array.shanxix_sel_items),
		    		activity.getResources().getStringArray(R.array.gansu_sel_items),
		    		activity.getResources().getStringArray(R.array.qinghai_sel_items),
		    		activity.getResources().getStringArray(R.array.ningxia_sel_items),
		    		activity.getResources().getStringArray(R.array.xinjiang_sel_items),
		    		activity.getResources().getStringArray(R.array.taiwan_sel_items),
		    		activity.getResources().getStringArray(R.array.xianggang_sel_items),
		    		activity.getResources().getStringArray(R.array.aomen_sel_items),
		    		activity.getResources().getStringArray(R.array.haiwai_sel_items)
		    };
		    
		    //关闭引导页面
		    if(GuideActivity.isCreated()){
				// The guide screen is finished only when it reports itself as created.
				GuideActivity.getInstance().finishGuide();
			}
		    
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {

		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Consumes Back only; a back press with repeat count 0 sends the user home instead of
			// leaving the screen. Other keys go to the host's default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
				goHome();
			}
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
		
		 
	    //点击处理事件
		@Override
		public void onClick(View v) {
			// Taps on the three fields pass their select type straight to showInputDialog. The
			// complete button runs the checks below and shows only the first one that fails.
			switch(v.getId()){
			case R.id.register_user_info_new_nickname:
				showInputDialog(1);
				break;
			case R.id.register_user_info_new_city:
				showInputDialog(2);
				break;
			case R.id.register_user_info_new_password:
				showInputDialog(4);			
				break;
			case R.id.register_complete:
							
				// Checks run in the order nickname, gender, city, password length. Status is
				// stored before the city check, so a failed attempt can still leave status set in
				// registerInfo.
				if(StringUtils.isBlank(registerInfo.getGroup())) {
					showRegisterError("请设置自己的昵称!");
				} else if(!maleRadio.isChecked() && !femaleRadio.isChecked()) {
					showRegisterError("请先设置自己的性别!");
				} else {
					// At least one radio button is checked here. Male maps to 0 and female to 1.
					int status = maleRadio.isChecked() ? 0 : 1;
					registerInfo.setStatus(status);
					if(StringUtils.isBlank(registerInfo.getRegion())){
			    		showRegisterError("请先填写所在的城市!");
			    	}else if(StringUtils.isBlank(registerInfo.getGender())){
			    		showRegisterError("请设置密码!");
			    	}else if(registerInfo.getGender().length() < 6) {
			    		showRegisterError("密码不能小于6位!");
			    	}else{
			    		registerInfo.setExtra("");
				       // The progress dialog is kept in a field rather than a local, so it stays
				       // reachable after onClick returns. The request then runs on its own thread,
				       // off the UI thread.
				       progressDialog = ProgressDialog.show(activity, "请稍等...", "正在注册...");
						new Thread(new RegisterRequestTask(this)).start();   
			    	}
				}
				break;
			}
		}

		@Override
		public boolean onContextItemSelected(MenuItem item) {
			return false;
		}

		@Override
		public void onResume() {
			 AnalyticsHelper.onResumeSession(activity);
		     AnalyticsHelper.logEvent(activity, "3","");
		     Logger.info(logTag, logTag+" onResume");
		}

		@Override
		public void onPause() {
			AnalyticsHelper.onPauseSession(activity);
		    AnalyticsHelper.logEvent(activity, "4","");
		    // The null checks cover a pause that arrives before setExtras has bound passwordView
		    // or after onDestroy has cleared activity.
		    if(activity != null && passwordView!=null){
		        	DeviceCapability.hideSoftInput(activity, passwordView);
		    }
		    Logger.info(logTag, logTag+" onPause");
		}
		
		/**
		 * A null extras is replaced with an empty Bundle. resId and tag are then written,
		 * overwriting any values under those keys, before UiManager starts the screen in
		 * left_fragment_container.
		 */
		public void showFragment(Bundle extras){
			    if(extras == null){
			    	extras = new Bundle();
			    }
			    extras.putInt("resId", R.layout.activity_register_user_info_new);
			    extras.putString("tag", logTag);
			    UiManager.startActivity(extras, R.id.left_fragment_container);
		}

		@Override
		public void onDestroy() {
			//释放内存资源
	    	if(activity!=null){
	    		// Runs only while activity is still set, because the root view can only be found
	    		// through it.
	    		BitmapUtils.recycleView(activity.findViewById(R.id.RegisterUserInfo_RootView));
			}
			System.gc();
			activity = null;
			// Leaves instance untouched if it already refers to a newer object, so destroying an
			// old module does not drop the current one.
			if(instance == this){
				instance = null;
			}
			Logger.info(logTag, logTag+" onDestroy");
		}
		
		public void exitModule(){
			// Passes the current activity, which is null once onDestroy has run.
			UiManager.stopActivity(activity,logTag);
		}
}
