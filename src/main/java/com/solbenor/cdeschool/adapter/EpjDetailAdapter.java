/*
 * Shows each user's name with one of three encouragement labels, chosen by the average of the
 * comma-separated integer scores in that user's content.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.EpjContent;
import com.solbenor.cdeschool.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EpjDetailAdapter extends BaseAdapter {

    private List<EpjContent> list = new ArrayList<EpjContent>();
    private Context context;

    public EpjDetailAdapter(Context context, List<EpjContent> list) {
        this.list = list;
        this.context = context;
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
        //最开始convertView初始化为null，必走if，创建一个Holder对象，并给其内部赋值，
        //存入convertView中，并将holder作为tag附着在convertView上。
        //再次getView时，直接从convertView取得holder即可。
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.epj_detail_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.epj_detail_name);
            holder.tvJf = (TextView) convertView.findViewById(R.id.epj_detail_jf);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        EpjContent e = list.get(position);
        holder.tvName.setText(e.getUserName());
        //将学生的评价分先转化成数组，然后循环判断，除去空字符串去相加取得平均分
        String[] jfs = e.getContent().split(",");
        // For the content "5,3,,4", the split gives "5","3","","4"; the empty entry is skipped, so
        // num is 3, sum is 12 and jg is 4.0, which selects "你真棒！". An entry that is not an integer
        // throws NumberFormatException.
        float sum = 0;
        int num = 0;
        for (int i = 0; i < jfs.length; i++) {
            if (!TextUtils.isEmpty(jfs[i])) {
                num++;
                sum += Integer.valueOf(jfs[i].trim());
            }
        }
        // Float division keeps the fraction, so scores 3 and 4 give 3.5. With no non-empty
        // entries, 0/0 gives NaN, which fails every test below, so tvJf keeps the text it already
        // had.
        float jg = sum / num;
        LogUtil.i("jg=" + jg);
        // The three ranges are below 2, from 2 up to but not including 4, and 4 or more; for
        // example 1.5, 3.5 and 4.0 each land in a different one.
        if (jg < 2) {
            holder.tvJf.setText("要加油哦！");
        } else if (jg >= 2 && jg < 4) {
            holder.tvJf.setText("继续努力哦！");
        } else if (jg >= 4) {
            holder.tvJf.setText("你真棒！");
        }
        return convertView;
    }


    public class Holder {
        private TextView tvName;
        private TextView tvJf;
    }
}
