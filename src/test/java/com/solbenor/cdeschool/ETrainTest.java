/*
 * Drives the main screen's training entry under Robolectric and checks its radio-group tabs. Each
 * newly selected tab adds one fragment view to the tab container, and the test finds it as the
 * container's single visible child. Each fragment holds a grid of three named cells, with the
 * image above the name. The test first leaves and returns to the activity while the first grid is
 * loading. It then walks tabs 0 to 2 in order and finally returns to tab 0, checking that the
 * earlier views are reused rather than rebuilt.
 */
package com.solbenor.cdeschool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.adapter.ZjylGridViewAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training section's three tabs, each a picture grid of the stand-in's items.
 */
public class ETrainTest extends AppTestBase {

    /** The one visible child of the tab container, where each tab's fragment puts its view. */
    private static View shown(ViewGroup content) {
        // Asserting that visible is still null before each assignment makes the helper fail when
        // two children are visible at once. A null result therefore means nothing is shown, and a
        // non-null one is unique.
        View visible = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(null, visible);
                visible = content.getChildAt(i);
            }
        }
        return visible;
    }

    @Test
    public void tabsShowTheirGridsAndKeepThem() throws Exception {
        // Left while the first grid loads, it shows it on return.
        ActivityController<MainActivity> m = openHeld(MainActivity.class, login("wangfang", "123456").getIntent());
        MainActivity main = m.get();
        click(main.findViewById(R.id.index_epx));
        leaveAndReturn(m);
        RadioGroup rg = (RadioGroup) main.findViewById(R.id.e_train_rg);
        final ViewGroup content = (ViewGroup) main.findViewById(R.id.e_train_tab_content);
        String[] titles = main.getResources().getStringArray(R.array.etrain_title);
        assertEquals(3, rg.getChildCount());
        String[][] names = {{"班级管理经验谈", "课堂提问的艺术", "如何培养阅读习惯"},
                {"英语启蒙", "古诗诵读", "趣味数学"}, {"如何陪孩子写作业", "孩子的时间管理", "亲子沟通十法"}};
        GridView[] grids = new GridView[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((RadioButton) rg.getChildAt(i)).getText().toString());
            // RadioGroup.check takes a view id, so passing i relies on the three buttons' ids
            // being 0, 1 and 2.
            rg.check(i);
            final int tab = i;
            // Tab i is ready once the container holds exactly i + 1 children and the newest is the
            // visible one. For example, at i = 1 it waits for two children with child 1 shown,
            // which also proves the first tab's view was hidden, not removed.
            waitUntil(() -> content.getChildCount() == tab + 1 && shown(content) == content.getChildAt(tab));
            final GridView grid = grids[i] = (GridView) shown(content).findViewById(R.id.zjyl_gridview);
            assertTrue(grid.getAdapter() instanceof ZjylGridViewAdapter);
            // Grid cells exist only once the adapter's rows are laid out, so the count is polled
            // rather than read at once.
            waitUntil(() -> grid.getChildCount() == 3);
            for (int j = 0; j < 3; j++) {
                View cell = grid.getChildAt(j);
                TextView name = (TextView) cell.findViewById(R.id.zjyl_grid_name);
                ImageView img = (ImageView) cell.findViewById(R.id.zjyl_grid_img);
                assertEquals(names[i][j], name.getText().toString());
                // The name sits under the image: its top edge may not be above the image's bottom
                // edge.
                assertTrue(name.getTop() >= img.getBottom());
                // Each cell's image was created from the default icon resource, so nothing
                // replaced it with another picture.
                assertEquals(R.mipmap.default_icon, shadowOf(img.getDrawable()).getCreatedFromResId());
            }
        }
        // Back to the first tab: no new fragment, the first one's grid shows again with its rows.
        rg.check(0);
        waitUntil(() -> shown(content) == content.getChildAt(0));
        // Still three children, so returning to tab 0 reshowed its existing view instead of adding
        // a fourth.
        assertEquals(3, content.getChildCount());
        assertSame(grids[0], shown(content).findViewById(R.id.zjyl_gridview));
        for (GridView grid : grids) {
            assertEquals(3, grid.getAdapter().getCount());
        }
    }
}
