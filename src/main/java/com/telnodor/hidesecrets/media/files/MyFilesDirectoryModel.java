package com.telnodor.hidesecrets.media.files;

/**
 * A folder holding hidden files: its name, path and file count.
 */
public class MyFilesDirectoryModel {
	private String directoryName;
	private String directoryPath;
	private int totalFilesCount;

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

	public void setTotalFilesCount(int totalFilesCount) {
		this.totalFilesCount = totalFilesCount;
	}

	public int getTotalFilesCount() {
		return totalFilesCount;
	}

}
