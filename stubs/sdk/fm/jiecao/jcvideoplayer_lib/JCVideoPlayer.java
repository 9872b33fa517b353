// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib), which no Maven registry serves: a plain
// view that keeps the video's address and renders no frames. A tap on a set-up player makes it the
// one "playing" (as the real player's start button would); releaseAllVideos stops it.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {

    public static boolean SAVE_PROGRESS = true;

    public int widthRatio = 0;
    public int heightRatio = 0;

    public String url;

    /** The player the user started, or null. */
    public static JCVideoPlayer playing;

    public JCVideoPlayer(Context context) {
        super(context);
        init();
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (url != null) {
                playing = this;
            }
        });
    }

    /** With both ratios set, the height follows the width in that proportion. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * heightRatio / widthRatio, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
    }

    /** Nothing plays full screen, so there is nothing for the back key to leave. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        playing = null;
    }
}
