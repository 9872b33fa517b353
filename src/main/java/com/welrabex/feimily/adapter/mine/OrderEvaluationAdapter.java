/*
 * Collects a per-item evaluation for an order in a RecyclerView. Each row binds one
 * OrderEvaluationBean.DataBean, and its views write the remark, the grade, three flower ratings
 * and the picked image paths straight back into that bean. Picking and uploading images is left to
 * the EventListener: onAdd asks for a picture for a row, and a path later passed as payload to
 * notifyItemChanged is appended to that row. upLoadImage shows the loading dialog and hands each
 * row's images to the listener. The adapter then acts as an Observer: update builds the submission
 * string once a map holding one uploaded URL per row arrives, dismisses the dialog and calls
 * onSubmit.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.OrderEvaluationBean;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.FiveFlowersView;
import com.welrabex.feimily.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class OrderEvaluationAdapter extends RecyclerView.Adapter<OrderEvaluationAdapter.ViewHolder> implements Observer {

    /**
     * Rows being evaluated, held as the very list passed to setData, so every edit made by the row
     * views lands in the caller's beans; null until setData, when getItemCount reports 0.
     */
    private List<OrderEvaluationBean.DataBean> mList;
    private EventListener mListener;
    /**
     * Shown by upLoadImage and dismissed by update once a complete submission string has been
     * built.
     */
    private DialogLoading loading;

    public OrderEvaluationAdapter(Context context) {
        loading = new DialogLoading(context);
    }

    public void setData(List<OrderEvaluationBean.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Walks the rows in order and reports each one by its index: rows with no images go to
     * onEmpty, the others to onUpLoad with their path list. update later looks up each row's
     * uploaded URL by this same index, so results must be keyed by these indices. Any exception,
     * including one from a null list, is printed and not rethrown.
     */
    public void upLoadImage() {
        loading.show();
        try {
            for (int i = 0; i < mList.size(); i++) {

                OrderEvaluationBean.DataBean dataBean = mList.get(i);
                if (dataBean.imageUrl == null || dataBean.imageUrl.size() == 0) {
                    if (mListener != null) {
                        mListener.onEmpty(i);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onUpLoad(dataBean.imageUrl, i);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a Map from row index to uploaded image URL. A map with fewer entries than rows is
     * ignored, so nothing is submitted until every row has an entry. Each row becomes a JSON
     * object printed with two-space indentation, and the objects are joined by ';' with no
     * trailing separator; two rows give "{...};{...}". putOpt drops keys whose value is null, so a
     * row with no remark simply lacks that key. An arg that is not such a map fails at the cast,
     * which is outside the try.
     */
    @Override
    public void update(Observable o, Object arg) {
        Map<Integer, String> map = (Map<Integer, String>) arg;
        if (map.size() == mList.size()) {
            try {
                String data = "";
                for (int i = 0; i < mList.size(); i++) {

                    OrderEvaluationBean.DataBean dataBean = mList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("goodsId", "" + dataBean.getGoodsid());
                    jsonObject.putOpt("remark", dataBean.remark);
                    jsonObject.putOpt("grade", dataBean.grade);
                    jsonObject.putOpt("storeDescCredit", dataBean.store_desccredit);
                    jsonObject.putOpt("storeDeliveryCredit", dataBean.store_deliverycredit);
                    jsonObject.putOpt("storeServiceCredit", dataBean.store_servicecredit);
                    jsonObject.putOpt("imageUrl", map.get(i));

                    if (i < mList.size() - 1) {
                        data += jsonObject.toString(2) + ";";
                    } else {
                        data += jsonObject.toString(2);
                    }


                }

                if (mListener != null) {
                    mListener.onSubmit(data);
                }

                loading.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //编辑具体控件事件监听对象
    public interface EventListener {

        /**
         * Called when a row's add tile is tapped, with the row position that bindData stored in
         * that row's tag.
         */
        void onAdd(int parentPosition);

        /**
         * Called by upLoadImage for each row with at least one image path, with the row's own path
         * list and its index.
         */
        void onUpLoad(List<String> list, int parentPosition);

        void onEmpty(int parentPosition); //imageUrl空集合

        /**
         * Receives the ';'-joined JSON built by update.
         */
        void onSubmit(String string);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_evaluation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {

        // A non-empty payload, as from notifyItemChanged(position, path), carries one image path
        // to append to that row. A full rebind is not needed for that.
        if (payloads != null && payloads.size() != 0) {
            holder.addImage(payloads.get(0));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Copies every user change into the bean at getAdapterPosition(), so the input survives view
     * recycling; bindData pushes the bean's state back into the views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView_Utils iv_title;
        EditText evaluation_remark;
        RadioGroup radioGroup;
        FiveFlowersView flowersViewOne; //描述相符
        FiveFlowersView flowersViewTwo; //配送速度
        FiveFlowersView flowersViewThree; //服务态度
        RecyclerView rv_image;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_title = (CircleImageView_Utils) itemView.findViewById(R.id.iv_title);
            evaluation_remark = (EditText) itemView.findViewById(R.id.evaluation_remark);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
            flowersViewOne = (FiveFlowersView) itemView.findViewById(R.id.flowersViewOne);
            flowersViewTwo = (FiveFlowersView) itemView.findViewById(R.id.flowersViewTwo);
            flowersViewThree = (FiveFlowersView) itemView.findViewById(R.id.flowersViewThree);
            rv_image = (RecyclerView) itemView.findViewById(R.id.rv_image);
            // Each holder creates one horizontal ImageAdapter, which bindData refills for
            // whichever row it shows.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            rv_image.setLayoutManager(layoutManager);
            rv_image.setAdapter(new ImageAdapter());


            evaluation_remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, including the setText in bindData; the stored remark is
                    // trimmed.
                    OrderEvaluationBean.DataBean dataBean = mList.get(getAdapterPosition());
                    dataBean.remark = s.toString().trim();

                }
            });

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    OrderEvaluationBean.DataBean dataBean = mList.get(getAdapterPosition());
                    // Maps the three options to grade strings: left "5", middle "2", right "1".
                    // bindData applies the same mapping in reverse.
                    if (checkedId == R.id.evaluation_gradeLeft) {
                        dataBean.grade = "5";
                    } else if (checkedId == R.id.evaluation_gradeContent) {
                        dataBean.grade = "2";
                    } else if (checkedId == R.id.evaluation_gradeRight) {
                        dataBean.grade = "1";
                    }

                }
            });


            // The taps land on the flowers inside each view, which report them through CallBack.
            flowersViewOne.setCallBack(new FiveFlowersView.CallBack() {
                @Override
                public void CallBack() {
                    onClick(flowersViewOne);
                }
            });
            flowersViewTwo.setCallBack(new FiveFlowersView.CallBack() {
                @Override
                public void CallBack() {
                    onClick(flowersViewTwo);
                }
            });
            flowersViewThree.setCallBack(new FiveFlowersView.CallBack() {
                @Override
                public void CallBack() {
                    onClick(flowersViewThree);
                }
            });


        }

        /**
         * Shared by the three flower views. It reads the current flower count and stores it as a
         * string in the credit field that matches the view's id; for example, three flowers on
         * flowersViewTwo set store_deliverycredit to "3".
         */
        @Override
        public void onClick(View v) {
            FiveFlowersView flowersView = (FiveFlowersView) v;
            String star = flowersView.getFlowerNum() + "";

            OrderEvaluationBean.DataBean dataBean = mList.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.flowersViewOne: {
                    dataBean.store_desccredit = star;
                }
                break;
                case R.id.flowersViewTwo: {
                    dataBean.store_deliverycredit = star;
                }
                break;
                case R.id.flowersViewThree: {
                    dataBean.store_servicecredit = star;
                }
                break;
            }
        }

        /**
         * Tags the row view with a Bundle holding the goods id and layout position; the add tile
         * reads "position" from this tag to tell onAdd which row it belongs to.
         */
        private void bindData(Object o) {
            OrderEvaluationBean.DataBean dataBean = (OrderEvaluationBean.DataBean) o;
            Bundle bundle = new Bundle();
            bundle.putInt("goodsId", dataBean.getGoodsid());
            bundle.putInt("position", getLayoutPosition());
            itemView.setTag(bundle);


            if (!CheckUtil.isNull(dataBean.getImage())) {
                Picasso.with(itemView.getContext()).load(dataBean.getImage()).into(iv_title);
            }

            String remark = dataBean.remark;
            // setText fires the TextWatcher, which stores the trimmed text (an empty string for a
            // null remark), so the next line puts the original value back.
            evaluation_remark.setText(remark);
            dataBean.remark = remark;

            ImageAdapter imageAdapter = (ImageAdapter) rv_image.getAdapter();
            // The adapter shares the bean's list, so later additions change the bean directly.
            // When the bean has no list, a fresh one is used, and addImage later stores it in the
            // bean.
            imageAdapter.images = dataBean.imageUrl != null ? dataBean.imageUrl : new ArrayList<String>();
            imageAdapter.notifyDataSetChanged();

            // Each bind shows the row's stored ratings, or the left option and five flowers where
            // none is stored yet. Through the listener, the left option stands for grade "5".
            if (dataBean.grade == null) {
                dataBean.grade = "5";
            }
            radioGroup.check("1".equals(dataBean.grade) ? R.id.evaluation_gradeRight
                    : "2".equals(dataBean.grade) ? R.id.evaluation_gradeContent : R.id.evaluation_gradeLeft);

            // showCredit returns the value it displays, so a row first bound without ratings ends
            // up holding "5" for each credit and submits that unless the user changes it.
            dataBean.store_desccredit = showCredit(flowersViewOne, dataBean.store_desccredit);
            dataBean.store_deliverycredit = showCredit(flowersViewTwo, dataBean.store_deliverycredit);
            dataBean.store_servicecredit = showCredit(flowersViewThree, dataBean.store_servicecredit);

        }

        /**
         * Appends the path and stores the adapter's list in the bean; this matters when bindData
         * gave the adapter a fresh list rather than the bean's own.
         */
        private void addImage(Object o) {
            ImageAdapter adapter = (ImageAdapter) rv_image.getAdapter();
            adapter.addImage((String) o);
            OrderEvaluationBean.DataBean dataBean = mList.get(getAdapterPosition());
            dataBean.imageUrl = adapter.getImages();

        }

        /**
         * Defaults a missing rating to "5"; a stored value must parse as an integer, or parseInt
         * throws.
         */
        private String showCredit(FiveFlowersView view, String stored) {
            String star = stored == null ? "5" : stored;
            view.setFlowerNum(Integer.parseInt(star));
            return star;
        }


        /**
         * Lays out a row's pictures together with an add tile. With no images only the add tile
         * shows. With one to three images the add tile is at position 0 and the images follow, so
         * image index = position - 1. With four or more there are only images and no add tile. For
         * example, two images give three items, and position 2 shows images.get(1).
         */
        private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.VH> {

            private final int TYPE_ADD = 0;
            private final int TYPE_IMAGE = 1;

            class VH extends RecyclerView.ViewHolder {

                public SquareImageView image;
                public ImageView iv_del;

                VH(View itemView) {
                    super(itemView);
                }
            }

            /**
             * bindData replaces this with the row's list, so changes here are changes to the bean.
             */
            List<String> images = new ArrayList<>();

            public void addImage(String url) {
                images.add(url);
                notifyDataSetChanged();
            }

            public void addImages(List<String> imgs) {
                images.addAll(imgs);
                notifyDataSetChanged();
            }

            public List<String> getImages() {
                return images;
            }

            /**
             * Gives every tile but the first a 6-pixel left margin.
             */
            @Override
            public void onViewAttachedToWindow(ImageAdapter.VH holder) {
                int position = holder.getAdapterPosition();
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (position > 0) {
                    layoutParams.leftMargin = 6;
                } else {
                    layoutParams.leftMargin = 0;
                }
            }

            @Override
            public ImageAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayout.setLayoutParams(lp);


                SquareImageView image = new SquareImageView(parent.getContext());
                FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
                imageLp.gravity = Gravity.CENTER;
                frameLayout.addView(image, imageLp);

                ImageView iv_del = new ImageView(parent.getContext());
                FrameLayout.LayoutParams delLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                delLp.setMargins(0, 0, 6, 6);
                delLp.gravity = Gravity.TOP | Gravity.RIGHT;
                iv_del.setImageResource(R.mipmap.deletimage);
                frameLayout.addView(iv_del, delLp);


                // Only the add tile acts, because its FrameLayout tag is true. The row Bundle is
                // taken from the view three levels above the tile, so the code relies on that
                // ancestor being the row view tagged by bindData.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {

                            FrameLayout fl = (FrameLayout) v.getParent();
                            Boolean isAdd = (Boolean) fl.getTag();
                            if (isAdd) {
                                Bundle bundle = (Bundle) ((View) frameLayout.getParent().getParent().getParent()).getTag();
                                mListener.onAdd(bundle.getInt("position"));
                            }
                        }

                    }
                });

                // Removes the image whose list index was stored in this icon's tag at bind time.
                // The whole list is redrawn because the add tile may appear or disappear and all
                // later indices shift.
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        images.remove(position);
                        notifyDataSetChanged();
                    }
                });


                VH vh = new VH(frameLayout);
                vh.image = image;
                vh.iv_del = iv_del;
                return vh;
            }

            @Override
            public void onBindViewHolder(ImageAdapter.VH holder, int position) {

                int viewType = holder.getItemViewType();

                // Reset to false first because holders are reused between add tiles and image
                // tiles.
                holder.itemView.setTag(false);
                // Index into images for this tile, shifted by one while the add tile occupies
                // position 0; the add tile's own value of -1 is never used because its delete icon
                // is hidden.
                holder.iv_del.setTag(images.size() < 4 ? position - 1 : position);

                switch (viewType) {
                    case TYPE_ADD: {
                        holder.itemView.setTag(true);
                        holder.iv_del.setVisibility(View.GONE);
                        Picasso.with(holder.itemView.getContext()).load(R.mipmap.after_sales_camera).fit().into(holder.image);
                    }
                    break;
                    case TYPE_IMAGE: {
                        // Loads the local file at the same shifted index and bypasses the memory
                        // cache.
                        Picasso.with(holder.itemView.getContext()).load(new File(images.get(images.size() < 4 ? position - 1 : position))).memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop().fit().into(holder.image);
                        holder.iv_del.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

            @Override
            public int getItemViewType(int position) {
                if (images.size() == 0) {
                    return TYPE_ADD;
                } else {
                    if (images.size() < 4) {
                        return position == 0 ? TYPE_ADD : TYPE_IMAGE;
                    } else {
                        return TYPE_IMAGE;
                    }
                }
            }

            @Override
            public int getItemCount() {
                return images.size() == 0 ? 1 : images.size() < 4 ? images.size() + 1 : images.size();
            }
        }

    }
}
