package com.telnodor.hidesecrets.media.images;

/**
 * An image file with the title and display name that the media store gives it.
 */
public class MyImageFileDetailsModel {
	private String filePath;
	private String title;
	private String displayName;

	public MyImageFileDetailsModel(String filePath, String title, String displayName) {
		this.filePath = filePath;
		this.title = title;
		this.displayName = displayName;
	}

	public String getFilePath() {
		return filePath;
	}

}
