/*
 * Drives a bar of six tabs: a click on one of the six LinearLayouts tells the host activity,
 * through OnItemSelectedListener, which tab id was chosen and recolours all icons and labels.
 * onCreateView fills the button and textViews arrays in tab order and reports R.id.index as the
 * first selection. currentIndex then remembers the selected layout id, so a repeated tap on the
 * current tab does nothing. The host activity must implement OnItemSelectedListener, since every
 * report casts getActivity() to it.
 */
package com.solbenor.cdeschool.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.OnItemSelectedListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frg_tab)
public class TabFragment extends Fragment {
    /**
     * Holds the view id of the selected tab layout, not a 0 to 5 position.
     */
    private int currentIndex;
    //  the resource of button in ImageView
    private int[] unpressed = {
            R.mipmap.e_1,
            R.mipmap.e_2,
            R.mipmap.e_3,
            R.mipmap.e_4,
            R.mipmap.e_5,
            R.mipmap.e_6
    };

    /**
     * Same order as unpressed and the button array: index i in each belongs to the same tab, which
     * updateBackground relies on.
     */
    private int[] pressed = {
            R.mipmap.e_1_1,
            R.mipmap.e_2_1,
            R.mipmap.e_3_1,
            R.mipmap.e_4_1,
            R.mipmap.e_5_1,
            R.mipmap.e_6_1
    };

    //  the tab items
    @ViewInject(R.id.index) private LinearLayout index;
    @ViewInject(R.id.index_epx) private LinearLayout epx;
    @ViewInject(R.id.index_ehd) private LinearLayout ehd;
    @ViewInject(R.id.index_ehud) private LinearLayout ehud;
    @ViewInject(R.id.index_epj) private LinearLayout epj;
    @ViewInject(R.id.index_my) private LinearLayout my;

    @ViewInject(R.id.index_img) private ImageView index_img;
    @ViewInject(R.id.index_epx_img) private ImageView epx_img;
    @ViewInject(R.id.index_ehd_img) private ImageView ehd_img;
    @ViewInject(R.id.index_ehud_img) private ImageView ehud_img;
    @ViewInject(R.id.index_epj_img) private ImageView epj_img;
    @ViewInject(R.id.index_my_img) private ImageView my_img;

    //  the resource of textViews
    @ViewInject(R.id.index_tv) private TextView index_tv;
    @ViewInject(R.id.index_epx_tv) private TextView epx_tv;
    @ViewInject(R.id.index_ehd_tv) private TextView ehd_tv;
    @ViewInject(R.id.index_ehud_tv) private TextView ehud_tv;
    @ViewInject(R.id.index_epj_tv) private TextView epj_tv;
    @ViewInject(R.id.index_my_tv) private TextView my_tv;

    //  all ImageView
    private ImageView[] button = new ImageView[6];

    //  all TextView
    private TextView[] textViews = new TextView[6];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = x.view().inject(this, inflater, container);
        // Slots 0 to 5 follow the order of pressed and unpressed, since updateBackground indexes
        // all of them with the same i.
        button[0] = index_img;
        button[1] = epx_img;
        button[2] = ehd_img;
        button[3] = ehud_img;
        button[4] = epj_img;
        button[5] = my_img;
        textViews[0] = index_tv;
        textViews[1] = epx_tv;
        textViews[2] = ehd_tv;
        textViews[3] = ehud_tv;
        textViews[4] = epj_tv;
        textViews[5] = my_tv;
        //  select the first tab
        ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index);
        // Set right after the first report, so a first tap on the Index tab counts as a repeat and
        // is ignored.
        currentIndex = R.id.index;
        return v;
    }

    /**
     * xUtils registers this private method as the click listener of the six layouts during the
     * inject call in onCreateView.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.index, R.id.index_epx,
            R.id.index_ehd, R.id.index_ehud, R.id.index_epj, R.id.index_my})
    private void onClick(View view) {
        // Every case follows the same steps: skip a tap on the tab already selected, otherwise
        // store its id, tell the activity, and redraw with the tab's position from 0 for Index to
        // 5 for My.
        switch (view.getId()) {
            case R.id.index:
                if (currentIndex != R.id.index) {
                    currentIndex = R.id.index;
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index);
                    //  update the button
                    updateBackground(0);
                }
                break;

            case R.id.index_epx:
                if (currentIndex != R.id.index_epx) {
                    currentIndex = R.id.index_epx;
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index_epx);
                    //  update the button
                    updateBackground(1);
                }
                break;
            case R.id.index_ehd:
                if (currentIndex != R.id.index_ehd) {
                    currentIndex = R.id.index_ehd;
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index_ehd);
                    //  update the button
                    updateBackground(2);
                }
                break;
            case R.id.index_ehud:
                if (currentIndex != R.id.index_ehud) {
                    currentIndex = R.id.index_ehud;
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index_ehud);
                    //  update the button
                    updateBackground(3);
                }
                break;
            case R.id.index_epj:
                if (currentIndex != R.id.index_epj) {
                    currentIndex = R.id.index_epj;
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index_epj);
                    //  update the button
                    updateBackground(4);
                }
                break;
            case R.id.index_my:
                if (currentIndex != R.id.index_my) {
                    currentIndex = R.id.index_my;
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.index_my);
                    //  update the button
                    updateBackground(5);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Example: j 2 gives the ehd icon e_3_1 and colour tab_tv_color_, while the other five get
     * their unpressed icon and tab_tv_color.
     */
    private void updateBackground(int j) {
        for (int i = 0; i < pressed.length; i++) {
            if (j == i) {
                button[i].setImageResource(pressed[i]);
                textViews[i].setTextColor(
                        getResources().getColor(R.color.tab_tv_color_));
            } else {
                button[i].setImageResource(unpressed[i]);
                textViews[i].setTextColor(
                        getResources().getColor(R.color.tab_tv_color));
            }
        }
    }
}
