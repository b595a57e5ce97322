/*
 * Lists the students of one class. onCreate reads classId and className from the Intent and binds
 * an XspgSpinnerAdapter over the list field. loadData then posts the user's credentials and
 * classId to /m_user/queryStudentsByClassId. On resultCode "1" the data array is parsed into
 * ParentsStudentClass items that replace the list's contents, and the adapter is told to redraw.
 * onDestroy cancels the request by its tag.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.XspgSpinnerAdapter;
import com.solbenor.cdeschool.model.ParentsStudentClass;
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
 * 班级学生列表：由 ClassListActivity 以 "classId"、"className" 打开。
 */
@ContentView(R.layout.aty_students)
public class StudentsAndStudentsActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.students_listview)
    private ListView listView;

    /**
     * Taken from the application in onCreate; loadData needs it set first.
     */
    private User user;
    /**
     * The same instance the adapter holds, so loadData changes it in place and only has to notify
     * the adapter.
     */
    private List<ParentsStudentClass> list = new ArrayList<>();
    private XspgSpinnerAdapter adapter;
    /**
     * 0 when the Intent has no "classId"; that 0 is still sent to the server.
     */
    private long classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        classId = getIntent().getLongExtra("classId", 0);
        tvTitle.setText(getIntent().getStringExtra("className"));
        adapter = new XspgSpinnerAdapter(this, list, false);
        listView.setAdapter(adapter);
        // Runs after the adapter is set, because the success callback notifies it.
        loadData();
    }

    private void loadData() {
        String url = ConstantUtil.BASE_URL + "/m_user/queryStudentsByClassId";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("classId", String.valueOf(classId));
        VolleyRequest.RequestPost(this, url, "queryStudentsByClassId", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                List<ParentsStudentClass> res = new Gson().fromJson(jsonArray.toString(),
                                        new TypeToken<List<ParentsStudentClass>>() {
                                        }.getType());
                                // Clear and then add, so a repeated load replaces the rows instead
                                // of doubling them.
                                list.clear();
                                list.addAll(res);
                                adapter.notifyDataSetChanged();
                            } else if ("2".equals(resultCode)) {
                                // "2" opens the tips dialog and "3" shows the load-failure toast;
                                // other codes leave the list unchanged.
                                DialogUtil.showTipsDialog(StudentsAndStudentsActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(StudentsAndStudentsActivity.this, R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        LogUtil.i("onMyError");
                        // Errors are only logged; the list keeps whatever it showed before.
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back})
    private void onClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the tag given to RequestPost in loadData.
        BaseApplication.getRequestQueue().cancelAll("queryStudentsByClassId");
    }
}
