/*
 * Checks, deletes and lists files; getFileSort walks a folder tree through addFiles, then sorts
 * the result by modification time.
 */
package com.selnedor.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers for the recorded audio files.
 */
public class FileUtil {

	public static boolean isFileExsist(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * Deletes the file at path, if there is one.
	 */
	public static boolean dealFile(String path) {
		// False both when nothing is there and when the delete fails.
		if (!isFileExsist(path)) {
			return false;
		}
		return new File(path).delete();
	}

	/**
	 * All files under dirPath (subfolders included), oldest first.
	 */
	public static List<File> getFileSort(String dirPath) {
		List<File> list = new ArrayList<File>();
		addFiles(new File(dirPath), list);
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				long d = f1.lastModified() - f2.lastModified();
				// Comparing by sign, rather than casting the long difference to int, avoids
				// truncating a large gap into the wrong sign.
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		return list;
	}

	private static void addFiles(File dir, List<File> list) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder or a plain file, so such a
		// dirPath yields an empty list.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				addFiles(f, list);
			} else {
				list.add(f);
			}
		}
	}
}
