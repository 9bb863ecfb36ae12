/*
 * Binds one album row: its name, its photo count with the suffix "张", a cover image from the
 * album's first path, and a checkbox used in select mode. setSelectMode switches every row between
 * showing each album's selection state and hiding the boxes.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.PhoneAlbumListResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class PhoneAlbumAdapter extends BaseQuickAdapter<PhoneAlbumListResponseEntity.DataBean, BaseViewHolder> {

    private boolean selectMode = false;

    @Override
    protected void convert(BaseViewHolder helper, PhoneAlbumListResponseEntity.DataBean item) {
        View phoneAlbumCover = helper.getView(R.id.rl_phone_album_cover);
        CheckBox checkBox = helper.getView(R.id.checkbox_show_selector);

        if (selectMode) {
            checkBox.setChecked(item.isSelector());
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // Outside select mode the box is unchecked and INVISIBLE rather than GONE, so it keeps
            // its space and the row layout does not shift when the mode changes.
            checkBox.setChecked(false);
            checkBox.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tv_phone_album_name_item, item.getAlbum_name());
        helper.setText(R.id.tv_phone_num, item.getCount() + "张");
        ImageView img_phone_album_cover = helper.getView(R.id.img_phone_album_cover);
        ImageLoader.loadPrefixedImage(img_phone_album_cover, item.getFirst_path(), R.drawable.default_phone_album);
        // The cover view carries the row's layout position as its tag, so a click handler on it
        // can find the album.
        phoneAlbumCover.setTag(helper.getLayoutPosition());
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public PhoneAlbumAdapter(@Nullable List<PhoneAlbumListResponseEntity.DataBean> data) {
        super(R.layout.item_phone_album, data);
    }
}
