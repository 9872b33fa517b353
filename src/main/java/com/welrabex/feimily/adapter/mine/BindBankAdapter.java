/*
 * Lists the user's bound bank cards, showing bank name, account text and bank image for each. The
 * checkbox is checked only on the first row, so list order decides which card is marked. Row taps
 * and long presses go to OnclickCallBack with the row's bound position, while checkbox taps go
 * there only for rows other than the first. setOnCallBack has to be called before the user touches
 * a row, because the listeners call the callback without a null check.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.mine.BindBankBean;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.interfac.OnclickCallBack;

import java.util.List;

public class BindBankAdapter  extends BaseLoadMoreAdapter<BindBankAdapter.ViewHolder> {

    private Context context;

    private List<BindBankBean.DataBean> mData;
    private LayoutInflater layoutInflater;
    private OnclickCallBack onclickCallBack;

    public BindBankAdapter(Context context, List<BindBankBean.DataBean> data) {
        this.context = context;
        mData = data;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * Replaces the list with the given object, with no copy, and redraws every row.
     */
    public void setData(List<BindBankBean.DataBean> mBoidList) {
        this.mData = mBoidList;
        notifyDataSetChanged();
    }

    public void addData(List<BindBankBean.DataBean> mBoidList) {
        // Appends in place and announces only the new range; with 3 rows and 2 new items,
        // positions 3 and 4 are reported as inserted.
        int start = mData.size();
        this.mData.addAll(mBoidList);
        notifyItemRangeInserted(start, mBoidList.size());
    }
    @Override
    protected int getItemViewTypeImpl(final int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // Yields the list size, so an empty list gives 0 rows.
        return mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    protected BindBankAdapter.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.bindbank_item, parent, false);
        BindBankAdapter.ViewHolder viewHolder = new BindBankAdapter.ViewHolder(mView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolderImpl(BindBankAdapter.ViewHolder holder, int position) {
        final BindBankBean.DataBean data = mData.get(position);
        // Null items are not bound, so that row keeps whatever a recycled view last showed.
        if (!CheckUtil.isNull(data)) {
            holder.bind(position,data);
        }
    }

    /**
     * A non-static inner class, so bind can read the adapter's context and onclickCallBack.
     */
    public class ViewHolder extends VH {
        ImageView bankImage=$(R.id.bankImage);
        TextView bankTitle=$(R.id.bankTitle);
        TextView bankRemake=$(R.id.bankRemake);
        CheckBox bankDel=$(R.id.bankDel);

        public ViewHolder(View itemView) {
            super(itemView);
        }
         /**
          * position is captured at bind time, so callbacks get the index the row had when it was
          * last bound.
          */
         public void bind(final int position, BindBankBean.DataBean data){
             // Each field is set when present and cleared when missing, so the recycled view's
             // previous value is not kept.
             if (!CheckUtil.isNull(data.bankName)) {
                 bankTitle.setText(data.bankName);
             } else {
                 bankTitle.setText("");
             }
             if (!CheckUtil.isNull(data.account)) {
                 bankRemake.setText(data.account);
             } else {
                 bankRemake.setText("");
             }
             if (!CheckUtil.isNull(data.bankImg)) {
                 Picasso.with(context).load(data.bankImg).into(bankImage);
             } else {
                 // Cancelling first stops an earlier request for this recycled view from setting
                 // an old image after it has been cleared.
                 Picasso.with(context).cancelRequest(bankImage);
                 bankImage.setImageDrawable(null);
             }
             // The checked state is set on every bind, so a recycled first-row view does not carry
             // its tick to other rows.
             if (position==0) {
                 bankDel.setChecked(true);
             }else {
                 bankDel.setChecked(false);
             }

             itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     onclickCallBack.OnDelCallBack(v,position);
                 }
             });

             itemView.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View v) {
                     onclickCallBack.onDelLongCallBack(v,position);
                     // Returning true consumes the long press, so no normal click follows it.
                     return true;
                 }
             });
             bankDel.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // The checkbox still toggles its own state when tapped; only a rebind
                     // restores the state that depends on position.
                     if (position!=0) {
                         onclickCallBack.OnDefCallBack(v,position);
                     }
                 }
             });

         }
    }
    public void setOnCallBack(OnclickCallBack onclickCallBack) {
        this.onclickCallBack=onclickCallBack;
    }
}
