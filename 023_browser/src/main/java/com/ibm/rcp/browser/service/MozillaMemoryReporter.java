package com.ibm.rcp.browser.service;

/**
 * One memory report of the Mozilla browser engine: the amount of memory (or count) that the
 * engine's process uses under one path.
 */
public interface MozillaMemoryReporter {

	/**
	 * Where the reported memory lives.
	 */
	public enum MemoryKind {
		KIND_HEAP, KIND_NONHEAP, KIND_OTHER
	}

	/**
	 * What the amount counts.
	 */
	public enum MemoryAmountUnit {
		UNITS_BYTES, UNITS_COUNT, UNITS_COUNT_CUMULATIVE, UNITS_PERCENTAGE
	}

	String getProcess();

	String getDescription();

	String getPath();

	MemoryKind getKind();

	MemoryAmountUnit getAmountUnits();

	long getAmount();

	/**
	 * Adds the amount of another report of the same path to this one.
	 */
	void merge(MozillaMemoryReporter reporter);
}
