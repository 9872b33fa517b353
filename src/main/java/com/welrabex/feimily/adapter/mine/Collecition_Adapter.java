/*
 * Shows the user's favorited products with image, name, sales count, a price split into whole and
 * fractional parts, and a struck-through market price. In edit mode each row shows a checkbox
 * whose state is kept on the item. delete cancels all checked favorites in one HTTP post, and a
 * long press cancels a single one after confirmation. After the server confirms, the matching
 * items are removed from mList and the list is redrawn. The item list is shared by the click
 * listeners, the delete paths and the network callbacks, which all use indices into it.
 */
package com.welrabex.feimily.adapter.mine;

import android.graphics.Paint;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.MyCollectionActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.mine.MyCollection;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.widget.SquareImageView;
import com.welrabex.feimily.util.EventBusConst;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Collecition_Adapter extends BaseLoadMoreAdapter<Collecition_Adapter.ViewHolder> {
    /**
     * Public, and modified in place by the delete paths.
     */
    public List<MyCollection.CollectionInfo> mList;
    private final DialogLoading loading;
    private MyCollectionActivity activity;
    /**
     * Maps list index to favoriteId for the current batch delete. The success callback reads it
     * later, so a second delete before the first reply comes back replaces it.
     */
    private ArrayMap<Integer, Integer> delete_map;
    /**
     * When set, every row's checkbox is visible.
     */
    private boolean isEdit;

    public Collecition_Adapter(MyCollectionActivity activity) {
        loading = new DialogLoading(activity);
        this.activity = activity;
    }

    /**
     * Stores the given list object itself and marks loading as finished.
     */
    public void setData(List<MyCollection.CollectionInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
        notifyLoadMoreCompleted();
    }

    /**
     * Requires setData to have run with a growable list, since the new items are added to it in
     * place.
     */
    public void addData(List<MyCollection.CollectionInfo> list) {
        int start = mList.size();
        this.mList.addAll(list);
        notifyItemRangeInserted(start + 1, list.size());
        notifyDataSetChanged();
        notifyLoadMoreCompleted();
    }

    /**
     * Rebinds all rows so the checkboxes appear or hide; checked flags stay on the items.
     */
    public void edit(boolean flag) {
        isEdit = flag;
        notifyDataSetChanged();
    }

    /**
     * Collects the indices of checked items. Android's ArrayMap keeps Integer keys in ascending
     * order, because an Integer's hash is its value.
     */
    public void delete() {
        int size = mList.size();
        delete_map = new ArrayMap<>();
        for (int i = 0; i < size; i++) {
            MyCollection.CollectionInfo collectionInfo = mList.get(i);
            if (collectionInfo.isChecked) {
                delete_map.put(i, collectionInfo.favoriteId);
            }
        }
        // When nothing is checked, a toast is shown and no request is sent.
        if (delete_map.size() > 0) {
            loading.show();
            String sb = "";
            // Joins the favorite IDs with commas in ascending index order; IDs 12 and 15 give
            // "12,15".
            for (int i = 0; i < delete_map.size(); i++) {
                sb += delete_map.valueAt(i);
                if (i < delete_map.size() - 1) {
                    sb += ",";
                }
            }

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("favorite_id_str", sb);
            HttpManager.getInstance().post("http://shop-api.example/memberService/favorite/cancelFavorite", params, new HttpManager
                    .ResponseCallback<BaseResult>() {
                @Override
                public void onFail() {
                    loading.dismiss();
                }

                @Override
                public void onSuccess(BaseResult result) {
                    loading.dismiss();
                    if ("200".equals(result.code)) {
                        // The event is posted only on code "200", before the items are removed
                        // from the list.
                        EventBus.getDefault().post(new EventCenter<Integer>(EventBusConst.ADD_TOCART));
                        // remove from the highest index down so earlier indices stay valid
                        for (int i = delete_map.size() - 1; i >= 0; i--) {
                            mList.remove((int) delete_map.keyAt(i));
                        }
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.getInstance().show(result.message);
                    }
                }
            });
        } else {
            // Shown when no item is checked.
            ToastUtil.getInstance().show("请选择要取消收藏的商品");
        }
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .collection_recycler_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // This listener is set once per holder, so it reads the position at click time. Using a
        // click listener keeps programmatic setChecked calls in onBind from writing back to the
        // items.
        holder.itemCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                mList.get(position).isChecked = holder.itemCheck.isChecked();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A marketEnable of "0" blocks opening the product and shows a toast that it is
                // off the shelf.
                if("0".equals(mList.get(holder.getAdapterPosition()).marketEnable)){
                    Toast.makeText(holder.itemView.getContext(), "此商品已下架！", Toast
                            .LENGTH_SHORT).show();
                }else {
                    // goodsId is turned into a String for the jump helper.
                    JumpToUtil.jumpToNew_ProductDetailActivity(holder.itemView.getContext(), mList
                            .get(holder.getAdapterPosition()).goodsId + "");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Index 0 of the buttons is the confirm button "确定".
                new AlertView("删除商品", "您确定要删除此商品吗?", null, new String[]{"确定",
                        "取消"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            loading.show();
                            // The index is captured when confirm is pressed and used again in the
                            // async reply, so it assumes the list has not changed in between.
                            final int adapterPosition = holder.getAdapterPosition();

                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("favorite_id_str", mList.get(adapterPosition).favoriteId +
                                    "");
                            HttpManager.getInstance().post("http://shop-api.example/memberService/favorite/cancelFavorite", params,
                                    new HttpManager.ResponseCallback<BaseResult>() {
                                        @Override
                                        public void onFail() {
                                            loading.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(BaseResult result) {
                                            loading.dismiss();
                                            if ("200".equals(result.code)) {
                                                mList.remove(adapterPosition);
                                                notifyDataSetChanged();
                                                ToastUtil.getInstance().show(result.message);
                                            } else {
                                                ToastUtil.getInstance().show(result.message);
                                            }
                                        }
                                    });
                        }
                    }
                }).show();
                // Consumes the long press so the normal click handler does not also open the
                // product.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolderImpl(final ViewHolder holder, int position) {
        final MyCollection.CollectionInfo info = mList.get(position);

        // Restores the item's own checked flag on every bind, so recycled views do not carry
        // another item's state.
        holder.itemCheck.setChecked(info.isChecked);
        holder.itemCheck.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        Picasso.with(holder.itemView.getContext()).load(info.original).placeholder(R.drawable
                .default_image).into(holder.ivProductIcon);
        holder.tvProductDetail.setText(info.name);
        holder.tvProductWeight.setText("销量:" + info.buyNum);

        // Locale.US keeps '.' as the separator so the split below works, and "#0.00" keeps at
        // least one whole digit. A price of 12.5 gives "12.50", shown as "￥12" and ".50", and 0.5
        // gives "0" and ".50".
        String price = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price);
        String[] split = price.split("\\.");
        holder.tvPriceLeft.setText("￥" + split[0]);
        holder.tvPriceRight.setText("." + split[1]);
        //详情原价
        if(info.mktprice!=null&&!"".equals(info.mktprice)){
            // mktprice is text and is parsed before formatting; "39.9" is shown as "￥39.90".
            String mktprice = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(info
                    .mktprice));
            holder.tvMktprice.setText("￥" + mktprice);
            /**给String 添加中划线*/
            holder.tvMktprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint
                    .STRIKE_THRU_TEXT_FLAG);
        }else {
            // An empty or null market price clears the text, so a recycled row does not show
            // another item's price.
            holder.tvMktprice.setText("");
        }

    }

    /**
     * Each view is looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox itemCheck;
        SquareImageView ivProductIcon;
        TextView tvProductDetail;
        TextView tvPriceLeft;
        TextView tvPriceRight;
        TextView tvProductWeight;
        TextView tvMktprice;
        public ViewHolder(View view) {
            super(view);
            itemCheck = (CheckBox) view.findViewById(R.id.item_check);
            ivProductIcon = (SquareImageView) view.findViewById(R.id.iv_Product_icon);
            tvProductDetail = (TextView) view.findViewById(R.id.tv_Product_detail);
            tvPriceLeft = (TextView) view.findViewById(R.id.tv_price_left);
            tvPriceRight = (TextView) view.findViewById(R.id.tv_price_right);
            tvProductWeight = (TextView) view.findViewById(R.id.tv_Product_weight);
            tvMktprice = (TextView) view.findViewById(R.id.tv_mktprice);
        }
    }
}
