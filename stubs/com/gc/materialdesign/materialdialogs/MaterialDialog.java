// Stand-in for the material dialogs library: a Builder that makes a plain AlertDialog with a
// title, a message or custom view, a list (single pick, or ticks reported on positive) and up
// to three buttons. With autoDismiss (the default) a button click dismisses after its callback.
package com.gc.materialdesign.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.gc.materialdesign.materialdialogs.list.ItemProcessor;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog extends AlertDialog {

	public interface SimpleCallback {
		void onPositive(MaterialDialog dialog);
	}

	public interface Callback extends SimpleCallback {
		void onNegative(MaterialDialog dialog);
	}

	public interface FullCallback extends Callback {
		void onNeutral(MaterialDialog dialog);
	}

	public interface ListCallback {
		void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
	}

	public interface ListCallbackMulti {
		void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
	}

	private final Builder builder;
	private ListView listView;

	private MaterialDialog(Builder b) {
		super(b.context);
		builder = b;
		setTitle(b.title);
		if (b.content != null) {
			setMessage(b.content);
		}
		if (b.icon != null) {
			setIcon(b.icon);
		}
		setCancelable(b.cancelable);
		if (b.items != null) {
			setView(makeList());
		} else if (b.customView != null) {
			setView(b.customView);
		}
		if (b.positiveText != null) {
			setButton(BUTTON_POSITIVE, b.positiveText, (OnClickListener) null);
		}
		if (b.negativeText != null) {
			setButton(BUTTON_NEGATIVE, b.negativeText, (OnClickListener) null);
		}
		if (b.neutralText != null) {
			setButton(BUTTON_NEUTRAL, b.neutralText, (OnClickListener) null);
		}
	}

	private ListView makeList() {
		listView = new ListView(getContext());
		int layout = builder.listCallbackMulti != null ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1;
		listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), layout, builder.items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (builder.itemProcessor == null) {
					return super.getView(position, convertView, parent);
				}
				return builder.itemProcessor.inflateItem(position, getItem(position), parent);
			}
		});
		if (builder.listCallbackMulti != null) {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			if (builder.selectedIndices != null) {
				for (Integer index : builder.selectedIndices) {
					listView.setItemChecked(index, true);
				}
			}
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (builder.listCallback != null) {
						builder.listCallback.onSelection(MaterialDialog.this, view, position, builder.items[position]);
					}
					if (builder.autoDismiss) {
						dismiss();
					}
				}
			});
		}
		return listView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces AlertDialog's own button handling, which always dismisses.
		for (final int which : new int[] { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL }) {
			Button button = getButton(which);
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onButtonClick(which);
					}
				});
			}
		}
	}

	private void onButtonClick(int which) {
		SimpleCallback callback = builder.callback;
		if (which == BUTTON_POSITIVE) {
			if (builder.listCallbackMulti != null) {
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				List<Integer> indices = new ArrayList<Integer>();
				List<CharSequence> texts = new ArrayList<CharSequence>();
				for (int i = 0; i < builder.items.length; i++) {
					if (checked != null && checked.get(i)) {
						indices.add(i);
						texts.add(builder.items[i]);
					}
				}
				builder.listCallbackMulti.onSelection(this, indices.toArray(new Integer[indices.size()]),
						texts.toArray(new CharSequence[texts.size()]));
			}
			if (callback != null) {
				callback.onPositive(this);
			}
		} else if (which == BUTTON_NEGATIVE && callback instanceof Callback) {
			((Callback) callback).onNegative(this);
		} else if (which == BUTTON_NEUTRAL && callback instanceof FullCallback) {
			((FullCallback) callback).onNeutral(this);
		}
		if (builder.autoDismiss) {
			dismiss();
		}
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence content;
		private CharSequence[] items;
		private Integer[] selectedIndices;
		private ListCallback listCallback;
		private ListCallbackMulti listCallbackMulti;
		private ItemProcessor itemProcessor;
		private View customView;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence neutralText;
		private SimpleCallback callback;
		private boolean autoDismiss = true;
		private boolean cancelable = true;
		private Drawable icon;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(int titleRes) {
			return title(context.getText(titleRes));
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder content(int contentRes) {
			return content(context.getText(contentRes));
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder items(CharSequence[] items) {
			this.items = items;
			return this;
		}

		public Builder itemsCallback(ListCallback callback) {
			listCallback = callback;
			return this;
		}

		/** selectedIndices (0-based, may be null) are ticked at first; the ticks reach callback on positive. */
		public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
			this.selectedIndices = selectedIndices;
			listCallbackMulti = callback;
			return this;
		}

		public Builder itemProcessor(ItemProcessor processor) {
			itemProcessor = processor;
			return this;
		}

		public Builder customView(View view) {
			customView = view;
			return this;
		}

		public Builder customView(int layoutRes) {
			return customView(LayoutInflater.from(context).inflate(layoutRes, null));
		}

		public Builder positiveText(int textRes) {
			return positiveText(context.getText(textRes));
		}

		public Builder positiveText(CharSequence text) {
			positiveText = text;
			return this;
		}

		public Builder negativeText(int textRes) {
			return negativeText(context.getText(textRes));
		}

		public Builder negativeText(CharSequence text) {
			negativeText = text;
			return this;
		}

		public Builder neutralText(int textRes) {
			return neutralText(context.getText(textRes));
		}

		public Builder neutralText(CharSequence text) {
			neutralText = text;
			return this;
		}

		/** A Callback also gets onNegative, a FullCallback onNeutral as well. */
		public Builder callback(SimpleCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder autoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder icon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
