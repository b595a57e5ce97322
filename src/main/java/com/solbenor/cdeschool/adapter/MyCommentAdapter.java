/*
 * Fills a list with MyComment entries. Each row shows the commenter's name, the comment time, the
 * content, a bracketed type and a title, together with a circular avatar loaded through the Volley
 * ImageLoader passed in. Rows keep a Holder in the view tag, so views are looked up only on first
 * inflation. The avatar address is FILE_DOWNLOAD_URL followed by the entry's picture path, and
 * user_icon is used both while the image loads and when loading fails.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.customview.CircleNetImageView;
import com.solbenor.cdeschool.model.MyComment;
import com.solbenor.cdeschool.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter{
	private List<MyComment> list=new ArrayList<MyComment>();
	private Context context;
	private ImageLoader mImageLoader;
	
	/**
	 * The list is kept as passed in, not copied, and getCount calls size() on it, so it must not
	 * be null.
	 */
	public MyCommentAdapter(Context context,List<MyComment> list,ImageLoader mImageLoader){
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
			convertView=View.inflate(context, R.layout.my_comment_item, null);
			holder.imgHead=(CircleNetImageView) convertView.findViewById(R.id.my_comment_img);
			holder.tvName=(TextView) convertView.findViewById(R.id.my_comment_item_name);
			holder.tvTime=(TextView) convertView.findViewById(R.id.my_comment_item_time);
			holder.tvContent=(TextView) convertView.findViewById(R.id.my_comment_item_content);
			holder.tvType=(TextView) convertView.findViewById(R.id.my_comment_item_type);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.my_comment_item_title);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getPlrName());
		holder.tvTime.setText(list.get(position).getPlsj());
		holder.tvContent.setText(list.get(position).getContent());
		// The type is wrapped in square brackets, so a type "T" shows as "[T]".
		holder.tvType.setText("["+list.get(position).getType()+"]");
		holder.tvTitle.setText(list.get(position).getTitle());
		// The placeholder and error images are set on every bind, before setImageUrl, so the
		// avatar request for this row uses them.
		holder.imgHead.setDefaultImageResId(R.mipmap.user_icon);
		holder.imgHead.setErrorImageResId(R.mipmap.user_icon);
		// The picture path is appended directly to FILE_DOWNLOAD_URL with no separator, so the
		// base and the path together must form the full address.
		holder.imgHead.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL+list.get(position).getPlrPicture(), mImageLoader);
		return convertView;
	}
	
	public static class Holder{
		private CircleNetImageView imgHead;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
		private TextView tvType;
		private TextView tvTitle;
	}
}
