/*
 * Backs a grid for picking local images: one cell per file path, plus a trailing add cell while
 * the total stays under maxCount. A picture cell shows its file and a delete button. The button
 * removes the file from disk and the path from the list, then redraws the grid.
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

import java.io.File;
import java.util.List;

public class ImageGridAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> paths;
    private Context context;
    private int maxCount = 10;

    public ImageGridAdapter2(List<String> paths,Context context) {
        super();
        this.paths = paths;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Example: with 3 paths the count is 4, and the last cell is the add cell. With 9 paths the
     * count reaches 10, so the grid shows just the 9 pictures and no add cell.
     */
    @Override
    public int getCount() {
        int count = 1 ;
        if(paths != null){
            count += paths.size();
        }
        if(count >= maxCount){
            return paths.size();
        }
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

    /**
     * Replaces the list and redraws the grid; deleting a picture later removes entries from this
     * same list in place.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if(view == null){
            view = this.inflater.inflate(R.layout.item_hair_dynamic, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Positions at or past the end of paths draw the add cell, which is the extra cell that
        // getCount() includes.
        if(this.paths != null && position < paths.size()){
            final File file = new File(paths.get(position));
            Glide.with(context).load(file).into(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (file.exists()) {
                        file.delete();
                    }
                    // Uses the position from this getView call; the grid is redrawn right away, so
                    // every cell binds again with its new position.
                    paths.remove(position);
                    notifyDataSetChanged();
                }
            });
        }else{
            Glide.with(context).load(R.drawable.image_add).into(holder.image);
            // FIT_XY is set only on the add cell; picture cells set CENTER_CROP back.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.deleteButton.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        public final ImageView image ;

        public final Button deleteButton ;

        public final View root;


        public ViewHolder(View root) {
            this.image = (ImageView)root.findViewById(R.id.iv_image);
            this.deleteButton = (Button) root.findViewById(R.id.bt_del);
            this.root= root;
        }
    }
}
