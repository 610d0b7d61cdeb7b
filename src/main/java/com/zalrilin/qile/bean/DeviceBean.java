/*
 * Gathers the running device's hardware, OS and telephony identifiers and hashes some of them into
 * a device fingerprint. The constructor stores the context in a static field and caches the Wi-Fi
 * connection info. Each getter then reads its value live from Build, Settings or the network
 * interfaces, stores it in the matching field and returns it. This class only reads the static tm
 * and never assigns it, so the telephony getters return "unkown" until it is set elsewhere.
 * Because mContext is static, every instance uses the context of the most recently constructed
 * one.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalrilin.qile.util.MD5;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceBean implements Serializable {

	private static final String TAG = "DeviceBean";
	
	private static final long serialVersionUID = 1L;
	
	public static WifiInfo wi;
	
	public static TelephonyManager tm;
	
	private static Context mContext;
	
	private String device_id;
	
	private String imei;
	
	private String mac;
	
	private String only_build;
	
	private String device;
	
	private String device_version;
	
	private int sdk_version;
	
	private String phone_model;

	private String tel;
	
	private String imsi;
	
	private String cpu;
	
	private String phone_prodect;
	
	private String display;
	
	private String device_brand;
	
	private String device_manufacture;
	
	public DeviceBean(Context context){

		//打印当前所在的sdk版本
		Log.i(TAG, "执行了检查当前sdk版本 = " + Build.VERSION.SDK_INT);

		mContext = context;
		
		wi = getWifiInfo();
	}
	
	//android_id
	public String getDevice_id(){
		
		// Re-read on every call; getMac's fallback and createOnlyBuild both call this too.
		device_id =  Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		return device_id;
	}
	
	//imei
	public String getImei(){

		// The IMEI is returned only when tm is set and the SDK is below 23 (M); otherwise the
		// literal "unkown" is returned and flows into the fingerprint.
		if (null != tm) {

			//获取系统SDK版本
			int version = android.os.Build.VERSION.SDK_INT;

			// 小于23时才读取
			if(version < Build.VERSION_CODES.M){

				return tm.getDeviceId();
			}
		}

		return "unkown";
	}
	
	//mac
	public String getMac(){
		
		// Default result: the fixed address, "_", then android_id; it is returned as is on SDK 29+
		// or when neither interface exists.
		mac = "02:00:00:00:00:02" + "_" + getDevice_id();

		//android 10 以下
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){

			StringBuffer buffer = new StringBuffer();
			try {
				// eth1 is tried first, with wlan0 as the fallback.
				NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
				if (networkInterface == null) {
					networkInterface = NetworkInterface.getByName("wlan0");
				}
				if (networkInterface == null) {
					return mac;
				}
				byte[] hardwareAddress = networkInterface.getHardwareAddress();
				int length = hardwareAddress.length;
				for (int i = 0; i < length; i++) {
					// Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
					// 0x0A,0x1B give "0A:1B:"; the step below drops the trailing colon.
					buffer.append(String.format("%02X:", hardwareAddress[i]));
				}
				if (buffer.length() > 0) {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				//系统返回的默认假地址不采用
				if (!"02:00:00:00:00:02".equals(buffer.toString())) {
					mac = buffer.toString();
				}
			} catch (SocketException e) {
				e.printStackTrace();
				// On a SocketException the placeholder built above is returned.
				return mac;
			}
		}

		return mac;
	}
	
	//only_build
	public String getOnly_build(){

		// Recomputed on every call, so the fingerprint changes whenever imei, mac or android_id
		// change.
		only_build = createOnlyBuild();
		
		return only_build;
	}
	
	//device
	public String getDevice(){
	
		device = Build.DEVICE;
		
		return device;
	}
	
	//device_version
	public String getDevice_version(){
	
		device_version = Build.VERSION.RELEASE;
		
		return device_version;
	}
	
	//sdk_version
	public int getSdk_version(){
	
		sdk_version = Build.VERSION.SDK_INT;
		
		return sdk_version;
	}
	
	//phone_model
	public String getPhone_model(){
	
		// Brand, a space, then model, e.g. brand "Foo" and model "X1" give "Foo X1".
		phone_model = getDevice_brand() + " " +Build.MODEL;
		
		return phone_model;
	}
	
	//tel
	public String getTel(){

		if (null != tm) {

			//获取系统SDK版本
			int version = android.os.Build.VERSION.SDK_INT;

			// 小于23时才读取
			if(version < Build.VERSION_CODES.M){

				// Same guard as getImei: tm must be set and the SDK below 23.
				return tm.getLine1Number();
			}
		}

		return "unkown";
	}
	
	//imsi
	public String getImsi(){

		if (null != tm) {

			//获取系统SDK版本
			int version = android.os.Build.VERSION.SDK_INT;

			// 小于23时才读取
			if(version < Build.VERSION_CODES.M){

				// Same guard as getImei: tm must be set and the SDK below 23.
				return tm.getSubscriberId();
			}
		}

		return "unkown";
	}
	
	//cpu
	public String getCpu(){
	
		cpu = Build.CPU_ABI;
		
		return cpu;
	}
	
	//phone_prodect
	public String getPhone_prodect(){
	
		phone_prodect = Build.PRODUCT;
		
		return phone_prodect;
	}
	
	//display
	public String getDisplay(){
	
		display = Build.DISPLAY;
		
		return display;
	}
	
	//device_brand
	public String getDevice_brand(){
	
		device_brand = Build.BRAND;
		
		return device_brand;
	}
	
	//device_manufacture
	public String getDevice_manufacture(){
	
		device_manufacture =Build.MANUFACTURER;
		
		return device_manufacture;
	}
	
	//获取TelephonyManager
	public static TelephonyManager getTelephonyManager() {

		// Uses the static mContext, so a DeviceBean must have been constructed before this is
		// called.
		return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	//获取WifiInfo
	public  WifiInfo getWifiInfo() {
		
		// Called only from the constructor, so wi reflects the connection at construction time.
		final WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wifiMgr.getConnectionInfo();
	}
	
	//创建设备信息
	public String createOnlyBuild(){
		// The fingerprint passes imei, mac and android_id, joined with no separator, to
		// MD5.getMD5.
		return MD5.getMD5(getImei() + getMac() + getDevice_id());
	}

	@Override
	public String toString() {
		// Calls every getter, so printing refreshes all fields and re-reads the network
		// interfaces.
		return "DeviceBean : device_id = " + getDevice_id() + " ,imei = " + getImei() + " ,mac = " + getMac() +
				" ,only_build = " + getOnly_build() + " ,device = " + getDevice() + " ,device_version = " + getDevice_version()+
				" ,sdk_version = " + getSdk_version() + " ,phone_model = " + getPhone_model() + " ,tel = " + getTel() +
				" ,imsi = " + getImsi() + " ,cpu = " + getCpu() + " ,phone_prodect = " + getPhone_prodect() +
				" ,display = " + getDisplay() + " ,device_brand = " + getDevice_brand() + " , device_manufacture = " + getDevice_manufacture();
	}
}
