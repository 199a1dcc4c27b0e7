/*
 * Holds client identification values (platform, package, app version, version code, locale,
 * channel and OS version), and the constructor prefills each one through its setter.
 */
package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.AppConfig;

import java.io.Serializable;

public class NewReqApp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String via;
	private String app;
	private String aver;
	private int cver;
	private String local;
	private int ch;
	private int osver;
	
	/**
	 * aver is the literal "1.0" and osver is 0, while cver and ch come from AppConfig constants;
	 * callers can change any of them through the setters.
	 */
	public NewReqApp(){
		setVia("android");
		setApp("com.minonix.aklpudding");
		setAver("1.0");
		setCver(AppConfig.CLIENT_VERSION_CODE);
		setOsver(0);
		setLocal("zh_CN");
		setCh(AppConfig.APP_CHANNEL_NUMBER);
	}
	
	public String getVia() {
		return via;
	}
	public void setVia(String via) {
		this.via = via;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public String getAver() {
		return aver;
	}
	public void setAver(String aver) {
		this.aver = aver;
	}
	public int getCver() {
		return cver;
	}
	public void setCver(int cver) {
		this.cver = cver;
	}
	public String getLocal() {
		return local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = ch;
	}
	public int getOsver() {
		return osver;
	}
	public void setOsver(int osver) {
		this.osver = osver;
	}
}
