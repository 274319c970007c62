package com.ibm.amw.rme.rmdata;

/*
 * This interface is an abstraction for elements that are returned by an iterator over
 * resource manager policy health elements (i.e. resources, contexts, logged values etc.).
 */

public interface WHElement {

	/**
	 * The rmIdentifierKey attribute.
	 * @return the rmIdentifierKey attribute of the iterated element
	 */
	public String getRMIdentifierKey();

	/**
	 * The rmCategory attribute.
	 * @return the rmCategory attribute of the iterated element
	 */
	public String getRMCategory();

	/**
	 * The resource attribute.
	 * @return the resource attribute of the iterated element
	 */
	public String getResource();

	/**
	 * The context attribute.
	 * @return the context attribute of the iterated element
	 */
	public String getContext();

	/**
	 * The instanceKey attribute.
	 * @return the instanceKey attribute of the iterated element
	 */
	public String getInstanceKey();

	/**
	 * The category to be returned at this level.
	 * @return the category attribute of the iterated element
	 */
	public LoggedCategory getCategory();

	/**
	 * The metric (i.e. attribute) to be returned at this level.
	 * @return the metric of the iterated element
	 */
	public LoggedMetric getMetric();
	
	/**
	 * The time of the health policy element.
	 * @return the time of the iterated element
	 */
	public long getTime();
}
