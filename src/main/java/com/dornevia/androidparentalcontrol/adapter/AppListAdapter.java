/*
 * List adapter over AppItems that shows icon and label rows, lets the user toggle any number of
 * rows as selected, and filters by label text. AppItems is the list being shown and OriAppItems is
 * the full list; filtering replaces AppItems, and resetData points it back at the full list.
 * Selected rows go into the static selectedApps list, which each new adapter empties, and the
 * Button passed in shows how many are selected.
 */
package com.dornevia.androidparentalcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevio.apps.parentalcontrol.R;
import com.dornevia.androidparentalcontrol.model.AppItem;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements Filterable{

	/**
	 * The list currently shown. It starts as the same list object as OriAppItems, so filtering
	 * never changes the caller's list.
	 */
	private List<AppItem> AppItems;
	private List<AppItem> OriAppItems;
	private Context context;
	private Button btn;
	
	/**
	 * Static, so code outside the adapter can read the selection. A new adapter replaces it with
	 * an empty list.
	 */
	public static ArrayList<AppItem> selectedApps;
	
	// Adapter constructor
	public AppListAdapter(Context ctx, List<AppItem> apps, Button btn) {
		this.context = ctx;
		this.AppItems = apps;
		this.OriAppItems = apps;
		this.btn = btn;
		selectedApps = new ArrayList<AppItem>();
	}
	
	/**
	 * Does not notify the view, so the old rows stay on screen until notifyDataSetChanged is
	 * called.
	 */
	public void resetData(){
		AppItems = OriAppItems;
	}
	
	@Override
	public int getCount() {
		return AppItems.size();
	}

	@Override
	public AppItem getItem(int position) {
		return AppItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf uses equals, so the id is the position unless an earlier item in the list is
		// equal to this one.
		return AppItems.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null){
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_applist, parent, false);
			
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.textView1);
			holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final AppItem row = AppItems.get(position);
		// The label is 5 points, set on every bind.
		holder.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
		holder.tvLabel.setText(row.getLabel());
		holder.ivIcon.setImageDrawable(row.getIcon());
		// A recycled row takes this app's selection and highlight.
		holder.isClicked = selectedApps.contains(row);
		holder.rlLayout.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
				holder.isClicked ? R.color.applist_clicked : android.R.color.transparent)));
		
		holder.rlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle state is kept in the holder and in selectedApps, not in the AppItem.
				if (!holder.isClicked){
					selectedApps.add(row);
					
					// highlight clicked item
					holder.rlLayout.setBackgroundDrawable(new ColorDrawable(
							context.getResources().getColor(R.color.applist_clicked)));
					holder.isClicked = true;
				}else{
					// Removes the first item equal to row.
					selectedApps.remove(row);
					
					// reset background color to transparent
					holder.rlLayout.setBackgroundDrawable(new ColorDrawable(
							context.getResources().getColor(android.R.color.transparent)));
					holder.isClicked = false;
				}
				
				// The button shows the running count, e.g. selecting two rows gives "Add (2)".
				btn.setText("Add ("+selectedApps.size()+")");
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout rlLayout;
		ImageView ivIcon;
		TextView tvLabel;
		boolean isClicked = false;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// Filterable
	private Filter appFilter;

	@Override
	public Filter getFilter() {   
	    if (appFilter == null) {
	    	appFilter = new AppFilter();
	    }
	    return appFilter;
	}
	
	private class AppFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		    FilterResults results = new FilterResults();
		    // A null or empty constraint returns the full list, which clears any earlier filter.
		    if (constraint == null || constraint.length() == 0) {
		    	// No filter implemented we return all the list
		    	results.values = OriAppItems;
		        results.count = OriAppItems.size();
		    }else {
		    		// We perform filtering operation
		    		List<AppItem> filteredApps = new ArrayList<AppItem>();

		    		// This searches the full list and ignores case, e.g. "calc" matches
		    		// "Calculator".
		    		for (int i=0; i< OriAppItems.size(); i++) {
		    			// Both sides are upper-cased with the default locale before the substring
		    			// test.
		    			if (OriAppItems.get(i).getLabel().toUpperCase().contains(constraint.toString().toUpperCase())){
		    				filteredApps.add(OriAppItems.get(i));
		    			}
		    		}
		    		
		    		results.values = filteredApps;
		    		results.count = filteredApps.size();
		    }
		    return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
		    // When nothing matches, AppItems keeps its previous rows and the adapter is only
		    // marked invalidated.
		    if (results.count == 0){
		    	notifyDataSetInvalidated();
		    }else {
		    	AppItems = (ArrayList<AppItem>) results.values;
		        notifyDataSetChanged();
		    }
		}
	}
}
