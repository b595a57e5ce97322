/*
 * Shows three tabs whose pages are separate EHuoDongFragment instances in one container, told
 * apart only by a type string assigned when each is made. Views are injected, tab names and the
 * title come from resources, and the user comes from the application. initView then wires the
 * listener, builds one button per name and checks id 0 to open the first page. Each selection
 * begins a transaction stored in a field and queues hides for all pages made so far through
 * hideFragment. It then adds or shows the picked page and commits.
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

@ContentView(R.layout.frg_e_tab_hd)
public class EHDTabFragment extends BaseFragment {

    private BaseApplication application;
    private User user;

    /**
     * One class serves all three pages; the type field set at creation is the only difference
     * between them and is not changed afterwards.
     */
    private EHuoDongFragment ztyFragment;
    private EHuoDongFragment hdzFragment;
    private EHuoDongFragment ffrFragment;

    private FragmentManager manager;
    /**
     * hideFragment adds its hides to this field, so it must be called after beginTransaction in
     * onItemSelected.
     */
    private FragmentTransaction transaction;

    private String[] tabNames = new String[3];


    @ViewInject(R.id.e_hd_rg)
    private RadioGroup rgChannel;
    @ViewInject(R.id.hx_title_)
    private TextView tvTitle;

    public EHDTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // Three names match the three switch cases; a fourth name would make a button with id 3,
        // which falls to the default case and shows nothing.
        tabNames = getResources().getStringArray(R.array.e_hd_tab);
        tvTitle.setText(getText(R.string.ehd));
        application = (BaseApplication) getActivity().getApplication();
        // Read once while null, so later view rebuilds keep the same user.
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
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onItemSelected(checkedId);
            }
        });
        initTab();
        // The listener is set above and the button with id 0 now exists, so this check fires it
        // and the first page is created here.
        rgChannel.check(0);
    }

    private void initTab() {
        for (int i = 0; i < tabNames.length; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(
                    R.layout.tab_rb, null);
            // Setting the id to the loop index lets onItemSelected treat checkedId directly as the
            // tab position.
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
                hideFragment();
                if (ztyFragment == null) {
                    ztyFragment = new EHuoDongFragment();
                    // Assigned before add and commit, so the page already has its type when its
                    // own lifecycle starts.
                    ztyFragment.type = "主题月";
                    transaction.add(R.id.e_hd_tab_content, ztyFragment);
                } else {
                    transaction.show(ztyFragment);
                }
                // Commit happens inside each case, so an unknown id leaves the begun transaction
                // uncommitted and the container unchanged.
                transaction.commit();
                break;
            case 1:
                hideFragment();
                if (hdzFragment == null) {
                    hdzFragment = new EHuoDongFragment();
                    hdzFragment.type = "活动周";
                    transaction.add(R.id.e_hd_tab_content, hdzFragment);
                } else {
                    transaction.show(hdzFragment);
                }
                transaction.commit();
                break;
            case 2:
                hideFragment();
                if (ffrFragment == null) {
                    ffrFragment = new EHuoDongFragment();
                    ffrFragment.type = "放飞日";
                    transaction.add(R.id.e_hd_tab_content, ffrFragment);
                } else {
                    transaction.show(ffrFragment);
                }
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * The page being chosen is hidden as well; the show queued after this in the same transaction
     * makes it visible again.
     */
    private void hideFragment() {
        if (ztyFragment != null)
            transaction.hide(ztyFragment);
        if (hdzFragment != null)
            transaction.hide(hdzFragment);
        if (ffrFragment != null)
            transaction.hide(ffrFragment);
    }

}
