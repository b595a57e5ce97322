/*
 * Builds one row per class member, with the name, a role label taken from identity and the isBzr
 * or isZcr flags, and a round avatar. Each row also has a button whose style and text follow isJy.
 * A tap on the button reports the button view and row position through ListItemClickHelp.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.customview.CircleNetImageView;
import com.solbenor.cdeschool.model.UserInformation;
import com.solbenor.cdeschool.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassUsersAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list.
     */
    private List<UserInformation> list = new ArrayList<UserInformation>();
    private Context context;
    private ImageLoader mImageLoader;
    private ListItemClickHelp listItemClickHelp;

    public ClassUsersAdapter(Context context, List<UserInformation> list, ImageLoader mImageLoader, ListItemClickHelp listItemClickHelp) {
        this.list = list;
        this.context = context;
        this.mImageLoader = mImageLoader;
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
        //最开始convertView初始化为null，必走if，创建一个Holder对象，并给其内部赋值，
        //存入convertView中，并将holder作为tag附着在convertView上。
        //再次getView时，直接从convertView取得holder即可。
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.class_users_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.class_users_item_name);
            holder.networkImageView = (CircleNetImageView)
                    convertView.findViewById(R.id.class_users_img);
            holder.tvZc = (TextView) convertView.findViewById(R.id.class_users_item_sf);
            holder.btn = (Button) convertView.findViewById(R.id.class_users_item_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getRealName());
        // 1 gives 班主任 when isBzr, otherwise 教师; 2 gives 家长; 3 gives 主持人 when isZcr, otherwise 学生.
        // The button is hidden only for 班主任 and 主持人. Any other identity sets neither the label nor
        // the button's visibility, so a recycled row keeps the values it last showed.
        switch (list.get(position).getIdentity()) {
            case 1:
                if (list.get(position).isBzr()) {
                    holder.tvZc.setText("班主任");
                    holder.btn.setVisibility(View.GONE);
                } else {
                    holder.tvZc.setText("教师");
                    holder.btn.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                holder.tvZc.setText("家长");
                holder.btn.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (list.get(position).isZcr()) {
                    holder.tvZc.setText("主持人");
                    holder.btn.setVisibility(View.GONE);
                } else {
                    holder.tvZc.setText("学生");
                    holder.btn.setVisibility(View.VISIBLE);
                }

                break;
        }
        //网络图片展示
        holder.networkImageView.setDefaultImageResId(R.mipmap.user_icon);
        holder.networkImageView.setErrorImageResId(R.mipmap.user_icon);
        holder.networkImageView.setImageUrl(ConstantUtil.FILE_DOWNLOAD_URL + list.get(position).getPicture(), mImageLoader);

        // Both branches set background, text color and text, so a recycled row never keeps the
        // look of the other state.
        if (list.get(position).isJy()) {
            holder.btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_jy_round_1));
            holder.btn.setTextColor(context.getResources().getColor(R.color.shallow_balck));
            holder.btn.setText("已踢出");
        } else {
            holder.btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_jy_round));
            holder.btn.setTextColor(context.getResources().getColor(R.color.white));
            holder.btn.setText("踢出");
        }
        //踢出按钮的点击监听
        holder.btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is reported whether or not isJy is set; the listener decides what a tap
                // on an already-removed member does.
                listItemClickHelp.onClick(v, position);
            }
        });

        return convertView;
    }

    public static class Holder {
        private TextView tvName;
        private CircleNetImageView networkImageView;
        private TextView tvZc;
        private Button btn;
    }

}
