/*
 * A ListView with a header and footer it adds itself, with its state kept in four flags and two
 * touch fields. onTouchEvent tracks the finger in raw screen coordinates. At the top of the list
 * it grows or shrinks the header content's height and consumes the move. At the end it adds upward
 * travel to pulledUp. On release it decides whether to start a refresh, collapse the header or
 * start a load.
 */
package com.talmevan.vehiclemanagement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.vehiclemanagement.R;

/**
 * 下拉刷新、上拉加载的列表
 * Pulling down at the top further than the header's full height starts onRefresh; pulling up at
 * the end further than that, or tapping the footer, starts onLoadMore. Each state lasts until the
 * caller ends it with stopRefresh or stopLoadMore (XListViewUtil.endload ends both).
 */
public class XListView extends ListView {

    /**
     * Called on the UI thread when the user asks for a refresh or for the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header follows the finger at half its speed.
     */
    private static final float PULL_RATIO = 2f;

    private IXListViewListener listener;
    private View headerContent;
    private TextView headerHint, headerTime, footerHint;
    /**
     * 60 dp in pixels, 120 at density 2. The header must pass it to refresh, and the halved upward
     * pull must pass it to load; it is also the header height held during a refresh.
     */
    private int triggerHeight;
    private boolean pullRefreshEnable = true, pullLoadEnable = true, refreshing, loading;
    /**
     * lastY of -1 means no finger position is known. pulledUp sums upward movement at the list's
     * end since the last down.
     */
    private float lastY = -1, pulledUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = header.findViewById(R.id.xlistview_header_hint);
        headerTime = header.findViewById(R.id.xlistview_header_time);
        // Header and footer are added as non-selectable, so taps on them are not item clicks. The
        // footer hint handles its own click.
        addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = footer.findViewById(R.id.xlistview_footer_hint);
        footerHint.setOnClickListener(v -> startLoadMore());
        addFooterView(footer, null, false);
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The header starts collapsed by giving its content a zero height, while the header view
        // itself stays in the list.
        setHeaderHeight(0);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // A header shown during a refresh stays until stopRefresh collapses it.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * Off hides the footer, so a list that has reached its last page shows no "more" row.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Any load in progress is forgotten, so a later stopLoadMore has nothing left to undo.
        loading = false;
        footerHint.setText("查看更多");
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
        // The hint is reset even when no refresh ran.
        headerHint.setText("下拉刷新");
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText("查看更多");
        }
    }

    /**
     * The time of the last refresh, shown under the header's hint.
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(triggerHeight);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A load never starts during a refresh, during another load, or when loading is off. A tap
        // on the footer goes through the same check.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // Negative heights from an upward finger are clamped to 0.
        lp.height = Math.max(height, 0);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives with no known position takes itself as the reference, so its
                // dy is 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is shaped only while the first row is visible and the finger moves
                // down or the header is already open. An upward move therefore shrinks an open
                // header before the list scrolls.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (dy > 0 || getHeaderHeight() > 0)) {
                    // Example: a 100 px downward move adds 50 px. At density 2 the header must
                    // pass 120 px, about 240 px of finger travel, before the hint asks for
                    // release.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() > triggerHeight ? "松开刷新数据" : "下拉刷新");
                    // setSelection(0) pins the first row while the header grows, and returning
                    // true keeps the move from ListView's own scrolling.
                    setSelection(0);
                    return true;
                }
                if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
                    // dy is negative when the finger moves up, so subtracting adds upward travel,
                    // and downward moves at the end take it back.
                    pulledUp -= dy;
                }
                break;
            default:
                // Every action other than down and move, up and cancel included, ends the gesture
                // and forgets the reference.
                lastY = -1;
                // A header pulled past the trigger starts a refresh and is held at triggerHeight,
                // while a shorter pull snaps back to 0.
                if (!refreshing && getHeaderHeight() > 0) {
                    if (pullRefreshEnable && getHeaderHeight() > triggerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // The upward pull is halved the same way: at density 2, more than 240 px of upward
                // travel at the end asks for a load, subject to startLoadMore's own checks.
                if (pulledUp / PULL_RATIO > triggerHeight) {
                    startLoadMore();
                }
                pulledUp = 0;
                break;
        }
        // The event still reaches ListView afterward, so scrolling and taps keep working.
        return super.onTouchEvent(ev);
    }
}
