/*
 * Fragment page that inflates the premium_feature_escape_pin layout and recolors its tvLine1 and
 * tvLine2 text views with the shared light premium text color. Both ids must exist in that layout,
 * or the color calls throw.
 */
package com.telnodor.hidesecrets.premium.feature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;

public class PremiumFeatureEscapePin extends Fragment{
	
	/**
	 * The context argument is ignored, and each call returns a new instance with no arguments.
	 */
	public static Fragment newInstance(Context context) {
		return new PremiumFeatureEscapePin();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup mainContener=(ViewGroup) inflater.inflate(R.layout.premium_feature_escape_pin, null);
		TextView tvLine1=(TextView) mainContener.findViewById(R.id.tvLine1);
		TextView tvLine2=(TextView) mainContener.findViewById(R.id.tvLine2);
		int color = getResources().getColor(R.color.premiumOtherTextColorLight);
		tvLine1.setTextColor(color);
		tvLine2.setTextColor(color);
		return mainContener;
	}
}
