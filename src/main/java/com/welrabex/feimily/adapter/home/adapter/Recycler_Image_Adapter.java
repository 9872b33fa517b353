/*
 * Shows a review's photos as a row of square thumbnails and opens a full-screen pager when one is
 * tapped. Each bound thumbnail gets a click listener that gathers every non-empty image URL into
 * the shared list field. It passes that list to ImagePagerActivity, together with the tapped
 * image's index in it. The gallery list is fixed at construction and must not be null. An optional
 * OnItemClickLitener also receives clicks on the item view.
 */
package com.welrabex.feimily.adapter.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.ImagePagerActivity;
import com.welrabex.feimily.bean.home.ProductEvaluate;
import com.welrabex.feimily.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recycler_Image_Adapter  extends RecyclerView.Adapter< Recycler_Image_Adapter.ViewHolder > {

    private final List<ProductEvaluate.DataBean.CommentListBean.CommentGalleryListBean> data;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<String> list=new ArrayList<>();

    public Recycler_Image_Adapter(Context c, List<ProductEvaluate.DataBean.CommentListBean.CommentGalleryListBean> commentGalleryList) {
        mContext = c;
        this.data=commentGalleryList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener( OnItemClickLitener mOnItemClickLitener ) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // Same as data.size(); a null list throws here.
        return data.size()>0?
                data.size():0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View  view;
        view=mLayoutInflater.inflate(R.layout.base_hrecycler_item,viewGroup,false);
        ViewHolder  vh=new ViewHolder(view);
        vh.ivIconT= (ImageView) view.findViewById(R.id.iv_iconT);
        return vh;
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position ) {
        WindowManager wm=(WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE);
        // Four thumbnails share the screen width after 75 px are taken off. On a display 1080 px
        // wide, w is (1080 - 75) / 4 = 251 after integer division.
        int w=(wm.getDefaultDisplay().getWidth()-75)/4;
        // An entry with no URL starts no image load.
        if(!CheckUtil.isNull(data.get(position).original))
        {
            Picasso.with(mContext).load(data.get(position).original).placeholder(R.drawable.default_image).resize(w,w).into( holder.ivIconT );
        }
        holder.ivIconT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  in=new Intent(mContext,ImagePagerActivity.class);
                // list is rebuilt in data order from the thumbnails that have a URL, and it is
                // what the pager receives.
                list.clear();
                int index=0;
                for(int i=0;i<data.size();i++){
                    if(!CheckUtil.isNull(data.get(i).original)){
                        // index counts the URL-bearing images before the tapped one, so when the
                        // tapped image has a URL it is that image's slot in list. With URLs at
                        // positions 0 and 2 and none at 1, tapping position 2 gives a list of two
                        // and an index of 1.
                        if(i<position) index++;
                        list.add(data.get(i).original);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                // The pager receives the index as a String, not an int.
                in.putExtra("position", ""+index);
                in.putExtras(bundle);
                mContext.startActivity(in);
            }
        });
        //设置点击事件
        if (mOnItemClickLitener!=null){
            // Set on the item view, apart from the image's own listener above.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos=holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView,pos);
                }
            });

        }
    }
        public interface OnItemClickLitener {
            void onItemClick(View view, int position);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivIconT ;
            public ViewHolder(View view) {
                super( view );

            }
        }
    }
