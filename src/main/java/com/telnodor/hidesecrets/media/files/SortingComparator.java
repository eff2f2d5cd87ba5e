/*
 * Orders names within one directory so subdirectories come before files, using the file system
 * check on each compare.
 */
package com.telnodor.hidesecrets.media.files;

import java.io.File;
import java.util.Comparator;

/**
 * A comparator to sort the file/directory names present in
 * hidden files viewer
 *
 */
public class SortingComparator implements Comparator<String> {
	private String directoryPath;

	public SortingComparator(String path) {
		this.directoryPath = path;
	}

	@Override
	public int compare(String fileOne, String fileTwo) {
		File fOne = new File(directoryPath, fileOne);
		File fTwo = new File(directoryPath, fileTwo);

		// Starts at 1 for a file against a directory. Same kinds fall through to a
		// case-insensitive name compare, so "a.txt" against "B.txt" is negative.
		int result = 1;

		if (fOne.isDirectory() == true && fTwo.isDirectory() == false) {
			result = -1;
		} else if (fOne.isDirectory() == fTwo.isDirectory()) {
			result = 0;
		}

		if (result == 0) {
			result = String.CASE_INSENSITIVE_ORDER.compare(fOne.getName(),
					fTwo.getName());
		}

		return result;
	}

}
