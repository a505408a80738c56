/*
 * Root LinearLayout of the chat screen that reports each layout change to an installed Handler as
 * message 2 and logs the new bounds. Measuring and size changes are left to LinearLayout.
 */
package com.synefen.modules.sms.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synefen.a.support.Logger;

public class ResizeLayout extends LinearLayout
{
  private Handler handler;
  
  public ResizeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    // Nothing is sent until setHandler has been called, nor on passes where the bounds did not
    // change.
    if(handler!=null && changed){
    	  handler.sendEmptyMessage(2);
    	  Logger.info("dev", "dev ResizeLayout changed="+changed+",l="+l+",t="+t+",b="+b);
      
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
  }

  public void setHandler(Handler handler) {
	  this.handler = handler;
  }
}
