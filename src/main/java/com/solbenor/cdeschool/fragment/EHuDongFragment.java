/*
 * Offers seven tiles that each start another activity, picking the target or refusing by the
 * numeric identity of the user held by the application. onCreateView injects the layout, sets the
 * title and reads the user once. Through the @Event annotation it also binds one click handler to
 * all seven tile ids. The handler builds a fresh Intent per click and switches on the view id:
 * tiles 1 and 2 check identity before opening anything, tiles 3 and 4 choose between two
 * activities by identity, and tiles 5 to 7 open for every user.
 */
package com.solbenor.cdeschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.BjhdActivity;
import com.solbenor.cdeschool.activity.DxctActivity;
import com.solbenor.cdeschool.activity.Dxct_TeacherActivity;
import com.solbenor.cdeschool.activity.MyhksActivity;
import com.solbenor.cdeschool.activity.XspgActivity;
import com.solbenor.cdeschool.activity.XyspActivity;
import com.solbenor.cdeschool.activity.YgxtdActivity;
import com.solbenor.cdeschool.activity.YxzyActivity;
import com.solbenor.cdeschool.activity.Yxzy_TeacherActivity;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frg_e_hudong)
public class EHuDongFragment extends BaseFragment{

    /**
     * Filled in onCreateView; onClick reads getIdentity from it for the first four tiles, so
     * clicks rely on that assignment having happened.
     */
    private User user;
    private BaseApplication application;

    @ViewInject(R.id.ehudong_btn1)
    private RelativeLayout mRel1;
    @ViewInject(R.id.ehudong_btn2)
    private RelativeLayout mRel2;
    @ViewInject(R.id.ehudong_btn3)
    private RelativeLayout mRel3;
    @ViewInject(R.id.ehudong_btn4)
    private RelativeLayout mRel4;
    @ViewInject(R.id.ehudong_btn5)
    private RelativeLayout mRel5;
    @ViewInject(R.id.ehudong_btn6)
    private RelativeLayout mRel6;
    @ViewInject(R.id.ehudong_btn7)
    private RelativeLayout mRel7;


    @ViewInject(R.id.hx_title_)
    private TextView tvTitle;


    public EHuDongFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This inject call also registers the @Event handler below, so tiles respond only once it
        // has run.
        View view = x.view().inject(this, inflater, container);
        tvTitle.setText(getText(R.string.ehud));
        application = (BaseApplication) getActivity().getApplication();
        // Kept if already set, so a recreated view reuses the first user read.
        if (user == null) {
            user = application.getUser();
        }
        initView();
        return view;
    }

    public void initView(){
    }

    /**
     * One private method serves all seven ids; xUtils finds it through the annotation, not through
     * any listener set in code.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.ehudong_btn1,
            R.id.ehudong_btn2, R.id.ehudong_btn3, R.id.ehudong_btn4, R.id.ehudong_btn5,R.id.ehudong_btn6,R.id.ehudong_btn7})
    private void onClick(View v) {
        // The Intent carries no extras, so each target activity receives only its class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ehudong_btn1:
                // Identity 1 or 2 opens the screen; any other value, for example 3, only gets the
                // toast and nothing starts.
                if (user.getIdentity() == 1 || user.getIdentity() == 2){
                    intent.setClass(getActivity(), XyspActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtil.show(getActivity(),"学生不可以查看");
                }
                break;
            case R.id.ehudong_btn2:
                if (user.getIdentity() == 1 || user.getIdentity() == 2){
                    intent.setClass(getActivity(), XspgActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtil.show(getActivity(),"学生不可以查看");
                }
                break;
            case R.id.ehudong_btn3:
                // Unlike tiles 1 and 2, nobody is refused here: identity 2 or 3 opens the plain
                // screen and any other value, such as 1, opens the _Teacher variant.
                if (user.getIdentity() == 2 || user.getIdentity() == 3){
                    intent.setClass(getActivity(), YxzyActivity.class);
                    startActivity(intent);
                }else{
                    intent.setClass(getActivity(), Yxzy_TeacherActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ehudong_btn4:
                if (user.getIdentity() == 2 || user.getIdentity() == 3){
                    intent.setClass(getActivity(), DxctActivity.class);
                    startActivity(intent);
                }else{
                    intent.setClass(getActivity(), Dxct_TeacherActivity.class);
                    startActivity(intent);
                }
                break;
            // The last three tiles skip the identity check entirely.
            case R.id.ehudong_btn5:
                intent.setClass(getActivity(), MyhksActivity.class);
                startActivity(intent);
                break;
            case R.id.ehudong_btn6:
                intent.setClass(getActivity(),BjhdActivity.class);
                startActivity(intent);
                break;
            case R.id.ehudong_btn7:
                intent.setClass(getActivity(), YgxtdActivity.class);
                startActivity(intent);
                break;
        }
    }
}
