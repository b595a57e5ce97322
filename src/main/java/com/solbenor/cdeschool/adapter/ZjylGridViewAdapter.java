/*
 * Fills a grid from a mixed list of ZjylResource, Msmk and Jjdh objects, one zjyl_grid_item cell
 * each. The type of each element is found with instanceof, and the cell gets an image from
 * FILE_DOWNLOAD_URL followed by the element's picture path. The name comes from getName, or from
 * getKcName for Msmk. Cells keep a Holder in the view tag, and default_icon is used while an image
 * loads or when it fails.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.Jjdh;
import com.solbenor.cdeschool.model.Msmk;
import com.solbenor.cdeschool.model.ZjylResource;
import com.solbenor.cdeschool.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class ZjylGridViewAdapter extends BaseAdapter {
	private List<Object> list=new ArrayList<Object>();
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	public ZjylGridViewAdapter(Context context,List<Object> list,ImageLoader mImageLoader){
		this.list=list;
		this.context=context;
		this.mImageLoader=mImageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the list element, so callers must
		// index the list themselves to get the object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(context, R.layout.zjyl_grid_item,null);
			holder.networkImageView = (NetworkImageView) view.findViewById(R.id.zjyl_grid_img);
			holder.tvName = (TextView) view.findViewById(R.id.zjyl_grid_name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The placeholders are set before the type check, so they apply to every cell, whatever
		// the element's type.
		holder.networkImageView.setDefaultImageResId(R.mipmap.default_icon);
		holder.networkImageView.setErrorImageResId(R.mipmap.default_icon);
		Object obj=list.get(position);
		// An element of any other type matches none of these branches, so the cell keeps the image
		// address and name from its previous binding.
		if(obj instanceof ZjylResource){
			holder.networkImageView.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL+((ZjylResource)obj).getPic(), mImageLoader);
			holder.tvName.setText(((ZjylResource)obj).getName());
		}else if(obj instanceof Msmk){
			holder.networkImageView.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL+((Msmk)obj).getPic(), mImageLoader);
			holder.tvName.setText(((Msmk)obj).getKcName());
		}else if(obj instanceof Jjdh){
			holder.networkImageView.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL+((Jjdh)obj).getPic(), mImageLoader);
			holder.tvName.setText(((Jjdh)obj).getName());
		}
		return view;
	}

	/**
	 * Holder is an inner, non-static class, so each instance holds a reference to its enclosing
	 * adapter.
	 */
	public class Holder {
		private NetworkImageView networkImageView;
		private TextView tvName;
	}
}
