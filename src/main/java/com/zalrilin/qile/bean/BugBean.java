/*
 * Serializable holder pairing an error message with its time text, printed on one line by
 * toString.
 */
package com.zalrilin.qile.bean;

import java.io.Serializable;

public class BugBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bugMsg;

	public String bugTime;

	@Override
	public String toString() {
		return "BugBean : bugMsg = " + bugMsg + " ,bugTime = " + bugTime;
	}
}
