/*
 * Shows a paged, pull-to-refresh list of EpjContent entries fetched by POST from
 * queryEpjWjContent. onCreateView loads the user, wires the adapter over the shared list and
 * builds a comma-separated class id string once. Each onResume and onRefresh resets the offset to
 * 0 and reloads, while onLoad advances the offset by a page. Replies are parsed with Gson and
 * posted to a Handler whose what code, 0 for refresh and 1 for load-more, decides whether the list
 * is replaced or extended, then the adapter is notified. Failures end the indicator through
 * loadFailed, and onStop cancels requests carrying the tag.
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
import com.solbenor.cdeschool.model.Class;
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

@ContentView(R.layout.frg_e_pj)
public class EPjFragment extends BaseFragment implements AutoListView
        .OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.r_pj_listview)
    private AutoListView listView;
    private EpjContentAdapter epjContentAdapter;

    private User user;
    private BaseApplication application;

    public EPjFragment() {
    }

    /**
     * The adapter holds this same list, so it is only changed in place with clear and addAll and
     * never reassigned.
     */
    public List<EpjContent> list = new ArrayList<>();

    /**
     * An item offset rather than a page number: onLoad raises it by PAGE_SIZE, so with a PAGE_SIZE
     * of 10 the second load-more asks from offset 20.
     */
    private int pageIndex = 0;

    /**
     * Built without a Looper, so it handles messages on the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // loadData always posts a List<EpjContent>, which is what makes this unchecked cast
            // hold.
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
            }
            // The size given is that of the page just received, not of the whole list.
            listView.setResultSize(result.size());
            epjContentAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Filled once by getClassStr with each class id followed by a comma, so ids 3 and 7 give
     * "3,7," and no classes give an empty string; a second call would append the ids again.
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
        // initView must run before this, and both need the application and user set above: the
        // adapter takes the user and getClassStr reads the application's class list.
        initView();
        initData();
        return view;
    }

    public void initView() {
        epjContentAdapter = new EpjContentAdapter(getActivity(), list, user);
        listView.setAdapter(epjContentAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    public void initData() {
        getClassStr();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first one after creation, reloads from offset 0 as a
        // refresh.
        pageIndex = 0;
        loadData(0);
    }

    private void getClassStr() {
        List<Class> cList = application.getClassList();
        for (Class c : cList) {
            sb.append(c.getId()).append(",");
        }
    }

    private void loadData(final int what) {
        String url = ConstantUtil.BASE_URL + "/epj/queryEpjWjContent";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));

        // Sent with the trailing comma exactly as getClassStr built it.
        params.put("classId", sb.toString());
        // This tag is the one onStop cancels.
        VolleyRequest.RequestPost(getActivity(), url, "queryEpjWjContent", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // Codes 2 and 3 end the indicator through loadFailed; a code other
                            // than 1, 2 or 3 neither posts a message nor calls loadFailed.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                Gson gson = new Gson();
                                List<EpjContent> es = gson.fromJson(jsonArray.toString(), new
                                        TypeToken<List<EpjContent>>() {
                                        }.getType());
                                // Only a refresh for identity 3 reads zpData; load-more pages and
                                // other identities post the parsed data as it is.
                                if (what == 0 && user.getIdentity() == 3) {
                                    JSONArray zpArray = result.getJSONArray("zpData");
                                    List<EpjContent> zpEs = gson.fromJson(zpArray.toString(), new
                                            TypeToken<List<EpjContent>>() {
                                            }.getType());
                                    if (zpEs.size() > 0) {
                                        List<EpjContent> tempEs = new ArrayList<>();
                                        for (EpjContent e : es) {
                                            if (e.getStuId() == user.getId()) {
                                                tempEs.add(0,e);
                                            }else{
                                                tempEs.add(e);
                                            }
                                        }
                                        Message msg = handler.obtainMessage();
                                        msg.what = what;
                                        msg.obj = es;
                                        handler.sendMessage(msg);
                                    } else {
                                        // When zpData is empty and the user has a class, a blank
                                        // entry for this user in the first class goes to the top
                                        // with isPj 0, isZp 0 and pId 1; tapping it opens the
                                        // content screen with an empty zpContent and wjId 1. With
                                        // no classes the data is posted unchanged.
                                        if (application.getClassList().size() > 0) {
                                            Class c = application.getClassList().get(0);
                                            EpjContent e = new EpjContent();
                                            e.setClassId(c.getId());
                                            e.setContent("");
                                            e.setIdentity(user.getIdentity());
                                            e.setIsPj(0);
                                            e.setIsZp(0);
                                            e.setpId(1);
                                            e.setStuId(user.getId());
                                            e.setTime("");
                                            e.setUserId(user.getId());
                                            e.setUserName(user.getRealName());
                                            es.add(0, e);
                                        }
                                        Message msg = handler.obtainMessage();
                                        msg.what = what;
                                        msg.obj = es;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = what;
                                    msg.obj = es;
                                    handler.sendMessage(msg);
                                }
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
                        // Network and server errors get the same cleanup as a failed result code.
                        loadFailed(what);
                        LogUtil.i("onMyError");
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
            // Example: with a PAGE_SIZE of 10, a failed load at offset 20 sets it back to 10, and
            // the next onLoad asks for 20 again.
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops queued or running requests with this tag, so no callback reaches the list or views
        // while stopped; onResume reloads in any case.
        BaseApplication.getRequestQueue().cancelAll("queryEpjWjContent");
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset moves before the request is sent, and loadFailed moves it back if that page
        // fails.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one past list indexes, so position 1 is list item 0; positions at or
        // beyond the list size plus one are ignored.
        if ((position - 1) < list.size()) {
            EpjContent e = list.get(position - 1);
            Intent intent = new Intent();
            // Entries with isPj 1 open the detail screen. Others open the content screen with
            // zpContent. Both receive the entry as "epj", getMbId() as "pId" and its form as "wjId".
            if (e.getIsPj() == 1) {
                intent.setClass(getActivity(), EPjDetailActivity.class);
            } else {
                intent.putExtra("zpContent", e.getContent());
                intent.setClass(getActivity(), EPjContentActivity.class);
            }
            Bundle bundle = new Bundle();
            // putParcelable needs EpjContent to be Parcelable; the receiver gets the whole entry,
            // not just its ids.
            bundle.putParcelable("epj", e);
            intent.putExtra("pId", e.getMbId());
            intent.putExtra("wjId", e.getpId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


}
