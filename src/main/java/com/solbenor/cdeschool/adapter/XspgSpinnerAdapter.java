/*
 * Adapts ParentsStudentClass entries for a selection list. Each row has a name text and a check
 * image. With isShow true, the row shows the parent's name, and the check image is visible only
 * for entries whose isCheck() is true. With isShow false, the row shows the student's name and the
 * check image is always hidden. Rows keep a ViewHolder in the view tag, and getItem returns the
 * typed entry.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.ParentsStudentClass;

import java.util.List;

public class XspgSpinnerAdapter extends BaseAdapter{
	/**
	 * The list is kept as passed in, and getCount calls size() on it, so it must not be null.
	 */
	private List<ParentsStudentClass> objects;
	private Context context;
	private boolean isShow;
	
	public XspgSpinnerAdapter(Context context,List<ParentsStudentClass> objects,boolean isShow){
		this.objects=objects;
		this.context=context;
		this.isShow=isShow;
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ParentsStudentClass getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.xspg_spinner_item, null);
			viewHolder.title=(TextView) convertView.findViewById(R.id.xspg_spinner_item_name);
			viewHolder.checkBox=(ImageView) convertView.findViewById(R.id.xspg_spinner_item_checkBox);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ParentsStudentClass person=objects.get(position);
		// A null entry leaves the row untouched, so a recycled view keeps the name and check image
		// from its previous binding.
		if(person!=null){
			// With isShow the parent name is listed and checked entries are marked, otherwise the student name
			if(isShow){
				if(person.isCheck()){
					viewHolder.checkBox.setVisibility(View.VISIBLE);
				}else{
					viewHolder.checkBox.setVisibility(View.GONE);
				}
				viewHolder.title.setText(person.getpName());
			}else{
				// The check image is hidden explicitly, because a recycled row may still show it
				// from an earlier binding.
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.title.setText(person.getsName());
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView checkBox;
	}

}
