/*
 * Tests the meeting-room screens under Robolectric: the room list for each signed-in account,
 * publishing a room, and a room's detail page. The detail page is covered with paged comments,
 * replies and deletion, and its member list with kicking. Room and comment lists are read as model
 * objects from the adapters, so the header and footer rows drop out by type. Member rows are
 * inflated to read their shown text. Signing in again replaces the token, which later tests use to
 * force the tips dialog, and System.nanoTime keeps created titles and comments unique between
 * runs.
 */
package com.solbenor.cdeschool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.ClassUsersActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.activity.MyhksActivity;
import com.solbenor.cdeschool.activity.MyhksDetailActivity;
import com.solbenor.cdeschool.activity.MyhksFbActivity;
import com.solbenor.cdeschool.model.ClassHks;
import com.solbenor.cdeschool.model.ClassHksComment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting rooms (会客室): the list, publishing, a room's detail with its comments, and its members.
 */
public class MyhksTest extends AppTestBase {

    /**
     * Toast text shown both when a kicked member tries to enter a room and when they comment
     * inside it.
     */
    private static final String KICKED = "您已被踢出该会客室";

    /** The rows (models) of a list, header and footer left out. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(ListView lv, Class<T> type) {
        // Items that are not of the given type, such as the header and footer, fail isInstance and
        // are dropped. Indices in the result are therefore one less than adapter positions.
        List<T> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (type.isInstance(o)) {
                out.add((T) o);
            }
        }
        return out;
    }

    private static ClassHks room(ListView lv, String id) {
        for (ClassHks h : rows(lv, ClassHks.class)) {
            if (h.getId().equals(id)) {
                return h;
            }
        }
        // null lets callers poll until the room has loaded.
        return null;
    }

    private static ListView list(MyhksActivity a) {
        return (ListView) a.findViewById(R.id.hks_listview);
    }

    private static List<ClassHksComment> comments(MyhksDetailActivity d) {
        return rows((ListView) d.findViewById(R.id.my_hks_detail_fkList), ClassHksComment.class);
    }

    /** Signs in and opens 我的会客室 from the main screen, with room id shown. */
    private static MyhksActivity rooms(String account, final String id) throws Exception {
        MainActivity main = login(account, "123456");
        click(main.findViewById(R.id.ehudong_btn5));
        final MyhksActivity a = openNext(main, MyhksActivity.class);
        // Waiting for a specific room id, not just any row, means the page holding that room has
        // arrived.
        waitUntil(() -> room(list(a), id) != null);
        return a;
    }

    private static void clickRoom(MyhksActivity a, String id) {
        // The model index is shifted by one for the header row; for example, the third room (index
        // 2) is clicked at adapter position 3. If the room is absent, indexOf gives -1 and
        // position 0, the header, is clicked.
        clickItem(list(a), rows(list(a), ClassHks.class).indexOf(room(list(a), id)) + 1);
    }

    private static MyhksDetailActivity enter(final MyhksActivity a, String id) throws Exception {
        clickRoom(a, id);
        // The detail screen is started only once a response has come back, so the intent is
        // peeked, not consumed, until it appears.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return openNext(a, MyhksDetailActivity.class);
    }

    /** Scrolls the comments to their end: the footer (the last row) is the last one visible. */
    private static void toFooter(MyhksDetailActivity d) {
        ListView lv = (ListView) d.findViewById(R.id.my_hks_detail_fkList);
        int total = lv.getAdapter().getCount();
        // Reports a window of up to five rows ending at the last one. For example, with 21 rows it
        // passes first visible 16, 5 visible and 21 in total, so the footer counts as visible. The
        // idle state is reported after it, as when a scroll ends.
        d.onScroll(lv, Math.max(0, total - 5), Math.min(5, total), total);
        d.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lays the comments out a pixel shorter without measuring them again, as a keyboard may. */
    private static void layout(MyhksDetailActivity d) {
        ListView lv = (ListView) d.findViewById(R.id.my_hks_detail_fkList);
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
    }

    /** Opens the room's 人员列表 and waits for its members. */
    private static ListView members(MyhksDetailActivity d) throws Exception {
        click(d.findViewById(R.id.my_hks_comment_layout1_tv));
        ActivityController<ClassUsersActivity> c = openHeld(ClassUsersActivity.class, shadowOf(d).getNextStartedActivity());
        leaveAndReturn(c); // left while loading, it shows them on return
        final ListView lv = (ListView) c.get().findViewById(R.id.class_users_list);
        waitForRows(lv, 0);
        return lv;
    }

    /** The member's row as ClassUsersAdapter shows it now. */
    private static View member(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is freshly inflated, so its button text and visibility follow the adapter's
            // current state, for example after a kick.
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(((TextView) row.findViewById(R.id.class_users_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no member " + name);
    }

    private static String role(ListView lv, String name) {
        return ((TextView) member(lv, name).findViewById(R.id.class_users_item_sf)).getText().toString();
    }

    private static Button kick(ListView lv, String name) {
        return (Button) member(lv, name).findViewById(R.id.class_users_item_btn);
    }

    private static void comment(final MyhksDetailActivity d, final String text) throws Exception {
        type(d, R.id.my_hks_comment_send_content, text);
        click(d.findViewById(R.id.my_hks_comment_send));
    }

    private static void confirm(String question) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The question text is checked before OK is clicked, so a different dialog fails the test
        // instead of being confirmed.
        click(dialog.findViewById(R.id.dialog_ok));
    }

    @Test
    public void roomListShowsClassRoomsPublishForHeadTeacherAndRefusesKicked() throws Exception {
        final MyhksActivity a = rooms("wangfang", "2");
        List<ClassHks> shown = rows(list(a), ClassHks.class);
        for (ClassHks h : shown) {
            // Every room listed for this account belongs to class 1.
            assertEquals("1", h.getClassId());
        }
        assertTrue(room(list(a), "1") != null);
        // Load-more past the last page, then refresh: the same rooms, none twice.
        a.onLoad();
        a.onRefresh();
        // cancelAll's filter is used only to count. pending[0]++ < 0 compares the old value, which
        // is never negative, so it returns false and nothing is cancelled. The wait ends when the
        // queue holds no request.
        waitUntil(() -> { // until no request is in flight
            int[] pending = {0};
            BaseApplication.getRequestQueue().cancelAll(r -> pending[0]++ < 0);
            return pending[0] == 0;
        });
        // The same count as before shows the empty extra page added nothing and the refresh
        // replaced the rows instead of appending.
        assertEquals(shown.size(), rows(list(a), ClassHks.class).size());
        failedRefreshEnds(a, list(a));
        // This account, head teacher of the class, gets the publish button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.hx_title_right).getVisibility());
        assertEquals("发布", text(a, R.id.hx_title_right));
        click(a.findViewById(R.id.hx_title_right));
        openNext(a, MyhksFbActivity.class);
        // The account can enter room 1, which starts its detail screen.
        enter(a, "1");

        MyhksActivity teacher = rooms("liming", "3");
        // A plain teacher gets no publish button.
        assertEquals(View.GONE, teacher.findViewById(R.id.hx_title_right).getVisibility());

        final MyhksActivity kicked = rooms("lina", "1");
        // This account was kicked from room 1: the room is still listed, but clicking it only
        // shows the toast and starts nothing.
        clickRoom(kicked, "1");
        waitUntil(() -> KICKED.equals(latestToast()));
        assertNull(shadowOf(kicked).getNextStartedActivity());
    }

    @Test
    public void publishedRoomShowsOnReturnWithTeacherAsHost() throws Exception {
        login("wangfang", "123456");
        // Built without an intent after login, so the list is for the signed-in account.
        ActivityController<MyhksActivity> c = Robolectric.buildActivity(MyhksActivity.class).setup();
        click(c.get().findViewById(R.id.hx_title_right));
        final MyhksFbActivity fb = openNext(c.get(), MyhksFbActivity.class);
        // The list is stopped while the form is open, so its restart has to bring in the new room.
        c.pause().stop();
        click(fb.findViewById(R.id.fb_commit));
        assertEquals("标题为空", latestToast());
        final String title = "会客室" + System.nanoTime();
        type(fb, R.id.fb_title, title);
        click(fb.findViewById(R.id.fb_commit));
        assertEquals("内容为空", latestToast());
        type(fb, R.id.fb_content, "<p>欢迎</p>");
        click(fb.findViewById(R.id.fb_commit));
        waitUntil(fb::isFinishing);
        assertEquals(fb.getString(R.string.commit_success), latestToast());

        c.restart().resume();
        final ListView lv = list(c.get());
        // The new room is expected first, so the list puts the newest room on top.
        waitUntil(() -> !rows(lv, ClassHks.class).isEmpty() && title.equals(rows(lv, ClassHks.class).get(0).getTitle()));
        ClassHks h = rows(lv, ClassHks.class).get(0);
        // The host is the publishing teacher by id and name, and the room takes that teacher's
        // class.
        assertEquals("1", h.getZcr());
        assertEquals("王芳", h.getZcrName());
        assertEquals("一年级1班", h.getClassName());
        assertEquals("<p>欢迎</p>", h.getContent());
    }

    @Test
    public void detailShowsRoomPagesCommentsAtTheFooterAndReloadsFromTheNewest() throws Exception {
        MyhksActivity a = rooms("wangfang", "1");
        clickRoom(a, "1");
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        ActivityController<MyhksDetailActivity> c = Robolectric.buildActivity(MyhksDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        final MyhksDetailActivity d = c.get();
        assertEquals("一年级1班家校会客室", text(d, R.id.my_hks_detail_title));
        assertEquals("主持人：王芳", text(d, R.id.my_hks_detail_ren));
        assertEquals("班级：一年级1班", text(d, R.id.my_hks_detail_km));
        assertEquals("时间：2024-09-02", text(d, R.id.my_hks_detail_time));
        assertEquals("<p>欢迎家长和同学们交流。</p>",
                shadowOf((WebView) d.findViewById(R.id.my_hks_detail_content)).getLastLoadDataWithBaseURL().data);
        // The room's head teacher sees 人员列表.
        assertEquals(View.VISIBLE, d.findViewById(R.id.my_hks_comment_layout1_tv).getVisibility());
        // The first comment page holds 20 comments.
        waitUntil(() -> comments(d).size() == 20);
        String newest = comments(d).get(0).getContent();
        // A load-more that fails gives its page back.
        String token = swapToken(d, "expired");
        // The load-more sent with the bad token ends in the tips dialog. The real token is then
        // put back and the footer reached again, which must fetch the same page. This shows the
        // failed page was not counted as loaded.
        toFooter(d);
        tipsDialog(null);
        swapToken(d, token);
        toFooter(d);
        // 20 + 3: the next page has three comments, and the last row is the oldest.
        waitUntil(() -> comments(d).size() == 23);
        assertEquals("大家好！（1）", comments(d).get(22).getContent());
        // Back from 人员列表: the newest 20 again.
        c.pause().resume();
        // Pausing and resuming, as on return from the member list, followed by a layout pass,
        // should bring the list back to the newest 20.
        layout(d);
        waitUntil(() -> comments(d).size() == 20);
        assertEquals(newest, comments(d).get(0).getContent());
    }

    @Test
    public void commentGoesOnTopAndRepliesGoUnderIt() throws Exception {
        final MyhksDetailActivity d = enter(rooms("liming", "2"), "2");
        // A plain teacher, neither head teacher nor host: no 人员列表.
        assertEquals(View.GONE, d.findViewById(R.id.my_hks_comment_layout1_tv).getVisibility());
        waitUntil(() -> !comments(d).isEmpty());
        // An empty comment is refused with a toast before any request.
        comment(d, "");
        assertEquals(d.getString(R.string.input_inform_comment_null_tip), latestToast());
        final String text = "评论" + System.nanoTime();
        comment(d, text);
        // A new comment appears at index 0, because comments are listed newest first.
        waitUntil(() -> text.equals(comments(d).get(0).getContent()));

        final ListView lv = (ListView) d.findViewById(R.id.my_hks_detail_fkList);
        // Clicking a comment's text opens the reply bar for that comment.
        click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.bjhd_comment_item_content));
        assertEquals(View.VISIBLE, d.findViewById(R.id.my_hks_hf_send_lay).getVisibility());
        type(d, R.id.my_hks_hf_send_content, "回复评论");
        click(d.findViewById(R.id.my_hks_hf_send));
        // The reply is nested under the comment (getCecrs) instead of becoming a new row, and the
        // reply bar closes after sending.
        waitUntil(() -> comments(d).get(0).getCecrs().size() == 1);
        assertEquals(View.GONE, d.findViewById(R.id.my_hks_hf_send_lay).getVisibility());
        LinearLayout replies = (LinearLayout) lv.getAdapter().getView(0, null, lv).findViewById(R.id.bjhd_comment_item_hf_view);
        // Clicking an existing reply answers that reply, not the comment.
        click(replies.getChildAt(0));
        type(d, R.id.my_hks_hf_send_content, "回复回复");
        click(d.findViewById(R.id.my_hks_hf_send));
        waitUntil(() -> comments(d).get(0).getCecrs().size() == 2);
        replies = (LinearLayout) lv.getAdapter().getView(0, null, lv).findViewById(R.id.bjhd_comment_item_hf_view);
        // The first reply shows its text alone, while the answer to it is prefixed with 回复： and
        // the author it answers.
        String[] shown = {"回复评论", "回复：李明：回复回复"};
        for (int i = 0; i < 2; i++) {
            View r = replies.getChildAt(i);
            assertEquals("李明：", ((TextView) r.findViewById(R.id.bjhd_item_hf_name)).getText().toString());
            assertEquals(shown[i], ((TextView) r.findViewById(R.id.bjhd_item_hf_content)).getText().toString());
        }
    }

    @Test
    public void managerDeletesACommentAfterConfirming() throws Exception {
        // This account manages room 3, so each comment row offers a delete control.
        final MyhksDetailActivity d = enter(rooms("sunli", "3"), "3");
        waitUntil(() -> !comments(d).isEmpty());
        final String text = "待删除" + System.nanoTime();
        comment(d, text);
        waitUntil(() -> text.equals(comments(d).get(0).getContent()));
        // The footer of this short room loads nothing more; the reload after the delete starts over.
        toFooter(d);
        // The comment list, at its footer with nothing more to load, is where the delete is
        // started.
        ListView lv = (ListView) d.findViewById(R.id.my_hks_detail_fkList);
        click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.delete));
        confirm("确认删除？");
        waitUntil(() -> d.getString(R.string.delete_success).equals(latestToast()));
        layout(d);
        // After the delete and a layout pass, the list reloads and the deleted comment is no
        // longer first.
        waitUntil(() -> !comments(d).isEmpty() && !text.equals(comments(d).get(0).getContent()));
    }

    @Test
    public void membersShowTheirRolesAndAKickedMemberIsShutOut() throws Exception {
        // The host, a student, sees 人员列表 of room 2 (class 1).
        MyhksDetailActivity host = enter(rooms("xiaohong", "2"), "2");
        // The host, though a student, gets the member list.
        assertEquals(View.VISIBLE, host.findViewById(R.id.my_hks_comment_layout1_tv).getVisibility());
        ListView lv = members(host);
        String[][] roles = {{"王芳", "班主任"}, {"李明", "教师"}, {"张大伟", "家长"}, {"张小明", "学生"}, {"刘小红", "主持人"}};
        for (String[] r : roles) {
            // The message argument names the member, so a mismatch says whose role is wrong.
            assertEquals(r[0], r[1], role(lv, r[0]));
        }
        // The head teacher and the host cannot be kicked: their kick buttons are hidden.
        assertEquals(View.GONE, kick(lv, "王芳").getVisibility());
        assertEquals(View.GONE, kick(lv, "刘小红").getVisibility());

        // 吴军, a parent of class 2, is in room 3 when its head teacher kicks him out.
        final MyhksActivity parentRooms = rooms("wujun", "3");
        // The parent enters room 3 before the kick, so this open detail screen is the one that
        // must react to it.
        final MyhksDetailActivity inRoom = enter(parentRooms, "3");
        final ListView users = members(enter(rooms("chenjing", "3"), "3"));
        assertEquals("踢出", kick(users, "吴军").getText().toString());
        click(kick(users, "吴军"));
        confirm("确认踢出？");
        // The button turns to 已踢出 once the kick succeeds, while another member's button stays as
        // it was.
        waitUntil(() -> "已踢出".equals(kick(users, "吴军").getText().toString()));
        assertEquals("踢出", kick(users, "吴小丽").getText().toString());

        comment(inRoom, "还能说话吗");
        // Commenting after the kick closes the parent's detail screen with the kicked toast.
        waitUntil(inRoom::isFinishing);
        assertEquals(KICKED, latestToast());
        // Toasts are reset so the wait below sees a new toast, not the one just shown.
        ShadowToast.reset();
        clickRoom(parentRooms, "3");
        waitUntil(() -> KICKED.equals(latestToast()));
        // Trying to enter again shows the toast and starts nothing.
        assertNull(shadowOf(parentRooms).getNextStartedActivity());
    }

    @Test
    public void kickedMemberIsNotKickedAgainAndStaleSignInGetsTheTips() throws Exception {
        MyhksActivity a = rooms("wangfang", "1");
        click(a.findViewById(R.id.hx_title_right));
        MyhksFbActivity fb = openNext(a, MyhksFbActivity.class);
        // The form is opened before the detail and member screens, so all of them hold the token
        // from the first sign-in.
        ListView lv = members(enter(a, "1"));
        // 李娜 was kicked from room 1: her button asks nothing.
        assertEquals("已踢出", kick(lv, "李娜").getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        click(kick(lv, "李娜"));
        // No new dialog: the button of an already kicked member does nothing.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Signing in again makes the open screens' token stale.
        login("wangfang", "123456");
        type(fb, R.id.fb_title, "过期");
        type(fb, R.id.fb_content, "过期");
        click(fb.findViewById(R.id.fb_commit));
        // The submit with the stale token shows the tips dialog and leaves the form open.
        AlertDialog first = tipsDialog(null);
        assertTrue(!fb.isFinishing());
        click(kick(lv, "李明"));
        confirm("确认踢出？");
        // The confirmed kick with the stale token also ends in the tips dialog, and the button
        // keeps its 踢出 text.
        tipsDialog(first);
        assertEquals("踢出", kick(lv, "李明").getText().toString());
    }
}
