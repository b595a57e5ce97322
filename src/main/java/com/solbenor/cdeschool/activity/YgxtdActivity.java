/*
 * Shows a paged list of posts fetched from the server, with pull-to-refresh and load-more on an
 * AutoListView, and opens a post's detail screen on tap. Refresh and load-more both go through
 * loadData, which tags the request with what (0 for refresh, 1 for load-more). The Volley callback
 * parses the page with Gson and sends it to handler, which either replaces or appends to the list
 * shared with the adapter. pageIndex is the shared offset: onRefresh and onResume reset it to 0,
 * onLoad advances it before asking, and loadFailed takes it back. Users whose identity is not 1
 * get a button that opens YgxtdFbActivity to publish.
 */
package com.solbenor.cdeschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.aty_ygxtd)
public class YgxtdActivity extends BaseActivity
        implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.iv_back_tv)
    private ImageView ivBack;// 返回键
    @ViewInject(R.id.hx_title_tv)
    private TextView tvTitle;// 标题
    @ViewInject(R.id.ygxtd_listview)
    private AutoListView listView;

    @ViewInject(R.id.hx_title_right)
    private TextView tvRight;// 发布
    private User user;
    /**
     * Backing list handed to YgxtdAdapter by reference; it is changed only inside handler, and
     * each change is followed by notifyDataSetChanged so the rows match the data.
     */
    private List<Ygxtd> list = new ArrayList<>();
    /**
     * Row offset sent as pageIndex, not a page number: it steps by PAGE_SIZE, e.g. with a
     * PAGE_SIZE of 20 it goes 0, 20, 40, so the third load-more asks offset 60.
     */
    private int pageIndex = 0;
    private YgxtdAdapter ygxtdAdapter;
    /**
     * Grade list from the application; when it is non-empty, loadData switches to the grade-based
     * endpoint and sends its class ids.
     */
    private List<TClassGrade> tClassGrades;

    /**
     * msg.what 0 (refresh) replaces the whole list with the page and 1 (load-more) appends it;
     * either way the page size goes to setResultSize and the adapter is notified.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The cast holds because the only sender of messages here is the success path of
            // loadData, which always puts a List<Ygxtd> in obj.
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
            listView.setResultSize(result.size());
            ygxtdAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with what 0 on every resume, so posts published in YgxtdFbActivity show when the
        // user comes back, from the first page.
        pageIndex = 0;
        loadData(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        tClassGrades = application.getGradeList();
        initView();
        initData();
    }

    private StringBuffer sb = new StringBuffer();

    public void initView() {
        tvTitle.setText("阳光小天地");
        // Identity 1 gets no publish button; any other identity sees 发布 and can open the publish
        // screen.
        if (user.getIdentity() != 1) {
            tvRight.setText("发布");
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        ygxtdAdapter = new YgxtdAdapter(this, list);
        listView.setAdapter(ygxtdAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    public void initData() {
        getClassStr();
    }

    private void getClassStr() {
        // Appends each class id followed by a comma into the sb field, e.g. ids 3 and 7 give
        // "3,7,".
        List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
        for (com.solbenor.cdeschool.model.Class c : cList) {
            sb.append(c.getId() + ",");
        }
    }

    /**
     * Posts the query for the current pageIndex; what is captured by the callbacks so handler and
     * loadFailed know whether a refresh or a load-more is ending.
     */
    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("identity", String.valueOf(user.getIdentity()));
        String url = ConstantUtil.BASE_URL + "/ygxtd/queryYgxtdList";
        // With a non-empty grade list the request goes to queryYgxtdListByNjzr with classId built
        // from each grade's class id, e.g. "12,15,"; otherwise the plain list endpoint is used and
        // no classId is sent.
        if (tClassGrades != null && tClassGrades.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (TClassGrade tClassGrade : tClassGrades) {
                sb.append(tClassGrade.getClassid() + ",");
            }
            url = ConstantUtil.BASE_URL + "/ygxtd/queryYgxtdListByNjzr";
            params.put("classId", sb.toString());
            LogUtil.i("classId=" + sb.toString());
        }
        // The "queryList" tag is what onStop cancels by.
        VolleyRequest.RequestPost(this, url, "queryList", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // resultCode 1 carries the page in data; 2 shows a tips dialog and 3 a
                            // load-failure toast, each after loadFailed has ended the indicator.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                List<Ygxtd> page = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<Ygxtd>>() {
                                        }.getType());
                                // The page is handed to handler instead of changing the list here,
                                // which keeps every list change in one place.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = page;
                                handler.sendMessage(msg);
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(YgxtdActivity.this);
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(YgxtdActivity.this, R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            loadFailed(what);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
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
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.hx_title_right, R.id.iv_back_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_tv:
                finish();
                break;
            case R.id.hx_title_right:// 发布
                Intent intent = new Intent();
                intent.setClass(this, YgxtdFbActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any in-flight query tagged queryList so its callbacks do not update a screen
        // that is no longer shown; onResume reloads from offset 0 on return.
        BaseApplication.getRequestQueue().cancelAll("queryList");
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Advancing before the request means the request carries the new offset; loadFailed
        // subtracts PAGE_SIZE again if no page arrives.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if ((position - 1) >= 0 && (position - 1) < list.size()) {
            Intent intent = new Intent();
            intent.setClass(this, YgxtdDetailActivity.class);
            Bundle bundle = new Bundle();
            // The post goes to the detail screen as a Parcelable under the key "ygxtd".
            bundle.putParcelable("ygxtd", list.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
