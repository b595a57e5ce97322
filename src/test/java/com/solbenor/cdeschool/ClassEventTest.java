/*
 * Drives the class-event screens through their views against the in-process school server. The
 * tests sign in as test accounts and check paging, refresh, publishing, commenting, replying,
 * deleting, kicked-out members and expired sign-ins. Helpers read titles off list adapters (rows),
 * wait for a fragment to land in its container (fragment), and open the event list from the main
 * screen (bjhd) or the events/rooms tab (bjjlq). Server data lasts between tests, so items a test
 * creates carry System.nanoTime() in their text, and most rows are found by title.
 */
package com.solbenor.cdeschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.BjhdActivity;
import com.solbenor.cdeschool.activity.BjhdDetailActivity;
import com.solbenor.cdeschool.activity.BjhdFbActivity;
import com.solbenor.cdeschool.activity.LoginActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.activity.MyhksDetailActivity;
import com.solbenor.cdeschool.activity.MyhksFbActivity;
import com.solbenor.cdeschool.fragment.BjjlqFragment;
import com.solbenor.cdeschool.fragment.EHDNewFragment;
import com.solbenor.cdeschool.fragment.EHDTabFragment;
import com.solbenor.cdeschool.fragment.EHuoDongFragment;
import com.solbenor.cdeschool.model.ClassEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class events: the list, the publish form, the detail with comments and replies, the typed tabs
 * and the events/rooms tab of the main screen.
 */
public class ClassEventTest extends AppTestBase {

    /** The texts of view id in the list's rows, top down (header and footer have none). */
    static List<String> rows(ListView lv, int id) {
        List<String> t = new ArrayList<>();
        // Walks every adapter position, header and footer included. Those rows lack the view id,
        // so findViewById gives null and they are skipped. As a result, index i here is adapter
        // position i + 1 in an AutoListView. A null adapter yields an empty list.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (tv != null) t.add(tv.getText().toString());
        }
        return t;
    }

    static List<String> rows(ListView lv) {
        return rows(lv, R.id.news_item_title);
    }

    /** The fragment of type last added to the container (hidden ones come earlier). */
    static <T extends Fragment> T fragment(Activity a, int container, Class<T> type) throws Exception {
        // Fragment transactions commit on a later main-looper pass, so this idles the looper until
        // the container's current fragment, the one added last, has the wanted type.
        waitUntil(() -> type.isInstance(a.getFragmentManager().findFragmentById(container)));
        return type.cast(a.getFragmentManager().findFragmentById(container));
    }

    private static ActivityController<BjhdActivity> bjhd(String account) throws Exception {
        MainActivity main = login(account, "123456");
        // The button starts BjhdActivity. The intent is built into a controller directly rather
        // than through openNext, so callers can drive its lifecycle.
        click(main.findViewById(R.id.ehudong_btn6));
        ActivityController<BjhdActivity> c = Robolectric.buildActivity(BjhdActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // More than two adapter rows means at least one event besides the header and footer.
        waitForRows(list(c.get()), 2);
        return c;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.bjhd_listview);
    }

    /** Clicks the AutoListView row titled title. */
    private static void clickRow(ListView lv, String title) {
        int i = rows(lv).indexOf(title);
        assertTrue(title, i >= 0);
        // Example: a title at rows index 0 sits at adapter position 1, under the header.
        clickItem(lv, i + 1);
    }

    @Test
    public void bjhdListPagesRefreshesAndOpensDetail() throws Exception {
        BjhdActivity a = bjhd("zhaogang").get();
        final ListView lv = list(a);
        // This account may publish, so the title-bar publish button shows; the last line checks
        // that another account does not get it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.hx_title_right).getVisibility());
        waitUntil(() -> rows(lv).size() == 20);
        List<String> first = rows(lv);
        // class 2 is only in his grade rows; class 3 is not his
        assertTrue(first.contains("二年级2班运动会"));
        // A load-more that fails ends its spinner and gives its page back.
        String token = swapToken(a, "expired");
        // With a bad token, the load-more is answered with code 2, which raises the sign-in
        // dialog; the footer spinner must then be hidden again.
        toFooter(lv);
        tipsDialog(null);
        assertEquals(View.GONE, lv.findViewById(R.id.pb_load_progress).getVisibility());
        swapToken(a, token);
        toFooter(lv);
        waitUntil(() -> rows(lv).size() > 20);
        List<String> all = rows(lv);
        // The next page is appended below the first 20 without changing them.
        assertEquals(first, all.subList(0, 20));
        assertTrue(all.contains("读书主题月活动"));
        assertFalse(all.contains("三年级1班放风筝"));
        // A refresh drops the extra page and shows the same first 20 again.
        a.onRefresh();
        waitUntil(() -> rows(lv).size() == 20);
        assertEquals(first, rows(lv));
        // Adapter position 2 is the second event, because position 0 is the header; hence
        // first.get(1) below.
        clickItem(lv, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BjhdDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.get(1), ((ClassEvent) next.getParcelableExtra("classEvent")).getTitle());

        assertEquals(View.GONE, bjhd("lina").get().findViewById(R.id.hx_title_right).getVisibility());
    }

    @Test
    public void bjhdFbRefusesEmptyAndNewEventShowsOnTopOnReturnAfterPaging() throws Exception {
        // Paged past 20 first, so the later return shows whether the list starts again from page
        // one.
        ActivityController<BjhdActivity> c = bjhd("wangfang");
        c.get().onLoad();
        waitUntil(() -> rows(list(c.get())).size() > 20);
        click(c.get().findViewById(R.id.hx_title_right));
        // openHeld stops the request queue, so the publish answer cannot arrive before
        // leaveAndReturn.
        ActivityController<BjhdFbActivity> f = openHeld(BjhdFbActivity.class, shadowOf(c.get()).getNextStartedActivity());
        BjhdFbActivity fb = f.get();
        // The title is checked before the content: an empty form reports the title, and a form
        // with only a title reports the content.
        click(fb.findViewById(R.id.fb_commit));
        assertEquals("标题为空", latestToast());
        String title = "活动" + System.nanoTime();
        type(fb, R.id.fb_title, title);
        click(fb.findViewById(R.id.fb_commit));
        assertEquals("内容为空", latestToast());
        type(fb, R.id.fb_content, "<p>内容</p>");
        click(fb.findViewById(R.id.fb_commit));
        leaveAndReturn(f); // left while it sends, the form still gets the answer
        waitUntil(fb::isFinishing);
        assertEquals("提交成功", latestToast());
        // Pausing and resuming the list reloads page one: the new event is on top and there are
        // exactly 20 rows, so the earlier extra page is gone.
        c.pause().resume();
        waitUntil(() -> title.equals(rows(list(c.get())).get(0)));
        assertEquals(20, rows(list(c.get())).size());
        // A load-more cut off by leaving the screen stops no later one.
        View spinner = list(c.get()).findViewById(R.id.pb_load_progress);
        toFooter(list(c.get()));
        c.pause().stop().restart().start().resume();
        // The cut-off load must end with its spinner hidden, and the next footer scroll must still
        // append a page.
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        toFooter(list(c.get()));
        waitUntil(() -> rows(list(c.get())).size() > 20);
    }

    private static List<String> replies(ListView lv, int comment) {
        // comment is an adapter position. Each reply is a child view of that row's reply
        // container, read in display order.
        ViewGroup hf = (ViewGroup) lv.getAdapter().getView(comment, null, lv).findViewById(R.id.bjhd_comment_item_hf_view);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < hf.getChildCount(); i++) {
            t.add(((TextView) hf.getChildAt(i).findViewById(R.id.bjhd_item_hf_content)).getText().toString());
        }
        return t;
    }

    private static void reply(BjhdDetailActivity d, String text) throws Exception {
        View bar = d.findViewById(R.id.bjhd_hf_send_lay);
        // The reply bar shows only after a comment or reply was clicked. It hides again once the
        // send is answered, and the wait below relies on that.
        assertEquals(View.VISIBLE, bar.getVisibility());
        type(d, R.id.bjhd_hf_send_content, text);
        click(d.findViewById(R.id.bjhd_hf_send));
        waitUntil(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void bjhdDetailShowsCommentsAndTakesCommentsAndReplies() throws Exception {
        BjhdActivity a = bjhd("xiaoming").get();
        clickRow(list(a), "节约活动周活动");
        BjhdDetailActivity d = openNext(a, BjhdDetailActivity.class);
        assertEquals("节约活动周活动", text(d, R.id.bjhd_detail_title));
        assertTrue(text(d, R.id.bjhd_detail_time).contains("李明"));
        // The HTML body reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals("<p>第22次班级活动，大家积极参加。</p>",
                shadowOf((WebView) d.findViewById(R.id.bjhd_detail_content)).getLastLoadDataWithBaseURL().data);
        ListView lv = (ListView) d.findViewById(R.id.bjhd_detail_list);
        waitUntil(() -> rows(lv, R.id.bjhd_comment_item_content).contains("这次活动真有意思！"));
        // Indices from rows are used directly as adapter positions, here and at 0 below, so this
        // list's comment rows start at position 0.
        int old = rows(lv, R.id.bjhd_comment_item_content).indexOf("这次活动真有意思！");
        // A reply to the comment itself shows its plain text; a reply aimed at a user is prefixed
        // with 回复： and that user's name.
        assertEquals("[谢谢你的参与。, 回复：王芳：谢谢王老师！]", replies(lv, old).toString());

        click(d.findViewById(R.id.bjhd_comment_send));
        assertEquals("评论内容不能为空", latestToast());
        String comment = "评论" + System.nanoTime();
        type(d, R.id.bjhd_comment_send_content, comment);
        click(d.findViewById(R.id.bjhd_comment_send));
        waitUntil(() -> comment.equals(rows(lv, R.id.bjhd_comment_item_content).get(0)));

        // Clicking a comment's text opens the reply bar aimed at that comment, with no user to
        // reply to.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.bjhd_comment_item_content).performClick();
        click(d.findViewById(R.id.bjhd_hf_send));
        assertEquals("评论内容不能为空", latestToast());
        reply(d, "回复一");
        ((ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.bjhd_comment_item_hf_view))
                .getChildAt(0).performClick();
        // The click above, on the first reply, aims this reply at that reply's author, the
        // signed-in account, so it shows with the author's name prefixed.
        reply(d, "回复二");
        assertEquals("[回复一, 回复：张小明：回复二]", replies(lv, 0).toString());
    }

    @Test
    public void bjhdDetailLoadsCommentsPast20AtTheFooter() throws Exception {
        BjhdActivity a = bjhd("liming").get();
        clickRow(list(a), "诚信班级活动");
        BjhdDetailActivity d = openNext(a, BjhdDetailActivity.class);
        ListView lv = (ListView) d.findViewById(R.id.bjhd_detail_list);
        waitUntil(() -> rows(lv, R.id.bjhd_comment_item_content).size() == 20);
        int total = lv.getAdapter().getCount();
        // Reports the last five rows as visible, so the final row is on screen; the idle state
        // change then loads the next page.
        d.onScroll(lv, total - 5, 5, total);
        d.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page two adds two comments, and the one numbered （1） ends the list.
        waitUntil(() -> rows(lv, R.id.bjhd_comment_item_content).size() == 22);
        assertEquals("诚信从小事做起。（1）", rows(lv, R.id.bjhd_comment_item_content).get(21));
    }

    @Test
    public void eHuoDongTabsListOnlyTheirType() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.index_ehd));
        RadioGroup rg = (RadioGroup) fragment(main, R.id.main_content, EHDTabFragment.class).getView().findViewById(R.id.e_hd_rg);
        String[] types = {"主题月", "活动周", "放飞日"};
        int[] counts = {6, 6, 5};
        for (int i = 0; i < 3; i++) {
            // check takes a view id, so this relies on the three buttons carrying ids 0, 1 and 2
            // in the order of types.
            rg.check(i);
            final String type = types[i];
            final int count = counts[i];
            EHuoDongFragment f = fragment(main, R.id.e_hd_tab_content, EHuoDongFragment.class);
            assertEquals(type, f.type);
            ListView lv = (ListView) f.getView().findViewById(R.id.e_huodong_listview);
            waitUntil(() -> rows(lv).size() == count);
            for (String t : rows(lv)) assertTrue(t, t.contains(type));
            if (i == 0) failedRefreshEnds(main, lv);
            clickItem(lv, 1);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(BjhdDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(rows(lv).get(0), ((ClassEvent) next.getParcelableExtra("classEvent")).getTitle());
        }
        // Recreated, as on a configuration change, the main screen shows one screen and one tab.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        click(c.get().findViewById(R.id.index_ehd));
        fragment(c.get(), R.id.main_content, EHDTabFragment.class);
        // recreate destroys the activity and builds it again from saved state, and the fragment
        // manager restores its fragments.
        c.recreate();
        click(c.get().findViewById(R.id.index_ehd));
        fragment(c.get(), R.id.e_hd_tab_content, EHuoDongFragment.class);
        // If a restored fragment and a newly added one both showed, the count would be two.
        assertEquals(1, shown(c.get(), R.id.main_content));
        assertEquals(1, shown(c.get(), R.id.e_hd_tab_content));
    }

    /** How many of the container's children show. */
    private static int shown(Activity a, int container) {
        // Fragments hidden by a transaction have their views set to GONE, so only the shown one
        // counts.
        ViewGroup g = (ViewGroup) a.findViewById(container);
        int n = 0;
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** The events/rooms tab (second tab of index_ehud), both lists loaded. */
    private static BjjlqFragment bjjlq(MainActivity main) throws Exception {
        // index_ehud shows EHDNewFragment; id 1 in its radio group picks the events/rooms tab.
        click(main.findViewById(R.id.index_ehud));
        ((RadioGroup) fragment(main, R.id.main_content, EHDNewFragment.class).getView().findViewById(R.id.e_hd_rg)).check(1);
        BjjlqFragment b = fragment(main, R.id.e_hdong_tab_content, BjjlqFragment.class);
        View v = b.getView();
        // In this fragment, hks_listview holds the events and bjhd_listview the rooms, as the
        // tests below use them.
        waitForRows((ListView) v.findViewById(R.id.hks_listview), 2);
        waitForRows((ListView) v.findViewById(R.id.bjhd_listview), 2);
        return b;
    }

    @Test
    public void bjjlqManagerPublishesAndDeletesEvent() throws Exception {
        MainActivity main = login("sunli", "123456");
        BjjlqFragment b = bjjlq(main);
        View fbBtn = b.getView().findViewById(R.id.bjjlq_fb);
        ListView events = (ListView) b.getView().findViewById(R.id.hks_listview);
        assertEquals(View.VISIBLE, fbBtn.getVisibility());
        click(fbBtn);
        BjhdFbActivity fb = openNext(main, BjhdFbActivity.class);
        String title = "删活动" + System.nanoTime();
        type(fb, R.id.fb_title, title);
        type(fb, R.id.fb_content, "内容");
        click(fb.findViewById(R.id.fb_commit));
        waitUntil(fb::isFinishing);
        b.onRefresh();
        waitUntil(() -> rows(events).contains(title));
        // The rows index plus one for the header gives the adapter position of that event's row,
        // whose delete button must show.
        View del = events.getAdapter().getView(rows(events).indexOf(title) + 1, null, events).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Deleting asks for confirmation in a dialog, and dialog_ok confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        waitUntil(() -> "删除成功".equals(latestToast()) && !rows(events).contains(title));
        // she heads no class: no 发布 on the rooms tab
        click(b.getView().findViewById(R.id.tab2));
        assertEquals(View.GONE, fbBtn.getVisibility());
    }

    @Test
    public void bjjlqRoomsOpenForMembersAndRefuseKicked() throws Exception {
        MainActivity main = login("wangfang", "123456");
        BjjlqFragment b = bjjlq(main);
        // Back on the tab after a load-more, the events start again from the first page.
        ListView events = (ListView) b.getView().findViewById(R.id.hks_listview);
        // Loads a second page; then onResume, as on coming back to the tab, must cut the events
        // back to the first 20.
        b.onLoad();
        waitUntil(() -> rows(events).size() > 20);
        b.onResume();
        waitUntil(() -> rows(events).size() == 20);
        click(b.getView().findViewById(R.id.tab2));
        // For this account, the publish button shows on the rooms tab and opens the room publish
        // form.
        click(b.getView().findViewById(R.id.bjjlq_fb));
        openNext(main, MyhksFbActivity.class);
        failedRefreshEnds(main, (ListView) b.getView().findViewById(R.id.bjhd_listview));
        clickRow((ListView) b.getView().findViewById(R.id.bjhd_listview), "一年级1班家校会客室");
        // The room screen starts asynchronously after the click, so this waits by peeking, which
        // leaves the intent for openNext to take.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        openNext(main, MyhksDetailActivity.class);

        // This second account is recorded as kicked out of the room, so entry is refused with a
        // toast and no screen starts.
        MainActivity lina = login("lina", "123456");
        BjjlqFragment l = bjjlq(lina);
        assertEquals(View.GONE, l.getView().findViewById(R.id.bjjlq_fb).getVisibility());
        click(l.getView().findViewById(R.id.tab2));
        clickRow((ListView) l.getView().findViewById(R.id.bjhd_listview), "一年级1班家校会客室");
        waitUntil(() -> "您已被踢出该会客室".equals(latestToast()));
        assertEquals(null, shadowOf(lina).getNextStartedActivity());
    }

    @Test
    public void staleTokenShowsTipsDialogAndChangesNothing() throws Exception {
        BjhdActivity a = bjhd("liming").get();
        clickItem(list(a), 1);
        BjhdDetailActivity d = openNext(a, BjhdDetailActivity.class);
        click(a.findViewById(R.id.hx_title_right));
        BjhdFbActivity fb = openNext(a, BjhdFbActivity.class);
        login("liming", "123456"); // a new token: the screens above hold the old one

        // Refresh, comment and publish each get code 2 for the old token and raise the tips
        // dialog. Each wait passes the previous dialog, so only a new one counts.
        a.onRefresh();
        AlertDialog t = tipsDialog(null);
        type(d, R.id.bjhd_comment_send_content, "过期评论");
        click(d.findViewById(R.id.bjhd_comment_send));
        t = tipsDialog(t);
        // The refused comment never joins the list, and the refused form stays open.
        assertFalse(rows((ListView) d.findViewById(R.id.bjhd_detail_list), R.id.bjhd_comment_item_content).contains("过期评论"));
        type(fb, R.id.fb_title, "过期");
        type(fb, R.id.fb_content, "过期");
        click(fb.findViewById(R.id.fb_commit));
        t = tipsDialog(t);
        assertFalse(fb.isFinishing());
        // OK starts LoginActivity; the dialog was built on the form's context, so the start is
        // recorded on fb.
        click(t.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
    }
}
