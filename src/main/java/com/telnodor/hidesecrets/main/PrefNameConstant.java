/*
 * Holds shared preference key names for a component name, a theme, a default folder and a theme
 * preference.
 */
package com.telnodor.hidesecrets.main;

public class PrefNameConstant {

	public static final String COMPONENT_NAME = "ComponentName";
	public static final String THEME = "Theme";
	public static final String DEFAULT_FOLDER = "default_folder";
	public static final String THEME_PREF = "Theme_pref";
	
}
