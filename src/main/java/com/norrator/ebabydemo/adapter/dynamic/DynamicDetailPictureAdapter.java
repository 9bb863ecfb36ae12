/*
 * Lays out the pictures in a dynamic's detail view and sizes each cell by how many pictures the
 * whole list holds. convert reads the size of imageInfos, which is the same list handed to the
 * base adapter. One picture loads at its own proportions. Larger sets become fixed squares through
 * loadSizedImage.
 */
package com.norrator.ebabydemo.adapter.dynamic;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class DynamicDetailPictureAdapter extends BaseQuickAdapter<MyDynamicResponse.ImageInfo, BaseViewHolder> {

    private List<MyDynamicResponse.ImageInfo> imageInfos;

    public DynamicDetailPictureAdapter(@Nullable List<MyDynamicResponse.ImageInfo> data) {
        super(R.layout.item_dynamic_show_picture, data);
        this.imageInfos = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDynamicResponse.ImageInfo item) {
        ImageView imageView=helper.getView(R.id.img_dynamic_detail_img);
        String imageUrl=item.getImgUrl();
        // The size check uses the whole list, not the item. A list of 3 gives every cell
        // halfCellWidth50, and a list of 7 gives every cell thirdCellWidth50.
        if(imageInfos.size()==1)
        {
            ImageLoader.loadAdaptiveBitmap(imageView,imageUrl,R.drawable.default_dynamic_photo);
        }else if(imageInfos.size()>1&&imageInfos.size()<=4){
            loadSizedImage(imageView, imageUrl, BaseApplication.halfCellWidth50);

        }else {
            // 动态设置 ImageView 大小
            loadSizedImage(imageView, imageUrl, BaseApplication.thirdCellWidth50);
        }
    }
    public void loadSizedImage(ImageView imageView,String url,int size){
        // The cast requires the ImageView's parent to be a LinearLayout. Width and height get the
        // same value, so the cell is square.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)imageView.getLayoutParams();
        params.width=size;
        params.height=size;
        imageView.setPadding(0, 0, 20, 0);
        imageView.setLayoutParams(params);
        ImageLoader.loadPrefixedImage(imageView,url,R.drawable.default_dynamic_photo);
    }
}
