/*
 * Stand-in for Johan Nilsson's PullToRefreshListView, which no package registry serves: a list view
 * with a header that, pulled down or tapped, shows that the list refreshes and calls the refresh listener.
 * Only the members that the app calls, written for this project.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.brivaren.audioguide.energiecottbus.R;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        public void onRefresh();
    }

    private OnRefreshListener onRefreshListener;

    private TextView header;

    private boolean refreshing;

    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        header = new TextView(context);
        header.setId(R.id.pull_to_refresh_text);
        header.setText(R.string.pull_to_refresh_tap_label);
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refresh();
            }
        });
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Starts the refresh when the list, scrolled to its top, is pulled down further than its header is high.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
                && event.getY() - downY > header.getHeight()) {
            refresh();
        }
        return super.onTouchEvent(event);
    }

    private void refresh() {
        if (!refreshing && onRefreshListener != null) {
            refreshing = true;
            header.setText(R.string.pull_to_refresh_refreshing_label);
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_to_refresh_tap_label);
    }

}
