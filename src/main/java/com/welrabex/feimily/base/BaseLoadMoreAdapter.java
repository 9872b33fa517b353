package com.welrabex.feimily.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter with a full-width load-more footer after the subclass's rows. When the footer is bound
 * or shown, or rows are put in before it while it is shown, while there are rows and rows have
 * changed since the last call, OnLoadMoreListener.onLoadMore is called once; the next call waits
 * for notifyLoadMoreCompleted().
 */
public abstract class BaseLoadMoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /** Rows arrived since the last load-more: a footer shown before any data asks for nothing. */
    private boolean changed;
    /** The footer while it is shown. */
    private RecyclerView.ViewHolder shownFooter;

    protected BaseLoadMoreAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changed = true;
                // Rows put in before a shown footer move it down without binding it again.
                if (shownFooter != null) {
                    loadMore(shownFooter);
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected abstract int getItemViewTypeImpl(int position);

    protected abstract int getItemCountImpl();

    protected abstract T onCreateViewHolderImpl(ViewGroup parent, int viewType);

    protected abstract void onBindViewHolderImpl(T holder, int position);

    /**
     * Rows that take the whole width in a grid; the footer always does.
     */
    protected boolean isFullSpan(int position) {
        return false;
    }

    public boolean isFooter(int position) {
        return position == getItemCountImpl();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 加载完成, the footer may ask for more again.
     */
    public void notifyLoadMoreCompleted() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : getItemViewTypeImpl(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setTextColor(0xff888888);
            footer.setText("加载中...");
            return new FooterViewHolder(footer);
        }
        return onCreateViewHolderImpl(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            loadMore(holder);
        } else {
            onBindViewHolderImpl((T) holder, position);
        }
    }

    private void loadMore(RecyclerView.ViewHolder footer) {
        if (!loading && changed && onLoadMoreListener != null && getItemCountImpl() > 0) {
            loading = true;
            changed = false;
            // Posted, so that the listener may change the adapter outside of the layout pass.
            footer.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) || isFullSpan(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof FooterViewHolder) {
            // A footer moved by new rows comes back into view without being bound again.
            shownFooter = holder;
            loadMore(holder);
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            int position = holder.getLayoutPosition();
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(isFooter(position) || isFullSpan(position));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder == shownFooter) {
            shownFooter = null;
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
