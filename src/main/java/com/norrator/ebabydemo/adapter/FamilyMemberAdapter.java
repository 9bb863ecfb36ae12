/*
 * A plain RecyclerView adapter that lists family members from SortModel entries. Each row shows
 * the member's phone number, and the member's id, read as a string code from "1" to "7", chooses
 * the icon and the role label. It inflates item_member_info into the project's own BaseViewHolder
 * and looks up views through findView on every bind.
 */
package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.holder.BaseViewHolder;
import com.norrator.ebabydemo.entity.SortModel;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SortModel> items;//接收传过来的数据


    /**
     * The list is kept as passed, so later changes to it appear only after a notify call on this
     * adapter; the context is used here only to obtain the inflater.
     */
    public FamilyMemberAdapter(Context context, ArrayList<SortModel> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_member_info, parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        ImageView imageView = (ImageView) viewHolder.findView(R.id.img_damily_head);
        // getId() must not return null, because a switch on a null String throws
        // NullPointerException.
        String id = items.get(position).getId();
        TextView textView = (TextView) viewHolder.findView(R.id.tv_family_type);
        TextView tv_phone_num = (TextView) viewHolder.findView(R.id.tv_phone_num);
        String phon_num = items.get(position).getPhone();
        tv_phone_num.setText(phon_num);
        // An id outside "1" to "7" leaves the icon and role from the recycled row untouched, while
        // the phone number is refreshed on every bind.
        switch (id) {
            case "1":
                imageView.setBackgroundResource(R.drawable.mama);
                textView.setText(textView.getContext().getString(R.string.mom));
                break;
            case "2":
                imageView.setBackgroundResource(R.drawable.baba);
                textView.setText(textView.getContext().getString(R.string.baba));
                break;
            case "3":
                imageView.setBackgroundResource(R.drawable.yeye);
                textView.setText(textView.getContext().getString(R.string.yeye));
                break;
            case "4":
                imageView.setBackgroundResource(R.drawable.nainai);
                textView.setText(textView.getContext().getString(R.string.naiani));
                break;
            case "5":
                imageView.setBackgroundResource(R.drawable.laoye);
                textView.setText(textView.getContext().getString(R.string.laoye));
                break;
            case "6":
                imageView.setBackgroundResource(R.drawable.laolao);
                textView.setText(textView.getContext().getString(R.string.laolao));
                break;
            case "7":
                imageView.setBackgroundResource(R.drawable.other);
                textView.setText(textView.getContext().getString(R.string.other));
                break;
        }


    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be built before any data arrives.
        return items != null ? items.size() : 0;
    }
}
