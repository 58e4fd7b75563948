/*
 * Adds a pull-down refresh header to a ListView and runs it as a four-state machine. The header's
 * top padding follows the finger while the list is at its top, and the state sets the tip text and
 * the progress visuals. Releasing past the header height calls the refresh listener. onScroll and
 * onScrollStateChanged record the first visible position and the scroll state, which onTouchEvent
 * reads to decide whether a pull may start. Once REFRESHING, the header stays open until
 * onRefreshComplete returns the list to DONE.
 */
package com.renrator.news.p5w.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrator.news.p5w.R;

/**
 * 下拉刷新列表
 * The pull header is list position 0. Screens that set their own scroll listener must forward
 * both callbacks to onScrollStateChanged/onScroll, which track where the list is.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header follows the finger at half its travel.
	private static final int RATIO = 2;

	public static interface OnRefreshListener {
		void onRefresh();
	}

	private final View headView;
	private final RefreshingBackground background;
	private final RefreshingLine line;
	private final TextView tipsText;
	private final TextView lastUpdatedText;
	private final int headHeight;

	private OnRefreshListener refreshListener;
	private int state = DONE;
	private int scrollState = SCROLL_STATE_IDLE;
	private int firstItemIndex;
	/**
	 * isRecorded is true while a pull has a start point in startY. lastY is the latest touch y,
	 * which onScroll uses to start a pull in the middle of a drag.
	 */
	private boolean isRecorded;
	private int startY;
	private int lastY;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		background = (RefreshingBackground) headView.findViewById(R.id.pull_background);
		line = (RefreshingLine) headView.findViewById(R.id.pull_line);
		tipsText = (TextView) headView.findViewById(R.id.pull_tips);
		lastUpdatedText = (TextView) headView.findViewById(R.id.pull_lastupdated);

		// The last-updated line is measured while empty, so showing a text later keeps the height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A top padding of minus the header height hides the header above the first row.
		// changeState(DONE) restores this same value.
		setHeadPadding(-headHeight);
		// The header is added as a non-selectable item, so it is position 0 and the data rows
		// start at position 1.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Hides the header again and shows lastUpdated under the tips.
	 */
	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedText.setText(lastUpdated);
		changeState(DONE);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// A drag that scrolls the list back to the top starts the pull from the finger's position.
		if (firstVisibleItem == 0 && scrollState == SCROLL_STATE_TOUCH_SCROLL && !isRecorded) {
			isRecorded = true;
			startY = lastY;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		lastY = y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0) {
				isRecorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// When the list has scrolled off its top and no pull is pending, the start point is
			// dropped. A new pull then needs ACTION_DOWN or onScroll to record a fresh start.
			if (state == DONE && firstItemIndex > 0) {
				isRecorded = false;
			}
			if (isRecorded && state != REFRESHING) {
				// Worked example with a header 80 px tall: a drag from y 10 to y 200 gives an
				// offset of 95. That is at least headHeight, so the state becomes
				// RELEASE_TO_REFRESH and the padding is 15.
				int offset = (y - startY) / RATIO;
				if (offset > 0) {
					setSelection(0);
					changeState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadPadding(offset - headHeight);
					// percent is capped at 1, so the background and line stop growing once the
					// header is fully shown.
					float percent = Math.min((float) offset / headHeight, 1f);
					background.setPercent(percent);
					line.setPercent(percent);
				} else {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold enters REFRESHING and calls the listener once. A short
			// pull just collapses the header. Nothing changes if the list is already REFRESHING.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void changeState(int newState) {
		// Every MOVE asks for a state, often the same one again. The early return keeps the tip
		// text and the animations from being reset on each move.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsText.setText(R.string.widget_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			tipsText.setText(R.string.widget_release_to_refresh);
			break;
		case REFRESHING:
			setHeadPadding(0);
			tipsText.setText(R.string.widget_refreshing);
			line.start();
			break;
		default:
			setHeadPadding(-headHeight);
			tipsText.setText(R.string.widget_pull_to_refresh);
			background.stop();
			line.stop();
			line.setPercent(0);
			break;
		}
	}

	private void setHeadPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}
}
