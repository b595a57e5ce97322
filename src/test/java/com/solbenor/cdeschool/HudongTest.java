/*
 * Exercises the interaction section of the main screen under Robolectric. It covers which activity
 * each entry button starts for a student, a parent and teachers, and the student and parent lists
 * with load-more, pull-to-refresh and a detail page. It also covers the teacher's published and
 * draft tabs with the publish form, and the tips dialog after a stale sign-in. List contents are
 * read as text by freshly inflating each adapter row between the refresh header and the load-more
 * footer. Every test signs in through login first, because the entry routing depends on the
 * signed-in identity.
 */
package com.solbenor.cdeschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.DxctActivity;
import com.solbenor.cdeschool.activity.DxctDetailActivity;
import com.solbenor.cdeschool.activity.DxctFbActivity;
import com.solbenor.cdeschool.activity.Dxct_TeacherActivity;
import com.solbenor.cdeschool.activity.BjhdActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.activity.MyhksActivity;
import com.solbenor.cdeschool.activity.XspgActivity;
import com.solbenor.cdeschool.activity.XyspActivity;
import com.solbenor.cdeschool.activity.YgxtdActivity;
import com.solbenor.cdeschool.activity.YxzyActivity;
import com.solbenor.cdeschool.activity.YxzyDetailActivity;
import com.solbenor.cdeschool.activity.YxzyFbActivity;
import com.solbenor.cdeschool.activity.Yxzy_TeacherActivity;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.fragment.DxctYfbFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's first tab and the wrong-question / excellent-homework screens behind it.
 */
public class HudongTest extends AppTestBase {

    /** Text of every row between the refresh header and the load-more footer. */
    static String rows(ListView list) {
        // Index 0 is skipped as the refresh header and the last index as the load-more footer, so
        // an adapter count of n gives n - 2 lines. Each row is inflated anew with getView(i, null,
        // list), so the text follows the adapter's current data, not what is on screen.
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            collect(list.getAdapter().getView(i, null, list), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only visible TextViews count, so hidden labels stay out. Each text is followed by a
        // space, which position relies on to match a title exactly.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static void waitForText(final ListView list, final String text) throws Exception {
        // Matches the string anywhere in the joined text, so a title that is part of a longer one
        // also satisfies the wait.
        waitUntil(() -> rows(list).contains(text));
    }

    private static String started(MainActivity main, int button) throws Exception {
        click(main.findViewById(button));
        // getNextStartedActivity consumes the recorded intent, so each call sees only what the
        // latest click started; null means the click started nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreensByIdentity() throws Exception {
        MainActivity main = login("xiaoming", "123456");
        for (int button : new int[]{R.id.ehudong_btn1, R.id.ehudong_btn2}) {
            // The first two entries are refused for a student: nothing starts and a toast explains
            // why.
            assertNull(started(main, button));
            assertEquals("学生不可以查看", latestToast());
        }
        assertEquals(YxzyActivity.class.getName(), started(main, R.id.ehudong_btn3));
        assertEquals(DxctActivity.class.getName(), started(main, R.id.ehudong_btn4));
        assertEquals(MyhksActivity.class.getName(), started(main, R.id.ehudong_btn5));
        assertEquals(BjhdActivity.class.getName(), started(main, R.id.ehudong_btn6));
        assertEquals(YgxtdActivity.class.getName(), started(main, R.id.ehudong_btn7));

        // A parent gets the same list screens as the student for entries 3 and 4.
        main = login("zhangdawei", "123456");
        assertEquals(YxzyActivity.class.getName(), started(main, R.id.ehudong_btn3));
        assertEquals(DxctActivity.class.getName(), started(main, R.id.ehudong_btn4));

        main = login("wangfang", "123456");
        // A teacher is routed to the tabbed teacher screens for the same two entries.
        assertEquals(Yxzy_TeacherActivity.class.getName(), started(main, R.id.ehudong_btn3));
        assertEquals(Dxct_TeacherActivity.class.getName(), started(main, R.id.ehudong_btn4));
        click(main.findViewById(R.id.ehudong_btn1));
        assertEquals("校园视频", text(openNext(main, XyspActivity.class), R.id.hx_title));
        // 学生评估: class 1's items; a teacher sees the receiver's name.
        click(main.findViewById(R.id.ehudong_btn2));
        // Left while it loads (the queue held back), it still shows its list on return.
        ActivityController<XspgActivity> c = openHeld(XspgActivity.class, shadowOf(main).getNextStartedActivity());
        // The evaluation list has to show its items even though the screen went to the background
        // before its data arrived.
        leaveAndReturn(c);
        XspgActivity xspg = c.get();
        assertEquals("学生评估", text(xspg, R.id.hx_title));
        ListView list = (ListView) xspg.findViewById(R.id.xspg_listview);
        waitForText(list, "九月学习情况评估");
        String shown = rows(list);
        // Row text is the visible TextViews joined by spaces, so this checks that the title, the
        // class label and the receiver's name appear in that order in one row.
        assertTrue(shown, shown.contains("九月行为习惯评估 [实验小学]一年级1班 张大伟"));
        // An item of another class is not listed.
        assertFalse(shown.contains("二年级2班月度评估"));
        failedRefreshEnds(xspg, list);
    }

    @Test
    public void studentAndParentListItemsOfTheirClassesAndOpenThem() throws Exception {
        checkList(login("xiaoming", "123456"), R.id.ehudong_btn4, DxctActivity.class, R.id.dxct_listview,
                "看图数数", "比大小（草稿）", "乘法口诀", DxctDetailActivity.class,
                "<p>图中共有9个苹果。</p>", "发布人：李明\t\t\t发布时间：2024-09-12 10:00:00");
        checkList(login("zhangdawei", "123456"), R.id.ehudong_btn3, YxzyActivity.class, R.id.yxzy_listview,
                "刘小红的画", "陈小军的书法（草稿）", "吴小丽的作文", YxzyDetailActivity.class,
                "<p>一幅秋天的画。</p>", "发布人：王芳\t\t\t发布时间：2024-09-13 10:00:00");
    }

    private void checkList(MainActivity main, int button, Class<? extends Activity> type, int listId,
                           String mine, String draft, String otherClass, Class<? extends Activity> detail,
                           String html, String time) throws Exception {
        click(main.findViewById(button));
        Activity screen = openNext(main, type);
        final AutoListView list = (AutoListView) screen.findViewById(listId);
        waitForText(list, mine);
        String shown = rows(list);
        // Non-teachers see neither drafts nor items of other classes.
        assertFalse(shown.contains(draft) || shown.contains(otherClass));
        // Load-more: the page at offset 20 is empty, nothing is appended or repeated.
        final int count = list.getAdapter().getCount();
        // The footer is the adapter's last row, inflated here to reach its load-more label.
        final TextView more = (TextView) list.getAdapter().getView(count - 1, null, list).findViewById(R.id.tv_load_more);
        // The label is cleared so the wait below can tell when the load-more response has
        // rewritten it. Load-more is then started by calling onLoad directly, since the activity
        // is the list's load listener.
        more.setText("");
        ((AutoListView.OnLoadListener) screen).onLoad();
        waitUntil(() -> more.getText().length() > 0);
        assertEquals("没有更多数据了", more.getText().toString());
        // The whole row text equals the earlier snapshot, so the empty page appended nothing and
        // duplicated nothing.
        assertEquals(shown, rows(list));
        // Pull-to-refresh: the first page again.
        final TextView header = (TextView) list.getAdapter().getView(0, null, list);
        // A down at y = 10 followed by an up at y = 300 is a 290-pixel pull. The header switches
        // to its refreshing text at once, before any response arrives.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals("正在刷新…", header.getText().toString());
        // The header goes back to its idle text once the refreshed first page is in.
        waitUntil(() -> header.getText().toString().equals("下拉刷新"));
        assertEquals(shown, rows(list));
        failedRefreshEnds(screen, list);
        // position counts the header row, so its result is the adapter position of the item to
        // click.
        clickItem(list, position(list, mine));
        Activity shownDetail = openNext(screen, detail);
        assertEquals(mine, text(shownDetail, R.id.detail_title));
        assertEquals(time, text(shownDetail, R.id.detail_time));
        WebView web = (WebView) shownDetail.findViewById(R.id.detail_content);
        // The detail body is passed to the WebView through loadDataWithBaseURL; the shadow records
        // the last data given.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void teacherTabsListPublishedAndDraftsAndNewItemShowsUnderPublished() throws Exception {
        MainActivity main = login("liming", "123456");
        checkTeacher(main, R.id.ehudong_btn4, Dxct_TeacherActivity.class, R.id.dxct_rg, R.id.dxct_tab_content,
                "乘法口诀", "竖式减法（草稿）", DxctFbActivity.class);
        checkTeacher(main, R.id.ehudong_btn3, Yxzy_TeacherActivity.class, R.id.yxzy_rg, R.id.yxzy_tab_content,
                "吴小丽的作文", "手抄报（草稿）", YxzyFbActivity.class);
    }

    private void checkTeacher(MainActivity main, int button, Class<? extends Activity> type, int rg,
                              int content, String published, String draft,
                              Class<? extends Activity> fbType) throws Exception {
        click(main.findViewById(button));
        // The teacher screen is built here rather than through openNext, so the controller can
        // pause and resume it after publishing.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup();
        Activity teacher = controller.get();
        // The published tab is the container's first child and exists as soon as the screen is set
        // up.
        ListView yfb = tabList(teacher, content, 0);
        waitForText(yfb, published);
        assertFalse(rows(yfb).contains(draft));
        failedRefreshEnds(teacher, yfb);
        // Opening the drafts tab adds its view as the container's second child and hides the
        // first.
        tab(teacher, rg, 1);
        ListView wfb = tabList(teacher, content, 1);
        waitForText(wfb, draft);
        assertFalse(rows(wfb).contains(published));
        assertFalse(yfb.isShown());

        click(teacher.findViewById(R.id.hx_title_right_img));
        final Activity fb = openNext(teacher, fbType);
        // The form checks the title before the content; each failure is a toast and the form stays
        // open.
        click(fb.findViewById(R.id.fb_commit));
        assertEquals("标题为空", latestToast());
        // nanoTime makes the title unique, so an item left by an earlier run cannot satisfy the
        // wait.
        String title = "新题" + System.nanoTime();
        type(fb, R.id.fb_title, title);
        click(fb.findViewById(R.id.fb_commit));
        assertEquals("内容为空", latestToast());
        type(fb, R.id.fb_content, "<p>内容</p>");
        click(fb.findViewById(R.id.fb_commit));
        // The form finishes only after a successful submit, so polling isFinishing waits for the
        // server's reply.
        waitUntil(() -> fb.isFinishing());
        assertEquals("提交成功", latestToast());
        tab(teacher, rg, 0);
        // The published tab is expected to reload on resume, so the screen is paused and resumed
        // to bring in the new item.
        controller.pause().resume();
        waitForText(yfb, title);
        // The new row shows the title followed by the publisher label of the signed-in teacher.
        assertTrue(rows(yfb).contains(title + " 发布人：李明"));
    }

    /** Taps a tab's radio button (it has no click listener of its own). */
    static void tab(Activity activity, int rg, int index) {
        ((ViewGroup) activity.findViewById(rg)).getChildAt(index).performClick();
        // Idling the main looper runs what the click posted to the main thread, so the tab switch
        // has finished when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the tab added index-th to the tab container (已发布 is added first). */
    static ListView tabList(Activity activity, int content, int index) {
        // The container keeps each opened tab's view as a child in order of creation. The index
        // therefore picks a tab by when it was first opened, not by its radio position.
        return (ListView) ((ViewGroup) activity.findViewById(content)).getChildAt(index).findViewById(R.id.fb_listview);
    }

    @Test
    public void expiredSignInOnTeacherTabAndFormShowsTipsDialog() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.ehudong_btn4));
        Dxct_TeacherActivity teacher = openNext(main, Dxct_TeacherActivity.class);
        waitForText(tabList(teacher, R.id.dxct_tab_content, 0), "看图数数");
        click(teacher.findViewById(R.id.hx_title_right_img));
        final DxctFbActivity fb = openNext(teacher, DxctFbActivity.class);
        // Signing in again issues a new token, so the list and the open form now hold a stale one.
        // The published-tab fragment is then refreshed directly, to send a request with that
        // token.
        login("wangfang", "123456");
        ((DxctYfbFragment) teacher.getFragmentManager().findFragmentById(R.id.dxct_tab_content)).onRefresh();
        AlertDialog listDialog = tipsDialog(null);
        type(fb, R.id.fb_title, "过期");
        type(fb, R.id.fb_content, "过期");
        click(fb.findViewById(R.id.fb_commit));
        tipsDialog(listDialog);
        // The submit with the stale token leaves the form open.
        assertFalse(fb.isFinishing());
    }

    static int position(ListView list, String title) {
        String[] shown = rows(list).split("\n");
        for (int i = 0; i < shown.length; i++) {
            // Matching the title plus the trailing space from collect avoids hitting a longer
            // title that starts the same way. Returning i + 1 adds back the header row that rows
            // left out.
            if (shown[i].startsWith(title + " ")) {
                return i + 1;
            }
        }
        throw new AssertionError(title + " not in " + rows(list));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
