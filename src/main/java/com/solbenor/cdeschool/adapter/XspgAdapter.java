/*
 * Lists Xspg entries, one xspg_item row each. A row shows a title, a second line chosen by the
 * current user's identity, and a "[school]class" line. Rows keep a Holder in the view tag. When
 * isShow was passed as true, a delete text is shown and its click is reported through
 * ListItemClickHelp.onClick(View,int) with the row position; otherwise it is hidden.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.User;
import com.solbenor.cdeschool.model.Xspg;

import java.util.ArrayList;
import java.util.List;

public class XspgAdapter extends BaseAdapter{
	private List<Xspg> list=new ArrayList<Xspg>();
	private User user;
	private boolean isShow=false;
	private Context context;
	private ListItemClickHelp listItemClickHelp;
	
	/**
	 * getView reads user.getIdentity() on every bind, so user must not be null. This constructor
	 * leaves the delete text hidden and sets no callback.
	 */
	public XspgAdapter(Context context,List<Xspg> list,User user){
		this.list=list;
		this.context=context;
		this.user=user;
	}
	
	public XspgAdapter(Context context,List<Xspg> list,User user,boolean isShow,ListItemClickHelp listItemClickHelp){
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.xspg_item, null);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.xspg_item_title);
			holder.tvIntro=(TextView) convertView.findViewById(R.id.xspg_item_intro);
			holder.tvBj=(TextView) convertView.findViewById(R.id.xspg_item_bj);
			holder.del=(TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.tvTitle.setText(list.get(position).getTitle());
		// Identity 1 shows getJsrName and identity 2 shows getFbrName. Any other identity leaves
		// tvIntro unchanged, so a recycled row keeps the text from its previous binding.
		if(user.getIdentity()==1){
			holder.tvIntro.setText(list.get(position).getJsrName());
		}else if(user.getIdentity()==2){
			holder.tvIntro.setText(list.get(position).getFbrName());
		}
		// School "A" and class "B" give "[A]B".
		holder.tvBj.setText("["+list.get(position).getSchool()+"]"+list.get(position).getClassName());
		if(isShow){
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Delete clicks are reported through onClick(View,int), not onDeleteClick.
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
		private TextView tvIntro;
		private TextView tvBj;
		private TextView del;
		
	}
}
