/*
 * Shows the signed-in user's 会客室 entries (ClassHks) for their classes in a paged AutoListView, and
 * opens an entry's detail only if the user has not been removed from it. onCreate builds a
 * comma-terminated class id string once, and onResume then loads the first page with it.
 * Pull-to-refresh and load-more both go through loadData, whose Volley callback parses the page
 * with Gson and posts it to the handler. The handler's what value picks replace (0) or append (1).
 * Both request tags are cancelled in onStop so no callback lands on a stopped screen.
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
import com.solbenor.cdeschool.adapter.ClassHksAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.ClassHks;
import com.solbenor.cdeschool.model.ClassHksJy;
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
 * 我的会客室
 */

@ContentView(R.layout.aty_my_hks)
public class MyhksActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener , AdapterView.OnItemClickListener{

    @ViewInject(R.id.iv_back_tv)
    private ImageView ivBack;

    /**
     * Title-bar action that opens MyhksFbActivity; visible only when isBzr() holds.
     */
    @ViewInject(R.id.hx_title_right)
    private TextView tvRight;

    @ViewInject(R.id.hks_listview)
    private AutoListView listView;

    @ViewInject(R.id.hx_title_tv)
    private TextView tvTitle;

    /**
     * Backing list shared with classHksAdapter; the handler replaces it on refresh and appends to
     * it on load-more, and onItemClick indexes into it.
     */
    private List<ClassHks> list = new ArrayList<>();

    private ClassHksAdapter classHksAdapter;

    private User user;

    /**
     * Item offset sent as pageIndex, not a page number: it moves in steps of
     * AutoListView.PAGE_SIZE and goes back to 0 on refresh and resume.
     */
    private int pageIndex = 0;

    /**
     * Grade list from the application; when it is null or empty, getClassStr falls back to the
     * application's class list.
     */
    private List<TClassGrade> tClassGrades;

    //eg:1,2,3
    private StringBuffer sb = new StringBuffer();

    /**
     * Reloads the first page on every return to the foreground; because onResume follows onCreate,
     * sb already holds the class ids for the first request.
     */
    public void onResume() {
        super.onResume();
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

    public void initView() {

        tvTitle.setText("我的会客室");
        // The publish action is offered only to a user who is the head of at least one of their
        // classes.
        if (isBzr()) {
            tvRight.setText("发布");
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        classHksAdapter = new ClassHksAdapter(MyhksActivity.this, list);
        listView.setAdapter(classHksAdapter);
        listView.setOnRefreshListener(MyhksActivity.this);
        listView.setOnLoadListener(MyhksActivity.this);
        listView.setOnItemClickListener(this);
    }

    public void initData() {
       getClassStr();
    }

    /**
     * Appends each id followed by a comma, so ids 3 and 7 give "3,7,". It runs once, from
     * onCreate, so the buffer is not filled twice across resumes.
     */
    private void getClassStr() {
        if(tClassGrades != null && tClassGrades.size()>0) {
            for (TClassGrade tClassGrade : tClassGrades) {
                sb.append(tClassGrade.getClassid().longValue()).append(",");
            }
        } else {
            List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
            for(com.solbenor.cdeschool.model.Class c :cList) {
                sb.append(c.getId()).append(",");
            }
        }
    }

    /**
     * what travels unchanged to the handler or to loadFailed: 0 means refresh, 1 means load-more.
     */
    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("identity", String.valueOf(user.getIdentity()));
        //获取班级id字符串
        params.put("classId",sb.toString());
        String url = ConstantUtil.BASE_URL + "/classHks/queryClassHksByClassId";
        // The "queryList" tag is what onStop cancels.
        VolleyRequest.RequestPost(MyhksActivity.this, url, "queryList", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // resultCode "1" carries the page in data; "2" shows the tips dialog
                            // and "3" a load-fail toast, and both end the indicator through
                            // loadFailed.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                List<ClassHks> page = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassHks>>() {
                                }.getType());
                                // The page goes through the handler, which clears or appends to
                                // list and refreshes the adapter.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = page;
                                handler.sendMessage(msg);
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(MyhksActivity.this);
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(MyhksActivity.this, R.string.load_fail);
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
     * True only if some class's bzrId equals the user's id and the user's identity is 1; the loop
     * stops at the first match.
     */
    public boolean isBzr() {
        boolean is = false;
        List<com.solbenor.cdeschool.model.Class> cs = application.getClassList();
        for (com.solbenor.cdeschool.model.Class c : cs) {
            if (c.getBzrId() == user.getId()&&user.getIdentity()==1) {
                is = true;
                break;
            }
        }
        return is;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.hx_title_right, R.id.iv_back_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.hx_title_right:
                Intent intent = new Intent();
                intent.setClass(MyhksActivity.this, MyhksFbActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_tv:
                finish();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending list and kick-check requests by tag, so Volley delivers none of their
        // responses after the screen stops.
        BaseApplication.getRequestQueue().cancelAll("queryList");
        BaseApplication.getRequestQueue().cancelAll("queryJxInfoByMap");
    }

    /**
     * Created on the main thread with the field initialisers, so list and the adapter are changed
     * only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<ClassHks> result = (List<ClassHks>) msg.obj;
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
            // Passes the list view the number of items in this page, whichever branch ran.
            listView.setResultSize(result.size());
            classHksAdapter.notifyDataSetChanged();
        }
    };

    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // With PAGE_SIZE 10, offsets go 0, 10, 20; if the request for 20 fails, loadFailed sets
        // the offset back to 10, so the next load-more asks for 20 again.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions are one ahead of list indexes (position 1 is list.get(0)); positions
        // beyond the last entry are ignored.
        if (position - 1 < list.size()) {
            ClassHks hks = list.get(position-1);
            isJy(hks);
        }
    }

    //判断该会客室是否已经踢掉了该用户
    private void isJy(final ClassHks hks) {
        // Asks the kick-out records for this user (sent as both userId and uId, identity as both
        // ide and identity) and this entry (pId).
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("uId", String.valueOf(user.getId()));
        params.put("ide", String.valueOf(user.getIdentity()));
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pId", hks.getId());
        String url = ConstantUtil.BASE_URL + "/classHksJy/queryJxInfoByMap";
        // Tagged "queryJxInfoByMap" so onStop can cancel it.
        VolleyRequest.RequestPost(MyhksActivity.this, url, "queryJxInfoByMap", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                List<ClassHksJy> jys = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassHksJy>>() {
                                }.getType());
                                // An empty record list means the user was not removed, so the
                                // detail screen opens; any record shows the "removed" toast
                                // instead.
                                if(jys.size()<=0) {
                                    Intent intent = new Intent();
                                    intent.setClass(MyhksActivity.this, MyhksDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The entry is passed as a Parcelable under the key "classhks"
                                    // for MyhksDetailActivity to read.
                                    bundle.putParcelable("classhks", hks);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(MyhksActivity.this,"您已被踢出该会客室");
                                }
                            } else if ("2".equals(resultCode)) {
                                // Same resultCode handling as the list request, but no list
                                // indicator is involved here.
                                DialogUtil.showTipsDialog(MyhksActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(MyhksActivity.this, R.string.load_fail);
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
}
