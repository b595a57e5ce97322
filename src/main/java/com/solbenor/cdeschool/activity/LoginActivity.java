/*
 * Signs the user in. The login button checks both trimmed fields, then posts account and pwd to
 * /m_user/login. On resultCode "1" the reply's data, classList and gradeList are parsed with Gson
 * and stored in the application before MainActivity starts and this screen finishes. Network
 * errors show their message as a toast.
 */
package com.solbenor.cdeschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.Class;
import com.solbenor.cdeschool.model.TClassGrade;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.utils.ConstantUtil;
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
 * 登录：账号和密码。成功后用户、班级和年级信息存入 BaseApplication，进入主页。
 */
@ContentView(R.layout.aty_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.login_account)
    private EditText mAccount;
    @ViewInject(R.id.login_pwd)
    private EditText mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(type = View.OnClickListener.class, value = R.id.login_btn)
    private void onClick(View v) {
        // The trimmed values are both checked and sent, so leading or trailing spaces in a
        // password never reach the server.
        String account = mAccount.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(this, R.string.account_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.pwd_empty);
        } else {
            login(account, pwd);
        }
    }

    private void login(String account, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("pwd", pwd);
        String url = ConstantUtil.BASE_URL + "/m_user/login";
        // The tag "login" is the one onStop cancels.
        VolleyRequest.RequestPost(this, url, "login", params, new VolleyListenerInterface(this,
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    if ("1".equals(resultCode)) {
                        Gson gson = new Gson();
                        User user = gson.fromJson(result.getJSONObject("data").toString(), User.class);
                        // optJSONArray gives null for a missing key, String.valueOf turns that
                        // into "null", and Gson parses "null" to a null list, so classList may be
                        // null here.
                        List<Class> classList = gson.fromJson(String.valueOf(result.optJSONArray("classList")),
                                new TypeToken<List<Class>>() {
                                }.getType());
                        List<TClassGrade> gradeList = gson.fromJson(String.valueOf(result.optJSONArray("gradeList")),
                                new TypeToken<List<TClassGrade>>() {
                                }.getType());
                        // Must run before MainActivity starts: other screens, such as
                        // DxctFbActivity and XspgActivity, read the user and class list back from
                        // the application.
                        application.setLogin(user, classList, gradeList);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(LoginActivity.this, R.string.login_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.i("onMyError");
                ToastUtil.show(LoginActivity.this, VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels in onStop, not onDestroy, so a login still pending is dropped as soon as the
        // screen is hidden.
        BaseApplication.getRequestQueue().cancelAll("login");
    }
}
