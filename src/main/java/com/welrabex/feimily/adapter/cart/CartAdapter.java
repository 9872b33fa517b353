/*
 * Drives the shopping cart list. It binds each item's image, name, spec, quantity and a two-part
 * price, and it keeps the cart's running checked totals (sum in cents and totalNum) in step as
 * rows are checked, changed or deleted. Quantity changes go through updateNum, which posts the new
 * count to the server and changes the local item and totals only on a successful reply. delete
 * does the same for removal after an AlertView confirmation. Activity items get a countdown whose
 * remaining time is saved on detach and resumed on attach or bind. attachToFragment and setData
 * must run before any row is clicked, since handlers use the fragment, the loading dialog and
 * mList.
 */
package com.welrabex.feimily.adapter.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.flash_sale.Flash_DetailActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.fragment.CartFragment;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.KeyboardLayout;
import com.welrabex.feimily.util.KeyboardRelativeLayout;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.widget.SquareImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides adapting rows, the adapter is itself a click listener for a separate quantity dialog,
 * handled in onClick below.
 */
public class CartAdapter extends BaseLoadMoreAdapter<CartAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Holds the items and the running totals. Every handler below mutates this one object in
     * place, so the fragment sees the totals as they change.
     */
    private CartList.CartListData mList;
    /**
     * Receives updatePrice and setCheckState callbacks whenever the checked totals or the
     * select-all state change.
     */
    private CartFragment mAttachedFragment;
    /**
     * Shown at the start of each network call and dismissed in both onFail and onSuccess, so the
     * user can't start a second request while one is pending.
     */
    private DialogLoading dialog;
    private boolean isEdit;
    /**
     * Looks each row view up once, when the row is inflated, so binding and click handling reuse
     * the cached references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public SquareImageView iv_image;
        public TextView tv_name;
        public TextView tv_spec;
        public TextView tv_price;
        public  TextView tv_price_decimal;
        public ImageView iv_reduce;
        public ImageView iv_add;
        public TextView tv_number;
        public TextView tv_state;
        public View layout_number;
        public View layout_flash;
        public CountdownView countDown;
        public LinearLayout ll_parent;
        public KeyboardLayout ll_content;
        private KeyboardRelativeLayout keyboard;
        public ViewHolder(View  view) {
            super(view);
            checkBox = $(R.id.checkBox);
            iv_image = $(R.id.iv_image);
            tv_name = $(R.id.tv_name);
            tv_spec = $(R.id.tv_spec);
            tv_price = $(R.id.tv_price);
            tv_price_decimal = $(R.id.tv_price_decimal);
            iv_reduce = $(R.id.iv_reduce);
            iv_add = $(R.id.iv_add);
            tv_number = $(R.id.tv_number);
            tv_state = $(R.id.tv_state);
            layout_number = $(R.id.layout_number);
            layout_flash = $(R.id.layout_flash);
            countDown = $(R.id.countDown);
            ll_parent=$(R.id.ll_parent);
            ll_content=$(R.id.ll_content);
        }

        /**
         * The unchecked cast lets each assignment infer its view type from the field. An id whose
         * view has another type fails with a ClassCastException when the holder is built.
         */
        private <T extends View> T $(@IdRes int id) {
            return (T) itemView.findViewById(id);
        }
    }

    /**
     * Creates the loading dialog from the fragment's activity. Touching outside can't cancel it,
     * so it stays up until a network callback dismisses it.
     */
    public void attachToFragment(CartFragment fragment) {
        this.mAttachedFragment = fragment;
        dialog = new DialogLoading(fragment.getActivity());
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the whole list and redraws every row. The totals come with the passed object rather
     * than being recomputed here.
     */
    public void setData(CartList.CartListData list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends and announces only the new range, starting at the old size. For example, 10 existing
     * items plus 5 new ones insert at index 10 with count 5. Needs setData to have supplied a
     * non-null cartItems first.
     */
    public void addData(List<CartList.CartItemInfo> list) {
        int curLastIndex = mList.cartItems.size();
        mList.cartItems.addAll(list);
        notifyItemRangeInserted(curLastIndex, list.size());
    }

    /**
     * Recomputes the totals from zero rather than adjusting them, so repeated calls never count
     * twice. Unselectable rows are forced unchecked either way, and with checkAll false both
     * totals end at 0.
     */
    public void setCheckAll(boolean checkAll) {
        mList.totalNum = 0;
        mList.sum = 0;
        for (CartList.CartItemInfo itemInfo : mList.cartItems) {
            if (selectable(itemInfo)){
                itemInfo.isCheck = checkAll ? 1 : 0;
                if (checkAll) {
                    // Money is summed in cents as a long. unitCents keeps the decimal form, so 19.9
                    // becomes 1990 rather than 1989. For num 3 that adds 5970. longValue drops
                    // anything past two decimals.
                    mList.sum += itemInfo.num * itemInfo.unitCents();
                    mList.totalNum += itemInfo.num;
                }
            } else {
                itemInfo.isCheck = 0;
            }
        }
        notifyDataSetChanged();
        // The fragment is told to refresh its price only after the loop has finished, so it sees
        // final totals.
        mAttachedFragment.updatePrice();
    }

    /** A row that setCheckAll selects: on sale and in stock, or an activity item still valid. */
    private static boolean selectable(CartList.CartItemInfo itemInfo) {
        return (itemInfo.activityId == 0 && itemInfo.marketEnable == 1 && itemInfo.store > 0) || (itemInfo.activityId != 0 && itemInfo.isInvalid != 1);
    }

    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every row uses the one layout, so a single view type of 0 is enough.
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // Reports 0 before setData runs or when cartItems is null, so no row is bound until there
        // is data.
        return (mList == null || mList.cartItems == null) ? 0 : mList.cartItems.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder here, not on each bind. Each looks its item up
        // through getAdapterPosition at click time, so it follows the row after insertions or
        // removals.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false));
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
                // Activity items are checked only for validity. Normal items compare the displayed
                // count with enableStore: with 5 shown and enableStore 5, a toast shows and no
                // request is sent.
                if (info.activityId != 0) {
                    if (info.isInvalid == 1) {
                        ToastUtil.getInstance().show("结算已过期!");
                    } else {
                        updateNum(holder,1);
                    }
                } else {
                    int num = Integer.parseInt(holder.tv_number.getText().toString());
                    if (Integer.parseInt(holder.tv_number.getText().toString()) >= info.enableStore) {
                        ToastUtil.getInstance().show("库存不足");
                    } else {
                        updateNum(holder,1);
                    }
                }
            }
        });
        holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
                // Stops at 1, so this button never asks the server for a count below 1. updateNum
                // type 0 then requests num - 1.
                if (Integer.parseInt(holder.tv_number.getText().toString())<=1) {
                    ToastUtil.getInstance().show("亲，不能再减少了哦！");
                } else {
                    updateNum(holder,0);
                }
            }
        });
        holder.tv_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an edit dialog preloaded with the current count. The length filter caps
                // input at 6 characters, so the parsed value stays at or below 999999 and fits in
                // an int.
                final EditText editNumber = new EditText(holder.tv_number.getContext());
                editNumber.setText(holder.tv_number.getText().toString());
                // The EditText holds the same text as tv_number, so that length puts the cursor at
                // the end.
                editNumber.setSelection(holder.tv_number.length());
                InputFilter[] filters = {new InputFilter.LengthFilter(6)};
                editNumber.setFilters(filters);
                builder = new AlertDialog.Builder(holder.tv_number.getContext());
                builder.setTitle("编辑");
                builder.setView(editNumber);
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hidKey(holder.tv_number);
                        // The empty check runs before isNumer because the digit pattern also
                        // matches an empty string.
                        if (!"".equals(editNumber.getText().toString())) {
                            if (isNumer(editNumber.getText().toString())) {
                                int num = Integer.parseInt(editNumber.getText().toString());
                                CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
                                // Values below 1 become 1. Otherwise, items with activityId at or
                                // below 0 are capped at enableStore and other items at limitNum.
                                // For example, entering 50 with enableStore 20 shows a toast,
                                // writes 20 to tv_number and sends 20.
                                if (num < 1) {
                                    ToastUtil.getInstance().show("亲，不能再减少了哦！");
                                    num = 1;
                                    holder.tv_number.setText(num+"");
                                } else {
                                    if (info.activityId <= 0){
                                        if (num > info.enableStore) {
                                            ToastUtil.getInstance().show("此商品限购"+info.enableStore+"件!");
                                            num = info.enableStore;
                                        }
                                        holder.tv_number.setText(num+"");
                                        holder.tv_number.setCursorVisible(false);
                                    } else {
                                        if (num > info.limitNum) {
                                            ToastUtil.getInstance().show("此商品限购"+info.limitNum+"件!");
                                            num = info.limitNum;
                                        }
                                        holder.tv_number.setText(num+"");
                                        holder.tv_number.setCursorVisible(false);
                                    }
                                }
                                // Type 2 reads the count back from tv_number, which is why the
                                // clamped value is written there before this call.
                                updateNum(holder,2);
                            } else {
                                ToastUtil.getInstance().show("请输入有效数字！");
                            }
                        } else {
                            ToastUtil.getInstance().show("请输入数字！");
                        }
                    }
                });
                // Kept in carDialog so the adapter's onClick can dismiss it.
                carDialog = builder.show();
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the totals by this row alone: num 2 at 19.9 adds 3980 to sum and 2 to
                // totalNum. Checking scans all rows to decide the fragment's select-all state,
                // while unchecking always clears it.
                boolean checked = holder.checkBox.isChecked();
                CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
                info.isCheck = checked ? 1 : 0;
                if (checked) {
                    mList.totalNum += info.num;
                    mList.sum += info.num * info.unitCents();
                    boolean flag = true;
                    for (CartList.CartItemInfo itemInfo : mList.cartItems) {
                        // All is reported checked when no row that setCheckAll would select is
                        // left unchecked. Other rows are ignored.
                        if (itemInfo.isCheck != 1 && selectable(itemInfo)) {
                            flag = false;
                            break;
                        }
                    }
                    mAttachedFragment.setCheckState(flag);
                } else {
                    mList.totalNum -= info.num;
                    mList.sum -= info.num * info.unitCents();
                    mAttachedFragment.setCheckState(false);
                }
                mAttachedFragment.updatePrice();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the long press, so no ordinary click follows it.
                delete(holder.getAdapterPosition());
                return true;
            }
        });

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
                // Opens a detail page only for items that are on sale with stock. Activity items
                // go to the flash sale detail, with activityId passed as a string.
                if (info.marketEnable == 1 && info.store > 0) {
                    if (info.activityId == 0) {
                        JumpToUtil.jumpToNew_ProductDetailActivity(v.getContext(),info.goodsId);
                    } else {
                        Flash_DetailActivity.StartDetail_Activity(holder.itemView.getContext(),info.goodsId,info.activityId+"");
                    }
                }
            }
        });
        return holder;
    }
    int position = 0;
    AlertDialog.Builder builder;
    EditText edit_number;
    TextView tv_cancle;
    TextView tv_ok;
    ImageView iv_jian;
    ImageView iv_add;
    private AlertDialog carDialog;
    private View view;
    @Override
    public void onClick(View v) {
        int number = Integer.parseInt(edit_number.getText().toString());
        switch (v.getId()) {
            case R.id.edit_number:
                edit_number.setCursorVisible(true);
                break;
            case R.id.iv_add://增加数量
                number++;
                edit_number.setText(number + "");
                edit_number.setSelection(edit_number.getText().length());
                break;
            case R.id.tv_ok://确定
                // The confirm and cancel buttons both just dismiss carDialog and clear view.
                carDialog.dismiss();
                view = null;
                break;
            case R.id.iv_jian: //减少数量
                if (number <= 1) {
                    ToastUtil.getInstance().show("亲，不能再减少了哦！");
                } else {
                    number--;
                    edit_number.setText(number + "");
                }
                edit_number.setSelection(edit_number.getText().length());
                break;
            case R.id.tv_cancle://取消
                carDialog.dismiss();
                view = null;
                break;
        }
    }
    /**
     * Hides the soft keyboard for the window that holds the given view and hides that view's
     * cursor.
     */
    private void hidKey(TextView editText) {
        InputMethodManager imm=(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setCursorVisible(false);
    }

    //正则表达式判断是否为数字
    public static boolean isNumer(String str) {
        // Matches only whole strings of ASCII digits, so a minus sign or decimal point fails,
        // while an empty string passes.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Type 0 asks for one fewer, type 1 for one more, and type 2 for whatever tv_number now shows.
     * The item is captured before the request, and its count and the totals change only in
     * onSuccess after the server accepts.
     */
    private void updateNum(final ViewHolder holder, final int type) {
        dialog.show();
        final CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("cartId", info.id + "");
        // For types 0 and 1 the requested count is derived from info.num, not from the text shown:
        // with num 4, type 0 sends 3.
        if (type != 2) {
            header.put("num", (type == 0 ? (info.num - 1) : (info.num + 1)) + "");
        }else {
            header.put("num", holder.tv_number.getText() + "");
        }
        HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/updateCartItemsNumber", header, new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFail() {
                dialog.dismiss();
                // Only type 2 changed tv_number before the request, so only then is the displayed
                // count put back to the stored num.
                if (type == 2) {
                    holder.tv_number.setText(info.num + "");
                }
            }

            @Override
            public void onSuccess(BaseResult result) {
                dialog.dismiss();
                if (result.successful) {
                    // Types 0 and 1 move by one unit. The totals change only when the row is
                    // checked, since sum and totalNum count checked rows alone.
                    int num = 1;
                    if (type == 0) {
                        if (holder.checkBox.isChecked()) {
                            info.num -= num;
                            mList.sum -= num * info.unitCents();
                            mList.totalNum -= num;
                            holder.tv_number.setText(info.num + "");
                            mAttachedFragment.updatePrice();
                        } else {
                            info.num -= num;
                            holder.tv_number.setText(info.num + "");
                        }
                    } else if (type == 1) {
                        if (holder.checkBox.isChecked()) {
                            info.num += num;
                            mList.sum += num * info.unitCents();
                            mList.totalNum += num;
                            holder.tv_number.setText(info.num + "");
                            mAttachedFragment.updatePrice();
                        } else {
                            info.num += num;
                            holder.tv_number.setText(info.num + "");
                        }
                    } else {
                        if (holder.checkBox.isChecked()) {
                            // Applies the difference between the new count and the stored num. For
                            // example, num 3 changed to 5 at unitCents 1990 adds 2 to totalNum and
                            // 3980 to sum, and a decrease subtracts the same way.
                            if (Integer.parseInt(holder.tv_number.getText().toString())>=info.num) {
                                mList.totalNum += (Integer.parseInt(holder.tv_number.getText().toString())-info.num);
                                mList.sum += info.unitCents() * (Integer.parseInt(holder.tv_number.getText().toString())-info.num);
                                info.num = Integer.parseInt(holder.tv_number.getText().toString());

                            }else {
                                mList.sum -= info.unitCents() * ((info.num-Integer.parseInt(holder.tv_number.getText().toString())));
                                mList.totalNum -= ((info.num-Integer.parseInt(holder.tv_number.getText().toString())));
                                info.num = Integer.parseInt(holder.tv_number.getText().toString());
                                // A count at or below 0 is stored as 1, but the totals above have
                                // already moved by the full difference.
                                if (Integer.parseInt(holder.tv_number.getText().toString())<=0){
                                    info.num = 1;
                                }
                            }
                            mAttachedFragment.updatePrice();
                        } else {
                            // An unchecked row only stores the new count, with the same floor of
                            // 1.
                            info.num = Integer.parseInt(holder.tv_number.getText().toString());
                            if (Integer.parseInt(holder.tv_number.getText().toString())<=0){
                                info.num = 1;
                            }
                        }
                    }
                    // Sent after each accepted change so that other listeners can refresh the cart
                    // count.
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTNUMBER));
                } else {
                    // A rejected change puts back the displayed count for type 2 and shows the
                    // server's message.
                    if (type == 2) {
                        holder.tv_number.setText(info.num + "");
                    }
                    ToastUtil.getInstance().show(result.message);
                }
            }
        });
    }

    private void delete(final int position) {
        // The position is fixed when the long press happens. Only button index 0 deletes, and the
        // others just close the alert.
        AlertView alertView = new AlertView("删除商品", "您确定要删除商品吗?", null, new String[]{"确定", "取消"}, null, mAttachedFragment.getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position_btn) {
                if (position_btn == 0) {
                    dialog.show();
                    // The id is wrapped in brackets in the query, so id 42 gives cartIds=[42].
                    String url = String.format("%s?cartIds=[%s]", "http://api.shop.example/shopping-trolley/cart/deleteCartItems", mList.cartItems.get(position).id);
                    HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
                        @Override
                        public void onFail() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResult result) {
                            dialog.dismiss();
                            // Success here is judged by result.code equal to "200", while
                            // updateNum uses result.successful.
                            if ("200".equals(result.code)) {
                                CartList.CartItemInfo info = mList.cartItems.get(position);
                                // Subtracts what was counted: every checked row, as the server's
                                // totals and setCheckAll count only checked rows.
                                if (info.isCheck == 1) {
                                    mList.sum -= info.unitCents() * info.num;
                                    mList.totalNum -= info.num;
                                    mAttachedFragment.updatePrice();
                                }
                                // The row is removed only after the totals have been adjusted from
                                // its stored num, and then every row is redrawn.
                                mList.cartItems.remove(position);
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTNUMBER));
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTINFO));
                            }
                            else {
                                ToastUtil.getInstance().show(result.message);
                            }
                        }
                    });
                }
            }
        });
        alertView.show();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (holder instanceof ViewHolder && position != RecyclerView.NO_POSITION) {
            CartList.CartItemInfo info = mList.cartItems.get(position);
            if (info.activityId != 0) {
                Log.e("onAttached", "position: " + position);
                ViewHolder vh = (ViewHolder) holder;
                if (info.systemTime < info.expireTime) {
                    vh.checkBox.setVisibility(View.VISIBLE);
                    vh.tv_state.setVisibility(View.GONE);
                    vh.layout_number.setVisibility(View.VISIBLE);
                    vh.tv_spec.setText(info.specs);
                    long leftTime = 0;
                    // The first time, with lastTime 0, server times are taken in seconds and
                    // multiplied by 1000: expireTime - systemTime = 90 gives 90000 ms. After a
                    // detach, the saved left minus the time since detach is used: 60000 saved
                    // 15000 ms ago gives 45000.
                    if (info.lastTime == 0) {
                        leftTime = (info.expireTime - info.systemTime) * 1000;
                    } else {
                        long time = System.currentTimeMillis() - info.lastTime;
                        leftTime = info.left - time;
                    }
                    // A zero or negative result stops the countdown and shows zeros instead of
                    // starting it.
                    if (leftTime > 0) {
                        vh.countDown.start(leftTime);
                    } else {
                        vh.countDown.stop();
                        vh.countDown.allShowZero();
                    }
                } else {
                    vh.checkBox.setVisibility(View.GONE);
                    vh.tv_state.setVisibility(View.VISIBLE);
                    vh.layout_number.setVisibility(View.GONE);
                    vh.tv_spec.setText("活动商品已过期");
                    vh.countDown.stop();
                    vh.countDown.allShowZero();
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        if (holder instanceof ViewHolder && position != RecyclerView.NO_POSITION) {
            CartList.CartItemInfo info = mList.cartItems.get(position);
            if (info.activityId != 0) {
                Log.e("onDetached", "position: " + position);
                ViewHolder vh = (ViewHolder) holder;
                vh.countDown.stop();
                info.left = vh.countDown.getRemainTime();
                info.lastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, int position) {
        Log.e("onBindViewHolderImpl()", "position: " + position);
        CartList.CartItemInfo info = mList.cartItems.get(position);
        if (info.activityId != 0) {
            // 活动商品
            holder.layout_flash.setVisibility(View.VISIBLE);
            if (info.systemTime < info.expireTime) {
                // 未过期
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.GONE);
                holder.layout_number.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(info.isCheck == 1);
                holder.tv_spec.setText(info.specs);
                long leftTime = 0;
                // Uses the same remaining-time rule as onViewAttachedToWindow, so a rebound row
                // resumes from its saved countdown.
                if (info.lastTime == 0) {
                    leftTime = (info.expireTime - info.systemTime) * 1000;
                } else {
                    long time = System.currentTimeMillis() - info.lastTime;
                    leftTime = info.left - time;
                }
                if (leftTime > 0) {
                    holder.countDown.start(leftTime);
                } else {
                    holder.countDown.stop();
                    holder.countDown.allShowZero();
                }
            } else {
                // 过期
                holder.checkBox.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.layout_number.setVisibility(View.GONE);
                holder.tv_spec.setText("活动商品已过期");
                holder.countDown.stop();
                holder.countDown.allShowZero();
            }
        } else {
            // 普通商品
            holder.layout_flash.setVisibility(View.GONE);
            // Mirrors the normal-item test in selectable, so rows shown as unavailable are the
            // ones setCheckAll skips.
            if (info.marketEnable != 1 || info.store <= 0) {
                holder.checkBox.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.layout_number.setVisibility(View.GONE);
                holder.tv_spec.setText("商品已售完或已下架");
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.GONE);
                holder.checkBox.setChecked(info.isCheck == 1);
                holder.layout_number.setVisibility(View.VISIBLE);
                holder.tv_spec.setText(info.specs);
            }
        }
        // fit sizes the image to the view's measured bounds, and noFade loads it without the
        // fade-in.
        Picasso.with(holder.itemView.getContext()).load(info.goodsImagePath).noFade().fit().into(holder.iv_image);
        holder.tv_name.setText(info.name);
        holder.tv_number.setText(info.num + "");
        // Type 4 shows wholesalePrice, and an empty value shows price instead. The
        // totals count the same price (unitCents).
        if (BaseSharedPreferences.getType(holder.itemView.getContext()) == 4){
            if (!"".equals(info.wholesalePrice)) {
                // Formats with "#0.00" in the US locale so the separator is always a dot and the
                // split yields two parts. For example, 19.9 becomes "19.90", shown as "19" and
                // ".90". wholesalePrice is a string, so it is parsed to a double first.
                String[] prices = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(info.wholesalePrice)).split("\\.");
                holder.tv_price.setText(prices[0]);
                holder.tv_price_decimal.setText("." + prices[1]);
            } else {
                String[] prices = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price).split("\\.");
                holder.tv_price.setText(prices[0]);
                holder.tv_price_decimal.setText("." + prices[1]);
            }
        } else {
            String[] prices = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price).split("\\.");
            holder.tv_price.setText(prices[0]);
            holder.tv_price_decimal.setText("." + prices[1]);
        }
    }
}
