/*
 * Form screen that posts a title and content to the server endpoint named by path, under the
 * heading screenTitle. Subclasses change those two fields in their constructors and may override
 * putPublisher. A tap on the commit button checks both fields, builds the parameters from the
 * logged-in user and the first class, shows a progress dialog and posts them. The reply either
 * closes the form, opens a tips dialog or shows a toast. Leaving the screen cancels the request by
 * the same path.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.customview.SuccinctProgress;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.utils.ConstantUtil;
import com.solbenor.cdeschool.utils.DialogUtil;
import com.solbenor.cdeschool.utils.LogUtil;
import com.solbenor.cdeschool.utils.ToastUtil;
import com.solbenor.cdeschool.volley.VolleyErrorHelper;
import com.solbenor.cdeschool.volley.VolleyListenerInterface;
import com.solbenor.cdeschool.volley.VolleyRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布典型错题; YxzyFbActivity, BjhdFbActivity and MyhksFbActivity post excellent homework, class
 * events and meeting rooms through the same form.
 */
@ContentView(R.layout.aty_fb)
public class DxctFbActivity extends BaseActivity {
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.fb_title)
    private EditText mTitle;
    @ViewInject(R.id.fb_content)
    private EditText mContent;
    /**
     * Taken from the application in onCreate if still null, and read by commit and putPublisher,
     * so neither can run before onCreate.
     */
    protected User user;
    /**
     * Appended to ConstantUtil.BASE_URL and also handed to RequestPost as the request's tag.
     * Subclass constructors overwrite it before onCreate, so their value is the one used.
     */
    protected String path = "/dxct/commitDxct";
    /**
     * Put in the title bar by onCreate; subclass constructors set it before that happens.
     */
    protected String screenTitle = "发布典型错题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; tvTitle is used two lines below, so this must come first.
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        tvTitle.setText(screenTitle);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back, R.id.fb_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fb_commit:
                commit();
                break;
        }
    }

    /**
     * Blank checks use the trimmed text, but the untrimmed text is sent: " a " passes and goes out
     * with its spaces.
     */
    protected void commit() {
        String title = mTitle.getText().toString();
        String content = mContent.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.show(this, "标题为空");
        } else if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(this, "内容为空");
        } else {
            String url = ConstantUtil.BASE_URL + path;
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("identity", String.valueOf(user.getIdentity()));
            // Runs before title, content and classId are put, so a subclass key with one of those
            // names would be overwritten by them.
            putPublisher(params);
            params.put("title", title);
            params.put("content", content);
            // Always the first class in the application's list; an empty list throws
            // IndexOutOfBoundsException here, before any request is made.
            params.put("classId", String.valueOf(application.getClassList().get(0).getId()));
            // Dismissed at the top of both callbacks, so it never outlives the request.
            SuccinctProgress.showSuccinctProgress(this, "请求提交中···", 0, false, true);
            VolleyRequest.RequestPost(this, url, path, params,
                    new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                            VolleyListenerInterface.mErrorListener) {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            SuccinctProgress.dismiss();
                            try {
                                String resultCode = result.getString("resultCode");
                                // "1" closes the form after a toast, "2" opens the tips dialog and
                                // "3" shows the failure toast; any other code leaves the form open
                                // with no message.
                                if ("1".equals(resultCode)) {
                                    ToastUtil.show(DxctFbActivity.this, R.string.commit_success);
                                    finish();
                                } else if ("2".equals(resultCode)) {
                                    DialogUtil.showTipsDialog(DxctFbActivity.this);
                                } else if ("3".equals(resultCode)) {
                                    ToastUtil.show(DxctFbActivity.this, R.string.commit_fail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            SuccinctProgress.dismiss();
                            // Network errors are only logged, so the user can tap commit again
                            // with the text still in place.
                            LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                        }
                    });
        }
    }

    /** The publisher's fields of the post. */
    protected void putPublisher(HashMap<String, String> params) {
        params.put("userName", user.getRealName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the queued requests tagged with path, the tag commit passes to RequestPost.
        BaseApplication.getRequestQueue().cancelAll(path);
    }
}
