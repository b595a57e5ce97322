/*
 * Robolectric tests for the 电子评价 tab: its four radio tabs of lists, the evaluation rows of a form,
 * the pager that scores one evaluation item per page, and the detail with its encouragement. Data
 * flows from a tab's list through clickItem and openNext to EPjActivity, then to
 * EPjContentActivity, whose submit goes through a confirm dialog. Tests then refresh the list and
 * check the stored row. Scores are stored as a comma-separated string with a trailing comma. Lists
 * have a leading row at position 0, so helpers reading items start at position 1.
 */
package com.solbenor.cdeschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.EPjActivity;
import com.solbenor.cdeschool.activity.EPjContentActivity;
import com.solbenor.cdeschool.activity.EPjDetailActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.model.EpjContent;
import com.solbenor.cdeschool.model.EpjWj;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Electronic evaluations: forms, evaluation lists, scoring and the detail.
 */
public class EPjTest extends AppTestBase {

    /** Signs in, opens the 电子评价 tab and its tab (0 评价表 … 3 星级家长), waits for that list. */
    private static ListView tab(String account, int tab, int listId) throws Exception {
        MainActivity main = login(account, "123456");
        click(main.findViewById(R.id.index_epj));
        ((RadioGroup) main.findViewById(R.id.e_pj_rg)).getChildAt(tab).performClick();
        // The tab's list is not found until the tab has been built after the click, so it is
        // polled before casting.
        waitUntil(() -> main.findViewById(listId) != null);
        ListView lv = (ListView) main.findViewById(listId);
        waitForRows(lv, tab == 0 ? 0 : 2);
        return lv;
    }

    /** 评价表 → the form named wjmc → EPjActivity with its rows. */
    private static EPjActivity form(String account, String wjmc) throws Exception {
        ListView lv = tab(account, 0, R.id.epj_wj_listview);
        // Every form with that name is clicked; if none matches, nothing is started and openNext
        // has no activity to open.
        for (int i = 0; i < lv.getCount(); i++) {
            if (((EpjWj) lv.getItemAtPosition(i)).getWjmc().equals(wjmc)) clickItem(lv, i);
        }
        EPjActivity a = openNext((Activity) lv.getContext(), EPjActivity.class);
        waitForRows(rows(a), 2);
        return a;
    }

    private static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.epj_listview);
    }

    /** Runs the action and waits until the list's adapter is told its data changed. */
    private static void changed(ListView lv, Runnable action) throws Exception {
        // A one-element array lets the anonymous observer count; it is registered before the
        // action so a change notified at once is still counted.
        final int[] n = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        action.run();
        // The observer is never unregistered, so it stays on the adapter for the rest of the test.
        waitUntil(() -> n[0] > 0);
    }

    private static EpjContent row(ListView lv, int position) {
        return (EpjContent) lv.getItemAtPosition(position);
    }

    /** The list position of the row of the evaluated user stuId. */
    private static int position(ListView lv, long stuId) {
        // Starting at 1 skips the leading row; the caller must pass a stuId that is in the list.
        int p = 1;
        while (row(lv, p).getStuId() != stuId) p++;
        return p;
    }

    private static EPjContentActivity content(Activity from, int pages) throws Exception {
        EPjContentActivity c = openNext(from, EPjContentActivity.class);
        // The pager's page count reaching the expected number is the sign that the items have
        // loaded.
        waitUntil(() -> pager(c).getAdapter().getCount() == pages);
        return c;
    }

    private static ViewPager pager(Activity c) {
        return (ViewPager) c.findViewById(R.id.epj_viewpage);
    }

    /** The page of the pager whose point text ends with point. */
    private static View page(Activity c, String point) {
        ViewGroup vp = pager(c);
        // Only pages the ViewPager currently holds as children are searched, so tests move the
        // pager near a page before looking it up.
        for (int i = 0; i < vp.getChildCount(); i++) {
            TextView yd = (TextView) vp.getChildAt(i).findViewById(R.id.pjyd);
            if (yd != null && yd.getText().toString().endsWith(point)) return vp.getChildAt(i);
        }
        throw new AssertionError("no page " + point);
    }

    private static void next(Activity c, int times) throws Exception {
        for (int i = 0; i < times; i++) click(c.findViewById(R.id.next_change));
    }

    /** Goes to the last page, clicks 完成, confirms and waits for 提交成功. */
    private static void submit(Activity c) throws Exception {
        // Clicks next until the last page, e.g. 5 pages at item 0 gives 4 clicks; confirm then
        // clicks once more, on 完成.
        next(c, pager(c).getAdapter().getCount() - 1 - pager(c).getCurrentItem());
        confirm(c);
        waitUntil(c::isFinishing);
        assertEquals("提交成功", latestToast());
    }

    /** Clicks 完成 on the last page and confirms. */
    private static void confirm(Activity c) throws Exception {
        next(c, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        // The commit must ask 确认提交? before it sends anything.
        assertEquals("确认提交?", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        click(d.findViewById(R.id.dialog_ok));
    }

    @Test
    public void formsOfTheUsersClassesOpenTheirEvaluations() throws Exception {
        ListView lv = tab("liming", 0, R.id.epj_wj_listview);
        assertEquals(5, lv.getCount());
        // getView with a null convertView builds the first row fresh, so its texts come straight
        // from the adapter's first item.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("二年级2班星级家长评比", ((TextView) first.findViewById(R.id.epj_title)).getText().toString());
        assertEquals("[实验小学]二年级2班", ((TextView) first.findViewById(R.id.epj_item_bj)).getText().toString());
        // The fourth form's intent must carry its wjId, name, isFrom 0 and pId, which the list
        // screen needs to load its rows.
        clickItem(lv, 3);
        Intent next = shadowOf((Activity) lv.getContext()).peekNextStartedActivity();
        assertEquals(2, next.getLongExtra("wjId", 0));
        assertEquals("一年级1班学习评价", next.getStringExtra("wjmc"));
        assertEquals(0, next.getIntExtra("isFrom", -1));
        assertEquals(2, next.getLongExtra("pId", 0));
        EPjActivity a = openNext((Activity) lv.getContext(), EPjActivity.class);
        waitForRows(rows(a), 3);
        assertEquals("一年级1班学习评价", text(a, R.id.hx_title));
    }

    @Test
    public void studentWithoutSelfEvaluationGetsHisRowFirst() throws Exception {
        EPjActivity a = form("xiaohong", "一年级1班学习评价");
        ListView lv = rows(a);
        // After a refresh and a load-more the list still holds exactly two entries, so paging adds
        // no duplicate rows.
        changed(lv, a::onRefresh);
        changed(lv, a::onLoad);
        assertEquals(2, a.list.size());
        // A student who has not yet evaluated himself gets his own row first, unscored (isPj 0).
        EpjContent own = row(lv, 1);
        assertEquals(12, own.getStuId());
        assertEquals(0, own.getIsPj());
        assertEquals(2, own.getpId());
        assertEquals(1, row(lv, 2).getIsPj());
        clickItem(lv, 2);
        assertEquals(1, ((EpjContent) openNext(a, EPjDetailActivity.class).getIntent()
                .getParcelableExtra("epj")).getIsPj());
        // With no self evaluation stored, the own row passes an empty zpContent.
        clickItem(lv, 1);
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertEquals("", next.getStringExtra("zpContent"));
        assertEquals(2, next.getLongExtra("wjId", 0));
        assertEquals(2, next.getLongExtra("pId", 0));
        content(a, 6);
        // Left before its items arrive, the screen still shows them on return.
        ActivityController<EPjContentActivity> c = openHeld(EPjContentActivity.class, next);
        leaveAndReturn(c);
        waitUntil(() -> pager(c.get()).getAdapter().getCount() == 6);
    }

    @Test
    public void myEvaluationsAndStarParentsOpenDetailOrScoring() throws Exception {
        ListView lv = tab("xiaohong", 1, R.id.r_pj_listview);
        assertEquals(4, lv.getCount());
        assertEquals("刘小红", row(lv, 1).getUserName());
        assertEquals(0, row(lv, 1).getIsPj());
        assertEquals(1, row(lv, 2).getIsPj());
        Activity main = (Activity) lv.getContext();
        clickItem(lv, 2);
        assertEquals(2, openNext(main, EPjDetailActivity.class).getIntent().getLongExtra("pId", 0));
        clickItem(lv, 1);
        content(main, 6);

        // Tab 3 lists star parents for the teacher; position looks them up by stuId because the
        // order is not fixed.
        lv = tab("wangfang", 3, R.id.pj_xjjz_stu_listview);
        main = (Activity) lv.getContext();
        clickItem(lv, position(lv, 22)); // 李娜, scored
        assertEquals(1, openNext(main, EPjDetailActivity.class).getIntent().getIntExtra("isFrom", 0));
        clickItem(lv, position(lv, 21));
        // zpContent carries the parent's self scores as a comma string, which the scoring screen
        // reads.
        assertEquals("4,5,4,5,", shadowOf(main).peekNextStartedActivity().getStringExtra("zpContent"));
        EPjContentActivity c = content(main, 4);
        assertEquals("星级家长评比", text(c, R.id.epj_content_hx_title_));
    }

    @Test
    public void headTeacherScoresWithCommentAndTheRowShowsScored() throws Exception {
        EPjActivity a = form("wangfang", "一年级1班品德评价");
        ListView lv = rows(a);
        clickItem(lv, position(lv, 11));
        EPjContentActivity c = content(a, 6);
        assertEquals("品德修养", text(c, R.id.epj_content_hx_title_));
        // The first item shows the student's self score, 4分, next to the teacher's radio buttons.
        assertEquals("4分", ((TextView) page(c, "礼貌待人").findViewById(R.id.e_pj_zpjf)).getText().toString());
        click(page(c, "礼貌待人").findViewById(R.id.pj_rb3));
        next(c, 1);
        click(c.findViewById(R.id.up_change));
        assertEquals(0, pager(c).getCurrentItem());
        // The right menu lists the categories; its second entry jumps straight to page 3, the
        // first item of 行为习惯.
        click(c.findViewById(R.id.epj_content_rightmenu));
        clickItem((ListView) c.findViewById(R.id.epj_content_listview), 1);
        assertEquals(3, pager(c).getCurrentItem());
        assertEquals("行为习惯", text(c, R.id.epj_content_hx_title_));
        next(c, 1);
        click(page(c, "保持整洁").findViewById(R.id.pj_rb5));
        next(c, 1);
        assertEquals("综合评价", text(c, R.id.epj_content_hx_title_));
        // On the last page, 综合评价, the next button turns into 完成.
        assertEquals("完成", text(c, R.id.next_change));
        String py = "评语" + System.nanoTime();
        type(c, R.id.pj_py_edt, py);
        submit(c);

        changed(lv, a::onRefresh);
        EpjContent e = row(lv, position(lv, 11));
        assertEquals(1, e.getIsPj());
        // The six pages are five items plus 综合评价: the first item got 3, 保持整洁 on page 4 got 5, and
        // the three untouched items keep 1, giving "3,1,1,1,5,".
        assertEquals("3,1,1,1,5,", e.getContent());
        assertEquals(py, e.getPy());
    }

    @Test
    public void scoredEvaluationIsShownLocked() throws Exception {
        EPjActivity a = form("xiaoming", "一年级1班学习评价");
        EpjContent e = row(rows(a), 1);
        // The row is already scored, so opening it with its own content as zpContent and isFrom 0
        // shows it read-only.
        Intent intent = new Intent(a, EPjContentActivity.class).putExtra("epj", e).putExtra("wjId", 2L)
                .putExtra("zpContent", e.getContent()).putExtra("pId", 2L).putExtra("isFrom", 0);
        a.startActivity(intent);
        EPjContentActivity c = content(a, 7);
        View first = page(c, "专心听讲");
        assertEquals("5分", ((TextView) first.findViewById(R.id.e_pj_zpjf)).getText().toString());
        RadioButton r5 = (RadioButton) first.findViewById(R.id.pj_rb5);
        assertTrue(r5.isChecked());
        // A scored item keeps its radio checked but disabled.
        assertFalse(r5.isEnabled());
        next(c, 6);
        assertEquals("综合评价", text(c, R.id.epj_content_hx_title_));
        assertEquals("上课积极发言，继续保持。", text(c, R.id.pj_py_edt));
        assertFalse(c.findViewById(R.id.pj_py_edt).isEnabled());
        Button next = (Button) c.findViewById(R.id.next_change);
        // On a locked evaluation the last page shows 最后一项 instead of 完成, and the button is
        // disabled.
        assertEquals("最后一项", next.getText().toString());
        assertFalse(next.isEnabled());
        click(next);
        // Clicking it anyway only toasts 最后一项; nothing is submitted and the screen stays.
        assertEquals("最后一项", latestToast());
        assertFalse(c.isFinishing());
    }

    @Test
    public void detailShowsStudentEncouragementAndComment() throws Exception {
        EPjActivity a = form("xiaohong", "一年级1班学习评价");
        clickItem(rows(a), 2);
        EPjDetailActivity d = openNext(a, EPjDetailActivity.class);
        ListView lv = (ListView) d.findViewById(R.id.epj_detail_listview);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("刘小红", ((TextView) row.findViewById(R.id.epj_detail_name)).getText().toString());
        assertEquals("你真棒！", ((TextView) row.findViewById(R.id.epj_detail_jf)).getText().toString());
        assertEquals("作业认真，字迹工整。", text(d, R.id.epj_detail_py));
        click(d.findViewById(R.id.iv_back));
        assertTrue(d.isFinishing());
    }

    @Test
    public void studentSelfEvaluationIsStoredOnTheOpenedForm() throws Exception {
        EPjActivity a = form("xiaojun", "一年级1班品德评价");
        ListView lv = rows(a);
        // The student sees only his own row in this form.
        assertEquals(1, a.list.size());
        clickItem(lv, 1);
        EPjContentActivity c = content(a, 5);
        submit(c);
        changed(lv, a::onRefresh);
        assertEquals(1, a.list.size());
        EpjContent e = row(lv, 1);
        assertEquals(13, e.getStuId());
        assertEquals(1, e.getpId());
        // A self evaluation sets isZp and leaves isPj at 0; five unanswered items store 1 each.
        assertEquals(1, e.getIsZp());
        assertEquals(0, e.getIsPj());
        assertEquals("1,1,1,1,1,", e.getContent());
    }

    @Test
    public void selfEvaluationFromMyEvaluationsIsStoredOnTheTappedRow() throws Exception {
        ListView lv = tab("xiaoli", 1, R.id.r_pj_listview);
        Activity main = (Activity) lv.getContext();
        // The tapped row's pId is 3, and the submit must store on that same pId.
        assertEquals(3, row(lv, 1).getpId());
        clickItem(lv, 1);
        EPjContentActivity c = content(main, 5);
        click(page(c, "礼貌待人").findViewById(R.id.pj_rb5));
        submit(c);
        ListView again = tab("xiaoli", 1, R.id.r_pj_listview);
        assertEquals(3, row(again, 1).getpId());
        // 礼貌待人 is the first item, so its 5 leads the string and the other four keep 1.
        assertEquals("5,1,1,1,1,", row(again, 1).getContent());
        clickItem(again, 1);
        assertEquals("5,1,1,1,1,", shadowOf((Activity) again.getContext()).peekNextStartedActivity().getStringExtra("zpContent"));
    }

    @Test
    public void starParentFormOpensFromTheFormsTabForTheParentAndTheTeacher() throws Exception {
        EPjActivity a = form("liumei", "一年级1班星级家长评比");
        // Opened from the forms tab, the star parent form carries isFrom 1.
        assertEquals(1, a.getIntent().getIntExtra("isFrom", 0));
        assertEquals(23, row(rows(a), 1).getStuId()); // her own row first
        clickItem(rows(a), 1);
        EPjContentActivity c = content(a, 4);
        submit(c);
        // The parent's own submission must show in the star parent tab under pId 4.
        ListView mine = tab("liumei", 3, R.id.pj_xjjz_stu_listview);
        assertEquals(4, row(mine, 1).getpId());
        assertEquals(23, row(mine, 1).getStuId());

        a = form("wangfang", "一年级1班星级家长评比");
        ListView lv = rows(a);
        // The teacher then scores the same parent, whose row must turn scored.
        clickItem(lv, position(lv, 23));
        c = content(a, 4);
        submit(c);
        changed(lv, a::onRefresh);
        assertEquals(1, row(lv, position(lv, 23)).getIsPj());
    }

    @Test
    public void commitAfterTheSignInExpiredShowsTipsAndStays() throws Exception {
        EPjActivity a = form("liming", "二年级2班品德评价");
        clickItem(rows(a), 1);
        EPjContentActivity c = content(a, 5);
        // Signing in again while the pager is open makes its earlier sign-in expire, so the commit
        // must fail with the tips dialog.
        login("liming", "123456");
        // Five pages: four clicks reach the last one, and confirm clicks 完成.
        next(c, 4);
        confirm(c);
        tipsDialog(null);
        assertFalse(c.isFinishing());
    }

    @Test
    public void failedLoadsEndTheirSpinnerAndTheFooterLoadsAgain() throws Exception {
        ListView forms = tab("liming", 0, R.id.epj_wj_listview);
        Activity main = (Activity) forms.getContext();
        // The latest dialog is passed into each tipsDialog call and replaced by the one it
        // returns, so each failure is checked against the dialog before it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // swapToken returns the valid token, which is restored later so loading can succeed.
        String token = swapToken(main, "expired");
        EPjActivity a = open(EPjActivity.class, new Intent().putExtra("wjId", 3L).putExtra("wjmc", "二年级2班品德评价"));
        d = failThenLoad(a, R.id.epj_listview, d, token);
        // Tabs 1 and 3 each get an expired token before their click, so their first load fails
        // too.
        for (int[] t : new int[][]{{1, R.id.r_pj_listview}, {3, R.id.pj_xjjz_stu_listview}}) {
            swapToken(main, "expired");
            ((RadioGroup) main.findViewById(R.id.e_pj_rg)).getChildAt(t[0]).performClick();
            d = failThenLoad(main, t[1], d, token);
        }
    }

    /**
     * The list's first load and a load-more fail on an expired sign-in: the spinner ends, and
     * signed in again the footer loads once more, to its end.
     */
    private static AlertDialog failThenLoad(Activity a, int listId, AlertDialog d, String token) throws Exception {
        // The first tips dialog is for the failed first load, the second for the failed load-more
        // from the footer.
        d = tipsDialog(d);
        ListView lv = (ListView) a.findViewById(listId);
        toFooter(lv);
        d = tipsDialog(d);
        // After the failed load-more the footer's spinner must be hidden, not left running.
        assertEquals(View.GONE, lv.findViewById(R.id.pb_load_progress).getVisibility());
        swapToken(a, token);
        toFooter(lv);
        TextView more = (TextView) lv.findViewById(R.id.tv_load_more);
        // With the valid token restored, one more footer load reaches the end and shows the
        // no_more_data text.
        waitUntil(() -> more.getText().toString().equals(a.getString(R.string.no_more_data)));
        return d;
    }

    @Test
    public void encouragementFollowsTheAverageScore() {
        // Averages: 1.75 gives 要加油哦！, 2 and 3.75 give 继续努力哦！; the last case has an empty score,
        // and its three scores 4, 3 and 5 average 4, giving 你真棒！.
        String[][] cases = {{"1,2,2,2,", "要加油哦！"}, {"2,2,", "继续努力哦！"}, {"4,4,3,4,", "继续努力哦！"},
                {"4,3,5,,", "你真棒！"}};
        for (String[] k : cases) {
            EpjContent e = new EpjContent();
            e.setUserName("张小明");
            e.setContent(k[0]);
            EPjDetailActivity d = open(EPjDetailActivity.class, new Intent().putExtra("epj", e));
            ListView lv = (ListView) d.findViewById(R.id.epj_detail_listview);
            View row = lv.getAdapter().getView(0, null, lv);
            // The content string is the failure message, so a failing case names itself.
            assertEquals(k[0], k[1], ((TextView) row.findViewById(R.id.epj_detail_jf)).getText().toString());
        }
    }
}
