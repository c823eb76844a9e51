/*
 * Holds one app in two ways: rows read from the database fill ID, label, timer and isSet through
 * the setters, while items built from an ApplicationInfo keep it with the PackageManager to give
 * the package name, label and icon on demand. For an installed app, loadLabel must run before
 * getLabel returns a name.
 */
package com.dornevia.androidparentalcontrol.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Either a stored row of tbl_selected_apps, whose label is the package name, or an installed app,
 * whose label loadLabel sets to its display name.
 */
public class AppItem {

	private int ID;
	private String label;
	private String createdTime;
	private String lastModifiedTime;
	/**
	 * Moment in milliseconds when the app's timer ends, 0 when none is set; it is compared with
	 * System.currentTimeMillis().
	 */
	private long timer;
	/**
	 * 1 while the timer is armed and has not fired; a fresh row and a fired timer give 0.
	 */
	private int isSet;

	private ApplicationInfo info;
	private PackageManager pm;
	private Drawable icon;

	public AppItem() {
	}

	public AppItem(Context context, ApplicationInfo info) {
		this.info = info;
		this.pm = context.getPackageManager();
	}

	public void loadLabel(Context context) {
		label = info.loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Reads info, so only items made with the Context and ApplicationInfo constructor can answer;
	 * the no-argument constructor leaves info null.
	 */
	public String getApplicationPackageName() {
		return info.packageName;
	}

	/**
	 * Loaded on first use and kept, so a grid's recycled cells do not load it again.
	 */
	public Drawable getIcon() {
		if (icon == null) icon = info.loadIcon(pm);
		return icon;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public long getTimer() {
		return timer;
	}

	public void setTimer(long timer) {
		this.timer = timer;
	}

	public int getIsSet() {
		return isSet;
	}

	public void setIsSet(int isSet) {
		this.isSet = isSet;
	}
}
