/*
 * Binds a cart of point-store items to a RecyclerView and lets the user tick rows, change
 * quantities, delete rows and open item details. mList is shared state: its cartItems feed the
 * rows, and its sum and totalNum hold the totals for ticked rows, which each handler moves by a
 * delta before calling the fragment's updatePrice. Quantity changes go through updateNum and
 * deletion goes through delete, and both change local data only after the server reports success.
 * attachToFragment must run before these, because it supplies the fragment and the loading dialog,
 * and setData must run before addData. Flash-sale rows (nonzero activityId) run a countdown that
 * is saved on detach and resumed on attach.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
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

public class Points_CartAdapter extends BaseLoadMoreAdapter<Points_CartAdapter.ViewHolder> implements  View.OnClickListener{
    /**
     * Single source for rows and totals. sum is kept in cents, and totalNum counts units across
     * checked rows. Null until setData, so the count is zero until then.
     */
    private CartList.CartListData mList;

    /**
     * The fragment that owns the list. It shows the check-all state and redraws the price from
     * mList's totals through setCheckState and updatePrice.
     */
    private Points_CartFragment activity;

    private boolean isEdit;

    /**
     * Blocking loading dialog shown around every server call and dismissed in both the success and
     * failure callbacks. It cannot be cancelled by touching outside.
     */
    private DialogLoading dialog;
    //编辑数量的弹出框
    AlertDialog.Builder builder;
    /**
     * Views of a custom quantity dialog used by onClick. They must be set before onClick runs,
     * because it parses edit_number first.
     */
    EditText edit_number;
    ImageView iv_jian,iv_add;
    TextView tv_ok,tv_cancle;
    private View view;
    /**
     * The last quantity dialog shown. The view-level onClick closes it with the ok and cancel
     * buttons.
     */
    private AlertDialog carDialog;

    int position = 0;



    /**
     * Must be called before the list is shown or touched, because the click handlers and updateNum
     * rely on activity and dialog being set.
     */
    public void attachToFragment(Points_CartFragment fragment) {

        activity = fragment;
        dialog = new DialogLoading(fragment.getActivity());
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // A null list or a null item list counts as zero rows, so the adapter can be attached
        // before setData.
        return mList != null && mList.cartItems != null ? mList.cartItems.size() : 0;
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Listeners are wired once per holder here, not in bind. Each one reads
        // holder.getAdapterPosition() when clicked, so it acts on whatever item the recycled row
        // shows at that moment.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false));

        /**
         * 增加数量
         */
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartList.CartItemInfo cartItemInfo = mList.cartItems.get(holder.getAdapterPosition());
                // Flash-sale rows skip the stock check and are blocked only when marked invalid.
                // Normal rows are capped by enableStore.
                if (cartItemInfo.activityId != 0) { //是秒杀活动
                    if (cartItemInfo.isInvalid == 1) //为过期状态
                        ToastUtil.getInstance().show("结算已过期!");
                    else {
                        updateNum(holder, 1);
                    }
                } else { //不是秒杀活动
                    //判断是否已超出库存
                    int currentNumber = Integer.parseInt(holder.tv_number.getText().toString());
                    // Compares the shown number, not cartItemInfo.num. With enableStore 3 and the
                    // row showing 3, the click is refused with a stock toast.
                    if (Integer.parseInt(holder.tv_number.getText().toString()) >= cartItemInfo.enableStore) {
                        ToastUtil.getInstance().show("库存不足");
                    } else {
                        updateNum(holder, 1);
                    }
                }
            }
        });

        /**
         * 减少数量
         */
        holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartList.CartItemInfo info = mList.cartItems.get(holder.getAdapterPosition());
                // The lower bound is one unit. A row showing 1 only gets a toast, and no request
                // is sent.
                if (Integer.parseInt(holder.tv_number.getText().toString())<=1) {
                    //已经减少到一件商品
                    ToastUtil.getInstance().show("亲，不能再减少了哦！");
                }else {
                    updateNum(holder, 0);
                }
            }
        });

        /**
         * 点击编辑数量
         */
        holder.tv_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh dialog on every click, seeded with the current number and with
                // the cursor placed at the end.
                final EditText editText = new EditText(holder.tv_number.getContext());
                editText.setText(holder.tv_number.getText().toString());//初始化编辑框数字
                editText.setSelection(holder.tv_number.length());
                // Six digits at most means the largest input is 999999, so Integer.parseInt below
                // cannot overflow.
                InputFilter[] filters ={new InputFilter.LengthFilter(6)};
                editText.setFilters(filters);
                builder = new AlertDialog.Builder(holder.tv_number.getContext());
                builder.setTitle("编辑");
                builder.setView(editText);
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //取消

                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hidKey(holder.tv_number);
                        // The empty check must come first, because the digit pattern in isNumer
                        // also matches an empty string.
                        if (!"".equals(editText.getText().toString())) {
                            if (isNumer(editText.getText().toString())) {
                                int num = Integer.parseInt(editText.getText().toString());
                                final CartList.CartItemInfo cartItemInfo = mList.cartItems.get(holder.getAdapterPosition());
                                // isNumer allows digits only, so negatives never reach here. Only
                                // zero values such as "0" or "000" fall below 1 and are raised to
                                // 1.
                                if (num < 1) {
                                    ToastUtil.getInstance().show("亲，不能再减少了哦！");
                                    num = 1;
                                    holder.tv_number.setText(num + "");
                                } else {
                                    // Clamps to stock before sending. With enableStore 5 and input
                                    // 8, a limit toast shows, the row shows 5, and 5 is sent.
                                    if (num > cartItemInfo.enableStore) {
                                        ToastUtil.getInstance().show("此商品限购" + cartItemInfo.enableStore + "件!");
                                        num = cartItemInfo.enableStore;
                                    }
                                    holder.tv_number.setText(num + "");
                                    holder.tv_number.setCursorVisible(false);

                                }
                                // Type 2 tells updateNum to send the clamped number just written
                                // into tv_number. A failed request writes cartItemInfo.num back.
                                updateNum(holder, 2);
                            } else {
                                ToastUtil.getInstance().show("请输入有效数字！");
                            }
                        } else {
                            ToastUtil.getInstance().show("请输入数字！");
                        }
                    }
                });

                carDialog = builder.show();
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = holder.checkBox.isChecked();
                CartList.CartItemInfo cartItemInfo = mList.cartItems.get(holder.getAdapterPosition());
                // Stores the tick on the item so that rebinding, setCheckAll and delete all read
                // the same flag.
                cartItemInfo.isCheck = isChecked ? 1 : 0;
                if (isChecked) {
                    // A newly ticked row adds its whole quantity and line price to the running
                    // totals.
                    mList.totalNum += cartItemInfo.num;
                    // Totals are kept in cents as a long. unitCents keeps the short decimal form,
                    // so 12.5 becomes exactly 1250 and does not pick up binary error. Three
                    // units then add 3750. Any fraction below a cent is dropped by longValue.
                    mList.sum += cartItemInfo.unitCents() * cartItemInfo.num;

                    // 检查是否全选
                    boolean allChecked = true;
                    // Rows that are off the market, out of stock or expired flash-sale items never
                    // count against "all checked".
                    for (CartList.CartItemInfo item :
                            mList.cartItems) {
                        if (item.isCheck != 1 && item.marketEnable == 1 && item.store > 0
                                && !(item.activityId != 0 && item.isInvalid == 1)) {
                            allChecked = false;
                            break;
                        }
                    }

                    activity.setCheckState(allChecked);
                } else {
                    // Unticking removes the same amounts that ticking added, so totals stay in
                    // step as long as num has not changed in between.
                    mList.totalNum -= cartItemInfo.num;
                    mList.sum -= cartItemInfo.unitCents() * cartItemInfo.num;

                    // Any unticked row means not all rows are checked, so no scan is needed here.
                    activity.setCheckState(false);
                }
                // Runs on both branches so the fragment redraws the price from the updated sum and
                // totalNum.
                activity.updatePrice();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a row asks for confirmation and deletes the item at the current
                // position.
                delete(holder.getAdapterPosition());
                return true;
            }
        });

        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartList.CartItemInfo cartItemInfo = mList.cartItems.get(holder.getAdapterPosition());
                // Off-market or sold-out rows do not open detail pages. Normal goods open the
                // points product screen, and flash-sale goods open the flash detail screen with
                // the activity id as a string.
                if (cartItemInfo.marketEnable == 1 && cartItemInfo.store > 0)
                {
                    if (cartItemInfo.activityId == 0) {//普通商品
                        Intent intent = new Intent(view.getContext(), Pointsproduct_Activity.class);
                        // CLEAR_TOP brings an existing product screen to the front instead of
                        // stacking a new one. NEW_TASK allows the start from a context taken from
                        // the view.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("id", cartItemInfo.goodsId);
                        view.getContext().startActivity(intent);
                    } else {
                        Flash_DetailActivity.StartDetail_Activity(holder.itemView.getContext(), cartItemInfo.goodsId, cartItemInfo.activityId + "");
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onClick(View view) {
        // Parses the custom dialog's field before the switch, so every id handled below needs a
        // numeric edit_number.
        int number = Integer.parseInt(edit_number.getText().toString());
        switch (view.getId()) {
            case R.id.edit_number:
                //点击输入框，设置开始可编辑
                edit_number.setCursorVisible(true);
                break;
            case R.id.iv_add:
                //加一张
                number++;
                edit_number.setText("" + number);
                edit_number.setSelection(edit_number.getText().length());//光标移到最后面
                break;
            case R.id.tv_ok:
                //确定按钮
                carDialog.dismiss();
                // Dropping the view reference after dismiss lets the dialog layout be released.
                this.view = null;
                break;
            case R.id.iv_jian:
                //减少一张
                if (number <= 1) {
                    //已经减少到一件商品
                    ToastUtil.getInstance().show("亲，不能再减少了哦！");
                } else {
                    number--;
                    edit_number.setText("" + number);
                }
                edit_number.setSelection(edit_number.getText().length());//光标移到最后面
                break;
            case R.id.tv_cancle:
                //取消
                carDialog.dismiss();
                this.view = null;
                break;
            default:
                break;
        }
    }

    private void hidKey(TextView view) {
        //隐藏软件盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard using the window token of the given view, then hides that view's
        // cursor.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.setCursorVisible(false);
    }

    public static boolean isNumer(String str) {
        // Matches zero or more ASCII digits across the whole string, so "12" passes, "" passes,
        // and "-1" or "1.5" fail.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public void setData(CartList.CartListData list) {
        mList = list;
        // Replaces the whole list object, totals included, and redraws every row.
        notifyDataSetChanged();
    }

    public void addData(List<CartList.CartItemInfo> list){
        // Appends to the existing list and announces only the new range. With 10 rows and 5 added,
        // positions 10 to 14 are inserted.
        int originLen = mList.cartItems.size();
        mList.cartItems.addAll(list);
        notifyItemRangeInserted(originLen, list.size());
    }

    public void setCheckAll(boolean isCheck) {
        // Totals are rebuilt from zero, so any drift from earlier deltas is discarded.
        mList.totalNum = 0;
        mList.sum = 0;

        // Normal rows need marketEnable 1 and store above 0, and flash rows need isInvalid other
        // than 1. Ineligible rows are forced to unchecked, and eligible rows follow isCheck,
        // adding to the totals only when it is true.
        for (CartList.CartItemInfo cartItemInfo : mList.cartItems) {
            //marketEnable等于1,store大于0
            if(cartItemInfo.activityId == 0
                    &&(cartItemInfo.marketEnable != 1 || cartItemInfo.store <= 0)){
                cartItemInfo.isCheck = 0;
            }else if(cartItemInfo.activityId != 0
                    && cartItemInfo.isInvalid == 1){ //活动已过期
                cartItemInfo.isCheck = 0;
            }else {
                cartItemInfo.isCheck = isCheck ? 1 : 0;
                if (isCheck) {
                    mList.sum += cartItemInfo.unitCents() * cartItemInfo.num;
                    mList.totalNum += cartItemInfo.num;
                }
            }

        }

        // Redraws every checkbox from the new isCheck flags, then lets the fragment show the
        // rebuilt totals.
        notifyDataSetChanged();
        activity.updatePrice();
    }

    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * type 0 lowers the quantity by one, 1 raises it by one, and 2 sends whatever tv_number shows.
     * The item, the totals and the text change only after the server reports success. On failure
     * the loading dialog closes and an edited number shows the item's quantity again. Totals move
     * only when the row's checkbox is checked.
     */
    private void updateNum(final ViewHolder holder, final int type) {
        // Shown before the request and dismissed in both callbacks, which blocks further taps
        // while the call is in flight.
        dialog.show();

        final CartList.CartItemInfo cartItemInfo = mList.cartItems.get(holder.getAdapterPosition());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cartId", cartItemInfo.id + "");
        // For plus and minus, the sent value is computed from the stored num, not from the text.
        // With num 4, type 0 sends 3 and type 1 sends 5.
        if (type != 2) {
            int num = type == 0 ? cartItemInfo.num - 1 : cartItemInfo.num + 1;
            params.put("num", num + "");
        } else {
            params.put("num", holder.tv_number.getText() + "");
        }

        HttpManager.getInstance().post("http://shop-api.example/shopping-trolley/cart/updateCartItemsNumber", params, new HttpManager.ResponseCallback<BaseResult>() {

            @Override
            public void onFail() {
                // Only the edit path wrote into tv_number ahead of the call, so only that path
                // needs to restore the stored quantity.
                dialog.dismiss();
                if (type == 2) {
                    holder.tv_number.setText("" + cartItemInfo.num);
                }
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                dialog.dismiss();
                // Server-side success is decided by the successful flag. When it is false, the
                // server message is shown as a toast.
                if (baseResult.successful) {
                    if (type == 0) {
                        // 减少数量
                        if (holder.checkBox.isChecked()) {
                            // The stored quantity always moves by one. Totals move by one unit and
                            // one unit price only when the row is ticked, because unticked rows
                            // are not in the totals.
                            cartItemInfo.num -= 1;
                            mList.sum -= cartItemInfo.unitCents() * 1;
                            mList.totalNum -= 1;
                            holder.tv_number.setText("" + cartItemInfo.num);

                            activity.updatePrice();
                        } else {
                            cartItemInfo.num -= 1;
                            holder.tv_number.setText("" + cartItemInfo.num);
                        }
                    } else if (type == 1) {
                        // 加一个数量
                        if (holder.checkBox.isChecked()) {
                            cartItemInfo.num += 1;
                            mList.sum += cartItemInfo.unitCents() * 1;
                            mList.totalNum += 1;
                            holder.tv_number.setText("" + cartItemInfo.num);

                            activity.updatePrice();
                        } else {
                            cartItemInfo.num += 1;
                            holder.tv_number.setText("" + cartItemInfo.num);

                        }
                    } else if (type == 2) {
                        //编辑数量
                        if (holder.checkBox.isChecked()) {
                            // Applies the difference between the new text and the old num to the
                            // totals, in the direction of change. With the old num 2 and new 5,
                            // totalNum rises by 3 and sum by three unit prices. With the old num 5
                            // and new 2, both fall by 3.
                            if (Integer.parseInt(holder.tv_number.getText().toString()) >= cartItemInfo.num) {
                                mList.totalNum = mList.totalNum + (Integer.parseInt(holder.tv_number.getText().toString()) - cartItemInfo.num);
                                mList.sum += cartItemInfo.unitCents() * ((Integer.parseInt(holder.tv_number.getText().toString())) - cartItemInfo.num);
                                cartItemInfo.num = Integer.parseInt(holder.tv_number.getText().toString());
                            } else {
                                mList.sum -= cartItemInfo.unitCents() * ((cartItemInfo.num) - Integer.parseInt(holder.tv_number.getText().toString()));
                                mList.totalNum = mList.totalNum - (cartItemInfo.num - Integer.parseInt(holder.tv_number.getText().toString()));
                                cartItemInfo.num = Integer.parseInt(holder.tv_number.getText().toString());
                                // Keeps the stored quantity at one or more when the text parsed to
                                // zero or less.
                                if (Integer.parseInt(holder.tv_number.getText().toString()) <= 0) {
                                    cartItemInfo.num = 1;
                                }
                            }
                            activity.updatePrice();
                        } else {
                            cartItemInfo.num = Integer.parseInt(holder.tv_number.getText().toString());
                            if (Integer.parseInt(holder.tv_number.getText().toString()) <= 0) {
                                cartItemInfo.num = 1;
                            }
                        }
                    }

                    // Notifies subscribers that the cart count changed, after the local item and
                    // totals are already updated.
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTNUMBER));
                } else {
                    // On a rejected edit, the row goes back to the quantity the item still holds.
                    if (type == 2) {
                        holder.tv_number.setText("" + cartItemInfo.num);
                    }
                    ToastUtil.getInstance().show(baseResult.message);
                }
            }
        });
    }

    private void delete(final int position) {
        // Confirmation dialog with two buttons. Index 0 is the confirm button, and only that index
        // sends the request.
        AlertView alertView = new AlertView("删除商品", "您确定要删除商品吗?", null, new String[]{"确定", "取消"}, null, activity.getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int i) {
                if (i == 0) {
                    dialog.show();

                    // Sends the single cart id inside brackets as the cartIds query value, using
                    // the position captured when the row was long-pressed.
                    String url = String.format("%s?cartIds=[%s]", "http://shop-api.example/shopping-trolley/cart/deleteCartItems", mList.cartItems.get(position).id);
                    HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
                        @Override
                        public void onFail() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            dialog.dismiss();

                            // Here success is read from the string code "200" rather than the
                            // successful flag used by updateNum.
                            if ("200".equals(baseResult.code)) {
                                // The item is read before removal so its share can be taken out of
                                // the totals. Only rows that were ticked and sellable had been
                                // added, so only those are subtracted.
                                CartList.CartItemInfo cartItemInfo = mList.cartItems.get(position);
                                // 删除已选中的商品时从合计中扣除
                                if (cartItemInfo.isCheck == 1 && cartItemInfo.marketEnable == 1 && cartItemInfo.store>0) {
                                    mList.sum -= cartItemInfo.unitCents() * cartItemInfo.num;
                                    mList.totalNum -= cartItemInfo.num;

                                    activity.updatePrice();
                                }

                                // Removal happens after the totals are adjusted. The full refresh
                                // then renumbers the rows that follow.
                                mList.cartItems.remove(position);

                                notifyDataSetChanged();
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTNUMBER));
                            } else {
                                ToastUtil.getInstance().show(baseResult.message);
                            }
                        }
                    });
                }
            }
        });
        alertView.show();
    }
    /**
     * 秒杀倒计时
     * 1、System.currentTimeMillis() - cartItemInfo.lastTime -> elapsedTime即已经过去的时间
     * 2、left = originLeftTime - elapsedTime
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The position can be NO_POSITION while a holder is being removed, and such holders are
        // skipped.
        int index = holder.getAdapterPosition();
        if ((index != RecyclerView.NO_POSITION) && (holder instanceof ViewHolder)) {
            CartList.CartItemInfo cartItemInfo = mList.cartItems.get(index);
            if (cartItemInfo.activityId != 0) {
                Log.e("onAttached", "position: " + index);
                ViewHolder viewHolder = (ViewHolder) holder;
                long countTime;
                // The row counts as live while the server's systemTime is before expireTime.
                // Otherwise it is shown as expired with a stopped, zeroed timer and no checkbox or
                // quantity controls.
                if(cartItemInfo.systemTime < cartItemInfo.expireTime){
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setVisibility(View.GONE);
                    viewHolder.layout_number.setVisibility(View.VISIBLE);
                    viewHolder.tv_spec.setText(cartItemInfo.specs);
                    // A lastTime of 0 means the row was never detached, so the countdown comes
                    // from the server times. Scaling by 1000 turns a difference in seconds into
                    // milliseconds; a gap of 90 gives 90000.
                    if (cartItemInfo.lastTime == 0) {
                        countTime = (cartItemInfo.expireTime - cartItemInfo.systemTime) * 1000;
                    } else {
                        // Resumes from the value saved on detach. With 60000 ms left and the row
                        // reattached 15000 ms later, the timer restarts at 45000.
                        long elapsedTime = System.currentTimeMillis() - cartItemInfo.lastTime;
                        countTime = cartItemInfo.left - elapsedTime;
                    }

                    // A resumed value can be zero or negative if the row was off screen long
                    // enough. Then the timer is stopped and shows all zeros.
                    if(countTime > 0 ) {
                        viewHolder.countDown.start(countTime);
                    } else {
                        viewHolder.countDown.stop();
                        viewHolder.countDown.allShowZero();
                    }
                }else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.layout_number.setVisibility(View.GONE);
                    viewHolder.tv_spec.setText("活动商品已过期");
                    viewHolder.countDown.stop();
                    viewHolder.countDown.allShowZero();
                }
            }
        }


    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Mirrors the attach logic. Only flash-sale rows with a valid position save timer state.
        int index = holder.getAdapterPosition();
        if ((index != RecyclerView.NO_POSITION)
                && (holder instanceof ViewHolder)) {

            CartList.CartItemInfo cartItemInfo = mList.cartItems.get(index);
            if (cartItemInfo.activityId != 0) {
                //缓存剩余时间和离开时刻
                Log.e("onDetached", "position: " + index);
                ViewHolder viewHolder = (ViewHolder) holder;
                // Stops the timer before reading it, so the saved remaining time and the departure
                // moment refer to the same instant.
                viewHolder.countDown.stop();
                long remainTime = viewHolder.countDown.getRemainTime();
                cartItemInfo.left = remainTime;
                // The wall-clock time saved here is what the attach and bind paths subtract to
                // work out how long the row was off screen.
                cartItemInfo.lastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, int position) {
        Log.e("onBindViewHolderImpl()", "position: " + position);
        CartList.CartItemInfo cartItemInfo = mList.cartItems.get(position);
        holder.tv_jifen.setText("积分:");
        // Flash-sale rows get the timer section and are judged live or expired by time. Normal
        // rows are judged by marketEnable and stock.
        if (cartItemInfo.activityId != 0) {
            holder.layout_flash.setVisibility(View.VISIBLE);
            long countTime;
            // Same live and expired split as onViewAttachedToWindow, but binding also restores the
            // checkbox from isCheck.
            if(cartItemInfo.systemTime < cartItemInfo.expireTime){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.GONE);
                holder.layout_number.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(cartItemInfo.isCheck == 1);
                holder.tv_spec.setText(cartItemInfo.specs);
                // Same countdown rule as on attach. lastTime 0 starts from the server times, and
                // otherwise the timer resumes from the saved left value minus the time the row was
                // away.
                if (cartItemInfo.lastTime == 0) {
                    countTime = (cartItemInfo.expireTime - cartItemInfo.systemTime) * 1000;
                } else {
                    long elapsedTime = System.currentTimeMillis() - cartItemInfo.lastTime;
                    countTime = cartItemInfo.left - elapsedTime;
                }

                if(countTime > 0) {
                    holder.countDown.start(countTime);
                } else {
                    holder.countDown.stop();
                    holder.countDown.allShowZero();
                }
            }else {
                holder.checkBox.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.layout_number.setVisibility(View.GONE);
                holder.tv_spec.setText("活动商品已过期");
                holder.countDown.stop();
                holder.countDown.allShowZero();
            }
        } else {
            holder.layout_flash.setVisibility(View.GONE);
            // Sellable rows show the checkbox and quantity controls. Rows that are off the market
            // or out of stock hide them and show a sold-out or removed note in the spec line.
            if (cartItemInfo.marketEnable == 1 && cartItemInfo.store > 0){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.GONE);
                holder.checkBox.setChecked(cartItemInfo.isCheck == 1);
                holder.layout_number.setVisibility(View.VISIBLE);
                holder.tv_spec.setText(cartItemInfo.specs);
            }else {
                holder.checkBox.setVisibility(View.GONE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.layout_number.setVisibility(View.GONE);
                holder.tv_spec.setText("商品已售完或已下架");
            }
        }

        // fit scales the image to the view's measured size, and noFade skips the fade-in when the
        // row is rebound.
        Picasso.with(holder.itemView.getContext()).load(cartItemInfo.goodsImagePath).noFade().fit().into(holder.iv_image);
        holder.tv_name.setText(cartItemInfo.name);

        holder.tv_number.setText("" + cartItemInfo.num);

        // A stored user type of 4 selects the wholesale price when one is present. Every other
        // type shows the regular price.
        if(BaseSharedPreferences.getType(holder.itemView.getContext()) == 4){
            //批发价
            if(!"".equals(cartItemInfo.wholesalePrice)){
                // US symbols make sure the separator is a dot, so the split below always yields
                // two parts. For example, 12.5 is formatted as "12.50" and shown as "12" and
                // ".50".
                DecimalFormat myformat =new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                // wholesalePrice is a string and is parsed here. An empty string shows price
                // instead.
                String[] price = myformat.format(Double.parseDouble(cartItemInfo.wholesalePrice)).split("\\.");
                // The integer part and the two-digit fraction go into separate text views.
                holder.tv_price.setText(price[0]);
                holder.tv_price_decimal.setText("."+price[1]);
            }else {
                DecimalFormat myformat =new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                String[] price = myformat.format(cartItemInfo.price).split("\\.");
                holder.tv_price.setText(price[0]);
                holder.tv_price_decimal.setText("."+price[1]);
            }
        }else {
            // Same two-part formatting for the regular price. A price of 0 shows "0" and ".00".
            DecimalFormat myformat =new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String[] price = myformat.format(cartItemInfo.price).split("\\.");
            holder.tv_price.setText(price[0]);
            holder.tv_price_decimal.setText("."+price[1]);
        }

    }


    /**
     * Holds the views of one cart row, looked up once by id when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public SquareImageView iv_image;
        public TextView tv_name;
        public TextView tv_spec;
        public TextView tv_price;
        public TextView tv_price_decimal;
        public ImageView iv_reduce;
        public ImageView iv_add;
        public TextView tv_number;
        public TextView tv_state;//商品失效状态提示文字
        public View layout_number;
        public View layout_flash;//为秒杀商品
        private KeyboardRelativeLayout keyboard;
        public CountdownView countDown;
        public LinearLayout ll_parent;
        public KeyboardLayout ll_content;
        private TextView tv_jifen;

        public ViewHolder(View itemView) {
            super(itemView);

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
            ll_parent = $(R.id.ll_parent);
            ll_content = $(R.id.ll_content);
            tv_jifen = $(R.id.tv_jifen);
        }

        /**
         * Unchecked generic lookup. The caller's field type decides the cast, so a wrong id or
         * view type fails only when the field is assigned.
         */
        private <T extends View> T $(@IdRes int id) {
            return (T) itemView.findViewById(id);
        }
    }
}
