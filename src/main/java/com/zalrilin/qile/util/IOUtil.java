/*
 * Reads a stream or file fully into a String and copies a stream into a file, buffering 1024 bytes
 * at a time. Every method closes the streams it was given or opened through closeIO, so callers
 * must not reuse them afterwards.
 */
package com.zalrilin.qile.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

	private static final String TAG = "IOUtil";

	/**
	 * 将InputStream读取为字符串
	 * 
	 * @param inputStream
	 * @return
	 */
	public String readInputStream(InputStream inputStream) {
		// A null stream and a read failure both yield an empty string, so callers cannot tell them
		// apart from empty input.
		if (inputStream == null) {
			return "";
		}
		String result = "";

		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

			byte[] data = baos.toByteArray();

			// Bytes are decoded with the platform default charset, not a fixed encoding.
			result = new String(data);
		} catch (IOException e) {
			LogUtil.i(TAG, "readInputStream excetion: " + e);
			e.printStackTrace();
		} finally {

			closeIO(inputStream, baos);
		}
		return result;
	}

	public String readFile(File file) {
		// A missing file gives an empty string rather than an exception.
		if (!file.exists()) {
			return "";
		}
		String result = "";

		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;

		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int len = -1;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

			byte[] data = baos.toByteArray();

			result = new String(data);
		} catch (FileNotFoundException e) {
			LogUtil.i(TAG, "readFile excetion: " + e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.i(TAG, "readFile excetion: " + e);
			e.printStackTrace();
		} finally {

			closeIO(fis, baos);
		}
		return result;
	}

	/**
	 * 写文件
	 * 
	 * @param is
	 * @param file
	 * @return
	 */
	public boolean writeFile(InputStream is, String file) {
		// A null stream or a path that IsEmtry.isEmtry reports empty returns false without
		// creating a file.
		if( is == null || IsEmtry.isEmtry(file) ){
			return false ;
		}
		File dir = new File(file);
		BufferedOutputStream bos = null;

		try {
			bos = new BufferedOutputStream(new FileOutputStream(dir));

			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}

			// The finally block still flushes and closes both streams before true reaches the
			// caller; errors there are only printed.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeIO(is, bos);
		}
		return false;
	}

	/**
	 * 关闭流，先关闭输出流，再关闭输入流
	 * 
	 * @param inputStream
	 * @param outputStream
	 */
	public static void closeIO(InputStream inputStream, OutputStream outputStream) {
		try {
			// Either argument may be null; only non-null streams are flushed or closed.
			if (outputStream != null) {
				outputStream.flush();// 将缓冲中的数据写出
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
