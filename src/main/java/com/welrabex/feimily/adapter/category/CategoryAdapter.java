/*
 * Displays category groups, where each row is a name label above a three-column grid of that
 * group's children. setData swaps in a new list and redraws every row. Each ViewHolder builds its
 * inner RecyclerView adapter and grid once. Binding only refills that adapter with the group's
 * children, so recycled rows reuse their grid setup.
 */
package com.welrabex.feimily.adapter.category;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.category.ClassifyList;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<ClassifyList.ClassifyInfo> mList;

    /**
     * Keeps the list by reference and redraws all rows. Passing null empties the view, because
     * getItemCount treats null as zero.
     */
    public void setData(List<ClassifyList.ClassifyInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_right_recycler, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ClassifyList.ClassifyInfo classifyInfo = mList.get(i);
        viewHolder.tvLeft.setText(classifyInfo.name);
        // The holder's own inner adapter is reused across binds, and only its data changes per
        // group.
        viewHolder.aapter.setData(classifyInfo.children);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvLeft;
        RecyclerView recyclerview;
        Category_Right_Rv_Aapter aapter ;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLeft = (TextView) itemView.findViewById(R.id.tv_left);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            Context context = itemView.getContext();
            aapter = new Category_Right_Rv_Aapter();
            recyclerview.setAdapter(aapter);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerview.setLayoutManager(gridLayoutManager);
            // Turns off the inner grid's nested scrolling so scroll gestures go to the outer list.
            recyclerview.setNestedScrollingEnabled(false);
        }
    }
}
