/*
 * Hosts two fragments behind a radio group whose buttons are built at runtime from the fb_title
 * string array. Each button's id is its index, and onItemSelected maps ids 0 and 1 to the two
 * fragments. Each fragment is created and added the first time its tab is chosen. After that, a
 * tab switch only hides and shows fragments, so each fragment instance is kept. The right title
 * image opens YxzyFbActivity.
 */
package com.solbenor.cdeschool.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.fragment.YxzyWfbFragment;
import com.solbenor.cdeschool.fragment.YxzyYfbFragment;
import com.solbenor.cdeschool.model.User;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.aty_yxzy_teacher)
public class Yxzy_TeacherActivity extends BaseActivity {

    @ViewInject(R.id.iv_back_img)
    private ImageView ivBack;
    @ViewInject(R.id.hx_title_img)
    private TextView tvTitle;
    @ViewInject(R.id.hx_title_right_img)
    private ImageView ivRight;
    @ViewInject(R.id.yxzy_rg)
    private RadioGroup rgChannel;
    private FragmentManager manager;
    /**
     * Shared between onItemSelected and hideFragment: hideFragment adds its hides to whatever
     * transaction onItemSelected has just begun, so it must run after beginTransaction.
     */
    private FragmentTransaction transaction;

    private YxzyYfbFragment yxzyYfbFragment;
    private YxzyWfbFragment yxzyWfbFragment;
    /**
     * Replaced in initView by the resource array, whose length decides how many tabs initTab
     * builds.
     */
    private String[] tabNames = new String[2];
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        initView();
    }

    public void initView() {
        tvTitle.setText("优秀作业");
        ivRight.setImageResource(R.mipmap.fb_icon);
        tabNames = getResources().getStringArray(R.array.fb_title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The listener is set before the buttons are added and check(0) is called, so checking the
        // first tab already runs onItemSelected and shows its fragment.
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onItemSelected(checkedId);
            }
        });
        initTab();
        // Works because initTab gives the first button the id 0.
        rgChannel.check(0);
    }

    private void initTab() {
        for (int i = 0; i < tabNames.length; i++) {
            //每个标签用一个RadioButton，id即其下标
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_rb, null);
            // onItemSelected switches on this id; a third entry in fb_title would give a tab with
            // id 2 that no case handles.
            rb.setId(i);
            rb.setText(tabNames[i]);
            // A weight of 1 for every button spreads the row's leftover width across the buttons.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            rb.setLayoutParams(params);
            rgChannel.addView(rb, i);
        }
    }

    public void onItemSelected(int tabId) {
        // A new transaction is begun on each selection and committed inside the case; for an id
        // other than 0 or 1 it is begun but never committed.
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        //切换显示不同的Fragment
        switch (tabId) {
            case 0:
                // Both fragments are hidden first, so only the one shown or added in this
                // transaction stays visible.
                hideFragment();
                if (yxzyYfbFragment == null) {
                    yxzyYfbFragment = new YxzyYfbFragment();
                    // Added only on first selection; later selections show this same instance, so
                    // its views and state survive tab switches.
                    transaction.add(R.id.yxzy_tab_content, yxzyYfbFragment);
                } else {
                    transaction.show(yxzyYfbFragment);
                }
                transaction.commit();
                break;
            case 1:
                hideFragment();
                if (yxzyWfbFragment == null) {
                    yxzyWfbFragment = new YxzyWfbFragment();
                    transaction.add(R.id.yxzy_tab_content, yxzyWfbFragment);
                } else {
                    transaction.show(yxzyWfbFragment);
                }
                transaction.commit();
                break;
        }
    }

    private void hideFragment() {
        // A null fragment has never been added, so there is nothing to hide.
        if (yxzyYfbFragment != null) {
            transaction.hide(yxzyYfbFragment);
        }
        if (yxzyWfbFragment != null) {
            transaction.hide(yxzyWfbFragment);
        }
    }


    @Event(value = {R.id.iv_back_img, R.id.hx_title_right_img}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_img:
                finish();
                break;
            case R.id.hx_title_right_img:
                Intent intent = new Intent();
                intent.setClass(this, YxzyFbActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
