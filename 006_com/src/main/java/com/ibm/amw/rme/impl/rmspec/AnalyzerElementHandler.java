/*
 * Builds an AnalyzerSpec from the SAX events of one <Analyzer> element and stores it into the
 * RMSpec when that element closes. init must run first, because it creates the text buffer and
 * clears the depth counter and error flag. The three-argument startElement then opens <Analyzer>,
 * and the nested startElement, character and endElement calls follow. A depth counter decides
 * which child names are legal at each nesting level. An unexpected name latches the error flag,
 * after which all later events are ignored and the spec is never stored.
 */
package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles the &lt;Analyzer> markup in the OSWRM specification
 *
 */
class AnalyzerElementHandler
implements ElementHandler
{
  // State data at instance level
  private RMSpec       rmSpec;
  /**
   * Built fresh at each <Analyzer> start and handed to the RMSpec only when </Analyzer> closes
   * with no earlier error.
   */
  private AnalyzerSpec analyzerSpec;  // the analyzer specification
  /**
   * Name attribute of the open <Parameter>, used as the map key when its <Items> closes.
   */
  private String       currentParamName;
  /**
   * A new Vector per <Items>, so a later <Items> under the same parameter name replaces the
   * earlier list in the map.
   */
  private Vector       currentItems;
  private String       currentThresholdName;
  private StringBuffer cdata;
  /**
   * Set to true by <NumParameters> and false by <StrParameters>. It decides whether <Item> text is
   * parsed as Double and which table receives the finished list.
   */
  private boolean      isNumeric;
  /**
   * Nesting depth, 1 inside <Analyzer>. startElement checks a name against the current depth and
   * then increments; endElement decrements first, so both switch on the same value for a given
   * element.
   */
  private int          level;
  /**
   * Once true it stays true until init, and every handler method then returns at once.
   */
  private boolean      error;

  /* Local tags */
  private static final String MODES_TAG                   = "Modes";
  private static final String ASYNC_TAG                   = "Async";
  private static final String CIM_M12_TAG                 = "CimM12";
  private static final String CLASSIC_DM_TAG              = "ClassicDMCompatibility";
  private static final String DECFILE_TAG                 = "DecFile";
  private static final String CYCLETIME_TAG               = "CycleTime";
  private static final String THRESHOLDS_TAG              = "Thresholds";
  private static final String THRESHOLD_TAG               = "Threshold";
  private static final String NUMPARAMETERS_TAG           = "NumParameters";
  private static final String STRPARAMETERS_TAG           = "StrParameters";
  private static final String ALLOWED_VALUES_TAG          = "AllowedValues";
  private static final String VALUE_TAG                   = "Value";
  private static final String RESTRICTION_TAG             = "Restriction";
  private static final String PARAMETER_TAG               = "Parameter";
  private static final String ITEMS_TAG                   = "Items";
  private static final String ITEM_TAG                    = "Item";

  private static final String PARAM_NAME_ATTRIB           = "name";
  private static final String THRESHOLD_NAME_ATTRIB       = "name";

  /**
   * Create a new instance
   */
  public AnalyzerElementHandler()
    {
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#init(com.ibm.amw.rme.RMIdentifier)
   */
  public void init(RMIdentifier rmId)
    {
    // Must run before any nested event, since the start and end handlers clear and read this
    // buffer without a null check.
    cdata = new StringBuffer();
    error = false;
    level = 0;
    }

  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#startElement(com.ibm.amw.rme.impl.rmspec.RMSpec, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(RMSpec rmSpec, String elementName, Attributes attr)
    throws SAXException
    {
    this.rmSpec = rmSpec;
    // Replaces any spec from an earlier <Analyzer>, so the AnalyzerSpec defaults (empty set and
    // tables, cycle time 0, null DEC file) hold for any child that is absent.
    analyzerSpec = new AnalyzerSpec();
    // Does not clear the error flag; only init does.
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
      // Depth 0 means no <Analyzer> is open, so any nested start is out of place.
      case 0:
        error = true;
        return;
      case 1:
        if (elementName.equals(MODES_TAG))
          {
          // Each <Modes> starts an empty set, so a second <Modes> drops the modes collected by the
          // first; the three tables below are reset the same way.
          analyzerSpec.modesSet = new HashSet();
          }
        else if (elementName.equals(DECFILE_TAG))
          {
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(CYCLETIME_TAG))
          {
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(THRESHOLDS_TAG))
          {
          analyzerSpec.thresholds = new Hashtable<String, Double>();
          }
        else if (elementName.equals(NUMPARAMETERS_TAG))
          {
          analyzerSpec.numParameters = new Hashtable<String, Vector<?>>();
          isNumeric = true;
          }
        else if (elementName.equals(STRPARAMETERS_TAG))
          {
          analyzerSpec.strParameters = new Hashtable<String, Vector<?>>();
          isNumeric = false;
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 2:
        if (elementName.equals(ASYNC_TAG))
          {
          // Mode tags are accepted at depth 2 under any level-1 parent and are recorded by their
          // tag name, so isModeRequired("Async") answers for <Async>.
          analyzerSpec.modesSet.add(ASYNC_TAG);
          }
        else if (elementName.equals(CIM_M12_TAG))
          {
          analyzerSpec.modesSet.add(CIM_M12_TAG);
          }
        else if (elementName.equals(CLASSIC_DM_TAG))
          {
          analyzerSpec.modesSet.add(CLASSIC_DM_TAG);
          }
        else if (elementName.equals(THRESHOLD_TAG))
          {
          // Clearing here drops whitespace gathered since the previous value, so only this
          // element's own text is converted when it closes.
          currentThresholdName = MainHandler.getAttrib(attr,THRESHOLD_NAME_ATTRIB);
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(PARAMETER_TAG))
          {
          currentParamName = MainHandler.getAttrib(attr,PARAM_NAME_ATTRIB);
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 3:
        // Depth 3 holds the children of <Parameter>; for <Restriction> only the name is checked.
        if (elementName.equals(ITEMS_TAG))
          {
          currentItems = new Vector<Object>();
          }
        else if (elementName.equals(RESTRICTION_TAG))
          {
          ; // nothing more;
          }
        else
          {
          error = true;
          return;
          }
        break;
      // Depths 4 and 5 admit <Item>, <AllowedValues> and <Value>, but only <Item> text is kept.
      case 4:
        if (elementName.equals(ITEM_TAG))
          {
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(ALLOWED_VALUES_TAG))
          {
          ;  // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 5:
        if (elementName.equals(VALUE_TAG))
          {
          ;  // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      // Deeper nesting is refused. level is still incremented, but the latched flag stops all
      // further processing.
      default:
        error = true;
        break;
      }
    // Reached only for accepted names, since every rejection above returns first.
    level++;
    }


  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#endElement(java.lang.String)
   */
  public void endElement(String elementName)
    throws SAXException
    {
    if (error == true)
      {
      return;
      }
    // Decrementing first restores the depth the element had when it started; for example,
    // </Analyzer> brings 1 back to 0.
    level--;
    switch (level)
      {
      case 0:
        if (! elementName.equals("Analyzer"))
          {
          error = true;
          return;
          }
        // The only place the built spec reaches the RMSpec.
        rmSpec.analyzerSpec = analyzerSpec;
        break;
      case 1:
        if (elementName.equals(MODES_TAG))
          {
          ; // nothing more
          }
        else if (elementName.equals(DECFILE_TAG))
          {
          analyzerSpec.decFile = cdata.toString().trim();
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(CYCLETIME_TAG))
          {
          // Parses the trimmed text, so " 60 " gives 60. Non-numeric text raises
          // NumberFormatException out of the handler rather than setting the error flag.
          analyzerSpec.cycleTime = Long.parseLong(cdata.toString().trim());
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(THRESHOLDS_TAG) || elementName.equals(NUMPARAMETERS_TAG) || elementName.equals(STRPARAMETERS_TAG))
          {
          ; // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 2:
        if (elementName.equals(ASYNC_TAG) || elementName.equals(CIM_M12_TAG) || elementName.equals(CLASSIC_DM_TAG))
          {
          ; // nothing more
          }
        else if (elementName.equals(THRESHOLD_TAG))
          {
          // For example, <Threshold name="cpu"> 0.8 </Threshold> stores cpu → 0.8. A repeated name
          // overwrites the earlier value, and a null name from getAttrib makes Hashtable.put throw
          // NullPointerException.
          Double thrValue = new Double(cdata.toString().trim());
          analyzerSpec.thresholds.put(currentThresholdName, thrValue);
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(PARAMETER_TAG))
          {
          ; // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 3:
        if (elementName.equals(ITEMS_TAG))
          {
          if (isNumeric)
            {
            // isNumeric still holds the value set by the enclosing <NumParameters> or
            // <StrParameters>, so the list lands in the matching table.
            analyzerSpec.numParameters.put(currentParamName, currentItems);
            }
          else
            {
            analyzerSpec.strParameters.put(currentParamName, currentItems);
            }
          }
        else if (elementName.equals(RESTRICTION_TAG))
          {
          ; // nothing more;
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 4:
        if (elementName.equals(ITEM_TAG))
          {
          if (isNumeric)
            {
            // Numeric items become Double ("2.5" gives 2.5) and string items keep their trimmed
            // text. The buffer is then cleared for the next <Item>.
            currentItems.add(new Double(cdata.toString().trim()));
            }
          else
           {
            currentItems.add(cdata.toString().trim());
           }
          cdata.delete(0, cdata.length());
          }
        else if (elementName.equals(ALLOWED_VALUES_TAG))
          {
          ;  // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      case 5:
        if (elementName.equals(VALUE_TAG))
          {
          ;  // nothing more
          }
        else
          {
          error = true;
          return;
          }
        break;
      default:
        error = true;
        return;
      }
    }


  /* (non-Javadoc)
   * @see com.ibm.amw.rme.impl.rmspec.ElementHandler#character(char[], int, int)
   */
  public void character(char[] ch, int start, int length)
    throws SAXException
    {
    if (error != true)
      {
      // Text is gathered at every depth, including whitespace between tags; the trim at each
      // conversion removes it.
      cdata.append(ch, start, length);
      }
    }

  private static final String COPYRIGHT = Copyright.str;
}
