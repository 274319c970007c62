package com.ibm.amw.plugin.cure.shellcmd;

import com.ibm.amw.rme.ActionLauncher;
import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.ContextManager;
import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.RMManager;
import com.ibm.amw.rme.RMNotFoundException;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;
import com.ibm.amw.rme.impl.common.Config;
import com.ibm.amw.rme.util.ShellCmd;
import com.ibm.amw.util.ActionResultList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs shell commands for indications. It uses the ShellCmdSpecification stored for each resource
 * model identifier.
 */
public class ShellCmdActionLauncher implements ActionLauncher
{
  public ShellCmdActionLauncher()
  {
    // Any exception from these lookups is discarded, which leaves svc or shell null.
    try
    {
      svc = EngineFactory.getLogUtility();
      shell = Config.getInstance().getShell();
    }
    catch (Exception e) {}

    resModelShellSpec = new Hashtable();
    indInstActionInfo = new Hashtable();
  }

  /****************************************************************************
   * @param   rmId          the resource model identifier.
   * @param   specification the specification object.
   * @return  true if this action launcher is able to execute the actions
   *          described in the specification otherwise false.
   *
   * The ActionLauncher method satisfiesSpecification() relation verifies if
   * the specification calling action could be satisfied by this action
   * launcher.
   **************************************************************************/
  public boolean satisfiesSpecification(RMIdentifier rmId, Object specification)
  {
    svc.entry(1, trcComp, "satisfiesSpecification", rmId, specification);
    // check whether the specification instance is really a ShellCmdSpecification instance
    if (!(specification instanceof ShellCmdSpecification))
    {
      // Other types are refused before they are stored, so the cast in handleIndicationOccurrence
      // holds for every stored value.
      return false;
    }

    // A later call for the same rmId replaces the stored specification, so the last one wins.
    resModelShellSpec.put(rmId, specification);

    svc.exit(1, trcComp, "satisfiesSpecification");
    // always return true since we do not verify current requirements
    return true;
  }

  /****************************************************************************
   * @param   rmId          the resource model identifier.
   * @param   specification the specification object.
   *
   * The ActionLauncher method setSpecification() sets the current specification.
   **************************************************************************/
  public void setSpecification(RMIdentifier rmId, Object specification)
  {
    svc.entry(1, trcComp, "setSpecification", rmId, specification);

    // check whether the specification instance is really a ShellCmdSpecification instance
    if (!(specification instanceof ShellCmdSpecification))
    {
      throw new IllegalArgumentException("Invalid specification object");
    }
    resModelShellSpec.put(rmId, specification);

    svc.exit(1, trcComp, "setSpecification");
  }

  /****************************************************************************
   * @param   indication the indication occurrence object.
   * @return  result of the action execution.
   *
   * Use the specification stored with the resource model to perform an action
   * on the system.
   **************************************************************************/
  public synchronized ActionResult handleIndicationOccurrence(Indication indication)
  {
    // The method is synchronized, so this launcher handles one indication at a time and its
    // commands never overlap.
    ActionResultList resultList = null;
    ActionResult result = null;

    svc.entry(1, trcComp, "handleIndicationOccurrence", indication);

    svc.traceMsg(2, trcComp, "handleIndicationOccurrence", "Handling indication {0}.", indication);
    RMIdentifier rmId = indication.getRM();
    String indName = indication.getIndicationName();
    indication.getInstanceKey();
    // This is null when no specification was set for the resource model. The result is then
    // returned with an empty list.
    ShellCmdSpecification spec = (ShellCmdSpecification) resModelShellSpec.get(rmId);

    resultList = new ActionResultList("ShellCmd ActionLauncher");
    // The result wraps resultList, so entries added below appear in the returned result.
    result = new ActionResult(indication, resultList);
    // only if a specification is stored for this resource model
    if (spec != null)
    {
      Vector indActions = spec.getIndicationActionsList(indName);
      // only if there are actions for this indication
      if (indActions != null)
      {
        // for each indication actions list associated to this event
        int size = indActions.size();
        // Actions run in the order they were added. The next one starts only after exec returns
        // for the current one.
        for (int i=0;i<size; i++)
        {
          ShellCmdSpecification.ShellActionInfo shellActionInfo = (ShellCmdSpecification.ShellActionInfo) indActions.elementAt(i);

          // build the environment needed for the command
          Properties env = getEnvironment(indication, shellActionInfo);
          // The command is built as a single string, and the shell splits it into words.
          String command = buildCommand(shellActionInfo);
          Vector output = new Vector();
          Vector error = new Vector();
          try
          {
            svc.traceMsg(2, trcComp, "handleIndicationOccurrence", "Invoking the shell command: {0}", command);
            int retCode = ShellCmd.getInstance().exec(shell, command, env, output, error);
            Object[] trParams = {command, new Integer(retCode), dumpVector(output), dumpVector(error)};
            svc.traceMsg(2, trcComp, "handleIndicationOccurrence", "The shell command: {0} has been executed with return code {1} --STDOUT: {2} --STDERR: {3}.", trParams);

            // The return code is stored as text under the executable name, for example "0".
            resultList.setResultFor(shellActionInfo.getExecFile(), String.valueOf(retCode));
          }
          catch(IOException ioe)
          {
            svc.traceException(trcComp, "handleIndicationOccurrence", "The shell command " + command + " failed. The following exception has occurred:", ioe);
            // A failed command does not stop the loop. Its exception text becomes its result, and
            // the remaining actions still run.
            resultList.setResultFor(shellActionInfo.getExecFile(), "The command execution failed for the following exception: " + ioe);
          }
          catch(InterruptedException ie)
          {
            svc.traceException(trcComp, "handleIndicationOccurrence", "The shell command " + command + " failed. The following exception has occurred:", ie);
            resultList.setResultFor(shellActionInfo.getExecFile(), "The command execution failed for the following exception: " + ie);
          }
        }
      }
    }

    svc.exit(1, trcComp, "handleIndicationOccurrence");
    return result;
  }

  /****************************************************************************
   * Cleanup the resources.
   *
   **************************************************************************/
  public void cleanup()
  {
    svc.entry(1, trcComp, "cleanup");
    // After this the launcher must not be used again, because the other methods dereference this
    // table.
    resModelShellSpec = null;
    svc.exit(1, trcComp, "cleanup");
  }

  /****************************************************************************
   * @param shellActionInfo The shell action info for the indication instance.
   * @return The command to be executed as a single string
   *
   **************************************************************************/
  private String buildCommand(ShellCmdSpecification.ShellActionInfo shellActionInfo)
  {
    String command = null;
    // Parameters are joined with single spaces and are not quoted. Example: exec "run.sh" with
    // values "a" and "b c" gives "run.sh a b c", which is four words to the shell. A null value is
    // appended as "null".
    StringBuffer strBuf = new StringBuffer();

    // append the executable file
    strBuf.append(shellActionInfo.getExecFile());

    // if there are any parameters append them
    Vector params = shellActionInfo.getParams();
    if (params != null)
    {
      int numOfParams = params.size();
      for (int i=0; i<numOfParams; i++)
      {
        ShellCmdSpecification.ShellActionInfo.ShellActionParameter parameter =
        (ShellCmdSpecification.ShellActionInfo.ShellActionParameter) params.elementAt(i);
        strBuf.append(" ");
        strBuf.append(parameter.getValue());
      }
    }

    command = strBuf.toString();
    return command;
  }
  /****************************************************************************
   * @param indication The indication instance.
   * @param shellActionInfo The shell action info for the indication instance.
   * @return The environment variables for the shell command to run
   *
   * This function is used to fetch the properties of the resource model and
   * populate variable environment for the shell command.
   **************************************************************************/
  private Properties getEnvironment(Indication indication, ShellCmdSpecification.ShellActionInfo shellActionInfo)
  {
    svc.entry(1, trcComp, "getEnvironment");
    // Context variables go in first. Fixed keys and attributes added later overwrite a context
    // variable with the same name.
    Properties env = new Properties();
    RMIdentifier rmId = indication.getRM();
    String indName = indication.getIndicationName();
    String numAttrs[] = indication.getNumAttributesNames();
    String strAttrs[] = indication.getStrAttributesNames();

    try
    {
      // get the context manager instance to use it to fetch properties
      // of the resource model.
      EngineFactory ef = EngineFactory.getInstance(null, false);
      RMManager rmm = ef.getRMManager();
      ContextManager ctxm = ef.getContextManager();
      String ctxName = rmm.getRelatedContextName(rmId);
      if (ctxName != null)
      {
        // get the properties of this context
        String varNames[] = ctxm.getVariablesNames(ctxName);
        if (varNames != null)
        {
          int numOfProps = varNames.length;
          for (int i=0; i<numOfProps; i++)
          {
            String propName = varNames[i];
            String propValue = ctxm.getVariable(ctxName, propName);
            // Properties is a Hashtable, so a null name or value throws NullPointerException here.
            env.put(propName, propValue);
          }
        }
      }
    }
    catch (RMNotFoundException rmnfe)
    {
      // Context lookup failures are only traced. The command still gets the fixed variables and
      // the indication attributes.
      svc.traceException(trcComp, "getEnvironment", "Unable to get the context for the following exception", rmnfe);
    }
    catch(RMEException rmee)
    {
      svc.traceException(trcComp, "getEnvironment", "Unable to get the context for the following exception", rmee);
    }

    // add resource model key
    env.put("RESOURCE_MODEL", rmId.getKey());
    // add event name
    env.put("EVENT_NAME", indName);
    // add event name as TMW_EVENT too
    env.put("TMW_EVENT", indName);

    int size;
    // add event attributes
    if (numAttrs != null)
    {
      size = numAttrs.length;
      for (int i=0; i<size; i++)
      {
        String propName = numAttrs[i];
        double propVal = indication.getNumAttribute(propName);
        // convert double to String
        String strPropVal = Double.toString(propVal);
        // Keys carry the indication name as a prefix. For example, indication "HighCPU" with
        // numeric attribute "usage" 85 gives HighCPU_usage=85.0, because Double.toString always
        // includes a fraction.
        env.put(indName + "_" + propName, strPropVal);
      }
    }
    if (strAttrs != null)
    {
      size = strAttrs.length;
      for (int i=0; i<size; i++)
      {
        String propName = strAttrs[i];
        String propVal = indication.getStrAttribute(propName);
        env.put(indName + "_" + propName, propVal);
      }
    }

    // add task name
    env.put("TASK_NAME", shellActionInfo.getDescriptiveName());

    svc.exit(1, trcComp, "getEnvironment");
    return env;
  }

  /**
   * Each element is followed by a space, so ["a","b"] gives "a b ". Elements must be Strings, or
   * the cast throws ClassCastException.
   */
  private String dumpVector(Vector vect)
  {
    StringBuffer strBuff = new StringBuffer();
    for (Enumeration enumeration = vect.elements(); enumeration.hasMoreElements(); )
    {
      String str = (String) enumeration.nextElement();
      strBuff.append(str + " ");
    }
    return strBuff.toString();
  }

  private Serviceability svc = null;
  private String shell = null;
  /**
   * The key of this hashtable is the resource model identifier.
   * The value is the 'ShellCmdSpecification' set for that resource model.
   */
  private Hashtable resModelShellSpec = null;
  private Hashtable indInstActionInfo = null;
  private static final String trcComp = "ShellCmd";
  private static final String COPYRIGHT = Copyright.str;
}
