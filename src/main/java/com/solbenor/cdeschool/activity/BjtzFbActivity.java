/*
 * Publishes a new class notice for the user's first class, or edits the notice passed as
 * "classInform". onCreate chooses the mode and, when editing, fills the fields. The commit button
 * checks that a class exists, a check skipped when editing, then commit validates the fields and
 * posts to the update or the create endpoint behind a progress dialog. On success an edit returns
 * the server's copy of the notice, while a new notice just closes the screen.
 */
package com.solbenor.cdeschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.customview.SuccinctProgress;
import com.solbenor.cdeschool.model.ClassInform;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布班级通知；带 "classInform" 打开时修改该通知，成功后以结果码 2 返回修改后的通知。
 */
@ContentView(R.layout.aty_fb)
public class BjtzFbActivity extends BaseActivity {

    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.fb_title)
    private EditText mTitle;
    @ViewInject(R.id.fb_content)
    private EditText mContent;

    private User user;
    /**
     * Only its size and its first element's id are used.
     */
    private List<com.solbenor.cdeschool.model.Class> cs;
    /**
     * Non-null means edit mode, which decides the screen title, the endpoint, the parameters and
     * whether a result is returned.
     */
    private ClassInform classInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        cs = application.getClassList();
        classInform = getIntent().getParcelableExtra("classInform");
        if (classInform != null) {
            tvTitle.setText("修改班级通知");
            mTitle.setText(classInform.getTitle());
            mContent.setText(classInform.getContent());
        } else {
            tvTitle.setText("发布班级通知");
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back, R.id.fb_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fb_commit:
                // Editing needs no class, because the update request does not send a classId.
                if (classInform != null || cs.size() > 0) {
                    commit();
                } else {
                    ToastUtil.show(this, "您暂时没有加入班级！");
                }
                break;
        }
    }

    private void commit() {
        String title = mTitle.getText().toString();
        String content = mContent.getText().toString();
        // Text made only of spaces is refused, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.show(this, "标题为空");
        } else if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(this, "内容为空");
        } else {
            String url;
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("identity", String.valueOf(user.getIdentity()));
            params.put("title", title);
            params.put("content", content);
            if (classInform != null) {
                url = ConstantUtil.BASE_URL + "/classInform/updateClassInform";
                // An update sends only the notice id; userName and classId are sent only when
                // creating.
                params.put("id", String.valueOf(classInform.getId()));
            } else {
                url = ConstantUtil.BASE_URL + "/classInform/commitClassInform";
                params.put("userName", user.getRealName());
                // Index 0 exists because onClick checked that cs is not empty, and the notice
                // always goes to the first class.
                params.put("classId", String.valueOf(cs.get(0).getId()));
            }
            // The progress dialog is dismissed in both callbacks, before the answer is parsed.
            SuccinctProgress.showSuccinctProgress(this, "请求提交中···", 0, false, true);
            // Both endpoints share the tag "commitClassInform", so onDestroy cancels whichever one
            // is in flight.
            VolleyRequest.RequestPost(this, url, "commitClassInform", params,
                    new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                            VolleyListenerInterface.mErrorListener) {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            LogUtil.i("onMySuccess");
                            SuccinctProgress.dismiss();
                            try {
                                String resultCode = result.getString("resultCode");
                                if ("1".equals(resultCode)) {
                                    ToastUtil.show(BjtzFbActivity.this, R.string.commit_success);
                                    // Only an edit sets a result; a new notice finishes without
                                    // one.
                                    if (classInform != null) {
                                        ClassInform c = new Gson().fromJson(result.getJSONObject("data").toString(), ClassInform.class);
                                        Intent intent = new Intent();
                                        intent.putExtra("classInform", c);
                                        // The caller identifies an edited notice by result code 2
                                        // and reads it from the "classInform" extra.
                                        setResult(2, intent);
                                    }
                                    finish();
                                } else if ("2".equals(resultCode)) {
                                    DialogUtil.showTipsDialog(BjtzFbActivity.this);
                                } else if ("3".equals(resultCode)) {
                                    ToastUtil.show(BjtzFbActivity.this, R.string.commit_fail);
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
        BaseApplication.getRequestQueue().cancelAll("commitClassInform");
    }
}
