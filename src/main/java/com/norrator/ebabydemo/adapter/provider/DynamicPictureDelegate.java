/*
 * Binds a dynamic that carries pictures (view type 200). The shared header and actions come from
 * DynamicItemBinder, and the pictures go into a nested grid whose column count follows the picture
 * count. The static swipeEnabled and dragEnabled flags on DynamicMultiAdapter show or hide the
 * action menu and delete section. Every row reads these flags, so a flag change shows only after
 * rows are bound again.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.adapter.DynamicPictureAdapter;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.DynamicChildClickListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import java.util.ArrayList;
import java.util.List;

public class DynamicPictureDelegate extends BaseItemProvider<MyDynamicResponse.DataBeanX.DataBean,BaseViewHolder> {
    private List<String> imageUrls=new ArrayList<>();
    private DynamicActionListener itemListener;
    public DynamicPictureDelegate(DynamicActionListener itemListener) {
        this.itemListener=itemListener;
    }

    @Override
    public int viewType() {
        return 200;
    }

    @Override
    public int layout() {
        return R.layout.item_dynamic_picture;
    }

    @Override
    public void convert(BaseViewHolder helper, MyDynamicResponse.DataBeanX.DataBean item, int position) {
        View showMenu=helper.getView(R.id.ll_zan_or_comment);
        if(!DynamicMultiAdapter.swipeEnabled){
            showMenu.setVisibility(View.GONE);
        }else {
            showMenu.setVisibility(View.VISIBLE);
        }
        View ll_delete_dynamic=helper.getView(R.id.ll_common);
        if(!DynamicMultiAdapter.dragEnabled) {
            ll_delete_dynamic.setVisibility(View.GONE);
        }else {
            ll_delete_dynamic.setVisibility(View.VISIBLE);
        }
        DynamicItemBinder.getInstance().bindItem(helper,item,position,itemListener);
        // getImg must not return null here, because its size is read right away.
        List<MyDynamicResponse.ImageInfo> imageInfos = item.getDynamic_content().getImg();
        RecyclerView recyclerView=helper.getView(R.id.recycle_dynamic_img__picture);
        recyclerView.setTag(helper.getLayoutPosition());
        GridLayoutManager gridLayoutManager = null;
        // Example: 1 picture gives 1 column, 3 pictures give 2 columns and 7 give 3. An empty list
        // also falls through to 3 columns.
        if(imageInfos.size()==1){ //一张图
             gridLayoutManager=new GridLayoutManager(BaseApplication.appContext, 1);
        }else if(imageInfos.size()>=2&&imageInfos.size()<5){ //两张图-四张图
             gridLayoutManager=new GridLayoutManager(BaseApplication.appContext, 2);
        }else { //多张图 5开始
             gridLayoutManager=new GridLayoutManager(BaseApplication.appContext, 3);
        }
        // A new adapter and layout manager are built on each bind, so a recycled row never shows
        // another dynamic's pictures.
        DynamicPictureAdapter pictureAdapter=new DynamicPictureAdapter(imageInfos);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(pictureAdapter);

        // The picture click listener receives the grid, the holder's layout position at bind time
        // and the same picture list.
        pictureAdapter.setOnItemClickListener(new DynamicChildClickListener(recyclerView,helper.getLayoutPosition(),imageInfos,itemListener));
    }
}
