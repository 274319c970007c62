package com.ibm.amw.plugin.cure.shellcmd;

import com.ibm.amw.rme.ActionLauncherSpecificationParser;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;
import com.ibm.amw.rme.impl.rmspec.MainHandler;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the Resource Model XML document and stores the action specifications.
 */
public class ShellCmdSpecificationParser implements ActionLauncherSpecificationParser
{
  /**
   * Called before parsing begins.
   *
   * @param   rmId               the resource model identifier.
   * @param   actionLauncherName the action launcher name.
   */
  public void initParsing(RMIdentifier rmId, String actionLauncherName)
  {
    try
    {
      svc = EngineFactory.getLogUtility();
    }
    catch (RMEException rme)
    {
      // trace not yet avail
    }
    svc.entry(1, trcComp, "initParsing", rmId, actionLauncherName);

    // A fresh specification is created per parse, so nothing carries over from a previous
    // document. Every other callback fills this object.
    specification = new ShellCmdSpecification();

    svc.exit(1, trcComp, "initParsing");
  }

  /**
   * Called after the parsing ends and returns the parsed specification.
   *
   * @return The parsed specification block
   */
  public Object exitParsing()
  {
    svc.entry(1, trcComp, "exitParsing");
    svc.exit(1, trcComp, "exitParsing", specification);
    return specification;
  }

  /**
   * Called before the parsing of the specification section begins.
   *
   * @param   atts   The attributes of the specification element that stores flags
   *                 that specify the type of Action Launcher that can actually do
   *                 the described actions
   */
  public void startConfig(Attributes atts)
    throws SAXException
  {
  }

  /**
   * Called after the parsing of the specification ends.
   */
  public void endConfig()
    throws SAXException
  {
  }

  /**
   * Called before parsing an action-specification section.
   *
   * @param   indicationName   The name of the indication.
   * @param   respLevelName    The name of the responsability level.
   * @param   attr             The attributes of the element.
   */
  public void startActionsSpecification(String indicationName, String respLevelName, Attributes attr)
    throws SAXException
  {
    Object[] params = {indicationName, respLevelName, attr};
    svc.entry(1, trcComp, "startActionsSpecification", params);

    // set as current indication
    currentIndication = indicationName;

    svc.exit(1, trcComp, "startActionsSpecification");
  }


  /**
   * Called after parsing an action-specification section.
   *
   * @param   indicationName The name of the indication.
   * @param   respLevelName  The name of the responsability level.
   */
  public void endActionsSpecification(String indicationName, String respLevelName)
    throws SAXException
  {
    svc.entry(1, trcComp, "endActionsSpecification", indicationName, respLevelName);

    // A mismatched end name sets error. From then on startElement, endElement and character ignore
    // all input for this parser.
    if (!indicationName.equals(currentIndication))
    {
      error = true;
      return; // crude exit, but we must exit now without saving the results
    }

    svc.exit(1, trcComp, "endActionsSpecification");
  }


  /**
   * Called before parsing an ActionLauncher element
   *
   * @param   name  The name of the element.
   * @param   attr  The attributes of the element.
   */
  public void startElement(String name, Attributes attr)
    throws SAXException
  {
    // Nothing in this class resets error, initParsing included, so once it is set the rest of the
    // input is skipped.
    if (error) // we don't continue parsing now as this is wrong block!
    {
      return;
    }

    if (name.equals(SHELL_CMD_TAG))
    {
      // create a new action info struct
      currentAction = specification.new ShellActionInfo();
      // set the executable name
      String execFile = MainHandler.getAttrib(attr, EXEC_FILE_ATTR);
      currentAction.setExecFile(execFile);
    }
    else if (name.equals(DESCRIPTIVE_NAME_TAG))
    {
      String id = MainHandler.getAttrib(attr, ID_ATTR);
      String cat = MainHandler.getAttrib(attr, CATALOG_ATTR);
      String defValue = MainHandler.getAttrib(attr, DEFAULT_VALUE_ATTR);
      // This needs currentAction from an enclosing ShellCmd element. Otherwise currentAction is
      // null or still holds the previous action.
      currentAction.setDescriptiveName(currentAction.new LocalizedResourceElement(id, cat, defValue));
    }
    else if (name.equals(DESCRIPTION_TAG))
    {
      String id = MainHandler.getAttrib(attr, ID_ATTR);
      String cat = MainHandler.getAttrib(attr, CATALOG_ATTR);
      String defValue = MainHandler.getAttrib(attr, DEFAULT_VALUE_ATTR);
      currentAction.setDescription(currentAction.new LocalizedResourceElement(id, cat, defValue));
    }
    else if (name.equals(PARAMETERS_TAG))
    {
      // Each Parameters element replaces params with a new Vector. Parameter elements therefore
      // belong inside it, since they append to this vector when they close.
      currentAction.params = new Vector();
    }
    else if (name.equals(PARAMETER_TAG))
    {
      // Name and value come only from attributes. Character data is not used for parameters.
      currentActionParam = currentAction.new ShellActionParameter();
      String pname = MainHandler.getAttrib(attr, PARAM_NAME_ATTR);
      String value = MainHandler.getAttrib(attr, PARAM_VALUE_ATTR);
      currentActionParam.setName(pname);
      currentActionParam.setValue(value);
    }
    else
    {
      // Any unknown element name marks the whole block as an error.
      error = true;
      return;
    }
    // clear old character data
    cdata.delete(0, cdata.length());
  }

  /**
   * Called after parsing an element ends
   *
   * @param   name  The name of the element.
   */
  public void endElement(String name)
    throws SAXException
  {
    if (error) // we don't continue parsing now as this is wrong block!
    {
      return;
    }

    // The action is stored when its ShellCmd element closes, keyed by the indication from
    // startActionsSpecification.
    if (name.equals(SHELL_CMD_TAG))
    {
      // add this action description to the specification for this indication
      specification.addIndicationAction(currentIndication, currentAction);
    }
    else if (name.equals(DESCRIPTIVE_NAME_TAG))
    {
    }
    else if (name.equals(DESCRIPTION_TAG))
    {
    }
    else if (name.equals(PARAMETERS_TAG))
    {
    }
    else if (name.equals(PARAMETER_TAG))
    {
      // The parameter is added at its end tag. Its name and value were already read from the start
      // tag attributes.
      currentAction.addActionParameter(currentActionParam);
    }
    else
    {
      error = true;
      return;
    }
    // clear old character data
    cdata.delete(0, cdata.length());
  }

  /**
   * Collect data of elements
   */
  public void character(char[] chars, int start, int length)
    throws SAXException
  {
    if (!error)
    {
      // Text is gathered only while no error is set. It is cleared at every recognized start and
      // end tag.
      cdata.append(chars, start, length);
    }
  }
  /** An error in the configuration has been detected. */
  private boolean error = false;

  /*
   * The indication name of the specification section we are currently parsing
   */
  private String currentIndication = null;

  /*
   * The parsed specification
   */
  private ShellCmdSpecification specification;

  /*
   * The current shell command specification info
   */
  private ShellCmdSpecification.ShellActionInfo currentAction = null;

  /*
   * The current shell command specification parameter
   */
  private ShellCmdSpecification.ShellActionInfo.ShellActionParameter currentActionParam = null;

  private Serviceability svc;
  /**
   * Holds only the text since the last recognized tag.
   */
  private StringBuffer cdata = new StringBuffer();
  /**
   * Resource modeling element definitions
   */
  private static final String SHELL_CMD_TAG = "ShellCmd";
  private static final String DESCRIPTIVE_NAME_TAG = "DescriptiveName";
  private static final String DESCRIPTION_TAG = "Description";
  private static final String PARAMETERS_TAG = "Parameters";
  private static final String PARAMETER_TAG = "Parameter";
  /**
   * ID, values for ShellCmdLauncher attributes
   */
  private static final String EXEC_FILE_ATTR = "ExecutableFile";
  private static final String ID_ATTR = "Id";
  private static final String CATALOG_ATTR = "Catalog";
  private static final String DEFAULT_VALUE_ATTR = "Default";
  private static final String PARAM_NAME_ATTR = "Name";
  private static final String PARAM_VALUE_ATTR = "Value";

  /**
   * Serviceability component identifier
   */
  private static final String trcComp = "ShellCmdSpecificationParser";
  /** COPYRIGHT */
  private static final String COPYRIGHT = Copyright.str;
}
