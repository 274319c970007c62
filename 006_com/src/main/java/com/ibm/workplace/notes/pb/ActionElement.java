package com.ibm.workplace.notes.pb;

/**
 * A property broker action declared by a mail-client application: its name, description and caption, and the input property (name, namespace, type, description, caption) it takes.
 */
public class ActionElement {
	private String name;
	private String desc;
	private String caption;
	private String ipname;
	private String ipnamespace;
	private String iptype;
	private String ipdesc;
	private String ipcaption;

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setIpname(String ipname) {
		this.ipname = ipname;
	}

	public String getIpname() {
		return ipname;
	}

	public void setIpnamespace(String ipnamespace) {
		this.ipnamespace = ipnamespace;
	}

	public void setIptype(String iptype) {
		this.iptype = iptype;
	}

	public void setIpdesc(String ipdesc) {
		this.ipdesc = ipdesc;
	}

	public void setIpcaption(String ipcaption) {
		this.ipcaption = ipcaption;
	}
}
