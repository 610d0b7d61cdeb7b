/*
 * Holds one process-wide set of SDK settings: a user type, a numeric and a text version, a file
 * count, a channel and a series of service URLs. Callers get the shared object through getInstance
 * and fill or read it with the setters and getters. Nothing here loads or checks values, so each
 * field keeps its default, 0 or null, until a setter runs. Because the instance is shared, a value
 * set in one place is seen by every later reader.
 */
package com.zalrilin.qile.bean;

public class SDKTxtBean {
	
	/**
	 * Lazily created sole instance; stays null until the first getInstance call.
	 */
	private static SDKTxtBean sdkTxtBean;
	
	private int UserType;
	
	/**
	 * Numeric version, kept apart from versionStr; setting one never updates the other, so callers
	 * must keep the two consistent.
	 */
	private int version;
	
	private int filesCount;
	
	private String versionStr;
	
	private String Channel;
	
	private String ActivityURL; 
	
	private String InstructorInfoURL;
	
	private String surplusPack;
	
	private String InstructorURL; //师傅指导
	
	private String pushUrl;
	
	private String AnnouncementsURL; //公告地址
	
	private String AnniversaryCelebrationURL;

	private String ActivityVersionURL;

	private String ServerListURL;
	
	private String versionCheckURL; //版本号检测地址
	
	private String DownloadImgURL;

	private String FilterWorldURL;
	
	/**
	 * Private so that getInstance is the only way to obtain an object, keeping every reader on the
	 * same settings.
	 */
	private SDKTxtBean(){}

	public static SDKTxtBean getInstance(){
		
		// The outer check avoids locking once the instance exists; the inner check stops a thread
		// that waited on the lock from replacing an instance another thread just created.
		if (sdkTxtBean == null) {
			synchronized (SDKTxtBean.class) {
				if (sdkTxtBean == null) {
					sdkTxtBean = new SDKTxtBean();
				}
			}
		}
		return sdkTxtBean;
	}

	public int getUserType() {
		return UserType;
	}

	/**
	 * Fields with capitalized names are assigned without this because the lowercase parameter does
	 * not shadow them; giving a parameter the field's exact name would turn such an assignment
	 * into a self-assignment that leaves the field unchanged.
	 */
	public void setUserType(int userType) {
		UserType = userType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public String getVersionStr() {
		return versionStr;
	}

	public void setVersionStr(String versionStr) {
		this.versionStr = versionStr;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	public String getActivityURL() {
		return ActivityURL;
	}

	public void setActivityURL(String activityURL) {
		ActivityURL = activityURL;
	}

	public String getInstructorInfoURL() {
		return InstructorInfoURL;
	}

	public void setInstructorInfoURL(String instructorInfoURL) {
		InstructorInfoURL = instructorInfoURL;
	}

	public String getSurplusPack() {
		return surplusPack;
	}

	public void setSurplusPack(String surplusPack) {
		this.surplusPack = surplusPack;
	}

	public String getInstructorURL() {
		return InstructorURL;
	}

	public void setInstructorURL(String instructorURL) {
		InstructorURL = instructorURL;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getAnnouncementsURL() {
		return AnnouncementsURL;
	}

	public void setAnnouncementsURL(String announcementsURL) {
		AnnouncementsURL = announcementsURL;
	}

	public String getAnniversaryCelebrationURL() {
		return AnniversaryCelebrationURL;
	}

	public void setAnniversaryCelebrationURL(String anniversaryCelebrationURL) {
		AnniversaryCelebrationURL = anniversaryCelebrationURL;
	}

	public String getActivityVersionURL() {
		return ActivityVersionURL;
	}

	public void setActivityVersionURL(String activityVersionURL) {
		ActivityVersionURL = activityVersionURL;
	}

	public String getServerListURL() {
		return ServerListURL;
	}

	public void setServerListURL(String serverListURL) {
		ServerListURL = serverListURL;
	}

	public String getVersionCheckURL() {
		return versionCheckURL;
	}

	public void setVersionCheckURL(String versionCheckURL) {
		this.versionCheckURL = versionCheckURL;
	}

	public String getDownloadImgURL() {
		return DownloadImgURL;
	}

	public void setDownloadImgURL(String downloadImgURL) {
		DownloadImgURL = downloadImgURL;
	}

	public String getFilterWorldURL() {
		return FilterWorldURL;
	}

	public void setFilterWorldURL(String filterWorldURL) {
		FilterWorldURL = filterWorldURL;
	}
}
