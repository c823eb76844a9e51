/*
 * Both fields are set once in the constructor and have no setters, so an option never changes
 * after it is built.
 */
package com.dornevia.androidparentalcontrol.model;

/**
 * One cell of the options grid: its title and the id of its icon drawable.
 */
public class OptionItem {

	private String title;
	private int drawableId;

	public OptionItem(String title, int drawableId) {
		this.title = title;
		this.drawableId = drawableId;
	}

	public String getTitle() {
		return title;
	}

	public int getDrawableId() {
		return drawableId;
	}
}
