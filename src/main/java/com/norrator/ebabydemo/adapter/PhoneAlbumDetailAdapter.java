/*
 * Sectioned album view: header rows show a section title, and each content row hosts a nested
 * three-column RecyclerView of that section's images. Each bind builds a new PhotoGridAdapter with
 * the current selectMode, so setSelectMode takes effect by rebinding all rows. Clicks inside a
 * nested grid go to the ItemChildClickListener given to the constructor, together with the nested
 * adapter and the position inside that grid.
 */
package com.norrator.ebabydemo.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.entity.MySection;
import com.norrator.ebabydemo.entity.Video;
import com.norrator.ebabydemo.callback.ItemChildClickListener;
import com.norrator.ebabydemo.utils.Logger;

import java.util.List;

public class PhoneAlbumDetailAdapter extends BaseSectionQuickAdapter {
    private boolean selectMode = false;
    private ItemChildClickListener itemListener;
    /**
     * Holds the section bound most recently, which follows RecyclerView's binding order rather
     * than the row the user touched.
     */
    private MySection currentSection;

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (MySection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItems(helper, (MySection) item);
    }

    public PhoneAlbumDetailAdapter(List<MySection> data, ItemChildClickListener itemListener) {
        super(R.layout.item_phone_album_detail, R.layout.item_phone_albun_head, data);
        this.itemListener = itemListener;
    }

    protected void bindHeader(BaseViewHolder helper, MySection item) {
        Logger.logError("item.header  " + item.header);
        helper.setText(R.id.tv_phone_albun_name, item.header);
    }

    protected void bindItems(BaseViewHolder helper, MySection item) {
        currentSection = item;
        List<Video.ImgInfo> imgInfos = item.t.getImgInfos();
        RecyclerView recyclerView = helper.getView(R.id.recycle_item_phone_album_detail);
        // A new layout manager and adapter are created on each bind, replacing whatever the
        // recycled row's grid showed.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 3));
        PhotoGridAdapter adapter = new PhotoGridAdapter(imgInfos, selectMode);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Entering select mode rebinds every section, which rebuilds each grid with its
                // checkboxes visible, before the listener is called.
                setSelectMode(true);//长按图片时进入选择模式
                itemListener.onItemChildClick(adapter, view, position);
                return true;
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain tap is forwarded through onItemChildLongClick, with the nested grid's
                // adapter and the position within that grid.
                itemListener.onItemChildLongClick(adapter, view, position);
            }
        });

    }


    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
