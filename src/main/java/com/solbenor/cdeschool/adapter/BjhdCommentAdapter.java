/*
 * Builds one row per comment, with the author's name, time, text and round avatar, plus a block of
 * replies that is rebuilt from getCecrs on every getView. A click on the comment text reports the
 * view and row position through ListItemClickHelp. A click on a reply reports the reply view, the
 * clicked view, the row position and the reply's index. Holder caches the row's child views on the
 * recycled row through its tag.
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
import com.solbenor.cdeschool.model.ClassEventComment;
import com.solbenor.cdeschool.model.ClassEventCommentReply;
import com.solbenor.cdeschool.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class BjhdCommentAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list, so the caller's changes
     * appear after notifyDataSetChanged.
     */
    private List<ClassEventComment> list = new ArrayList<ClassEventComment>();
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Used only for reply rows; the comment row itself is inflated from context.
     */
    private LayoutInflater layoutInflater;
    private ListItemClickHelp listItemClickHelp;

    public BjhdCommentAdapter(Context context, List<ClassEventComment> list, ImageLoader mImageLoader, LayoutInflater layoutInflater, ListItemClickHelp listItemClickHelp) {
        this.list = list;
        this.context = context;
        this.mImageLoader = mImageLoader;
        this.layoutInflater = layoutInflater;
        this.listItemClickHelp = listItemClickHelp;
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
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.bjhd_comment_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.bjhd_comment_item_name);
            holder.networkImageView = (CircleNetImageView) convertView.findViewById(R.id.bjhd_comment_img);
            holder.tvTime = (TextView) convertView.findViewById(R.id.bjhd_comment_item_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.bjhd_comment_item_content);
            holder.mLay = (LinearLayout) convertView.findViewById(R.id.bjhd_comment_item_hf_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        List<ClassEventCommentReply> res = list.get(position).getCecrs();
        // A recycled row still holds the replies of the comment it last showed, so they are
        // cleared before this comment's replies are added.
        holder.mLay.removeAllViews();
        if (res != null && res.size() > 0) {
            holder.mLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < res.size(); i++) {
                ClassEventCommentReply reply = res.get(i);
                final View hfView = layoutInflater.inflate(R.layout.hf_item, null);
                TextView tvHfr = (TextView) hfView.findViewById(R.id.bjhd_item_hf_name);
                TextView tvHfContent = (TextView) hfView.findViewById(R.id.bjhd_item_hf_content);
                tvHfr.setText(reply.getHfrName() + "：");
                // A final copy of the loop index, so each reply's listener reports its own index.
                final int itemIndex = i;
                hfView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listItemClickHelp.onClick(hfView, v, position, itemIndex);

                    }
                });
                // With a replied-to user, bhfrName "A" and content "ok" show as "回复：A：ok"; without
                // one, only "ok" is shown.
                if (reply.getBhfr() != 0 && reply.getBhfrName() != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("回复：").append(reply.getBhfrName()).append("：").append(reply.getHfcontent());
                    tvHfContent.setText(sb.toString());
                } else {
                    tvHfContent.setText(reply.getHfcontent());

                }

                holder.mLay.addView(hfView);

            }
        } else {
            holder.mLay.setVisibility(View.GONE);
        }
        //评论的监听
        holder.tvContent.setOnClickListener(new View.OnClickListener() {

            // The listener is set again on every getView, so a recycled row reports its current
            // position and not the one it was built for.
            @Override
            public void onClick(View v) {
                listItemClickHelp.onClick(v, position);

            }
        });


        holder.tvName.setText(list.get(position).getPlrName());
        holder.tvTime.setText(list.get(position).getPlsj());
        holder.tvContent.setText(list.get(position).getContent());
        //网络图片展示
        holder.networkImageView.setDefaultImageResId(R.mipmap.user_icon);
        holder.networkImageView.setErrorImageResId(R.mipmap.user_icon);
        // The avatar URL is FILE_DOWNLOAD_URL followed by the author's picture path; the default
        // and error icons set above cover the load and a failed fetch.
        holder.networkImageView.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL + list.get(position).getPlrPicture(), mImageLoader);

        return convertView;
    }

    public static class Holder {
        private TextView tvName;
        private CircleNetImageView networkImageView;
        private TextView tvTime;
        private TextView tvContent;
        private LinearLayout mLay;
    }

}
