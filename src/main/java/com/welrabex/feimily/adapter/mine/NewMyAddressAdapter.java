/*
 * Lists receive addresses with contact, phone, assembled address text and a default-address
 * checkbox, on top of BaseLoadMoreAdapter. The constructor takes the context and an initial list.
 * setData replaces the list and redraws; addData appends and announces the inserted range. Each
 * bind reattaches listeners that forward edit, delete, long-press and set-default actions to
 * OnclickCallBack with that row's position. The callback is therefore set through setOnCallBack
 * before rows can be tapped.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.ReceiveAddressDto;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.interfac.OnclickCallBack;

import java.util.List;

public class NewMyAddressAdapter extends BaseLoadMoreAdapter<NewMyAddressAdapter.ViewHolder> {
    private List<ReceiveAddressDto.DataBean> mData;
    private Context context;   // 上下文
    private LayoutInflater layoutInflater;
    /**
     * Every row listener calls this without a null check, so it must be registered before any
     * interaction.
     */
    private OnclickCallBack onclickCallBack; // 自定义接口callback;

    public NewMyAddressAdapter(Context context, List<ReceiveAddressDto.DataBean> data) {
        this.context = context;
        this.mData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<ReceiveAddressDto.DataBean> datas) {
        mData = datas;
        notifyDataSetChanged();
    }
    public void addData(List<ReceiveAddressDto.DataBean> datas){
        // The start is read before addAll, so 8 existing addresses plus 4 new ones reports (8, 4).
        int startPos = mData.size();
        mData.addAll(datas);
        notifyItemRangeInserted(startPos, datas.size());
    }
    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        return mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.item_my_address, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, final int position) {

        final ReceiveAddressDto.DataBean dto = mData.get(position);
        // Text and checkbox are only filled when the item passes CheckUtil.isNull; the listeners
        // below are attached either way.
        if (!CheckUtil.isNull(dto)) {
            holder.tvPersonName.setText(dto.contact);
            holder.tvPhoneNum.setText(dto.mobile);

            // With an empty city, the address text is cleared on this bind.
            if (!CheckUtil.isNull(dto.city)) {

                // When city and county are equal, the county is left out to avoid repeating it. So
                // province P, city C, county C and address A give PCA, while a different county D
                // gives PCDA; the parts are joined with no separator.
                if (dto.city.equals(dto.county)) {

                    holder.tvAddress.setText(dto.province + dto.city + dto.address);
                } else {
                    holder.tvAddress.setText(dto.province + dto.city + dto.county + dto.address);
                }
            } else {
                holder.tvAddress.setText("");
            }
            // 设置选中
            if (dto.isDefault ==1) {
                // isDefault 1 checks the box and 0 clears it; any other value leaves the state
                // from the previous bind.
                holder.checkbox.setChecked(true);
            } else if (dto.isDefault ==0) {
                holder.checkbox.setChecked(false);
            }

        }
        holder.tvEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one from this row's latest bind, captured in the
                // final parameter.
                onclickCallBack.OnclickEditCallBack(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onclickCallBack.onDelLongCallBack(v, position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        holder.tvDeleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickCallBack.OnDelCallBack(v, position);
            }
        });
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a non-default address asks to become the default. The CheckBox has already
                // toggled itself on click; the default address is checked again at once, and a
                // non-default one shows isDefault again only after the next bind.
                if (dto.isDefault ==0) {
                    onclickCallBack.OnDefCallBack(v, position);
                } else if (dto.isDefault ==1) {
                    ((CheckBox) v).setChecked(true);
                }
            }
        });
    }


    //  注册回调接口的方法，供外部调用
    public void setOnCallBack(OnclickCallBack onclickCallBack) {

        this.onclickCallBack = onclickCallBack;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once in the constructor and reused across binds.
         */
        TextView tvPersonName;// 人名
        TextView tvPhoneNum;// 电话
        TextView tvAddress;// 地址
        TextView tvEditAddress;// 编辑
        TextView tvDeleteAddress;// 删除
        CheckBox checkbox;// 选中触发的事件

        public ViewHolder(View itemView) {
            super(itemView);
            tvPersonName = (TextView) itemView.findViewById(R.id.tvPersonName);
            tvPhoneNum = (TextView) itemView.findViewById(R.id.tvPhoneNum);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);

            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            tvEditAddress = (TextView) itemView.findViewById(R.id.tv_edit_address);
            tvDeleteAddress = (TextView) itemView.findViewById(R.id.tv_delete_address);
        }


    }
}
