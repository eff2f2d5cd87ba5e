// Stand-in for the material dialogs' list item processor: each list row of a MaterialDialog is
// inflated from getLayout(index) and handed to onViewInflated.
package com.gc.materialdesign.materialdialogs.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemProcessor {
	protected final Context context;

	public ItemProcessor(Context context) {
		this.context = context;
	}

	protected abstract int getLayout(int forIndex);

	protected abstract void onViewInflated(int forIndex, CharSequence itemText, View view);

	public View inflateItem(int index, CharSequence itemText, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(getLayout(index), parent, false);
		onViewInflated(index, itemText, view);
		return view;
	}
}
