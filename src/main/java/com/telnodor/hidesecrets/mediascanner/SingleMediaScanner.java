package com.telnodor.hidesecrets.mediascanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Scans one file into the media store: connects at once, scans the file when connected and
 * disconnects when the scan has completed. A null mime type lets the scanner guess it.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private final MediaScannerConnection connection;
	private final File file;
	private final String mimeType;

	public SingleMediaScanner(Context context, File file, String mimeType) {
		this.file = file;
		this.mimeType = mimeType;
		connection = new MediaScannerConnection(context.getApplicationContext(), this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
