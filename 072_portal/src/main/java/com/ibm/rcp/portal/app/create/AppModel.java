package com.ibm.rcp.portal.app.create;

import com.ibm.rcp.accounts.Account;

/**
 * The metadata the pages of the create application wizard collect: title, description, type
 * ("_local_file_" or "_portal_site_"), the file name and location of a local file, the portal
 * account and server URL of a portal site, and whether the editor opens afterwards.
 */
public class AppModel {

	private String title;

	private String description;

	private String type;

	private String fileName;

	private String location;

	private String url;

	private Account account;

	private boolean launchEditor;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public boolean getLaunchEditor() {
		return launchEditor;
	}

	public void setLaunchEditor(boolean launchEditor) {
		this.launchEditor = launchEditor;
	}
}
