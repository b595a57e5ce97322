/*
 * Pages class items from the server into an AutoListView. A refresh (message 0) replaces the rows
 * starting from offset 0, and a load-more (message 1) appends the next PAGE_SIZE rows. Both call
 * loadData, which posts the user's credentials, the offset, the class ids and state to path,
 * parses the rows with Gson and passes them to the handler. The handler ends the list's indicator,
 * updates the rows and tells the list whether more pages follow, while failures end the indicator
 * through loadFailed. Subclasses supply the path, row type, detail activity, extra and adapter,
 * and may change state in their constructor.
 */
package com.solbenor.cdeschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.activity.BaseApplication;
import com.solbenor.cdeschool.adapter.NewsAdapter;
import com.solbenor.cdeschool.customview.autolistview.AutoListView;
import com.solbenor.cdeschool.model.Class;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.utils.ConstantUtil;
import com.solbenor.cdeschool.utils.DialogUtil;
import com.solbenor.cdeschool.utils.LogUtil;
import com.solbenor.cdeschool.utils.ToastUtil;
import com.solbenor.cdeschool.volley.VolleyErrorHelper;
import com.solbenor.cdeschool.volley.VolleyListenerInterface;
import com.solbenor.cdeschool.volley.VolleyRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A teacher tab of the user's classes' items: published (state 1) or, with state 0, not.
 * Reloads on every resume, so an item just published shows; a tap opens the item's detail.
 */
@ContentView(R.layout.frg_dxct_yxzy)
public abstract class ClassItemsFragment<T extends Parcelable> extends BaseFragment
        implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * Filled by x.view().inject in onCreateView and null before it.
     */
    @ViewInject(R.id.fb_listview)
    private AutoListView listView;
    private NewsAdapter<T> adapter;
    private User user;
    private List<T> list = new ArrayList<>();
    /**
     * An offset counted in rows, not a page number: 0, 20, 40 with PAGE_SIZE 20.
     */
    private int pageIndex = 0;
    /**
     * Sent as the state parameter; a subclass constructor may overwrite it, as DxctWfbFragment
     * sets 0.
     */
    protected String state = "1";
    /**
     * Comma-joined ids of the user's classes, built in onCreateView; ids 3 and 7 give 3,7, with
     * the trailing comma.
     */
    private StringBuffer sb = new StringBuffer();
    /** The list's path, also the request tag. */
    private final String path;
    private final Type rowsType;
    private final java.lang.Class<?> detail;
    /** The extra that hands a row to the detail. */
    private final String extra;

    protected ClassItemsFragment(String path, java.lang.Class<T> rowType, java.lang.Class<?> detail, String extra) {
        this.path = path;
        // T is erased at run time, so the List-of-row-type is built here once for Gson to parse
        // data into rows of the right class.
        this.rowsType = TypeToken.getParameterized(List.class, rowType).getType();
        this.detail = detail;
        this.extra = extra;
    }

    protected abstract NewsAdapter<T> newAdapter(List<T> list);

    /**
     * Bound to the looper of the thread that creates the fragment; list and adapter are changed
     * only inside handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the list of rows that loadData parsed, and msg.what is the code it was
            // given.
            List<T> result = (List<T>) msg.obj;
            switch (msg.what) {
                // Refresh: the new first page replaces every row.
                case 0:
                    listView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                // Load-more: the page is appended after the rows already shown.
                case 1:
                    listView.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // A full page of 20 keeps load-more on, while a page of 7 or 0 tells the list there is
            // nothing more.
            listView.setResultSize(result.size());
            // The adapter was built over this same list object, so notifying it is enough to show
            // the change.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        BaseApplication application = (BaseApplication) getActivity().getApplication();
        user = application.getUser();
        for (Class c : application.getClassList()) {
            sb.append(c.getId()).append(",");
        }
        // The adapter gets the field list, which is changed in place and never replaced.
        adapter = newAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over at offset 0, so returning from another screen shows fresh rows.
        pageIndex = 0;
        loadData(0);
    }

    private void loadData(final int what) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(user.getId()));
        params.put("token", user.getToken());
        params.put("identity", String.valueOf(user.getIdentity()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(AutoListView.PAGE_SIZE));
        params.put("classId", sb.toString());
        params.put("state", state);
        // path is both the URL suffix and the request tag that onStop cancels.
        VolleyRequest.RequestPost(getActivity(), ConstantUtil.BASE_URL + path, path,
                params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            String resultCode = result.getString("resultCode");
                            // Code 1 carries rows in data, code 2 shows a tips dialog and code 3 a
                            // load-fail toast; any other code takes none of these branches.
                            if ("1".equals(resultCode)) {
                                JSONArray jsonArray = result.getJSONArray("data");
                                List<T> rows = new Gson().fromJson(jsonArray.toString(), rowsType);
                                // The rows go to the handler with what as the message code, so the
                                // update runs in handleMessage.
                                handler.sendMessage(handler.obtainMessage(what, rows));
                            } else if ("2".equals(resultCode)) {
                                loadFailed(what);
                                DialogUtil.showTipsDialog(getActivity());
                            } else if ("3".equals(resultCode)) {
                                loadFailed(what);
                                ToastUtil.show(getActivity(), R.string.load_fail);
                            }
                        } catch (JSONException e) {
                            // A missing resultCode or data field lands here and counts as a failed
                            // load.
                            loadFailed(what);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A network or server error ends the indicator the same way as a bad
                        // reply.
                        loadFailed(what);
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
            // E.g. a load-more raised the offset from 20 to 40; on failure it goes back to 20, so
            // the next scroll to the footer asks for 40 again.
            pageIndex -= AutoListView.PAGE_SIZE;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops in-flight requests so none answers after the screen stops; onResume loads again
        // anyway.
        BaseApplication.getRequestQueue().cancelAll(path);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // The offset is raised before the request so loadData sends the new value.
        pageIndex += AutoListView.PAGE_SIZE;
        loadData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header, so row i sits at position i+1; the check skips the
        // footer, e.g. with 20 rows a footer tap at 21 gives 20, which is not below 20.
        if ((position - 1) < list.size()) {
            Intent intent = new Intent(getActivity(), detail);
            // The row is passed as a Parcelable under extra, which is why T is bound to
            // Parcelable.
            intent.putExtra(extra, list.get(position - 1));
            startActivity(intent);
        }
    }
}
