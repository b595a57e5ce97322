/*
 * Lists the evaluation forms of the signed-in user's classes and opens one in EPjActivity when
 * tapped. onCreateView wires the adapter to the shared list and builds a comma-joined class id
 * string from the application's class list. onResume then posts that string with the user's id,
 * token and identity. A successful reply replaces the list contents in place. onStop cancels any
 * request still pending under the same tag.
 */
package com.solbenor.cdeschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.EPjActivity;
import com.solbenor.cdeschool.adapter.EpjWjAdapter;
import com.solbenor.cdeschool.model.EpjWj;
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
 * 评价表：用户所在班级的评价表（学生评价和星级家长），点击进入该表的评价列表。
 */
@ContentView(R.layout.frg_e_pj_wj)
public class EPjWjFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.epj_wj_listview)
    private ListView listView;
    private EpjWjAdapter adapter;
    /**
     * The adapter holds this same list object, so reloads must change it in place rather than
     * assign a new one.
     */
    private List<EpjWj> list = new ArrayList<>();
    private BaseApplication application;
    private User user;
    /**
     * Filled once in onCreateView with each class id followed by a comma; classes 3 and 7 give
     * "3,7,". An empty class list leaves it as the empty string.
     */
    private StringBuffer sb = new StringBuffer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        application = (BaseApplication) getActivity().getApplication();
        user = application.getUser();
        adapter = new EpjWjAdapter(getActivity(), list, user);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        for (com.solbenor.cdeschool.model.Class c : application.getClassList()) {
            sb.append(c.getId()).append(",");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed after returning from EPjActivity.
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("classId", sb.toString());
        String url = ConstantUtil.BASE_URL + "/epj/queryEpjWjList";
        // The tag "queryEpjWjList" is the one onStop passes to cancelAll.
        VolleyRequest.RequestPost(getActivity(), url, "queryEpjWjList", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // Code "1" carries the rows in data, "2" shows the tips dialog, and
                            // "3" shows the load-failure toast; any other code leaves the list as
                            // it was.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                List<EpjWj> wjs = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<EpjWj>>() {
                                        }.getType());
                                // Clearing before addAll makes the reply replace the old rows
                                // rather than add to them.
                                list.clear();
                                list.addAll(wjs);
                                adapter.notifyDataSetChanged();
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
                        LogUtil.i("onMyError");
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseApplication.getRequestQueue().cancelAll("queryEpjWjList");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EpjWj wj = list.get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), EPjActivity.class);
        intent.putExtra("wjId", wj.getId());
        intent.putExtra("wjmc", wj.getWjmc());
        // The form's getXjjz value travels under the key "isFrom", and getMbId under "pId", so
        // EPjActivity must read those keys.
        intent.putExtra("isFrom", wj.getXjjz());
        intent.putExtra("pId", wj.getMbId());
        startActivity(intent);
    }
}
