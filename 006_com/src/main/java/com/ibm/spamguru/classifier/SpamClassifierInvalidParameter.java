/*
 * Names the rejected parameter in its message; the no-argument form records an empty parameter
 * name.
 */
package com.ibm.spamguru.classifier;

public class SpamClassifierInvalidParameter extends SpamClassifierException
{
	private String parameter;

	public SpamClassifierInvalidParameter()
	{
		super("invalid parameter");
		parameter="";
	}
	public SpamClassifierInvalidParameter(String param)
	{
		super("invalid parameter \""+param+"\"");
		this.parameter = param;
	}

	public String getParameter()
	{
		return parameter;
	}
}
