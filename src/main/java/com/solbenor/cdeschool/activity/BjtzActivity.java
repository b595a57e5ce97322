/*
 * Shows a paged list of class notices and opens one when tapped. Every resume reloads it from the
 * first page, and each load-more callback appends the next page. loadData posts to one of two
 * endpoints chosen by isMy: the current user's notices, or those of every class in the
 * application's class list, whose ids are sent through sb. A parsed page reaches handler with the
 * same what code (0 refresh, 1 load-more); a page that fails goes to loadFailed instead. pageIndex
 * is a row offset shared by onRefresh, onLoad and loadFailed.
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
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.ClassInformAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.Class;
import com.solbenor.cdeschool.model.ClassInform;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.aty_bjtz)
public class BjtzActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back_img)
    private ImageView ivBack;

    @ViewInject(R.id.hx_title_img)
    private TextView tvTitle;

    @ViewInject(R.id.hx_title_right_img)
    private ImageView ivRight;

    @ViewInject(R.id.bjtz_listview)
    private AutoListView listView;

    /**
     * Taken from the application in onCreate; its id, token and identity go into every request.
     */
    private User user;

    /**
     * Rows handed to adapter; handler changes this list in place and then notifies the adapter.
     */
    private List<ClassInform> list = new ArrayList<>();

    private ClassInformAdapter adapter;

    /**
     * A row offset, not a page number: it steps by pageSize, so the third page asks for offset
     * 100.
     */
    private int pageIndex = 0;

    /**
     * Read from the launching intent. True selects the by-user endpoint, shows the publish icon
     * and is forwarded to the detail screen.
     */
    private boolean isMy = false;

    /**
     * Rows per request and also the step by which pageIndex moves.
     */
    private int pageSize = 50;

    private ImageLoader mImageLoader;

    /**
     * Built during activity construction, so it runs on the main thread. what 0 (refresh) replaces
     * the rows and what 1 (load-more) appends them, and each case closes its own indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is set only in loadData, to the Gson-parsed list, so this cast matches what
            // was sent.
            List<ClassInform> result = (List<ClassInform>) msg.obj;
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
            // Runs for both cases and reports the size of this page, not of the whole list; a full
            // page gives 50.
            listView.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Comma-separated class ids sent as "classId". getClassStr fills it anew on every resume, so
     * class ids 3 and 7 give "3,7," with a trailing comma.
     */
    private StringBuffer sb = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null)
            user = application.getUser();
        mImageLoader = application.getImageLoader();
        // Must be read before initView, which decides the right icon from it.
        isMy = getIntent().getBooleanExtra("isMy", false);
        initView();
    }

    public void initView() {
        tvTitle.setText("班级通知");
        adapter = new ClassInformAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        // The icon is the hx_title_right_img view that onClick routes to the publish screen.
        if (isMy) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.mipmap.fb_icon);
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume, so the list reloads from the first page whenever the screen
     * returns, for example after publishing.
     */
    public void initData() {
        getClassStr();
        pageIndex = 0;
        loadData(0);
    }

    // 获取班级筛选条件
    private void getClassStr() {
        // Cleared first; otherwise every resume would append the ids again after those of the
        // earlier call.
        sb.setLength(0);
        List<Class> cList = application.getClassList();
        for (Class c : cList) {
            sb.append(c.getId()).append(",");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化数据
        initData();
    }

    /**
     * what is only a mode code carried to handler and loadFailed. Both endpoints get the same user
     * and paging fields, and only the class-wide one adds classId.
     */
    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (isMy) {
            url = ConstantUtil.BASE_URL + "/classInform/queryClassInformListByUserId";
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", "" + pageSize);
            params.put("identity", String.valueOf(user.getIdentity()));
        } else {
            url = ConstantUtil.BASE_URL + "/classInform/queryClassInformByClassId";
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", "" + pageSize);
            params.put("identity", String.valueOf(user.getIdentity()));
            params.put("classId", sb.toString());
        }

        // Both endpoints use this one tag, so the cancelAll in onStop drops whichever request is
        // pending.
        VolleyRequest.RequestPost(this, url, "queryClassInformByClassId", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // resultCode "1" is data, "2" shows the tips dialog and "3" shows a
                            // load-failure toast. Any other code leaves the list and the refresh or
                            // load indicator unchanged.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type, so Gson builds
                                // ClassInform objects rather than maps.
                                List<ClassInform> page = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassInform>>() {
                                }.getType());
                                // The list is not touched here; the change happens in
                                // handleMessage after this message is queued.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = page;
                                handler.sendMessage(msg);
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(BjtzActivity.this);
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(BjtzActivity.this, R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            // A reply missing resultCode or data lands here and ends the indicator
                            // like any other failure.
                            loadFailed(what);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A network or server error also rolls back a load-more offset, so the
                        // next load-more retries the same page.
                        loadFailed(what);
                        LogUtil.i("onMyError");
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                    }
                }
        );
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
            // Example: onLoad moved the offset from 50 to 100; the request failed, so this puts it
            // back to 50.
            pageIndex -= pageSize;
        }
    }

    @Event(value = {R.id.iv_back_img, R.id.hx_title_right_img},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_img:
                finish();
                break;
            case R.id.hx_title_right_img:// 发布
                Intent intent = new Intent();
                intent.setClass(this, BjtzFbActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending request when the screen stops; onResume reloads anyway, so no page is
        // lost.
        BaseApplication.getRequestQueue().cancelAll("queryClassInformByClassId");
    }

    @Override
    public void onRefresh() {
        // A pull to refresh always starts again at offset 0 and replaces the rows in handler.
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset advances before the request is sent; loadFailed undoes the step if no page
        // comes back.
        pageIndex += pageSize;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is position minus one, so position 0 and positions past the end open
        // nothing.
        if (position - 1 >= 0 && position - 1 < list.size()) {
            Intent intent = new Intent();
            intent.setClass(this, BjtzDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("classInform", list.get(position - 1));
            intent.putExtra("isMy", isMy);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
