/*
 * Hosts four evaluation screens under one radio-button tab bar. One button is built per entry of
 * the epj_tab string array, and its view id is set to its index. A check change calls
 * onItemSelected, which opens one FragmentTransaction in the shared transaction field, hides every
 * child created so far, then adds or shows the chosen child in e_pj_tab_content. The four child
 * fields start null and are filled the first time their tab is picked, so each child is added to
 * the container only once.
 */
package com.solbenor.cdeschool.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子评价：评价表、我的评价、星级团队、星级家长四个标签，各自只创建一次，之后只隐藏或显示。
 */
@ContentView(R.layout.frg_e_pj_tab)
public class EPjTabFragment extends BaseFragment {

    /**
     * Each stays null until its tab is first selected; a non-null value means the child is already
     * in the container, so it only needs showing.
     */
    private EPjWjFragment ePjWjFragment;
    private EPjFragment ePjFragment;
    private EPjXjtdFragment ePjXjtdFragment;
    private EPjXjjzStuFragment ePjXjjzStuFragment;

    /**
     * Shared by onItemSelected and hideFragment, so it must be begun before hideFragment runs and
     * committed after the switch.
     */
    private FragmentTransaction transaction;

    @ViewInject(R.id.e_pj_rg)
    private RadioGroup rgChannel;
    @ViewInject(R.id.hx_title_)
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        tvTitle.setText(getText(R.string.epj));
        // Registered before the buttons exist, so the check(0) below already reaches
        // onItemSelected.
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onItemSelected(checkedId);
            }
        });
        String[] tabNames = getResources().getStringArray(R.array.epj_tab);
        for (int i = 0; i < tabNames.length; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.tab_rb, null);
            // The id equals the index in tabNames, so checkedId can be used directly as the switch
            // case in onItemSelected: the third name gets id 2, which picks the EPjXjtdFragment
            // case.
            rb.setId(i);
            rb.setText(tabNames[i]);
            rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            rgChannel.addView(rb, i);
        }
        // Checking id 0 fires the listener, so the first tab's child is created and added before
        // the view is returned.
        rgChannel.check(0);
        return view;
    }

    /**
     * Takes a tab index from 0 to 3; any other value hides all children and shows none, since no
     * case matches.
     */
    public void onItemSelected(int i) {
        transaction = getFragmentManager().beginTransaction();
        // Hiding everything first means only the child added or shown by the switch stays visible
        // after the commit.
        hideFragment();
        switch (i) {
            case 0:
                if (ePjWjFragment == null) {
                    ePjWjFragment = new EPjWjFragment();
                    transaction.add(R.id.e_pj_tab_content, ePjWjFragment);
                } else {
                    transaction.show(ePjWjFragment);
                }
                break;
            case 1:
                if (ePjFragment == null) {
                    ePjFragment = new EPjFragment();
                    transaction.add(R.id.e_pj_tab_content, ePjFragment);
                } else {
                    transaction.show(ePjFragment);
                }
                break;
            case 2:
                if (ePjXjtdFragment == null) {
                    ePjXjtdFragment = new EPjXjtdFragment();
                    transaction.add(R.id.e_pj_tab_content, ePjXjtdFragment);
                } else {
                    transaction.show(ePjXjtdFragment);
                }
                break;
            case 3:
                if (ePjXjjzStuFragment == null) {
                    ePjXjjzStuFragment = new EPjXjjzStuFragment();
                    transaction.add(R.id.e_pj_tab_content, ePjXjjzStuFragment);
                } else {
                    transaction.show(ePjXjjzStuFragment);
                }
                break;
        }
        // One commit applies the hides and the single add or show together.
        transaction.commit();
    }

    /**
     * Skips null fields because a child that was never created is not in the container.
     */
    private void hideFragment() {
        if (ePjWjFragment != null)
            transaction.hide(ePjWjFragment);
        if (ePjFragment != null)
            transaction.hide(ePjFragment);
        if (ePjXjtdFragment != null)
            transaction.hide(ePjXjtdFragment);
        if (ePjXjjzStuFragment != null)
            transaction.hide(ePjXjjzStuFragment);
    }
}
