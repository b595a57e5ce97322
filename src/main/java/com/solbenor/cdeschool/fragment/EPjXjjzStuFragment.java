/*
 * Shows a paged list of EpjContent records for the current user's classes, fetched from the
 * queryEpjWjContent_xjjz endpoint, and opens one of two screens when a row is tapped. onCreateView
 * injects the views, takes the user from BaseApplication, wires the AutoListView callbacks and
 * builds the comma-separated class id string that every request sends. onResume and
 * pull-to-refresh ask from offset 0 with what 0, while load-more first advances pageIndex by
 * PAGE_SIZE and asks with what 1. A response with resultCode 1 is parsed with Gson and posted to
 * the handler, which replaces or extends the shared list; failures go through loadFailed instead.
 */
package com.solbenor.cdeschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.EPjContentActivity;
import com.solbenor.cdeschool.activity.EPjDetailActivity;
import com.solbenor.cdeschool.adapter.EpjContentAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.EpjContent;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.utils.ConstantUtil;
import com.solbenor.cdeschool.utils.DialogUtil;
import com.solbenor.cdeschool.utils.LogUtil;
import com.solbenor.cdeschool.utils.ToastUtil;
import com.solbenor.cdeschool.volley.VolleyErrorHelper;
import com.solbenor.cdeschool.volley.VolleyListenerInterface;
import com.solbenor.cdeschool.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates the layout named here when x.view().inject runs in onCreateView, and fills the
 * ViewInject fields at the same time.
 */
@ContentView(R.layout.frg_e_pj_xjjz_stu)
public class EPjXjjzStuFragment extends BaseFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    private BaseApplication application;
    /**
     * The logged-in user, read from BaseApplication in onCreateView; its id, token and identity go
     * into every request, and it is also handed to the adapter.
     */
    private User user;
    //  主页评议列表内容
    public List<EpjContent> list = new ArrayList<>();
    @ViewInject(R.id.pj_xjjz_stu_listview)
    private AutoListView listView;
    //  适配器
    private EpjContentAdapter epjContentAdapter;
    // 请求第几页页码
    private int pageIndex = 0;

    // what: 0 = refresh, 1 = load more
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Gson-parsed page that loadData posted; what 0 swaps the whole list
            // for it, what 1 appends it after the rows already shown.
            List<EpjContent> result = (List<EpjContent>) msg.obj;
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1:
                    listView.onLoadComplete();
                    list.addAll(result);
                    break;
                default:
                    break;
            }
            // This is the row count of the page just received, not the size of list; e.g. a last
            // page of 3 rows reports 3 even when list now holds more.
            listView.setResultSize(result.size());
            epjContentAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Comma-separated class ids with a trailing comma, filled by getClassStr and sent as classId;
     * it belongs to the fragment object, so each run of getClassStr appends to what is already
     * there.
     */
    private StringBuffer sb = new StringBuffer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        application = (BaseApplication) getActivity().getApplication();
        if (user == null) {
            user = application.getUser();
        }
        // initView must run first because the handler calls epjContentAdapter, and initData fills
        // sb before onResume sends the first request.
        initView();
        initData();
        return view;
    }

    // 初始化view 方法
    public void initView() {
        // The adapter is built over the list field that the handler clears and fills, and gets the
        // user as well.
        epjContentAdapter = new EpjContentAdapter(getActivity(), list, user);
        listView.setAdapter(epjContentAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    // 初始化数据 方法
    public void initData() {
        getClassStr();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This sends what 0 from the first page, so the result replaces the list.
        pageIndex = 0;
        loadData(0);
    }

    private void getClassStr() {
        List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
        // Example: classes with ids 3 and 7 give "3,7,"; an empty class list leaves sb as it was.
        for (com.solbenor.cdeschool.model.Class c : cList) {
            sb.append(c.getId()).append(",");
        }
    }

    // 数据加载 方法
    private void loadData(final int what) {
        String url = ConstantUtil.BASE_URL + "/epj/queryEpjWjContent_xjjz";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        // pageIndex is a row offset, not a page number: after a refresh the first load-more sends
        // PAGE_SIZE, the second twice PAGE_SIZE.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));

        params.put("classId", sb.toString());
        // The name passed here is the same string onStop hands to cancelAll.
        VolleyRequest.RequestPost(getActivity(), url, "queryEpjWjContent_xjjz", params,
                new VolleyListenerInterface(getActivity(),
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            // getString throws JSONException when resultCode is absent, which the
                            // catch below turns into loadFailed.
                            String resultCode = result.getString("resultCode");
                            // Only resultCode "1" reaches the handler. "2", "3" and a
                            // JSONException end the load through loadFailed.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the element type at
                                // runtime, so Gson builds EpjContent objects rather than plain
                                // maps.
                                List<EpjContent> es = gson.fromJson(
                                        jsonArray.toString(), new TypeToken<List<EpjContent>>() {
                                        }.getType());
                                Message msg = handler.obtainMessage();
                                // what is the argument loadData was called with, so the handler
                                // knows whether to replace or append.
                                msg.what = what;
                                msg.obj = es;
                                handler.sendMessage(msg);
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(getActivity());
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(getActivity(), R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            loadFailed(what);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Any Volley error ends the indicator first, then logs the message
                        // VolleyErrorHelper builds for it.
                        loadFailed(what);
                        LogUtil.i("onMyError");
                        LogUtil.i(VolleyErrorHelper.getMessage(error,
                                mContext));
                    }
                });
    }

    /**
     * Ends the indicator of a refresh or load-more that brought no page; a load-more gives its
     * offset back, so the next one asks the same page.
     */
    private void loadFailed(int what) {
        if (what == 0) {
            listView.onRefreshComplete();
        } else {
            listView.onLoadComplete();
            // Example: a load-more that moved pageIndex from N to 2N and then failed sets it back
            // to N.
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by name here stops pending list requests once the fragment is no longer
        // visible, so their responses are not delivered.
        BaseApplication.getRequestQueue().cancelAll("queryEpjWjContent_xjjz");
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 and asking with what 0 makes the handler replace the list instead of
        // appending.
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset moves forward before the request and loadFailed moves it back if it fails.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position 0 is the list header
        if (position >= 1 && position - 1 < list.size()) {
            EpjContent e = list.get(position - 1);
            Intent intent = new Intent();
            //  is pj
            if (e.getIsPj() == 1) {
                intent.setClass(getActivity(), EPjDetailActivity.class);
            } else {//  not pj
                intent.putExtra("zpContent", e.getContent());
                intent.setClass(getActivity(), EPjContentActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("epj", e);
            // pId carries the record's mbId and wjId carries its pId; isFrom 1 and the Parcelable
            // epj are sent to either target.
            intent.putExtra("pId", e.getMbId());
            intent.putExtra("wjId", e.getpId());
            intent.putExtra("isFrom", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
