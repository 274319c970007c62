package com.ibm.rcp.ca.utils.internal.caapi.model;

import java.util.List;

/**
 * A named preference with one or more string values.
 */
public interface IPreference {

	public String getName();

	public List getValues();

	public String getFirstValue();

	public IPreference createCopy();
}
