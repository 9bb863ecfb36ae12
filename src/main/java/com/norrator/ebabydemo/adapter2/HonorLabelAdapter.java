/*
 * Feeds honor label strings to an AdapterView, inflating an item_honor view for each label. Colors
 * cycle through three background and text-color pairs by position. Item ids are the positions
 * themselves, and getItem returns the label string at that position.
 */
package com.norrator.ebabydemo.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ebabydemo.R;

import java.util.List;

public class HonorLabelAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> labels;

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    public HonorLabelAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
        // The inflater comes from the given context, which getView also uses to look up colors and
        // drawables.
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // labels must be non-null: the count is its size, and getView indexes it directly.
        return labels.size();
    }

    public String getLabel(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_honor, null);
        TextView txt = (TextView) convertView.findViewById(R.id.tv_level1);
        txt.setText(labels.get(position));
        // Styles repeat every three labels. Positions 0 and 3 get the black background with honor1
        // text, 1 and 4 get yellow with honor2, and 2 and 5 get gray with honor3.
        switch (position % 3) {//轮流展示3种颜色
            case 0://黑色
                txt.setBackground(context.getResources().getDrawable(R.drawable.bg_die_black));
                txt.setTextColor(context.getResources().getColor(R.color.honor1));
                break;
            case 1://黄色
                txt.setBackground(context.getResources().getDrawable(R.drawable.bg_die_yellow));
                txt.setTextColor(context.getResources().getColor(R.color.honor2));
                break;
            case 2://灰色
                txt.setBackground(context.getResources().getDrawable(R.drawable.bg_die_gray));
                txt.setTextColor(context.getResources().getColor(R.color.honor3));
                break;
        }
        return convertView;
    }
}
