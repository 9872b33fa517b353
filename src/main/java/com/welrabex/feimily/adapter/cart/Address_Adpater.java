/*
 * Binds delivery addresses into RecyclerView rows showing contact, phone and full address, and
 * marks one row with a red name, red number and a visible rl_default_addres badge.
 * onBindViewHolder chooses the marked row, stores the position string as a tag on both marker
 * views, and records it in TypeList; the visibility check then tests both tags against that list.
 * Each row's edit icon opens EditAddressActivity with the address fields as extras. Tapping a row
 * reports its current layout position to the optional OnItemClickLitener.
 */
package com.welrabex.feimily.adapter.cart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.EditAddressActivity;
import com.welrabex.feimily.bean.mine.ReceiveAddressDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery address list. A row is highlighted when its id equals the stored "address_Id"
 * preference, or when it is flagged isDefault == 1.
 */
public class Address_Adpater extends RecyclerView.Adapter<Address_Adpater.ViewHolder> {

    /**
     * Used for inflation, the preferences lookup, colour resources and starting
     * EditAddressActivity.
     */
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private List<ReceiveAddressDto.DataBean> mDatas;
    /**
     * Position strings of marked rows. Entries are added on every matching bind and never removed
     * in this class.
     */
    private List<String> TypeList = new ArrayList<>();

    public Address_Adpater(Context context,
                           List<ReceiveAddressDto.DataBean> data
    ) {

        this.mContext = context;
        this.mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Must be set before rows bind, because row click listeners are attached only inside
     * onBindViewHolder, and only when a listener exists.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        ViewHolder viewHolder = null;
        view = mLayoutInflater.inflate(R.layout.address_item, viewGroup, false);
        viewHolder = new ViewHolder(view);
        viewHolder.editAddress = (ImageView) view.findViewById(R.id.iv_right_edit);
        viewHolder.rlDefaultAddres = (RelativeLayout) view.findViewById(R.id.rl_default_addres);
        viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
        viewHolder.tvDefult = (TextView) view.findViewById(R.id.tv_defult);
        viewHolder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (mDatas.get(position).province != null && mDatas.get(position).county != null && mDatas.get(position).city != null) {
        }
        // Default rows show the tvDefult label and prefix four full-width spaces to the address
        // text; other rows hide the label and show the plain address.
        if (mDatas.get(position).isDefault == 1) {
            holder.tvDefult.setVisibility(View.VISIBLE);
            holder.tvAddress.setText("　　　　" + mDatas.get(position).province + mDatas.get(position).city + mDatas.get(position).county + mDatas.get(position).address);


        } else {
            holder.tvDefult.setVisibility(View.GONE);
            holder.tvAddress.setText(mDatas.get(position).province + mDatas.get(position).city + mDatas.get(position).county + mDatas.get(position).address);

        }
        // A non-empty stored id overrides isDefault for marking. With "12" stored, row id 12 with
        // isDefault 0 is marked, while row id 5 with isDefault 1 keeps its label but is not
        // marked.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("address_Id", Context.MODE_PRIVATE);   //私有数据
        if (!TextUtils.isEmpty(sharedPreferences.getString("address_Id", ""))) {
            // This is an exact match. A stored "12" matches only id 12.
            String address_Id = sharedPreferences.getString("address_Id", "");
            String valueOf = String.valueOf(mDatas.get(position).id);
            if (address_Id.equals(valueOf)) {
                holder.rlDefaultAddres.setTag(position + "");
                holder.tvDefult.setTag(position + "");

                TypeList.add(position + "");

            } else {
                // The Integer -1 can never equal the String entries in TypeList, so the check
                // below fails and the row is unmarked.
                holder.rlDefaultAddres.setTag(-1);
                holder.tvDefult.setTag(-1);
            }
        } else {

            if (mDatas.get(position).isDefault ==1) {
                holder.rlDefaultAddres.setTag(position + "");
                holder.tvDefult.setTag(position + "");
                TypeList.add(position + "");

            } else {
                holder.rlDefaultAddres.setTag(-1);
                holder.tvDefult.setTag(-1);
            }
        }


        // Both tags must be found. A marked row's tags were added to TypeList just above in this
        // same bind.
        if (TypeList.contains(holder.rlDefaultAddres.getTag()) && TypeList.contains(holder.tvDefult.getTag())) {
            holder.rlDefaultAddres.setVisibility(View.VISIBLE);
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
        } else {
            holder.rlDefaultAddres.setVisibility(View.GONE);
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.H333333));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.H333333));
        }

        holder.tvName.setText(mDatas.get(position).contact);
        holder.tvNumber.setText(mDatas.get(position).mobile + "");
        // Uses the position captured at bind time. county is sent as "region", countyId as
        // "regionId", and isDefault as a String under "def_addr".
        holder.editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(mContext, EditAddressActivity.class);
                in.putExtra("editAddrId", String.valueOf(mDatas.get(position).id));
                in.putExtra("name", mDatas.get(position).contact);
                in.putExtra("mobile", mDatas.get(position).mobile);
                in.putExtra("province", mDatas.get(position).province);
                in.putExtra("city", mDatas.get(position).city);
                in.putExtra("region", mDatas.get(position).county);
                in.putExtra("provinceId", mDatas.get(position).provinceId);
                in.putExtra("cityId", mDatas.get(position).cityId);
                in.putExtra("regionId", mDatas.get(position).countyId);
                in.putExtra("addr", mDatas.get(position).address);
                in.putExtra("def_addr", String.valueOf(mDatas.get(position).isDefault));
                mContext.startActivity(in);
            }
        });
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, so the reported index follows the row if
                    // items have moved since binding.
                    int pos = holder.getLayoutPosition();

                    mOnItemClickLitener.onItemClick(holder.itemView, pos);

                }
            });
        }
    }


    /**
     * Its views are assigned in onCreateViewHolder, not in this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        TextView tvDefult;

        TextView tvNumber;

        TextView tvAddress;

        RelativeLayout rlDefaultAddres;
        ImageView editAddress;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
