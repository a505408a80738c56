/*
 * Test screen that owns one static XMPP connection, shared with the click listeners, broadcast
 * receivers and LoginRunnable in this package. onCreate enables the debugger on the static
 * configuration and builds the connection, so connect, login and startLoginThread depend on it
 * having run; until then connection is null. Button handlers call connect and login off the UI
 * thread, and startLoginThread starts a new LoginRunnable only when none is alive.
 */
package com.synefen.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.synefen.R;
import com.synefen.util.ServerConfig;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class TestLibqsmackActivity extends Activity {
	
	public static Connection connection = null;
	
	/**
	 * Port 5222 is the standard XMPP client port. LoginRunnable switches reconnection off and on
	 * in this shared configuration around its attempts.
	 */
	static ConnectionConfiguration configuration = 
			new ConnectionConfiguration(ServerConfig.serverHostPrimary, 5222, ServerConfig.serverIdentity);
	
	Button connectButton = null;
	Button loginButton = null;
	Button sendButton = null;
	
	public static Thread loginThread = null;
	public static Connection getConnection() {
		return connection;
	}

	public TestLibqsmackActivity() {
		super();
	}
	
	/**
	 * Errors are printed rather than thrown, so a caller on a button thread cannot tell whether
	 * the connect succeeded.
	 */
	public static void connect() {
		try {
			connection.connect();
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	public static void login() {
		try {
			connection.login("18", "PASSWORD_PLACEHOLDER");
		} catch (XMPPException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void startLoginThread() {
		System.out.println("thread_login");
		// A new thread starts when the last one has finished or LoginRunnable cleared the field
		// after a successful login; while one is alive, this call does nothing.
		if (loginThread == null || !loginThread.isAlive()) {
			System.out.println("thread_login in");
			loginThread = new Thread(new LoginRunnable());
			loginThread.start();
		}
	}
	
	private void initButtons() {
		connectButton	= (Button)findViewById(R.id.btn_help);
		loginButton		= (Button)findViewById(R.id.btn_login);
		sendButton		= (Button)findViewById(R.id.btn_send);
		// The About screen shares the layout and keeps these two hidden.
		loginButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.VISIBLE);
		
		connectButton.setOnClickListener(new ConnectClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_feimayi);
        configuration.setDebuggerEnabled(true);
        connection = new XMPPConnection(configuration);
        
        initButtons();
    }
    
}
