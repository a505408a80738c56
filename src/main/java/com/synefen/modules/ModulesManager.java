/*
 * Static entry points that start or stop each feature manager through its getInstance singleton.
 * Every method returns true whatever the manager call did. startAllModules and stopAllModules run
 * the single-module methods in a fixed order, and the stop order is not the reverse of the start
 * order: main is stopped first, although login is started first.
 */
package com.synefen.modules;

import com.synefen.AppState;
import com.synefen.a.support.Logger;
import com.synefen.a.support.XmppLogWriter;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.main.manager.MainManager;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.modules.user.action.FriendManager;

public class  ModulesManager 
{

    /**
     * Stops main, login, user, setup, sms, call and register in that order; a step runs only if
     * the one before it returned normally.
     */
    public static boolean stopAllModules(){
    	stopMainModule();
        stopLoginModule();
        stopUserModule();
        stopSetupModule();
        stopSmsModule();
        stopCallModule();
        stopRegisterModule();
        
        return true;
    }

    public static boolean startMainModule(AppState state) {
        MainManager.getInstance().start();
        return true;
    }
    
    /**
     * Starts login, then main, user, sms, setup, call and register; an exception in any step ends
     * the sequence and skips the later modules.
     */
    public static boolean startAllModules(AppState state, int lastActiveTabIndex) {
        startLoginModule(state);
        startMainModule(state);
        startUserModule(state);
        startSmsModule(state);
        startSetupModule(state);
        startCallModule(state);
        startRegisterModule(state);
        
        return true;
    }

    /**
     * Calls disable rather than stop on the main manager, while every other stop method here calls
     * stop.
     */
    public static boolean stopMainModule() {
    	Logger.info("dev", "dev ModulesManager stopMainModule");
    	MainManager.getInstance().disable();
        return true;
    }

    public static boolean startLoginModule(AppState state) {
        LoginManager.getInstance().start();
        return true;
    }
        
    public static boolean stopLoginModule() {
        LoginManager.getInstance().stop();
        return true;
    }

    public static boolean startUserModule(AppState state) {
        FriendManager.getInstance().start();
        return true;
    }

    public static boolean stopUserModule() {
    	// Friend online state is cleared before the manager is stopped; the two log lines around
    	// it are written only when ServerConfig.debugLogging is true.
    	XmppLogWriter.getInstance().write("ModulesManager stopUserModule clearOnLineState start");
    	FriendManager.getInstance().clearOnlineState();
    	XmppLogWriter.getInstance().write("ModulesManager stopUserModule clearOnLineState end");
    	FriendManager.getInstance().stop();
        return true;
    }

    public static boolean startSetupModule(AppState state) {
    	SetupManager.getInstance().start();
        return true;
    }

    public static boolean stopSetupModule() {
    	SetupManager.getInstance().stop();
        return true;
    }


    public static boolean startSmsModule(AppState state) {
    	SmsModule.getInstance().start();
    	return true;
    }
    
    public static boolean stopSmsModule() {
    	SmsModule.getInstance().stop();
    	return true;
    }

    public static boolean startCallModule(AppState state) {
    	CallManager2.getInstance().start();
    	return true;
    }
    
    public static boolean stopCallModule() {
    	CallManager2.getInstance().stop();
    	return true;
    }
    
    public static boolean startRegisterModule(AppState state) {
        RegisterManager.getInstance().start();        
    	return true;
    }
    
    public static boolean stopRegisterModule() {
    	RegisterManager.getInstance().stop();
    	return true;
    }
}
