/*
 * Shows a pull-to-refresh, load-more list of WktRes rows from the aty_wkt layout, inflated and
 * wired by hand instead of through xUtils injection. The handler takes a page as a Message: what 0
 * ends the refresh indicator and replaces resList, what 1 ends the load-more indicator and
 * appends, and both then redraw the adapter. The refresh and load callbacks only move pageIndex,
 * back to 0 or forward by PAGE_SIZE.
 */
package com.solbenor.cdeschool.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.adapter.WktResAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.WktRes;

import java.util.ArrayList;
import java.util.List;

public class WktTFragment extends BaseFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {
    private BaseApplication application;
    private User user;
    private AutoListView listView;
    private WktResAdapter wktAdapter;
    /**
     * The list the adapter is built over; only the handler clears and fills it.
     */
    private List<WktRes> resList = new ArrayList<>();
    /**
     * Row offset, reset to 0 on refresh and advanced by PAGE_SIZE on each load.
     */
    private int pageIndex = 0;
    // what: 0 = refresh, 1 = load more
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<WktRes> result = (List<WktRes>) msg.obj;
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    resList.clear();
                    resList.addAll(result);
                    break;
                case 1:
                    listView.onLoadComplete();
                    resList.addAll(result);
                    break;
                default:
                    break;
            }
            // This reports the size of the page in msg.obj, not of resList, e.g. 4 for a last page
            // of 4 rows.
            listView.setResultSize(result.size());
            wktAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.aty_wkt, container, false);
        application = (BaseApplication) getActivity().getApplication();
        if (user == null) {
            user = application.getUser();
        }
        // The view comes from the layout inflated above, and registering this fragment as both
        // listeners routes pull-to-refresh and load-more to onRefresh and onLoad.
        listView = (AutoListView) view.findViewById(R.id.wkt_listview);
        wktAdapter = new WktResAdapter(getActivity(), resList);
        listView.setAdapter(wktAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        initData();
        return view ;
    }

    // 初始化数据 方法
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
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
        pageIndex += AutoListView.PAGE_SIZE;
    }
}
