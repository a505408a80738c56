/*
 * Maps the result string of registration completion to handler codes: "0" sends 3, "-1" sends 5
 * and any other string sends 4. A null result throws a NullPointerException at equals.
 */
package com.synefen.modules.register.ui;

import com.synefen.services.system.ResultCallback;

class UploadCallback implements ResultCallback {
    final UploadTask worker;

    UploadCallback(UploadTask worker) {
        this.worker = worker;
    }

    @Override
    public void onResult(String result) {
        if (result.equals("0")) {
            worker.activity.handler.sendEmptyMessage(3);
        } else if (result.equals("-1")) {
            worker.activity.handler.sendEmptyMessage(5);
        } else {
            worker.activity.handler.sendEmptyMessage(4);
        }
    }
}
