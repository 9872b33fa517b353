/*
 * Shows one product image in a fragment and, on tap, opens a full-screen pager over the whole
 * image list. newInstance packs the image URL, the list and the index into the arguments bundle.
 * onViewCreated reads them back to load the image with Picasso and to build the pager intent.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.ImagePagerActivity;
import com.welrabex.feimily.base.BaseFragment;

import java.util.ArrayList;

public class PictureFragment extends BaseFragment {

    ImageView iv_Picture;

    /**
     * onViewCreated reads all three keys from the arguments, so the fragment should be created
     * here. The list and index let the pager start at the tapped image, for example index 2 of a
     * five-URL list.
     */
    public static PictureFragment newInstance(String img_url, ArrayList<String> lists, int posiotin) {
        Bundle args = new Bundle();
        args.putString("img_url", img_url);
        args.putInt("position", posiotin);
        args.putStringArrayList("img_list", lists);
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.picture_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_Picture = $(R.id.iv_Picture);

        final Bundle arguments = getArguments();
        final String url = arguments.getString("img_url");
        final ArrayList<String> img_list = arguments.getStringArrayList("img_list");
        final int position = arguments.getInt("position");

        iv_Picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), ImagePagerActivity.class);
                Bundle mBundle = new Bundle();
                // The list goes in as a Serializable under "list", while the position is sent as
                // text, so 3 becomes "3".
                mBundle.putSerializable("list", img_list);
                in.putExtra("position", position + "");
                in.putExtras(mBundle);
                startActivity(in);

            }
        });
        Picasso.with(getActivity()).load(url).into(iv_Picture);
    }

}
