package com.telnodor.hidesecrets.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;

import java.util.Arrays;

/**
 * MainActivity's navigation drawer. Its rows are MainActivity's pages 0 to 9 and, until the full
 * version is bought, a premium row, which is called back as position -1.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private static final int[] TITLES = { R.string.Secret_Contacts, R.string.Secret_SMS, R.string.Locked_Apps, R.string.New_Hidden_Images, R.string.New_Hidden_Audio, R.string.New_Hidden_Video, R.string.New_Hidden_Files, R.string.Main_Note, R.string.settings, R.string.more_title, R.string.premium_features };
	private static final int[] ICONS = { R.string.icon_usrs, R.string.icon_sms, R.string.icon_lock, R.string.icon_images, R.string.icon_audio, R.string.icon_videos, R.string.icon_files, R.string.icon_notes, R.string.icon_cog, R.string.icon_ellipsis, R.string.icon_star };
	private static final int[] COLORS = { R.color.contact_header_color, R.color.sms_header_color, R.color.app_header_color, R.color.images_header_color, R.color.audio_header_color, R.color.video_header_color, R.color.files_header_color, R.color.notes_header_color, R.color.more_header_color, R.color.more_header_color, R.color.headerbuttoncolorselected };
	private static final int PREMIUM_ROW = 10;

	/** Title and subtitle of the action bar while the drawer is open, put back when it closes. */
	public CharSequence title, subTitle;

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private ListView mDrawerListView;
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int position = getArguments() != null ? getArguments().getInt("mCurrentSelectedPosition", -1) : -1;
		// Without a page the first one is shown, as MainActivity does for a missing category.
		selectItem(position < 0 ? 0 : position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position == PREMIUM_ROW ? -1 : position);
			}
		});
		fillList();
		return mDrawerListView;
	}

	private void fillList() {
		if (mDrawerListView == null) {
			return;
		}
		int count = BaseActivity.isFullVersion() ? PREMIUM_ROW : PREMIUM_ROW + 1;
		int[] backgrounds = new int[count];
		for (int i = 0; i < count; i++) {
			backgrounds[i] = i == mCurrentSelectedPosition ? R.color.bg_color : R.color.white;
		}
		mDrawerListView.setAdapter(new NavigationDrawerAdapter(getActivity(), Arrays.copyOf(TITLES, count), Arrays.copyOf(ICONS, count), Arrays.copyOf(COLORS, count), backgrounds, mCurrentSelectedPosition));
	}

	/**
	 * May be called before this fragment's transaction has run: it only needs the drawer layout,
	 * which holds the fragment's container.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mDrawerLayout = drawerLayout;
		if (drawerLayout == null) {
			return;
		}
		mFragmentContainerView = drawerLayout.findViewById(fragmentId);
		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					title = actionBar.getTitle();
					subTitle = actionBar.getSubtitle();
					actionBar.setTitle(R.string.app_name);
					actionBar.setSubtitle(null);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null && title != null) {
					actionBar.setTitle(title);
					actionBar.setSubtitle(subTitle);
				}
			}
		});
	}

	private ActionBar getActionBar() {
		return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
	}

	private void selectItem(int position) {
		if (position >= 0) {
			mCurrentSelectedPosition = position;
			fillList();
		}
		setDrawerClose();
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mFragmentContainerView != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void setDrawerOpen() {
		if (mDrawerLayout != null && mFragmentContainerView != null) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
	}

	public void setDrawerClose() {
		if (mDrawerLayout != null && mFragmentContainerView != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}
}
