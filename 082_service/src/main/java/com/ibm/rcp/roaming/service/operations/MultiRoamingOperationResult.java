package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IMultiRoamingOperationResult;
import com.ibm.rcp.roaming.service.interfaces.IRoamingOperationResult;

import java.util.ArrayList;

/**
 * An implementation of the IMultiRoamingOperationResult interface, to  
 * be used as the return from each of the types of IRoamingOperation objects.
 * 
 */
public class MultiRoamingOperationResult extends RoamingResult implements IMultiRoamingOperationResult {

	// The list of individual IRoamingOperationResult objects associated with this.
	private ArrayList _operationResults = null;

	
	
	/**
	 * Adds an individual operation result to this result, creating the list on first use.
	 */
	public void addOperationResult(IRoamingOperationResult operationResult) {
		
		// The list is created on first add, so a result that never had anything added holds no
		// list at all.
		if (_operationResults == null) {
			
			// The initial capacity of 10 only presizes the list; it grows beyond that as needed.
			_operationResults = new ArrayList(10);
		}
		_operationResults.add(operationResult);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.roaming.service.interfaces.IMultiRoamingOperationResult#getRoamingOperationResults()
	 */
	@Override
	public IRoamingOperationResult[] getRoamingOperationResults() {
		
		// Returns null rather than an empty array when nothing was added, so callers must check
		// for null.
		if (_operationResults == null) {
			
			return null;
		}
		
		// The typed array makes toArray return IRoamingOperationResult[]. Entries keep their
		// insertion order.
		return (IRoamingOperationResult[]) _operationResults.toArray(new IRoamingOperationResult[_operationResults.size()]);

	}

}
