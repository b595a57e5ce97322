package com.solbenor.cdeschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.LoginActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.stub.SchoolServer;
import com.solbenor.cdeschool.utils.ConstantUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the school server's stand-in (stubs/), started
 * once in-process on the port of ConstantUtil.BASE_URL. The stand-in's data lives across tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static SchoolServer server;
    private static long lastClick;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = SchoolServer.start(System.getProperty("cdeschool.data"), new URL(ConstantUtil.BASE_URL).getPort());
        }
    }

    @After
    public void stopQueue() {
        BaseApplication.getRequestQueue().stop();
    }

    /**
     * Idles the main looper until the condition holds (the answers of the stand-in come on other
     * threads); fails after ten seconds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /**
     * Clicks a view; xUtils' @Event drops a second click within 300 ms, so clicks are spaced.
     */
    protected static void click(View view) throws Exception {
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        assertTrue(view.performClick());
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Signs in through LoginActivity and opens the main screen it starts.
     */
    protected static MainActivity login(String account, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account, account);
        type(login, R.id.login_pwd, pwd);
        click(login.findViewById(R.id.login_btn));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /**
     * Starts, resumes and shows an activity for the intent, as the system would.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the activity that the given one started last; fails if it started none of that type.
     */
    protected static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", next != null
                && type.getName().equals(next.getComponent().getClassName()));
        return open(type, next);
    }

    /**
     * Clicks row position of a list, as a finger would (AutoListView rows start at position 1).
     */
    protected static void clickItem(ListView listView, int position) {
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
                listView.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the list's adapter holds more than min rows (header and footer included).
     */
    protected static void waitForRows(final ListView listView, final int min) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter() != null && listView.getAdapter().getCount() > min;
            }
        });
    }

    /**
     * Waits for a sign-in-expired dialog (DialogUtil.showTipsDialog) other than before and returns it.
     */
    protected static AlertDialog tipsDialog(final AlertDialog before) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != before && d.isShowing()
                        && "登录已失效，请重新登录".equals(String.valueOf(shadowOf(d).getMessage()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Scrolls an AutoListView to its footer and stops, so that the list itself starts a load-more
     * as it does under a finger.
     */
    protected static void toFooter(ListView lv) {
        lv.setSelection(lv.getAdapter().getCount() - 2);
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Pulls an AutoListView down and lets go, as a finger does to refresh, with an expired sign-in:
     * the header shows the refresh, then, with the tips dialog, ends it. The token is put back.
     */
    protected static void failedRefreshEnds(Activity a, ListView lv) throws Exception {
        String token = swapToken(a, "expired");
        TextView header = (TextView) lv.getAdapter().getView(0, null, lv);
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals("正在刷新…", header.getText().toString());
        tipsDialog(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("下拉刷新", header.getText().toString());
        swapToken(a, token);
    }

    /**
     * Starts the activity for the intent with the request queue held back, so no answer comes
     * before leaveAndReturn.
     */
    protected static <T extends Activity> ActivityController<T> openHeld(Class<T> type, Intent intent) {
        BaseApplication.getRequestQueue().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Stops the screen and starts it again, the held-back answers coming while it is away. */
    protected static void leaveAndReturn(ActivityController<?> c) {
        c.pause().stop();
        BaseApplication.getRequestQueue().start();
        c.restart().start().resume();
    }

    /**
     * Gives the signed-in user another token and returns the old one; the stand-in answers a wrong
     * one with code 2, as an expired sign-in.
     */
    protected static String swapToken(Activity a, String token) {
        User user = ((BaseApplication) a.getApplication()).getUser();
        String old = user.getToken();
        ReflectionHelpers.setField(user, "token", token);
        return old;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
