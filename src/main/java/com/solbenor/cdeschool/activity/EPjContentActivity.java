/*
 * Shows the items of one evaluation as swipeable pages, lets the user score each item from 1 to 5,
 * and posts the scores back to the server. onCreate reads the evaluation, the evaluation ID and
 * the source flag from the intent, then initView wires the pager and the drawer, and initData
 * splits the score strings before loadData requests the items. When that response arrives,
 * loadData builds one page per item, and in some cases a final comment page, into listViews, mEpjs
 * and mPljf, which all share the same positions. The back, previous and next buttons move through
 * the pages, and the drawer list jumps to a group of items. On the last page, "next" asks for
 * confirmation and commitData submits the joined scores.
 */
package com.solbenor.cdeschool.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.StringAdapter;
import com.solbenor.cdeschool.adapter.ViewPagerAdapter;
import com.solbenor.cdeschool.customview.MyViewPager;
import com.solbenor.cdeschool.customview.SuccinctProgress;
import com.solbenor.cdeschool.model.Epj;
import com.solbenor.cdeschool.model.EpjContent;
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
 *
 * 查看评价具体内容时候的界面
 */
@ContentView(value = R.layout.aty_e_pj_content)
public class EPjContentActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(value = R.id.epj_content_iv_back)
    private ImageView ivBack;//返回键
    @ViewInject(value = R.id.up_change)
    private Button mUp;//上一项
    @ViewInject(value = R.id.next_change)
    private Button mNext;//下一项
    @ViewInject(value = R.id.epj_content_rightmenu)
    private ImageView rightMenu;
    @ViewInject(value = R.id.e_pj_drawerlayout)
    private DrawerLayout drawerLayout;
    @ViewInject(value = R.id.epj_right)
    private RelativeLayout rightLayout;
    @ViewInject(value = R.id.epj_content_listview)
    private ListView listView;
    @ViewInject(value = R.id.epj_content_hx_title_)
    private TextView tvTitle;
    @ViewInject(value = R.id.epj_viewpage)
    private MyViewPager viewPager;
    /**
     * Wraps listViews, which is empty when the adapter is created; loadData fills the list and
     * then notifies the adapter.
     */
    private ViewPagerAdapter adapter;
    /**
     * Assigned only when loadData builds the comment page; if it stays null, commitData sends an
     * empty "py".
     */
    private EditText edtPlyd;//综合评语

    @ViewInject(value = R.id.tv_yd)
    private TextView mPlyd;

    /**
     * Distinct plnr values in first-seen order, shown in the drawer; onItemClick maps an entry
     * back to the first Epj with that plnr.
     */
    private List<Object> nrList = new ArrayList<>();
    private StringAdapter stringAdapter;
    /**
     * Page i for i < mEpjs.size() belongs to mEpjs.get(i) and mPljf.get(i); a comment page, when
     * built, comes after all item pages.
     */
    private List<View> listViews = new ArrayList<View>();// 主要内容集合，包括查看主内容两种状态的
    /**
     * Current pager position, written by onPageSelected and onItemClick and read by the previous
     * and next buttons.
     */
    private int index = 0;
    private User user;
    private List<Epj> mEpjs = new ArrayList<>();//当前项目包含所有评论内容
    /**
     * Holds one entry per Epj in server order; each starts as "1" and is overwritten when a radio
     * button is clicked.
     */
    private List<String> mPljf = new ArrayList<>();//评论项目对应的评价分
    /**
     * Set only as a side effect of isBzr finding a matching class.
     */
    private com.solbenor.cdeschool.model.Class myClass;//班级信息

    private EpjContent epjContent = null;//评价主项目
    /**
     * Built from the optional "zpContent" extra split on commas, and stays null when that extra is
     * empty; entries line up with the items by position.
     */
    private String[] zpJfs = null;//自评分
    /**
     * Stays null when the evaluation's content is empty.
     */
    private String[] myJfs = null;//已提交的评价分
    /**
     * A value of 0 makes loadData query by student instead of by evaluation ID.
     */
    private long pId = 0;//评价ID
    /**
     * Also selects the submit endpoint and which identity takes its pId from the "wjId" extra.
     */
    private int isFrom = 0;//0，从我的评价跳转过来，1是"星级家长"跳转过来
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which uses the injected views and listeners.
        x.view().inject(this);
        if (user == null) {
            user = application.getUser();
        }
        // The extras are read before initView and initData because both depend on isFrom and
        // epjContent.
        epjContent = getIntent().getParcelableExtra("epj");
        pId = getIntent().getLongExtra("pId", 0);
        isFrom = getIntent().getIntExtra("isFrom", 0);
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        adapter = new ViewPagerAdapter(listViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // The drawer of item groups exists only when isFrom is 0; otherwise the menu icon is
        // hidden and the drawer is locked closed, so stringAdapter is never created.
        if(this.isFrom == 0){
            stringAdapter = new StringAdapter(this, nrList);
            listView.setAdapter(stringAdapter);
            listView.setOnItemClickListener(this);
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.RIGHT);

                }
            });
            // Tapping the drawer panel itself closes it again.
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });
        }else{
            rightMenu.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }


    }

    /**
     * 初始评价项目内容
     */
    public void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("zpContent"))) {
            zpJfs = getIntent().getStringExtra("zpContent").split(",");

        }
        // For example, content "3,4,5" becomes ["3","4","5"], the scores already given to the
        // first three items.
        if (!TextUtils.isEmpty(epjContent.getContent())) {
            myJfs = epjContent.getContent().split(",");
        }
        loadData();
    }

    /**
     * Scans the application's class list and returns true on the first class whose bzrId equals
     * the user's ID, and only when the identity is 1. On a match it also stores that class in
     * myClass; an empty list gives false. It is evaluated again on each "next" press.
     */
    public boolean isBzr(){
        List<com.solbenor.cdeschool.model.Class> cs = application.getClassList();
        for(com.solbenor.cdeschool.model.Class c : cs){
            if(c.getBzrId()==user.getId()&&user.getIdentity()==1){
                myClass = c;
                return  true;
            }
        }
        return false;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Every request carries the user ID, token and identity; only the endpoint and the key
        // parameter depend on pId.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        String url = "";
        if (pId == 0) {//按学生查询
            url = ConstantUtil.BASE_URL + "/epj/queryEpj";
            params.put("stuId", String.valueOf(epjContent.getStuId()));
        } else {//按评价ID查询
            url = ConstantUtil.BASE_URL + "/epj/queryEpjByPid";
            params.put("pId", String.valueOf(pId));
        }

        // 添加进度对话框
        SuccinctProgress.showSuccinctProgress(this, "数据请求中···", 0,
                false, true);
        // The "queryEpj" tag lets onDestroy cancel this request.
        VolleyRequest.RequestPost(this, url, "queryEpj", params, new VolleyListenerInterface(this,
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                SuccinctProgress.dismiss();
                try {
                    // "1" builds the pages, "2" shows the tips dialog and "3" shows a load-failure
                    // toast; any other code changes nothing on screen.
                    String resultCode = result.getString("resultCode");
                    if ("1".equals(resultCode)) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        Gson gson = new Gson();
                        List<Epj> epjs = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<Epj>>() {
                                }.getType());
                        // Appended in server order, so mEpjs positions match the pages added
                        // below.
                        mEpjs.addAll(epjs);
                        // i numbers items within a run of equal plnr and resets when plnr changes;
                        // postion counts across all items. For example, plnr values A, A, B give
                        // labels 1, 2, 1 and positions 0, 1, 2.
                        int i = 0;
                        int postion = 0;
                        String temp = "";
                        for (final Epj epj : epjs) {
                            if(!temp.equals(epj.getPlnr())){
                                temp = epj.getPlnr();
                                i = 0;
                            }
                            // One entry is added for every item, so mPljf stays the same length as
                            // epjs and each pos captured below is a valid index.
                            mPljf.add("1");//默认评价分为1
                            if (!nrList.contains(epj.getPlnr())) {
                                nrList.add(epj.getPlnr());
                            }

                            LayoutInflater inflater = LayoutInflater
                                    .from(getApplicationContext());
                            View view = inflater.inflate(R.layout.pj_item_viewpage,
                                    null);
                            final TextView yd = (TextView) view.findViewById(R.id.pjyd);
                            TextView jf = (TextView) view.findViewById(R.id.e_pj_zpjf);
                            final LinearLayout lay = (LinearLayout) view.findViewById(R.id.e_pj_lay);
                            final RadioButton r1 = (RadioButton) view.findViewById(R.id.pj_rb1);//1分
                            final RadioButton r2 = (RadioButton) view.findViewById(R.id.pj_rb2);//2分
                            final RadioButton r3 = (RadioButton) view.findViewById(R.id.pj_rb3);//3分
                            final RadioButton r4 = (RadioButton) view.findViewById(R.id.pj_rb4);//4分
                            final RadioButton r5 = (RadioButton) view.findViewById(R.id.pj_rb5);//5分
                            // For a submitted evaluation (isPj 1), the page shows the self score
                            // and the submitted score and cannot be edited.
                            if (epjContent.getIsPj()==1) {//已经提交
                                lay.setVisibility(View.VISIBLE);
                                // Both arrays need an entry for every item. For example, with 3
                                // items and myJfs of length 2, no page gets its score text or a
                                // checked radio button.
                                if(zpJfs.length>=epjs.size()&&myJfs.length>=epjs.size()) {
                                    jf.setText(zpJfs[postion] + "分");
                                    // trim removes spaces around commas; a value outside 1 to 5
                                    // leaves every radio button unchecked.
                                    switch (Integer.valueOf(myJfs[postion].trim())) {
                                        case 1:
                                            r1.setChecked(true);
                                            break;
                                        case 2:
                                            r2.setChecked(true);
                                            break;
                                        case 3:
                                            r3.setChecked(true);
                                            break;
                                        case 4:
                                            r4.setChecked(true);
                                            break;
                                        case 5:
                                            r5.setChecked(true);
                                            break;
                                    }
                                    r1.setEnabled(false);
                                    r2.setEnabled(false);
                                    r3.setEnabled(false);
                                    r4.setEnabled(false);
                                    r5.setEnabled(false);

                                }
                            } else {//未提交
                                // Before submission, the score panel is hidden for a self-view of
                                // a non-self-evaluation item: identity 3 when isFrom is 0,
                                // identity 2 when isFrom is 1.
                                if(isFrom == 0) {
                                    //如果是本人查看，仅仅显示是自评价项目
                                    if (user.getIdentity() == 3 && user.getId() == epjContent.getStuId() && epjContent.getIsZp() != 1) {//自己查看的并且不是自评项目
                                        lay.setVisibility(View.GONE);
                                    } else {
                                        lay.setVisibility(View.VISIBLE);
                                        if(zpJfs.length>=epjs.size()) {
                                            jf.setText(zpJfs[postion] + "分");//保险起见
                                        }
                                    }
                                }else if(isFrom == 1){
                                    if (user.getIdentity() == 2 && user.getId() == epjContent.getStuId() && epjContent.getIsZp() != 1) {//仅仅显示自评项目
                                        lay.setVisibility(View.GONE);
                                    } else {
                                        lay.setVisibility(View.VISIBLE);
                                        if(zpJfs.length>=epjs.size()) {
                                            jf.setText(zpJfs[postion] + "分");//保险起见
                                        }
                                    }
                                }


                                // Each radio button writes its own score into mPljf at this page's
                                // position, replacing the default "1".
                                r1.setEnabled(true);
                                r2.setEnabled(true);
                                r3.setEnabled(true);
                                r4.setEnabled(true);
                                r5.setEnabled(true);
                                // The loop keeps changing postion, so each page's listeners need
                                // their own copy of the position.
                                final int pos = postion;
                                r1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.i("pj_rb1===" + pos);
                                        mPljf.set(pos, "1");
                                    }
                                });
                                r2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.i("pj_rb2===" + pos);
                                        mPljf.set(pos, "2");
                                    }
                                });
                                r3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.i("pj_rb3===" + pos);
                                        mPljf.set(pos, "3");
                                    }
                                });
                                r4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.i("pj_rb4===" + pos);
                                        mPljf.set(pos, "4");
                                    }
                                });
                                r5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtil.i("pj_rb5===" + pos);
                                        mPljf.set(pos, "5");
                                    }
                                });
                            }
                            // The label looks like "2.<plyd>", using the number within the plnr
                            // group.
                            yd.setText((i + 1) + "." + epj.getPlyd());
                            listViews.add(view);
                            i++;
                            postion++;
                        }
                        // The comment page is added only when isFrom is 0: read-only when the
                        // evaluation is submitted and has a non-empty py, or editable when it is
                        // not submitted and the user is a class teacher.
                        if(isFrom == 0) {
                            if (epjContent.getIsPj() == 1) {
                                if (!TextUtils.isEmpty(epjContent.getPy())) {
                                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                    View pyview = inflater.inflate(R.layout.py_item, null);
                                    edtPlyd = (EditText) pyview.findViewById(R.id.pj_py_edt);
                                    edtPlyd.setText(epjContent.getPy());
                                    // Inside this branch isPj is already 1, so the field is
                                    // disabled.
                                    if (epjContent.getIsPj() == 1) {
                                        edtPlyd.setEnabled(false);
                                    } else {
                                        edtPlyd.setEnabled(true);
                                    }
                                    listViews.add(pyview);
                                }
                            } else {//未提交
                                //班主任才显示综合评语
                                if (isBzr()) {
                                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                    View pyview = inflater.inflate(R.layout.py_item, null);
                                    edtPlyd = (EditText) pyview.findViewById(R.id.pj_py_edt);
                                    edtPlyd.setText(epjContent.getPy());
                                    // Inside this branch isPj is not 1, so the field is enabled.
                                    if (epjContent.getIsPj() == 1) {
                                        edtPlyd.setEnabled(false);
                                    } else {
                                        edtPlyd.setEnabled(true);
                                    }
                                    listViews.add(pyview);
                                }
                            }
                            // The title starts as the first item's plnr; an empty result leaves it
                            // unchanged.
                            if(epjs.size()>0) {
                                tvTitle.setText(epjs.get(0).getPlnr());
                            }
                            // stringAdapter exists only when isFrom is 0, which is why it is
                            // notified only in this branch.
                            stringAdapter.notifyDataSetChanged();
                        }else if(isFrom == 1){
                            tvTitle.setText("星级家长评比");
                        }
                        // The pager is refreshed once, after every page has been added.
                        adapter.notifyDataSetChanged();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(EPjContentActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(EPjContentActivity.this, R.string.load_fail);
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

    /**
     * xUtils binds this handler to the three buttons named in the annotation.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.epj_content_iv_back,
            R.id.up_change, R.id.next_change})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.epj_content_iv_back:
                finish();
                break;
            case R.id.up_change://向前
                // When isFrom is 0, going back also resets the title and the label to item-point
                // mode.
                if(isFrom == 0) {
                    if (index > 0) {
                        viewPager.setCurrentItem(index - 1);
                        tvTitle.setText(mEpjs.get(index).getPlnr());//当前评论要点
                        mPlyd.setText("评论要点：");
                    }
                }else {

                    if (index > 0) {
                        viewPager.setCurrentItem(index - 1);
                    }
                }
                break;
            case R.id.next_change://向后
                // If this is not the last page, advance; otherwise the else branch below handles
                // submission.
                if (index < listViews.size() - 1) {
                    viewPager.setCurrentItem(index + 1);
                    //设置当前评论要点
                    if(isFrom == 0) {
                        if (epjContent.getIsPj() == 1) {//查看综合评价
                            // A submitted evaluation has a comment page only when py is non-empty,
                            // so the "综合评价" title needs both conditions.
                            if (!TextUtils.isEmpty(epjContent.getPy()) && index == listViews.size() - 1) {
                                tvTitle.setText("综合评价");
                                mPlyd.setText("综合评价：");
                            } else {
                                tvTitle.setText(mEpjs.get(index).getPlnr());
                                mPlyd.setText("评论要点：");
                            }
                        } else {//不是查看综合评价
                            if(isBzr()){
                                // Before submission a class teacher always has a trailing comment
                                // page, so the last position means the comment page.
                                if(index == listViews.size() - 1){
                                    tvTitle.setText("综合评价");
                                    mPlyd.setText("综合评价：");
                                }else{
                                    tvTitle.setText(mEpjs.get(index).getPlnr());
                                    mPlyd.setText("评论要点：");
                                }
                            }
                        }
                    }
                } else if (index == listViews.size() - 1) {//最后一项
                    if(epjContent.getIsPj()==1){
                        ToastUtil.show(this,"最后一项");
                        return;
                    }

                    View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(view);
                    TextView tvContent = (TextView) view.findViewById(R.id.dialog_content);
                    Button butOk = (Button) view.findViewById(R.id.dialog_ok);
                    Button butCancle = (Button) view.findViewById(R.id.dialog_cancel);
                    butOk.setText("确认");
                    butCancle.setText("取消");
                    butCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    tvContent.setText("确认提交?");
                    butOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            commitData();
                        }
                    });

                    DisplayMetrics dm = new DisplayMetrics();
                    // 获取屏幕信息
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

                    // For example, a 1080-pixel-wide screen gives a dialog width of 1030 pixels.
                    lp.width = dm.widthPixels - 50; // 宽度

                    dialog.getWindow().setAttributes(lp);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * 组拼评论项目分
     *
     * @return
     */
    private String getPljf() {
        // Joins the scores with a trailing comma. For example, ["1","3","5"] gives "1,3,5," and an
        // empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (String str : mPljf) {
            sb.append(str).append(",");
        }
        return sb.toString();
    }

    /**
     * Sends the item scores, student, class and comment. The endpoint depends on isFrom. pId comes
     * from the "wjId" extra for identity 3 when isFrom is 0 and identity 2 when isFrom is 1, and
     * from the evaluation otherwise.
     */
    private void commitData() {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "";
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("content", getPljf());
        params.put("stuId", String.valueOf(epjContent.getStuId()));
        if(isFrom == 0) {
            url = ConstantUtil.BASE_URL + "/epj/commitEpjContent";
            if (user.getIdentity() == 3) {
                params.put("pId", String.valueOf(getIntent().getLongExtra("wjId", 0)));
            } else {
                params.put("pId", String.valueOf(epjContent.getpId()));
            }
        }else if(isFrom == 1){
            url = ConstantUtil.BASE_URL + "/epj/commitEpjContent_xjjz";
            if (user.getIdentity() == 2) {
                params.put("pId", String.valueOf(getIntent().getLongExtra("wjId", 0)));
            } else {
                params.put("pId", String.valueOf(epjContent.getpId()));
            }
        }
        params.put("classId",String.valueOf(epjContent.getClassId()));
        // Without a comment page, an empty comment is sent.
        if(edtPlyd!=null) {
            params.put("py", edtPlyd.getText().toString());
        }else{
            params.put("py","");
        }
        // 添加进度对话框
        SuccinctProgress.showSuccinctProgress(this, "请求提交中···", 0,
                false, true);
        // The "commitEpjContent" tag matches the cancel in onDestroy.
        VolleyRequest.RequestPost(this, url, "commitEpjContent", params, new VolleyListenerInterface(this,
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtil.i("onMySuccess");
                SuccinctProgress.dismiss();
                try {
                    String resultCode = result.getString("resultCode");
                    // Only success closes the screen; on the other codes the user stays and can
                    // submit again.
                    if ("1".equals(resultCode)) {
                        ToastUtil.show(EPjContentActivity.this, R.string.commit_success);
                        finish();
                    } else if ("2".equals(resultCode)) {
                        DialogUtil.showTipsDialog(EPjContentActivity.this);
                    } else if ("3".equals(resultCode)) {
                        ToastUtil.show(EPjContentActivity.this, R.string.commit_fail);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tags keeps Volley from delivering responses to this activity after it is
        // destroyed.
        BaseApplication.getRequestQueue().cancelAll("queryEpj");
        BaseApplication.getRequestQueue().cancelAll("commitEpjContent");
    }

    /**
     * 页面改变监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.i("onPageScrollStateChanged");

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtil.i("onPageScrolled");

        }

        /**
         * Keeps index in step with the pager and sets the button states. On the last page, a
         * submitted evaluation disables "next", while an unsubmitted one relabels it "完成", and
         * pressing it opens the submit confirmation. With only one page, the first branch wins, so
         * "next" keeps its "下一项" label yet still opens that confirmation.
         */
        @Override
        public void onPageSelected(int position) {
            LogUtil.i("onPageSelected");
            index = position;
            if (index <= 0) {
                mUp.setEnabled(false);
                mNext.setEnabled(true);
                mNext.setText("下一项");


            } else if (index >= listViews.size() - 1) {
                if(epjContent.getIsPj()==1){
                    mNext.setEnabled(false);
                    mNext.setText("最后一项");
                    mUp.setEnabled(true);
                }else{
                    mNext.setEnabled(true);
                    mNext.setText("完成");
                    mUp.setEnabled(true);
                }

            } else {
                mUp.setEnabled(true);
                mNext.setEnabled(true);
                mNext.setText("下一项");

            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries come from nrList, so the jump lands on the first item of that plnr group.
        String titleStr = (String)nrList.get(position);
        for(int i=0;i<mEpjs.size();i++) {
            Epj e = mEpjs.get(i);
            if (e.getPlnr().equals(titleStr)) {
                index = i;
                tvTitle.setText(e.getPlnr());
                mPlyd.setText("评论要点：");
                viewPager.setCurrentItem(index);
                break;
            }
        }
        // The drawer closes even when no item matches the entry.
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }
}
