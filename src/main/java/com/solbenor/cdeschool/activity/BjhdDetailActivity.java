/*
 * Shows one class activity from the "classEvent" extra, with a paged list of its comments and
 * their replies, and lets the user post both. onResume restarts paging at offset 0, and loadData
 * appends each page the server returns. Scrolling until the footer is last on screen, then
 * stopping, moves the offset by 20 and loads again. Tapping a comment or a reply records the
 * target in cPosition and rWhich and opens the reply bar; sendHf reads both to build its request.
 * All three requests send the user's id, token and identity, and onStop cancels them by tag.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.BjhdCommentAdapter;
import com.solbenor.cdeschool.adapter.ListItemClickHelp;
import com.solbenor.cdeschool.model.ClassEvent;
import com.solbenor.cdeschool.model.ClassEventComment;
import com.solbenor.cdeschool.model.ClassEventCommentReply;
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
 * 班级活动详情：显示 "classEvent" 的内容，分页列出评论（每次 20 条），可评论和回复。
 */
@ContentView(R.layout.aty_bjhd_detail)
public class BjhdDetailActivity extends BaseActivity implements AbsListView.OnScrollListener, ListItemClickHelp {

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.bjhd_detail_title)
    private TextView tvBTitle;
    @ViewInject(R.id.bjhd_detail_time)
    private TextView tvTime;
    @ViewInject(R.id.bjhd_detail_content)
    private WebView mContent;
    @ViewInject(R.id.bjhd_detail_list)
    private ListView mList;

    /**
     * Bottom box for a new comment; edtHf is the reply box inside mHfLay, which opens on a tap in
     * the list and hides once a reply is accepted.
     */
    @ViewInject(R.id.bjhd_comment_send_content)
    private EditText edtcomment;
    @ViewInject(R.id.bjhd_hf_send_content)
    private EditText edtHf;
    @ViewInject(R.id.bjhd_hf_send_lay)
    private RelativeLayout mHfLay;

    /**
     * Set by the ListItemClickHelp callbacks: the comment index, and the reply index in its
     * getCecrs(), -1 for a reply to the comment itself.
     */
    private int cPosition;
    private int rWhich;

    /**
     * The same list is handed to the adapter, so every change below is followed by
     * notifyDataSetChanged.
     */
    private List<ClassEventComment> list = new ArrayList<>();
    private BjhdCommentAdapter adapter;
    private ClassEvent classEvent;
    /**
     * Taken from the application's signed-in user; every request dereferences it, so a user must
     * have been stored with setLogin before this screen opens.
     */
    private User user;

    // 上拉加载
    private View moreView;
    private TextView tv_load_more;
    private ProgressBar pb_load_progress;
    /**
     * Index of the last visible row, footer included, as computed in onScroll.
     */
    private int lastItem;
    /**
     * A row offset sent as "pageIndex", not a page number: it goes 0, 20, 40.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        // The extra must be present, because its fields are read on the next lines.
        classEvent = getIntent().getParcelableExtra("classEvent");
        tvTitle.setText("班级活动详情");
        tvBTitle.setText(classEvent.getTitle());
        tvTime.setText("发布人：" + classEvent.getFbrName() + "\t\t\t发布时间：" + classEvent.getFbsj());
        // The event body is HTML and is rendered with a null base URL; the title and time above
        // are plain text.
        mContent.loadDataWithBaseURL(null, classEvent.getContent(), "text/html", "utf-8", null);
        mContent.getSettings().setAllowFileAccess(true);
        mContent.getSettings().setLoadWithOverviewMode(true);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent, and its text stays empty until the first page
        // answers.
        moreView = layoutInflater.inflate(R.layout.footer_more, null);
        tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
        pb_load_progress = (ProgressBar) moreView.findViewById(R.id.pb_load_progress);
        tv_load_more.setText("");
        // The footer is added before setAdapter, the order older Android releases require for
        // footer views.
        mList.addFooterView(moreView);
        mList.setOnScrollListener(this);
        // Passing this as the ListItemClickHelp routes row taps back to the onClick overloads
        // below.
        adapter = new BjhdCommentAdapter(this, list, application.getImageLoader(), layoutInflater, this);
        mList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first load happens here. Each return to the screen
        // clears the list and reloads from offset 0.
        pageIndex = 0;
        list.clear();
        loadData();
    }

    private void loadData() {
        String url = ConstantUtil.BASE_URL + "/classEventComment/queryCommentList";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("pId", classEvent.getId());
        // The tag "queryCommentList" is what onStop cancels.
        VolleyRequest.RequestPost(this, url, "queryCommentList", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                try {
                    String resultCode = result.getString("resultCode");
                    // Result code 1 appends the rows, 2 opens the tips dialog, 3 shows a toast,
                    // and any other code leaves the list unchanged.
                    if ("1".equals(resultCode)) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        LogUtil.i(jsonArray.toString());
                        List<ClassEventComment> res = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ClassEventComment>>() {
                        }.getType());
                        // Rows are appended, so earlier pages stay in the list.
                        list.addAll(res);
                        // 20 or more rows so far may have a next page.
                        tv_load_more.setText(list.size() >= 20 ? R.string.load_more_data : R.string.no_more_data);
                        pb_load_progress.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(BjhdDetailActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(BjhdDetailActivity.this, R.string.load_fail);
                    }
                } catch (JSONException e) {
                    // On a malformed answer the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.i("onMyError");
                // A network failure is only logged; the footer text is not changed.
                LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }

    @Event(value = {R.id.iv_back, R.id.bjhd_comment_send, R.id.bjhd_hf_send_lay, R.id.bjhd_hf_send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bjhd_comment_send:
                send();
                break;
            case R.id.bjhd_hf_send_lay:
                // A tap on the reply bar's own layout closes it without sending.
                mHfLay.setVisibility(View.GONE);
                break;
            case R.id.bjhd_hf_send:
                sendHf();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount - 1; // 减1是因为上面加了个addFooterView
    }

    /**
     * Example: if the adapter reports 20 rows, the footer sits at index 20. With rows 15 to 20 on
     * screen, onScroll sets lastItem to 15 + 6 - 1 = 20, so when scrolling reaches
     * SCROLL_STATE_IDLE the offset moves from 0 to 20 and loadData runs.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At the footer with a full last page: load the next 20.
        if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE && pageIndex - list.size() < 20) {
            pageIndex = pageIndex + 20;
            loadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by tag stops Volley from delivering an answer after the screen stops, so no
        // rows are appended to the list that the next onResume clears and reloads.
        BaseApplication.getRequestQueue().cancelAll("queryCommentList");
        BaseApplication.getRequestQueue().cancelAll("commitClassEventComment");
        BaseApplication.getRequestQueue().cancelAll("commitClassEventCommentReply");
    }

    /**
     * Reply to a reply: position indexes the comment in list and which indexes the reply in that
     * comment's getCecrs().
     */
    @Override
    public void onClick(View item, View widget, int position, int which) {
        mHfLay.setVisibility(View.VISIBLE);
        cPosition = position;
        rWhich = which;
    }

    /**
     * Reply to the comment itself, marked by rWhich = -1.
     */
    @Override
    public void onClick(View widget, int position) {
        mHfLay.setVisibility(View.VISIBLE);
        cPosition = position;
        rWhich = -1;
    }

    @Override
    public void onDeleteClick(View widget, int position) {
    }

    public void send() {
        String comment = edtcomment.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show(this, R.string.input_inform_comment_null_tip);
        } else {
            // The box is cleared as soon as the request is queued, before the server answers.
            edtcomment.setText("");
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(user.getId()));
            params.put("token", user.getToken());
            params.put("identity", String.valueOf(user.getIdentity()));
            // A missing picture is sent as an empty string rather than left out.
            params.put("plrPicture", user.getPicture() == null ? "" : user.getPicture());
            params.put("content", comment);
            params.put("userName", user.getRealName());
            params.put("pId", classEvent.getId());
            String url = ConstantUtil.BASE_URL + "/classEventComment/commitClassEventComment";
            VolleyRequest.RequestPost(this, url, "commitClassEventComment", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                @Override
                public void onMySuccess(JSONObject result) {
                    LogUtil.i("onMySuccess");
                    try {
                        String resultCode = result.getString("resultCode");
                        if ("1".equals(resultCode)) {
                            ClassEventComment c = new Gson().fromJson(result.getJSONObject("data").toString(), ClassEventComment.class);
                            // The new comment is put at the top of the list without a reload, and
                            // pageIndex is not changed.
                            list.add(0, c);
                            adapter.notifyDataSetChanged();
                        } else if ("2".equals(resultCode)) {
                            DialogUtil.showTipsDialog(BjhdDetailActivity.this);
                        } else if ("3".equals(resultCode)) {
                            ToastUtil.show(BjhdDetailActivity.this, R.string.commit_fail);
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

    public void sendHf() {
        String hf = edtHf.getText().toString();
        if (TextUtils.isEmpty(hf)) {
            ToastUtil.show(this, R.string.input_inform_comment_null_tip);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Uses the target stored by the last list tap; before any tap, cPosition is 0.
            ClassEventComment c = list.get(cPosition);
            // When replying to a reply, bhfr and bhfrName carry that reply's author; when replying
            // to the comment, both are empty strings.
            if (rWhich >= 0) {
                ClassEventCommentReply r = c.getCecrs().get(rWhich);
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
            // cId names the comment and pId the class event it belongs to.
            params.put("cId", String.valueOf(c.getId()));
            params.put("pId", classEvent.getId());
            String url = ConstantUtil.BASE_URL + "/classEventCommentReply/commitClassEventCommentReply";
            VolleyRequest.RequestPost(this, url, "commitClassEventCommentReply", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                @Override
                public void onMySuccess(JSONObject result) {
                    LogUtil.i("onMySuccess");
                    try {
                        String resultCode = result.getString("resultCode");
                        if ("1".equals(resultCode)) {
                            ClassEventCommentReply r = new Gson().fromJson(result.getJSONObject("data").toString(), ClassEventCommentReply.class);
                            // The server's copy of the reply is added to the replies of the
                            // comment at cPosition, and the bar closes only on this success path.
                            list.get(cPosition).getCecrs().add(r);
                            adapter.notifyDataSetChanged();
                            mHfLay.setVisibility(View.GONE);
                        } else if ("2".equals(resultCode)) {
                            DialogUtil.showTipsDialog(BjhdDetailActivity.this);
                        } else if ("3".equals(resultCode)) {
                            ToastUtil.show(BjhdDetailActivity.this, R.string.commit_fail);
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
}
