/*
 * Shows a list of strings in list_item_target rows and highlights the row whose position equals
 * the index given at construction. The highlighted row gets a visible check image and a blue
 * background, and every other row gets a black background and no check. Rows are recycled through
 * a ViewHolder tag, as in the other adapter.
 */
package com.king.world.runto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.runto.R;

import java.util.List;

public class TargetListAdapter extends BaseAdapter {
	private List<String> data;
	private Context mContext;
	/**
	 * The selected position is fixed for the adapter's life, and a value outside 0..size-1 leaves
	 * every row unhighlighted.
	 */
	private int index;

	public TargetListAdapter(List<String> data, int index, Context mContext) {
		this.data = data;
		this.mContext = mContext;
		this.index = index;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data != null && data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_target, null);
			ViewHolder holder = new ViewHolder();

			holder.tv_target = (TextView) convertView.findViewById(R.id.tv_target);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);

			convertView.setFocusable(false);
			convertView.setTag(holder);
		}
		final ViewHolder tag = (ViewHolder) convertView.getTag();

		// Both branches set the check's visibility and the background, because a recycled row may
		// still carry the highlight of the selected position.
		if(index == position){
			tag.iv_choose.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.bg_blue);
		}else{
			tag.iv_choose.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.bg_black_new);
		}

		tag.tv_target.setText(data.get(position));

		return convertView;
	}
	class ViewHolder {
		public TextView tv_target;
		public ImageView iv_choose;
	}
}
