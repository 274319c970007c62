package com.ibm.workplace.notes.pb;

/**
 * A property broker property declared by a mail-client application: its name, type, namespace, description, caption and value.
 */
public class PropertyElement {
	private String name;
	private String type;
	private String namespace;
	private String desc;
	private String caption;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
