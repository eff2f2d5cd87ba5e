package com.telnodor.hidesecrets.db.models;

/**
 * One row of the files table: a hidden file's name, its path and the mode (simple or stealth) it
 * was hidden in.
 */
public class FilesDataModel {

	private String FileName;
	private String FilePath;
	private int Mode;

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public int getMode() {
		return Mode;
	}

	public void setMode(int mode) {
		Mode = mode;
	}
}
