/*
 * Implements a slide-to-unlock strip: the user presses the slider icon, drags, and releases near
 * the right edge to send an unlock message to a handler the owner supplies. onTouchEvent tracks
 * the finger in slideX and touchState, and onDraw paints the button bitmap at the finger while
 * isReset is false. A release unlocks, posts a delayed scroll task or resets, and timeoutHandler
 * runs the scroll and reset tasks that setSliderVisible arms or cancels.
 */
package com.synefen.modules.call.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synefen.R;

public class SliderRelativeLayout extends RelativeLayout {
    private static String logTag = "SliderRelativeLayout";

    /**
     * The what of the message sent to the unlock handler on a successful slide; the owner compares
     * incoming messages against it.
     */
    public static int unlockWhat = 0x01;

    static int slideDelayMillis = 20;

    static float scaleFactor = 0.7f;


    TextView sliderIcon = null;
    private TextView tipText = null;

    private Bitmap sliderButtonBitmap = null;

    private Context context = null;

    /**
     * False only while a drag that began on the icon is in progress; onDraw paints the moving
     * bitmap only then, and the unlock path requires it.
     */
    private boolean isReset = true;

    // 0: idle, 1: pressed, 2: moving
    private int touchState = 0;

    private Handler actionHandler = null;


    int slideX = 3000;
    Runnable slideRunnable = new SliderScrollTask(SliderRelativeLayout.this);
    Handler timeoutHandler = new SliderHandler(SliderRelativeLayout.this);
    Runnable resetRunnable = new SliderHideTask(SliderRelativeLayout.this);

    public SliderRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initViews();
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void drawSlider(Canvas canvas) {
        // The bitmap's right edge follows the finger: slideX 200 with width 60 gives left 140,
        // while slideX 40 gives -20, which is clamped to 5.
        int mRight = slideX - sliderButtonBitmap.getWidth();
        int mTop = sliderIcon.getTop();

        int delta = 5;

        int mLeft = ((mRight < 0) ? delta : mRight);

        canvas.drawBitmap(sliderButtonBitmap, (float) mLeft, (float) mTop, null);
    }

    private boolean onSliderPressed(MotionEvent event){
        Rect hit = new Rect();
        sliderIcon.getHitRect(hit);

        // Only a press inside the icon's hit rectangle starts a drag; elsewhere the icon stays
        // visible and isReset stays true, so the release cannot unlock.
        if(hit.contains((int) event.getX(), (int) event.getY())){
            sliderIcon.setVisibility(View.INVISIBLE);
            isReset = false;
        }

        // Any press cancels a pending timed reset so it cannot fire mid-gesture.
        timeoutHandler.removeCallbacks(resetRunnable);
        return true;
    }

    private void onSliderReleased(MotionEvent event){
        int x = (int)event.getX();

        int right = getRight();
        // Tolerance is a fifth of getRight(): with right 1000, a release at x 850 is 150 away,
        // within 200, so it counts as the edge.
        boolean releaseAtRightEdge = Math.abs(x - right) <= right/5;
        if(releaseAtRightEdge && (touchState == 2) && !isReset)
        {
            resetSlider();
            this.vibrate();
            actionHandler.obtainMessage(unlockWhat).sendToTarget();
        }
        else
        {
            slideX = x;
            // A drag released past the icon's right edge but short of the target posts
            // slideRunnable; a release behind the icon or after no movement resets and rearms the
            // 3-second reset task.
            if(((x-sliderIcon.getRight()) >= 0) && (touchState == 2)){
                timeoutHandler.postDelayed(slideRunnable, slideDelayMillis);
            }
            else
            {
                resetSlider();

                if(timeoutHandler != null)
                {
                    timeoutHandler.removeCallbacks(resetRunnable);
                    timeoutHandler.postDelayed(resetRunnable, 3000);
                }
            }

        }
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.locksliderlayout, this, true);
        sliderIcon =  (TextView)contentView.findViewById(R.id.slider_icon);
        tipText = (TextView) contentView.findViewById(R.id.lock_tip_text);
        if(sliderButtonBitmap == null)
        {
            sliderButtonBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.locksliderbutton);
        }
    }

    /**
     * Returns to idle: icon shown, touchState 0, and no bitmap drawn, since invalidate makes
     * onDraw repaint with isReset true.
     */
    final void resetSlider(){
        touchState = 0;
        slideX = 3000;
        sliderIcon.setVisibility(View.VISIBLE);
        isReset = true;
        invalidate();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    public void setUnlockHandler(Handler unlockHandler)
    {
        this.actionHandler = unlockHandler;
    }

    public void setTipText(String value)
    {
        tipText.setText(value);
    }

    public void setSliderVisible(boolean slideVisible) {

        // Showing rearms resetRunnable for 3 seconds, replacing any pending one; hiding only
        // cancels it.
        if(slideVisible)
        {
            this.setVisibility(VISIBLE);

            if(timeoutHandler != null)
            {
                timeoutHandler.removeCallbacks(resetRunnable);
                timeoutHandler.postDelayed(resetRunnable, 3000);
            }
        }
        else
        {
            this.setVisibility(GONE);

            if(timeoutHandler != null)
            {
                timeoutHandler.removeCallbacks(resetRunnable);
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!this.isReset)
            drawSlider(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;


        int x = (int)event.getX();
        int y = (int)event.getY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                slideX = (int)event.getX();
                touchState = 1;
                result = onSliderPressed(event);
                break;
            case MotionEvent.ACTION_UP:
                onSliderReleased(event);
                // Cleared only after the release handler, which reads touchState 2 to tell a drag
                // from a tap.
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                slideX = x;
                touchState = 2;
                invalidate();
                break;
            default:
                result = super.onTouchEvent(event);
        }
        return result;
    }
}
