/*
 * Adapter for the home category strip: setData replaces the list and redraws, each holder shows a
 * name and a circular image, and a row click listener made once per holder starts
 * ClassifyDetialActivity with a copy of the list and the index of the tapped row.
 */
package com.welrabex.feimily.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.ClassifyDetialActivity;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.category.ClassifyList;
import com.welrabex.feimily.util.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Home category strip: one icon and name per top category. A tap opens ClassifyDetialActivity on
 * that category, with all categories as its tabs.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {
    /**
     * Null before setData, in which case the strip has no rows.
     */
    private List<ClassifyList.ClassifyInfo> mList;

    public void setData(List<ClassifyList.ClassifyInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_type_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends VH {
        TextView tv_name = (TextView) $(R.id.tv_name);
        ImageView iv_image = (ImageView) $(R.id.iv_image);

        ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable; since the listener is attached once here, the position
            // is looked up at click time through getAdapterPosition rather than fixed when the
            // holder was built.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassifyDetialActivity.start(v.getContext(), new ArrayList<>(mList), getAdapterPosition());
                }
            });
        }

        @Override
        public void bindData(Object o) {
            ClassifyList.ClassifyInfo info = (ClassifyList.ClassifyInfo) o;
            tv_name.setText(info.name);
            // Loaded through displayCircle, unlike the square logos of the brand block.
            ImageLoaderImpl.getInstance().displayCircle(info.image, iv_image);
        }
    }
}
