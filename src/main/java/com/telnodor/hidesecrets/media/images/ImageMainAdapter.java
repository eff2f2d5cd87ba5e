/*
 * Backs an image grid with tiles of one of two kinds, chosen by the level given to the
 * constructor: directory tiles (name, image count and a thumbnail of the first image) or tiles for
 * single image files. Each getView call builds a new tile, loads its thumbnail with Picasso and
 * attaches click and long-click listeners. In multi-select mode a click toggles the tile in two
 * selection lists that are kept in step, and the count goes to ImageMainActivity. Outside that
 * mode, clicks (and long presses on directory tiles) are passed to the activity together with the
 * level. fillStoredIndex and resetStoredIndex select all or none, and buttonStateChange sets the
 * select-all button label to match.
 */
package com.telnodor.hidesecrets.media.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.picasso.Picasso;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;

import java.util.ArrayList;
import java.util.List;

public class ImageMainAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private LayoutInflater inflator;
	/**
	 * Reassigned on every getView call, so it holds only the most recently built tile.
	 */
	private View customView;
	// Level 3 lists directories, any other level lists image files.
	private int viewingLevel=ImageConstants.DIRECTORY_LEVEL;
	private ImageMainActivity newImageMainActivityInstance;
	/**
	 * Holds the same selection as selectedFilesPathList, one by position and one by path. Every
	 * change in this class adds to or removes from both lists together.
	 */
	private List<Integer> selectedItemsIndex;
	private boolean isMultiSelect;
	private ArrayList<String> imagesPathList;
	private ArrayList<MyImageDirectoryModel> directoriesDetailsList;
	private ArrayList<String> selectedFilesPathList;

	/**
	 * selectedEntityList must hold MyImageDirectoryModel items at DIRECTORY_LEVEL and String paths
	 * otherwise. The cast is unchecked, so a wrong type fails only when an element is read, and
	 * the list not chosen stays null. The constructor also re-initialises the shared ImageLoader.
	 */
	public ImageMainAdapter(int level, ArrayList<?> selectedEntityList,
			ImageMainActivity newImageMainActivityInstance) {
		this.viewingLevel = level;
		this.newImageMainActivityInstance = newImageMainActivityInstance;

		this.selectedFilesPathList = new ArrayList<String>();
		this.selectedItemsIndex = new ArrayList<Integer>();

		inflator = (LayoutInflater) MainActivity.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoader.getInstance().init(
				ImageUtility.getImageLoaderConfig(newImageMainActivityInstance
						.getActivity()));

		imageLoader = ImageLoader.getInstance();
		// With these flags, loading keeps running during a normal scroll and pauses only while a
		// fling is in progress.
		boolean pauseOnScroll = false; // pause loading during
		// scrolling
		boolean pauseOnFling = true; // pause loading during fast
		// scrolling
		PauseOnScrollListener listener = new PauseOnScrollListener(
				imageLoader, pauseOnScroll, pauseOnFling);
		// The scroll listener is attached only if the grid already exists when the adapter is
		// built.
		if (newImageMainActivityInstance.gvImageViewer != null) {
			newImageMainActivityInstance.gvImageViewer
					.setOnScrollListener(listener);
		}

		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL)
			directoriesDetailsList = (ArrayList<MyImageDirectoryModel>) selectedEntityList;
		else
			imagesPathList = (ArrayList<String>) selectedEntityList;

	}

	@Override
	public int getCount() {
		// Reads whichever list the constructor set, because the other one is null.
		return (viewingLevel == ImageConstants.DIRECTORY_LEVEL) ? directoriesDetailsList
				.size() : imagesPathList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the model or path at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder = new Holder();
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			customView = inflator
					.inflate(R.layout.imageviewer_folder, null);
			holder.tv_FolderName = (TextView) customView
					.findViewById(R.id.tv_imageviewer_foldername);
			holder.tv_FolderNumber = (TextView) customView
					.findViewById(R.id.tv_imageviewer_number);
		} else {
			customView = inflator
					.inflate(R.layout.imageviewer, null);
		}
		holder.rlImageBackground = (RelativeLayout) customView
				.findViewById(R.id.rlImageBackground);
		holder.iv_ImageDisplayer = (ImageView) customView
				.findViewById(R.id.iv_imagedisplayer);
		holder.btn_ImageChecked = (CustomImageTextView) customView
				.findViewById(R.id.btn_imagechecked);
		holder.iv_ImageDisplayer.setScaleType(ImageView.ScaleType.CENTER_CROP);

		customView.setTag(holder);

		String imagePath = null;
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			holder.tv_FolderName.setText(directoriesDetailsList
					.get(position).getDirectoryName());
			holder.tv_FolderNumber.setText("("
					+ directoriesDetailsList.get(position)
							.getTotalImagesCount()+ ")");
			imagePath = directoriesDetailsList.get(position)
					.getFirstImagePath().toString().trim();
			holder.btn_ImageChecked.setVisibility(View.GONE);
		}
		else {
			holder.btn_ImageChecked.setVisibility(View.VISIBLE);
			holder.btn_ImageChecked.setText(newImageMainActivityInstance.getString(R.string.icon_uncheck_square));
			imagePath = imagesPathList.get(position);
		}
		holder.iv_ImageDisplayer
				.setImageResource(R.drawable.ic_launcher);
		if (imagePath != null) {
			// This tag is what the click listener tests, so a tile without an image path ignores
			// clicks except for the button label refresh.
			holder.iv_ImageDisplayer.setTag(imagePath);
			Picasso
			.with(newImageMainActivityInstance.getActivity())
					.load("file://" +imagePath)
					.resize(250, 250).centerCrop()
					.into(holder.iv_ImageDisplayer);
		}

		// The listeners read the position back from this tag instead of using the captured
		// parameter.
		holder.btn_ImageChecked.setTag(position);
		holder.iv_ImageDisplayer.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
					// Only directory tiles handle a long press; they pass on the directory path,
					// not the image path.
					int position = (Integer) holder.btn_ImageChecked.getTag();
					String filePath=directoriesDetailsList.get(position).getDirectoryPath();
					performLongClickAction(position, filePath);
					return true;
				} 
				// At other levels, returning false leaves the long press unconsumed.
				return false;
			}
		});

		holder.iv_ImageDisplayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// In multi-select mode this toggles the item. For example, clicking position 2
				// when it is unselected adds 2 and its path to both lists, and clicking it again
				// removes both.
				int position = (Integer) holder.btn_ImageChecked.getTag();
				holder.btn_ImageChecked.setText(newImageMainActivityInstance
						.getString(R.string.icon_check_square));
				if (v.getTag() != null) {
					if (isMultiSelect) {
						if (selectedItemsIndex.contains(position)) {
							holder.btn_ImageChecked
									.setText(newImageMainActivityInstance
											.getString(R.string.icon_uncheck_square));
							if(viewingLevel == ImageConstants.DIRECTORY_LEVEL)
								selectedFilesPathList.remove(directoriesDetailsList.get(position).getDirectoryPath());
							else
								selectedFilesPathList.remove(imagesPathList.get(position));

							// Integer.valueOf makes this remove by value. remove(2) would instead
							// remove the element at index 2.
							selectedItemsIndex.remove(Integer
									.valueOf(position));
						} else {
							holder.btn_ImageChecked
									.setText(newImageMainActivityInstance
											.getString(R.string.icon_check_square));
							if(viewingLevel == ImageConstants.DIRECTORY_LEVEL)
								selectedFilesPathList.add(directoriesDetailsList.get(position).getDirectoryPath());							
							else
								selectedFilesPathList.add(imagesPathList.get(position));
							selectedItemsIndex.add(position);
						}
						updateSelectedItemsNumber();
					}
					else {
						String filePath=null;
						if(viewingLevel == ImageConstants.DIRECTORY_LEVEL)
							filePath=directoriesDetailsList.get(position).getDirectoryPath();
						else 
							filePath=imagesPathList.get(position);
						performClickAction(position,filePath);
					}

				}
				buttonStateChange();
			}

		});
		// This overrides the visibility set above, so in the end only isMultiSelect decides
		// whether the checkbox shows, even on directory tiles.
		if (isMultiSelect) {
			holder.btn_ImageChecked.setVisibility(View.VISIBLE);
		} else {
			holder.btn_ImageChecked.setVisibility(View.GONE);
		}
		buttonStateChange();
		// Restores the check icon from the stored selection so that a rebuilt tile shows its
		// current state.
		if (selectedItemsIndex.contains(position)) {
			holder.btn_ImageChecked.setText(newImageMainActivityInstance
					.getString(R.string.icon_check_square));
		} else {
			holder.btn_ImageChecked.setText(newImageMainActivityInstance
					.getString(R.string.icon_uncheck_square));
		}
		return customView;
	}

	/**
	 * Replaces the selection with positions 0 to size-1; for example, size 3 selects 0, 1 and 2.
	 * size must not exceed the active list's length, or get throws IndexOutOfBoundsException.
	 * Returns size unchanged.
	 */
	public int fillStoredIndex(int size) {
		selectedItemsIndex.clear();
		selectedFilesPathList.clear();
		for (int i = 0; i < size; i++) {
			if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(directoriesDetailsList.get(i).getDirectoryPath());
			} else {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(imagesPathList.get(i));
			}
		}
		return size;
	}

	private void buttonStateChange() {
		if (selectedItemsIndex.size() == 0) {

		}
		// Acts only at image levels; directory levels leave imagesPathList null. For example, with
		// 5 images and 5 selected, the label becomes "unselect all".
		if (imagesPathList != null) {
			if (imagesPathList.size() == selectedItemsIndex.size()) {
				newImageMainActivityInstance.btn_deleteimagees
						.setText(newImageMainActivityInstance
								.getString(R.string.unselect_all_files));

			} else {
				newImageMainActivityInstance.btn_deleteimagees
						.setText(newImageMainActivityInstance
								.getString(R.string.select_all_files));

			}
		}
	}

	public void resetStoredIndex() {
		selectedFilesPathList.clear();
		selectedItemsIndex.clear();
	}

	public void updateSelectedItemsNumber() {
		newImageMainActivityInstance.updateSelectedItemsNumber(selectedFilesPathList
				.size());
	}

	/**
	 * Only sets the flag. Tiles already built keep their checkbox visibility and click behaviour
	 * until getView rebuilds them.
	 */
	public void setMultiSelect(boolean b) {
		isMultiSelect = b;
	}

	public void performClickAction(int position,String filePath){
		// Passes the adapter's level so the activity can tell a directory tile from an image tile.
		newImageMainActivityInstance.performClickAction(viewingLevel,position,filePath);
	}

	public void performLongClickAction(int position,String filePath){
		newImageMainActivityInstance.performLongClickAction(viewingLevel,position,filePath);
	}

	/**
	 * Groups the views of one tile. The folder text views are filled only at DIRECTORY_LEVEL.
	 */
	private class Holder {
		private RelativeLayout rlImageBackground;
		private ImageView iv_ImageDisplayer;
		private CustomImageTextView btn_ImageChecked;
		private TextView tv_FolderName;
		private TextView tv_FolderNumber;
	}

	/**
	 * Returns the live list, so later selection changes show up in the caller's reference.
	 */
	public ArrayList<String> getSelectedItemsPathList() {
		return this.selectedFilesPathList;
	}

}
