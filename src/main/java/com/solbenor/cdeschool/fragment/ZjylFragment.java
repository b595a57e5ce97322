/*
 * Loads one list of rows into a grid, once each time the view is created. path chooses the
 * endpoint, and also serves as the request tag. rowType tells Gson what element type to build, and
 * subclasses overwrite both fields in their constructors before any view exists. The decoded rows
 * are kept as plain Objects in the list that the grid adapter shares. onDestroy cancels any
 * request still pending under path.
 */
package com.solbenor.cdeschool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.adapter.ZjylGridViewAdapter;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.ZjylResource;
import com.solbenor.cdeschool.utils.ConstantUtil;
import com.solbenor.cdeschool.utils.DialogUtil;
import com.solbenor.cdeschool.utils.LogUtil;
import com.solbenor.cdeschool.utils.ToastUtil;
import com.solbenor.cdeschool.volley.VolleyErrorHelper;
import com.solbenor.cdeschool.volley.VolleyListenerInterface;
import com.solbenor.cdeschool.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专家引领：资源网格，视图创建时加载一次。MsmkFragment and JjdhFragment load their own path and row
 * type into the same grid.
 */
@ContentView(R.layout.frg_zjyl)
public class ZjylFragment extends BaseFragment {
    @ViewInject(R.id.zjyl_gridview)
    private GridView gridView;
    private ZjylGridViewAdapter adapter;
    /**
     * Typed as Object so the same field can hold whatever rowType yields, such as ZjylResource,
     * Msmk or Jjdh rows.
     */
    private List<Object> list = new ArrayList<>();
    private BaseApplication application;
    private User user;
    /**
     * Subclass constructors run after this initializer, so their value is the one used in loadData
     * and onDestroy.
     */
    protected String path = "/zjyl/queryZjylList";
    /**
     * Must describe a List type, because the data array is decoded as one list.
     */
    protected Type rowType = new TypeToken<List<ZjylResource>>() {
    }.getType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        application = (BaseApplication) getActivity().getApplication();
        // Kept across view recreation; only the first onCreateView reads the user from the
        // application.
        if (user == null) {
            user = application.getUser();
        }
        adapter = new ZjylGridViewAdapter(getActivity(), list, application.getImageLoader());
        gridView.setAdapter(adapter);
        // Loading happens here rather than in onResume, so coming back to this fragment does not
        // refresh the grid.
        loadData();
        return view;
    }

    private void loadData() {
        String url = ConstantUtil.BASE_URL + path;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        // Using path as the tag gives each subclass a distinct tag for cancelAll.
        VolleyRequest.RequestPost(getActivity(), url, path, params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        LogUtil.i("onMySuccess");
                        try {
                            String resultCode = result.getString("resultCode");
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                // Gson builds elements of the type in rowType, while the variable
                                // only promises Objects; the adapter must expect that concrete
                                // type.
                                List<Object> zs = new Gson().fromJson(jsonArray.toString(), rowType);
                                // Replacing contents in place keeps the adapter bound to the same
                                // list object.
                                list.clear();
                                list.addAll(zs);
                                adapter.notifyDataSetChanged();
                            } else if ("2".equals(resultCode)) {
                                DialogUtil.showTipsDialog(getActivity());
                            } else if ("3".equals(resultCode)) {
                                ToastUtil.show(getActivity(), R.string.load_fail);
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
        // The cancel waits for onDestroy, so a reply can still fill the grid while the fragment is
        // stopped but not destroyed.
        BaseApplication.getRequestQueue().cancelAll(path);
    }
}
