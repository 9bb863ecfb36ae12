package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

/**
 * Grid adapter for picked images: one tile per image plus a trailing "add" tile, capped at
 * maxImages tiles.
 */
public class UploadImageAdapter extends BaseAdapter {
    private List<String> images;
    private Context context;
    private boolean showDelete;

    private LayoutInflater inflater;
    private int maxImages = 3;

    public UploadImageAdapter(List<String> images, Context context, boolean showDelete) {
        this.images = images;
        this.context = context;
        this.showDelete = showDelete;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 多出的一项用于添加图片，达到上限后不再显示
        int count = 1;
        if (images != null) count += images.size();
        if(count >= maxImages) return images.size();
        return count;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder ;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_upload_recipes,parent,false);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);

        }else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Positions at or past images.size() are the add tile and are reset to the default
        // placeholder with no delete button or listener.
        if(images != null && position<images.size()) {

            // Paths containing the app's package name are treated as local files and loaded as is;
            // anything else is treated as a server-relative path and prefixed with the API host.
            if (images.get(position).contains("com.norrator.ebabydemo")) {
                ImageLoader.loadWithPlaceholder(holder.image, images.get(position),R.drawable.add_recipes);
            } else {
                ImageLoader.loadWithPlaceholder(holder.image, "https://api.school-app.example/" + images.get(position),R.drawable.add_recipes);
            }

            // The button is made visible here and hidden again when a view is bound as the add tile.
            if (showDelete) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // position is captured when the view is bound; removal relies on
                        // notifyDataSetChanged rebinding every row so each listener gets its
                        // current index.
                        images.remove(position);
                        notifyDataSetChanged();
                    }catch (Exception e)
                    {

                    }

                }
            });
        } else {
            holder.image.setImageResource(R.drawable.add_recipes);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }

        return convertView;
    }

    public class ImageViewHolder {
        public final View itemView;
        public final ImageView image;
        public final Button deleteButton;

        public ImageViewHolder(View itemView) {
            image = itemView.findViewById(R.id.iv_image);
            deleteButton = itemView.findViewById(R.id.bt_del);

            this.itemView = itemView;
        }
    }
}
