package com.ibm.iopes.annotation.systemt;

import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.predicate.MatchesRegex;
import com.ibm.avatar.aog.OperatorGraphRunner;
import com.ibm.avatar.logging.Log;
import com.ibm.iopes.annotation.IAnnotationEngine;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * This is System T's implementation of the IAnnotationEngine interface.
 */
public class Engine implements IAnnotationEngine {

  /**
   * Set only at the end of a successful initialize. initialize runs lazily from the first annotate
   * call or type lookup.
   */
  private volatile boolean initialized;

  // if initialization is tried and failed, no point in re-trying
  private boolean initFailed;

  /**
   * runner, fieldGetters, timeKeeper and cfgMgr stay null until initialize reaches them.
   */
  private OperatorGraphRunner runner;

  private Map fieldGetters;

  private TimeKeeper timeKeeper;

  private TypeManager typeMgr;

  private ConfigManager cfgMgr;

  private String pluginRoot;

  private Logger logger;

  /* Property for setting a time budget */
  private static final String TIME_BUDGET_PROPERTY =
      "com.ibm.iopes.annotation.systemt.timeBudget";

  /* Default time budget */
  private static long DEFAULT_TIME_BUDGET = 2000;


  /**
   * Default constructor. Gets the plugin root directory to allow loading of resources using an
   * eclipse method. The rest of the initialization is done by the initialize() method.
   */
  public Engine() {
    initialized = false;
    initFailed = false;
    runner = null;
    fieldGetters = null;
    timeKeeper = null;
    typeMgr = null;
    cfgMgr = null;
    
    Log.disableAllMsgTypes();
    
    logger = Logger.getLogger("SystemT Engine");
    // Stays at SEVERE until initialize applies the configured level.
    logger.setLevel(Level.SEVERE);

    try {
      // the bundle's root entry, which a bundle laid out as a jar has under "/" only
      pluginRoot =
          FileLocator.toFileURL(
              FileLocator.find(Activator.getDefault().getBundle(), new Path("/"), null)).getPath();
    } catch (IOException e) {
      logger.log(
          Level.SEVERE,
          Messages.getString("err.Engine.ErrorPluginRoot") + e.getMessage());
      // With initFailed set, initialize returns at once, so every annotate call returns an empty
      // set.
      initFailed = true;
    }
  }

  /**
   * Synchronized so that only one document passes through the shared runner, timer and result
   * buffers at a time. When initialization failed or the text is null, an empty set is returned,
   * never null.
   */
  public synchronized Set annotate(Set types, String text) {
    // NOTE  currently annotation calls are serialized
    // NOTE  the timekeeping should allow for multiple active
    // annotate calls at a time -- right now only one is
    // supported

    Set annotations = new HashSet();

    if (!initialized)
      // gives a chance for initialize to fail (for good reasons)
      initialize();
    if (!initialized)
      return annotations;

    if (null == text)
      return annotations;

    // get the thread to make work stoppable
    Thread thread = null;
    Set hsTypesRequested = null;

    // Output names are engine types. Each requested type is enabled, plus any extra types
    // TypeManager lists for it. hsTypesRequested records all of them for the filter below.
    if (null != types) {
      // a restricted set - so disable every output, then enable only those
      // outputs that are referred as requested by this set
      runner.setAllOutputsEnabled(false);

      hsTypesRequested = new HashSet();
      for (Iterator it = types.iterator(); it.hasNext();) {

        String tname = (String) it.next();
        hsTypesRequested.add(tname);

        runner.setOutputEnabled(tname, true);

        // if any additional output needs to be enabled so that we get
        // all types _requested_
        // NOTE  this can unfortunately can over-generate
        // the number of requested types but couldn't find
        // any better way of doing this as of now!
        Set<String> hsAdditional = typeMgr.getAdditionalTypes(tname);

        if (null != hsAdditional) {
          hsTypesRequested.addAll(hsAdditional);

          for (Iterator it2 = hsAdditional.iterator(); it2.hasNext();) {
            String tname2 = (String) it2.next();
            runner.setOutputEnabled(tname2, true);
          }
        }
      }

    }
    else {
      // hsTypesRequested is kept to be null
      // the semantics for null is basically to return every enabled type
      // both autogenerated and otherwise
      runner.setAllOutputsEnabled(true);
    }

    // When a budget is set, each call starts its own TimeKeeper thread. An InterruptedException
    // from pushDoc is then treated as the end of the document.
    if (timeKeeper != null) {
      // why is there a new thread every time annotate is called?
      // there should be a better way to accomplish this
      thread = new Thread(timeKeeper, "SystemT Engine Timer");
      thread.start();
    }

    try {
      runner.pushDoc(text);
    } catch (InterruptedException e) {
      // done with the document
    } catch (Exception e) {

      // On failure the timer is stopped and the graph and buffers are reset, so no partial results
      // are returned and the next call starts from an empty state.
      if (thread != null && thread.isAlive())
        thread.interrupt();

      logger.log(Level.WARNING, Messages
          .getString("warn.Engine.ExceptionInsideSystemT")
          + e.getMessage());
      runner.resetGraph();
      runner.clearBuffers();
      return annotations;
    }

    // Stops the timer when pushDoc finished within the budget.
    if (thread != null && thread.isAlive())
      thread.interrupt();

    // Clears any interrupt flag left on this thread, so the join below is not cut short.
    Thread.interrupted();

    // Waiting here means no timer thread from this call is still running when the next call
    // starts.
    try {
      if (thread != null)
        thread.join();
    } catch (InterruptedException e) {
        logger.log(Level.WARNING, Messages.getString("warn.Engine.InterruptedWaitingToDie"));
    }
    

    List addresses = null;

    // i need to iterate through only the enabled names
    for (Iterator it = runner.getOutputNames().iterator(); it.hasNext();) {
      String outputName = (String) it.next();

      if (runner.getOutputEnabled(outputName) == false)
        continue;

      // For a restricted request, enabled outputs outside hsTypesRequested are skipped. When the
      // request was null, every enabled output is used.
      if (hsTypesRequested != null && !hsTypesRequested.contains(outputName)) {
        // this output is enabled but was not requested, so it is skipped
        logger.log(Level.FINE, "Skipping " + outputName
            + " since it has not been requested");
        continue;
      }

      TupleList tuples = runner.getResults(outputName);
      if (tuples == null) // means this output was not enabled
        continue;

      // NOTE THIS IS TO CATER FOR ADDRESS DEEP TYPE SYSTEM ISSUE -- THIS
      // SHOULD BE REMOVED WHEN SYSTEM T GETS A SINGLE BETTER ADDRESS TYPE
      if (isAddressType(outputName)) {
        // Address pieces are collected separately and merged into compound address annotations
        // only after all outputs have been read.
        if (addresses == null)
          addresses = new ArrayList();
        processType(outputName, tuples, addresses);
      }
      else {
        processType(outputName, tuples, annotations);
      }
    }

    // NOTE THIS IS TO CATER FOR ADDRESS DEEP TYPE SYSTEM ISSUE -- THIS
    // SHOULD BE REMOVED WHEN SYSTEM T GETS A SINGLE BETTER ADDRESS TYPE
    if (addresses != null && addresses.size() > 0) {
        Set complexAddresses = generateComplexAddresses(addresses);
        annotations.addAll(complexAddresses);
    }

    // print out each annotation
    for (Iterator it = annotations.iterator(); it.hasNext();) {
      SystemTAnnotation element = (SystemTAnnotation) it.next();
      logger.log(Level.FINEST, element.toString());
    }

    logger.log(Level.INFO, Messages.getString("info.Engine.ResettingOperatorGraph"));
    // The graph is reset after every document so that results do not carry over into the next
    // call.
    runner.resetGraph();
    runner.clearBuffers();

    return annotations;
  };

  /**
   * @see com.ibm.iopes.annotation.IAnnotationEngine#getContentTypeID(String)
   */
  public String getContentTypeID(String engineType) {

    // typeMgr is created before the runner, so these lookups can still answer even if
    // initialization failed at a later step.
    if (initialized == false) {
      initialize();
    }

    if (typeMgr == null)
      return null;

    return typeMgr.getContentTypeID(engineType);
  }

  /**
   * @see com.ibm.iopes.annotation.IAnnotationEngine#getEngineTypes(String)
   */
  public Set getEngineTypes(String contentTypeId) {

    if (initialized == false) {
      initialize();
    }

    if (typeMgr == null)
      return null;

    return typeMgr.getEngineTypes(contentTypeId);
  }

  /**
   * Initializes the engine and the timekeeper
   */
  private synchronized void initialize() {
    // Failure is permanent for this instance; fields set before the failing step keep their
    // values.
    if (initialized) {
      return;
    }
    if (initFailed) {
      // already failed, don't need to re-try
      return;
    }

    try {
      // preprocess reg-expressions the old way (i.e., always iterate
      // through all reg-exp options)
      MatchesRegex.STRENGTH_REDUCE = false;

      cfgMgr = new ConfigManager(pluginRoot);
      typeMgr = new TypeManager(cfgMgr);

      // again because all logging is not under configuration control as of
      // now!
      logger.setLevel(cfgMgr.getLogLevel());

      // The AOG file is read as UTF-16 and unscrambled on the fly by DecodingReader. It must
      // therefore have been written by EncodingWriter with the same key, starting at position 0.
      runner = new OperatorGraphRunner(new Obfuscater.DecodingReader(new InputStreamReader(
          new FileInputStream(cfgMgr.getAOGFile()), "UTF-16")));

      runner.setWorkingDir(cfgMgr.getWorkingDir().getAbsolutePath());
      runner.setBufferOutput();
      runner.setWriteStatus(false);
      runner.setPushInput();

      // start with the default budget; the System Property overrides it
      // a budget <= 0 means no timer
      long lTimeBudget = DEFAULT_TIME_BUDGET;

      // get the one from the System Properties
      String timeBudgetStr = System.getProperty(TIME_BUDGET_PROPERTY);
      // A value that does not parse as a long is logged and the default of 2000 is kept. For
      // example, "abc" gives 2000, and "0" disables the timer.
      if (null != timeBudgetStr) {
        try {
          lTimeBudget = Long.parseLong(timeBudgetStr);
        } catch (NumberFormatException e) {
          logger.log(Level.INFO, Messages.getString("info.Engine.BudgetSpecFormatError")
                  + timeBudgetStr);
        }
      }

      if (lTimeBudget > 0) {
        timeKeeper = new TimeKeeper(logger, runner, lTimeBudget);
        logger.log(Level.INFO, Messages.getString("info.Engine.CustomBudgetEnabled") + lTimeBudget);
      }
      else {
        logger.log(Level.INFO, Messages.getString("info.Engine.BudgetDisabled"));
      }

      fieldGetters = new HashMap();

      // make the field getters
      // assume zero field spans for now
      List outputNames = runner.getOutputNames();
      // The first field of each output schema must be a span, since processType reads only that
      // field.
      for (Iterator it = outputNames.iterator(); it.hasNext();) {
        String outputName = (String) it.next();

        TupleSchema tupleSchema = runner.getResultSchema(outputName);
        fieldGetters.put(outputName, tupleSchema.spanAcc(tupleSchema
            .getFieldNameByIx(0)));
      }

      initialized = true;

    } catch (Exception e) {
      logger.log(Level.SEVERE, Messages.getString("err.Engine.ErrorInitSystemT")
              + e.getMessage());
      initFailed = true;
    }

  }

  /**
   * Detect if the given type is an address type
   *
   * @param typeString the type string to check
   */
  private boolean isAddressType(String typeString) {
    if (typeString.equalsIgnoreCase("Address")
            || typeString.equalsIgnoreCase("AllStates")
            || typeString.equalsIgnoreCase("Zipcodes")
            || typeString.equalsIgnoreCase("AllCities")) {
        return true;
    }
    return false;
  }

  private boolean isPersonType(String typeString) {
    if (typeString.equalsIgnoreCase("Person")
            || typeString.equalsIgnoreCase("PersonSingleToken")) {
        return true;
    }
    return false;
  }

  private boolean isInternetEmail(String typeString) {
    return typeString.equalsIgnoreCase("InternetEmail");
  }

  private boolean isNotesEmail(String typeString) {
      return typeString.equalsIgnoreCase("NotesEmail");
  }

  /**
   * Returns the text before the first '/', or null when there is none, in which case no
   * person.name is set.
   */
  private String extractNameFromNotesEmail(String emailText) {
      // Sample email text:  Jane Doe/Example
      int position = emailText.indexOf('/');

      if (position != -1) {
          return emailText.substring(0, position);
      } else {
          return null;
      }
  }

  private boolean isPlaceAnnotation(SystemTAnnotation anot) {
      return anot.getEngineType().equalsIgnoreCase("Address");
  }

  /**
   * Method to devise a semi-meaningful general address type by combining attributes from: Address,
   * AllStates, Zipcodes, AllCities
   *
   * @param addresses contains the list of type {@link SystemTAnnotation}
   */
  private Set generateComplexAddresses(List addresses) {
      // Walks the pieces in start order. Each Address annotation is kept and absorbs the state,
      // zip and city pieces found inside it. Pieces outside any Address are not returned.
      Set answer = new HashSet();

      // sort against the addresses against the starting offsets
      Collections.sort(addresses, startOffsetComparator);

      Iterator itAddr = addresses.iterator();
      if (itAddr.hasNext() == false) {
          return answer;
      }

      SystemTAnnotation earlierPlace = (SystemTAnnotation) itAddr.next();

      done: while (true) {
          // find next place mention
          while (isPlaceAnnotation(earlierPlace) == false) {
              if (itAddr.hasNext() == false)
                  break done;

              earlierPlace = (SystemTAnnotation) itAddr.next();
          }

          // at this point, I have a place name
          answer.add(earlierPlace);

          SystemTAnnotation anot = null;
          boolean placeNameFound = false;

          // now keeping coming back with other values for zipcodes, city
          // and state
          while (itAddr.hasNext()) {
              anot = (SystemTAnnotation) itAddr.next();

              if (isPlaceAnnotation(anot)) {
                  // this is another place name - break from this loop
                  // to sort it out
                  earlierPlace = anot;
                  placeNameFound = true;
                  break;
              }

              // A piece starting after the Address end stops attribute collection for that
              // Address.
              if (anot.getBegin() > earlierPlace.getEnd()) {
                  // a new place name is coming - gotta start over
                  // hopefully this is a non-place tuple
                  break;
              }

              // Example: for an Address spanning 10 to 40, a city at 25 to 31 becomes
              // address.city, while a city at 35 to 45 sets nothing.
              if (anot.getEnd() <= earlierPlace.getEnd()) {
                  // this lies within the earlierPlace, so its value
                  // becomes an attribute of the address
                  String type = anot.getEngineType();
                  String text = anot.getAnnotatedText();

                  if (type.equalsIgnoreCase("AllStates")) {
                      earlierPlace.setAttribute("address.state", text);
                  }
                  else if (type.equalsIgnoreCase("Zipcodes")) {
                      earlierPlace.setAttribute("address.zip", text);
                  }
                  else if (type.equalsIgnoreCase("AllCities")) {
                      earlierPlace.setAttribute("address.city", text);
                  }

              }
          }

          if (placeNameFound || itAddr.hasNext())
              continue;
          else
              break;

      }

      return answer;

  }

  private void processType(String typeString, TupleList tuples,
          Collection annotations) {
      // fieldGetters holds an entry for every output name, filled in by initialize.
      FieldGetter fieldGetter = (FieldGetter) fieldGetters.get(typeString);

      TLIter iter = tuples.iterator();
      while (iter.hasNext()) {
          Span span = (Span) fieldGetter.getVal(iter.next());
          SystemTAnnotation annot = new SystemTAnnotation(span.getText(), span
                  .getBegin(), span.getEnd(), typeString);

          {
              // A Notes email sets person.name only when it contains a '/'.
              if (isPersonType(typeString))
                  annot.setAttribute("person.name", span.getText());

              if (isInternetEmail(typeString)) {
                  annot.setAttribute("email.internet", span.getText());
                  annot.setAttribute("person.email", span.getText());
              }

              if (isNotesEmail(typeString)) {
                  annot.setAttribute("person.email", span.getText());
                  annot.setAttribute("email.notes", span.getText());

                  // extract name
                  String personName = extractNameFromNotesEmail(span.getText());
                  if (personName != null) {
                      annot.setAttribute("person.name", personName);
                  }
              }

          }

          annotations.add(annot);

      }
  }

  /**
   * Orders by begin offset only. Ties keep their list order because Collections.sort is stable.
   */
  private static Comparator startOffsetComparator = new Comparator() {
      public int compare(Object obj1, Object obj2) throws ClassCastException {
          SystemTAnnotation annot1 = (SystemTAnnotation) obj1;
          SystemTAnnotation annot2 = (SystemTAnnotation) obj2;

          // comparing their positions should work
          return annot1.getBegin() - annot2.getBegin();
      }
  };

}
