/*
 * Hosts the teacher's typical-wrong-question screen as two tabs that switch between a published
 * and an unpublished fragment. initView sets the title, reads the tab names, attaches the
 * checked-change listener and builds one radio button per name. It then checks id 0, which through
 * the listener calls onItemSelected to show the first fragment. onItemSelected begins a
 * transaction in the shared transaction field, has hideFragment hide any fragment already added,
 * adds or shows the chosen one and commits. The right title icon opens DxctFbActivity.
 */
package com.solbenor.cdeschool.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.fragment.DxctWfbFragment;
import com.solbenor.cdeschool.fragment.DxctYfbFragment;
import com.solbenor.cdeschool.model.User;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教师端典型错题首页
 * 
 */
@ContentView(R.layout.aty_dxct_teacher)
public class Dxct_TeacherActivity extends BaseActivity{
	@ViewInject(R.id.iv_back_img)
	private ImageView ivBack;
	@ViewInject(R.id.dxct_rg)
	private RadioGroup rgChannel;
	@ViewInject(R.id.hx_title_img)
	private TextView tvTitle;
	@ViewInject(R.id.hx_title_right_img)
	private ImageView ivRight;
	private FragmentManager manager;
	/**
	 * Shared with hideFragment, which queues hide steps on it, so onItemSelected must begin it
	 * before calling hideFragment.
	 */
	private FragmentTransaction transaction;	
	private User user;	
	/**
	 * Each fragment is created on its first selection and kept afterwards, so later tab switches
	 * only hide and show it and it keeps its state.
	 */
	private DxctWfbFragment dxctWfbFragment;
	private DxctYfbFragment dxctYfbFragment;
	private String[] tabNames=new String[2];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		if (user == null) {
			user = application.getUser();
		}
		initView();
	}
	public void initView() {
		tvTitle.setText("典型错题");
		ivRight.setImageResource(R.mipmap.fb_icon);
		// The tab count comes from the fb_title array, which initTab turns into one radio button
		// per entry.
		tabNames = getResources().getStringArray(R.array.fb_title);
		getWindow()
		.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The listener is attached before the rg.check(0) call below, so that call already
		// triggers onItemSelected(0) and shows the first fragment.
		rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						onItemSelected(checkedId);
					}
				});
		initTab();
		rgChannel.check(0); // 默认已发布
	}
	private void initTab() {
		for (int i = 0; i < tabNames.length; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.tab_rb, null);
			// Each button's id is its index, which is what onItemSelected switches on; only ids 0
			// and 1 have a fragment, so a third tab name would show nothing new.
			rb.setId(i);
			rb.setText(tabNames[i]);
			// Weight 1 for every button makes the tabs share the group's width equally.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
			rb.setLayoutParams(params);
			rgChannel.addView(rb, i);
		}
	}
	public void onItemSelected(int tabId) {
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		switch (tabId) {
		case 0: // 已发布	
			// Hiding first and then adding or showing leaves exactly the chosen fragment visible
			// in dxct_tab_content.
			hideFragment();
			if (dxctYfbFragment == null) {
				dxctYfbFragment = new DxctYfbFragment();
				transaction.add(R.id.dxct_tab_content, dxctYfbFragment);
			} else {
				transaction.show(dxctYfbFragment);
			}
			transaction.commit();
			break;
		case 1: // 未发布
			hideFragment();
			if (dxctWfbFragment == null) {
				dxctWfbFragment = new DxctWfbFragment();
				transaction.add(R.id.dxct_tab_content, dxctWfbFragment);
			} else {
				transaction.show(dxctWfbFragment);
			}
			transaction.commit();
			break;		
		default:
			break;
		}
	}
	private void hideFragment() {
		if (dxctYfbFragment != null) {
			transaction.hide(dxctYfbFragment);
		}
		if (dxctWfbFragment != null) {
			transaction.hide(dxctWfbFragment);
		}		
	}
	@Event(type = View.OnClickListener.class, value = {R.id.iv_back_img,R.id.hx_title_right_img})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_img:
			finish();
			break;
		case R.id.hx_title_right_img:
			Intent intent=new Intent();
			intent.setClass(Dxct_TeacherActivity.this,  DxctFbActivity.class);
			startActivity(intent);			
			break;
		default:
			break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
