/*
 * Builds a radio-button tab bar from the etrain_title string array and switches ZjylFragment,
 * MsmkFragment and JjdhFragment inside the e_train_tab_content container as tabs are checked.
 * onCreateView injects the views, sets the title and calls initView, which registers the change
 * listener, adds the buttons and checks id 0 so the first child shows at once. Each child is
 * created and added on its first selection and afterwards only hidden or shown, so it keeps its
 * state across tab switches. onItemSelected begins the transaction that hideFragment writes into,
 * so the two share the transaction field.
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

@ContentView(R.layout.frg_e_train)
public class ETrainFragment extends BaseFragment {
    @ViewInject(R.id.e_train_rg)
    private RadioGroup rgChannel;
    @ViewInject(R.id.hx_title_)
    private TextView tvTitle;
    /**
     * Replaced in onCreateView by the etrain_title array, whose length sets how many buttons
     * initTab adds.
     */
    private String[] tabNames = new String[3];
    private BaseApplication application;
    private User user;
    private FragmentTransaction transaction;
    private ZjylFragment zjylFragment;
    private FragmentManager manager;
    private MsmkFragment msmkFragment;
    private JjdhFragment jjdhFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        tabNames = getResources().getStringArray(R.array.etrain_title);
        tvTitle.setText(getText(R.string.epx));
        application = (BaseApplication) getActivity().getApplication();
        if (user == null) {
            user = application.getUser();
        }
        initView();
        return view;
    }

    public void initView() {
        // Pan mode and the portrait lock are set on the host activity, so they apply to the whole
        // activity, not only this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The listener is set before check(0) below, so that first check already reaches
        // onItemSelected.
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onItemSelected(checkedId);
            }
        });
        initTab();
        // Id 0 is the first button's id from initTab, so initTab has to run before this line.
        rgChannel.check(0);
    }

    private void initTab() {
        for (int i = 0; i < tabNames.length; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity())
                    .inflate(R.layout.tab_rb, null);
            // Button ids are their positions 0, 1, 2 and so on, which the cases of onItemSelected
            // match directly; a fourth title would get a button that hits the default case and
            // changes nothing.
            rb.setId(i);
            rb.setText(tabNames[i]);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            rb.setLayoutParams(params);
            rgChannel.addView(rb, i);
        }
    }

    public void onItemSelected(int tabId) {
        manager = getFragmentManager();
        // A new transaction is begun on every selection and committed inside the matching case.
        transaction = manager.beginTransaction();
        switch (tabId) {
            case 0:
                // Hiding every existing child before adding or showing one leaves only the
                // selected child visible.
                hideFragment();
                if (zjylFragment == null) {
                    zjylFragment = new ZjylFragment();
                    transaction.add(R.id.e_train_tab_content,zjylFragment);
                } else {
                    transaction.show(zjylFragment);
                }
                transaction.commit();
                break;
            case 1:
                hideFragment();
                if (msmkFragment == null) {
                    msmkFragment = new MsmkFragment();
                    transaction.add(R.id.e_train_tab_content,msmkFragment);
                } else {
                    transaction.show(msmkFragment);
                }
                transaction.commit();
                break;
            case 2:
                hideFragment();
                if (jjdhFragment == null) {
                    jjdhFragment = new JjdhFragment();
                    transaction.add(R.id.e_train_tab_content,jjdhFragment);
                } else {
                    transaction.show(jjdhFragment);
                }
                transaction.commit();
                break;

            default:
                break;
        }
    }

    /**
     * Must run after beginTransaction in onItemSelected; children still null have not been created
     * yet and are skipped.
     */
    private void hideFragment() {
        if (zjylFragment != null) {
            transaction.hide(zjylFragment);
        }
        if (msmkFragment != null) {
            transaction.hide(msmkFragment);
        }
        if (jjdhFragment != null) {
            transaction.hide(jjdhFragment);
        }
    }

}
