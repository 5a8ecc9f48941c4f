/*
 * Binds a list of SportTrackJsonData records to list_move_item rows for an Android list view.
 * getView inflates a row only once and caches its child views in a ViewHolder kept as the row's
 * tag. On every call it rewrites the row's fields from the record at that position, because
 * recycled rows still show the previous record. The list and the Context are fixed at
 * construction, and getCount and getItem treat a null list as empty.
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
import com.king.world.runto.bean.SportTrackJsonData;

import java.text.DecimalFormat;
import java.util.List;

public class MovingListAdapter extends BaseAdapter {
	private List<SportTrackJsonData> data;
	private Context mContext;

	public MovingListAdapter(List<SportTrackJsonData> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getView, which reads data without
		// a null check.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing, but a negative position
		// still reaches List.get.
		return data != null && data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated with a null parent, so its root layout parameters are not
			// applied; the view lookups below run once per row view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_move_item, null);
			ViewHolder holder = new ViewHolder();

			holder.tv_move_type = (TextView) convertView.findViewById(R.id.tv_move_type);
			holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_calorie = (TextView) convertView.findViewById(R.id.tv_calorie);
			holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);

			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.iv_move_type = (ImageView) convertView.findViewById(R.id.iv_move_type);
			holder.iv_space = (ImageView) convertView.findViewById(R.id.iv_space);
			holder.iv_track_details = (ImageView) convertView.findViewById(R.id.iv_track_details);
			convertView.setFocusable(false);
			convertView.setTag(holder);
		}
		final ViewHolder tag = (ViewHolder) convertView.getTag();
		// The spacer is set visible first because a recycled row may have been the last row
		// before; only the final position hides it.
		tag.iv_space.setVisibility(View.VISIBLE);
		if(position == data.size() - 1){
			tag.iv_space.setVisibility(View.GONE);
		}

		SportTrackJsonData trackItem = data.get(position);

		DecimalFormat format = new DecimalFormat("0.00");
		DecimalFormat decimalFormat=new DecimalFormat("0.0");

		int mins = 0;
		// Minutes are time / 60, plus one only when the leftover exceeds 30: 150 gives 2min, 151
		// gives 3min and 90 gives 1min.
		int i = trackItem.getSportInfo().getTime() % 60;
		if (i > 30) {
			mins = 1;
		}

		tag.tv_datetime.setText(
				trackItem.getSportInfo().getStartTime() + "-" + trackItem.getSportInfo().getEndTime() +
						"  |  " + (mins + trackItem.getSportInfo().getTime() / 60) + "min"
		);
		// Distance is divided by 100000 and shown with two decimals, so 250000 displays as 2.50.
		tag.tv_distance.setText(format.format(trackItem.getSportInfo().getDistance() / 100000.0f));
		// Calories are divided by 1000 and shown with one decimal, so 12345 displays as 12.3.
		tag.tv_calorie.setText(decimalFormat.format(trackItem.getSportInfo().getCal() / 1000.0f));

		// 速度 km/h
		tag.tv_speed.setText(format.format(trackItem.getSportInfo().getAvgSpeed() * 3.6));

		// 类型图标
		switch (trackItem.getSportStatus()) {
			// Status values 8 through 13 each set a label and two matching icons; any other value
			// leaves whatever a recycled row last showed.
			case 8:
				tag.tv_move_type.setText(mContext.getString(R.string.sports_walking));
				tag.iv_move_type.setImageResource(R.mipmap.moving_walking);
				tag.iv_track_details.setImageResource(R.mipmap.track_details_walking);
				break;
			case 9:
				tag.tv_move_type.setText(mContext.getString(R.string.sports_run));
				tag.iv_move_type.setImageResource(R.mipmap.moving_running);
				tag.iv_track_details.setImageResource(R.mipmap.track_details_running);
				break;
			case 10:
				tag.tv_move_type.setText(mContext.getString(R.string.sports_vehicle));
				tag.iv_move_type.setImageResource(R.mipmap.moving_cars);
				tag.iv_track_details.setImageResource(R.mipmap.track_details_cars);
				break;
			case 11:
				tag.tv_move_type.setText(mContext.getString(R.string.sports_stop));
				tag.iv_move_type.setImageResource(R.mipmap.moving_stay);
				tag.iv_track_details.setImageResource(R.mipmap.track_details_stay);
				break;
			case 12:
				tag.tv_move_type.setText(mContext.getString(R.string.sports_bic));
				tag.iv_move_type.setImageResource(R.mipmap.moving_riding);
				tag.iv_track_details.setImageResource(R.mipmap.track_details_riding);
				break;
			case 13:
				tag.tv_move_type.setText(mContext.getString(R.string.sports_climbing));
				tag.iv_move_type.setImageResource(R.mipmap.moving_climbing);
				tag.iv_track_details.setImageResource(R.mipmap.track_details_climbing);
				break;
		}
		// 运动来源
		if (trackItem.getSportInfo().getType() == 1) {
			// A sport-info type of 1 selects track_watch_xh, and every other value, including 0,
			// gets track_phone_xh.
			tag.iv_type.setImageResource(R.mipmap.track_watch_xh);
		}else{
			tag.iv_type.setImageResource(R.mipmap.track_phone_xh);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; one instance is stored as
	 * each row's tag.
	 */
	class ViewHolder {
		public ImageView iv_type;
		public ImageView iv_move_type;
		public ImageView iv_track_details;
		public ImageView iv_space;
		public TextView tv_move_type;
		public TextView tv_datetime;
		public TextView tv_distance;
		public TextView tv_calorie;
		public TextView tv_speed;
	}
}
