/*
 * Shows a paged list of class events for the user's classes, with pull-to-refresh, load-more and a
 * publish button visible only to identity 1. onCreate builds a comma-joined class id string once.
 * Each load posts that string with the user's id, token, identity and a row offset, parses the
 * data array with Gson and passes the page to a main-thread Handler. The Handler either replaces
 * (what 0) or appends to (what 1) the list it shares with the adapter. loadFailed stops the
 * indicator and undoes a failed load-more's offset, and tapping a row opens the detail screen with
 * that event as a Parcelable.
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
import com.solbenor.cdeschool.adapter.ClassEventAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.ClassEvent;
import com.solbenor.cdeschool.model.TClassGrade;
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

/**
 * 班级活动
 */
@ContentView(R.layout.aty_bjhd)
public class BjhdActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * Session user from the application; it is null until onCreate, and initView reads its
     * identity, so the order of calls in onCreate matters.
     */
    private User user;
    @ViewInject(R.id.iv_back_tv)
    private ImageView ivBack;//返回
    @ViewInject(R.id.hx_title_tv)
    private TextView tvTitle;//标题
    @ViewInject(R.id.hx_title_right)
    private TextView tvRight;//发布
    @ViewInject(R.id.bjhd_listview)
    private AutoListView listView;
    private ClassEventAdapter classEventAdapter;
    /**
     * Backing list shared by reference with the adapter; only the Handler changes it, and it then
     * calls notifyDataSetChanged, so changes stay on the main thread.
     */
    private List<ClassEvent> list = new ArrayList<ClassEvent>();
    /**
     * Row offset rather than a page number: it moves by AutoListView.PAGE_SIZE per load-more, so
     * with a size of 10 the third page asks for offset 20.
     */
    private int pageIndex=0;
    /**
     * Grade list from the application; when it is null or empty, the class ids come from the
     * application's class list instead.
     */
    private List<TClassGrade> tClassGrades;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null){
            user = application.getUser();
        }
        tClassGrades = application.getGradeList();
        initView();
        initData();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the views; msg.obj
     * must be the parsed List<ClassEvent>.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The cast is unchecked; loadData is the only sender of these messages.
            List<ClassEvent> result = (List<ClassEvent>) msg.obj;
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

            // After either case the view gets the size of the new page, not of the whole list.
            listView.setResultSize(result.size());
            classEventAdapter.notifyDataSetChanged();
        }

    };

    public void initView(){
        tvTitle.setText("班级活动");
        if (user.getIdentity() == 1){
            tvRight.setText("发布");
            tvRight.setVisibility(View.VISIBLE);
        }else{
            tvRight.setVisibility(View.GONE);
        }
        classEventAdapter = new ClassEventAdapter(BjhdActivity.this, list);
        listView.setAdapter(classEventAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }
    public void initData(){
        getClassStr();

    }

    //班级
    private StringBuffer sb = new StringBuffer();
    /**
     * Appends to sb without resetting it, so it must run only once; onCreate is its only caller.
     */
    private void getClassStr(){
        if(tClassGrades != null && tClassGrades.size()>0){
            for(TClassGrade tClassGrade:tClassGrades){
                // Each id is followed by a comma, so ids 3 and 7 give "3,7," with a trailing
                // comma.
                sb.append(tClassGrade.getClassid()).append(",");
            }
        }else{
            // Used when no grades are present; if this list is empty too, classId is sent as an
            // empty string.
            List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
            for(com.solbenor.cdeschool.model.Class c:cList){
                sb.append(c.getId()).append(",");
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including return from BjhdFbActivity, and replaces the list (what
        // 0) from the first page.
        pageIndex = 0;
        loadData(0);
    }
    /**
     * 获取班级活动
     */
    private void loadData(final int what) {
        HashMap<String,String> params = new HashMap<String,String>();
        //参数
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        // Sends the offset set by the caller before this call; loadData itself never changes it.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("identity",String.valueOf(user.getIdentity()));
        params.put("classId", sb.toString());
        String url = ConstantUtil.BASE_URL+"/classEvent/queryClassEventByClassId";

        // The tag queryList lets onStop drop a request still pending when the screen leaves view.
        VolleyRequest.RequestPost(BjhdActivity.this, url, "queryList", params, new VolleyListenerInterface(
                BjhdActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    if ("1".equals(resultCode)) {         //获取信息成功
                        JSONArray jsonArray = result.getJSONArray("data");
                        LogUtil.i(jsonArray.toString());
                        Gson gson = new Gson();
                        // Gson needs the TypeToken to keep ClassEvent as the element type.
                        List<ClassEvent> page = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassEvent>>() {}.getType());
                        // The page goes to the Handler, which chooses replace or append from what.
                        Message msg = handler.obtainMessage();
                        msg.what = what;
                        msg.obj = page;
                        handler.sendMessage(msg);
                    } else if ("2".equals(resultCode)) {
                        // Code 2 ends the indicator and then shows the shared tips dialog.
                        loadFailed(what);
                        DialogUtil.showTipsDialog(BjhdActivity.this);
                    }else if ("3".equals(resultCode)) {
                        loadFailed(what);
                        ToastUtil.show(BjhdActivity.this, R.string.load_fail);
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

    /**
     * 触发点击事件
     *
     * @param v
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.iv_back_tv, R.id.hx_title_right})
    private void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back_tv:
                finish();
                break;
            case R.id.hx_title_right:
                intent = new Intent();
                intent.setClass(BjhdActivity.this, BjhdFbActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels by the tag loadData uses; onResume reloads from offset 0 on return, so an
        // interrupted load is done again.
        BaseApplication.getRequestQueue().cancelAll("queryList");
    }
    @Override
    public void onRefresh() {
        // 刷新消息
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        //加载更多
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of list indexes, so row 1 maps to list.get(0); the check
        // skips rows past the data.
        if ((position - 1) < list.size()) {
            Intent intent = new Intent();
            intent.setClass(BjhdActivity.this,BjhdDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("classEvent",list.get(position-1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
