/*
 * Plain holder of public references to one media row's image, name, details, layout, selection
 * mark and divider views.
 */
package com.telnodor.hidesecrets.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {	
	public ImageView iv_MediaImage;
	public TextView tv_MediaName;
	public TextView tv_MediaDetails;
	public LinearLayout ll_MediaLayout;
	public ImageView iv_MediaSelection;
	public View v_Line;
}
