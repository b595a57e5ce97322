/*
 * Shows one ClassHks record (title, host, class, date and HTML body) above a paged list of its
 * comments, and lets the user post comments, post replies and delete comments. onCreate takes the
 * user from the application and the record from the intent extra "classhks". initView then sets up
 * the roster link and the list footer, and initData fills the header and attaches the adapter.
 * Each onResume clears the list and loads from offset zero, and scrolling to the footer loads the
 * next 20 rows through loadData. Adapter taps store cPosition and rWhich, which sendHf later
 * reads, and onStop cancels all four request tags.
 */
package com.solbenor.cdeschool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.ListItemClickHelp;
import com.solbenor.cdeschool.adapter.MyhksCommentAdapter;
import com.solbenor.cdeschool.model.ClassHks;
import com.solbenor.cdeschool.model.ClassHksComment;
import com.solbenor.cdeschool.model.ClassHksCommentReply;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout set by ContentView and every ViewInject field are filled by x.view().inject(this) in
 * onCreate, so no injected view may be touched before that call.
 */
@ContentView(R.layout.aty_my_hks_detail)
public class MyhksDetailActivity extends BaseActivity implements AbsListView.OnScrollListener ,ListItemClickHelp {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.hx_title)
    private TextView tvTitle;

    @ViewInject(R.id.my_hks_detail_fkList)
    private ListView mList;

    @ViewInject(R.id.my_hks_detail_content)
    private WebView mContent;
    @ViewInject(R.id.my_hks_detail_km)
    private TextView tvKm;
    @ViewInject(R.id.my_hks_detail_time)
    private TextView tvTime;
    @ViewInject(R.id.my_hks_detail_ren)
    private TextView tvZcr;
    @ViewInject(R.id.my_hks_detail_title)
    private TextView tvBTitle;

    @ViewInject(R.id.my_hks_comment_send)
    private Button butsend;
    @ViewInject(R.id.my_hks_comment_send_content)
    private EditText edtcomment;

    @ViewInject(R.id.my_hks_hf_send)
    private Button butHf;
    @ViewInject(R.id.my_hks_hf_send_content)
    private EditText edtHf;
    @ViewInject(R.id.my_hks_hf_send_lay)
    private RelativeLayout mHfLay;
    private String hf;
    /**
     * Reply target set by the adapter callbacks: cPosition indexes list, and rWhich indexes that
     * comment's getCecrs(), with -1 meaning a reply to the comment itself.
     */
    private int cPosition;
    private int rWhich;

    private ImageLoader mImageLoader;
    protected List<String> sourceImageList = new ArrayList<String>();
    private String comment;
    /**
     * The adapter is built on this same list instance, so it is only changed in place (clear,
     * addAll, add) and then followed by notifyDataSetChanged.
     */
    private List<ClassHksComment> list = new ArrayList<ClassHksComment>();

    // 上拉加载
    private View moreView;
    private TextView tv_load_more;
    private ProgressBar pb_load_progress;
    /**
     * Adapter position of the last visible row, written by onScroll and tested by
     * onScrollStateChanged.
     */
    private int lastItem;
    /**
     * Row offset sent as pageIndex; it moves in steps of 20 to match pageSize, so the second page
     * is requested with 20, not 1.
     */
    private int pageIndex = 0;
    private LayoutInflater layoutInflater;
    private MyhksCommentAdapter myhksCommentAdapter;

    private ClassHks hks;
    @ViewInject(R.id.my_hks_comment_layout)
    private RelativeLayout mPlLay;
    @ViewInject(R.id.my_hks_comment_layout1_tv)
    private TextView mRylb;

    /**
     * Every request takes its userId, token and identity from this user.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if(user==null){
            user=application.getUser();
        }

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The record must arrive as a Parcelable extra under "classhks"; initView and initData
        // dereference it without a null check.
        hks= getIntent().getParcelableExtra("classhks");

        mImageLoader = application.getImageLoader();

        // initView runs before initData because it adds the footer, and on older platform versions
        // ListView accepts footers only before setAdapter; initData also creates the adapter that
        // onResume needs.
        initView();

        initData();
    }

    public void initView() {
        tvTitle.setText("我的会客室详情");

        // The roster link is shown for identity 1 when isBzr matches this record's class, for
        // identity 3 when the user is the record's zcr, and hidden in every other case.
        if (user.getIdentity() == 1 && isBzr()) {
            mRylb.setVisibility(View.VISIBLE);
        } else if (user.getIdentity() == 3 && Long.valueOf(hks.getZcr())==user.getId()) {
            mRylb.setVisibility(View.VISIBLE);
        } else {
            mRylb.setVisibility(View.GONE);
        }


        // The footer's position is what onScrollStateChanged watches for, and its text and
        // progress bar report the paging state.
        moreView = layoutInflater.inflate(R.layout.footer_more, null);
        tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
        pb_load_progress = (ProgressBar) moreView.findViewById(R.id.pb_load_progress);
        mList.addFooterView(moreView);
        mList.setOnScrollListener(this);
    }

    /**
     * Returns true at the first class in application.getClassList() whose bzrId is this user, with
     * identity 1 and an id equal to the record's classId. An empty list gives false, and the list
     * must be non-null.
     */
    public boolean isBzr(){
        boolean result=true;
        List<com.solbenor.cdeschool.model.Class> cs=application.getClassList();
        for(com.solbenor.cdeschool.model.Class c:cs){
            if(c.getBzrId()==user.getId() && user.getIdentity()==1
                    && c.getId()==Long.valueOf(hks.getClassId())){
                return result;
            }
        }

        result=false;
        return result;

    }

    public void initData() {
        tvBTitle.setText(hks.getTitle());
        tvZcr.setText("主持人：" + hks.getZcrName());
        tvKm.setText("班级：" + hks.getClassName());
        // getFbsj() must hold at least 10 characters; a shorter value makes substring throw
        // StringIndexOutOfBoundsException.
        tvTime.setText("时间：" + hks.getFbsj().substring(0,10));
        // JavaScript and file access are switched off before the HTML body is loaded, and the null
        // base URL makes the page load as about:blank.
        mContent.getSettings().setJavaScriptEnabled(false);
        mContent.getSettings().setAllowFileAccess(false);
        mContent.loadDataWithBaseURL(null, hks.getContent(), "text/html", "utf-8", null);
        mContent.getSettings().setLoadWithOverviewMode(true);
        // The two branches differ only in the boolean that isGly() passes to the adapter.
        if (isGly()) {
            myhksCommentAdapter = new MyhksCommentAdapter(this, list, mImageLoader, layoutInflater, true, this);
        } else {
            myhksCommentAdapter = new MyhksCommentAdapter(this, list, mImageLoader, layoutInflater, false, this);
        }
        mList.setAdapter(myhksCommentAdapter);

        // The footer starts blank with no spinner until the first loadData response sets its text.
        tv_load_more.setText("");
        pb_load_progress.setVisibility(View.GONE);
    }

    /**
     * True when any grade in application.getGradeList() has flag "1"; a null or empty list gives
     * false.
     */
    public boolean isGly() {
        boolean result = false;
        List<TClassGrade> classGrade = application.getGradeList();
        if (classGrade != null && classGrade.size() > 0) {
            for (TClassGrade tClassGrade : classGrade) {
                if ("1".equals(tClassGrade.getFlag())) {
                    result = true;
                    return result;
                }
            }
        }


        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first because loadData appends, so each resume reloads from the newest without
        // duplicating rows.
        pageIndex = 0;
        list.clear();
        myhksCommentAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Posts pageIndex and a fixed pageSize of 20 for the record whose id is pId. On resultCode 1
     * the page is appended to list; codes 2 and 3, JSON errors and network errors call loadFailed
     * to undo the offset step.
     */
    private void loadData() {
        String url = ConstantUtil.BASE_URL + "/classHksComment/queryCommentList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("pId", hks.getId());
        VolleyRequest.RequestPost(MyhksDetailActivity.this, url, "queryCommentList", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    // A missing resultCode or data key throws JSONException, which the catch below
                    // also routes to loadFailed.
                    String resultCode = result.getString("resultCode");
                    List<ClassHksComment> res = null;
                    if ("1".equals(resultCode)) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        LogUtil.i(jsonArray.toString());
                        Gson gson = new Gson();
                        res = gson.fromJson(jsonArray.toString(), new TypeToken<List<ClassHksComment>>() {
                        }.getType());
                        list.addAll(res);
                        // The footer text is chosen from list.size(), the total held across all
                        // pages, compared against 20, not from the size of this page alone.
                        if (list.size() >= 20) {
                            tv_load_more.setText(R.string.load_more_data);
                            pb_load_progress.setVisibility(View.GONE);
                        } else {
                            tv_load_more.setText(R.string.no_more_data);
                            pb_load_progress.setVisibility(View.GONE);
                        }
                        myhksCommentAdapter.notifyDataSetChanged();
                    } else if ("2".equals(resultCode)) {
                        loadFailed();
                        DialogUtil.showTipsDialog(MyhksDetailActivity.this);
                    } else if ("3".equals(resultCode)) {
                        loadFailed();
                        ToastUtil.show(MyhksDetailActivity.this, R.string.load_fail);
                    }
                } catch (JSONException e) {
                    loadFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                loadFailed();
                LogUtil.i("onMyError");
                LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }

    /**
     * A load-more that brought no page gives its offset back, so the next one asks the same page.
     */
    private void loadFailed() {
        // An offset of 0 is left alone, so a failed first load never goes negative. Example: a
        // failed load at 40 returns the offset to 20.
        if (pageIndex > 0) {
            pageIndex -= 20;
        }
    }

    /**
     * xUtils binds this private method to the five listed view ids through the Event annotation,
     * so an id added to the switch must also be added there.
     */
    @Event(value = {R.id.iv_back,R.id.my_hks_comment_send,R.id.my_hks_hf_send_lay,R.id.my_hks_hf_send,R.id.my_hks_comment_layout1_tv})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.my_hks_comment_send:
                send();
                break;
            case R.id.my_hks_comment_layout1_tv:
                Intent intent = new Intent();
                // The roster screen gets the same record under the same "classhks" key.
                intent.setClass(MyhksDetailActivity.this,ClassUsersActivity.class);
                Bundle bundle= new Bundle();
                bundle.putParcelable("classhks",hks);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.my_hks_hf_send_lay:
                // Tapping the reply bar's container hides it, while the stored cPosition and
                // rWhich are kept.
                mHfLay.setVisibility(View.GONE);
                break;
            case R.id.my_hks_hf_send:
                sendHf();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LogUtil.i("onScroll");
        lastItem = firstVisibleItem + visibleItemCount - 1; // 减1是因为上面加了个addFooterView
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.i("onScrollStateChanged");
        // Fires only when scrolling is idle, lastItem is the footer (position adapter count), and
        // pageIndex is under list.size() + 20. Example: pageIndex 0, list 20, lastItem 20 requests
        // offset 20.
        if (lastItem == myhksCommentAdapter.getCount() && scrollState == SCROLL_STATE_IDLE && pageIndex - list.size() < 20) {
            // The step equals pageSize, so pageIndex stays a row offset, and loadFailed takes the
            // same 20 back.
            pageIndex = pageIndex + 20;
            loadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // These tags must match the ones passed to VolleyRequest.RequestPost in loadData, del,
        // commit and commitHf. A request cancelled here never delivers its response, and onResume
        // reloads the list anyway.
        BaseApplication.getRequestQueue().cancelAll("queryCommentList");
        BaseApplication.getRequestQueue().cancelAll("commitClassHksCommentReply");
        BaseApplication.getRequestQueue().cancelAll("commitClassHksComment");
        BaseApplication.getRequestQueue().cancelAll("delData");
    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        mHfLay.setVisibility(View.VISIBLE);
        cPosition = position;
        rWhich = which;
    }

    @Override
    public void onClick(View widget, int position) {
        mHfLay.setVisibility(View.VISIBLE);
        cPosition = position;
        rWhich = -1;
    }

    @Override
    public void onDeleteClick(View widget, final int position) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog,
                null);
        final Dialog dialog = new Dialog(MyhksDetailActivity.this);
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
        tvContent.setText("确认删除？");

        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                del(position);

            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes(); // 获取dialog当前的布局值
        // The dialog width is the screen width minus 50 pixels, so 1080 gives 1030. It is set
        // after setContentView and before show.
        lp.width = dm.widthPixels - 50;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * The comment id is read from list at position when the request is built. On success the list
     * is cleared and reloaded from offset 0 instead of the row being removed locally.
     */
    private void del(int position) {
        String url=ConstantUtil.BASE_URL+"/classHksComment/deleteclassHksCommentById";
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("userId",String.valueOf(user.getId()));
        params.put("token",user.getToken());
        params.put("identity",String.valueOf(user.getIdentity()));
        params.put("id", String.valueOf(list.get(position).getId()));
        VolleyRequest.RequestPost(MyhksDetailActivity.this, url, "delData", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    if ("1".equals(resultCode)) {
                        ToastUtil.show(MyhksDetailActivity.this, R.string.delete_success);
                        pageIndex = 0;
                        list.clear();
                        myhksCommentAdapter.notifyDataSetChanged();
                        loadData();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(MyhksDetailActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(MyhksDetailActivity.this, R.string.delete_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                LogUtil.i("onMyError");
                ToastUtil.show(MyhksDetailActivity.this, R.string.delete_fail);
                LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }

    public void send() {
        comment = edtcomment.getText().toString();
        // Empty input only shows a tip. Otherwise the field is cleared before the request goes
        // out, and the text is kept in comment.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show(MyhksDetailActivity.this, R.string.input_inform_comment_null_tip);
        } else {
            edtcomment.setText("");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("identity", String.valueOf(user.getIdentity()));
            // A null picture is sent as an empty string.
            params.put("plrPicture", user.getPicture() == null ? "" : user.getPicture());
            params.put("content", comment);
            params.put("userName", user.getRealName());
            params.put("pId", hks.getId());
            commit(params);
        }
    }

    /**
     * On resultCode 1 the returned comment is put at index 0 of list without a reload and without
     * changing pageIndex. Code 4 shows a message and closes the screen.
     */
    private void commit(final HashMap<String, String> params) {
        String url = ConstantUtil.BASE_URL + "/classHksComment/commitClassHksComment";
        VolleyRequest.RequestPost(MyhksDetailActivity.this, url, "commitClassHksComment", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    ClassHksComment comment = null;
                    if ("1".equals(resultCode)) {
                        Gson gson = new Gson();
                        comment = gson.fromJson(result.getJSONObject("data").toString(), ClassHksComment.class);
                        list.add(0, comment);
                        myhksCommentAdapter.notifyDataSetChanged();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(MyhksDetailActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(MyhksDetailActivity.this, R.string.commit_fail);
                    } else if ("4".equals(resultCode)) {
                        ToastUtil.show(MyhksDetailActivity.this, "您已被踢出该会客室");
                        finish();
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

    /**
     * Reads the cPosition and rWhich set by the adapter callbacks. With rWhich at 0 or more, the
     * person being replied to is taken from that reply's hfr and hfrName.
     */
    public void sendHf() {
        hf = edtHf.getText().toString();
        if (TextUtils.isEmpty(hf)) {
            ToastUtil.show(MyhksDetailActivity.this, R.string.input_inform_comment_null_tip);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // cPosition indexes the current list, so after a reload since the tap it must still
            // fall within range.
            ClassHksComment c = list.get(cPosition);
            if (rWhich >= 0) {
                ClassHksCommentReply r = c.getCecrs().get(rWhich);
                params.put("bhfr", String.valueOf(r.getHfr()));
                params.put("bhfrName", r.getHfrName());
            } else {
                params.put("bhfr", "");
                params.put("bhfrName", "");
            }
            edtHf.setText("");
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("identity", String.valueOf(user.getIdentity()));
            params.put("content", hf);
            params.put("userName", user.getRealName());
            params.put("cId", String.valueOf(c.getId()));
            params.put("pId", hks.getId());
            commitHf(params, c);
        }
    }

    /**
     * c is passed along so the reply returned by the server can be attached to that comment
     * object.
     */
    private void commitHf(final HashMap<String, String> params, final ClassHksComment c) {
        String url = ConstantUtil.BASE_URL + "/classHksCommentReply/commitClassHksCommentReply";
        VolleyRequest.RequestPost(MyhksDetailActivity.this, url, "commitClassHksCommentReply", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    ClassHksCommentReply comment = null;
                    if ("1".equals(resultCode)) {
                        Gson gson = new Gson();
                        comment = gson.fromJson(result.getJSONObject("data").toString(), ClassHksCommentReply.class);
                        // Appended to the comment it was sent to, even if another one was tapped
                        // since. getCecrs() must be non-null.
                        c.getCecrs().add(comment);
                        myhksCommentAdapter.notifyDataSetChanged();
                        // The reply bar is hidden only on success, so after a failure it stays
                        // open for another try, though the input has already been cleared.
                        mHfLay.setVisibility(View.GONE);
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(MyhksDetailActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(MyhksDetailActivity.this, R.string.commit_fail);
                    } else if ("4".equals(resultCode)) {
                        ToastUtil.show(MyhksDetailActivity.this, "您已被踢出该会客室");
                        finish();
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
