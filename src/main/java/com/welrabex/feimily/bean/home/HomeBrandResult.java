/*
 * Holds a list of BrandInfo entries, each of which can be written to and rebuilt from an Android
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, and the goods
 * list travels as HomeProductResult.ProductInfo values.
 */
package com.welrabex.feimily.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandResult {

    public String code;
    public String message;
    public List<BrandInfo> data;

    public static class BrandInfo implements Parcelable {

        public String brandName;
        public String brandId;
        public String brandLogo;
        public int index;
        public List<HomeProductResult.ProductInfo> goods;

        @Override
        public int describeContents() {
            // Zero, since nothing written holds file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order is name, id, logo, index, then goods; the constructor reads in exactly
            // this order, so any change must go into both.
            parcel.writeString(brandName);
            parcel.writeString(brandId);
            parcel.writeString(brandLogo);
            parcel.writeInt(index);
            parcel.writeList(goods);

        }

        public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
            @Override
            public BrandInfo createFromParcel(Parcel parcel) {
                return new BrandInfo(parcel);
            }

            @Override
            public BrandInfo[] newArray(int i) {
                return new BrandInfo[i];
            }
        };

        protected BrandInfo(Parcel in) {
            brandName = in.readString();
            brandId = in.readString();
            brandLogo = in.readString();
            index = in.readInt();
            // readList adds into an existing list, so one is made first; a null list written by
            // writeToParcel comes back empty.
            goods = new ArrayList<>();
            in.readList(goods, HomeProductResult.ProductInfo.class.getClassLoader());
        }
    }
}
