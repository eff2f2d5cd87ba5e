/*
 * Backs a grid that shows either image directories or image files, fixed by the viewing level
 * given to the constructor, and adds a multi-select mode on top of it. Each cell loads its
 * thumbnail from a local path with Picasso. Taps and long presses go through onImageClick, which
 * either toggles the cell in two parallel selection lists (indexes and paths) or passes a normal
 * click to the owning viewer. The adapter also drives the viewer's widgets: getCount switches the
 * empty view, grid and footers, and buttonStateChange sets the action bar and select-all icon from
 * the selection. The viewer changes the mode through setMultiSelect and can replace or bulk-fill
 * the selection through the setters and fillStoredIndex.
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
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomImageTextView;

import java.util.ArrayList;
import java.util.List;

public class HiddenImagesAdapter extends BaseAdapter {
	/**
	 * The default is overwritten in the constructor, so the level is fixed for the adapter's
	 * lifetime.
	 */
	private int viewingLevel = ImageConstants.DIRECTORY_LEVEL;
	private HiddenImagesViewer newHiddenImagesViewerInstance;
	private LayoutInflater inflator;
	private boolean isMultiSelect;
	/**
	 * Only one of these two lists is assigned, depending on the level; the other stays null, and
	 * buttonStateChange relies on that.
	 */
	private ArrayList<String> imagesPathList;
	private ArrayList<MyImageDirectoryModel> directoriesDetailsList;
	/**
	 * Kept in step with selectedItemsIndex: an entry here is the directory path at directory
	 * level, otherwise the image path.
	 */
	private ArrayList<String> selectedFilesPathList;
	private List<Integer> selectedItemsIndex;
	private ImageLoader imageLoader;
	private View customView;

	/**
	 * The casts are unchecked. The caller must pass MyImageDirectoryModel entries for
	 * DIRECTORY_LEVEL and String paths otherwise; a mismatch only fails later, when an element is
	 * read. The shared ImageLoader singleton is re-initialised with this activity's configuration
	 * each time an adapter is built.
	 */
	public HiddenImagesAdapter(int viewingLevel,
			ArrayList<?> selectedEntityList, HiddenImagesViewer activity) {
		this.viewingLevel = viewingLevel;
		this.newHiddenImagesViewerInstance = activity;
		selectedFilesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenImagesViewerInstance.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageLoader.getInstance()
				.init(ImageUtility.getImageLoaderConfig(activity.getActivity()));

		imageLoader = ImageLoader.getInstance();
		// With pauseOnScroll false and pauseOnFling true, loading stops only while the grid is
		// flung.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
				imageLoader, false, true);
		// The grid may not exist yet, so the scroll listener is attached only when it does.
		if (activity.gvImageViewer != null)
			activity.gvImageViewer.setOnScrollListener(pauseOnScrollListener);

		if (this.viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			directoriesDetailsList = (ArrayList<MyImageDirectoryModel>) selectedEntityList;
		} else {
			imagesPathList = (ArrayList<String>) selectedEntityList;
		}
	}

	@Override
	public int getCount() {
		int count;
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL)
			count = directoriesDetailsList.size();
		else
			count = imagesPathList.size();

		if (count > 0) {
			newHiddenImagesViewerInstance.llEmptyView.setVisibility(View.GONE);
			newHiddenImagesViewerInstance.gvImageViewer.setVisibility(View.VISIBLE);
			newHiddenImagesViewerInstance.lvDirectoriesViewer.setVisibility(View.GONE);
			newHiddenImagesViewerInstance.footer2.setVisibility(View.VISIBLE);
			newHiddenImagesViewerInstance.footer.setVisibility(View.GONE);
		} else {
			newHiddenImagesViewerInstance.llEmptyView.setVisibility(View.VISIBLE);
			newHiddenImagesViewerInstance.gvImageViewer.setVisibility(View.GONE);
			newHiddenImagesViewerInstance.lvDirectoriesViewer.setVisibility(View.GONE);
			newHiddenImagesViewerInstance.footer2.setVisibility(View.GONE);
			newHiddenImagesViewerInstance.footer.setVisibility(View.GONE);
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		customView = convertView;
		if (customView == null) {
			// The layout is chosen by level. This is safe for recycled views only because the
			// level never changes within one adapter.
			customView = inflator.inflate(viewingLevel == ImageConstants.DIRECTORY_LEVEL
		 			? R.layout.imageviewer_folder : R.layout.imageviewer, null);

			holder = new Holder();
			holder.tv_FolderName = (TextView) customView.findViewById(R.id.tv_imageviewer_foldername);
			holder.tv_FolderNumber = (TextView) customView.findViewById(R.id.tv_imageviewer_number);
			holder.rlImageBackground = (RelativeLayout) customView.findViewById(R.id.rlImageBackground);		
			holder.iv_ImageDisplayer = (ImageView) customView
					.findViewById(R.id.iv_imagedisplayer);
			holder.btn_ImageChecked = (CustomImageTextView) customView.findViewById(R.id.btn_imagechecked);
			
				customView.setTag(holder);

		} else
			holder = (Holder) customView.getTag();


		String imagePath = "";
			if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
				holder.tv_FolderName.setText(directoriesDetailsList.get(position)
						.getDirectoryName());

				holder.tv_FolderNumber.setText("("
						+ directoriesDetailsList.get(position)
								.getTotalImagesCount() + ")");

				imagePath = directoriesDetailsList.get(position).getFirstImagePath().toString().trim();
			} else {
				imagePath = imagesPathList.get(position);
			}

			// A blank path is stored as an empty tag, which the check below uses to skip loading.
			if (imagePath == null || imagePath.toString().trim().equals(""))
				holder.iv_ImageDisplayer.setTag("");
			else
				holder.iv_ImageDisplayer.setTag(imagePath);

			// Sets the placeholder first so a recycled cell does not keep the previous row's
			// picture while Picasso loads or when there is no path.
			holder.iv_ImageDisplayer.setImageResource(R.drawable.ic_launcher);

			if (holder.iv_ImageDisplayer.getTag() == null
					|| holder.iv_ImageDisplayer.getTag().toString().trim()
							.equals("")) {
			} else {
				Picasso.with(newHiddenImagesViewerInstance.getActivity())
				.load("file://" + imagePath).resize(250, 250)
                .centerCrop()
                .into(holder.iv_ImageDisplayer);
			}
	
			
			// The checkbox tag carries the row position that onImageClick reads back. It is
			// rebound on every call because recycled cells move to other positions.
			holder.btn_ImageChecked.setTag(position);	
			
			holder.iv_ImageDisplayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageClick(v, holder);
				}
			});

			// A long press turns on multi-selection, with one vibration, when it is not already
			// on. It then runs the same click handling, and returning true consumes the event so
			// no ordinary click follows.
			holder.iv_ImageDisplayer
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!isMultiSelect) {
								MainUtility
										.VibrateOnce(newHiddenImagesViewerInstance
												.getActivity());
								newHiddenImagesViewerInstance.enableMultiSelection();
							}
							onImageClick(v, holder);
							return true;
						}
					});

			if (isMultiSelect)
				holder.btn_ImageChecked.setVisibility(View.VISIBLE);
			else
				holder.btn_ImageChecked.setVisibility(View.GONE);

			buttonStateChange();
			
			// The check icon comes from the stored indexes, so recycled cells show the right
			// state.
			if (selectedItemsIndex.contains(position))
				holder.btn_ImageChecked.setText(newHiddenImagesViewerInstance
						.getActivity().getString(R.string.icon_check_square));
			else
				holder.btn_ImageChecked.setText(newHiddenImagesViewerInstance
						.getActivity().getString(R.string.icon_uncheck_square));
	
		return customView;
	}

	/**
	 * In multi-select mode this toggles both the index and the path. For example, tapping row 2
	 * gives indexes [2] and paths [p2], and tapping it again empties both. Outside multi-select
	 * mode the row's path goes to the viewer instead.
	 */
	private void onImageClick(View v, final Holder holder) {
		int index = (Integer) (holder.btn_ImageChecked).getTag();
		holder.btn_ImageChecked.setText(newHiddenImagesViewerInstance
				.getActivity().getString(R.string.icon_check_square));
		if (v.getTag() != null) {
			if (isMultiSelect) {
				if (selectedItemsIndex.contains(index)) {
					holder.btn_ImageChecked.setVisibility(View.VISIBLE);
					holder.btn_ImageChecked
							.setText(newHiddenImagesViewerInstance
									.getActivity().getString(
											R.string.icon_uncheck_square));

					if (viewingLevel == ImageConstants.DIRECTORY_LEVEL)
						selectedFilesPathList
								.remove(directoriesDetailsList.get(index)
										.getDirectoryPath());
					else
						selectedFilesPathList.remove(imagesPathList
								.get(index));

					// The cast selects remove(Object). Without it, remove(2) would drop whatever
					// element sits at list position 2 rather than the value 2.
					selectedItemsIndex.remove((Object) index);
				} else {
					holder.btn_ImageChecked.setVisibility(View.VISIBLE);

					if (viewingLevel == ImageConstants.DIRECTORY_LEVEL)
						selectedFilesPathList
								.add(directoriesDetailsList.get(index)
										.getDirectoryPath());
					else
						selectedFilesPathList.add(imagesPathList.get(index));

					selectedItemsIndex.add(index);
				}
				updateSelectedItemsNumber();
			} else {
				String fileOrDirectoryPath = "";
				if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
				    fileOrDirectoryPath = directoriesDetailsList.get(index).getDirectoryPath();
				}
					else 
					fileOrDirectoryPath = imagesPathList.get(index);
					performClickAction(index, fileOrDirectoryPath);
					
			}
		}
		buttonStateChange();
	}

	/**
	 * Selects rows 0 to size-1 in both lists after clearing them. size must not exceed the backing
	 * list's length, or get throws.
	 */
	public int fillStoredIndex(int size) {
		selectedItemsIndex.clear();
		selectedFilesPathList.clear();

		for (int i = 0; i < size; i++) {
			if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(directoriesDetailsList.get(i)
						.getDirectoryPath());
			} else {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(imagesPathList.get(i));
			}
		}
		return size;
	}

	private void buttonStateChange() {
		if (selectedFilesPathList.size() > 0) {
			newHiddenImagesViewerInstance.ll_ImageAction
					.setVisibility(View.VISIBLE);			
		} else {
			newHiddenImagesViewerInstance.ll_ImageAction
					.setVisibility(View.GONE);
		}

		// Only checked at file level, because imagesPathList is null for directories. For example,
		// 5 images with 5 stored indexes shows the checked icon and sets isSelectAll true.
		if (imagesPathList != null) {
			if (imagesPathList.size() == selectedItemsIndex.size()) {
				newHiddenImagesViewerInstance.btnImageUnselectAll
						.setText(newHiddenImagesViewerInstance.getActivity()
								.getString(R.string.icon_check_square));
				newHiddenImagesViewerInstance.isSelectAll = true;
			} else {
				newHiddenImagesViewerInstance.btnImageUnselectAll
						.setText(newHiddenImagesViewerInstance.getActivity()
								.getString(R.string.icon_uncheck_square));
				newHiddenImagesViewerInstance.isSelectAll = false;
			}
		}
	}

	public void resetStoredIndex() {
		selectedFilesPathList.clear();
		selectedItemsIndex.clear();
	}

	public void updateSelectedItemsNumber() {
		newHiddenImagesViewerInstance
				.updateSelectedItemsNumber(selectedFilesPathList.size());
	}

	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	private class Holder {
		private ImageView iv_ImageDisplayer;	
		private RelativeLayout rlImageBackground;
		private CustomImageTextView btn_ImageChecked;
		private TextView tv_FolderName;
		private TextView tv_FolderNumber;
	}

	public void performClickAction(int index, String fileOrDirectoryPath) {
		newHiddenImagesViewerInstance.performClickAction(viewingLevel, index,
				fileOrDirectoryPath);
	}

	/**
	 * Stores the caller's list itself, so later toggles change that list. It must stay aligned
	 * with the index list.
	 */
	public void setSelectedItemPathList(ArrayList<String> pathList) {
		this.selectedFilesPathList = pathList;
	}

	public ArrayList<String> getSelectedItemsPathList() {
		return selectedFilesPathList;
	}

	public List<Integer> getSelectedItemsIndex() {
		return selectedItemsIndex;
	}

	public void setSelectedItemsIndex(List<Integer> newList) {
		selectedItemsIndex = newList;
	}
}
