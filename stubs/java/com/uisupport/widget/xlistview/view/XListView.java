// Replacement for the uisupport library's XListView: a ListView with a refresh header (added first,
// so the list's own rows start one position later) and a load-more footer. Tapping the header
// refreshes, tapping the footer loads more; there is no pull gesture.
package com.uisupport.widget.xlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uisupport.R;

public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent, mFooterContent;
	private TextView mHeaderHintTV, mHeaderTimeTV, mFooterHintTV;
	private boolean mRefreshEnable = true, mLoadEnable = false;
	private boolean mRefreshing = false, mLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHintTV = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeTV = (TextView) header.findViewById(R.id.xlistview_header_time);
		OnClickListener refreshClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefreshEnable && !mRefreshing) {
					mRefreshing = true;
					mHeaderHintTV.setText("正在刷新...");
					if (mListener != null) mListener.onRefresh();
				}
			}
		};
		header.setOnClickListener(refreshClick);
		mHeaderContent.setOnClickListener(refreshClick);
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHintTV = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		OnClickListener loadClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoadEnable && !mLoading) {
					mLoading = true;
					mFooterHintTV.setText("正在加载...");
					if (mListener != null) mListener.onLoadMore();
				}
			}
		};
		footer.setOnClickListener(loadClick);
		mFooterContent.setOnClickListener(loadClick);
		addFooterView(footer);
		mFooterContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHintTV.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHintTV.setText("点击加载更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTimeTV.setText("最后更新: " + time);
	}
}
