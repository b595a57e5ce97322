/*
 * Reuses ZjylFragment's grid and loading, changing only the request path and the Gson row type to
 * a list of Jjdh.
 */
package com.solbenor.cdeschool.fragment;

import com.google.gson.reflect.TypeToken;
import com.solbenor.cdeschool.model.Jjdh;

import java.util.List;

/**
 * 家教导航：条目网格，视图创建时加载一次。
 */
public class JjdhFragment extends ZjylFragment {

    public JjdhFragment() {
        path = "/jjdh/queryJjdhList";
        rowType = new TypeToken<List<Jjdh>>() {
        }.getType();
    }
}
