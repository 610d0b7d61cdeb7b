/*
 * Mutable record of one download's file name, total length and bytes received.
 */
package com.zalrilin.qile.bean;

public class DownloadFileBean {

	public int totalLength;

	public int downLength;

	public String fileName;

}
