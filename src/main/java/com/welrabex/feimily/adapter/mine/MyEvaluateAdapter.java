/*
 * Shows the user's product reviews. Each row has a rating label, review text, product name, review
 * time, product thumbnail and a horizontal strip of review photos drawn by NewGridViewAdapter.
 * Tapping a row only shows a toast when the product is off sale, and otherwise does nothing. The
 * fields linearLayoutManager and adapter are shared by all rows and overwritten on every bind, so
 * they hold only the latest row's objects. setData and addData manage the list in the same way as
 * the other load-more adapters here.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.mine.MyEvaluateBean;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyEvaluateAdapter extends BaseLoadMoreAdapter<MyEvaluateAdapter.ViewHolder> {

    private Context context;
    private List<MyEvaluateBean.DataBean> mData;
    private LayoutInflater layoutInflater;
    /**
     * These are shared across rows, so after any bind they point at that row's layout manager and
     * photo adapter, not at any stable one.
     */
    LinearLayoutManager linearLayoutManager;
    NewGridViewAdapter adapter;


    public MyEvaluateAdapter(Context context, List<MyEvaluateBean.DataBean> list) {
        this.context = context;
        this.mData = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<MyEvaluateBean.DataBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * The list is appended in place, and the insert starts at the size read before addAll.
     */
    public void addData(List<MyEvaluateBean.DataBean> list) {
        int count = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(count, list.size());
    }


    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // mData must be non-null, because size() is called on it directly.
        return mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.item_pro_comment, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, final int position) {
        if (!CheckUtil.isNull(mData.get(position))) {
            String grade = mData.get(position).grade;
            int commentId = mData.get(position).commentId;
            // commentGallerys must be non-null, because isEmpty() is called on it below.
            final List<MyEvaluateBean.DataBean.CommentGallerysBean> mList = mData.get(position).commentGallerys;

            // initRecycldeView already sets a layout manager and adapter. When photos exist, a
            // second NewGridViewAdapter replaces the first. When there are none, the strip is
            // hidden, so visibility is reset on every bind.
            initRecycldeView(holder, mList);
            if (mList.isEmpty()) {
                holder.gridView.setVisibility(View.GONE);
            } else {
                adapter = new NewGridViewAdapter(context, mList);
                holder.gridView.setAdapter(adapter);
                holder.gridView.setVisibility(View.VISIBLE);
            }

            final String goodsId = mData.get(position).goodsId;
            //星星赋值
            if (grade.equals("5")) {
                holder.flowersView.setText("好评");
            } else if (grade.equals("2")) {
                holder.flowersView.setText("中评");
            } else if (grade.equals("1")) {
                holder.flowersView.setText("差评");
            }
            // Visibility is set on both branches, so a recycled row never shows stale review text.
            if (!CheckUtil.isNull(mData.get(position).content)) {
                holder.tvCommentDes.setText(mData.get(position).content);
                holder.tvCommentDes.setVisibility(View.VISIBLE);
            } else {
                holder.tvCommentDes.setVisibility(View.GONE);
            }

            holder.tvContentTitle.setText(mData.get(position).name);

            // dateline is in seconds. Multiplying by the long literal 1000l does the arithmetic in
            // long, so 1,600,000,000 seconds becomes 1,600,000,000,000 ms without int overflow.
            // The result is formatted in the device time zone.
            holder.tvPayTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mData.get(position).dateline * 1000l)) + "");

            // thumbnail is treated as a path and appended to the fixed image host prefix before
            // Picasso loads it.
            Picasso.with(context).load("http://images.example/" + mData.get(position).thumbnail).into(holder.ivTitle);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product counts as off sale when marketEnable is anything but 1 or
                    // disabled is anything but 0. A product with marketEnable 1 and disabled 0
                    // gives no feedback on tap.
                    if (mData.get(position).marketEnable != 1 || mData.get(position).disabled != 0) {
                        Toast.makeText(context, "此商品已下架", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    public class ViewHolder extends VH {
        TextView
                flowersView = $(R.id.flowersView),
                tvCommentDes = $(R.id.tvCommentDes),
                tvContentTitle = $(R.id.tv_content_title),
                tvPayTime = $(R.id.tv_pay_time);

        CircleImageView_Utils ivTitle = $(R.id.iv_title);

        RecyclerView gridView = $(R.id.comment_Hrecycler);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds a horizontal layout for the photo strip and stores it, together with a new photo
     * adapter, in the shared fields.
     */
    private void initRecycldeView(final ViewHolder holder, final List<MyEvaluateBean.DataBean.CommentGallerysBean> mList) {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.gridView.setLayoutManager(linearLayoutManager);
        adapter = new NewGridViewAdapter(context, mList);
        holder.gridView.setAdapter(adapter);

    }
}
