/*
 * Lets the user drill down to a class and opens StudentsAndStudentsActivity for it. When isNjzr
 * holds, one request fills the list with classes directly. Otherwise the list steps through three
 * levels: school names from the server, then six fixed grade names, then the picked school's
 * classes whose names contain the picked grade. flag records which level list holds (0 schools, 1
 * grades, 2 classes) and steers onItemClick, while listXName and listCName hold the strings that
 * tap positions index into. Requests finish asynchronously, so classes that arrive after a grade
 * was picked are filtered on arrival.
 */
package com.solbenor.cdeschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.StringAdapter;
import com.solbenor.cdeschool.model.Class;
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

@ContentView(R.layout.aty_class_list)
public class ClassListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.hx_title)
    private TextView tvTitle;

    @ViewInject(R.id.class_listview)
    private ListView listView;

    private User user;

    private StringAdapter adapter;

    /**
     * Rows of the current level: school strings, grade strings or Class objects depending on flag,
     * so the cast in onItemClick relies on flag being 2.
     */
    private List<Object> list = new ArrayList<>();

    /**
     * The six grade names added in initData; grade taps index into it, and setClass matches class
     * names against the chosen one.
     */
    private List<String> listCName = new ArrayList<>();

    /**
     * School names in the same order as list while schools are shown, so a tap position picks the
     * school to query.
     */
    private List<String> listXName = new ArrayList<>();

    @ViewInject(R.id.qly_list_scoll)
    private HorizontalScrollView scoll;

    @ViewInject(R.id.class_nj)
    private TextView mNj;

    @ViewInject(R.id.class_class)
    private TextView mClass;

    private int flag = 0;

    /**
     * Classes of the last school queried, or of the user when isNjzr holds; setClass rebuilds list
     * from it.
     */
    private List<Class> classes = new ArrayList<>();

    /** The grade picked last, by which classes are filtered. */
    private String nj;

    /**
     * Set by isNjzrs before initView and initData, which both branch on it.
     */
    private boolean isNjzr = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null)
            user = application.getUser();
        // Must run first, since the title, the visibility of the top bar and the first request all
        // depend on isNjzr.
        isNjzrs();
        initView();
        initData();
    }

    private void isNjzrs() {
        List<TClassGrade> classGrade = application.getGradeList();
        // A null or empty grade list leaves isNjzr false. Otherwise one grade with flag "1" makes
        // it false; e.g. flags "0","0" give true and "0","1" give false.
        if (classGrade != null && classGrade.size() > 0) {
            for (TClassGrade grade : classGrade) {
                if ("1".equals(grade.getFlag())) {
                    isNjzr = false;
                    return;
                }
            }
            isNjzr = true;
        }
    }

    public void initView() {
        // In the isNjzr mode the horizontal bar with the school and grade tabs is hidden, because
        // that mode never steps through levels.
        if (isNjzr) {
            scoll.setVisibility(View.GONE);
            tvTitle.setText("班级列表");
        } else {
            scoll.setVisibility(View.VISIBLE);
            tvTitle.setText("校区列表");
        }
        adapter = new StringAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void initData() {
        if (isNjzr) {
            loadClassByUserId();
        } else {
            // The grade names are added once, here, since initData runs only from onCreate; the
            // school request finishes later.
            loadSchool();
            listCName.add("一年级");
            listCName.add("二年级");
            listCName.add("三年级");
            listCName.add("四年级");
            listCName.add("五年级");
            listCName.add("六年级");
        }
    }

    private void loadSchool() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));

        String url = ConstantUtil.BASE_URL + "/class/querySchool";

        VolleyRequest.RequestPost(this, url, "querySchool", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                // Reset on arrival so that taps on the new rows are read as
                                // schools.
                                flag = 0;
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                List<Class> cs = gson.fromJson(jsonArray.toString(), new TypeToken<List<Class>>() {
                                }.getType());
                                list.clear();
                                listXName.clear();
                                // list and listXName are filled in step, so index i names the same
                                // school in both, one row per entry of data.
                                for (Class c : cs) {
                                    list.add(c.getSchool());
                                    listXName.add(c.getSchool());
                                }
                                adapter.notifyDataSetChanged();
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(ClassListActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(ClassListActivity.this, R.string.load_fail);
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
                }
        );
    }

    /**
     * Fills classes and leaves the displayed grade list alone. Picking a grade filters classes; a
     * grade picked before this response arrives is filtered again when it comes.
     */
    private void loadClassBySchool(String school) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("school", school);

        String url = ConstantUtil.BASE_URL + "/class/queryClassBySchool";

        VolleyRequest.RequestPost(this, url, "queryClassBySchool", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                List<Class> cs = gson.fromJson(jsonArray.toString(), new TypeToken<List<Class>>() {
                                }.getType());
                                classes.clear();
                                classes.addAll(cs);
                                // With flag 0 or 1 the classes only wait; the grade tap in
                                // onItemClick filters them later.
                                if (flag == 2) {
                                    setClass(nj);
                                }
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(ClassListActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(ClassListActivity.this, R.string.load_fail);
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
                }
        );
    }

    private void loadClassByUserId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));

        String url = ConstantUtil.BASE_URL + "/class/queryClassByNjzr";

        // Shares the tag of the by-school request, so the cancelAll in onDestroy covers this
        // request too.
        VolleyRequest.RequestPost(this, url, "queryClassBySchool", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                List<Class> cs = gson.fromJson(jsonArray.toString(), new TypeToken<List<Class>>() {
                                }.getType());
                                classes.clear();
                                classes.addAll(cs);
                                // Goes straight to level 2 with no grade filter, so a tap opens
                                // the student screen.
                                flag = 2;
                                list.clear();
                                for (Class c : classes) {
                                    list.add(c);
                                }
                                adapter.notifyDataSetChanged();
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(ClassListActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(ClassListActivity.this, R.string.load_fail);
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
                }
        );
    }

    /**
     * A substring test: for nj "一年级" a class named "一年级2班" is kept. If classes is still empty or
     * holds an earlier school's classes, the list shows that until the new response filters again.
     */
    private void setClass(String nj) {
        list.clear();
        for (Class c : classes) {
            if (c.getClassName().contains(nj)) {
                list.add(c);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Event(value = {R.id.iv_back, R.id.class_school, R.id.class_nj},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Back to the school level. Old rows stay on screen until the schools response
            // replaces them.
            case R.id.class_school:
                mNj.setVisibility(View.GONE);
                mClass.setVisibility(View.GONE);
                tvTitle.setText("校区列表");
                flag = 0;
                loadSchool();
                break;
            // Shows the grades without a new class request, so the next grade pick filters
            // whatever classes were loaded last.
            case R.id.class_nj:
                mNj.setVisibility(View.VISIBLE);
                mClass.setVisibility(View.GONE);
                tvTitle.setText("年级列表");
                list.clear();
                list.addAll(listCName);
                adapter.notifyDataSetChanged();
                flag = 1;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tags; the by-user request also uses "queryClassBySchool".
        BaseApplication.getRequestQueue().cancelAll("querySchool");
        BaseApplication.getRequestQueue().cancelAll("queryClassBySchool");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (flag) {
            case 0:
                mNj.setVisibility(View.VISIBLE);
                mClass.setVisibility(View.GONE);
                tvTitle.setText("年级列表");
                list.clear();
                list.addAll(listCName);
                adapter.notifyDataSetChanged();
                flag = 1;
                // listXName still lines up with the rows just tapped, although list now holds
                // grades.
                loadClassBySchool(listXName.get(position));
                break;
            case 1:
                mClass.setVisibility(View.VISIBLE);
                tvTitle.setText("班级列表");
                flag = 2;
                // position indexes listCName because list was just filled from it in the same
                // order.
                nj = listCName.get(position);
                setClass(nj);
                break;
            case 2:
                // Each path that sets flag to 2 fills list with Class objects or leaves it empty,
                // so the cast holds and an empty list opens nothing.
                if (list.size() > 0) {
                    Class c = (Class) list.get(position);
                    Intent intent = new Intent();
                    intent.setClass(this, StudentsAndStudentsActivity.class);
                    // The class id and name travel as extras to the student screen.
                    intent.putExtra("classId", c.getId());
                    intent.putExtra("className", c.getClassName());
                    startActivity(intent);
                }
                break;
        }
    }
}
