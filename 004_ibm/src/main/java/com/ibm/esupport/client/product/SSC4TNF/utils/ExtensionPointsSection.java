package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ExtensionPointsSection implements ISAComponentSummary
{
  public ExtensionPointsSection()
  {
    super();
  }
  /**
   * Return title of this section.
   * @return The section title.
   */
  public String getTitle()
  {
    return "Extension Registry Details";
  }

  /**
   * Writes to the PrintWriter object.
   * 
   * @param w The PrintWriter
   */
public void write(PrintWriter w)
  {
	  IExtensionPoint [] allExtensions = Platform.getExtensionRegistry().getExtensionPoints();
	  
		for (int i = 0; i < allExtensions.length; i++)
	  {
			
		// Null slots in the registry array are skipped.
		if ( allExtensions[i] != null )
		{
			IExtension [] ext = allExtensions[i].getExtensions();
			for (int j = 0; j < ext.length; j++)
			{
				String eId = ext[j].getSimpleIdentifier();
				// Each extension gets a header naming the extension point and the contributor.
				w.println("=====" + allExtensions[i].getUniqueIdentifier() + " contributed by "+ext[j].getContributor().getName()+ "=====");
				if (eId != null)
				{
					w.println("<id = " + eId + ">");
				}
				IConfigurationElement ics[] = ext[j].getConfigurationElements();
				for(int k = 0; k < ics.length; k++) {
					// A failure in one top-level element is swallowed and the next one is still
					// dumped. Lines already written for the failed element remain.
					try {
						dump(w, ics[k], 1);
					} catch (Exception e) {
					}
				}		
				w.println();
			}
			
		}
	}
  }
  
  /**
   * Attributes are indented at level+1 and children at level+2. At level 1, for example, the tag
   * gets 3 spaces, its attributes 6 and child tags 9.
   */
  private void dump(PrintWriter w, IConfigurationElement ic, int level)
  	throws Exception
  {
	  // Create the proper # of spaces.
	  w.print(spacing(level) + "<" + ic.getName());

	  // Write out the attributes.
	  String attrs[] = ic.getAttributeNames();
	  // With attributes, the tag name stands alone on its line and ">" ends the last attribute
	  // line. Without attributes, ">" follows the name directly.
	  if (attrs.length > 0)
	  {
		  w.println();
	  
		  // Write them all out except the last one w/o a " >" at the end.
		  for (int i = 0; i < attrs.length-1; ++i)
			  w.println(spacing(level+1) + attrs[i] + " = " + ic.getAttribute(attrs[i]));
	  
		  // Final one is output differently to include the " >" at the end or the
		  // proper indenting of the value.
		  w.print(spacing(level+1) + attrs[attrs.length-1] + " = " + ic.getAttribute(attrs[attrs.length-1]) + ">");
	  }
	  else
		  w.print(">");

	  // Write out the value if present.
	  w.println(ic.getValue() != null ? ic.getValue() : "");
		  
	  // Write out any children under this one.
	  IConfigurationElement kids[] = ic.getChildren();
	  for (int i = 0; i < kids.length; ++i)
		  dump(w, kids[i], level+2);

	  w.println(spacing(level) + "</" + ic.getName() + ">");
  }
  
  /**
   * Simple method used to return spacing for nested IExtension data.
   * @return A string the length of the spacing required.
   */
  private String spacing(int level)
  {
	  StringBuffer spacing = new StringBuffer();
	  // Three spaces per level. Level 0 gives an empty string.
	  for (int i = 0; i < level; ++i)
		  spacing.append("   ");

	  return spacing.toString();
  }

}
