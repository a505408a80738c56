/*
 * Checks application start-up and one shared header view under Robolectric. The first test checks
 * three things: the application object is the app's own class, AppState holds it as its context,
 * and CrashHandler's instance is the default uncaught-exception handler. The second inflates the
 * network-disabled layout. It checks that its HeadView shows the left and center labels, with the
 * center text as set, and hides the right one.
 */
package com.synefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.a.support.CrashHandler;
import com.synefen.uicomponent.view.HeadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationRecordsContextAndInstallsCrashHandler() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FeimayiApp);
        assertSame(app, AppState.getInstance().getContext());
        // assertSame requires the very instance returned by getInstance, not merely an equal
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void headViewShowsOnlyTheLabelsItsAttributesAsk() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflated with no parent, so the HeadView's label visibility comes only from the
        // attributes in that layout.
        View page = LayoutInflater.from(app).inflate(R.layout.net_connect_disable, null);
        HeadView head = (HeadView) page.findViewById(R.id.headview);
        head.setCenterText("标题");
        TextView left = (TextView) head.findViewById(R.id.title_head_left_btn);
        TextView center = (TextView) head.findViewById(R.id.title_head_label_center_textView);
        TextView right = (TextView) head.findViewById(R.id.title_head_right_btn);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals("标题", center.getText().toString());
        assertEquals(View.GONE, right.getVisibility());
    }
}
