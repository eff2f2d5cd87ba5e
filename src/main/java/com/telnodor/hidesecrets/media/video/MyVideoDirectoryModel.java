package com.telnodor.hidesecrets.media.video;

/**
 * A folder holding videos: its name, path and video count.
 */
public class MyVideoDirectoryModel {
	private String directoryName;
	private String directoryPath;
	private int totalVideoFilesCount;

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

	public void setTotalVideoFilesCount(int totalVideoFilesCount) {
		this.totalVideoFilesCount = totalVideoFilesCount;
	}

	public int getTotalVideoFilesCount() {
		return totalVideoFilesCount;
	}

}
