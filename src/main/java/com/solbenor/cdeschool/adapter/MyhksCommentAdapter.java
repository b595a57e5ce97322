/*
 * Lists ClassHksComment entries, with each comment's replies nested below it. On every bind the
 * row's reply LinearLayout is cleared and rebuilt with one hf_item view per reply. Clicks are
 * reported to one ListItemClickHelp in three ways. A reply click passes the reply view, the
 * clicked view, the comment position and the reply index. A content click passes the comment
 * position. When isShow is true, a delete click goes to onDeleteClick. Avatars load through the
 * Volley ImageLoader from FILE_DOWNLOAD_URL followed by the commenter's picture path.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.customview.CircleNetImageView;
import com.solbenor.cdeschool.model.ClassHksComment;
import com.solbenor.cdeschool.model.ClassHksCommentReply;
import com.solbenor.cdeschool.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class MyhksCommentAdapter extends BaseAdapter{
	private List<ClassHksComment> list=new ArrayList<ClassHksComment>();
	private boolean isShow=false;
	private Context context;
	private ImageLoader mImageLoader;
	/**
	 * This inflater builds the reply views, while the comment row itself is inflated with
	 * View.inflate from the context.
	 */
	private LayoutInflater layoutInflater;
	private ListItemClickHelp listItemClickHelp;
	
	public MyhksCommentAdapter(Context context,List<ClassHksComment> list,ImageLoader mImageLoader,LayoutInflater layoutInflater,boolean isShow,ListItemClickHelp listItemClickHelp){
		this.list=list;
		this.context=context;
		this.mImageLoader=mImageLoader;
		this.layoutInflater=layoutInflater;
		this.listItemClickHelp=listItemClickHelp;
		this.isShow=isShow;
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
			convertView=View.inflate(context, R.layout.bjhd_comment_item, null);
			holder.tvName=(TextView) convertView.findViewById(R.id.bjhd_comment_item_name);
			holder.networkImageView=(CircleNetImageView) convertView.findViewById(R.id.bjhd_comment_img);
			holder.tvTime=(TextView) convertView.findViewById(R.id.bjhd_comment_item_time);
			holder.tvContent=(TextView) convertView.findViewById(R.id.bjhd_comment_item_content);
			holder.mLay=(LinearLayout) convertView.findViewById(R.id.bjhd_comment_item_hf_view);
			holder.del=(TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		List<ClassHksCommentReply> res=list.get(position).getCecrs();
		// The container may come from a recycled row, so it is emptied before the replies are
		// added. Without this step, replies from earlier bindings would pile up under this
		// comment.
		holder.mLay.removeAllViews();
		// A null or empty reply list hides the whole reply container.
		if(res!=null && res.size()>0){
			holder.mLay.setVisibility(View.VISIBLE);
			for(int i=0;i<res.size();i++){
				// The loop counter is copied into a final local so that each anonymous listener
				// captures its own reply index.
				final int itemIndex = i;
				ClassHksCommentReply reply=res.get(i);
				final View hfView=layoutInflater.inflate(R.layout.hf_item, null);
				TextView tvHfr=(TextView) hfView.findViewById(R.id.bjhd_item_hf_name);
				TextView tvHfContent=(TextView) hfView.findViewById(R.id.bjhd_item_hf_content);
				// The reply author's name is followed by a full-width colon.
				tvHfr.setText(reply.getHfrName()+"：");
				hfView.setOnClickListener(new View.OnClickListener(){  
					  
		               @Override  
		               public void onClick(View v) {  
		            	   
		                    // The listener is attached to hfView, so the clicked view v is hfView
		                    // itself. The caller can tell replies apart by the comment position
		                    // together with the reply index.
		                    listItemClickHelp.onClick(hfView,v, position,itemIndex);
		               }  
		                    
		            }); 
				// A reply addressed to someone, meaning a non-zero bhfr and a non-null name, is
				// shown as "回复：" + name + "：" + content. For example, name "X" and content "ok"
				// give "回复：X：ok". Any other reply shows only its content.
				if(reply.getBhfr()!=0 && reply.getBhfrName()!=null){
					StringBuffer sb=new StringBuffer();
					sb.append("回复：").append(reply.getBhfrName()).append("：").append(reply.getHfcontent());
					tvHfContent.setText(sb.toString());
				}else{
					tvHfContent.setText(reply.getHfcontent());
				}
				holder.mLay.addView(hfView);
			}
			
		}else{
			holder.mLay.setVisibility(View.GONE);
		}
		// Content clicks go to onClick(View,int), while delete uses onDeleteClick, so the caller can
		// tell them apart.
		holder.tvContent.setOnClickListener(new View.OnClickListener(){  
			  
            @Override  
            public void onClick(View v) {
                 listItemClickHelp.onClick(v, position);
            }  
                 
         });
		holder.tvName.setText(list.get(position).getPlrName());
		holder.tvTime.setText(list.get(position).getPlsj());
		holder.tvContent.setText(list.get(position).getContent());
		// The user_icon placeholder and error images are set before the avatar request is started.
		holder.networkImageView.setDefaultImageResId(R.mipmap.user_icon);
		holder.networkImageView.setErrorImageResId(R.mipmap.user_icon);
		holder.networkImageView.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL+list.get(position).getPlrPicture(), mImageLoader);
		// The delete text is shown or hidden on every bind, so a recycled row takes on this
		// adapter's isShow setting.
		if(isShow){
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					listItemClickHelp.onDeleteClick(v,position);
				}
				
			});
		}else{
			holder.del.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	public static class Holder{
		private CircleNetImageView networkImageView;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
		private LinearLayout mLay;
		private TextView del;
	}
}
