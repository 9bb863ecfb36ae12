/*
 * Shows dietitians as list rows with a name, a round head photo and up to three honor labels.
 * Labels are filled from the honor list in order, and rows with no honors hide all three labels.
 * Honors beyond the third are not shown. Hidden labels use INVISIBLE rather than GONE, so they
 * keep their space in the layout.
 */
package com.norrator.ebabydemo.adapter2;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.MyDietitionEntity;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class DietitianAdapter extends BaseQuickAdapter<MyDietitionEntity.DataBeanX.DataBean, BaseViewHolder> {
    public DietitianAdapter(@Nullable List<MyDietitionEntity.DataBeanX.DataBean> data) {
        super(R.layout.item_dietition_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDietitionEntity.DataBeanX.DataBean item) {
        ImageView chackPhoto = (ImageView) helper.getView(R.id.image_photo);
        RoundImageView photo = (RoundImageView) helper.getView(R.id.image_photo2);
        TextView name = (TextView) helper.getView(R.id.tv_name);

        TextView label1 = (TextView) helper.getView(R.id.tv_label1);
        TextView label2 = (TextView) helper.getView(R.id.tv_label2);
        TextView label3 = (TextView) helper.getView(R.id.tv_label3);
        name.setText(item.getName());
        // die_header is passed as the placeholder drawable for the head photo.
        ImageLoader.loadImageWithPlaceholder(photo,item.getHead_img(), R.drawable.die_header);
        //荣誉称号
        if (item.getHonor() != null && item.getHonor().size() > 0) {
            // The outer check already excludes an empty list, so case 0 is never reached. Counts
            // of four or more behave like three: honors [a, b, c, d] fill the labels with a, b and
            // c, and d is dropped.
            switch (item.getHonor().size()) {
                case 0:
                    break;
                case 1:
                    // Every branch sets all three visibilities because rows are recycled.
                    // Otherwise a row that earlier showed three honors would keep the stale extra
                    // labels.
                    label1.setVisibility(View.VISIBLE);//第一个标签显示
                    label2.setVisibility(View.INVISIBLE);//第2个标签隐藏
                    label3.setVisibility(View.INVISIBLE);//第3个标签隐藏
                    // Honor entries are cast to CharSequence, so each element must be a String or
                    // another CharSequence, or the cast throws ClassCastException.
                    label1.setText((CharSequence) item.getHonor().get(0));
                    break;
                case 2:
                    label1.setVisibility(View.VISIBLE);//第一个标签显示
                    label2.setVisibility(View.VISIBLE);//第2个标签显示
                    label3.setVisibility(View.INVISIBLE);//第3个标签隐藏
                    label1.setText((CharSequence) item.getHonor().get(0));
                    label2.setText((CharSequence) item.getHonor().get(1));
                    break;
                case 3:
                    label1.setVisibility(View.VISIBLE);//第一个标签显示
                    label2.setVisibility(View.VISIBLE);//第2个标签显示
                    label3.setVisibility(View.VISIBLE);//第3个标签显示
                    label1.setText((CharSequence) item.getHonor().get(0));
                    label2.setText((CharSequence) item.getHonor().get(1));
                    label3.setText((CharSequence) item.getHonor().get(2));
                    break;
                default:
                    label1.setVisibility(View.VISIBLE);//第一个标签显示
                    label2.setVisibility(View.VISIBLE);//第2个标签显示
                    label3.setVisibility(View.VISIBLE);//第3个标签显示
                    label1.setText((CharSequence) item.getHonor().get(0));
                    label2.setText((CharSequence) item.getHonor().get(1));
                    label3.setText((CharSequence) item.getHonor().get(2));
                    break;
            }
        } else {
            label1.setVisibility(View.INVISIBLE);
            label2.setVisibility(View.INVISIBLE);
            label3.setVisibility(View.INVISIBLE);
        }
    }
}
