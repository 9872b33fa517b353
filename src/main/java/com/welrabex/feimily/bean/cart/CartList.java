/*
 * Holds a cart list response and its items. CartListData.setData copies another response's data
 * into this one and turns its price string into cents in sum. CartItemInfo.unitCents gives one
 * item's unit price in cents, choosing the wholesale price by the member type read from shared
 * preferences. CartItemInfo can be written to and rebuilt from a Parcel, which requires its writer
 * and its Parcel constructor to stay in the same order.
 */
package com.welrabex.feimily.bean.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.util.BaseSharedPreferences;

import java.math.BigDecimal;
import java.util.List;

public final class CartList {

    /**
     * result : 200
     * data : {"totalNum":0,"totalPrice":"0.00","cartItems":[...],"checkAll":true}
     */

    public int result;
    public CartListData data;


    public final static class CartListData {

        /**
         * totalNum : 0
         * totalPrice : 0.00
         * cartItems : [...]
         * checkAll : true
         */

        public int totalNum;
        /**
         * Starts as "0", and setData sets it back to "0", so the copied total is read from sum,
         * not from here.
         */
        public String totalPrice = "0";
        public List<CartItemInfo> cartItems;
        public boolean checkAll;
        /**
         * Cart total in cents, filled by setData; it stays 0 until then.
         */
        public long sum;

        /**
         * Copies the items, checkAll and totalNum from data, resets totalPrice, and converts
         * data.totalPrice to cents: "12.34" gives 1234, and longValue drops smaller fractions, so
         * "12.345" also gives 1234.
         */
        public void setData(CartListData data) {
            // All steps share one try, so a failure leaves the earlier fields already copied. A
            // null or non-numeric totalPrice such as "abc" throws after cartItems and checkAll are
            // set, and sum keeps its old value. A null data argument throws at the first line and
            // changes nothing.
            try {
                totalNum = data.totalNum;
                totalPrice = "0";
                // The list object is shared with data, not copied.
                cartItems = data.cartItems;
                checkAll = data.checkAll;
                sum = new BigDecimal(data.totalPrice).
                    multiply(new BigDecimal("100")).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final static class CartItemInfo implements Parcelable {
        /**
         * id : null
         * memberId :
         * goodsId : 95
         * name : 新安晶丰66-2
         * sn : null
         * num : 8
         * itemtype : goods
         * price : 14
         * original : 无
         * mktprice : 无
         * buyType : normal
         * sessionId : null
         * productId : null
         * weight : 0
         * storeId : 5
         * goodsImagePath :
         * pack : 1
         * isCheck : 1
         * marketEnable : 1
         * enableStore : 0
         * store : 0
         * activityId : 0
         * systemTime : 0
         * expireTime : 0
         * lastTime : 0
         * left : 0
         * isInvalid : 0
         * limitNum : 0
         * addon : []
         * specs : []
         */

        public String memberId;
        public String goodsId;
        public String name;
        public String sn;
        public int num;
        public String itemtype;
        public double price;
        public String original;
        public String mktprice;
        public String buyType;
        public String sessionId;
        public String productId;
        /**
         * Kept as text; unitCents uses it only for type 4 members, and only when it is not empty.
         */
        public String wholesalePrice;
        public double weight;
        public String storeId;
        public String goodsImagePath;
        public int pack;
        public int isCheck;
        public int marketEnable;
        public int enableStore;
        public int store;
        public int activityId;
        public long systemTime;
        public long expireTime;
        public long lastTime;
        public long left;
        public int isInvalid;
        public int limitNum;
        public String specs;
        public String addon;
        public int id;

        /**
         * The unit price the cart shows, in cents: a wholesale member's (type 4) wholesalePrice
         * where there is one, as the checkout counts it, else price.
         */
        public long unitCents() {
            // Double.toString gives the shortest decimal form, so price 0.1 becomes "0.1" and
            // exactly 10 cents, whereas new BigDecimal(0.1) would carry the double's binary error.
            // Examples: type 4 with wholesalePrice "12.5" gives 1250; any other type with price
            // 14.0 gives "14.0" and 1400.
            String unit = BaseSharedPreferences.getType(AppApplication.context) == 4 && !"".equals(wholesalePrice) ? wholesalePrice : Double.toString(price);
            // longValue truncates, so "9.999" gives 999 cents, not 1000.
            return new BigDecimal(unit).multiply(new BigDecimal("100")).longValue();
        }

        @Override public int describeContents() {
            // Nothing here holds file descriptors, so the flags are 0.
            return 0;
        }

        /**
         * The write order must match the Parcel constructor's reads exactly, not the field order.
         * Add a new field at the same spot in both.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.addon);
            dest.writeString(this.buyType);
            dest.writeInt(this.enableStore);
            dest.writeString(this.goodsId);
            dest.writeString(this.goodsImagePath);
            dest.writeInt(this.id);
            dest.writeInt(this.isCheck);
            dest.writeString(this.itemtype);
            dest.writeInt(this.marketEnable);
            dest.writeString(this.memberId);
            dest.writeString(this.mktprice);
            // wholesalePrice sits between mktprice and name both here and in the constructor;
            // moving it in only one place shifts every read after it.
            dest.writeString(this.wholesalePrice);
            dest.writeString(this.name);
            dest.writeInt(this.num);
            dest.writeString(this.original);
            dest.writeDouble(this.price);
            dest.writeString(this.productId);
            dest.writeString(this.sessionId);
            dest.writeString(this.sn);
            dest.writeString(this.specs);
            dest.writeInt(this.store);
            dest.writeString(this.storeId);
            dest.writeInt(this.pack);
            dest.writeDouble(this.weight);
            dest.writeInt(this.activityId);
            dest.writeLong(this.systemTime);
            dest.writeLong(this.expireTime);
            dest.writeLong(this.lastTime);
            dest.writeLong(this.left);
            dest.writeInt(this.isInvalid);
            dest.writeInt(this.limitNum);
        }

        /**
         * Lets an item be built field by field outside the Parcel path.
         */
        public CartItemInfo() {
        }

        public CartItemInfo(Parcel in) {
            this.addon = in.readString();
            this.buyType = in.readString();
            this.enableStore = in.readInt();
            this.goodsId = in.readString();
            this.goodsImagePath = in.readString();
            this.id = in.readInt();
            this.isCheck = in.readInt();
            this.itemtype = in.readString();
            this.marketEnable = in.readInt();
            this.memberId = in.readString();
            this.mktprice = in.readString();
            this.wholesalePrice = in.readString();
            this.name = in.readString();
            this.num = in.readInt();
            this.original = in.readString();
            this.price = in.readDouble();
            this.productId = in.readString();
            this.sessionId = in.readString();
            this.sn = in.readString();
            this.specs = in.readString();
            this.store = in.readInt();
            this.storeId = in.readString();
            this.pack = in.readInt();
            this.weight = in.readDouble();
            this.activityId = in.readInt();
            this.systemTime = in.readLong();
            this.expireTime = in.readLong();
            this.lastTime = in.readLong();
            this.left = in.readLong();
            this.isInvalid = in.readInt();
            this.limitNum = in.readInt();
        }

        /**
         * Android finds a Parcelable's creator through a static field with exactly this name;
         * newArray supplies typed arrays of items.
         */
        public static final Creator<CartItemInfo> CREATOR = new Creator<CartItemInfo>() {
            @Override public CartItemInfo createFromParcel(Parcel source) {
                return new CartItemInfo(source);
            }

            @Override public CartItemInfo[] newArray(int size) {
                return new CartItemInfo[size];
            }
        };
    }
}
