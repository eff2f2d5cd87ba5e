package com.telnodor.hidesecrets.media.audio;

/**
 * An audio file with the title and album that the media store gives it.
 */
public class MyAudioFileDetailsModel {
	private String filePath;
	private String title;
	private String album;

	public MyAudioFileDetailsModel(String filePath, String title, String album) {
		this.filePath = filePath;
		this.title = title;
		this.album = album;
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

}
