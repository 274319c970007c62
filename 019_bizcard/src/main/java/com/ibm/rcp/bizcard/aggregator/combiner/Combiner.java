package com.ibm.rcp.bizcard.aggregator.combiner;

import java.util.List;

/**
 * This interface defines how we combine all the results of completed jobs.
 * Implementers of this class define rules for either sorting through results and returning only
 * the ones that matter, like in {@link ContentResultCombiner} or combining results to make one
 * final value, like in {@link ResolvedResultCombiner}.
 *
 */
public interface Combiner {
		
	/**
	 * The type of object returned is different depending on the use case and implementer. For example,
	 * content combiners return an {@link IBusinessCardContent}. Always cast the return type to the 
	 * appropriate type depending on your implementation of combiner.
	 * @param completedJobs List<Job> the list of completed jobs to reduce.
	 * @return object cast to whatever you need it to be
	 */
	public Object combineAndReturnReducedResult(List completedJobs);
}
