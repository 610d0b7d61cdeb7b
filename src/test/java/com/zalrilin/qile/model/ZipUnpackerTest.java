/*
 * Drives ZipUnpacker.unzip with zips built on the fly and a ViewListener that records each
 * callback as one string in heard, then compares that log. The tests cover the two input errors
 * (no such file, and a file that is not a zip). They check that entries under the folder named by
 * getZipRootPath lose that prefix while a file merely starting with the same letters keeps its
 * name. They also check that an entry whose path leads out of the target folder is refused.
 */
package com.zalrilin.qile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.listener.ViewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipUnpackerTest extends AppTest {

	/**
	 * There is one line per callback, in call order. JUnit makes a new instance for each test, so
	 * every test starts with an empty list.
	 */
	private final List<String> heard = new ArrayList<>();

	private final ViewListener listener = new ViewListener() {
		@Override
		public String getZipRootPath() {
			// Entries under this folder are unpacked without the folder name, as
			// filesUnderTheAssetsFolderLoseThatPrefix shows.
			return "assets";
		}

		@Override
		public void onUnzipProgress(int count, int total, String entryName) {
			heard.add("update " + count + "/" + total + " " + entryName);
		}

		@Override
		public void onUnzipComplete(String zipFilePath) {
			heard.add("done");
		}

		@Override
		public void onUnzipError(String message, String detail) {
			// message and detail are joined with no separator, so the asserts build the expected
			// text the same way.
			heard.add("error " + message + detail);
		}
	};

	@Test
	public void aMissingFileOrANonZipIsAnError() throws Exception {
		File dir = app.getFilesDir();
		new ZipUnpacker().unzip(app, dir + "/missing.zip", dir.getPath(), listener);
		File notZip = new File(dir, "update.bin");
		Files.write(notZip.toPath(), new byte[] { 1 });
		new ZipUnpacker().unzip(app, notZip.getPath(), dir.getPath(), listener);
		// Each error gives a localized message followed by the path. The absent file gets the
		// not-exist text and the one-byte file gets the not-a-zip text, in that order.
		assertEquals("error " + text("unzip_error_not_exist_zipfile") + dir + "/missing.zip", heard.get(0));
		assertEquals("error " + text("unzip_error_not_equal_zip") + notZip.getPath(), heard.get(1));
	}

	@Test
	public void filesUnderTheAssetsFolderLoseThatPrefix() throws Exception {
		File zip = new File(app.getFilesDir(), "1.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Directory entries count toward the total but are not reported. Four entries are
			// written, yet only three progress updates are expected.
			out.putNextEntry(new ZipEntry("Resource/"));
			out.putNextEntry(new ZipEntry("Resource/a.txt"));
			out.write("a".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("assets/b.txt"));
			out.write("b".getBytes(StandardCharsets.UTF_8));
			// assets.txt starts with the same letters but is not under assets/, so it is unpacked
			// as assets.txt.
			out.putNextEntry(new ZipEntry("assets.txt"));
		}
		File root = new File(app.getFilesDir(), "root");
		root.mkdirs();
		new ZipUnpacker().unzip(app, zip.getPath(), root.getPath(), listener);
		assertTrue(new File(root, "Resource/a.txt").isFile());
		assertTrue(new File(root, "b.txt").isFile());
		assertTrue(new File(root, "assets.txt").isFile());
		// assets/b.txt is reported as /b.txt, which is the name with only the prefix cut off, yet
		// it lands at root/b.txt. count runs 1 to 3 over files only, while total is 4 because it
		// includes the Resource/ folder entry.
		assertEquals("[update 1/4 Resource/a.txt, update 2/4 /b.txt, update 3/4 assets.txt, done]", heard.toString());
	}

	@Test
	public void anEntryLeavingTheRootIsAnError() throws Exception {
		File zip = new File(app.getFilesDir(), "2.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Inside root, ../ resolves to the files directory one level up, where the assert
			// looks.
			out.putNextEntry(new ZipEntry("../outside.txt"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
		}
		File root = new File(app.getFilesDir(), "root");
		root.mkdirs();
		new ZipUnpacker().unzip(app, zip.getPath(), root.getPath(), listener);
		assertFalse(new File(app.getFilesDir(), "outside.txt").exists());
		// Only the error is heard: there is no progress line and no done callback.
		assertEquals("[error " + text("unzip_error_unzipfile_exection") + "]", heard.toString());
	}
}
