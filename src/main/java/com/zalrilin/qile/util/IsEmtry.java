/*
 * Treats null, the empty string and the literal text "null" as empty.
 */
package com.zalrilin.qile.util;

public class IsEmtry {

	public static boolean isEmtry( String str ){
		if( str == null || str.equals( "" ) || str.equals( "null" ) ){
			return true ;
		}
		return false ;
	}
}
