/*
 * Paged list of Xspg items for all of the user's classes, with AutoListView's pull-to-refresh and
 * load-more. pageIndex is an item offset moved by PAGE_SIZE: onRefresh resets it and calls
 * loadData(0), and onLoad advances it and calls loadData(1). A successful page goes to the handler
 * with that code as what, and there 0 replaces the list while 1 appends to it. Failures go through
 * loadFailed, which ends the indicator and, for a load-more, steps the offset back.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.XspgAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.Xspg;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学生评估: the Xspg items of the user's classes, 20 at a time.
 */
@ContentView(R.layout.aty_xspg)
public class XspgActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.xspg_listview)
    private AutoListView listView;
    private XspgAdapter xspgAdapter;
    private User user;
    private List<Xspg> list = new ArrayList<>();
    /**
     * An offset in items, not a page number: after two load-mores it is 2 × PAGE_SIZE.
     */
    private int pageIndex = 0;
    /**
     * Comma-separated class ids with a trailing comma, built once in onCreate: classes 3 and 7
     * give "3,7,".
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Created with the activity, so it handles messages on the thread that created it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            List<Xspg> result = (List<Xspg>) msg.obj;
            switch (msg.what) {
                // A refresh replaces the rows; case 1 keeps them and appends the new page.
                case 0:
                    listView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1:
                    listView.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // Runs for both cases with the row count of the page just received.
            listView.setResultSize(result.size());
            xspgAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        tvTitle.setText("学生评估");
        // Each class id is followed by a comma, the last one included.
        for (com.solbenor.cdeschool.model.Class c : application.getClassList()) {
            sb.append(c.getId()).append(",");
        }
        xspgAdapter = new XspgAdapter(this, list, user);
        listView.setAdapter(xspgAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        // The first load is treated as a refresh, with pageIndex still 0.
        loadData(0);
    }

    /**
     * what is final so the callback can pass it on to the handler and to loadFailed.
     */
    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("classId", sb.toString());
        VolleyRequest.RequestPost(this, ConstantUtil.BASE_URL + "/xspg/queryXspgList", "queryXspgList", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                List<Xspg> rows = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<Xspg>>() {}.getType());
                                // what travels as msg.what, which is how the handler chooses
                                // between replacing and appending.
                                handler.sendMessage(handler.obtainMessage(what, rows));
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(XspgActivity.this);
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(XspgActivity.this, R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            // A malformed reply also ends the indicator and undoes a load-more's
                            // offset.
                            loadFailed(what);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        loadFailed(what);
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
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
            // onLoad moved the offset, say from 2×PAGE_SIZE to 3×PAGE_SIZE; a failure returns it
            // to 2×PAGE_SIZE, so the next load-more asks for the same rows again.
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Event(value = R.id.iv_back, type = View.OnClickListener.class)
    private void onClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the tag loadData gives RequestPost.
        BaseApplication.getRequestQueue().cancelAll("queryXspgList");
    }

    @Override
    public void onRefresh() {
        // Reset before loading, so a refresh always asks for the first rows.
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Advanced before the request; loadFailed takes the step back if it brings no page.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }
}
