/*
 * Supplies list rows from a list of EpjWj entries, one inflated epj_item layout per row, showing a
 * title, a time and a "[school]class" line. Each row keeps a Holder in its view tag, so
 * findViewById runs only when a row is first inflated and recycled rows just get new text. When
 * isShow was passed as true, each row shows a delete text whose click goes to the
 * ListItemClickHelp callback with the row position; otherwise that text is hidden.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.EpjWj;
import com.solbenor.cdeschool.model.User;

import java.util.ArrayList;
import java.util.List;

public class EpjWjAdapter extends BaseAdapter{
	private List<EpjWj> list=new ArrayList<EpjWj>();
	private User user;
	private boolean isShow=false;
	private Context context;
	private ListItemClickHelp listItemClickHelp;
	
	/**
	 * This constructor leaves isShow false and listItemClickHelp null, so rows built through it
	 * always hide the delete text and never attach a listener.
	 */
	public EpjWjAdapter(Context context,List<EpjWj> list,User user){
		this.list=list;
		this.context=context;
		this.user=user;
	}
	
	public EpjWjAdapter(Context context,List<EpjWj> list,User user,boolean isShow,ListItemClickHelp listItemClickHelp){
		this.list=list;
		this.context=context;
		this.user=user;
		this.isShow=isShow;
		this.listItemClickHelp=listItemClickHelp;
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
		// The id is the row position, not a value taken from the entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its child views are looked up once and cached in the Holder.
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.epj_item, null);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.epj_title);
			holder.tvTime=(TextView) convertView.findViewById(R.id.epj_ispj);
			holder.tvBj=(TextView) convertView.findViewById(R.id.epj_item_bj);
			holder.del=(TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.tvTitle.setText(list.get(position).getWjmc());
		holder.tvTime.setText(list.get(position).getTime());
		// The school is wrapped in square brackets and the class name follows it directly, so
		// school "A" and class "B" give "[A]B".
		holder.tvBj.setText("["+list.get(position).getSchool()+"]"+list.get(position).getClassName());
		
		// The listener is replaced on every bind because the position it captures belongs to this
		// binding, and a recycled row would otherwise report the position it showed before.
		if(isShow){
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					listItemClickHelp.onClick(v,position);
				}
				
			});
		}else{
			holder.del.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public static class Holder{
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvBj;
		private TextView del;
		
	}
}
