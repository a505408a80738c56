/*
 * Handles user screen events by code: 0 and 1 flush pending list updates, 2 shows the delete
 * result and closes the progress dialog, and 3 refreshes the network layout.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.util.StringUtils;
import com.synefen.a.support.Logger;

class UserHandler extends Handler {
      final UserActivityImpl activity;
      UserHandler (UserActivityImpl account){
            super();
            activity = account;
      }
      @Override
      public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
            case 0:
            case 1:{
                  // Dropping queued 1 messages collapses a burst of list-change broadcasts into
                  // this single flush.
                  this.removeMessages(1);
                  activity.flushPending();
                  break;
            }
            case 2:{
                  Bundle bundle = paramMessage.getData();
                  // The bundle comes from DeleteContactCallback, which stores the result text
                  // under deleteResult.
                  String result = bundle.get("deleteResult").toString();
                  Logger.info("zpl", "zpl deleteResult=" + result);
                  // A blank result shows no toast, but the progress dialog still closes.
                  if (!StringUtils.isBlank(result)) {
                        UserActivityImpl.showToast(result);
                  }
                  if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                  }
                  break;
            }
            case 3:{
                  activity.updateNetLayout();
                  break;
            }
            default:
                  break;
            }
            super.handleMessage(paramMessage);
      }

}
