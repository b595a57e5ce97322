/*
 * Shows a student's paged list of typical wrong questions, fetched by POST from the
 * dxct/queryDxctList endpoint and parsed with Gson. onCreate injects the views, binds the adapter
 * to the shared list and builds the comma-joined class id string. onResume, onRefresh and onLoad
 * then set the row offset pageIndex and call loadData. Its callback hands each page to the
 * Handler, with what 0 to replace the list or 1 to append to it, and any failure goes to
 * loadFailed. Tapping a row opens DxctDetailActivity with that item, and onStop cancels requests
 * under the queryDxctList tag.
 */
package com.solbenor.cdeschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.DxctAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.Dxct;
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
 * 学生端典型错题
 * 
 */
@ContentView(R.layout.aty_dxct)
public class DxctActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.iv_back_img)
	private ImageView ivBack;	
	@ViewInject(R.id.hx_title_img)
	private TextView tvTitle;
	@ViewInject(R.id.hx_title_right_img)
	private ImageView ivRight;
	@ViewInject(R.id.dxct_listview)
	private AutoListView listView;
	private DxctAdapter dxctAdapter;	
	private User user;
	/**
	 * Backing list shared with the adapter; only the Handler changes it, and it notifies the
	 * adapter right after.
	 */
	private List<Dxct> list=new ArrayList<Dxct>();
	/**
	 * Row offset, not page number: it starts at 0 and grows by AutoListView.PAGE_SIZE on each
	 * load-more, so the third page asks for offset 2 × PAGE_SIZE.
	 */
	private int pageIndex=0;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {			
			List<Dxct> result=(List<Dxct>)msg.obj;
			// what 0 (refresh) replaces the whole list with the page; what 1 (load-more) appends
			// the page after the rows already shown.
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				listView.onLoadComplete();
				list.addAll(result);
				break;
			}
			// Only the size of this page, not of the whole list, is passed to the list view.
			listView.setResultSize(result.size());
			dxctAdapter.notifyDataSetChanged();
		};
	};	
	/**
	 * Class ids joined by commas and sent as the classId parameter; filled from onCreate through
	 * initData.
	 */
	private StringBuffer sb=new StringBuffer();
	// 获取班级ID
	private void getClassStr() {
		List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
		for (com.solbenor.cdeschool.model.Class c : cList) {
			// Each id is followed by a comma, so ids 5 and 7 give "5,7," with a trailing comma.
			sb.append(c.getId()).append(",");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from offset 0, so the list is replaced rather than
		// extended; onCreate has already built sb by this point.
		pageIndex=0;
		loadData(0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		if (user == null) {
			user = application.getUser();
		}
		initView();
		initData();
	}
	public void initView() {
		tvTitle.setText("典型错题");
		ivRight.setImageResource(R.mipmap.fb_icon);
		// The publish icon is hidden here, so on this screen only the back button of the two click
		// targets below can be tapped.
		ivRight.setVisibility(View.GONE);
		dxctAdapter=new DxctAdapter(this, list);
		listView.setAdapter(dxctAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}

	public void initData() {
		getClassStr(); 
	}
	/**
	 * @param what
	 * 0:onRefresh 1:onLoad
	 */
	private void loadData(final int what) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ConstantUtil.BASE_URL+"/dxct/queryDxctList";
		params.put("userId",String.valueOf(user.getId()));
		params.put("token", user.getToken());	
		params.put("pageIndex",String.valueOf(pageIndex));
		params.put("pageSize",String.valueOf(AutoListView.PAGE_SIZE));
		params.put("identity", String.valueOf(user.getIdentity()));
		params.put("classId", sb.toString());	
		// The tag queryDxctList is what onStop uses to cancel this request.
		VolleyRequest.RequestPost(this, url, "queryDxctList", params,new VolleyListenerInterface(this,
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(JSONObject result) {
				LogUtil.i("onMySuccess");
				try {
					String resultCode = result.getString("resultCode");
					// Code 1 carries the page in data; code 2 shows the tips dialog and code 3 a
					// load-failure toast, both after loadFailed stops the indicator.
					if ("1".equals(resultCode)) {
						JSONArray jsonArray = result.getJSONArray("data");
						LogUtil.i(jsonArray.toString());
						Gson gson = new Gson();
						List<Dxct> page = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<Dxct>>() {}.getType());
						// The parsed page is handed to the Handler, which updates the list and the
						// adapter.
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = page;
						handler.sendMessage(msg);
					} else if ("2".equals(resultCode)) {
						loadFailed(what);
						DialogUtil.showTipsDialog(DxctActivity.this);
					}else if ("3".equals(resultCode)) {
						loadFailed(what);
						ToastUtil.show(DxctActivity.this, R.string.load_fail);
					}
				} catch (JSONException e) {
					loadFailed(what);
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				loadFailed(what);
				LogUtil.i("onMyError");
				LogUtil.i(VolleyErrorHelper.getMessage(error, mContext));
			}
		});
	}

	/**
	 * Ends the indicator of a refresh or load-more that brought no page; a load-more gives its
	 * offset back, so the next one asks the same page.
	 */
	private void loadFailed(int what) {
		if (what == 0) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
			pageIndex -= AutoListView.PAGE_SIZE;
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
			intent.setClass(DxctActivity.this,  DxctFbActivity.class);
			startActivity(intent);			
			break;
		default:
			break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		BaseApplication.getRequestQueue().cancelAll("queryDxctList");
	}
	@Override
	public void onRefresh() {
		pageIndex=0;
		loadData(0);
	}
	@Override
	public void onLoad() {
		pageIndex=pageIndex+AutoListView.PAGE_SIZE;
		loadData(1);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of list indexes, so position 1 opens list item 0; a
		// position past the end of the list is ignored.
		if((position-1)<list.size()){
			Intent intent = new Intent();	
			intent.setClass(this, DxctDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("dxct", list.get(position-1));				
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
