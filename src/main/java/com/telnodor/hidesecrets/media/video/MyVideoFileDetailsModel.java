package com.telnodor.hidesecrets.media.video;

/**
 * A video file with its title, album and readable size.
 */
public class MyVideoFileDetailsModel {
	private String filePath;
	private String title;
	private String album;
	private String fileSize;

	public MyVideoFileDetailsModel(String filePath, String title, String album, String fileSize) {
		this.filePath = filePath;
		this.title = title;
		this.album = album;
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTitle() {
		return title;
	}

	public String getAlbum() {
		return album;
	}

	public String getFileSize() {
		return fileSize;
	}

}
