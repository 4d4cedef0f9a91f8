/*
 * Unpacks a 7z archive into a directory with Apache Commons Compress, reading entries one at a
 * time and writing each file's bytes as it goes. Each entry's target path is checked against the
 * output directory before anything is written for it.
 */
package com.evvenix.support.component.util;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 解压7z数据包
 */
public class ArchiveUtils {

	/**
	 * 把7z文件archivePath解压到outDir下，保持包内的目录结构
	 */
	public static void extract(String archivePath, String outDir) throws IOException {
		File root = new File(outDir);
		// Canonical paths resolve "..", links and relative parts, so the containment test compares
		// real locations.
		String rootPath = root.getCanonicalPath();
		SevenZFile archive = SevenZFile.builder().setFile(new File(archivePath)).get();
		try {
			byte[] buffer = new byte[8192];
			SevenZArchiveEntry entry;
			while ((entry = archive.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				String targetPath = target.getCanonicalPath();
				// An entry such as "../x" under "/data/out" resolves to "/data/x" and is refused;
				// the separator is appended so that "/data/out2" does not count as inside
				// "/data/out". A refusal ends extraction, with earlier entries already written.
				if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
					throw new IOException("Archive entry outside output directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					// read returns only the current entry's bytes and stops at the end of that
					// entry.
					while ((len = archive.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			archive.close();
		}
	}
}
