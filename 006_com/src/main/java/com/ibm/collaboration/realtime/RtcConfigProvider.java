/*
 * Looks up configuration values by property name; RtcLoaderManager uses an installed provider, or
 * else a loader that implements this.
 */
package com.ibm.collaboration.realtime;

public interface RtcConfigProvider 
{
	/**
	 * A null or blank result makes RtcLoaderManager.getPropertyAsBoolean return its default.
	 */
	public String getProperty(String name);

}
