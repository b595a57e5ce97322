/*
 * Pages class events of one type into an AutoListView. A refresh (message 0) replaces the rows
 * from offset 0, and a load-more (message 1) appends the next PAGE_SIZE rows. loadData posts the
 * user's credentials, the offset, the comma-joined class ids and type, parses data with Gson and
 * passes the events to the handler. The handler ends the indicator, updates the rows and tells the
 * list whether more pages follow, while any failure ends the indicator through loadFailed.
 * Requests carry one fixed tag, which onStop cancels, and every resume reloads from the start.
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
import com.solbenor.cdeschool.activity.BjhdDetailActivity;
import com.solbenor.cdeschool.adapter.ClassEventAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.Class;
import com.solbenor.cdeschool.model.ClassEvent;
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
 * 班级活动中某一类（主题月、活动周、放飞日）的列表；type 由 EHDTabFragment 在添加前设置。
 */
@ContentView(R.layout.frg_e_huodong)
public class EHuoDongFragment extends BaseFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * Must be set before the first resume, since every request sends it as the type parameter.
     */
    public String type;

    /**
     * Filled by x.view().inject in onCreateView and null before it.
     */
    @ViewInject(R.id.e_huodong_listview)
    private AutoListView listView;
    private ClassEventAdapter adapter;

    private User user;
    private BaseApplication application;
    private List<ClassEvent> list = new ArrayList<>();
    /**
     * An offset counted in rows, not a page number: 0, 20, 40 with PAGE_SIZE 20.
     */
    private int pageIndex = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the list of events that loadData parsed, and msg.what is the code it was
            // given.
            List<ClassEvent> result = (List<ClassEvent>) msg.obj;
            switch (msg.what) {
                // Refresh: the new first page replaces every event.
                case 0:
                    listView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                // Load-more: the page is appended after the events already shown.
                case 1:
                    listView.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // A full page of 20 keeps load-more on, while a shorter page, e.g. 7 or 0, marks the
            // end.
            listView.setResultSize(result.size());
            // The adapter holds this same list object, so notifying it shows the change.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Comma-joined class ids for the classId parameter; ids 3 and 7 give 3,7, with a trailing
     * comma.
     */
    private StringBuffer sb = new StringBuffer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        application = (BaseApplication) getActivity().getApplication();
        // The user is read only when not yet set, so a rebuilt view keeps the user already held.
        if (user == null) {
            user = application.getUser();
        }
        // The adapter gets the field list, which is changed in place and never replaced.
        adapter = new ClassEventAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        for (Class c : application.getClassList()) {
            sb.append(c.getId()).append(",");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over at offset 0, so returning from an event's detail shows fresh
        // rows.
        pageIndex = 0;
        loadData(0);
    }

    private void loadData(final int what) {
        String url = ConstantUtil.BASE_URL + "/classEvent/queryClassEventByClassId";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("classId", sb.toString());
        params.put("type", type);
        // The tag differs from the URL's path, and it is the one onStop cancels.
        VolleyRequest.RequestPost(getActivity(), url, "queryClassEventByType", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // Code 1 carries events in data, code 2 shows a tips dialog and code 3
                            // a load-fail toast; any other code takes none of these branches.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                // The anonymous TypeToken subclass keeps List of ClassEvent at run
                                // time, so Gson builds ClassEvent objects rather than maps.
                                List<ClassEvent> es = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<ClassEvent>>() {
                                        }.getType());
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = es;
                                // Sent with what as the code, so handleMessage knows whether to
                                // replace or append.
                                handler.sendMessage(msg);
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(getActivity());
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(getActivity(), R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            // A missing resultCode or data field lands here and counts as a failed
                            // load.
                            loadFailed(what);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A network or server error ends the indicator the same way as a bad
                        // reply.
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
            // E.g. a load-more raised the offset from 20 to 40; on failure it goes back to 20, so
            // the next try asks for 40 again.
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops in-flight requests so none answers after the screen stops; onResume reloads
        // anyway.
        BaseApplication.getRequestQueue().cancelAll("queryClassEventByType");
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset is raised before the request so loadData sends the new value.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so event i sits at i+1; with 20 events, a footer tap at 21
        // gives 20 and is skipped.
        if ((position - 1) < list.size()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BjhdDetailActivity.class);
            Bundle bundle = new Bundle();
            // The event goes as a Parcelable in a Bundle under the key classEvent, for
            // BjhdDetailActivity to read.
            bundle.putParcelable("classEvent", list.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
