/*
 * Builds a row of radio-button tabs from a string array and keeps one of three child fragments
 * visible in a single container, chosen by the checked tab. onCreateView injects the views, loads
 * the tab names and the title, takes the user from the application and calls initView. initView
 * sets the window modes, attaches the checked-change listener, adds the buttons and checks id 0.
 * That check runs onItemSelected, which opens a transaction kept in a field and has hideFragment
 * queue hides for every child made so far. It then adds the chosen child the first time or shows
 * it on later picks, and commits.
 */
package com.solbenor.cdeschool.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.model.User;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frg_e_tab_hudong)
public class EHDNewFragment extends BaseFragment {

    private BaseApplication application;
    private User user;

    /**
     * Each child stays null until its tab is first picked; hideFragment uses that null to skip
     * children that were never added.
     */
    private BjjlqFragment bjjlqFragment;
    private XxhdtFragment xxhdtFragment;
    private YgxtdFragment ygxtdFragment;


    private FragmentManager manager;
    /**
     * Shared with hideFragment, which queues its hides on this transaction, so it is only valid
     * after onItemSelected has begun it.
     */
    private FragmentTransaction transaction;

    /**
     * Replaced by the resource array in onCreateView; that array's length, not this 3, sets how
     * many buttons initTab makes.
     */
    private String[] tabNames = new String[3];


    @ViewInject(R.id.e_hd_rg)
    private RadioGroup rgChannel;
    @ViewInject(R.id.hx_title_hd)
    private TextView tvTitle;

    public EHDNewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        tabNames = getResources().getStringArray(R.array.e_dudong_tab);
        tvTitle.setText(getText(R.string.ehud));
        application = (BaseApplication) getActivity().getApplication();
        // The user is read only while the field is null, so a rebuilt view keeps the instance read
        // first.
        if (user == null) {
            user = application.getUser();
        }
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        // This sets the hosting activity's window, so panning instead of resizing for the soft
        // keyboard applies to the whole screen, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onItemSelected(checkedId);
            }
        });
        initTab();
        // The listener is attached and the buttons exist before this call, so the check reaches
        // onItemSelected and the first tab's child is added while the view is built.
        rgChannel.check(0);
    }

    private void initTab() {
        for (int i = 0; i < tabNames.length; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(
                    R.layout.tab_rb, null);
            // Ids equal array indexes, so the checked id is the tab index: the second name gets id
            // 1 and opens case 1, and any index above 2 hits the default case.
            rb.setId(i);
            rb.setText(tabNames[i]);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            rb.setLayoutParams(params);
            rgChannel.addView(rb, i);
        }
    }

    /**
     * 点击切换fragment
     */

    public void onItemSelected(int i) {
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        switch (i) {
            case 0:
                // Example: picking tab 1 after tab 0 hides the first child and adds the second;
                // going back to 0 hides both and shows the first again.
                hideFragment();
                if (xxhdtFragment == null) {
                    xxhdtFragment = new XxhdtFragment();
                    transaction.add(R.id.e_hdong_tab_content, xxhdtFragment);
                } else {
                    transaction.show(xxhdtFragment);
                }
                transaction.commit();
                break;
            case 1:
                hideFragment();
                if (bjjlqFragment == null) {
                    bjjlqFragment = new BjjlqFragment();
                    transaction.add(R.id.e_hdong_tab_content, bjjlqFragment);
                } else {
                    transaction.show(bjjlqFragment);
                }
                transaction.commit();
                break;
            case 2:
                hideFragment();
                if (ygxtdFragment == null) {
                    ygxtdFragment = new YgxtdFragment();
                    transaction.add(R.id.e_hdong_tab_content, ygxtdFragment);
                } else {
                    transaction.show(ygxtdFragment);
                }
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * The child about to be shown is hidden here too, but the show queued after this in the same
     * transaction makes it visible again, since operations apply in order.
     */
    private void hideFragment() {
        if (xxhdtFragment != null)
            transaction.hide(xxhdtFragment);
        if (bjjlqFragment != null)
            transaction.hide(bjjlqFragment);
        if (ygxtdFragment != null)
            transaction.hide(ygxtdFragment);
    }

}
