/*
 * Shows a paged list of Ygxtd posts with pull-to-refresh and load-more. pageIndex holds a row
 * offset: it is reset to 0 on resume and on refresh, and onLoad advances it by PAGE_SIZE before
 * requesting. Each request carries a what code, 0 for refresh or 1 for load-more. A reply hands
 * its rows to the handler with that code, which either replaces or extends the list. Failures go
 * to loadFailed, which ends the matching indicator and undoes a load-more's offset step. A
 * non-empty grade list from the application switches the request to the queryYgxtdListByNjzr
 * endpoint with those rows' class ids.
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
import com.solbenor.cdeschool.activity.YgxtdDetailActivity;
import com.solbenor.cdeschool.adapter.YgxtdAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.TClassGrade;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.Ygxtd;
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
 * 阳光小天地 tab: the posts visible to the user, or all posts of his grade rows' classes for a
 * grade leader, as YgxtdActivity lists them.
 */
@ContentView(R.layout.frg_ygxtd)
public class YgxtdFragment extends BaseFragment implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.ygxtd_frg_listview)
    private AutoListView listView;
    private YgxtdAdapter adapter;
    private User user;
    private List<Ygxtd> list = new ArrayList<>();
    /**
     * Counted in rows, not pages: the second page is requested with PAGE_SIZE, the third with
     * twice PAGE_SIZE.
     */
    private int pageIndex = 0;
    /**
     * Read once in onCreateView; null or empty keeps the plain per-user endpoint.
     */
    private List<TClassGrade> tClassGrades;

    /**
     * Runs on the looper it was created with. what 0 replaces the rows and ends the refresh
     * indicator; what 1 appends them and ends the load-more indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Ygxtd> result = (List<Ygxtd>) msg.obj;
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
            // Passes the number of rows just received, not the list total, to the list view after
            // either kind of load.
            listView.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        BaseApplication application = (BaseApplication) getActivity().getApplication();
        user = application.getUser();
        tClassGrades = application.getGradeList();
        adapter = new YgxtdAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume always starts again from the first page, dropping any later pages loaded
        // before.
        pageIndex = 0;
        loadData(0);
    }

    /**
     * what is 0 for a refresh and 1 for a load-more; it is carried to the handler message and to
     * loadFailed.
     */
    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        String url = ConstantUtil.BASE_URL + "/ygxtd/queryYgxtdList";
        // For a grade leader with classes 12 and 15, classId becomes "12,15," and the URL becomes
        // the Njzr one. The paging parameters are sent to either endpoint.
        if (tClassGrades != null && tClassGrades.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (TClassGrade tClassGrade : tClassGrades) {
                sb.append(tClassGrade.getClassid()).append(",");
            }
            url = ConstantUtil.BASE_URL + "/ygxtd/queryYgxtdListByNjzr";
            params.put("classId", sb.toString());
        }
        // The tag "queryYgxtdFrg" is the one onStop cancels.
        VolleyRequest.RequestPost(getActivity(), url, "queryYgxtdFrg", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                List<Ygxtd> rows = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<Ygxtd>>() {}.getType());
                                // The rows are posted to the handler instead of being applied
                                // here; obtainMessage stores what and the list in the message.
                                handler.sendMessage(handler.obtainMessage(what, rows));
                            } else if ("2".equals(resultCode)) {
                                // loadFailed runs before the dialog so the indicator stops and the
                                // load-more offset is rolled back.
                                loadFailed(what);
                                DialogUtil.showTipsDialog(getActivity());
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(getActivity(), R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is treated like a server failure, so the offset is
                            // restored.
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
            // With pageIndex at 0, onLoad raises it to PAGE_SIZE; a failed load brings it back to
            // 0, so the next load-more asks for PAGE_SIZE again.
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop drops replies that would otherwise arrive while the fragment is not
        // visible.
        BaseApplication.getRequestQueue().cancelAll("queryYgxtdFrg");
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset moves before the request, so loadFailed is what undoes it when no page
        // arrives.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row p of the view shows list element p - 1; positions whose shifted index is not below
        // list.size() open nothing.
        if ((position - 1) < list.size()) {
            Intent intent = new Intent(getActivity(), YgxtdDetailActivity.class);
            // Ygxtd is put into the intent as an extra, so the detail screen receives its own
            // copy.
            intent.putExtra("ygxtd", list.get(position - 1));
            startActivity(intent);
        }
    }
}
