package com.telnodor.hidesecrets.appLocker.loader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of apps that can be locked. It keeps the row positions the user picked and,
 * for each one, a small icon shown in the fragment's icon strip.
 */
public class AppListAdapter extends ArrayAdapter<AppEntry>
{
	private LayoutInflater mInflater;
	/**
	 * storedIndex and selectedAppList run in parallel: slot i of one holds a row position, and
	 * slot i of the other holds that row's strip icon. deleteFromList relies on this pairing.
	 */
	private List<Integer> storedIndex;
	private Context context;
	private List<AppEntry> myapps = new ArrayList<AppEntry>();
	private int count = 0;
	private AppListFragment newAppListFragmentInstance;
	private BaseActivity activity;
	private ArrayList<ImageView> selectedAppList;

	public AppListAdapter(Context context, Bundle bundle, AppListFragment fragment)
	{
		super(context, android.R.layout.simple_list_item_2);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		newAppListFragmentInstance = fragment;
		activity = (BaseActivity) context;
		// count starts from the "count" argument, or 0 when it is absent. In the free version a
		// new pick is accepted only while count is below 5.
		count = bundle.getInt("count", 0);
		storedIndex = new ArrayList<Integer>();
		selectedAppList = new ArrayList<ImageView>();
		changeLockButtonState();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		final AppEntry item = getItem(position);
		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.appslocklayout, null);
			holder = new ViewHolder();
			holder.ll_AppsMain = (LinearLayout) convertView.findViewById(R.id.ll_appslock_main);
			holder.tv_AppName = (CustomTextView) convertView.findViewById(R.id.tv_appslockname);
			holder.tv_PackageName = (CustomTextView) convertView.findViewById(R.id.tv_appslockpackagename);
			holder.iv_AppIcon = (ImageView) convertView.findViewById(R.id.iv_appslockimg);
			holder.btn_AppSelected = (CustomImageTextView) convertView.findViewById(R.id.btn_appslock_tick);
			holder.llAppIconBg = (LinearLayout) convertView.findViewById(R.id.llAppBg);
			holder.llSmallLine = (LinearLayout) convertView.findViewById(R.id.llSmallLine);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The row's place in the full list is stored on the tag, so a pick keeps naming the same app
		// whatever the search shows, and the click handler reads the row as currently bound.
		holder.ll_AppsMain.setTag(myapps.indexOf(item));
		holder.tv_AppName.setText(item.getLabel().toString().trim());
		holder.iv_AppIcon.setImageDrawable(item.getIcon());
		holder.tv_PackageName.setText(item.getPackageName());

		// Colours cycle through 0..8; for example, position 10 gets colour 1.
		int colorNo = position % 9;

		MainUtility.setLinearLayoutColorBg(holder.llAppIconBg, colorNo);
		MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);

		holder.ll_AppsMain.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int index = (Integer) v.getTag();

				// Unticking a row that is already picked is always allowed, even at the free
				// limit.
				if (count < 5 || BaseActivity.isFullVersion() || storedIndex.contains(index))
				{
					holder.btn_AppSelected.setText(context.getText(R.string.icon_check_square));

					// add if not present in the list, else remove from the list
					if (storedIndex.contains(index))
					{
						holder.btn_AppSelected.setText(context.getText(R.string.icon_uncheck_square));
						deleteFromList(index);
					} else
					{
						holder.btn_AppSelected.setVisibility(View.VISIBLE);
						storedIndex.add(index);

						final ImageView ivAppIcon = new ImageView(context);
						ivAppIcon.setLayoutParams(new android.view.ViewGroup.LayoutParams((int) context.getResources()
								.getDimension(R.dimen.plus_bg_image_size), (int) context.getResources().getDimension(R.dimen.plus_bg_image_size)));
						ivAppIcon.setPadding(5, 5, 5, 5);
						// The strip icon gets its own drawable built from the row icon's constant
						// state, so the two views don't share one drawable instance.
						ivAppIcon.setImageDrawable(item.getIcon().getConstantState().newDrawable());
						ivAppIcon.setTag(index);
						selectedAppList.add(ivAppIcon);

						newAppListFragmentInstance.llApplicationIconList.addView(ivAppIcon);

						// Tapping a strip icon unpicks the row it was created for.
						ivAppIcon.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								int index = (Integer) v.getTag();
								deleteFromList(index);
								notifyDataSetChanged();
							}
						});
						// count goes up here and down in deleteFromList.
						count++;
					}
					if (storedIndex.size() > 0)
						AppListFragment.btnLockApps.setEnabled(true);
					else
						AppListFragment.btnLockApps.setEnabled(false);
				} else
				{
					// free version limit reached
					MainUtility.showUpgradeAlertDialog(activity, activity.getString(R.string.upgrade_msg));
				}
				changeLockButtonState();

			}
		});

		// Recycled views carry the old tick state, so both branches must set it.
		if (storedIndex.contains(myapps.indexOf(item)))
			holder.btn_AppSelected.setText(context.getText(R.string.icon_check_square));

		else
			holder.btn_AppSelected.setText(context.getText(R.string.icon_uncheck_square));
		
		return convertView;
	}

	private void deleteFromList(int index)
	{
		// The slot must be read before removal, because it indexes selectedAppList too. The cast
		// makes the next call remove by value, not by slot.
		int removeIndex = storedIndex.indexOf(index);
		storedIndex.remove((Integer) index);
		selectedAppList.get(removeIndex).setImageBitmap(null);
		newAppListFragmentInstance.llApplicationIconList.removeView(selectedAppList.get(removeIndex));
		selectedAppList.remove(removeIndex);
		count--;
		changeLockButtonState();
	}

	/**
	 * this method will enable/disable the lock button according to state and
	 * also set the text of the button which shows number of applications added
	 * to lock
	 */
	private void changeLockButtonState()
	{
		if (storedIndex.size() > 0)
		{
			newAppListFragmentInstance.btnLock.setEnabled(true);
			newAppListFragmentInstance.btnLock.setText(context.getString(R.string.lock) + " (" + storedIndex.size() + ")");
		}

		else
		{
			newAppListFragmentInstance.btnLock.setEnabled(false);
			newAppListFragmentInstance.btnLock.setText(context.getString(R.string.lock));
		}
	}

	/**
	 * @return the list of position of the items which are selected by user
	 */
	public List<Integer> getIndexList()
	{
		return storedIndex;
	}

	/**
	 * @return the list of applications present in the adapter
	 */
	public List<AppEntry> getMyAppsList()
	{
		return myapps;
	}

	/**
	 * Passing null leaves the adapter empty.
	 */
	public void setData(ArrayList<AppEntry> data)
	{
		List<AppEntry> oldApps = new ArrayList<AppEntry>(myapps);
		clear();
		myapps.clear();
		if (data != null)
		{
			myapps.addAll(data);
			for (int i = 0; i < data.size(); i++)
			{
				add(data.get(i));
			}
		}
		// Picked positions are moved to where the same package sits in the new list, or dropped.
		for (int i = storedIndex.size() - 1; i >= 0; i--)
		{
			int newIndex = -1;
			for (int j = 0; j < myapps.size() && newIndex < 0; j++)
				if (myapps.get(j).getPackageName().equals(oldApps.get(storedIndex.get(i)).getPackageName()))
					newIndex = j;
			if (newIndex < 0)
				deleteFromList(storedIndex.get(i));
			else
			{
				storedIndex.set(i, newIndex);
				selectedAppList.get(i).setTag(newIndex);
			}
		}
	}

	private static class ViewHolder
	{
		private LinearLayout ll_AppsMain, llAppIconBg, llSmallLine;
		private CustomTextView tv_AppName, tv_PackageName;
		private CustomImageTextView btn_AppSelected;
		private ImageView iv_AppIcon;

	}

	/**
	 * Clears the picked positions and their strip icons and redraws, so every row shows unticked.
	 * count keeps the picks, which are locked by now and still count toward the free limit.
	 */
	public void resetList()
	{
		storedIndex.clear();
		for (ImageView ivAppIcon : selectedAppList)
			newAppListFragmentInstance.llApplicationIconList.removeView(ivAppIcon);
		selectedAppList.clear();
		notifyDataSetChanged();
	}

}
