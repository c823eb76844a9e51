/*
 * Binds a list of OptionItem to grid cells: getCount and getItem read the list given to the
 * constructor, and getView inflates item_applist only when no view is offered for reuse, then
 * fills that cell from the option at its position.
 */
package com.dornevia.androidparentalcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.model.OptionItem;

import java.util.List;

/**
 * Cells of the options grid, each its option's icon and title. Taps go to the grid's own
 * OnItemClickListener, so the cells set no listeners.
 */
public class OptionAdapter extends BaseAdapter {

	/**
	 * Kept by reference as passed in; the adapter holds no other state.
	 */
	private List<OptionItem> options;
	private Context context;

	public OptionAdapter(Context ctx, List<OptionItem> options) {
		this.context = ctx;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public OptionItem getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so a grid click's id and position name the same option.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell still shows its last option, so the image and text are set on every call,
		// not only after inflating.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_applist, parent, false);
		}
		OptionItem option = options.get(position);
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(option.getDrawableId());
		((TextView) convertView.findViewById(R.id.textView1)).setText(option.getTitle());
		return convertView;
	}
}
