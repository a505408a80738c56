/*
 * Retries until one attempt succeeds. Each pass turns reconnection off, disconnects and connects
 * the shared connection, then logs in as "18". On success it turns reconnection back on, clears
 * loginThread and exits; any exception instead waits three seconds before the next pass.
 */
package com.synefen.test;

class LoginRunnable implements Runnable {

	@Override
	public void run() {
		while (true) {

			try {
				TestLibqsmackActivity.configuration.setReconnectionAllowed(false);
				System.out.println("disconnect2");
				TestLibqsmackActivity.connection.disconnect();
				System.out.println("connect and login");
				TestLibqsmackActivity.connection.connect();
				TestLibqsmackActivity.connection.login("18", "PASSWORD_PLACEHOLDER");
				TestLibqsmackActivity.configuration.setReconnectionAllowed(true);
				TestLibqsmackActivity.loginThread = null;
				break;

			} catch (Exception e) {
				// 失败后稍等再重试
			}

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
		}
	}
}
