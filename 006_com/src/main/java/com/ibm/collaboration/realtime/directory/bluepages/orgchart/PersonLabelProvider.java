/*
 * Gives each org-tree row its icon and text. Markers show the "more people" image and "...", while
 * people show the person icon and their name, reformatted when the name looks upper-case.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.directory.bluepages.SearchAssist;
import com.ibm.collaboration.realtime.directory.bluepages.gui.BluePagesGUI;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class PersonLabelProvider extends LabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		PersonModel pm = (PersonModel) element;
		// Every element is assumed to be a PersonModel.
		return pm.isMarker() ? MOREPEEPS : BluePagesGUI.PERSON;
	}
	
	
	/**
	 * The image is loaded once, when the class is initialised, using the display current on the
	 * loading thread.
	 */
	public final static Image MOREPEEPS = new Image(Display.getCurrent(), PersonLabelProvider.class.getResourceAsStream("morepeeps.gif"));

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		PersonModel pm = (PersonModel) element;
		if (!pm.isMarker()){
			String name = pm.getRecord().getName();			
			// A name whose second character is upper case, such as "SMITH", goes through
			// initialCapFormatter with a space separator; "Smith" and one-letter names are
			// returned unchanged.
			if (name != null && name.length() > 1  && Character.isUpperCase(name.charAt(1))){	
				return SearchAssist.initialCapFormatter(name, " ");			
			} else {
				// A missing name shows as an empty row label rather than null.
				return (name==null) ? "" : name;
			}
				
		} else {
			return "...";
		}
	}

}
