/*
 * Checks who sees which posts of YgxtdActivity, posting through YgxtdFbActivity, and binding a
 * parent through BindMyParentsActivity. List rows are read with the HudongTest helpers position,
 * rows and waitForText. The posts helper signs in and opens the list; the form, pick and commit
 * helpers then drive one post from blank fields to the server's answer. Post titles and the new
 * parent account carry System.nanoTime, so checks find this run's rows and not rows left by other
 * tests. Two screens are opened through ActivityController so the test can leave them and return
 * while an answer is still pending.
 */
package com.solbenor.cdeschool;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solbenor.cdeschool.activity.BindMyParentsActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.activity.YgxtdActivity;
import com.solbenor.cdeschool.activity.YgxtdDetailActivity;
import com.solbenor.cdeschool.activity.YgxtdFbActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.solbenor.cdeschool.HudongTest.position;
import static com.solbenor.cdeschool.HudongTest.rows;
import static com.solbenor.cdeschool.HudongTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 阳光小天地 (list, tab, form) and 绑定家长.
 */
public class YgxtdBindTest extends AppTestBase {

    /**
     * Signs in with the shared test password, opens YgxtdActivity from its home button and returns
     * the list. The list's context is that activity, which callers cast back to reach its title
     * bar.
     */
    private static ListView posts(String account) throws Exception {
        MainActivity main = login(account, "123456");
        click(main.findViewById(R.id.ehudong_btn7));
        return (ListView) openNext(main, YgxtdActivity.class).findViewById(R.id.ygxtd_listview);
    }

    @Test
    public void postsVisibleToUserOrGradeLeaderOpenTheirDetail() throws Exception {
        // A parent: posts to everyone in class 1 and to her, not to a teacher nor of class 2.
        ListView list = posts("lina");
        // Rows load after the screen opens, so the test waits for the post addressed to this
        // parent before reading any rows.
        waitForText(list, "给妈妈的话");
        String shown = rows(list);
        assertTrue(shown.contains("欢迎来到阳光小天地") && shown.contains("我的新发现"));
        // Posts meant only for a teacher, or posted in another class, must not appear for this
        // parent.
        assertFalse(shown.contains("请教李老师") || shown.contains("二年级2班的小天地"));
        failedRefreshEnds((Activity) list.getContext(), list);
        clickItem(list, position(list, "给妈妈的话"));
        Activity detail = openNext((Activity) list.getContext(), YgxtdDetailActivity.class);
        assertEquals("给妈妈的话", text(detail, R.id.detail_title));
        // The expected line holds three tab characters between the author part and the time part.
        assertEquals("发布人：张小明\t\t\t发布时间：2024-09-05 19:00:00", text(detail, R.id.detail_time));
        // The post body reaches the WebView as HTML data loaded with a base URL, and the shadow
        // gives back the last such string.
        assertEquals("<p>妈妈辛苦了。</p>", shadowOf((WebView) detail.findViewById(R.id.detail_content))
                .getLastLoadDataWithBaseURL().data);

        // A grade leader, in the tab of 互动: every post of his grade's classes 1 and 2.
        MainActivity main = login("zhaogang", "123456");
        click(main.findViewById(R.id.index_ehud));
        assertEquals("学习互动台", text(main, R.id.xxhdt_title));
        // Selects index 2 of the e_hd_rg tabs; the list read next belongs to that tab.
        HudongTest.tab(main, R.id.e_hd_rg, 2);
        list = (ListView) main.findViewById(R.id.ygxtd_frg_listview);
        waitForText(list, "请教李老师");
        failedRefreshEnds(main, list);
        // Unlike the parent above, the grade leader sees the other class's post, shown with its
        // author.
        assertTrue(rows(list).contains("二年级2班的小天地 发布人：陈静"));
        clickItem(list, position(list, "二年级2班的小天地"));
        assertEquals("二年级2班的小天地", text(openNext(main, YgxtdDetailActivity.class), R.id.detail_title));
    }

    /**
     * Opens the form from the list screen's title-bar button and types title and content. Empty
     * strings leave a field blank for the validation steps.
     */
    private static YgxtdFbActivity form(Activity list, String title, String content) throws Exception {
        click(list.findViewById(R.id.hx_title_right));
        YgxtdFbActivity fb = openNext(list, YgxtdFbActivity.class);
        type(fb, R.id.ygxtd_fb_title, title);
        type(fb, R.id.ygxtd_fb_content, content);
        return fb;
    }

    /** Picks the one parent (kind 0) or teacher (kind 1) the search for name leaves. */
    private static void pick(final Activity fb, int kind, String name) throws Exception {
        // Pressing ygxtd_no turns on picking one addressee; the spinner then chooses parent (0) or
        // teacher (1).
        fb.findViewById(R.id.ygxtd_no).performClick();
        ((Spinner) fb.findViewById(R.id.ygxtd_fb_dx)).setSelection(kind);
        // A one-element array lets the lambda hand the dialog out of the wait.
        final Dialog[] dialog = new Dialog[1];
        // The picker is built from the lists the form loads at start: retry until they came.
        waitUntil(() -> {
            // Each try opens a new picker, and a count over one is taken as loaded. A picker that
            // is not yet loaded is dismissed, so the next try's latest dialog is its own.
            click(fb.findViewById(R.id.ygxtd_fb_xm));
            dialog[0] = ShadowDialog.getLatestDialog();
            boolean loaded = ((ListView) dialog[0].findViewById(R.id.dialog_search_listview)).getCount() > 1;
            if (!loaded) {
                dialog[0].dismiss();
            }
            return loaded;
        });
        ((EditText) dialog[0].findViewById(R.id.dialog_search_edt)).setText(name);
        ListView found = (ListView) dialog[0].findViewById(R.id.dialog_search_listview);
        // Typing the name filters the picker. Exactly one match is required, so clicking row 0
        // picks the intended person.
        assertEquals(1, found.getCount());
        clickItem(found, 0);
        assertTrue(text(fb, R.id.ygxtd_fb_xm).contains(name));
    }

    /**
     * Presses submit and waits for the given toast. Local refusals and server answers are matched
     * the same way.
     */
    private static void commit(final Activity fb, final String toast) throws Exception {
        click(fb.findViewById(R.id.ygxtd_commit));
        waitUntil(() -> toast.equals(latestToast()));
    }

    @Test
    public void postGoesToEveryoneOrOnePickedParentOrTeacher() throws Exception {
        Activity list = (Activity) posts("xiaoming").getContext();
        // The nanoTime suffix makes each run's titles distinct, so later checks cannot match posts
        // from earlier runs.
        long n = System.nanoTime();
        String all = "大家好" + n, toParent = "李娜阿姨" + n, toTeacher = "李老师" + n;
        // First empty title, then empty content: each refusal is checked before the next field is
        // filled.
        YgxtdFbActivity fb = form(list, "", "");
        commit(fb, "标题为空");
        type(fb, R.id.ygxtd_fb_title, all);
        commit(fb, "内容为空");
        type(fb, R.id.ygxtd_fb_content, "<p>你们好</p>");
        commit(fb, "提交成功");
        // A successful commit closes the form.
        assertTrue(fb.isFinishing());
        // "No" with nobody picked sends no addressee: the server refuses it.
        fb = form(list, "没人" + n, "内容");
        fb.findViewById(R.id.ygxtd_no).performClick();
        commit(fb, "提交失败");
        assertFalse(fb.isFinishing());
        fb = form(list, toParent, "内容");
        pick(fb, 0, "李娜");
        commit(fb, "提交成功");
        // Left while its lists load (the queue held back), the form still gets them on return.
        click(list.findViewById(R.id.hx_title_right));
        // The form is opened from the intent the list screen started, through a controller, so the
        // test can take it away and bring it back while its lists load.
        ActivityController<YgxtdFbActivity> c = openHeld(YgxtdFbActivity.class, shadowOf(list).getNextStartedActivity());
        // The latest dialog right after opening is taken as the loading progress; once it is no
        // longer showing, the lists have arrived.
        Dialog progress = ShadowDialog.getLatestDialog();
        leaveAndReturn(c);
        fb = c.get();
        waitUntil(() -> !progress.isShowing());
        type(fb, R.id.ygxtd_fb_title, toTeacher);
        type(fb, R.id.ygxtd_fb_content, "内容");
        pick(fb, 1, "李明");
        // For a teacher, the addressee field shows the teacher prefix before the name.
        assertEquals("教师：李明", text(fb, R.id.ygxtd_fb_xm));
        commit(fb, "提交成功");
        // No user of data.json is without a class, so the "您暂时没有加入班级！" refusal is not reached.

        ListView lina = posts("lina");
        // The parent sees her own post and the one to everyone but not the teacher's; the teacher,
        // checked next, does not see the parent's post.
        waitForText(lina, toParent);
        assertTrue(rows(lina).contains(all + " 发布人：张小明"));
        assertFalse(rows(lina).contains(toTeacher));
        ListView liming = posts("liming");
        waitForText(liming, toTeacher);
        assertFalse(rows(liming).contains(toParent));
    }

    /**
     * Presses bind, confirms the dialog through dialog_ok and waits for the expected toast.
     */
    private static void bind(Activity bind, String toast) throws Exception {
        click(bind.findViewById(R.id.bind_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        waitUntil(() -> toast.equals(latestToast()));
    }

    /**
     * Fills a complete form with matching password and confirmation, so only the server can refuse
     * it, and sets the identity spinner to iden.
     */
    private static BindMyParentsActivity filled(String account, int iden) {
        BindMyParentsActivity bind = open(BindMyParentsActivity.class, null);
        type(bind, R.id.parents_account, account);
        type(bind, R.id.parents_realname, "军");
        type(bind, R.id.parents_pwd, "654321");
        type(bind, R.id.parents_code, "654321");
        type(bind, R.id.parents_phone, "13800000000");
        ((Spinner) bind.findViewById(R.id.parents_iden)).setSelection(iden);
        return bind;
    }

    @Test
    public void bindParentRefusesBadFormsThenBindsOnePerIdentity() throws Exception {
        MainActivity main = login("xiaojun", "123456");
        click(main.findViewById(R.id.index_my));
        click(main.findViewById(R.id.my_bdjz));
        ActivityController<BindMyParentsActivity> b = openHeld(BindMyParentsActivity.class, shadowOf(main).getNextStartedActivity());
        BindMyParentsActivity bind = b.get();
        // A fresh account per run keeps the first bind from being refused as existing.
        String account = "jz" + System.nanoTime();
        bind(bind, bind.getString(R.string.account_empty));
        type(bind, R.id.parents_account, account);
        bind(bind, bind.getString(R.string.name_empty));
        type(bind, R.id.parents_realname, "军");
        bind(bind, bind.getString(R.string.pwd_empty));
        type(bind, R.id.parents_pwd, "654321");
        // The confirmation differs from the password here, yet the phone-empty refusal comes
        // first, so emptiness checks run before the two passwords are compared.
        type(bind, R.id.parents_code, "123456");
        bind(bind, bind.getString(R.string.phone_empty));
        type(bind, R.id.parents_phone, "13800000000");
        // With every field filled, the mismatched confirmation gives pwd_nq.
        bind(bind, bind.getString(R.string.pwd_nq));
        type(bind, R.id.parents_code, "654321");
        click(bind.findViewById(R.id.bind_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        leaveAndReturn(b); // left while it binds, it still gets the answer
        waitUntil(() -> "绑定成功".equals(latestToast()));
        assertTrue(bind.isFinishing());

        // The same account is refused even with another identity. A new account with identity 0 is
        // refused because the first bind left the spinner at its default position 0.
        bind(filled(account, 1), "账号已存在");
        bind(filled(account + "b", 0), "该身份的家长已存在");

        // The new parent signs in with the typed password. The my section then shows a name built
        // from the bound student, the picked identity and the typed real name.
        main = login(account, "654321");
        click(main.findViewById(R.id.index_my));
        assertEquals("陈小军爸爸军", text(main, R.id.my_name));
    }
}
