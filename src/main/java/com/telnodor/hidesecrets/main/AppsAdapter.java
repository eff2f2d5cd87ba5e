package com.telnodor.hidesecrets.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;

import java.util.ArrayList;

/**
 * Rows of the task killer: icon, label and a checkbox that ticks the app for killing. A reserved
 * package is never killed, so its box shows unticked and is disabled.
 */
public class AppsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ApplicationModel> list;
	private ArrayList<String> reservedPackages;

	public AppsAdapter(Context context, ArrayList<ApplicationModel> list, ArrayList<String> reservedPackages) {
		this.list = list;
		this.reservedPackages = reservedPackages;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ApplicationModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.apps_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) v.findViewById(R.id.ivAppsItemIcon);
			holder.tvLabel = (TextView) v.findViewById(R.id.tvAppsItemLabel);
			holder.chkSelected = (CheckBox) v.findViewById(R.id.chkAppsItemSelected);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final ApplicationModel app = list.get(position);
		boolean reserved = reservedPackages.contains(app.getPackageName());
		holder.ivIcon.setImageDrawable(app.getIcon());
		holder.tvLabel.setText(app.getLabel());
		// The listener is removed first so that showing a recycled row does not change its old app.
		holder.chkSelected.setOnCheckedChangeListener(null);
		holder.chkSelected.setChecked(app.isSelected() && !reserved);
		holder.chkSelected.setEnabled(!reserved);
		holder.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				app.setSelected(isChecked);
			}
		});
		return v;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvLabel;
		CheckBox chkSelected;
	}
}
