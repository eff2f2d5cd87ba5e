package com.telnodor.hidesecrets.media.files;

/**
 * A file with its path and name.
 */
public class MyFilesModel {
	private String filePath;
	private String fileName;

	public MyFilesModel(String filePath, String fileName) {
		this.filePath = filePath;
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

}
