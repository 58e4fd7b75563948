/*
 * One worker of a segmented download. It asks for its byte range with a Range header and writes
 * the bytes at the same offset of a shared file through its own RandomAccessFile. Progress goes
 * out through volatile fields, so another thread can poll getDownloadSize and isFinished. Workers
 * given disjoint ranges can write the same file at the same time.
 */
package com.renrator.news.p5w.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the byte range [startPos, endPos] of url into file at offset startPos.
 */
public class FileDownloadThread extends Thread {

	private static final int BUFFER_SIZE = 8192;

	private final URL url;
	private final File file;
	private final int startPos;
	private final int endPos;
	private volatile int downloadSize = 0;
	private volatile boolean finished = false;

	public FileDownloadThread(URL url, File file, int startPos, int endPos) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		try {
			URLConnection conn = url.openConnection();
			// Range is inclusive at both ends: startPos 0 and endPos 1023 ask for 1024 bytes,
			// which matches remaining = endPos - startPos + 1.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			// "rw" creates the file if it is missing and does not truncate it, so ranges written
			// by other workers survive.
			try (InputStream in = conn.getInputStream();
					RandomAccessFile out = new RandomAccessFile(file, "rw")) {
				out.seek(startPos);
				byte[] buffer = new byte[BUFFER_SIZE];
				int remaining = endPos - startPos + 1;
				int len;
				// Stops at the range end even if the server ignores Range and sends the whole file.
				while (remaining > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
					out.write(buffer, 0, len);
					remaining -= len;
					// Only this thread writes downloadSize, so the non-atomic += on a volatile
					// field still gives readers a consistent count of this range's bytes.
					downloadSize += len;
				}
			}
		} catch (IOException e) {
			// Failures are only printed. Once isFinished() is true, a downloadSize below endPos -
			// startPos + 1 shows that the range is incomplete.
			e.printStackTrace();
		} finally {
			// Also set on failure, so a caller polling isFinished() stops waiting.
			finished = true;
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
