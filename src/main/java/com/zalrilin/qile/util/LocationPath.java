/*
 * Builds paths under the app's internal files directory, creating the folder on demand, and
 * deletes a file or a whole folder tree depth first, logging each entry it fails to delete.
 */
package com.zalrilin.qile.util;

import android.content.Context;

import java.io.File;

public class LocationPath {

	private static final String TAG = "LocationPath";

	/**
	 * 应用的根目录
	 */
	public static String getRootPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 在根目录下创建文件夹，返回文件夹路径；fileName不为空时返回文件夹下该文件的路径
	 */
	public static String creatRootFile(Context context, String folder, String fileName) {
		File dir = new File(getRootPath(context), folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (IsEmtry.isEmtry(fileName)) {
			return dir.getAbsolutePath();
		}
		return new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * 删除文件，或文件夹及其下所有文件
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, so the recursion stops there
		// and only the file itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		if (file.exists() && !file.delete()) {
			LogUtil.i(TAG, "删除文件失败 : " + path);
		}
	}
}
