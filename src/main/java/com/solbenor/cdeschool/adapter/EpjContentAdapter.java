package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.EpjContent;
import com.solbenor.cdeschool.model.User;

import java.util.List;

/**
 * Evaluation rows: the form's name, then the evaluated student and whether the row is scored.
 */
public class EpjContentAdapter extends NewsAdapter<EpjContent> {
    private User user;

    public EpjContentAdapter(Context context, List<EpjContent> list, User user) {
        super(context, list, false, null);
        this.user = user;
    }

    @Override
    protected String getTitle(EpjContent item) {
        return item.getWjmc();
    }

    @Override
    protected String getInfo(EpjContent item) {
        return item.getUserName() + "  " + (item.getIsPj() == 1 ? "已评价" : "未评价") + "  " + item.getTime();
    }
}
