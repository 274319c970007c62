/*
 * Holds an alert's attributes in plain mutable fields whose setters store values unchanged and
 * whose getters return them as stored. Nothing is checked or copied, so callers share the Image
 * and tool bar manager objects they pass in.
 */
package com.ibm.collaboration.realtime.ui;

import com.ibm.collaboration.realtime.ui.alert.AlertOptions;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.graphics.Image;

/**
 * The attributes of an alert to be shown to the user.
 */
public class AlertInfo implements AlertOptions {

	/**
	 * Starts as TYPE_UNKNOWN, a constant inherited from AlertOptions, until setAlertType is
	 * called.
	 */
	private int alertType = TYPE_UNKNOWN;
	/**
	 * This and the other object fields stay null until their setters run; no getter substitutes a
	 * default.
	 */
	private Image icon;
	private String message;
	private String title;
	private String senderId;
	private Image messageImage;
	private IToolBarManager toolBarManager;
	private boolean checkboxSelection;
	private String checkboxText;
	private String key;

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int type) {
		this.alertType = type;
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image image) {
		this.icon = image;
	}

	/** The icons of the senders; an AlertInfo has none, so the window uses getIcon(). */
	public Image[] getIcons() {
		return null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public Image getMessageImage() {
		return messageImage;
	}

	public void setMessageImage(Image image) {
		this.messageImage = image;
	}

	public IToolBarManager getToolBarManager() {
		return toolBarManager;
	}

	public void setToolBarManager(IToolBarManager toolbar) {
		this.toolBarManager = toolbar;
	}

	/**
	 * Returns false until setCheckboxSelection(true) is called, since the field takes Java's
	 * boolean default.
	 */
	public boolean getCheckboxSelection() {
		return checkboxSelection;
	}

	public void setCheckboxSelection(boolean selection) {
		this.checkboxSelection = selection;
	}

	public String getCheckboxText() {
		return checkboxText;
	}

	public void setCheckboxText(String checkboxText) {
		this.checkboxText = checkboxText;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Any string, null included, is kept as given; no check for empty or duplicate keys is made
	 * here.
	 */
	public void setKey(String key) {
		this.key = key;
	}
}
