/*
 * Serializable description of one version update: version code, file count, download URL and
 * target path. The file name has no setter; getDownloadFileName derives it from the URL on each
 * call and stores it in the field.
 */
package com.zalrilin.qile.bean;

import com.zalrilin.qile.util.IsEmtry;

import java.io.Serializable;

public class VersionUpdatebean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int versionCode;
	
	private int filesCount;
	
	private String downloadURL;
	
	private String downloadFilePath;
	
	private String downloadFileName;
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	public String getDownloadFileName() {
		
		//下载地址为空时使用默认文件名，否则取地址中最后一段
		if (IsEmtry.isEmtry(downloadURL)) {
			
			return "resource.zip";
		}
		// Takes the text after the last slash, e.g. "files/v2/pack.zip" has its last slash at 8
		// and yields "pack.zip"; with no slash lastIndexOf gives -1 and the whole URL is returned.
		downloadFileName = downloadURL.substring(downloadURL.lastIndexOf("/")+1, downloadURL.length());
		return downloadFileName;
	}

	@Override
	public String toString() {
		// downloadFileName is printed from the field, so it shows null until getDownloadFileName
		// has run with a non-empty URL.
		return "VersionUpdatebean : versionCode = " + versionCode + " ,filesCount = " + filesCount +
				" ,downloadURL = " + downloadURL + " ,downloadFilePath = " + downloadFilePath +
				" ,downloadFileName = " + downloadFileName;
	}
}
