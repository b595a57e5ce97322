/*
 * Lets a logged-in user register a parent account linked to themselves through a form with an
 * account, real name, password entered twice, phone and an identity picked from a spinner.
 * onCreate injects the views through xUtils and takes the user from the application. It then fills
 * the spinner from a string array. The bind button opens a confirm dialog whose OK button runs
 * bindParents. That method checks the fields in a fixed order, posts the form to the server under
 * the tag bindMyParents and reacts to the returned resultCode.
 */
package com.solbenor.cdeschool.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.solbenor.cdeschool.R;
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
 * 绑定家长
 */
@ContentView(R.layout.aty_bind_myparents)
public class BindMyParentsActivity extends BaseActivity{
    /**
     * Session user read from the application in onCreate; its id, token and identity go into every
     * bind request.
     */
    private User user;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;//返回
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;//标题
    @ViewInject(R.id.bind_btn)
    private Button mBtn;
    @ViewInject(R.id.parents_account)
    private EditText mAccount;  //账户
    @ViewInject(R.id.parents_realname)
    private EditText mRealName; //真实姓名
    @ViewInject(R.id.parents_pwd)
    private EditText mPwd; //密码
    @ViewInject(R.id.parents_code)
    private EditText mCode; //重复密码
    @ViewInject(R.id.parents_phone)
    private EditText mPhone; //手机
    @ViewInject(R.id.parents_iden)
    private AppCompatSpinner mIden; //身份
    /**
     * Spinner labels from R.array.parents_iden; they are set in initView, so initView must run
     * before initData builds the adapter from them.
     */
    private String[] tabNames;
    private ArrayAdapter<String> arr_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields and the @Event handler; the fields are null before this
        // call, so initView and initData must come after it.
        x.view().inject(this);
        if (user == null){
            user = application.getUser();
        }
        initView();
        initData();
    }


    public void initView(){
        tvTitle.setText("绑定家长");
        tabNames = getResources().getStringArray(R.array.parents_iden);
    }
    public void initData(){
        //适配器
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tabNames);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        mIden.setAdapter(arr_adapter);
    }

    /**
     * 绑定家长
     */
    private void bindParents(){
        // Each field is trimmed, so input made only of spaces counts as empty in the checks below.
        final String account = mAccount.getText().toString().trim();//家长账号
        String realName = mRealName.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        String pwd1 = mCode.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        StringBuffer sb = new StringBuffer();
        // Checks run in this order and stop at the first failure, so at most one toast is shown
        // and no request is sent unless every check passes.
        if (TextUtils.isEmpty(account)){
            ToastUtil.show(BindMyParentsActivity.this,R.string.account_empty);
        }else if (TextUtils.isEmpty(realName)){
            ToastUtil.show(BindMyParentsActivity.this,R.string.name_empty);
        }else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd1)){
            ToastUtil.show(BindMyParentsActivity.this,R.string.pwd_empty);
        }else if (TextUtils.isEmpty(phone)){
            ToastUtil.show(BindMyParentsActivity.this,R.string.phone_empty);
        }else if (!pwd.equals(pwd1)){
            ToastUtil.show(BindMyParentsActivity.this,R.string.pwd_nq);
        } else{
            // Builds the value sent as realName from the user's own real name, then the chosen
            // identity label, then the entered parent name, with no separators; for example "A" +
            // "Father" + "B" gives "AFatherB".
            sb.append(user.getRealName()).append(mIden.getSelectedItem().toString()).append(realName);

            HashMap<String,String> params = new HashMap<String,String>();
            String url = ConstantUtil.BASE_URL+"/m_user/bindMyParents";
            //参数
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("identity", String.valueOf(user.getIdentity()));
            params.put("account", account);
            params.put("pwd", pwd);
            params.put("phone", phone);
            params.put("realName", sb.toString());
            // The identity label is also sent on its own as iden, next to the combined name.
            params.put("iden", mIden.getSelectedItem().toString());
            // The tag bindMyParents is the one onDestroy cancels by.
            VolleyRequest.RequestPost(BindMyParentsActivity.this, url, "bindMyParents", params, new VolleyListenerInterface(
                    BindMyParentsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                @Override
                public void onMySuccess(JSONObject result) {
                    LogUtil.i("onMySuccess");
                    try {
                        // getString throws JSONException when resultCode is absent, which is
                        // caught below and only printed; codes other than 1 to 5 show nothing to
                        // the user.
                        String resultCode = result.getString("resultCode");
                        if ("1".equals(resultCode)) {         //绑定成功
                            // finish only schedules the close, so the toast below still runs.
                            finish();
                            ToastUtil.show(BindMyParentsActivity.this, "绑定成功");
                        } else if ("2".equals(resultCode)) {
                            // Code 2 opens the shared tips dialog from DialogUtil instead of a
                            // toast.
                            DialogUtil.showTipsDialog(BindMyParentsActivity.this);
                        }else if ("3".equals(resultCode)) {
                            ToastUtil.show(BindMyParentsActivity.this, "绑定失败");
                        }else if ("4".equals(resultCode)) {
                            ToastUtil.show(BindMyParentsActivity.this, "账号已存在");
                        }else if ("5".equals(resultCode)) {
                            ToastUtil.show(BindMyParentsActivity.this, "该身份的家长已存在");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMyError(VolleyError error) {
                    // Network errors are only logged, and the user sees no message.
                    LogUtil.i("onMyError");
                    LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
                }
            });
        }


    }
    /**
     * 触发点击事件
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.iv_back,R.id.bind_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.bind_btn://确认绑定
                // The layout is inflated with a null parent, so its root layout params are dropped
                // and the width set below decides the dialog's size.
                final View v = getLayoutInflater().inflate(R.layout.custom_dialog,null);
                final Dialog dialog = new Dialog(BindMyParentsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                TextView tvContent = (TextView) v.findViewById(R.id.dialog_content);
                Button butOk = (Button) v.findViewById(R.id.dialog_ok);
                Button butCancle = (Button) v.findViewById(R.id.dialog_cancel);
                butOk.setText("确认");
                butCancle.setText("取消");
                tvContent.setText("确认绑定该家长？");
                butCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                butOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bindParents runs before dismiss; if a check fails, its toast shows and
                        // the dialog still closes, so the user must tap bind again.
                        bindParents();
                        dialog.dismiss();
                    }
                });
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The dialog is the screen width minus 50 pixels wide, so a 1080-pixel screen
                // gives 1030; the height keeps the window's default.
                lp.width = dm.widthPixels-50; // 宽度
                dialog.getWindow().setAttributes(lp);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tag must match the one passed to RequestPost so a pending bind is dropped once the
        // activity is destroyed; a stopped one still gets its answer.
        BaseApplication.getRequestQueue().cancelAll("bindMyParents");
    }
}
