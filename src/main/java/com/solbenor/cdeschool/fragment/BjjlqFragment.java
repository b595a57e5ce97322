/*
 * Shows a two-tab screen of class activities and class hks rooms, each a paged AutoListView filled
 * by POST requests that carry the user's id, token, identity and a comma-joined string of class
 * ids. onCreateView injects the views, builds both adapters and the class-id string; onResume then
 * resets both offsets and loads the first page of each list. Each load callback passes the parsed
 * page to its own Handler, which replaces the list on a refresh (what 0) or appends on a load-more
 * (what 1); failed loads go through loadFailed. Item clicks open detail screens, and entering an
 * hks first passes a kick-out check. The adapters call back into onClick(View,int), which confirms
 * and then runs a delete that refreshes the current tab.
 */
package com.solbenor.cdeschool.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.activity.BjhdDetailActivity;
import com.solbenor.cdeschool.activity.BjhdFbActivity;
import com.solbenor.cdeschool.activity.MyhksDetailActivity;
import com.solbenor.cdeschool.activity.MyhksFbActivity;
import com.solbenor.cdeschool.adapter.ClassEventAdapter;
import com.solbenor.cdeschool.adapter.ClassHksAdapter;
import com.solbenor.cdeschool.adapter.ListItemClickHelp;
import com.solbenor.cdeschool.customview.SuccinctProgress;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.ClassEvent;
import com.solbenor.cdeschool.model.ClassHks;
import com.solbenor.cdeschool.model.ClassHksJy;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Two tabs share this screen and the field "flag" selects between them. flag 0 is the class-event
 * tab (xnkxlistView, xnkxList, xnkxPageIndex, xnkxHandler). flag 1 is the hks tab (listView, list,
 * pageIndex, handler). Refresh, load-more, item clicks, publish and delete all branch on flag, so
 * changing one pairing means changing every branch.
 */
@ContentView(R.layout.frag_bjjlq)
public class BjjlqFragment extends BaseFragment implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener ,ListItemClickHelp{
	/**
	 * Bound to the hks_listview layout id, yet it shows ClassEvent rows through adapter and
	 * belongs to the flag 0 tab.
	 */
	@ViewInject(R.id.hks_listview)
	private AutoListView xnkxlistView;

	/**
	 * Bound to the bjhd_listview layout id, yet it shows ClassHks rows through classHksAdapter and
	 * belongs to the flag 1 tab.
	 */
	@ViewInject(R.id.bjhd_listview)
	private AutoListView listView;

	/**
	 * Publish button; its visibility is recomputed on every tab switch from the user's identity
	 * (tab 0) or isBzr (tab 1).
	 */
	@ViewInject(R.id.bjjlq_fb)
	private TextView mFb;

	@ViewInject(R.id.tab1)
	private TextView tab1;
	@ViewInject(R.id.tab2)
	private TextView tab2;

	private User user;
	private BaseApplication application;

	/**
	 * Read once in onCreateView; getClassStr turns it into part of the classId request parameter.
	 */
	private List<TClassGrade> tClassGrades;

	private ClassHksAdapter classHksAdapter;
	private List<ClassHks> list = new ArrayList<ClassHks>();
	/**
	 * A row offset rather than a page number: it moves by PAGE_SIZE, so with a page size of 20 the
	 * first three requests send 0, 20 and 40.
	 */
	private int pageIndex = 0;

	private int xnkxPageIndex = 0;
	private List<ClassEvent> xnkxList = new ArrayList<ClassEvent>();

	private ClassEventAdapter adapter;

	/**
	 * Starts at 0, the class-event tab, which initData assumes when it first sets the publish
	 * button.
	 */
	private int flag = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Both offsets go back to 0 before the reload, so returning from a publish or detail
		// screen shows fresh first pages and not a later page replacing the list.
		pageIndex = 0;
		xnkxPageIndex = 0;
		// Runs after onCreateView, so sb has already been filled by initData when these requests
		// read it.
		loadData(0);
		loadXnkxData(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = x.view().inject(this, inflater, container);

		application = (BaseApplication) getActivity().getApplication();
		// A user already held by the fragment is kept; only a missing one is taken from the
		// application.
		if (user == null) {
			user = application.getUser();
		}
		tClassGrades = application.getGradeList();

		initView();
		initData();
		return view;
	}

	public void initView() {
		
		tab1.setText("班级活动");
		tab2.setText("我的会客室");

		// One admin check decides the boolean passed to both adapters, so both lists always get
		// the same mode; each adapter also gets this fragment as its ListItemClickHelp.
		if(isGly()){
			classHksAdapter = new ClassHksAdapter(getActivity(), list,true,this);
			adapter = new ClassEventAdapter(getActivity(), xnkxList,true,this);
		}else{
			classHksAdapter = new ClassHksAdapter(getActivity(), list,false,this);
			adapter = new ClassEventAdapter(getActivity(), xnkxList,false,this);
		}
		listView.setAdapter(classHksAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);

		xnkxlistView.setAdapter(adapter);
		xnkxlistView.setOnRefreshListener(this);
		xnkxlistView.setOnLoadListener(this);
		xnkxlistView.setOnItemClickListener(this);
	}
	
	/**
	 * Returns true as soon as any grade entry has flag "1"; a null or empty grade list gives
	 * false.
	 */
	public boolean isGly(){
		List<TClassGrade> classGrade = application.getGradeList();
		if(classGrade!=null && classGrade.size()>0){
			for(TClassGrade t:classGrade){
				if("1".equals(t.getFlag())){
					return true;
				}
			}
		}
		return false;
	}

	public void initData() {
		// Must run before any load, because both loaders send sb as classId.
		getClassStr();
		if (flag == 0) {
			// 班级活动
			if (user.getIdentity() == 1) {
				mFb.setVisibility(View.VISIBLE);
			} else {
				mFb.setVisibility(View.GONE);
			}
		} else {
			// 班级会客室
			// 只有班主任老师才可以发布内容
			if (isBzr()) {
				mFb.setVisibility(View.VISIBLE);
			} else {
				mFb.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by both loaders and rebuilt only by getClassStr.
	 */
	private StringBuffer sb = new StringBuffer();

	private void getClassStr() {
		// Emptied first so a second call does not append the ids twice.
		sb.setLength(0);
		if (tClassGrades != null && tClassGrades.size() > 0) {
			for (TClassGrade tClassGrade : tClassGrades) {
				// Each id is followed by a comma, so classes 5 and 7 give "5,7," with a trailing
				// comma.
				sb.append(tClassGrade.getClassid().longValue()).append(",");
			}
		}
		List<com.solbenor.cdeschool.model.Class> cList = application.getClassList();
		// Ids from the class list are appended after the grade ids with no check for duplicates,
		// so a class in both lists appears twice.
		for (com.solbenor.cdeschool.model.Class c : cList) {
			sb.append(c.getId()).append(",");
		}
	}

	// 获取班级会客室
	private void loadData(final int what) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getId()));
		params.put("token", user.getToken());
		// Sends the current row offset; onLoad has already advanced it before this call.
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
		params.put("identity", String.valueOf(user.getIdentity()));
		params.put("classId", sb.toString());
		String url = ConstantUtil.BASE_URL + "/classHks/queryClassHksByClassId";
		VolleyRequest.RequestPost(getActivity(), url, "queryClassHksByClassId",
				params, new VolleyListenerInterface(getActivity(),
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(JSONObject result) {
						LogUtil.i("onMySuccess");
						try {
							String resultCode = result.getString("resultCode");

							// Code "1" carries the page in "data"; "2" shows the tips dialog and
							// "3" a load-failure toast; any other code leaves the list indicator
							// running.
							if ("1".equals(resultCode)) {
								JSONArray jsonArray = result
										.getJSONArray("data");
								Gson gson = new Gson();
								List<ClassHks> page = gson.fromJson(
										jsonArray.toString(),
										new TypeToken<List<ClassHks>>() {
										}.getType());
								// The parsed page and the refresh/load-more flag go through
								// handler, so the list change happens in handleMessage.
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = page;
								handler.sendMessage(msg);
							} else if ("2".equals(resultCode)) {
								loadFailed(listView, what);
								DialogUtil
										.showTipsDialog(getActivity());
							} else if ("3".equals(resultCode)) {
								loadFailed(listView, what);
								ToastUtil.show(getActivity(),
										R.string.load_fail);
							}
						} catch (JSONException e) {
							loadFailed(listView, what);
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						loadFailed(listView, what);
						LogUtil.i("onMyError");
						LogUtil.i(VolleyErrorHelper.getMessage(error,
								mContext));
					}
				});
	}

	/**
	 * Ends the indicator of a refresh or load-more of either list that brought no page; a load-more
	 * gives its offset back, so the next one asks the same page.
	 */
	private void loadFailed(AutoListView lv, int what) {
		// A failed refresh only ends its indicator; the offset was already 0.
		if (what == 0) {
			lv.onRefreshComplete();
		} else {
			lv.onLoadComplete();
			// The list view identifies which tab failed, so the matching offset is moved back by
			// one page, e.g. 40 back to 20.
			if (lv == listView) {
				pageIndex -= AutoListView.PAGE_SIZE;
			} else {
				xnkxPageIndex -= AutoListView.PAGE_SIZE;
			}
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.bjjlq_fb, R.id.tab1,
			R.id.tab2 })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.bjjlq_fb:
			// The publish target follows the open tab: class activities for flag 0, hks for flag
			// 1.
			if (flag == 0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BjhdFbActivity.class);
				startActivity(intent);
			} else if (flag == 1) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyhksFbActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tab1: {
			flag = 0;
			// The selected tab gets the title colour with white text and the other returns to
			// white with t_color text; tab2 mirrors this.
			tab1.setBackgroundColor(getResources().getColor(R.color.title_bg));
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab2.setBackgroundColor(getResources().getColor(R.color.white));
			tab2.setTextColor(getResources().getColor(R.color.t_color));

			// Only the class-event list is shown; the hks list keeps its data and offset while
			// hidden.
			xnkxlistView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			if (user.getIdentity() == 1) {
				mFb.setVisibility(View.VISIBLE);
			} else {
				mFb.setVisibility(View.GONE);
			}

			break;
		}
		case R.id.tab2: {
			flag = 1;
			tab2.setBackgroundColor(getResources().getColor(R.color.title_bg));
			tab2.setTextColor(getResources().getColor(R.color.white));
			tab1.setBackgroundColor(getResources().getColor(R.color.white));
			tab1.setTextColor(getResources().getColor(R.color.t_color));

			xnkxlistView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// 只有班主任老师才可以发布内容
			if (isBzr()) {
				mFb.setVisibility(View.VISIBLE);
			} else {
				mFb.setVisibility(View.GONE);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * True when the user has identity 1 and is the bzr of at least one class in the application's
	 * class list.
	 */
	public boolean isBzr() {
		List<com.solbenor.cdeschool.model.Class> cs = application.getClassList();
		for (com.solbenor.cdeschool.model.Class c : cs) {
			if (c.getBzrId() == user.getId() && user.getIdentity() == 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each tag matches one passed to RequestPost in this class, so requests still in flight
		// are cancelled once the fragment stops.
		BaseApplication.getRequestQueue().cancelAll("queryClassHksByClassId");
		BaseApplication.getRequestQueue().cancelAll("queryClassEventByClassId");
		BaseApplication.getRequestQueue().cancelAll("queryJxInfoByMap");
		BaseApplication.getRequestQueue().cancelAll("delData");
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Callers send only the Gson-parsed List<ClassHks> here.
			List<ClassHks> result = (List<ClassHks>) msg.obj;
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				// A refresh replaces the whole list; a load-more (what 1) appends after the
				// current rows.
				list.clear();
				list.addAll(result);
				break;
			case 1:
				listView.onLoadComplete();
				list.addAll(result);
				break;
			}
			// The size of the page just received is passed to the list view, e.g. 0 after a
			// load-more past the last row.
			listView.setResultSize(result.size());
			classHksAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		// Only the visible tab is reloaded from offset 0; delete success also comes through here.
		if (flag == 0) {
			xnkxPageIndex = 0;
			loadXnkxData(0);
		} else if (flag == 1) {
			pageIndex = 0;
			loadData(0);
		}
	}

	@Override
	public void onLoad() {
		if (flag == 0) {
			// The offset moves before the request; loadFailed moves it back if no page arrives.
			xnkxPageIndex += AutoListView.PAGE_SIZE;
			loadXnkxData(1);
		} else if (flag == 1) {
			pageIndex += AutoListView.PAGE_SIZE;
			loadData(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (flag == 0) {
			// The list position is one ahead of the data index, so position 1 opens item 0;
			// positions past the last row, e.g. 11 with 10 items, are ignored.
			if (position - 1 < xnkxList.size()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BjhdDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("classEvent", xnkxList.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (flag == 1) {
			if (position - 1 < list.size()) {
				// The detail screen is not opened here; isJy decides after asking the server.
				final ClassHks hks = list.get(position - 1);
				isJy(hks);
			}
		}
	}

	// 获取班级活动
	private void loadXnkxData(final int what) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getId()));
		params.put("token", user.getToken());
		// Uses the class-event offset; otherwise the same parameters and classId string as
		// loadData.
		params.put("pageIndex", String.valueOf(xnkxPageIndex));
		params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
		params.put("identity", String.valueOf(user.getIdentity()));
		params.put("classId", sb.toString());
		String url = ConstantUtil.BASE_URL
				+ "/classEvent/queryClassEventByClassId";
		VolleyRequest.RequestPost(getActivity(), url,
				"queryClassEventByClassId", params,
				new VolleyListenerInterface(getActivity(),
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(JSONObject result) {
						LogUtil.i("onMySuccess");
						try {
							String resultCode = result.getString("resultCode");
							// Handles result codes the same way as loadData, but failures end
							// xnkxlistView's indicator and adjust xnkxPageIndex.
							if ("1".equals(resultCode)) {
								JSONArray jsonArray = result
										.getJSONArray("data");
								LogUtil.i(jsonArray.toString());
								Gson gson = new Gson();
								List<ClassEvent> page = gson.fromJson(
										jsonArray.toString(),
										new TypeToken<List<ClassEvent>>() {
										}.getType());
								// Sent through xnkxHandler so the ClassEvent page reaches
								// xnkxList, not list.
								Message msg = xnkxHandler.obtainMessage();
								msg.what = what;
								msg.obj = page;
								xnkxHandler.sendMessage(msg);

							} else if ("2".equals(resultCode)) {
								loadFailed(xnkxlistView, what);
								DialogUtil
								.showTipsDialog(getActivity());
							} else if ("3".equals(resultCode)) {
								loadFailed(xnkxlistView, what);
								ToastUtil.show(getActivity(),
										R.string.load_fail);
							}
						} catch (JSONException e) {
							loadFailed(xnkxlistView, what);
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						loadFailed(xnkxlistView, what);
						LogUtil.i("onMyError");
						LogUtil.i(VolleyErrorHelper.getMessage(error,
								mContext));
					}
				});
	}

	private Handler xnkxHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<ClassEvent> result = (List<ClassEvent>) msg.obj;
			switch (msg.what) {
			case 0:
				xnkxlistView.onRefreshComplete();
				// Same replace-or-append rule as handler, applied to the class-event list and
				// adapter.
				xnkxList.clear();
				xnkxList.addAll(result);
				break;
			case 1:
				xnkxlistView.onLoadComplete();
				xnkxList.addAll(result);
				break;
			}
			xnkxlistView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View item, View widget, int position, int which) {
	}

	
	/**
	 * 判断是否被踢出该会客室
	 * 
	 * @param hks
	 */
	private void isJy(final ClassHks hks) {
		// The user id is sent both as userId and as uId, and the identity as ide and identity,
		// together with the hks id as pId.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getId()));
		params.put("token", user.getToken());
		params.put("uId", String.valueOf(user.getId()));
		params.put("ide", String.valueOf(user.getIdentity()));
		params.put("identity", String.valueOf(user.getIdentity()));
		params.put("pId", hks.getId());
		String url = ConstantUtil.BASE_URL + "/classHksJy/queryJxInfoByMap";
		VolleyRequest.RequestPost(getActivity(), url, "queryJxInfoByMap",
				params, new VolleyListenerInterface(getActivity(),
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(JSONObject result) {
						LogUtil.i("onMySuccess");
						try {
							String resultCode = result.getString("resultCode");
							if ("1".equals(resultCode)) {
								JSONArray jsonArray = result
										.getJSONArray("data");
								LogUtil.i(jsonArray.toString());
								Gson gson = new Gson();
								List<ClassHksJy> jys = gson.fromJson(
										jsonArray.toString(),
										new TypeToken<List<ClassHksJy>>() {
										}.getType());
								// No records returned means the user was not kicked out, so the
								// hks detail opens with the item as a Parcelable; any record shows
								// the kicked-out toast instead.
								if (jys.size() <= 0) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											MyhksDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("classhks", hks);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									ToastUtil.show(getActivity(), "您已被踢出该会客室");
								}
							} else if ("2".equals(resultCode)) {
								// Unlike the list loaders, a failure here has no list indicator to
								// end; only a message is shown.
								DialogUtil
								.showTipsDialog(getActivity());
							} else if ("3".equals(resultCode)) {
								ToastUtil.show(getActivity(),
										R.string.load_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						LogUtil.i("onMyError");
						LogUtil.i(VolleyErrorHelper.getMessage(error,
								mContext));
					}
				});
	}

	@Override
	public void onClick(View widget, final int position) {
		// Called back by the adapters; builds a custom confirm dialog before anything is deleted.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog, null);  
        final Dialog dialog = new Dialog(getActivity());  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.setContentView(view);  
          
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_content);  
        Button but_ok = (Button) view.findViewById(R.id.dialog_ok);  
        Button but_cancel = (Button) view.findViewById(R.id.dialog_cancel);    
        but_ok.setText("确认");  
        but_cancel.setText("取消");  
        but_cancel.setOnClickListener(new View.OnClickListener(){  
            @Override  
            public void onClick(View v) {  
            	// Cancel only closes the dialog, and nothing is sent.
            	dialog.dismiss();
            }  
        }); 
        
        tv_content.setText("确认删除？"); 
        but_ok.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// The dialog closes before the request so the progress indicator shown by del is
            	// not hidden behind it.
            	dialog.dismiss();
            	del(position);
            }
        });  
		//调整dialog背景大小  
        DisplayMetrics dm = new DisplayMetrics();   
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
        // The dialog is made 50 pixels narrower than the screen, e.g. 1030 pixels on a
        // 1080-pixel-wide display.
        lp.width = (int) (dm.widthPixels-50); //设置宽度  
        dialog.getWindow().setAttributes(lp);
        dialog.show();
	}

	@Override
	public void onDeleteClick(View widget, final int position) {
		
	}
	
	/**
	 * The endpoint and the item id both follow flag, so a delete always acts on the currently
	 * shown tab's list.
	 */
	private void del(int position) {
		String url = "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getId()));
		params.put("token", user.getToken());
		params.put("identity", String.valueOf(user.getIdentity()));
		if (flag == 0) {
			url = ConstantUtil.BASE_URL
					+ "/classEvent/deleteClassEventById";
			// Reads the id from the class-event list at the given position.
			params.put("id", xnkxList.get(position).getId());
		} else if (flag == 1) {
			url = ConstantUtil.BASE_URL
					+ "/classHks/deleteclassHksById";
			params.put("id", list.get(position).getId());
		}
		// The progress indicator is dismissed in both the success and the error callbacks.
		SuccinctProgress.showSuccinctProgress(getActivity(), "数据删除中···",
				0, false, true);
		VolleyRequest.RequestPost(getActivity(), url, "delData",
				params, new VolleyListenerInterface(getActivity(),
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(JSONObject result) {
						LogUtil.i("onMySuccess");
						SuccinctProgress.dismiss();
						try {
							String resultCode = result.getString("resultCode");
							// On success the current tab is reloaded from offset 0 so the deleted
							// row disappears; codes "2" and "3" leave the list as it is.
							if ("1".equals(resultCode)) {
								ToastUtil.show(getActivity(),
										R.string.delete_success);
								onRefresh();
							} else if ("2".equals(resultCode)) {
								DialogUtil
										.showTipsDialog(getActivity());
							} else if ("3".equals(resultCode)) {
								ToastUtil.show(getActivity(),
										R.string.delete_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						LogUtil.i("onMyError");
						// A network error also shows the delete-failure toast, the same as result
						// code "3".
						SuccinctProgress.dismiss();
						ToastUtil.show(getActivity(),
								R.string.delete_fail);
						LogUtil.i(VolleyErrorHelper
								.getMessage(error, mContext));
					}
				});
	}
}
