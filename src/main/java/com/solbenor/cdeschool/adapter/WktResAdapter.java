/*
 * Shows WktRes entries in a list, one wkt_res_item row each. A row holds a bracketed type name,
 * the entry's name, the text from getJianjie and a click-count line. Rows keep a Holder in the
 * view tag, so the four text views are looked up only when a row is first inflated. No click
 * handling is attached here.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.WktRes;

import java.util.ArrayList;
import java.util.List;

public class WktResAdapter extends BaseAdapter{
	private List<WktRes> list=new ArrayList<WktRes>();
	private Context context;
	
	/**
	 * The list is used as passed in, and getCount calls size() on it, so it must not be null.
	 */
	public WktResAdapter(Context context,List<WktRes> list){
		this.list=list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.wkt_res_item, null);
			holder.tvType=(TextView) convertView.findViewById(R.id.wkt_res_item_type);
			holder.tvName=(TextView) convertView.findViewById(R.id.wkt_res_item_text);
			holder.tvJj=(TextView) convertView.findViewById(R.id.wkt_res_item_jj);
			// The click-count view is looked up under the id zjyl_res_item_djl, so the
			// wkt_res_item layout must declare a view with that id.
			holder.tvDjl=(TextView) convertView.findViewById(R.id.zjyl_res_item_djl);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// The type name is wrapped in square brackets, so a type "T" shows as "[T]".
		holder.tvType.setText("["+list.get(position).getTypeName()+"]");
		holder.tvName.setText(list.get(position).getName());
		holder.tvJj.setText(list.get(position).getJianjie());
		// The click count is appended after the label "点击量：", so a count of 12 shows as "点击量：12".
		holder.tvDjl.setText("点击量："+list.get(position).getClickCount());
		return convertView;
	}
	
	public static class Holder{
		private TextView tvType;
		private TextView tvName;
		private TextView tvJj;
		private TextView tvDjl;
	}
}
