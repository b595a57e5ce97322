/*
 * Reuses ZjylFragment's grid and loading, changing only the request path and the Gson row type to
 * a list of Msmk.
 */
package com.solbenor.cdeschool.fragment;

import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.model.Msmk;

import java.util.List;

/**
 * 名师慕课：课程网格，视图创建时加载一次。
 */
public class MsmkFragment extends ZjylFragment {

    public MsmkFragment() {
        path = "/msmk/queryMsmkList";
        rowType = new TypeToken<List<Msmk>>() {
        }.getType();
    }
}
