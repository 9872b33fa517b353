/*
 * Two-page vertical pager: each child fills the layout and is stacked at multiples of its height,
 * and paging is done by scrolling the layout itself. onInterceptTouchEvent and onTouchEvent record
 * the down point and ask shouldDrag, which uses canScroll to see whether the visible page can
 * still scroll that way; once dragging is set, the layout steals the gesture and follows the
 * finger. On release onTouchEvent picks the page, showPage stores it and notifies the listener,
 * and onLayout re-applies the stored page whenever no drag is under way.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的拖拽布局：第一个子 View 是商品页，第二个是图文详情页，各占满整个高度。
 * 第一页滚到底后继续上拉，超过高度的 1/10 就翻到第二页（onDragNext）；
 * 第二页滚到顶后继续下拉，同样超过 1/10 就回到第一页（onFirstVisible）；不够则弹回原页。
 */
public class DragLayout extends ViewGroup {

    public interface ShowNextPageNotifier {
        void onDragNext();

        void onFirstVisible();
    }

    private ShowNextPageNotifier nextPageListener;
    /**
     * Distance a finger must move before it counts as a drag, scaled to the screen density.
     */
    private final int touchSlop;
    /**
     * downX and downY hold the touch-down point for the slop and direction tests; lastY is the Y
     * of the last handled move, so each move scrolls by the difference.
     */
    private float downX, downY, lastY;
    /**
     * True while this layout owns the gesture: intercept returns it, and onLayout skips its snap
     * so a relayout in the middle of a drag does not jump back.
     */
    private boolean dragging;
    /** 当前页：0 商品页，1 图文详情页 */
    private int page;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets the layout's full size exactly, whatever the parent's measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*height to (i+1)*height, e.g. with height 1600 the detail page sits
            // at 1600..3200, below the product page.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (!dragging) {
            // Scrolls so the current page fills the view, e.g. page 1 with height 1600 gives
            // scrollY 1600.
            scrollTo(0, page * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // A new gesture clears any drag state left from the previous one.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = shouldDrag(ev);
                }
                break;
            default:
                break;
        }
        // Returning true steals the rest of the gesture from the child, which then receives
        // ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getActionMasked()) {
            // Reached when no child consumed the down, so the start point is recorded here as
            // well.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = shouldDrag(ev);
                } else {
                    // A finger moving down gives a positive delta and lowers scrollY: from 1600, a
                    // 40-pixel move gives 1560. The result is clamped to 0..height so neither page
                    // can be overscrolled.
                    int y = getScrollY() - (int) (ev.getY() - lastY);
                    lastY = ev.getY();
                    scrollTo(0, Math.max(0, Math.min(height, y)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Offset from the resting position of the current page. With height 1600 the
                    // threshold is 160: on page 0 a scrollY of 200 gives moved 200 and switches;
                    // on page 1 a scrollY of 1500 gives moved -100 and snaps back.
                    int moved = getScrollY() - page * height;
                    if (page == 0 && moved > height / 10) {
                        showPage(1);
                    } else if (page == 1 && -moved > height / 10) {
                        showPage(0);
                    } else {
                        // Snaps back at once, without animation.
                        scrollTo(0, page * height);
                    }
                }
                break;
            default:
                break;
        }
        // Always true so the layout keeps receiving the moves and the release of a gesture it has
        // taken.
        return true;
    }

    /**
     * 竖向拖动超过 touchSlop，且当前页在拖动方向上已滚到头时，由本布局接手拖动。
     */
    private boolean shouldDrag(MotionEvent ev) {
        // Negative dy means the finger moved up. The move must pass the slop and be more vertical
        // than horizontal.
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return false;
        }
        View child = getChildAt(page);
        // Touch point in the current child's coordinates: add the layout's scroll, subtract the
        // child's top. On page 1 with height 1600, a touch at Y 300 gives 300 + 1600 - 1600 = 300.
        float x = ev.getX() + getScrollX() - child.getLeft(), y = ev.getY() + getScrollY() - child.getTop();
        boolean drag = (page == 0 && dy < 0 && !canScroll(child, 1, x, y))
                || (page == 1 && dy > 0 && !canScroll(child, -1, x, y));
        if (drag) {
            // Starting lastY here makes the first scroll step measure from this event, not from
            // the down point, so the page does not jump by the slop distance.
            lastY = ev.getY();
        }
        return drag;
    }

    /**
     * view 或手指 (x, y)（view 自身坐标）下方可见的子容器（ScrollView、RecyclerView、WebView 等）中，
     * 是否还有能朝 direction（1 向下，-1 向上）滚动的。只看容器：文字控件的 canScrollVertically 不代表页面能滚。
     */
    private boolean canScroll(View view, int direction, float x, float y) {
        // Views that are not visible are skipped along with leaves, so a hidden list cannot block
        // the drag.
        if (!(view instanceof ViewGroup) || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            // Maps the point into the child's coordinates, counting the group's own scroll; only a
            // child whose bounds contain the point is searched, and the search stops at the first
            // one that can scroll.
            float cx = x + group.getScrollX() - c.getLeft(), cy = y + group.getScrollY() - c.getTop();
            if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() && canScroll(c, direction, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    private void showPage(int newPage) {
        // The page is stored before scrolling so that any later onLayout keeps this page.
        page = newPage;
        scrollTo(0, newPage * getHeight());
        // With no listener set, the page switch happens without a callback.
        if (nextPageListener != null) {
            if (newPage == 1) {
                nextPageListener.onDragNext();
            } else {
                nextPageListener.onFirstVisible();
            }
        }
    }
}
