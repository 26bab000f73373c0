/*
 * Lists SourceBean categories, one row each, showing the name with its movie count and the latest
 * movie; tapping a row opens ActOne for that category. Rows are recycled through a view holder
 * kept in the view tag. The click handler is rebound on every getView so it carries the category
 * now shown.
 */
package com.sytevia.picmovie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.sytevia.picmovie.bean.SourceBean;
import com.sytevia.picmovie.ui.ActOne;

import java.util.ArrayList;

public class SourceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SourceBean> mSourceBeas;
	private Context mContext;
	
	
	public SourceAdapter(Context context, ArrayList<SourceBean> sources) {
		// The inflater is fetched once and reused for every row.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.mSourceBeas = sources;
	}

	@Override
	public int getCount() {
		return mSourceBeas.size();
	}

	@Override
	public Object getItem(int position) {
		return mSourceBeas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_source, null);
			holder = new ViewHolder();
			holder.tagTV = (TextView) convertView.findViewById(R.id.tag_name);
			holder.tagIntroTV = (TextView) convertView.findViewById(R.id.tag_intro);
			holder.sourceItemLayout = (RelativeLayout)  convertView.findViewById(R.id.source_item_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SourceBean sourceBean = mSourceBeas.get(position);
		// The title is the name with the count in parentheses; for example name "Comedy" with
		// total_count 12 gives "Comedy(12)".
		holder.tagTV.setText(sourceBean.name + "(" + sourceBean.total_count + ")");
		holder.tagIntroTV.setText("最新更新：" + mSourceBeas.get(position).last_movie);

		// Rebinding on every call stops a recycled row from opening the category it showed before.
		setListener(holder, sourceBean);
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout sourceItemLayout;
		TextView tagTV;
		TextView tagIntroTV;
	}
	
	
	private void setListener(ViewHolder holder, final SourceBean item) {
		holder.sourceItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ActOne receives the category through the extras "tagid" (an int) and "tagName",
				// so these keys are the contract with that screen.
				Intent intent = new Intent(mContext, ActOne.class);
				intent.putExtra("tagid",item.tagid);
				intent.putExtra("tagName",item.name);
				mContext.startActivity(intent);
			}
		});
		
	}
	
	
}
