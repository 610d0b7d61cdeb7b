/*
 * Holds per-user login state (an openid, an auth flag kept as a string, an age and an online time)
 * in one process-wide instance. getInstance creates that instance lazily, and callers then read
 * and write the fields through plain getters and setters.
 */
package com.zalrilin.qile.bean;

import android.content.Context;

public class AuthBean {

	private static final long serialVersionUID = 1L;

	private static AuthBean authBean;

	private static Context mContext;

	private String openid;

	private String isAuth;

	private int age;

	//在线时长
	private int onLineTime;

	private AuthBean(){}

	public static AuthBean getInstance(Context context){

		// Runs on every call, so each caller replaces the stored context with its application
		// context.
		mContext = context.getApplicationContext();

		// Double-checked creation: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both passed it from each making one.
		if (authBean == null) {
			synchronized (AuthBean.class) {
				if (authBean == null) {
					authBean = new AuthBean();
				}
			}
		}
		return authBean;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getOnLineTime() {
		return onLineTime;
	}

	public void setOnLineTime(int onLineTime) {
		this.onLineTime = onLineTime;
	}

	@Override
	public String toString() {
		return "AuthBean : openid = " + openid + " ,isAuth = " + isAuth + " ,age = " + age +
				" ,onLineTime = " + onLineTime ;
	}
}
