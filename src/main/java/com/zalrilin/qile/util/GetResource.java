/*
 * Looks up resource IDs by name in the calling app's own package through Resources.getIdentifier,
 * with one method per resource type (string, drawable, style, layout, id) and one that resolves a
 * string name straight to its text. A name that isn't found gives 0, which each method logs
 * through LogUtil under one tag before returning, so callers must check for 0 or an empty string
 * themselves.
 */
package com.zalrilin.qile.util;

import android.content.Context;

public class GetResource {

	private static final String TAG = "GetResource";

	/**
	 * The ID is returned even when it is 0, and Resources throws NotFoundException for that ID, so
	 * the log line is the only signal here.
	 */
	public static int getResourceStringID(Context mContext, String resourceName) {

		int resourceStringID = mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName());
		if (resourceStringID <= 0) {
			LogUtil.i(TAG, "getResourceStringID找不到资源id : 资源名 = " + resourceName);
		}
		return resourceStringID;
	}

	public static String getResourceString(Context mContext, String resourceName) {

		// Starts as the empty string so that a missing name yields "" rather than null or an
		// exception.
		String resourceString = "";
		int resourceStringID = mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName());
		if (resourceStringID > 0) {
			resourceString = mContext.getResources().getString(resourceStringID);
		} else {
			LogUtil.i(TAG, "getResourceString找不到资源id : 资源名 = " + resourceName);
		}
		return resourceString;
	}

	public static int getResourceDrawableID(Context mContext, String resourceName) {

		int resourceDrawableID = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
		if (resourceDrawableID <= 0) {
			LogUtil.i(TAG, "getResourceDrawableID找不到资源id : 资源名 = " + resourceName);
		}
		return resourceDrawableID;
	}

	public static int getResourceStyleID(Context mContext, String resourceName) {

		int resourceStyleID = mContext.getResources().getIdentifier(resourceName, "style", mContext.getPackageName());
		if (resourceStyleID <= 0) {
			LogUtil.i(TAG, "getResourceStyleID找不到资源id : 资源名 = " + resourceName);
		}
		return resourceStyleID;
	}
	
	public static int getResourceLayoutID(Context mContext, String resourceName) {

		int resourceLayoutID = mContext.getResources().getIdentifier(resourceName, "layout", mContext.getPackageName());
		if (resourceLayoutID <= 0) {
			LogUtil.i(TAG, "getResourceLayoutID找不到资源id : 资源名 = " + resourceName);
		}
		return resourceLayoutID;
	}

	public static int getResourceID(Context mContext, String resourceName) {

		int resourceID = mContext.getResources().getIdentifier(resourceName, "id", mContext.getPackageName());
		if (resourceID <= 0) {
			LogUtil.i(TAG, "getResourceID找不到资源id : 资源名 = " + resourceName);
		}
		return resourceID;
	}
}
