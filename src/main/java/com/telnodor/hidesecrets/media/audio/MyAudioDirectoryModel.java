package com.telnodor.hidesecrets.media.audio;

/**
 * A folder holding audio files: its name, path and audio file count.
 */
public class MyAudioDirectoryModel {
	private String directoryName;
	private String directoryPath;
	private int totalAudioFilesCount;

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

	public void setTotalAudioFilesCount(int totalAudioFilesCount) {
		this.totalAudioFilesCount = totalAudioFilesCount;
	}

	public int getTotalAudioFilesCount() {
		return totalAudioFilesCount;
	}

}
