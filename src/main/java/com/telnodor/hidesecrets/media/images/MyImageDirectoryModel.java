package com.telnodor.hidesecrets.media.images;

/**
 * A folder holding images: its name, path, image count and the first image shown for it ("" when it has none).
 */
public class MyImageDirectoryModel {
	private String directoryName;
	private String directoryPath;
	private String firstImagePath;
	private int totalImagesCount;

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	public String getDirectoryPath() {
		return directoryPath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setTotalImagesCount(int totalImagesCount) {
		this.totalImagesCount = totalImagesCount;
	}

	public int getTotalImagesCount() {
		return totalImagesCount;
	}

}
