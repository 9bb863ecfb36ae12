/*
 * Backs a grid of chosen image paths followed by an add tile, with a delete button on each image
 * cell. getCount decides whether the add tile exists, and getView draws either an image or the
 * tile. A delete tap removes the path from the list passed to the constructor and redraws the
 * grid, so the caller holding that list sees the removal.
 */
package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrator.ebabydemo.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> images;
    private LayoutInflater inflater;
    /**
     * Cell cap for getCount: once images.size() + 1 reaches 5, the add tile is dropped.
     */
    private int maxCount = 5;

    public ImageGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Examples: a null list gives 1 cell (the add tile only); 3 images give 4 cells, the last
        // being the tile; 4 images give 4 cells and no tile, so the tile allows adding up to 4
        // images.
        int count;
        if (images != null) {
            count = images.size() + 1;
        } else {
            count = 1;
        }
        if (count >= maxCount) {
            return images.size();
        } else {
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below images.size(); the add tile has no backing entry.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reuses the recycled cell and its ViewHolder from the tag; only new cells are inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_img, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions past the list draw the add tile and hide the delete button, which a recycled
        // image cell may have left visible.
        if (images != null && position < images.size()) {
            Glide.with(context).load(images.get(position)).into(holder.imageView);

            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the cell was bound; notifyDataSetChanged
                    // rebinds every cell, so later cells get listeners with their new positions.
                    images.remove(position);
                    ImageGridAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            Glide.with(context).load(R.drawable.image_add).into(holder.imageView);
            holder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public final ImageView imageView;
        public final Button deleteButton;
        public final View rootView;

        public ViewHolder(View rootView) {
            imageView = (ImageView) rootView.findViewById(R.id.iv_image);
            deleteButton = (Button) rootView.findViewById(R.id.bt_del);
            this.rootView = rootView;
        }
    }
}
