/*
 * Shows a paged list of items fetched by POST from the server, with pull-to-refresh and load-more.
 * onResume and onRefresh reset the offset and call loadData(0), and onLoad advances it and calls
 * loadData(1). The Volley callback parses the "data" array with Gson and posts it to the handler,
 * which replaces or extends the shared list and notifies the adapter. When no page arrives, the
 * callback goes through loadFailed instead. onCreate sets user and builds the class-id string
 * once, before the first load in onResume reads them.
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
import com.solbenor.cdeschool.adapter.XsyxzyAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.Xsyxzy;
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

@ContentView(R.layout.aty_yxzy)
public class YxzyActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.yxzy_listview)
    private AutoListView listView;
    @ViewInject(R.id.iv_back_img)
    private ImageView ivBack;
    @ViewInject(R.id.hx_title_img)
    private TextView tvTitle;
    @ViewInject(R.id.hx_title_right_img)
    private ImageView ivRight;

    private XsyxzyAdapter xsyxzyAdapter;
    private List<Xsyxzy> list = new ArrayList<Xsyxzy>();
    /**
     * Item offset rather than page number: it grows by PAGE_SIZE on each load-more, so with a
     * PAGE_SIZE of 10 it runs 0, 10, 20.
     */
    private int pageIndex = 0;
    private User user;
    /**
     * Class ids, each followed by a comma, so ids 3 and 7 give "3,7," with the trailing comma
     * kept; filled once from onCreate and sent as classId on every request.
     */
    private StringBuffer sb = new StringBuffer();

    //处理加载数据后发出的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the mode passed to loadData: 0 replaces the whole list with the
            // page, and 1 appends the page after the items already shown.
            List<Xsyxzy> result = (List<Xsyxzy>) msg.obj;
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
            xsyxzyAdapter.notifyDataSetChanged();
        }
    };

    //每次回到页面时重新加载数据
    @Override
    public void onResume() {
        super.onResume();
        // Earlier load-mores have moved the offset forward, so it goes back to 0 and what=0
        // replaces the list instead of appending to it.
        pageIndex = 0;
        loadData(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // loadData reads id, token and identity from user, so it must be set here before onResume
        // runs the first request.
        if (user == null) {
            user = application.getUser();
        }
        initView();
        initData();
    }

    public void initView() {
        tvTitle.setText("优秀作业");
        ivRight.setImageResource(R.mipmap.fb_icon);
        ivRight.setVisibility(View.GONE);
        xsyxzyAdapter = new XsyxzyAdapter(this, list);
        listView.setAdapter(xsyxzyAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }


    public void initData() {
        getClassStr();

    }

    /**
     * 拼接所属班级的ID，多个用英文逗号分割，作为查询参数classId
     */
    private void getClassStr() {
        List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
        for (com.solbenor.cdeschool.model.Class c : cList) {
            sb.append(c.getId()).append(",");
        }
    }

    /**
     * @param what 0-下拉刷新，1-上滑刷新
     */
    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<>();
        String url = ConstantUtil.BASE_URL + "/xsyxzy/queryXsyxzyList";
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("classId", sb.toString());
        // The tag "queryXsyxzyList" is the one onStop cancels by, so a request still pending when
        // the screen stops is dropped.
        VolleyRequest.RequestPost(this, url, "queryXsyxzyList", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    // Only "1" delivers a page, "2" shows a tips dialog and "3" shows a
                    // load-failed toast; any other code makes no call at all, so the refresh or
                    // load indicator is left as it is.
                    if ("1".equals(resultCode)) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        LogUtil.i(jsonArray.toString());
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds Xsyxzy
                        // objects rather than plain maps.
                        List<Xsyxzy> page = gson.fromJson(jsonArray.toString(), new TypeToken<List<Xsyxzy>>() {
                        }.getType());
                        // The page goes to the handler with the mode in what; the list and adapter
                        // are changed only in handleMessage.
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = page;
                        handler.sendMessage(msg);
                    } else if ("2".equals(resultCode)) {
                        loadFailed(what);
                        DialogUtil.showTipsDialog(YxzyActivity.this);
                    } else if ("3".equals(resultCode)) {
                        loadFailed(what);
                        ToastUtil.show(YxzyActivity.this, R.string.load_fail);
                    }
                } catch (JSONException e) {
                    // A missing resultCode or data field lands here and ends the indicator like
                    // any other failed load.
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

    /**
     * ivRight is set to GONE in initView, so on this screen only the back branch can be reached.
     */
    @Event(value = {R.id.iv_back_img, R.id.hx_title_right_img}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_img:
                finish();
                break;
            case R.id.hx_title_right_img:
                Intent intent = new Intent();
                intent.setClass(this, YxzyFbActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the user comes back, onResume requests the list again, so cancelling here loses no
        // data.
        BaseApplication.getRequestQueue().cancelAll("queryXsyxzyList");
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset moves before the request; loadFailed moves it back, so a failed load-more
        // asks for the same offset next time.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rejects positions past the last item: with 5 items, position 6 gives 5, which is not
        // below 5.
        if ((position - 1) < list.size()) {
            Intent intent = new Intent();
            intent.setClass(this, YxzyDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("xsyxzy", list.get(position - 1));//从0开始，但是headView占了0的位置
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
