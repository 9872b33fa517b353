/*
 * Category tree response. Each ClassifyInfo holds its goods in data and its subcategories in
 * children. ClassifyInfo can be written to and rebuilt from a Parcel, so a whole subtree travels
 * together.
 */
package com.welrabex.feimily.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassifyList {
    public String message;
    public String code;
    public List<ClassifyInfo> data;

    public static class ClassifyInfo implements Parcelable {
        public String catId;
        public String parentId;
        public String name;
        public String image;
        public String level;
        public int index;
        public List<CategoryList.CategoryItemInfo> data;
        public List<ClassifyInfo> children;

        @Override public int describeContents() {
            return 0;
        }

        /**
         * The two lists go last, after the plain fields, matching the constructor's read order;
         * children are rebuilt through ClassifyInfo's own CREATOR.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.catId);
            dest.writeString(this.parentId);
            dest.writeString(this.name);
            dest.writeString(this.image);
            dest.writeString(this.level);
            dest.writeInt(this.index);
            dest.writeList(this.data);
            dest.writeList(this.children);
        }

        /**
         * This is the only declared constructor, and it reads fields in writeToParcel's order.
         */
        public ClassifyInfo(Parcel in) {
            this.catId = in.readString();
            this.parentId = in.readString();
            this.name = in.readString();
            this.image = in.readString();
            this.level = in.readString();
            this.index = in.readInt();
            // Fresh lists are filled here, so a list that was null when written comes back empty,
            // not null.
            this.data = new ArrayList<>();
            in.readList(this.data, CategoryList.CategoryItemInfo.class.getClassLoader());
            this.children = new ArrayList<>();
            in.readList(this.children, ClassifyInfo.class.getClassLoader());
        }

        public static final Creator<ClassifyInfo> CREATOR = new Creator<ClassifyInfo>() {
            @Override public ClassifyInfo createFromParcel(Parcel source) {
                return new ClassifyInfo(source);
            }

            @Override public ClassifyInfo[] newArray(int size) {
                return new ClassifyInfo[size];
            }
        };
    }
}
