package com.ibm.iopes.annotation.systemt;

import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.Pair;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.util.lang.LangCode;
import com.ibm.avatar.api.EmailChunker;
import com.ibm.avatar.logging.Log;
import com.ibm.iopes.annotation.IAnnotationEngine;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The engine is composed of two parts: the SystemT compiled-AQL GraphExecutor
 * and the TypeManager that maps between SystemT types and Content Type IDs.
 * <p>
 * This class manages the execution of the GraphExecutor, converting SystemT
 * output into IAnnotation objects, and also keeping track of the execution
 * time. This class does not implement any type mapping routines.
 * <p>
 */

public class Engine implements IAnnotationEngine {
	/**
	 * Set to true if the initialize method has been successfully called.
	 */
	private boolean initialized;
	/**
	 * Set once setup has failed, either while locating the plugin root or inside initialize().
	 * After that, initialize() returns false without retrying.
	 */
	private boolean initFailed;
	/**
	 * Handler for the systemt compiled aql
	 */
	private SystemTWrapper systemt;
	/**
	 * maps from the name of each output type to a list of FieldGetter objects
	 * that can be used to extract fields from the types.
	 */
	private Map fieldGetters;
	/**
	 * Time budget keeper for the SystemT execution
	 */
	private TimeKeeper timeKeeper;

	/**
	 * Mapper between Content Types System T and LiveText types
	 */
	private TypeManager typeMgr;

	/**
	 * Configuration propertiesof this plugin
	 */
	ConfigManager cfgMgr;

	private Logger logger;

	/**
	 * Root folder of this plugin
	 */
	private String pluginRoot;

	/**
	 * System property used to override default time budget for SystemT engine
	 */
	private static final String TIME_BUDGET_PROPERTY = "com.ibm.iopes.annotation.systemt.timeBudget";

	/**
	 * Default maximum amount of time the SystemT engine is allowed to spend
	 * analyzing a document.
	 */
	private static long DEFAULT_TIME_BUDGET = 12000;

	/**
	 * Constructor. Locates the plugin root; the rest of the setup is deferred
	 * until the engine is first used.
	 */
	public Engine() {
		this.initialized = false;
		this.initFailed = false;
		this.systemt = null;
		this.timeKeeper = null;
		this.fieldGetters = null;
		this.typeMgr = null;
		this.cfgMgr = null;
		// SystemT debug output is turned off.
		Log.disableAllMsgTypes();

		// The level starts at SEVERE and is replaced by the configured level only once
		// initialize() has read the config.
		logger = Logger.getLogger("SystemT Engine");

		// Default log level is SEVERE
		logger.setLevel(Level.SEVERE);

		// A failure here is recorded rather than thrown, so the constructor itself never fails.
		// Every later annotate() call then returns an empty set.
		try {
			// Retrieve the path of the plugin directory
			Bundle bundle = Platform
					.getBundle("com.ibm.iopes.annotation.systemt");
			URL url = FileLocator.find(bundle, new Path("."), null);
			pluginRoot = FileLocator.toFileURL(url).getPath();
		} catch (IOException e) {
			logger.log(Level.SEVERE,
					Messages.getString("err.Engine.ErrorPluginRoot")
							+ e.getMessage());
			// Defer reporting this error until the engine is needed (delayed
			// initialization)
			initFailed = true;
		}
	}

	/**
	 * Finds mentions of the specified entity types in the document and outputs
	 * the matches as a list of annotations.
	 * 
	 * @param contentTypeIDs
	 *            the set of things to find
	 * @param txt
	 *            the document to annotate
	 * @return the list of Annotation objects
	 */
	public synchronized Set annotate(Set contentTypeIDs, String txt) { 

		// Every exit returns a new set. It is empty when initialization failed, when txt is null,
		// or when SystemT threw.
		Set ret = new HashSet();

		if (!initialize())
			return ret;

		if (null == txt)
			return ret;

		// Convert to array format
		String[] requestedTypes = null;
		// A null contentTypeIDs leaves requestedTypes null, which later means every output type of
		// the graph.
		if (null != contentTypeIDs) {
			requestedTypes = new String[contentTypeIDs.size()];
			int ix = 0;
			for (Iterator iter = contentTypeIDs.iterator(); iter.hasNext();) {
				String s = (String) iter.next();
				requestedTypes[ix++] = s;
			}
		}

		// Start the thread that will interrupt us if we've been running for too
		// long.
		// This is not 100% foolproof, but it should work in most cases.
		Thread theTimeKeeper = null;
		// timeKeeper is null when the budget is zero or negative. In that case no timer thread
		// starts and annotation is not time-bounded.
		if (null != timeKeeper) {
			theTimeKeeper = new Thread(timeKeeper, "SystemT Engine Timer");
			theTimeKeeper.start();
		}

		// Annotate.
		Map results = null;

		try {
			// English is always passed as the language code, matching the dictionary language
			// fixed in initialize().
			results = systemt.annotateDoc(txt, LangCode.en, requestedTypes);

		} catch (InterruptedException e) {
		    // If the exception is due to an InterruptedException, it means TimeKeeper
		    // has timed out
		} catch (Exception e) {
			// Exception has occurred while annotating the document
			if (theTimeKeeper != null && theTimeKeeper.isAlive()) {
				// Force the thread to wake up.
				theTimeKeeper.interrupt();
			}

			// Report the exception, but continue
			logger.log(Level.WARNING,
					Messages.getString("warn.Engine.ExceptionInsideSystemT")
							+ e.getMessage());
			return ret;
		}

		// Reached both after normal completion and after a timeout. In the timeout case, results
		// is still null.
		if (theTimeKeeper != null && theTimeKeeper.isAlive()) {
			// Cancel the timeout thread; we're all done
			theTimeKeeper.interrupt();
		}
		// If we reach this point, we've either annotated the document or the
		// time budget expired. Process the results.

		// Mark our interrupted status as spent--we've already gotten a
		// notification
		Thread.interrupted();

		// Make sure all other threads have exited before continuing. We
		// don't want the timeout thread to raise an exception after
		// we've finished.
		try {
			// The timer has either already fired or been interrupted just above, so this wait ends
			// quickly.
			if (null != theTimeKeeper) {
				theTimeKeeper.join();
			}
		} catch (InterruptedException e) {
			// We should never reach this point
			logger.log(Level.WARNING, Messages.getString("warn.Engine.InterruptedWaitingToDie"));
		}

		// Skip our attempt to get actual results if annotation was
		// interrupted before producing any.
		if (null != results) {

			// Create annotations.

			// SystemT may return fewer than the requested types.
			// Therefore we need to iterate through the returned names.
			String[] outputTypes = null;
			// Without a request list, the names come from the graph itself. If that lookup throws,
			// outputTypes stays null and no annotations are produced.
			if (null == requestedTypes) {
				// No specific request list. Get all types from
				// SystemT.
				try {
					ArrayList alOutputTypes = systemt.getOutputTypeNames();
					outputTypes = new String[alOutputTypes.size()];
					for (int i = 0; i < alOutputTypes.size(); i++) {
						outputTypes[i] = (String) alOutputTypes.get(i);
					}
				} catch (Exception e) {
					logger
							.log(
									Level.WARNING,
									Messages.getString("warn.Engine.ExceptionInsideSystemT"));
				}

			} else {
				// We have a list of requested types
				outputTypes = requestedTypes;
			}
			// Store the annotations in this.
			if (null != outputTypes) {
				for (int i = 0; i < outputTypes.length; i++) {
					String thisType = outputTypes[i];
					// A requested name that is not an output of the graph has no entry in results
					// and is skipped, so processType only sees types that have getters.
					TupleList tups = (TupleList) results.get(thisType);
					if (null != tups) {
						processType(thisType, tups, ret);
					}
				}
			}
		}

		// Display the annotations if the loggin level is set to finest
		Iterator it = ret.iterator();
		// Runs over every annotation even when FINEST is disabled, because logger.log does the
		// filtering per call.
		while (it.hasNext()) {
			SystemTAnnotation annot = (SystemTAnnotation) it.next();
			logger.log(Level.FINEST, annot.toString());
		}

		return ret;
	}

	/**
	 * Finds the ID of the content type corresponding to a type in this engine.
	 * If the type does not exist or does not correspond to any known content
	 * type then this returns null.
	 */
	public String getContentTypeID(String engineTypeName) {
		// typeMgr is assigned early in initialize(), so it can be non-null even when later setup
		// failed. Lookups then still work from the config alone.
		initialize();
		if (null == typeMgr) {
			return null;
		}
		return typeMgr.getContentTypeID(engineTypeName);
	}

	/**
	 * Returns type names in this engine that correspond to the specified
	 * special type. If no corresponding type exists, then this returns null.
	 * 
	 * @param typeName
	 *            name of a special type to which the desired entities belong to
	 */
	public Set getEngineTypes(String typeName) {
		// Returns null both when setup never reached the TypeManager and when the ID has no
		// mapping.
		initialize();
		if (null == typeMgr) {
			return null;
		}
		return typeMgr.getEngineTypes(typeName);
	}

	/**
	 * Initializes an annotator.
	 * 
	 * @return true if successful, false if it fails to initialize
	 */
	private synchronized boolean initialize() {
		// Synchronized so that concurrent first calls from annotate, getContentTypeID and
		// getEngineTypes run setup only once.
		if (initialized) {
			return true;
		}

		// Avoid duplicate error messages
		if (initFailed) {
			return false;
		}

		// One-time initialization of this annotator
		try {
			// Fix a single language code for dictionaries.
			LangCode.DICT_DEFAULT_LANG_CODES = new LangCode[] { LangCode.en };

			// Read in configuration parameters
			cfgMgr = new ConfigManager(pluginRoot);

			// Initialize a TypeManager that represents the mapping between
			// SystemT type and the content types of this task
			typeMgr = new TypeManager(cfgMgr);

			// Set the logging level to the default value set in the properties
			// files
			logger.setLevel(cfgMgr.getLogLevel());

			// Instantiate the SystemT engine with a lowered thread priority,
			// then restore the previous priority.
			int currentPriority = Thread.currentThread().getPriority();
			// The graph loads at minimum priority on the calling thread. The original priority was
			// saved first so it can be put back.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			try {
				systemt = new SystemTWrapper(cfgMgr.getAOGFile());
			} finally {
				Thread.currentThread().setPriority(currentPriority);
			}

			// Send e-mail-formatted (ie. mbox format) documents to the engine
			systemt.setChunker(new EmailChunker());

			// Determine value for the time budget timer. Check for the existence
			// of 
			// a system property whose name matches TIME_BUDGET_PROPERTY.
			// Revert 
			// to the default value if the system property is not set.
			long timeBudget = DEFAULT_TIME_BUDGET;
			// The value is in milliseconds and goes to Thread.sleep; for example, 5000 gives a
			// five-second budget. A non-numeric value is logged and the 12000 ms default is kept.
			String budgetSpec = System.getProperty(TIME_BUDGET_PROPERTY);
			if (null != budgetSpec) {
				try {
					timeBudget = Long.parseLong(budgetSpec);
				} catch (NumberFormatException e) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log(
								Level.INFO,
								Messages.getString("info.Engine.BudgetSpecFormatError")
										+ budgetSpec);
					}
				}
			}

			// If the time budget parameter is set to a positive value, create
			// a time keeper that will interrupt SystemT once the budget expires.
			if (timeBudget > 0) {
				// One TimeKeeper is shared across documents; annotate wraps it in a new Thread for
				// each call.
				timeKeeper = new TimeKeeper(logger, systemt, timeBudget);
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, Messages.getString("info.Engine.CustomBudgetEnabled")+ timeBudget);
				}
			} else {
				// Disable the time bound
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO,
							Messages.getString("info.Engine.BudgetDisabled"));
				}
			}

			// Build a list of FieldGetter objects for each type. We'll need
			// these later so that we can read columns out of the annotations.
			fieldGetters = new HashMap();
			// Getters are built for every output type up front, because processType relies on an
			// entry existing for each type it is given.
			ArrayList outputTypes = systemt.getOutputTypeNames();
			for (Iterator iter = outputTypes.iterator(); iter.hasNext();) {
				String typeName = (String) iter.next();
				TupleSchema schema = systemt.getSchema(typeName);

				ArrayList getters = new ArrayList();
				// The last Span or Text column holds the annotated text
				String annotCol = schema.getLastTextOrSpanCol();
				// A type without a Span or Text column aborts the whole initialization through the
				// catch below, which sets initFailed.
				if (null == annotCol) {
					throw new RuntimeException("Type " + typeName
							+ " does not contain a Span or Text column");
				}
				// The annotated column goes first. processType reads index 0 as the span and
				// treats every later entry as an attribute.
				getters.add(new Pair(annotCol, schema.spanAcc(annotCol)));

				// Add the rest of the fields to the list, in schema order.
				for (int i = 0; i < schema.size(); i++) {
					String colName = schema.getFieldNameByIx(i);
					// Skips the annotated column so it is not also stored as an attribute.
					if (false == colName.equals(annotCol)) {
						getters.add(new Pair(colName, schema.genericGetter(
								colName, null)));
					}
				}
				fieldGetters.put(typeName, getters);
			}

			// Set only after every step above has succeeded.
			initialized = true;
		} catch (Exception e) {
			logger.log(Level.SEVERE,
					Messages.getString("err.Engine.ErrorInitSystemT")
							+ e.getMessage());
			initFailed = true;
		}

		return initialized;
	}

	/**
	 * Process all of the tuples under one type.
	 */

	private void processType(String typeName, TupleList tuples, Collection ret) {

		List getters = (List) fieldGetters.get(typeName);

		// Iterate over tuples in the list.
		TLIter tupItr = tuples.iterator();

		while (tupItr.hasNext()) {

			Tuple tup = tupItr.next();

			// Read the annotated span, which is always the first getter
			FieldGetter fg = (FieldGetter) ((Pair) getters.get(0)).second;
			// The first getter came from spanAcc, which is why its value can be cast to Span.
			Span annotSpan = (Span) fg.getVal(tup);

			// Create an annotation object using this initial information.
			SystemTAnnotation annot = new SystemTAnnotation(annotSpan
					.getText(), annotSpan.getBegin(), annotSpan.getEnd(),
					typeName);

			// Read the other columns, if any.
			for (int i = 1; i < getters.size(); i++) {
				Pair p = (Pair) getters.get(i);
				String colName = (String) p.first;
				fg = (FieldGetter) p.second;
				Object obj = fg.getVal(tup);

				// Now that we've found the next value, convert it to a string
				String val = objToString(obj);

				// Attributes are keyed by column name, in schema order, excluding the annotated
				// column.
				annot.setAttribute(colName, val);
			}
			ret.add(annot);
		}
	}

	/**
	 * Convert an object returned by a FieldGetter to a string.
	 */

	private String objToString(Object obj) {
		String val;
		// Only Span, Integer and Boolean are handled. Any other type throws RuntimeException, and
		// a null value throws NullPointerException from getClass(); both propagate out of
		// annotate.
		if (obj instanceof Span) {
			val = ((Span) obj).getText();
		} else if (obj instanceof Integer || obj instanceof Boolean) {
			val = obj.toString();
		} else {
			throw new RuntimeException("Don't know how to convert type "
					+ obj.getClass().getName() + " to string");
		}
		return val;
	}

}
