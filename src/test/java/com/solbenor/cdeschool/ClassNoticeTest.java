/*
 * Robolectric tests for the class notice screens, the class list and the forms' commit failures,
 * driven by the AppTestBase helpers. Each test signs in as a test account, walks from the 我的 tab
 * to a screen, and starts the activity from the intent the previous screen started. Loads run
 * asynchronously, so results are polled with waitUntil rather than read straight after a click.
 * Two screens are opened "held" and left and re-entered with leaveAndReturn while a request is
 * pending, to check the answer still reaches them.
 */
package com.solbenor.cdeschool;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solbenor.cdeschool.activity.BjhdDetailActivity;
import com.solbenor.cdeschool.activity.BjtzActivity;
import com.solbenor.cdeschool.activity.BjtzDetailActivity;
import com.solbenor.cdeschool.activity.BjtzFbActivity;
import com.solbenor.cdeschool.activity.ClassListActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.activity.StudentsAndStudentsActivity;
import com.solbenor.cdeschool.model.ClassEvent;
import com.solbenor.cdeschool.model.ClassInform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.solbenor.cdeschool.ClassEventTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class notices (list, detail, publish and edit form), the class list down to a class's students,
 * and the commit failures of the forms.
 */
public class ClassNoticeTest extends AppTestBase {

    /** Signs in and clicks entry of the 我的 tab. */
    private static MainActivity my(String account, int entry) throws Exception {
        // All accounts share this password; the entry's started activity is not opened here, so
        // callers read it from getNextStartedActivity.
        MainActivity main = login(account, "123456");
        click(main.findViewById(R.id.index_my));
        click(main.findViewById(entry));
        return main;
    }

    private static ActivityController<BjtzActivity> bjtz(String account, int entry) throws Exception {
        MainActivity main = my(account, entry);
        // setup() runs the create/start/resume steps, so the list begins loading before
        // waitForRows polls it.
        ActivityController<BjtzActivity> c = Robolectric.buildActivity(BjtzActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitForRows(list(c.get()), 2);
        return c;
    }

    private static ListView list(BjtzActivity a) {
        return (ListView) a.findViewById(R.id.bjtz_listview);
    }

    private static String html(android.app.Activity a, int id) {
        // Reads the HTML last passed to loadDataWithBaseURL on the shadowed WebView, which is how
        // the detail shows a notice body.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bjtzListsClassNoticesOrOwnAndOpensDetail() throws Exception {
        // my_bjtz lists the class's notices and my_wdtz the user's own; the publish image in the
        // title bar is shown only on the own list.
        BjtzActivity all = bjtz("wangfang", R.id.my_bjtz).get();
        waitUntil(() -> rows(list(all)).containsAll(Arrays.asList("开学通知", "数学作业说明")));
        assertFalse(rows(list(all)).contains("家长会通知"));
        assertEquals(View.GONE, all.findViewById(R.id.hx_title_right_img).getVisibility());
        failedRefreshEnds(all, list(all));

        BjtzActivity mine = bjtz("wangfang", R.id.my_wdtz).get();
        waitUntil(() -> rows(list(mine)).containsAll(Arrays.asList("开学通知", "国庆放假通知")));
        assertFalse(rows(list(mine)).contains("数学作业说明"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.hx_title_right_img).getVisibility());
        // The +1 turns an index among the row texts into a ListView position, because position 0
        // is taken by a leading row that rows leaves out.
        clickItem(list(mine), rows(list(mine)).indexOf("开学通知") + 1);
        BjtzDetailActivity d = openNext(mine, BjtzDetailActivity.class);
        assertEquals("开学通知", text(d, R.id.bjtz_detail_title));
        assertEquals("修改", text(d, R.id.hx_title_right));
    }

    @Test
    public void bjtzPublishThenEditReturnsTheSavedNotice() throws Exception {
        ActivityController<BjtzActivity> c = bjtz("wangfang", R.id.my_wdtz);
        BjtzActivity a = c.get();
        click(a.findViewById(R.id.hx_title_right_img));
        // Left while it sends, the form still gets the answer and closes.
        ActivityController<BjtzFbActivity> f = openHeld(BjtzFbActivity.class, shadowOf(a).getNextStartedActivity());
        BjtzFbActivity fb = f.get();
        // nanoTime makes the title unique across runs, so contains and indexOf match only the
        // notice made here.
        String title = "通知" + System.nanoTime();
        type(fb, R.id.fb_title, title);
        type(fb, R.id.fb_content, "<p>旧内容</p>");
        click(fb.findViewById(R.id.fb_commit));
        // Leaving the form right after the commit click checks that the send's reply still
        // finishes it.
        leaveAndReturn(f);
        waitUntil(fb::isFinishing);
        // Pausing and resuming the list screen is what makes it reload and pick up the new notice.
        c.pause().resume();
        waitUntil(() -> rows(list(a)).contains(title));

        clickItem(list(a), rows(list(a)).indexOf(title) + 1);
        BjtzDetailActivity d = openNext(a, BjtzDetailActivity.class);
        click(d.findViewById(R.id.hx_title_right));
        // The request is kept so its result can be handed back to the detail by receiveResult.
        Intent request = shadowOf(d).getNextStartedActivityForResult().intent;
        BjtzFbActivity edit = open(BjtzFbActivity.class, request);
        assertEquals(title, text(edit, R.id.fb_title));
        assertEquals("<p>旧内容</p>", text(edit, R.id.fb_content));
        type(edit, R.id.fb_title, title + "改");
        type(edit, R.id.fb_content, "<p>新内容</p>");
        click(edit.findViewById(R.id.fb_commit));
        waitUntil(edit::isFinishing);
        ShadowActivity se = shadowOf(edit);
        // The edit form finishes with result code 2, which is passed back to the detail unchanged.
        assertEquals(2, se.getResultCode());
        // The detail must update both its title and its WebView body from the returned intent,
        // without reloading.
        shadowOf(d).receiveResult(request, se.getResultCode(), se.getResultIntent());
        assertEquals(title + "改", text(d, R.id.bjtz_detail_title));
        assertEquals("<p>新内容</p>", html(d, R.id.bjtz_detail_content));
    }

    @Test
    public void classListDrillsDownToStudents() throws Exception {
        MainActivity main = my("wangfang", R.id.my_bjlb);
        // Left while the schools load, it shows them on return.
        ActivityController<ClassListActivity> c = openHeld(ClassListActivity.class, shadowOf(main).getNextStartedActivity());
        leaveAndReturn(c);
        ClassListActivity cl = c.get();
        ListView lv = (ListView) cl.findViewById(R.id.class_listview);
        // The school, grade and class rows show their name in the platform's text1 view.
        int text1 = android.R.id.text1;
        waitUntil(() -> rows(lv, text1).equals(Arrays.asList("实验小学", "东城小学")));
        // The school list has no leading row, so position 0 is the first school.
        lv.performItemClick(null, 0, 0);
        assertEquals("年级列表", text(cl, R.id.hx_title));
        assertEquals("一年级", rows(lv, text1).get(0));
        // The grade is clicked as soon as the grades show, before that school's classes have
        // arrived; the list must still settle on the class once they do.
        clickItem(lv, 1); // before the school's classes came
        waitUntil(() -> rows(lv, text1).equals(Arrays.asList("二年级2班")));
        clickItem(lv, 0);
        ActivityController<StudentsAndStudentsActivity> sc = openHeld(StudentsAndStudentsActivity.class, shadowOf(cl).getNextStartedActivity());
        leaveAndReturn(sc); // left while loading, it shows them on return
        StudentsAndStudentsActivity s = sc.get();
        assertEquals("二年级2班", text(s, R.id.hx_title));
        ListView students = (ListView) s.findViewById(R.id.students_listview);
        waitUntil(() -> rows(students, R.id.xspg_spinner_item_name).equals(Arrays.asList("吴小丽")));

        // a grade leader goes straight to his classes
        ClassListActivity g = openNext(my("zhaogang", R.id.my_bjlb), ClassListActivity.class);
        ListView glv = (ListView) g.findViewById(R.id.class_listview);
        waitUntil(() -> rows(glv, text1).equals(Arrays.asList("一年级1班", "二年级2班")));
        assertEquals("班级列表", text(g, R.id.hx_title));
        clickItem(glv, 0);
        s = openNext(g, StudentsAndStudentsActivity.class);
        ListView first = (ListView) s.findViewById(R.id.students_listview);
        // each student once, 陈小军 (no parent) too
        waitUntil(() -> rows(first, R.id.xspg_spinner_item_name).equals(Arrays.asList("张小明", "刘小红", "陈小军")));
    }

    @Test
    public void commitsOnVanishedItemsToastFailure() throws Exception {
        login("wangfang", "123456");
        Gson gson = new Gson();
        // The id 99999 matches no stored item; the same JSON is parsed both as a ClassEvent and as
        // a ClassInform.
        String gone = "{\"id\":\"99999\",\"title\":\"已删除\",\"content\":\"内容\",\"fbrName\":\"王芳\",\"fbsj\":\"2024-01-01\"}";
        Intent i = new Intent().putExtra("classEvent", gson.fromJson(gone, ClassEvent.class));
        BjhdDetailActivity d = open(BjhdDetailActivity.class, i);
        type(d, R.id.bjhd_comment_send_content, "评论");
        click(d.findViewById(R.id.bjhd_comment_send));
        waitUntil(() -> "提交失败".equals(latestToast()));
        List<String> comments = rows((ListView) d.findViewById(R.id.bjhd_detail_list), R.id.bjhd_comment_item_content);
        // A failed comment must not be added to the detail's list.
        assertTrue(comments.isEmpty());

        i = new Intent().putExtra("classInform", gson.fromJson(gone, ClassInform.class));
        BjtzFbActivity fb = open(BjtzFbActivity.class, i);
        // Without the reset, the first 提交失败 toast would satisfy the next wait before the form has
        // committed.
        ShadowToast.reset();
        click(fb.findViewById(R.id.fb_commit));
        waitUntil(() -> "提交失败".equals(latestToast()));
        // On failure the form stays open and sets no result.
        assertFalse(fb.isFinishing());
        assertNull(shadowOf(fb).getResultIntent());
    }
}
