// Stand-in for the support tool's constants (com.ibm.esupport.autopd.core.utils.AutoPDEsupportConstants), which no registry serves: only the members the program calls.
package com.ibm.esupport.autopd.core.utils;

public class AutoPDEsupportConstants {
	/** The status string of a finished collection. */
	public static final String COMPLETE = "Complete"; //$NON-NLS-1$

	/** Status property: the separator between the paths of a collection's result files. */
	public static final String COLLECTIONRESULTSPATHSEP = "collection.results.path.separator"; //$NON-NLS-1$

	/** Project property: the file the collection writes its results to. */
	public static final String PMRFILENAME = "pmr.filename"; //$NON-NLS-1$
}
