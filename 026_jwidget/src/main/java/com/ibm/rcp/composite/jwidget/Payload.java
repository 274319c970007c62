package com.ibm.rcp.composite.jwidget;

/**
 * A value selected in a jWidget, with the type of the property it was set for.
 */
public class Payload
{
	private final String type;
	private final String value;

	public Payload(String type, String value)
	{
		this.type = type;
		this.value = value;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}
}
