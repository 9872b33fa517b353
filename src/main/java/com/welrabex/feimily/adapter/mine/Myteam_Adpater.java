/*
 * Lists team members with an avatar, names, role, contact details and today/history order counts,
 * rebates and turnover, on top of BaseLoadMoreAdapter. Views are looked up and click listeners
 * attached once per holder in onCreateViewHolderImpl, while onBindViewHolderImpl only fills text
 * and images. The listeners find their member through the holder's adapter position at click time.
 * A row click hands the member to the external listener. A tap on the phone number asks for the
 * call permission through PermissionReq, and both outcomes start ACTION_DIAL. A tap on the address
 * passes it to GaodeUtil.addressToGPS and logs the result.
 */
package com.welrabex.feimily.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.MyTeam;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.GaodeUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

import java.io.IOException;
import java.util.List;

public class Myteam_Adpater extends BaseLoadMoreAdapter<Myteam_Adpater.ViewHolder> {
    /**
     * setData stores the caller's list itself and addData appends to it, so the caller and the
     * adapter share one list.
     */
    public List<MyTeam.DataBean> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView_Utils ivIcon;
        /**
         * These stay null until onCreateViewHolderImpl assigns them.
         */
        TextView tvNumber, historyOrderCount, todayOrderCount, todayBonus, historyBonus, address, mobile, todayAmount, historyAmount, realname, nickName, roleName;

        // Views are looked up in onCreateViewHolderImpl
        public ViewHolder(View view) {
            super(view);
        }

    }

    public void setData(List<MyTeam.DataBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
        // Both setData and addData end by calling notifyLoadMoreCompleted.
        notifyLoadMoreCompleted();
    }

    public void addData(List<MyTeam.DataBean> datas) {
        // The start is taken before addAll: 15 existing rows plus 5 new ones reports the insertion
        // at (15, 5).
        int startPos = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(startPos, datas.size());
        notifyLoadMoreCompleted();
    }


    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myteam_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        // The real-name field is bound to the view with id name.
        holder.ivIcon = (CircleImageView_Utils) view.findViewById(R.id.iv_icon);
        holder.nickName = (TextView) view.findViewById(R.id.nickName);
        holder.roleName = (TextView) view.findViewById(R.id.roleName);
        holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
        holder.todayOrderCount = (TextView) view.findViewById(R.id.todayOrderCount);
        holder.historyOrderCount = (TextView) view.findViewById(R.id.historyOrderCount);
        holder.todayBonus = (TextView) view.findViewById(R.id.todayBonus);
        holder.historyBonus = (TextView) view.findViewById(R.id.historyBonus);
        holder.historyAmount = (TextView) view.findViewById(R.id.historyAmount);
        holder.todayAmount = (TextView) view.findViewById(R.id.todayAmount);
        holder.realname = (TextView) view.findViewById(R.id.name);
        holder.mobile = (TextView) view.findViewById(R.id.mobile);
        holder.address = (TextView) view.findViewById(R.id.address);



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null&&mDatas!=null) {
                    // The position is resolved at click time, so a listener created once still
                    // finds the right member after the holder is rebound to another item.
                    MyTeam.DataBean dataBean = mDatas.get(holder.getAdapterPosition());
                    mOnItemClickListener.onClick(dataBean);
                }
            }
        });

        // 拨打电话
        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is captured when tapped, so the permission callbacks later dial that
                // member even if the row has been rebound meanwhile.
                final MyTeam.DataBean dataBean = mDatas.get(holder.getAdapterPosition());
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException.
                PermissionReq.with((Activity) holder.itemView.getContext())
                        .permissions(Permissions.CALLPHONE)
                        .result(new PermissionResult() {
                            @Override
                            public void onGranted() {
                                // ACTION_DIAL opens the dialer with tel: plus the number filled
                                // in; the user still places the call.
                                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + dataBean.mobile));
                                holder.itemView.getContext()
                                        .startActivity(phoneIntent);
                            }

                            @Override
                            public void onDenied() {
                                // When permission is denied, a toast is shown and then the same
                                // dial intent is still started.
                                ToastUtil.getInstance().show("没有权限!");
                                holder.itemView.getContext().startActivity(new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + dataBean.mobile)));
                            }
                        })
                        .request();
            }
        });

        holder.address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyTeam.DataBean dataBean = mDatas.get(holder.getAdapterPosition());
                getDitu(dataBean,holder.itemView.getContext());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolderImpl(ViewHolder holder, int position) {

        MyTeam.DataBean dataBean = mDatas.get(position);
        // A non-empty face URL is loaded; a null or empty one loads default_head, so a recycled
        // row gets a new image either way.
        if (dataBean.face != null && !"".equals(dataBean.face)) {
            Picasso.with(holder.itemView.getContext())
                    .load(dataBean.face)
                    .into(holder.ivIcon);
        } else {
            Picasso.with(holder.itemView.getContext())
                    .load(R.drawable.default_head)
                    .into(holder.ivIcon);

        }
        // 姓名



        if (!CheckUtil.isNull(mDatas.get(position).realname))
        {


            // Name, phone and address each set text in both branches, so a recycled row never
            // keeps the previous member's value. When CheckUtil.isNull flags the value, only the
            // label remains.
            holder.realname.setText("姓名："+mDatas.get(position).realname);
        }else {

            holder.realname.setText("姓名：");
        }

        // 电话
        if (!CheckUtil.isNull(mDatas.get(position).mobile))
        {


            holder.mobile.setText("手机号："+mDatas.get(position).mobile);
        }else {

            holder.mobile.setText("手机号：");
        }

        // 地址

        if (!CheckUtil.isNull(mDatas.get(position).address))
        {


            holder.address.setText("地址："+mDatas.get(position).address);
        }else {

            holder.address.setText("地址：");
        }


        holder.historyOrderCount.setText("历史订单数：" + dataBean.historyOrderNum);
        holder.todayOrderCount.setText("今日订单数：" + dataBean.todayOrderNum);
        // String.format uses the default locale, so 3.5 shows as 3.50 with that locale's decimal
        // separator.
        holder.historyBonus.setText(String.format("历史返利：%.2f", dataBean.historyProfitMoney));
        holder.todayBonus.setText(String.format("今日返利：%.2f", dataBean.todayProfitMoney));
        holder.historyAmount.setText(String.format("历史成交额：%.2f", dataBean.historyBargainAmount));
        holder.todayAmount.setText(String.format("今日成交额：%.2f", dataBean.todayBargainAmount));
        holder.nickName.setText(dataBean.userName);
        // A null grade becomes empty text so the role from a previous binding is cleared.
        holder.roleName.setText(dataBean.grade == null ? "" : dataBean.grade);

    }
    public interface OnItemClickListener {
        /**
         * Receives the whole data item of the clicked row rather than its position.
         */
        void onClick(MyTeam.DataBean dataBean);

    }

    /**
     * This is the public entry for the address tap; it only delegates to openBaiduMapToGuide.
     */
    public void getDitu(final MyTeam.DataBean dataBean,Context context){
        openBaiduMapToGuide(context, dataBean);
    }
    /**
     * Converts the member's address with GaodeUtil.addressToGPS and logs the result. Concatenating
     * the array gives its default object string, not the coordinates. On IOException the trace is
     * printed and the array stays null.
     */
    private void openBaiduMapToGuide(Context context, MyTeam.DataBean dataBean) {
        double[] DoubleOrigin = null;
        try {
            DoubleOrigin = GaodeUtil.addressToGPS(dataBean.address);
            Log.e("test", "" + DoubleOrigin);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openGaodeMapToGuide() {
    }
}
