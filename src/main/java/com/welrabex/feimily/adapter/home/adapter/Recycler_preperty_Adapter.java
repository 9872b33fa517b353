/*
 * Lists product attributes, one row per entry, showing each attribute name followed by a colon and
 * its value beside it. Binding runs inside a try block, so an exception is only printed and the
 * row stays partly set. An optional click listener reports the tapped row's layout position.
 */
package com.welrabex.feimily.adapter.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.home.ProductPreperty;

import java.util.List;

public class Recycler_preperty_Adapter  extends RecyclerView.Adapter<Recycler_preperty_Adapter
        .ViewHolder>{
    private Context mContext;
    private final List<ProductPreperty.DataBean> data;
    private final LayoutInflater mLayoutInflater;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;
    public Recycler_preperty_Adapter(Context mContext, List<ProductPreperty.DataBean> data) {
        this.mContext = mContext;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Yields the list size, so an empty list gives 0 rows.
        return data.size() > 0 ? data.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.recycler_preperty_item,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.attrName = (TextView) view.findViewById(R.id.attrName);
        viewHolder.attrValue = (TextView) view.findViewById(R.id.attrValue);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {

        try {
            // For attrName "Color" this shows "Color:". A null name shows "null:", because Java
            // string concatenation turns null into "null".
            holder.attrName.setText(data.get(i).attrName+":");
            holder.attrValue.setText(data.get(i).attrValue);
            // The listener is attached only if it was set before this row was bound.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at click time, so it follows the row after
                        // later changes.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });

            }

        } catch (Exception e) {
            // Any binding failure is only printed and the row is left as far as it got.
            e.printStackTrace();
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView attrName;
        TextView attrValue;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
