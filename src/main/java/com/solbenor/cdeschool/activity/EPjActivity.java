/*
 * Lists the submissions for the item given by the wjId extra in pages, titled with the wjmc extra.
 * The isFrom extra picks between the epj/queryListByWId and epj/queryListByWId_xjjz endpoints.
 * onResume, onRefresh and onLoad set the row offset pageIndex and call loadData, whose callback
 * parses the data array with Gson. On a refresh for certain identities it may reorder the rows or
 * insert the user's own row, then hands the list to the Handler with what 0 to replace or 1 to
 * append. Failures go to loadFailed, and tapping a row opens the detail screen when it is already
 * reviewed and the review screen otherwise.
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
import com.solbenor.cdeschool.adapter.EpjContentAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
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
 * 电子评卷列表
 */
@ContentView(R.layout.aty_epj)
public class EPjActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;	
	@ViewInject(R.id.hx_title)
	private TextView tvTitle;
	@ViewInject(R.id.epj_listview)
	private AutoListView listView;
	private EpjContentAdapter epjContentAdapter;	
	private User user;
	/**批阅列表**/
	public List<EpjContent> list=new ArrayList<EpjContent>();
	private int pageIndex=0;
	/**
	 * Read from the isFrom extra, 0 when absent; it selects the endpoint and which identity gets
	 * the zpData handling, and it is passed on to the next screen.
	 */
	private int isFrom=0;//0:queryListByWId，1:queryListByWId_xjjz
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {			
			List<EpjContent> result=(List<EpjContent>)msg.obj;
			// what 0 (refresh) replaces the whole list; what 1 (load-more) appends the page, and
			// the size passed on is that of this page alone.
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
			listView.setResultSize(result.size());
			epjContentAdapter.notifyDataSetChanged();
		};
	};	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the screen reloads from offset 0, replacing the list rather than
		// extending it.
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
		isFrom=getIntent().getIntExtra("isFrom", 0);
		initView();
		initData();
	}
	public void initView() {
		tvTitle.setText(getIntent().getStringExtra("wjmc"));	
		epjContentAdapter=new EpjContentAdapter(this, list, user);
		listView.setAdapter(epjContentAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);		
	}
	public void initData() {
	
	}
	/**
	 * @param what
	 * 0:onRefresh 1:onLoad
	 */
	private void loadData(final int what) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url="";
		if(isFrom==0){
			url= ConstantUtil.BASE_URL+"/epj/queryListByWId";
		}else if(isFrom==1){
			url= ConstantUtil.BASE_URL+"/epj/queryListByWId_xjjz";
		}
		params.put("userId",String.valueOf(user.getId()));
		params.put("token", user.getToken());
		params.put("pageIndex",String.valueOf(pageIndex));
		params.put("pageSize",String.valueOf(AutoListView.PAGE_SIZE));
		params.put("identity", String.valueOf(user.getIdentity()));
		// wId comes from the wjId long extra, 0 when absent.
		params.put("wId", String.valueOf(getIntent().
				getLongExtra("wjId", 0)));
		// Both endpoints use the tag queryListByWId, so the cancel in onStop covers either one.
		VolleyRequest.RequestPost(this, url, "queryListByWId", params,new VolleyListenerInterface(this,
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(JSONObject result) {
				LogUtil.i("onMySuccess");
				try {
					String resultCode = result.getString("resultCode");
					if ("1".equals(resultCode)) {
						JSONArray jsonArray = result.getJSONArray("data");
						LogUtil.i(jsonArray.toString());
						Gson gson = new Gson();
						List<EpjContent> es = gson.fromJson(
								jsonArray.toString(),
								new TypeToken<List<EpjContent>>() {}.getType());
						
						if(isFrom==0){
							// Only a refresh by identity 3 reads zpData, and loading more pages
							// never does, so at most one extra row is added per refresh. If zpData
							// is missing, getJSONArray throws and the catch below drops the whole
							// response as a failed refresh.
							if(what==0&&user.getIdentity()==3){
								JSONArray zpArray = result.getJSONArray("zpData");
								List<EpjContent> zpEs = gson.fromJson(
										zpArray.toString(),
										new TypeToken<List<EpjContent>>() {}.getType());
								
								// With a non-empty zpData, the row whose stuId equals the user's
								// id moves to the front and the others keep their order; if
								// several rows match, only the last is kept. For example, stuIds
								// [8, 3, 5] for user 3 become [3, 8, 5].
								if(zpEs.size()>0){
									List<EpjContent> tempEs=new ArrayList<EpjContent>();
									EpjContent myEs=null;
									for(EpjContent e:es){
										if(e.getStuId()==user.getId()){
											myEs=e;
											continue;
										}
										tempEs.add(e);
									}
									if(myEs!=null){
										tempEs.add(0,myEs); 
									}
									Message msg = handler.obtainMessage();
									msg.what = what;
									msg.obj = tempEs;
									handler.sendMessage(msg);
								}else{//zpData 为空时在首位插入自己的一条
									// The inserted row needs a class id, so with an empty class
									// list nothing is inserted and the page is shown as received.
									if(application.getClassList().size()>0){
										com.solbenor.cdeschool.model.Class c=application.getClassList().get(0);
										EpjContent e=new EpjContent();
										e.setClassId(c.getId());
										e.setContent("");
										e.setIdentity(user.getIdentity()); 
										// The inserted row is marked not reviewed (isPj 0), so
										// tapping it opens the review screen with an empty
										// zpContent.
										e.setIsPj(0); 
										e.setIsZp(0); 
										e.setpId(getIntent().
												getLongExtra("wjId", 0)); 
										e.setStuId(user.getId()); 
										e.setTime(""); 
										e.setUserId(user.getId());  
										e.setUserName(user.getRealName());
										e.setWjmc(getIntent().getStringExtra("wjmc"));
										es.add(0, e);
									}	
									Message msg = handler.obtainMessage();
									msg.what = what;
									msg.obj = es;
									handler.sendMessage(msg);
								}								
							}else{
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = es;
								handler.sendMessage(msg);
							}
						}else if(isFrom==1){
							// Same handling as above on the _xjjz endpoint, but for identity 2
							// instead of 3; a missing zpData again fails the whole refresh through
							// the catch.
							if(what==0&&user.getIdentity()==2){
								JSONArray zpArray = result.getJSONArray("zpData");
								List<EpjContent> zpEs = gson.fromJson(
										zpArray.toString(),
										new TypeToken<List<EpjContent>>() {}.getType());
								
								if(zpEs.size()>0){
									List<EpjContent> tempEs=new ArrayList<EpjContent>();
									EpjContent myEs=null;
									for(EpjContent e:es){
										if(e.getStuId()==user.getId()){
											myEs=e;
											continue;
										}
										tempEs.add(e);
									}
									if(myEs!=null){
										tempEs.add(0,myEs); 
									}
									Message msg = handler.obtainMessage();
									msg.what = what;
									msg.obj = tempEs;
									handler.sendMessage(msg);
								}else{//zpData 为空时在首位插入自己的一条
									if(application.getClassList().size()>0){
										com.solbenor.cdeschool.model.Class c=application.getClassList().get(0);
										EpjContent e=new EpjContent();
										e.setClassId(c.getId());
										e.setContent("");
										e.setIdentity(user.getIdentity()); 
										e.setIsPj(0); 
										e.setIsZp(0); 
										e.setpId(getIntent().
												getLongExtra("wjId", 0)); 
										e.setStuId(user.getId()); 
										e.setTime(""); 
										e.setUserId(user.getId());  
										e.setUserName(user.getRealName());
										es.add(0, e);
										// Setting wjmc after es.add still reaches the inserted
										// row, since the list holds that same object.
										e.setWjmc(getIntent().getStringExtra("wjmc"));
									}	
									Message msg = handler.obtainMessage();
									msg.what = what;
									msg.obj = es;
									handler.sendMessage(msg);
								}								
							}else{
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = es;
								handler.sendMessage(msg);
							}
						}
					} else if ("2".equals(resultCode)) {
						// Code 2 shows the tips dialog and code 3 a load-failure toast, each after
						// loadFailed stops the indicator.
						loadFailed(what);
						DialogUtil.showTipsDialog(EPjActivity.this);
					}else if ("3".equals(resultCode)) {
						loadFailed(what);
						ToastUtil.show(EPjActivity.this, R.string.load_fail);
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
	@Event(type = View.OnClickListener.class, value = R.id.iv_back)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		BaseApplication.getRequestQueue().cancelAll("queryListByWId");
	}
	@Override
	public void onRefresh() {
		pageIndex=0;
		loadData(0);
	}
	@Override
	public void onLoad() {
		// The offset moves ahead by one page before the request; loadFailed subtracts it again if
		// the page does not arrive.
		pageIndex=pageIndex+AutoListView.PAGE_SIZE;
		loadData(1);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of list indexes, so position 1 opens list item 0; a
		// position past the end of the list is ignored.
		if((position-1)<list.size()){
			EpjContent e = list.get(position-1);
			Intent intent = new Intent();	
					// pId is forwarded from this screen's own intent, 0 if it had none.
					intent.putExtra("pId",getIntent().
							getLongExtra("pId", 0));
					//若已评阅,进入详情
					if(e.getIsPj()==1){
						intent.setClass(this, EPjDetailActivity.class);
					}else{
						//进入评阅
						intent.putExtra("wjId", getIntent().
								getLongExtra("wjId", 0));
						intent.putExtra("zpContent", e.getContent());
						intent.setClass(this, EPjContentActivity.class);
					}
					// Both target screens receive isFrom and the tapped row as the epj Parcelable.
					intent.putExtra("isFrom", isFrom);
					Bundle bundle = new Bundle();
					bundle.putParcelable("epj", e);				
					intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
