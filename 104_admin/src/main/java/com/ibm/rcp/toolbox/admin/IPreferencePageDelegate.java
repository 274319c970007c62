package com.ibm.rcp.toolbox.admin;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;

/**
 * Mirrors the PreferencePage lifecycle for one page, set through setPreferencePage. storeValues
 * writes into the preferences it is passed rather than a store of its own, so the caller chooses
 * the target node.
 */
public interface IPreferencePageDelegate {
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 * @param parent
	 */
   public void createContents(Composite parent);
   
   /**
    * @see org.eclipse.jface.preference.PreferencePage#performApply
    */
   public void performApply();
   
   /**
    * @see org.eclipse.jface.preference.PreferencePage#isDirty()
    */
   public boolean isDirty();
   
   /**
    * This stores values into the prefs that are passed into this. 
    * @see org.eclipse.jface.preference.PreferencePage#performOk()
    * 
    * @param prefs the preferences to store the values into
    * @return the result
    */
   public boolean storeValues(IEclipsePreferences prefs);
   
   /**
    * @see org.eclipse.jface.preference.PreferencePage#performOk()
    * 
    * @return result
    */
   public boolean performOK();
   
   /**
    * Whether the preference page is valid.
    * @return true if valid
    */
   public boolean isValid();
   
   
   /**
    * Whether the preference page is partially complete.
    * @return true if partially complete
    */
   public boolean isPatialComplete();
   
   /**
    * Sets the preference page the delegate works with.
    * @param setThePref the preference page
    */
   public void setPreferencePage(PreferencePage setThePref);

}
