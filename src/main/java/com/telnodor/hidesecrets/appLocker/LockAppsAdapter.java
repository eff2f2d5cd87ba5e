package com.telnodor.hidesecrets.appLocker;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of locked apps. In edit mode, taps toggle each row's selection by position.
 */
public class LockAppsAdapter extends BaseAdapter {

	private List<AppDetailModelPackageInfo> myAppsList;
	private LockedAppsViewList lockedAppsViewList;
	private Context context;
	private LayoutInflater inflater;
	private List<Integer> storedIndex;

	
	public LockAppsAdapter(LockedAppsViewList lockedAppsViewList,
			ArrayList<AppDetailModelPackageInfo> lockedAppsList) {

		this.lockedAppsViewList = lockedAppsViewList;
		context = lockedAppsViewList.getActivity();

		/*
		 * Get the locked apps list
		 */
		myAppsList = lockedAppsList;
		
		inflater = (LayoutInflater) lockedAppsViewList.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		/*
		 * Instantiating storeIndex member array
		 */
		storedIndex = new ArrayList<Integer>();
	}
	
	public List<AppDetailModelPackageInfo> getMyLockAppsList() {
		return myAppsList;
	}
	
	@Override
	public int getCount() {
		// The list view calls getCount often, so the lock service is started or stopped again on
		// every call. It runs only while apps are locked and the enablelockapps switch is not false
		// (the default is true).
		if (myAppsList.size() > 0 && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.enablelockapps), true)) {
			AppListFragment.startServiceRunning(context);
		} else {
			AppListFragment.stopServiceRunning(context);
		}
		return myAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AppDetailModelPackageInfo. Callers should use
		// getData().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused. Each row is inflated fresh, so the holder is never read
		// back from the tag.
		View tempView = inflater.inflate(R.layout.appsviewlayout, null);
		ViewHolder viewHolder = new ViewHolder();

		/*
		 * Find Id by .XML Layout
		 */
		viewHolder.ll_AppsMain = (LinearLayout) tempView
				.findViewById(R.id.ll_appsview_main);

		viewHolder.tv_AppName = (CustomTextView) tempView
				.findViewById(R.id.tv_appsname);

		viewHolder.iv_AppIcon = (ImageView) tempView
				.findViewById(R.id.iv_appsicon);

		viewHolder.btn_AppSelected = (CustomImageTextView) tempView
				.findViewById(R.id.btn_appsview_tick);

		viewHolder.llAppIconBg = (LinearLayout) tempView
				.findViewById(R.id.llAppBg);
		
		viewHolder.llSmallLine = (LinearLayout) tempView
				.findViewById(R.id.llSmallLine);

		/*
		 * Setting the backgroundcolor for the app icon
		 */
		int colorNo = (position % 9);
		MainUtility.setLinearLayoutColorBg(viewHolder.llAppIconBg, colorNo);
		
		MainUtility.setLinearLayoutColorBg(viewHolder.llSmallLine, colorNo);

		viewHolder.iv_AppIcon.setScaleType(ImageView.ScaleType.FIT_XY);

		
		/*
		 * setting ViewHolder
		 */
		tempView.setTag(viewHolder);

		/*
		 * Set visibility of check box
		 */
		if (lockedAppsViewList.isEditMode) {

			viewHolder.btn_AppSelected.setVisibility(View.VISIBLE);
		} else {

			viewHolder.btn_AppSelected.setVisibility(View.GONE);
		}
		/*
		 * Get the AppDetailModelPackageInfo object
		 */
		AppDetailModelPackageInfo myAppDetail = myAppsList.get(position);

		// onLongClick reads this tag back to get the row's position.
		viewHolder.ll_AppsMain.setTag(position);

		viewHolder.iv_AppIcon.setImageDrawable(myAppDetail.getAppLogo());
		viewHolder.tv_AppName.setText(myAppDetail.getAppName());
	
		

		viewHolder.ll_AppsMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lockedAppsViewList.isEditMode) {

					/*
					 * picking up the index of currently selected app
					 */
					int index =position;
					

					/*
					 * toggling the value of image view
					 */
					viewHolder.btn_AppSelected.setText(context
							.getString(R.string.icon_check_square));

					// The check mark is set first and replaced by the empty box when the index was
					// already selected. The net effect is a toggle.
					if (storedIndex.contains(index)) {

						viewHolder.btn_AppSelected.setText(context
								.getString(R.string.icon_uncheck_square));
						// Boxed with Integer.valueOf so the entry is removed by value. remove(int)
						// would remove by list position.
						storedIndex.remove(Integer.valueOf(index));
					}

					else {
						storedIndex.add(index);
					}

					/*
					 * Toggling the button status state
					 */
					if (storedIndex.size() > 0) {

						LockedAppsViewList.btnUnlockApps.setEnabled(true);
						lockedAppsViewList.llButtonsView.setVisibility(View.VISIBLE);
					} else {
						LockedAppsViewList.btnUnlockApps.setEnabled(false);
						lockedAppsViewList.llButtonsView.setVisibility(View.GONE);
					}
				}
				

			}
		});

		viewHolder.ll_AppsMain.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				String[] itemsArray = {
						context.getString(R.string.change_lock_type),
						context.getString(R.string.unlock_app) };
				String[] iconArray = {
						context.getString(R.string.icon_lock),
						context.getString(R.string.icon_unlock) };
				lockedAppsViewList.selectedIdex = (Integer) (v.getTag());
				
				MainUtility.showCustomSelectItemAlertDialog(lockedAppsViewList.getActivity(),
						context.getString(R.string.settings),
						lockedAppsViewList.handlerContext, 0, itemsArray, iconArray,
						null);
				// The long click is not consumed, so the view can still treat the same touch as a
				// normal click.
				return false;
			}
		});

		
		/*
		 * If this position is available in the list the tick icon will be
		 * labeled with the check_square else it wll be labeled with
		 * uncheck_square
		 */
		if (storedIndex.contains(position)) {
			viewHolder.btn_AppSelected.setText(context
					.getString(R.string.icon_check_square));
		} else {
			viewHolder.btn_AppSelected.setText(context
					.getString(R.string.icon_uncheck_square));
		}

		return tempView;
	}

	/**
	 * Removes all the previous data from the storeIndex list
	 */
	public void clearStoreIndex() {

		storedIndex.clear();
	}

	/**
	 * Gets the myAppList
	 */
	public List<AppDetailModelPackageInfo> getData() {
		return myAppsList;
	}

	/**
	 * Gets the storeIndex
	 */
	public List<Integer> getIndexList() {
		return storedIndex;
	}

	private static class ViewHolder {
		private LinearLayout ll_AppsMain, llAppIconBg,llSmallLine;
		private ImageView iv_AppIcon;
		private CustomTextView tv_AppName;
		private CustomImageTextView btn_AppSelected;
		

	}

	
}
