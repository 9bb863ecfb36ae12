/*
 * Shows a post's images and sizes each cell by how many images the whole list holds. One image is
 * loaded through loadSingleImage, two to four use the half-width cell size, and five or more use
 * the third-width size. The list passed in is kept so that every bind can read its size.
 */
package com.norrator.ebabydemo.adapter;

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

public class DynamicPictureAdapter extends BaseQuickAdapter<MyDynamicResponse.ImageInfo, BaseViewHolder> {

    private List<MyDynamicResponse.ImageInfo> imageList;

    public DynamicPictureAdapter(@Nullable List<MyDynamicResponse.ImageInfo> data) {
        super(R.layout.item_dynamic_show_picture, data);
        this.imageList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDynamicResponse.ImageInfo item) {
        ImageView imageView = helper.getView(R.id.img_dynamic_detail_img);
        String imgUrl = item.getImgUrl();
        // The choice depends on the whole list, not on the item: with 3 images, every cell gets
        // halfCellWidth200. An empty list binds no rows at all.
        if (imageList.size() == 1) {
            ImageLoader.loadSingleImage(imageView, imgUrl, R.drawable.default_dynamic_photo);
        } else if (imageList.size() > 1 && imageList.size() <= 4) {
            loadSizedImage(imageView, imgUrl, BaseApplication.halfCellWidth200);
        } else {
            loadSizedImage(imageView, imgUrl, BaseApplication.thirdCellWidth200);
        }

    }

    /**
     * Sets width and height to the same value to make a square cell and adds 20 px of right
     * padding. The view's parent must use LinearLayout params, or the cast fails.
     */
    public void loadSizedImage(ImageView imageView, String url, int size) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        imageView.setPadding(0, 0, 20, 0);
        imageView.setLayoutParams(params);

        ImageLoader.loadImageWithPlaceholder(imageView, url, R.drawable.default_dynamic_photo);
    }
}
