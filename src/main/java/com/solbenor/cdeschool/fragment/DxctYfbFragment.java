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
import com.solbenor.cdeschool.activity.DxctDetailActivity;
import com.solbenor.cdeschool.adapter.DxctAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.Class;
import com.solbenor.cdeschool.model.Dxct;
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
 * 教师端典型错题：已发布 (state 1; DxctWfbFragment sets 0 for 未发布). Reloads on every
 * resume, so an item just published shows.
 */
@ContentView(R.layout.frg_dxct_yxzy)
public class DxctYfbFragment extends BaseFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.fb_listview)
    private AutoListView listView;
    private DxctAdapter adapter;
    private User user;
    private List<Dxct> list = new ArrayList<>();
    private int pageIndex = 0;
    protected String state = "1";
    private StringBuffer sb = new StringBuffer();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Dxct> result = (List<Dxct>) msg.obj;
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
            }
            listView.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        BaseApplication application = (BaseApplication) getActivity().getApplication();
        user = application.getUser_2();
        for (Class c : application.getClassList()) {
            sb.append(c.getId()).append(",");
        }
        adapter = new DxctAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 0;
        loadData(0);
    }

    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("classId", sb.toString());
        params.put("state", state);
        VolleyRequest.RequestPost(getActivity(), ConstantUtil.BASE_URL + "/dxct/queryDxctList", "queryDxctList",
                params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                List<Dxct> rows = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<Dxct>>() {}.getType());
                                handler.sendMessage(handler.obtainMessage(what, rows));
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(getActivity());
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(getActivity(), R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseApplication.getRequestQueue().cancelAll("queryDxctList");
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        pageIndex += 20;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((position - 1) < list.size()) {
            Intent intent = new Intent(getActivity(), DxctDetailActivity.class);
            intent.putExtra("dxct", list.get(position - 1));
            startActivity(intent);
        }
    }
}
