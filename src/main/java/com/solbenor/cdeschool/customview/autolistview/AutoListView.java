package com.solbenor.cdeschool.customview.autolistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbenor.cdeschool.R;

/**
 * A ListView with a pull-to-refresh header at position 0 (not clickable) and a load-more footer.
 * Scrolling to the footer loads the next page until a page shorter than PAGE_SIZE arrives.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public static final int PAGE_SIZE = 20;

    /**
     * How far, in pixels, the list must be pulled down at its top to refresh.
     */
    private static final int PULL_DISTANCE = 100;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    private TextView header;
    private TextView tvLoadMore;
    private ProgressBar pbLoad;

    private boolean isLoading;
    private boolean isLoadFull;
    private float startY;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 20, 0, 20);
        header.setText("下拉刷新");
        addHeaderView(header, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.footer_more, null);
        tvLoadMore = (TextView) footer.findViewById(R.id.tv_load_more);
        pbLoad = (ProgressBar) footer.findViewById(R.id.pb_load_progress);
        pbLoad.setVisibility(View.GONE);
        tvLoadMore.setText(R.string.load_more_data);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (getFirstVisiblePosition() == 0 && ev.getY() - startY > PULL_DISTANCE
                        && onRefreshListener != null) {
                    header.setText("正在刷新…");
                    onRefreshListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && onLoadListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            pbLoad.setVisibility(View.VISIBLE);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onRefreshComplete() {
        header.setText("下拉刷新");
        // The list is new: a load-more it overtook, or that a stopped screen cancelled, is over.
        onLoadComplete();
    }

    public void onLoadComplete() {
        isLoading = false;
        pbLoad.setVisibility(View.GONE);
    }

    /**
     * Size of the page just loaded: a page under PAGE_SIZE means there is no more to load.
     */
    public void setResultSize(int resultSize) {
        isLoadFull = resultSize < PAGE_SIZE;
        tvLoadMore.setText(isLoadFull ? R.string.no_more_data : R.string.load_more_data);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
