package com.ibm.amw.plugin.cure.shellcmd;

import com.ibm.amw.util.NLSUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains all information relevant to the success execution of the
 * shell actions.
 *
 * For each action to be executed there is the 'ShellActionInfo' class which
 * contains all the info required. This action object is used by the
 * 'ShellCmdActionLauncher' to build and execute the command.
 */
public class ShellCmdSpecification
{
  /**
   * Default constructor.
   */
  public ShellCmdSpecification()
  {
    // Maps each indication name to a Vector of ShellActionInfo, kept in the order the actions were
    // added.
    indicationsActionsTable = new Hashtable();
  }

  /****************************************************************************
   * @param indicationName the indication name
   * @param actionInfo     the action info to be added to the list of actions
   *                        of the specified indication.
   *
   * Add a new action to the shell actions list of an indication name.
   **************************************************************************/
  public void addIndicationAction(String indicationName, ShellActionInfo actionInfo)
  {
    // The first action for a name creates its list, and later ones are appended. Duplicates are
    // kept, so adding the same action twice makes it run twice. A null name throws
    // NullPointerException from the Hashtable.
    Vector indActionsList;

    // if there is no related list
    if (! indicationsActionsTable.containsKey(indicationName))
    {
      // create list object
      indActionsList = new Vector();
      // add the item
      indActionsList.addElement(actionInfo);
      // store it into hashtable
      indicationsActionsTable.put(indicationName, indActionsList);
    }
    else
    {
      // get the list for this indication
      indActionsList = (Vector) indicationsActionsTable.get(indicationName);
      indActionsList.addElement(actionInfo);
    }
  }

  /****************************************************************************
   * @param indicationName the indication name
   * @return The shell actions list of the specified indication
   *
   * Fetch a vector containing the shell actions list of the specified indication.
   **************************************************************************/
  public Vector getIndicationActionsList(String indicationName)
  {
    // Returns null rather than an empty Vector when the indication has no actions, so callers must
    // check.
    return (Vector) indicationsActionsTable.get(indicationName);
  }

  /**
   * Encapsulate the information about the shell action (e.g. specification
   * details such as description, descriptive name, parameters, etc...).
   */
  public class ShellActionInfo
  {
    /**
     * Add a new parameter to the list of parameters.
     */
   public void addActionParameter(ShellActionParameter param)
   {
     // params is null until it is assigned, which the parser does on a Parameters element. Calling
     // this first throws NullPointerException.
     params.addElement(param);
   }

    /**
     * Get indicated shell action parameters.
     */
    public Vector getParams()
    {
      // This is null when no Parameters element was parsed. buildCommand treats null as no
      // parameters.
      return params;
    }

    /**
     * Get shell action executable filename
     */
    public String getExecFile()
    {
      return execFile;
    }

    /**
     * Set shell action executable filename
     */
    public void setExecFile(String execFile)
    {
      this.execFile = execFile;
    }

    /**
     * Get shell action description string
     */
    public String getDescription()
    {
      // The text is resolved through NLSUtil on every call and is never cached. The result is ""
      // when none was set.
      if (description != null)
      {
        return NLSUtil.getInstance().getMessage(description.getId(), description.getCatalog(), description.getDefaultName());
      }
      else
      {
        return "";
      }
    }

    /**
     * Get shell action descriptive name string
     */
    public String getDescriptiveName()
    {
      // Returns "" rather than null when none was set, so TASK_NAME always receives a value.
      if (descriptiveName != null)
      {
        return NLSUtil.getInstance().getMessage(descriptiveName.getId(), descriptiveName.getCatalog(), descriptiveName.getDefaultName());
      }
      else
      {
        return "";
      }
    }

    /**
     * Set shell action description string
     */
    public void setDescription(LocalizedResourceElement description)
    {
      this.description = description;
    }

    /**
     * Set shell action descriptive name string
     */
    public void setDescriptiveName(LocalizedResourceElement descriptiveName)
    {
      this.descriptiveName = descriptiveName;
    }

    /**
     * A class defining localized resource elements with catalog
     */
    class LocalizedResourceElement
    {
      public LocalizedResourceElement()
      {
        this.id = null;
        this.catalog = null;
        this.defaultName = null;
      }
      public LocalizedResourceElement(String id, String catalog, String defValue)
      {
        this.id = id;
        this.catalog = catalog;
        this.defaultName = defValue;
      }
      public String getCatalog() { return catalog; }
      public String getDefaultName() { return defaultName; }
      public String getId() { return id; }
      public void setCatalog(String catalog) { this.catalog = catalog; }
      public void setDefaultName(String defaultName) { this.defaultName = defaultName; }
      public void setId(String id) { this.id = id; }
      String id = null;
      String catalog = null;
      String defaultName = null;
    }

    /**
     * A class defining a parameter for shell action execution
     * containing a name and a value.
     */
    class ShellActionParameter
    {
      public ShellActionParameter()
      {
        name = null;
        value = null;
      }
      /**
       * The selected named parameter.
       */
      public String getName()
      {
        return name;
      }
      public void setName(String name)
      {
        this.name = name;
      }
      /**
       * The selected parameter value.
       */
      public String getValue()
      {
        return value;
      }
      public void setValue(String value)
      {
        this.value = value;
      }
      /**
       * The launcher uses only value. The name is stored but never put on the command line.
       */
      String name = null;
      String value = null;
    }

    /**
     * The selected shell executable.
     */
    String execFile = null;
    /**
     * The descriptive name of this shell action
     */
    LocalizedResourceElement descriptiveName = null;

    /**
     * The description of this shell action
     */
    LocalizedResourceElement description = null;

    /**
     * The parameters required by this action
     */
    Vector params = null;
  }

  /**
   * The set of all action for each indication.
   */
  Hashtable indicationsActionsTable = null;
}
