/*
 * Holds the account and password for registration. When run, it starts a new thread running
 * RegisterWorker, so the calling thread returns at once.
 */
package com.synefen.modules.register.ui;

/**
 * 注册请求<br>
 * 在新线程中执行 {@link RegisterWorker}<br>
 *
 */
class RegisterTask implements Runnable {
    final RegisterUserPhotoActivity activity;
    final String account;
    final String password;

    RegisterTask(RegisterUserPhotoActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        Thread worker = new Thread(new RegisterWorker(this));
        worker.start();
    }
}
