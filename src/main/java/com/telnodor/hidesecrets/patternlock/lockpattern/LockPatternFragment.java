package com.telnodor.hidesecrets.patternlock.lockpattern;

import java.util.List;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.widget.LockPatternView;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;

/**
 * Creates the app locker's pattern: it is drawn twice, then saved under applockerpattern with the
 * pattern lock type ("2" in appdialogdisguise), and the screen goes back.
 */
public class LockPatternFragment extends BaseFragment implements
		LockPatternView.OnPatternListener, View.OnClickListener {

	public static final String _ActionCreatePattern = LockPatternFragment.class.getName() + ".create_pattern";

	private LockPatternView lockPatternView;
	private TextView tvMessage;
	private String firstPattern;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lock_pattern, container, false);
		tvMessage = (TextView) view.findViewById(R.id.tvLockPatternMessage);
		lockPatternView = (LockPatternView) view.findViewById(R.id.lockPatternView);
		lockPatternView.setOnPatternListener(this);
		view.findViewById(R.id.btnLockPatternCancel).setOnClickListener(this);
		tvMessage.setText(R.string.lock_pattern_draw_new);
		return view;
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		String drawn = LockPatternView.patternToString(pattern);
		if (pattern.size() < LockPatternActivity.MIN_PATTERN_SIZE) {
			tvMessage.setText(R.string.lock_pattern_too_short);
			lockPatternView.setWrong();
		} else if (firstPattern == null) {
			firstPattern = drawn;
			tvMessage.setText(R.string.lock_pattern_confirm);
			lockPatternView.clearPattern();
		} else if (firstPattern.equals(drawn)) {
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putString(getString(R.string.applockerpattern), drawn)
					.putString(getString(R.string.appdialogdisguise), "2")
					.putBoolean(getString(R.string.first_time_app_lock), false)
					.commit();
			MainUtility.popToast(getActivity(), getString(R.string.pattern_created_successfully));
			getFragmentManager().popBackStack();
		} else {
			firstPattern = null;
			tvMessage.setText(R.string.lock_pattern_mismatch);
			lockPatternView.setWrong();
		}
	}

	@Override
	public void onClick(View v) {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onResume() {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.pattern_lock);
		super.onResume();
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
}
