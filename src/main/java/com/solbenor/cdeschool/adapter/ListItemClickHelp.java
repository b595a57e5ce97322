/*
 * Callback the adapters use to report row clicks, delete clicks and clicks on nested reply items,
 * each with its list position.
 */
package com.solbenor.cdeschool.adapter;

import android.view.View;

public interface ListItemClickHelp {  
    void onClick(View item,int position);  
    void onDeleteClick(View item, int position);
    void onClick(View item, View widget, int parentPosition,int position);  
}
