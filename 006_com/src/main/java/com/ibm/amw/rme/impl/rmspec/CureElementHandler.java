/*
 * Parses one <Cure> element into ActionLauncherSpec entries, which are added to a set shared
 * through the RMSpec. Most of each launcher's content is handed to an
 * ActionLauncherSpecificationParser, looked up by the launcher's name attribute. A depth counter
 * selects the handling: depth 1 takes <ActionLauncher>, depth 2 takes <Configuration> and
 * <Indication>, and deeper content is relayed to the chosen parser. That relayed content is framed
 * by initParsing and exitParsing and bracketed by startConfig/endConfig or
 * startActionsSpecification/endActionsSpecification. Missing or unknown names and an empty parse
 * result throw SAXException, while misplaced tags only latch an error flag.
 */
package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.ActionLauncherSpecificationParser;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.impl.common.RMActualId;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles the &lt;Cure&gt; markup in the OSWRM specification.
 *
 */
class CureElementHandler
  implements ElementHandler
{
  /**
   * Maps each launcher name to its ActionLauncherSpecificationParser; it is supplied at
   * construction and only read here.
   */
  private              Map                              actionLauncherSpecParsers;
  private              RMSpec                           rmSpec;
  /**
   * Spec of the open <ActionLauncher>, added to the RMSpec set when that element closes.
   */
  private              ActionLauncherSpec               actionLauncherSpec;
  private              String                           actionLauncherName;
  private              ActionLauncherSpecificationParser actionLauncherSpecParser;
  /**
   * Name of the open <Indication>, or null outside one. This null test is what separates
   * Configuration content from indication content at depth 3.
   */
  private              String                           currentIndicationName;
  /**
   * respLevel of the latest <Indication>, or "" when the attribute is absent; passed to the parser
   * together with the indication name.
   */
  private              String                           currentRespLevel;
  /**
   * Maps each indication name to a HashSet of respLevel strings for the open launcher.
   */
  private              Hashtable                        indications;
  /**
   * startElement switches before incrementing and endElement before decrementing, so an element
   * handled at case n on start is matched at case n+1 on end. For example, <ActionLauncher> starts
   * at 1 and ends at 2.
   */
  private              int                              level;
  private              boolean                          error;

  /* Local tags */
  private static final String ACTIONLAUNCHER_TAG         = "ActionLauncher";
  private static final String CONFIGURATION_TAG          = "Configuration";
  private static final String INDICATION_TAG             = "Indication";
  private static final String ACTIONS_TAG                = "Actions";

  private static final String ACTIONLAUNCHERNAME_ATTRIB  = "name";
  private static final String INDICATIONNAME_ATTRIB      = "name";
  private static final String RESPLEVEL_ATTRIB           = "respLevel";

  /**
   * Create new parser.
   *
   * @param actionLauncherSpecParsers repository of the ActionLauncherSpecificationParser objects
   */
  public CureElementHandler(Map actionLauncherSpecParsers)
    {
    this.actionLauncherSpecParsers = actionLauncherSpecParsers;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#init(com.ibm.amw.rme.RMIdentifier)
   */
  public void init(RMIdentifier rmId)
    {
    error = false;
    level = 0;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#startElement(com.ibm.amw.rme.impl.rmspec.RMSpec, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(RMSpec rmSpec, String elementName, Attributes attr)
    throws SAXException
    {
    // A nested <Cure>, or a start after an error, is refused. level returns to 0 after a </Cure>,
    // so several <Cure> elements may follow one another.
    if (error == true || level > 0)
      {
      error = true;
      return;
      }
    this.rmSpec = rmSpec;
    // Created only when absent, so launchers from every <Cure> collect in one set.
    if (rmSpec.actionLaunchersSpecs == null)
      {
      rmSpec.actionLaunchersSpecs = new HashSet();
      }
    level = 1;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#startElement(java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(String elementName, Attributes attr)
    throws SAXException
    {
    if (error == true)
      {
      return;
      }

    switch (level)
      {
      case 0:
        error = true;
        return;
      case 1:
        if (! elementName.equals(ACTIONLAUNCHER_TAG))
          {
          error = true;
          return;
          }
        actionLauncherName =
          MainHandler.getAttrib(attr,ACTIONLAUNCHERNAME_ATTRIB);
        // Empty and missing names throw at once, unlike the flag-only handling of misplaced tags.
        if (actionLauncherName == null || actionLauncherName.length() == 0)
          {
          throw new SAXException("Null or empty ActionLauncher name");
          }
        if (! actionLauncherSpecParsers.containsKey(actionLauncherName))
          {
          throw new SAXException(actionLauncherName +
                                 ": undefined ActionLauncher");
          }
        actionLauncherSpecParser =
          (ActionLauncherSpecificationParser)
            actionLauncherSpecParsers.get(actionLauncherName);
          // The target id comes from the RMSpec's id when one is set, otherwise null. The parser
          // is readied here, before any configuration or actions events reach it.
          actionLauncherSpecParser.initParsing(rmSpec.rmId != null ?
                                                ((RMActualId)rmSpec.rmId)
                                                  .getTargetId() : null,
                                               actionLauncherName);
        actionLauncherSpec = new ActionLauncherSpec();
        actionLauncherSpec.name = actionLauncherName;
        // A fresh table per launcher, so indications never carry over from one launcher to the
        // next.
        indications = new Hashtable();
        currentIndicationName = null;
        break;
      case 2:
        if (elementName.equals(CONFIGURATION_TAG))
          {
          actionLauncherSpecParser.startConfig(attr);
          }
        else if (elementName.equals(INDICATION_TAG))
          {
          HashSet respLevels;
          currentIndicationName = MainHandler.getAttrib(attr,INDICATIONNAME_ATTRIB);
          if (currentIndicationName == null || currentIndicationName.length() == 0)
            {
            throw new SAXException("Null or empty indication name");
            }
          // Repeated <Indication> elements with one name share a set. For example, name="X"
          // respLevel="1" followed by name="X" with no respLevel yields X → {"1", ""}.
          if (indications.containsKey(currentIndicationName))
            {
            respLevels = (HashSet)
                          indications.get(currentIndicationName);
            }
          else
            {
            respLevels = new HashSet();
            indications.put(currentIndicationName,
                            respLevels);
            }
          currentRespLevel  = MainHandler.getAttrib(attr,RESPLEVEL_ATTRIB);
          if (currentRespLevel  == null )
            {
            currentRespLevel  = "";
            }
          respLevels.add(currentRespLevel);
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 3:
        // <Actions> opens a specification only inside an <Indication>. Inside <Configuration>,
        // where the name is null, it is relayed like any other tag.
        if (elementName.equals(ACTIONS_TAG) &&
            (currentIndicationName != null))
          {
          // Beginning of indication-dependent specification: set cursor and
          // relay:
          actionLauncherSpecParser.startActionsSpecification(
              currentIndicationName,
              currentRespLevel, attr);
          }
        else
          {
          // Bottom part of indication-dependent specification: relay
          actionLauncherSpecParser.startElement(elementName, attr);
          }
        break;
      // The depth keeps counting here so the matching end events are also relayed.
      default:  // level > 3
        // Bottom part of indication-dependent specification: relay
        actionLauncherSpecParser.startElement(elementName, attr);
      }
    level++;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#endElement(java.lang.String)
   */
  public void endElement(String elementName)
    throws SAXException
    {
    switch (level)
      {
      case 0:
        error = true;
        return;
      case 1:
        // Depth 1 here is the closing of <Cure>; the decrement below brings the counter back to 0.
        if (! elementName.equals("Cure"))
          {
          error = true;
          return;
          }
        break;
      case 2:
        if (elementName.equals(ACTIONLAUNCHER_TAG))
          {
          int len = indications.size();
          // An empty table is not attached, so a launcher with no <Indication> keeps the
          // handledIndications value that ActionLauncherSpec starts with.
          if (len > 0)
            {
            actionLauncherSpec.handledIndications = indications;
            }
          // exitParsing ends the parser's session and yields the launcher's specification. A null
          // result counts as empty and aborts parsing.
          actionLauncherSpec.spec = actionLauncherSpecParser.exitParsing();
          if (actionLauncherSpec.spec == null)
            {
            throw new SAXException("Empty specification for the ActionLauncher: " +
                                   actionLauncherName);
            }
          rmSpec.actionLaunchersSpecs.add(actionLauncherSpec);
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 3:
        if (elementName.equals(CONFIGURATION_TAG))
          {
          // A </Configuration> while an indication is open is out of order and latches the error.
          if (currentIndicationName != null)
            {
            error = true;
            return;
            }
          actionLauncherSpecParser.endConfig();
          }
        else if (elementName.equals(INDICATION_TAG))
          {
          // Clearing the name makes later depth-3 text and tags count as Configuration content
          // again.
          currentIndicationName = null;
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 4:
        if (elementName.equals(ACTIONS_TAG))
          {
          // </Actions> is valid only inside an <Indication>, matching the check on the start side.
          if (currentIndicationName == null)
            {
            error = true;
            return;
            }
          actionLauncherSpecParser.endActionsSpecification(
              currentIndicationName,
              currentRespLevel);
          }
        else
          {
          // Bottom part of indication-dependent specification: relay
          actionLauncherSpecParser.endElement(elementName);
          }
        break;
      default: // level > 4
        // Bottom part of indication-dependent specification: relay
        actionLauncherSpecParser.endElement(elementName);
      }
    level--;
    }


  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#character(char[], int, int)
   */
  public void character(char[] ch, int start, int length)
    throws SAXException
    {
    // Text outside any <Cure> latches the error.
    if (error == true || level == 0)
      {
      error = true;
      return;
      }
    // Only text directly inside <Configuration>, or deeper than depth 3, reaches the parser; text
    // sitting directly in <ActionLauncher> or <Indication> is dropped.
    if ((level == 3 && currentIndicationName == null) ||
        level > 3)
      {
      // Bottom part of indication-dependent specification: relay
      actionLauncherSpecParser.character(ch, start, length);
      }
    }

  private static final String COPYRIGHT = Copyright.str;

  } // class
