/*
 * Shows the signed-in user's real name under a fixed title and turns four rows into links. One
 * xUtils @Event handler receives the clicks of all four views and picks the activity to open by
 * view id. The "my notices" row opens the same BjtzActivity as the class-notice row but adds
 * isMy=true.
 */
package com.solbenor.cdeschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.BindMyParentsActivity;
import com.solbenor.cdeschool.activity.BjtzActivity;
import com.solbenor.cdeschool.activity.ClassListActivity;
import com.solbenor.cdeschool.model.User;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的：班级通知、我发布的通知、班级列表、绑定家长。
 */
@ContentView(R.layout.frg_my)
public class MyFragment extends BaseFragment {
    @ViewInject(R.id.hx_title_)
    private TextView tvTitle;
    @ViewInject(R.id.my_name)
    private TextView tvName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // The user comes from the application object, so it must be set there before this view is
        // created.
        User user = ((BaseApplication) getActivity().getApplication()).getUser();
        tvTitle.setText("我的");
        tvName.setText(user.getRealName());
        return view;
    }

    /**
     * xUtils binds the clicks of exactly these four ids to this private method, so every click
     * matches one of the cases below.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.my_bjtz, R.id.my_wdtz, R.id.my_bjlb, R.id.my_bdjz})
    private void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_bjtz:
                intent.setClass(getActivity(), BjtzActivity.class);
                break;
            case R.id.my_wdtz:
                intent.setClass(getActivity(), BjtzActivity.class);
                // The isMy extra is the only difference from the my_bjtz case; BjtzActivity must
                // read it to narrow its list.
                intent.putExtra("isMy", true);
                break;
            case R.id.my_bjlb:
                intent.setClass(getActivity(), ClassListActivity.class);
                break;
            case R.id.my_bdjz:
                intent.setClass(getActivity(), BindMyParentsActivity.class);
                break;
        }
        startActivity(intent);
    }
}
