/*
 * Implements the same registration profile form as a standalone Activity. onCreate sets the
 * layout, publishes the static instance, binds the views, loads the city and district arrays and
 * closes the guide screen. Field taps use the framework's managed dialogs, going from showDialog
 * to onCreateDialog to createDialog. The city case is the exception: createDialog shows it
 * directly and returns null. Choices flow back through updateField into the TextViews and the
 * shared ContactModel. The complete button validates in order and starts
 * RegisterUserInfoOldUploadTask on a new thread behind a progress dialog, and Back sends the user
 * home instead of finishing.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.uicomponent.view.HeadView;

public class RegisterUserInfoNewActivity_old extends Activity implements View.OnClickListener {

    private static final String logTag = RegisterUserInfoNewActivity_old.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy, but only while it still refers to this Activity.
     */
    private static RegisterUserInfoNewActivity_old instance = null;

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
     * Created as a field initializer, so it exists from construction, before onCreate runs.
     */
    Handler handler = new RegisterUserInfoOldHandler(this);
    ContactModel registerInfo = new ContactModel();
	
	 /**
	  * Holds the city dialog and the latest error dialog. The nickname and password dialogs are
	  * returned by createDialog and are not stored here.
	  */
	 AlertDialog dialog = null;


    
   // 1:昵称 2:城市 4:密码
   private Dialog createDialog(final int selectType){
	   // The 16-character cap applies to both text dialogs. Type 4 additionally switches to number
	   // input below.
	   View view = (LayoutInflater.from(this)).inflate(R.layout.view_name_card_alert_dialog_text, null);
	    final EditText editText = (EditText)view.findViewById(R.id.name_card_alert_dialog_edtexttext);
	    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
	    editText.requestFocus();
	    
	    // Returning null means the framework caches nothing for id 2, so every city tap builds and
	    // shows a fresh list.
	    if(selectType == 2){
			dialog = new AlertDialog.Builder(RegisterUserInfoNewActivity_old.this).create();
			LinearLayout container = new LinearLayout(this);//本例的根节点是LinearLayout
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			container.setBackgroundColor(Color.WHITE);
			ExpandableListView expandableListView = new ExpandableListView(this);
			expandableListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			expandableListView.setAdapter(new RegisterOldExpandableAdapter(this));
			expandableListView.setCacheColorHint(Color.WHITE);//拖动背景不黑屏
			expandableListView.setBackgroundColor(Color.WHITE);
			expandableListView.setOnChildClickListener(new RegisterOldChildClickListener(this,selectType));
			container.addView(expandableListView);
			dialog.setView(container);
        	dialog.setTitle(R.string.user_city);
        	dialog.show();
        	return null;
	    }else if(selectType == 1){
	    	editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            // This returned dialog is cached by showDialog, so later nickname taps reuse the same
            // EditText together with whatever text it last held.
            return new AlertDialog.Builder(RegisterUserInfoNewActivity_old.this).setTitle("填写昵称").setView(view)
					.setPositiveButton("确定", new RegisterOldSaveEditDialogListener(this,editText,selectType))
					.setNegativeButton("取消", new RegisterOldCloseEditDialogListener(this,editText)).create();
	    } else if(selectType == 4){
	    	editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
	    	// Number input combined with the 16-character cap and the 6-character check in onClick
	    	// means an accepted password has 6 to 16 characters.
	    	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            return new AlertDialog.Builder(RegisterUserInfoNewActivity_old.this).setTitle("填写密码").setView(view)
					.setPositiveButton("确定", new RegisterOldSaveEditDialog4Listener(this,editText,selectType))
					.setNegativeButton("取消", new RegisterOldCloseEditDialog4Listener(this,editText)).create();
	    }
	    // Any id other than 1, 2 or 4 produces no dialog.
	    return null;
   }
   
    
    
    //修改字段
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
    	// Dismisses the previous dialog before the reference is overwritten, so it does not stay
    	// on screen beneath the error.
    	if(dialog != null){
        	dialog.dismiss();
        }
    	dialog = new AlertDialog.Builder(this).setTitle("注册失败")
				.setMessage(errShow)
				.setPositiveButton(" OK ", new RegisterOldCancelListener(this)).create();
    	dialog.show();
    }
    
    
    
    /**
     * Must run after setContentView, because every findViewById here reads from that layout.
     */
    private void initViews() {
        HeadView headView = (HeadView)this.findViewById(R.id.headview);
	    headView.setCenterText("填写个人资料");
	    
	    completeButton = (Button)this.findViewById(R.id.register_complete);
	    completeButton.setOnClickListener(this);
	    
	    nicknameView = (TextView)this.findViewById(R.id.register_user_info_new_nickname);
	    nicknameView.setOnClickListener(this);
	    passwordView = (TextView)this.findViewById(R.id.register_user_info_new_password);
	    passwordView.setOnClickListener(this);
	    cityView  = (TextView)this.findViewById(R.id.register_user_info_new_city);
	    cityView.setOnClickListener(this);
	   
	    maleRadio = (RadioButton)findViewById(R.id.register_user_info_new_sex_0);
	    femaleRadio = (RadioButton)findViewById(R.id.register_user_info_new_sex_1);
	    
	    //初始化 全局 城市/区域 设置
	    cities = this.getResources().getStringArray(R.array.cities_sel_items);
	   
	    // Holds 35 district arrays in a fixed order. A row index is only meaningful when it
	    // matches the position of the same region in cities_sel_items.
	    districtsByCity = new String[][]{
	    		this.getResources().getStringArray(R.array.beijing_sel_items),
	    		this.getResources().getStringArray(R.array.tianjin_sel_items),
	    		this.getResources().getStringArray(R.array.hebei_sel_items),
	    		this.getResources().getStringArray(R.array.shanxi_sel_items),
	    		this.getResources().getStringArray(R.array.neimenggu_sel_items),
	    		this.getResources().getStringArray(R.array.liaoning_sel_items),
	    		this.getResources().getStringArray(R.array.jilin_sel_items),
	    		this.getResources().getStringArray(R.array.heilongjiang_sel_items),
	    		this.getResources().getStringArray(R.array.shanghai_sel_items),
	    		this.getResources().getStringArray(R.array.jiangsu_sel_items),
	    		this.getResources().getStringArray(R.array.zhejiang_sel_items),
	    		this.getResources().getStringArray(R.array.anhui_sel_items),
	    		this.getResources().getStringArray(R.array.fujian_sel_items),
	    		this.getResources().getStringArray(R.array.jiangxi_sel_items),
	    		this.getResources().getStringArray(R.array.shandong_sel_items),
	    		this.getResources().getStringArray(R.array.henan_sel_items),
	    		this.getResources().getStringArray(R.array.hubei_sel_items),
	    		this.getResources().getStringArray(R.array.hunan_sel_items),
	    		this.getResources().getStringArray(R.array.guangdong_sel_items),
	    		this.getResources().getStringArray(R.array.guangxi_sel_items),
	    		this.getResources().getStringArray(R.array.hainan_sel_items),
	    		this.getResources().getStringArray(R.array.chongqing_sel_items),
	    		this.getResources().getStringArray(R.array.sichuan_sel_items),
	    		this.getResources().getStringArray(R.array.guizhou_sel_items),
	    		this.getResources().getStringArray(R.array.yunnan_sel_items),
	    		this.getResources().getStringArray(R.array.xizang_sel_items),
	    		this.getResources().getStringArray(R.array.shanxix_sel_items),
	    		this.getResources().getStringArray(R.array.gansu_sel_items),
	    		this.getResources().getStringArray(R.array.qinghai_sel_items),
	    		this.getResources().getStringArray(R.array.ningxia_sel_items),
	    		this.getResources().getStringArray(R.array.xinjiang_sel_items),
	    		this.getResources().getStringArray(R.array.taiwan_sel_items),
	    		this.getResources().getStringArray(R.array.xianggang_sel_items),
	    		this.getResources().getStringArray(R.array.aomen_sel_items),
	    		this.getResources().getStringArray(R.array.haiwai_sel_items)
	    };
    }
    
    
    
    /**
     * Opens the home screen in a new task instead of finishing, so the form and its values stay
     * behind it.
     */
    private void goHome(){
    	Intent home = new Intent(Intent.ACTION_MAIN);  
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		home.addCategory(Intent.CATEGORY_HOME);  
		startActivity(home); 
    }
    
    /**
     * Adds 0.5 before truncation to round to the nearest pixel. For example, 3 dp at density 1.5
     * gives 5.
     */
    public int dpToPx(final float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
    
    
    /**
     * Runs before onKeyDown. The first Back down event goes home and is consumed here. Repeated
     * downs, the up event and all other keys continue through normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean result = false;
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
    		goHome();
    		result = true;
    	} else {
    		result = super.dispatchKeyEvent(event);
    	}
        return result;
    }

    
    
    @Override
    public void onClick(View v) {
    	// The select type doubles as the dialog id, so ids 1, 2 and 4 in onCreateDialog line up
    	// with createDialog's types.
    	switch(v.getId()){
    	case R.id.register_user_info_new_nickname:
    		showDialog(1);
    		break;
    	case R.id.register_user_info_new_city:
    		showDialog(2);
    		break;
    	case R.id.register_user_info_new_password:
    		showDialog(4);			
    		break;
    	case R.id.register_complete:
    		
    		// Checks run in the order nickname, gender, city, password length. Status is written
    		// before the city check, so a failed attempt can still leave it set.
    		if(StringUtils.isBlank(registerInfo.getGroup())) {
    			showRegisterError("请设置自己的昵称!");
    		} else if(!maleRadio.isChecked() && !femaleRadio.isChecked()) {
    			showRegisterError("请先设置自己的性别!");
    		} else {
    			// At least one radio button is checked here. Male gives 0 and female gives 1.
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
        	        // The progress dialog is kept in a field so it stays reachable after onClick
        	        // returns. The upload then runs on its own thread, off the UI thread.
        	        progressDialog = ProgressDialog.show(RegisterUserInfoNewActivity_old.this, "请稍等...", "正在注册...");
            		new Thread(new RegisterUserInfoOldUploadTask(this)).start();   
    	    	}
    		}
    		break;
    	}
    }
   
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(logTag, "RegisterUserInfoActivity onCreate");
        setContentView(R.layout.activity_register_user_info_new);
       // Set here and reset to null in onDestroy.
       instance = this;
        // Runs after setContentView so the lookups find the layout's views, and before the guide
        // screen is closed.
        initViews();
        //关闭引导页面
        if(GuideActivity.isCreated()){
			GuideActivity.getInstance().finishGuide();
		}
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	Dialog dialog;
        switch(id) {
        case 0:
            // Id 0 reads "error" from args; a null args, as on recreation, gives the generic text.
            String error = args != null ? args.getString("error") : "注册失败!";
            dialog = new AlertDialog.Builder(this)
                            .setTitle("注册失败")
                            .setMessage(error)
                            .setPositiveButton(" OK ", new RegisterOldDismissDialogListener(this)).create();
            break;
        case 2:// 城市
        	dialog = createDialog(2);
			break;
        case 1:
        	dialog = createDialog(1);
			break;
        case 4:
        	dialog = createDialog(4);
			break;
        default:
        	// Unknown ids fall back to the framework's default.
        	dialog = super.onCreateDialog(id, args);
        }
		return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves instance untouched if it already refers to a newer Activity.
        if (instance == this) {
            instance = null;
        }
    	//释放内存资源
    	BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
        Logger.info(logTag, "RegisterUserInfoActivity onDestroy");
    }

   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Consumes Back; other keys go to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
			goHome();
		}
		// Back reaches this point only for repeated down events, because dispatchKeyEvent consumes
		// the first one. Those repeats return true without going home, while other keys fall
		// through to super.onKeyDown.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the analytics session and logs event "4", the counterpart of event "3" logged in
        // onResume.
        AnalyticsHelper.onPauseSession(this);
        AnalyticsHelper.logEvent(this, "4","");
        Logger.info(logTag, "RegisterUserInfoActivity onPause");
    }

  
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onResumeSession(this);
        AnalyticsHelper.logEvent(this, "3","");
        Logger.info(logTag, "RegisterUserInfoActivity onResume");
    }

    
    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(logTag, "RegisterUserInfoActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(logTag, "RegisterUserInfoActivity onStop");
    }

}
