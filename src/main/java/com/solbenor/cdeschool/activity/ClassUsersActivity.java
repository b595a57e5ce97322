/*
 * Lists the members of one room and lets the user kick one out after confirming in a dialog.
 * onCreate loads the members once through queryClassUsers, sending the room id. The adapter
 * reports taps through ListItemClickHelp; the one-position onClick opens the confirmation, and jy
 * posts the kick, then reloads the whole list on success. Both requests send the user's id, token
 * and identity, and onDestroy cancels them by tag.
 */
package com.solbenor.cdeschool.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.ClassUsersAdapter;
import com.solbenor.cdeschool.adapter.ListItemClickHelp;
import com.solbenor.cdeschool.model.ClassHks;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.UserInformation;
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
 * Members of the class of the room passed in the "classhks" extra; the 踢出 button kicks one out
 * of the room.
 */
@ContentView(R.layout.aty_class_users)
public class ClassUsersActivity extends BaseActivity implements ListItemClickHelp {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.class_users_list)
    private ListView mList;

    /**
     * Replaced as a whole on each load (clear, then addAll), so the reload after a kick does not
     * duplicate rows.
     */
    private List<UserInformation> list = new ArrayList<UserInformation>();
    private ClassUsersAdapter classUsersAdapter;
    /**
     * The room from the "classhks" extra; its id is sent as pId in both requests.
     */
    private ClassHks hks;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        hks = getIntent().getParcelableExtra("classhks");
        tvTitle.setText("人员列表");
        classUsersAdapter = new ClassUsersAdapter(this, list, application.getImageLoader(), this);
        mList.setAdapter(classUsersAdapter);
        // Loaded only here, so the list is refreshed after a kick but not when the screen is
        // resumed.
        loadData();
    }

    private void loadData() {
        String url = ConstantUtil.BASE_URL + "/classHks/queryClassUsers";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pId", hks.getId());
        VolleyRequest.RequestPost(this, url, "queryClassUsers", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    if ("1".equals(resultCode)) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        LogUtil.i(jsonArray.toString());
                        Gson gson = new Gson();
                        List<UserInformation> res = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserInformation>>() {
                        }.getType());
                        // Clearing just before addAll leaves the old rows on screen if the load
                        // fails.
                        list.clear();
                        list.addAll(res);
                        classUsersAdapter.notifyDataSetChanged();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(ClassUsersActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(ClassUsersActivity.this, R.string.load_fail);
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

    @Event(type = View.OnClickListener.class, value = {R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * position indexes list; the dialog's OK button reads list.get(position) again at the moment
     * it is tapped.
     */
    @Override
    public void onClick(View widget, final int position) {
        // A member already kicked out is not kicked again.
        if (list.get(position).isJy()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        final Dialog dialog = new Dialog(ClassUsersActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        TextView tvContent = (TextView) view.findViewById(R.id.dialog_content);
        Button butOk = (Button) view.findViewById(R.id.dialog_ok);
        Button butCancle = (Button) view.findViewById(R.id.dialog_cancel);
        butOk.setText("确认");
        butCancle.setText("取消");
        butCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvContent.setText("确认踢出？");
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                jy(list.get(position));
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is the screen width minus 50 pixels wide.
        lp.width = dm.widthPixels - 50;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * This screen's rows use only the one-position callback; the other two do nothing.
     */
    @Override
    public void onDeleteClick(View widget, int position) {
    }

    @Override
    public void onClick(View item, View widget, int parentPosition, int position) {
    }

    /**
     * pId names the room, while uId and ide carry the chosen member's id and identity.
     */
    private void jy(UserInformation u) {
        String url = ConstantUtil.BASE_URL + "/classHksJy/commitClassHksJy";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pId", hks.getId());
        params.put("uId", String.valueOf(u.getId()));
        params.put("ide", String.valueOf(u.getIdentity()));
        // The tag "commitClassHksJy" is what onDestroy cancels.
        VolleyRequest.RequestPost(this, url, "commitClassHksJy", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    if ("1".equals(resultCode)) {
                        // Reloaded so the member shows 已踢出.
                        loadData();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(ClassUsersActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(ClassUsersActivity.this, R.string.commit_fail);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getRequestQueue().cancelAll("queryClassUsers");
        BaseApplication.getRequestQueue().cancelAll("commitClassHksJy");
    }
}
