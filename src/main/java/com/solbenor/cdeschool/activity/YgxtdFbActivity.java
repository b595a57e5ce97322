/*
 * Lets the user write a title and content and submit them to the server as a post, either with the
 * yes option or addressed to one parent or teacher of their classes. onCreate builds a
 * comma-separated list of the user's class ids in sb, then fires two requests that send it to
 * fetch the parent and teacher lists. These lists fill parentses and teacherClasses, which the two
 * picker dialogs show. Picking from either dialog sets one of parentsStudentClass and teacherClass
 * and clears the other, and commit reads whichever is set. On success the screen finishes and
 * YgxtdActivity reloads on resume.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.customview.CustomSearchParentsDialog;
import com.solbenor.cdeschool.customview.CustomTeacherListDialog;
import com.solbenor.cdeschool.customview.SuccinctProgress;
import com.solbenor.cdeschool.model.ParentsStudentClass;
import com.solbenor.cdeschool.model.TeacherClass;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.utils.ConstantUtil;
import com.solbenor.cdeschool.utils.DialogUtil;
import com.solbenor.cdeschool.utils.LogUtil;
import com.solbenor.cdeschool.utils.ToastUtil;
import com.solbenor.cdeschool.volley.VolleyErrorHelper;
import com.solbenor.cdeschool.volley.VolleyListenerInterface;
import com.solbenor.cdeschool.volley.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from this annotation, and x.view().inject in onCreate fills the injected views
 * and binds onClick for the back, person and commit views.
 */
@ContentView(R.layout.aty_ygxtd_fb)
public class YgxtdFbActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;// 返回键
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;// 标题
    private User user;
    @ViewInject(R.id.ygxtd_fb_xm)
    private TextView mXm;

    @ViewInject(R.id.ygxtd_fb_title)
    private EditText mTitle;

    @ViewInject(R.id.ygxtd_fb_content)
    private EditText mContent;

    @ViewInject(R.id.ygxtd_commit)
    private Button mCommit;

    @ViewInject(R.id.ygxtd_rg)
    private RadioGroup radioGroup;

    @ViewInject(R.id.ygxtd_fb_dx)
    private AppCompatSpinner spDx;//选择反馈对象

    @ViewInject(R.id.ygxtd_no)
    private RadioButton rbNo;
    @ViewInject(R.id.ygxtd_yes)
    private RadioButton rbYes;

    @ViewInject(R.id.ygxtd_dx_lay)
    private LinearLayout layDx;
    @ViewInject(R.id.ygxtd_xm_lay)
    private LinearLayout layXm;
    @ViewInject(R.id.ygxtd_isnm_lay)
    private LinearLayout layNm;

    private LayoutInflater mInflater;
    private List<com.solbenor.cdeschool.model.Class> cs;
    private String tabNames[];
    private ArrayAdapter<String> arr_adapter;

    /**
     * Parent list filled by getParents and shown by showMutilAlertDialog; it stays as it was when
     * the request fails or returns another code.
     */
    private List<ParentsStudentClass> parentses;
    /**
     * parentsStudentClass and teacherClass hold the picked target; each pick nulls the other, so
     * at most one is set when commit reads them.
     */
    private ParentsStudentClass parentsStudentClass = null;
    private List<TeacherClass> teacherClasses;
    private TeacherClass teacherClass = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }

        tvTitle.setText("阳光小天地");

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        tabNames = getResources().getStringArray(R.array.dx_iden);
        // getMyClass must run before getParents and getTeacher, because both send sb as classId;
        // in the other order they would send an empty classId.
        getMyClass();
        initView();
        getParents();
        getTeacher();
    }

    /**
     * Comma-separated class ids, e.g. classes 3 and 7 give "3,7,"; filled once by getMyClass and
     * sent as classId by both list requests.
     */
    private StringBuffer sb = new StringBuffer();

    public void getMyClass() {
        cs = application.getClassList();
        for (com.solbenor.cdeschool.model.Class c : cs) {
            sb.append(c.getId() + ",");
        }
    }

    public void initView() {
        // Identity 2 hides layNm and identity 3 shows it; for any other identity the visibility
        // set in the layout stays.
        if (user.getIdentity() == 2) {
            layNm.setVisibility(View.GONE);
        } else if (user.getIdentity() == 3) {
            layNm.setVisibility(View.VISIBLE);
        }
        // Yes hides the spinner row and the person row, since commit sends zxdx -1 for yes and
        // ignores any picked target; No shows them again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.ygxtd_yes:
                        layDx.setVisibility(View.GONE);
                        layXm.setVisibility(View.GONE);
                        break;
                    case R.id.ygxtd_no:
                        layDx.setVisibility(View.VISIBLE);
                        layXm.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The spinner lists tabNames with the platform's simple item and dropdown layouts; its
        // selected text later picks the dialog and forms its title.
        arr_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tabNames);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDx.setAdapter(arr_adapter);
    }

    /**
     * Fetches the parents and students of the user's classes into parentses, tagged so onDestroy
     * can cancel it; codes 2 and 3 only show a tip or toast.
     */
    private void getParents() {
        String url = ConstantUtil.BASE_URL + "/m_user/queryStudentListInfoByClassId";
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("classId", sb.toString());
        VolleyRequest.RequestPost(this, url, "queryStudentListInfoByClassId", params,
                new VolleyListenerInterface(
                        this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                parentses = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<ParentsStudentClass>>() {
                                        }.getType());
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(YgxtdFbActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(YgxtdFbActivity.this, R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    private void getTeacher() {
        // The progress dialog is shown only for this request and is dismissed first in both
        // callbacks, so it also closes when parsing throws.
        SuccinctProgress.showSuccinctProgress(this, "请求数据中···", 0, false, true);
        String url = ConstantUtil.BASE_URL + "/m_user/queryTeacherListInfoByClassId";
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("classId", sb.toString());
        VolleyRequest.RequestPost(this, url, "queryTeacherListInfoByClassId", params,
                new VolleyListenerInterface(
                        this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        SuccinctProgress.dismiss();
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            // Code 1 fills teacherClasses from data; 2 shows the tips dialog and 3
                            // a load-failure toast, leaving the list unchanged.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                LogUtil.i(jsonArray.toString());
                                Gson gson = new Gson();
                                teacherClasses = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<TeacherClass>>() {
                                        }.getType());
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(YgxtdFbActivity.this);
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(YgxtdFbActivity.this, R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        SuccinctProgress.dismiss();
                        LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    /**
     * Opens a searchable parent picker over parentses; a tap on the full list indexes parentses,
     * while a tap on search results indexes dialog.mSearchList, since each position refers to the
     * list that was shown.
     */
    public void showMutilAlertDialog(String title) {
        final CustomSearchParentsDialog dialog = new CustomSearchParentsDialog(this, parentses);
        dialog.show();
        dialog.setTitle(title);
        dialog.setItemClicklistener(new CustomSearchParentsDialog.ItemClickListenerInterface() {
            @Override
            public void contactClick(AdapterView<?> parent, View view, int position, long id) {
                parentsStudentClass = parentses.get(position);
                // Clearing teacherClass makes commit send this parent rather than an earlier
                // teacher pick.
                teacherClass = null;
                StringBuffer sb = new StringBuffer();
                // The label reads pName(cName sName 的 pIden), i.e. the parent's name followed in
                // brackets by class, student and the parent's role.
                sb.append(parentsStudentClass.getpName()).append("(");
                sb.append(parentsStudentClass.getcName()).append(parentsStudentClass.getsName()).append("的");
                sb.append(parentsStudentClass.getpIden()).append(")");
                mXm.setText(sb.toString());
                dialog.dismiss();
            }

            @Override
            public void searchClick(AdapterView<?> parent, View view, int position, long id) {
                parentsStudentClass = dialog.mSearchList.get(position);
                teacherClass = null;
                StringBuffer sb = new StringBuffer();
                sb.append(parentsStudentClass.getpName()).append("(");
                sb.append(parentsStudentClass.getcName()).append(parentsStudentClass.getsName()).append("的");
                sb.append(parentsStudentClass.getpIden()).append(")");
                mXm.setText(sb.toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Teacher counterpart of showMutilAlertDialog over teacherClasses, with search taps again
     * indexing dialog.mSearchList; each pick clears parentsStudentClass.
     */
    public void showMutilAlertDialogT(String title) {
        final CustomTeacherListDialog dialog = new CustomTeacherListDialog(this, teacherClasses);
        dialog.show();
        dialog.setTitle(title);
        dialog.setItemClicklistener(new CustomTeacherListDialog.ItemClickListenerInterface() {
            @Override
            public void contactClick(AdapterView<?> parent, View view, int position, long id) {
                teacherClass = teacherClasses.get(position);
                parentsStudentClass = null;
                StringBuffer sb = new StringBuffer();
                // A teacher whose id equals the class's bzrId is labelled 班主任 (head teacher), any
                // other 教师.
                if (teacherClass.getBzrId() == teacherClass.gettId()) {
                    sb.append("班主任：").append(teacherClass.gettName());
                } else {
                    sb.append("教师：").append(teacherClass.gettName());
                }
                mXm.setText(sb.toString());
                dialog.dismiss();
            }

            @Override
            public void searchClick(AdapterView<?> parent, View view, int position, long id) {
                teacherClass = dialog.mSearchList.get(position);
                parentsStudentClass = null;
                StringBuffer sb = new StringBuffer();
                if (teacherClass.getBzrId() == teacherClass.gettId()) {
                    sb.append("班主任：").append(teacherClass.gettName());
                } else {
                    sb.append("教师：").append(teacherClass.gettName());
                }
                mXm.setText(sb.toString());
                dialog.dismiss();
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back, R.id.ygxtd_fb_xm, R.id.ygxtd_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ygxtd_fb_xm:
                // The spinner's current text picks the dialog and forms its title, e.g. 请选择
                // followed by that text.
                String tipStr = spDx.getSelectedItem().toString();
                if (tabNames[0].equals(tipStr)) {
                    showMutilAlertDialog("请选择" + tipStr);
                } else {
                    showMutilAlertDialogT("请选择" + tipStr);
                }
                break;
            case R.id.ygxtd_commit:
                // cs is the class list read in getMyClass; commit sends cs.get(0), so it needs at
                // least one class.
                if (cs.size() > 0) {
                    commit();
                } else {
                    ToastUtil.show(this, "您暂时没有加入班级！");
                }
                break;
        }
    }

    /**
     * Rejects a title or content that is empty after trimming, with a toast for the first blank
     * field found, then posts the form tagged commitYgxtd; only the first class's id is sent as
     * classId.
     */
    private void commit() {
        String title = mTitle.getText().toString();
        String content = mContent.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.show(this, "标题为空");
        } else if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(this, "内容为空");
        } else {
            String url = ConstantUtil.BASE_URL + "/ygxtd/commitYgxtd";
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("userName", user.getRealName());
            params.put("content", content);
            params.put("title", title);
            params.put("classId", String.valueOf(cs.get(0).getId()));
            params.put("identity", String.valueOf(user.getIdentity()));
            // zxdx is the target: -1 with an empty zxdxIden when Yes is checked; otherwise a
            // teacher id with zxdxIden 1 or a parent id with 2. With No checked and nothing
            // picked, neither key is sent.
            if (rbYes.isChecked()) {
                params.put("zxdx", "-1");
                params.put("zxdxIden", "");
            } else {
                if (teacherClass != null) {
                    params.put("zxdx", String.valueOf(teacherClass.gettId()));
                    params.put("zxdxIden", "1");
                } else if (parentsStudentClass != null) {
                    params.put("zxdx", String.valueOf(parentsStudentClass.getpId()));
                    params.put("zxdxIden", "2");
                }
            }
            // The progress dialog is dismissed at the start of both callbacks, before any parsing,
            // so it closes even when parsing throws.
            SuccinctProgress.showSuccinctProgress(this, "请求提交中···", 0, false, true);
            VolleyRequest.RequestPost(this, url, "commitYgxtd", params,
                    new VolleyListenerInterface(
                            this,
                            VolleyListenerInterface.mListener,
                            VolleyListenerInterface.mErrorListener) {

                        @Override
                        public void onMySuccess(JSONObject result) {
                            LogUtil.i("onMySuccess");
                            SuccinctProgress.dismiss();
                            try {
                                String resultCode = result.getString("resultCode");
                                // Only code 1 closes the screen; returning to YgxtdActivity runs
                                // its onResume reload, so the new post appears there. Codes 2 and
                                // 3 keep the form open for another try.
                                if ("1".equals(resultCode)) {
                                    ToastUtil.show(YgxtdFbActivity.this, R.string.commit_success);
                                    finish();
                                } else if ("2".equals(resultCode)) {
                                    DialogUtil.showTipsDialog(YgxtdFbActivity.this);
                                } else if ("3".equals(resultCode)) {
                                    ToastUtil.show(YgxtdFbActivity.this, R.string.commit_fail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            LogUtil.i("onMyError");
                            SuccinctProgress.dismiss();
                            LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the same tags the three requests were sent with, so their callbacks do not
        // run after the screen is destroyed; a screen only stopped still gets them.
        BaseApplication.getRequestQueue().cancelAll("commitYgxtd");
        BaseApplication.getRequestQueue().cancelAll("queryStudentListInfoByClassId");
        BaseApplication.getRequestQueue().cancelAll("queryTeacherListInfoByClassId");
    }
}
