// Stand-in for the support-v4 PreferenceFragment library: a support Fragment that shows an
// android.preference screen in the ListView @android:id/list of the view its subclass returns.
// PreferenceManager's constructor, inflation, and screen and activity hooks are hidden API,
// so they are reached by reflection.
package android.support.v4.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager preferenceManager;
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requirePreferenceManager();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View found = view.findViewById(android.R.id.list);
		list = found instanceof ListView ? (ListView) found : null;
		bindPreferences();
	}

	@Override
	public void onDestroyView() {
		list = null;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		call("dispatchActivityStop", new Class<?>[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		call("dispatchActivityDestroy", new Class<?>[0]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		call("dispatchActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
	}

	/** Inflates the preferences into the screen, also when called before the view exists. */
	public void addPreferencesFromResource(int preferencesResId) {
		requirePreferenceManager();
		Object screen = call("inflateFromResource", new Class<?>[] { Context.class, int.class, PreferenceScreen.class },
				getActivity(), preferencesResId, getScreen());
		if (Boolean.TRUE.equals(call("setPreferences", new Class<?>[] { PreferenceScreen.class }, screen))) {
			bindPreferences();
		}
	}

	public Preference findPreference(CharSequence key) {
		return preferenceManager == null ? null : preferenceManager.findPreference(key);
	}

	private PreferenceScreen getScreen() {
		return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
	}

	private void bindPreferences() {
		PreferenceScreen screen = getScreen();
		if (screen != null && list != null) {
			screen.bind(list);
		}
	}

	private void requirePreferenceManager() {
		if (preferenceManager != null) {
			return;
		}
		try {
			Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(
					android.app.Activity.class, int.class);
			constructor.setAccessible(true);
			preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
		} catch (Exception e) {
			throw new IllegalStateException("PreferenceManager cannot be created", e);
		}
	}

	private Object call(String name, Class<?>[] types, Object... args) {
		if (preferenceManager == null) {
			return null;
		}
		try {
			Method method = PreferenceManager.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(preferenceManager, args);
		} catch (Exception e) {
			throw new IllegalStateException("PreferenceManager." + name + " failed", e);
		}
	}
}
