/*
 * Stores the account and password in the activity's model, then calls registerWithPhone with the
 * model's account plus both values. It posts 0 on a "0" result and 1 otherwise; a null result
 * would throw a NullPointerException.
 */
package com.synefen.modules.register.ui;

import com.synefen.modules.register.action.RegisterManager;

class RegisterWorker implements Runnable {
    final RegisterTask task;

    RegisterWorker(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.model.setBirthday(task.account);
        task.activity.model.setTitle(task.password);
        String result = RegisterManager.getInstance().registerWithPhone(
                task.activity.model.getAccount(), task.account, task.password);
        if (result.equals("0"))
            task.activity.handler.sendEmptyMessage(0);
        else
            task.activity.handler.sendEmptyMessage(1);
    }
}
