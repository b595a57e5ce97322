/*
 * Holds a user and a row offset for a list screen whose layout xUtils inflates in onCreateView,
 * where the user is read from BaseApplication. The refresh callback resets the offset to 0 and the
 * load callback advances it by PAGE_SIZE. initData builds the comma-separated class id string
 * through getClassStr.
 */
package com.solbenor.cdeschool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.User;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.frg_e_pj_xjtd)
public class EPjXjtdFragment extends BaseFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    private BaseApplication application;
    private User user;
    // 请求第几页页码
    private int pageIndex = 0;
    /**
     * Comma-separated class ids, each followed by a comma, appended by getClassStr.
     */
    private StringBuffer sb = new StringBuffer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        application = (BaseApplication) getActivity().getApplication();
        // The user is read only while the field is still null, so it stays the same when the view
        // is created again.
        if (user == null) {
            user = application.getUser();
        }
        return view ;
    }

    // 初始化view 方法
    public void initView() {
    }

    // 初始化数据 方法
    public void initData() {
        getClassStr();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getClassStr() {
        List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
        for (com.solbenor.cdeschool.model.Class c : cList) {
            sb.append(c.getId()).append(",");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
    }

    @Override
    public void onLoad() {
        // Each load moves the offset forward one page of rows, e.g. from 0 to PAGE_SIZE after the
        // first load.
        pageIndex += AutoListView.PAGE_SIZE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
