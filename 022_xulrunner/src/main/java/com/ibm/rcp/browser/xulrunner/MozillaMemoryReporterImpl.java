/*
 * Implements the service MozillaMemoryReporter by delegating to a DOM-layer MemoryReporter held in
 * a field. The constructor and merge convert service enums to DOM enums before passing them down.
 * The kind and unit getters convert the DOM values back, so callers only see service types. The
 * four converters map constants of the same name through if-chains, and any value not matched,
 * including null, becomes null. The two DOM-to-service converters are static and package-visible,
 * so other classes in the package can use them without an instance.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.MozillaMemoryReporter;
import com.ibm.rcp.dombrowser.memory.MemoryReporter;

public class MozillaMemoryReporterImpl implements MozillaMemoryReporter {
	/**
	 * Set once in the constructor and never replaced, since it is private and nothing else assigns
	 * it; every getter and merge goes through it.
	 */
	private MemoryReporter memoryReporter = null;
	
	public MozillaMemoryReporterImpl(String process, String description, String path, MemoryKind kind, MemoryAmountUnit amountUnits, long amount) {
		memoryReporter = 
			new MemoryReporter(process, description, path, 
					convert2MemoryKind(kind), convert2MemoryAmountUnit(amountUnits), amount);
	}
	
	@Override
	public long getAmount() {
		return memoryReporter.getAmount();
	}

	@Override
	public MemoryAmountUnit getAmountUnits() {
		return convert2MozillaMemoryAmountUnit( memoryReporter.getAmountUnits() );
	}

	@Override
	public String getDescription() {
		return memoryReporter.getDescription();
	}

	@Override
	public MemoryKind getKind() {
		return convert2MozillaMemoryKind( memoryReporter.getKind() );
	}

	@Override
	public String getPath() {
		return memoryReporter.getPath();
	}

	@Override
	public String getProcess() {
		return memoryReporter.getProcess();
	}

	@Override
	public void merge(MozillaMemoryReporter reporter) {
		// The other reporter may be any implementation of the interface, so its values are read
		// through the getters and rebuilt as a new DOM MemoryReporter before merging; what merge
		// does with them is up to MemoryReporter.
		memoryReporter.merge( clone2MemoryReporter(reporter) );
	}
	
	private MemoryReporter clone2MemoryReporter(MozillaMemoryReporter reporter) {
		return new MemoryReporter(
				reporter.getProcess(), reporter.getDescription(), reporter.getPath(), 
    			convert2MemoryKind(reporter.getKind()), 
    			convert2MemoryAmountUnit(reporter.getAmountUnits()), 
    			reporter.getAmount()
    	);
	}	
	
	/**
	 * Convert from MozillaMemoryReporter.MemoryKind to MemoryReporter.MemoryKind
	 * 
	 */
	private MemoryReporter.MemoryKind convert2MemoryKind(MozillaMemoryReporter.MemoryKind rcpKind)
	{
	    MemoryReporter.MemoryKind kind = null;
	    // For example KIND_NONHEAP fails the first test, matches the second and yields the DOM
	    // KIND_NONHEAP; a null argument falls through every test and returns null.
	    if (rcpKind == MozillaMemoryReporter.MemoryKind.KIND_HEAP)
	    	kind = MemoryReporter.MemoryKind.KIND_HEAP;
	    else if (rcpKind == MozillaMemoryReporter.MemoryKind.KIND_NONHEAP)
	    	kind = MemoryReporter.MemoryKind.KIND_NONHEAP;
	    else if (rcpKind == MozillaMemoryReporter.MemoryKind.KIND_OTHER)
	    	kind = MemoryReporter.MemoryKind.KIND_OTHER;
	    return kind;
	}
	
	/**
	 * Convert from MozillaMemoryReporter.MemoryAmountUnit to MemoryReporter.MemoryAmountUnit
	 * 
	 */	
	private MemoryReporter.MemoryAmountUnit convert2MemoryAmountUnit(MozillaMemoryReporter.MemoryAmountUnit rcpUnits)
	{
	    MemoryReporter.MemoryAmountUnit units = null;
	    
	    // UNITS_PERCENTAGE is tested last and mapped like the others; unmatched or null units give
	    // null, which is passed on to the MemoryReporter constructor as is.
	    if (rcpUnits == MozillaMemoryReporter.MemoryAmountUnit.UNITS_BYTES)
	    	units = MemoryReporter.MemoryAmountUnit.UNITS_BYTES;
	    else if (rcpUnits == MozillaMemoryReporter.MemoryAmountUnit.UNITS_COUNT)
	    	units = MemoryReporter.MemoryAmountUnit.UNITS_COUNT;
	    else if (rcpUnits == MozillaMemoryReporter.MemoryAmountUnit.UNITS_COUNT_CUMULATIVE)
	    	units = MemoryReporter.MemoryAmountUnit.UNITS_COUNT_CUMULATIVE;
	    else if (rcpUnits == MozillaMemoryReporter.MemoryAmountUnit.UNITS_PERCENTAGE)
	    	units = MemoryReporter.MemoryAmountUnit.UNITS_PERCENTAGE;

	    return units;
	}

	
	/**
	 * Convert from MemoryReporter.MemoryKind to MozillaMemoryReporter.MemoryKind
	 * 
	 */
	static MemoryKind convert2MozillaMemoryKind(MemoryReporter.MemoryKind kind)
	{
	    MemoryKind rcpKind = null;
	    // Mirror of convert2MemoryKind, going from the DOM enum back to the service enum, with the
	    // same null result for unmatched input.
	    if (kind == MemoryReporter.MemoryKind.KIND_HEAP)
	    	rcpKind = MozillaMemoryReporter.MemoryKind.KIND_HEAP;
	    else if (kind == MemoryReporter.MemoryKind.KIND_NONHEAP)
	    	rcpKind = MozillaMemoryReporter.MemoryKind.KIND_NONHEAP;
	    else if (kind == MemoryReporter.MemoryKind.KIND_OTHER)
	    	rcpKind = MozillaMemoryReporter.MemoryKind.KIND_OTHER;
	    return rcpKind;
	}
	
	/**
	 * Convert from MemoryReporter.MemoryAmountUnit to MozillaMemoryReporter.MemoryAmountUnit
	 * 
	 */
	static MemoryAmountUnit convert2MozillaMemoryAmountUnit(MemoryReporter.MemoryAmountUnit units)
	{
	    MemoryAmountUnit rcpUnits = null;
	    
	    // Mirror of convert2MemoryAmountUnit for the reverse direction, again returning null when
	    // nothing matches.
	    if (units == MemoryReporter.MemoryAmountUnit.UNITS_BYTES)
	    	rcpUnits = MozillaMemoryReporter.MemoryAmountUnit.UNITS_BYTES;
	    else if (units == MemoryReporter.MemoryAmountUnit.UNITS_COUNT)
	    	rcpUnits = MozillaMemoryReporter.MemoryAmountUnit.UNITS_COUNT;
	    else if (units == MemoryReporter.MemoryAmountUnit.UNITS_COUNT_CUMULATIVE)
	    	rcpUnits = MozillaMemoryReporter.MemoryAmountUnit.UNITS_COUNT_CUMULATIVE;
	    else if (units == MemoryReporter.MemoryAmountUnit.UNITS_PERCENTAGE)
	    	rcpUnits = MozillaMemoryReporter.MemoryAmountUnit.UNITS_PERCENTAGE;

	    return rcpUnits;
	}
	
	
	
}
