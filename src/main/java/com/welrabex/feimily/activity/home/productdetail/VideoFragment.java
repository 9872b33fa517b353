/*
 * Plays one product video in a fragment, with a thumbnail shown before playback. newInstance
 * stores the video and thumbnail URLs, and onViewCreated sets up the player from them. All players
 * are released when the fragment is destroyed, or when a switch-detail or video-player event
 * arrives through onEventComing.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoFragment extends BaseFragment {
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
    public static VideoFragment newInstance(String url,String img_url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("img_url", img_url);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    JCVideoPlayerStandard videoPlayer;
    @Override
    protected int getLayout() {
        return R.layout.video_fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoPlayer = (JCVideoPlayerStandard)$(R.id.videoPlayer);

        final Bundle arguments = getArguments();
        final String url = arguments.getString("url");
        final String img_url = arguments.getString("img_url");

        // Setup runs only when both URLs are non-empty, because the thumbnail is loaded into the
        // player's own thumbImageView. If either is empty, the player is left unconfigured.
        if (!url.isEmpty()&&!img_url.isEmpty()) {
            videoPlayer.setUp(url, 1, "");
            Picasso.with(getActivity()).load(img_url).into(videoPlayer.thumbImageView);
            // Width and height ratios are both set to 1, which gives the player a square 1:1
            // shape.
            videoPlayer.widthRatio=1;
            videoPlayer.heightRatio=1;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos is a static call on the player class, so it is not limited to this
        // fragment's player instance.
        JCVideoPlayerStandard.releaseAllVideos();
    }




    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Both event codes are handled the same way: every player is released. Other event codes
        // are passed only to the base class.
        if (eventCenter.getEventCode() == EventBusConst.SWITCHOVER_DETAIL || eventCenter.getEventCode() == EventBusConst.VIDIOPLAYER) {
            JCVideoPlayerStandard.releaseAllVideos();
            Log.e("test","收到");
        }

    }
}
