package com.ibm.rcp.dombrowser.memory;

/** 
 * The memory information accessed by the MemoryReporterService class.
 */
public class MemoryReporter{
	/**
	 * An amount of -1 means unknown.
	 */
	private static final int UNKNOWN = -1;
	private String process;
	private String description;
	private String path;
	private MemoryKind kind;
	private long amount;
	private MemoryAmountUnit units;
	
	/**
	 * Memory kind.
	 */
	public enum MemoryKind{
		/**
		 * a memory report that corresponds to memory that is not within a part of the address space that is allocated for the heap.
		 */
		KIND_NONHEAP,
		/**
		 * a memory report that corresponds to memory that is within a part of the address space that is allocated for the heap.
		 */
		KIND_HEAP,
		/**
		 * any other memory report.
		 */
		KIND_OTHER};
	/**
	 * Memory units. 
	 */
	public enum MemoryAmountUnit{
		/**
		 * the amount measured is that of memory being used.
		 */
		UNITS_BYTES,
		/**
		 * the amount measured is not associated with the allocation of memory; for example, it could instead count the number of slots in a hash table, or the number of connections in a pool
		 */
		UNITS_COUNT,
		/**
		 * the amount is a cumulative count.
		 */
		UNITS_COUNT_CUMULATIVE,
		/**
		 * the report describes a percentage.
		 */
		UNITS_PERCENTAGE};
	
	/**
	 * The constructor.
	 * 
	 * @param process the original process name.
	 * @param description the description of the memory reporter.
	 * @param path the path name of the memory reporter.
	 * @param kind the kind of the memory reporter.
	 * @param units the amountUnits of the memory reporter.
	 * @param amount the size of the memory reporter, in bytes.
	 */
	public MemoryReporter(String process,String description,String path, MemoryKind kind, MemoryAmountUnit units, long amount){
		this.process = process;
		this.description = description;
		this.path = path;
		this.kind = kind;	
		this.units = units;
		// Values are stored as given; kind and units may be null.
		this.amount = amount;
	}
	
	/**
	 * Merges the amount of another reporter into this one.
	 * 
	 * @param ref the reporter to be merged.
	 */
	public void merge(MemoryReporter ref){
		// Two known amounts add up, for example 100 + 50 = 150. If this amount is unknown, it
		// takes the other's amount. If the other's amount is unknown, this one is unchanged. No
		// field but the amount is merged.
		if ((this.amount != UNKNOWN) && (ref.amount != UNKNOWN)){
			this.amount += ref.amount;
		}else if ((this.amount == UNKNOWN) && (ref.amount != UNKNOWN)){
			this.amount = ref.amount;
		}
	}
	
	/**
	 * Gets the process.
	 * 
	 * @return the process that the memory reporter describes.
	 */
	public String getProcess(){
		return process;
	}

	/**
	 * Gets the path.
	 * 
	 * @return the path that the memory reporter describes.
	 */
	public String getPath()	{
		return path;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description that the memory reporter describes.
	 */
	public String getDescription(){
		return description;
	}
	
	/**
	 * Gets the amount.
	 * 
	 * @return the size of the memory reporter, in bytes.
	 */
	public long getAmount(){
		return amount;
	}
	
	/**
	 * Gets the kind.
	 * 
	 * @return the kind that the memory reporter describes.
	 */
	public MemoryKind getKind(){
		return kind;
	}
	
	/**
	 * Gets the amountUnit.
	 * 
	 * @return the amountUnit that the memory reporter describes.
	 */
	public MemoryAmountUnit getAmountUnits(){
		return units;
	}

}
