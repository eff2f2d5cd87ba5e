// Stand-in for the tagworld file chooser: a dialog listing a folder's subfolders, then its
// files. A folder (or "..") opens on click; a file is reported to the listeners.
package com.tagworld.filechooser;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDialog extends Dialog {

	public interface OnFileSelectedListener {
		void onFileSelected(Dialog source, File file);

		/** For a new file in folder; this chooser creates none, so it never calls it. */
		void onFileSelected(Dialog source, File folder, String name);
	}

	private final List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();
	private final List<File> entries = new ArrayList<File>();
	private final ArrayAdapter<String> adapter;

	public FileChooserDialog(Context context) {
		super(context);
		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries.get(position);
				if (file.isDirectory()) {
					loadFolder(file.getAbsolutePath());
				} else {
					for (OnFileSelectedListener listener : new ArrayList<OnFileSelectedListener>(listeners)) {
						listener.onFileSelected(FileChooserDialog.this, file);
					}
				}
			}
		});
		setContentView(list);
	}

	public void addListener(OnFileSelectedListener listener) {
		listeners.add(listener);
	}

	public void loadFolder(String folderPath) {
		File folder = new File(folderPath);
		setTitle(folder.getAbsolutePath());
		entries.clear();
		adapter.clear();
		if (folder.getParentFile() != null) {
			entries.add(folder.getParentFile());
			adapter.add("..");
		}
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory()) {
					entries.add(child);
					adapter.add(child.getName() + "/");
				}
			}
			for (File child : children) {
				if (!child.isDirectory()) {
					entries.add(child);
					adapter.add(child.getName());
				}
			}
		}
	}
}
