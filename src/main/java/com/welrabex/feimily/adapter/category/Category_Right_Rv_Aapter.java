/*
 * Grid adapter for one group's sub-categories: setData swaps in the list and redraws,
 * onBindViewHolder loads each image and name, and a click listener set once per holder opens the
 * detail screen with a copy of the current list and the tapped index.
 */
package com.welrabex.feimily.adapter.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.Category_DetialActivity;
import com.welrabex.feimily.bean.category.ClassifyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类右侧每一组里的三列网格：显示该分类的子分类（图片和名称），
 * 点击第 i 个打开 Category_DetialActivity，以同组的子分类为标签页，选中第 i 个。
 */
public class Category_Right_Rv_Aapter extends RecyclerView.Adapter<Category_Right_Rv_Aapter.ViewHolder> {
    private List<ClassifyList.ClassifyInfo> mDatas;

    /**
     * Keeps the caller's list itself, not a copy; later changes to it show only after another
     * notify call.
     */
    public void setData(List<ClassifyList.ClassifyInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData, or after setting null, the grid is empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_right_rv_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at creation, because a holder is
                // reused for other rows; NO_POSITION, e.g. while the data is being reset, skips
                // the tap.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The list is copied so the detail screen receives its own snapshot.
                    Category_DetialActivity.start(v.getContext(), position, new ArrayList<>(mDatas));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassifyList.ClassifyInfo info = mDatas.get(position);
        // Picasso shows the default image until the icon loads and drops a pending load when the
        // holder is bound to another row.
        Picasso.with(holder.itemView.getContext())
                .load(info.image)
                .placeholder(R.drawable.default_image)
                .into(holder.ivIcon);
        holder.tvName.setText(info.name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
