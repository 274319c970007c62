/*
 * Lets listeners observe a presentation factory through JFace property change events. Listeners
 * are added and removed by the first two methods, and firePropertyChanged takes the event to
 * deliver. The strings below name folder-state properties and values: maximized, restored, and
 * part added, removed or changed.
 */
package com.ibm.rcp.ui.presentations;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public interface IObservablePresentationFactory {
	/**
	 * Interface fields are implicitly static and final, so each of these strings is a constant
	 * even without the keyword.
	 */
	public static String FOLDER_STATE_PROPERTY_NAME = "FOLDER_STATE_PROPERTY_NAME";
	public static String FOLDER_STATE_VALUE_MAXIMIZED = "FOLDER_STATE_VALUE_MAXIMIZED";
	public static String FOLDER_STATE_VALUE_RESTORED = "FOLDER_STATE_VALUE_RESTORED";
	
	public static String FOLDER_STATE_PROPERTY_PARTADDED = "FOLDER_STATE_PROPERTY_PARTADDED";
	public static String FOLDER_STATE_PROPERTY_PARTREMOVED = "FOLDER_STATE_PROPERTY_PARTREMOVED";
	public static String FOLDER_STATE_PROPERTY_PARTCHANGED = "FOLDER_STATE_PROPERTY_PARTCHANGED";
	
	public void addPropertyChangeListener(IPropertyChangeListener listener);
	public void removePropertyChangeListener(IPropertyChangeListener listener);
	public void firePropertyChanged(PropertyChangeEvent event);
}
