/*
 * Shows a day's meals: each row gets a meal label from the numeric type, the remark text, and a
 * grid of the meal's pictures. The picture field is one comma-separated string. It is split into a
 * path list and handed to a new UploadImageAdapter with false as its third argument.
 */
package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.CurrentDayFoodResponseEntity;
import com.norrator.ebabydemo.view.CustomGridView;
import com.norrator.ebabydemo.wheelview.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends BaseQuickAdapter<CurrentDayFoodResponseEntity.DataBean, BaseViewHolder> {


    private Context context;
    private List<CurrentDayFoodResponseEntity.DataBean> dataList;
    private ArrayList<String> imagePaths;
    private UploadImageAdapter imageAdapter;

    public RecipeAdapter(Context context, @Nullable List<CurrentDayFoodResponseEntity.DataBean> data) {
        super(R.layout.item_shipu, data);
        this.context = context;
        this.dataList = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, CurrentDayFoodResponseEntity.DataBean item) {

        TextView shipu_type = helper.getView(R.id.tv_shipu_type);
        TextView shipu_info = helper.getView(R.id.shipu_info);
        CustomGridView shipu_img = helper.getView(R.id.shipu_img);

        String remark = item.getRemark();
        shipu_info.setText(remark == null ? "" : remark);

        int type = item.getType();
        // Types 1 to 4 map to the breakfast, lunch, dinner and plus_reciper strings; any other
        // value leaves the label from the recycled row.
        switch (type) {
            case 1:
                shipu_type.setText(shipu_type.getContext().getString(R.string.breakfast));
                break;
            case 2:
                shipu_type.setText(shipu_type.getContext().getString(R.string.lunch));
                break;
            case 3:
                shipu_type.setText(shipu_type.getContext().getString(R.string.dinner));
                break;
            case 4:
                shipu_type.setText(shipu_type.getContext().getString(R.string.plus_reciper));
                break;
        }

        String path = item.getPath();


        // A new list and adapter are built on every bind, so the imagePaths and imageAdapter
        // fields hold only the values for the row bound last.
        imagePaths = new ArrayList<>();
        if (!StringUtils.isEmpty(path)) {
            // Example: "a.jpg,b.jpg" gives two paths, and a path without a comma is added whole. A
            // null or empty path gives an empty grid. String.split drops trailing empty strings,
            // so "a.jpg," gives one path.
            if (path.contains(",")) {
                String[] split = path.split(",");
                for (String s : split) {
                    imagePaths.add(s);
                }
            } else {
                imagePaths.add(path);
            }
        }

        imageAdapter = new UploadImageAdapter(imagePaths, context, false);
        shipu_img.setAdapter(imageAdapter);

    }


}
