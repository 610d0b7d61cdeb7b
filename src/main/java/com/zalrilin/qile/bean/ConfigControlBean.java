/*
 * Process-wide single holder of control settings: an open flag, game sign and type, and a server
 * list, kept as public fields that are read and written directly on the instance from getInstance.
 */
package com.zalrilin.qile.bean;

import java.util.ArrayList;

/**
 * 配置控制参数
 */
public class ConfigControlBean {

	private static ConfigControlBean configControlBean;

	public boolean open;

	public String game_sign;

	public String game_type;

	public ArrayList<String> servers;

	private ConfigControlBean(){}

	public static ConfigControlBean getInstance(){

		// The outer check skips the lock once the instance exists; the inner check stops a thread
		// that waited on the lock from creating a second one.
		if (configControlBean == null) {
			synchronized (ConfigControlBean.class) {
				if (configControlBean == null) {
					configControlBean = new ConfigControlBean();
				}
			}
		}
		return configControlBean;
	}

}
