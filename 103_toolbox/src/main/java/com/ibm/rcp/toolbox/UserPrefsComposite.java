/*
 * Builds an SWT form that lets the user view and edit an array of IFragmentPreference values, one
 * label plus a Combo (enum preferences) or Text (other preferences) per visible entry. The
 * constructor only sets up the frame and then schedules a background Job, which in turn schedules
 * a UIJob that creates the per-preference widgets and the OK/Cancel buttons, so the controls exist
 * only after that UIJob has run. The `_texts` and `_combos` arrays share indexes with the
 * preference array and hold null for hidden entries and for the unused control kind. The public
 * methods then read and write those controls: `saveUserPrefs` copies control values into the
 * preferences, `isDirty` compares them, `cancelChanges` copies preferences back into the controls,
 * and `okPressed` optionally validates before saving.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * Used to prompt the user for required preferences.
 * 
 *
 */
public class UserPrefsComposite extends Composite {
	
	/**
	 * Kept as the same array passed in, so `saveUserPrefs` writes straight into the caller's
	 * preference objects.
	 */
	private IFragmentPreference[] _userPreferences;
	
	private boolean _showApplyBtn;
	private boolean _showCancelBtn;
	/**
	 * Indexed like `_userPreferences`; a slot stays null when that preference is hidden, is an
	 * enum, or the UI job has not run yet.
	 */
	private Text[] _texts;
	/**
	 * Indexed like `_userPreferences`; only enum preferences that are not hidden get a Combo here.
	 */
	private Combo[] _combos;
	/**
	 * Holds 0 after OK and 1 after Cancel; an int field starts at 0, so it reads 0 until a button
	 * has been pressed.
	 */
	private int code;
	
	/**
	 * Creates a UserPrefs composite; uses the given preferences to create labels and text boxes
	 * 
	 * @param parent The composite parent
	 * @param userPrefs The IFragmentPreferences provided by a pallete item
	 * @param showApplyButton If true, show an 'OK' button
	 * @param showCancelButton If true, show a 'cancel' button
	 * @param validate if true, do required-field validation
	 * @param message If non-null, display this message towards the top of the composite
	 */
	public UserPrefsComposite(Composite parent, final IFragmentPreference[] userPrefs, boolean showApplyButton, boolean showCancelButton,
			final boolean validate, String message) {
		super(parent, SWT.NONE);
		_userPreferences = userPrefs;
		this._showApplyBtn = showApplyButton;
		this._showCancelBtn = showCancelButton;
		
		this.setLayout(new GridLayout());
		this.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		final UserPrefsComposite thisComposite = this;
		
		if (message!=null) {
			Label messageLabel = new Label(this,SWT.NONE);
			messageLabel.setText(message);
			messageLabel.setLayoutData(new GridData(SWT.LEFT,SWT.TOP,true,false,2,1));
		}
		
		Group userPrefsGroup = new Group(this, SWT.NONE);
		userPrefsGroup.setLayout(new GridLayout(1,false));
		userPrefsGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		userPrefsGroup.setText(Toolbox.getResourceString("settings.label"));
		final Group group = userPrefsGroup;
		
		
		ScrolledComposite scroller = new ScrolledComposite(userPrefsGroup,SWT.H_SCROLL|SWT.V_SCROLL);
		scroller.setLayout(new GridLayout());
		scroller.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		final ScrolledComposite finalScroller = scroller;
		
		Color groupColor = scroller.getBackground();
		this.setBackground(groupColor);
		userPrefsGroup.setBackground(groupColor);
		
		Composite userPrefsComposite = new Composite(scroller,SWT.NONE);
		userPrefsComposite.setLayout(new GridLayout(2, false));
		userPrefsComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		final Composite prefsComposite = userPrefsComposite;
		
		final Label[] labels = new Label[_userPreferences.length];
		this._texts = new Text[_userPreferences.length];
		this._combos = new Combo[_userPreferences.length];
		
		
		
		// Creates every per-preference widget; it runs later on the UI thread, so the control
		// arrays are still all null when the constructor returns.
		final UIJob uiJob = new UIJob("WidgetUserPreferencesRefreshJob") {
		
				// This method runs in the UI thread
            	public IStatus runInUIThread(IProgressMonitor monitor) {
            		// The composite may have been disposed before this delayed job ran; building
            		// children on it then would fail.
            		if (prefsComposite.isDisposed()) 
            			return Status.OK_STATUS;
        			// `index` advances for hidden entries too, so each widget lands in the slot
        			// matching its preference's position in `userPrefs`.
        			int index=0;
        			boolean atLeastOneVisible = false;
        			for (Iterator iter = Arrays.asList(userPrefs).iterator(); iter.hasNext();) {
						IFragmentPreference userPref = (IFragmentPreference) iter.next();
						if (userPref.isHidden()) {
							index++;
							continue;
						} else {
							atLeastOneVisible = true;
							labels[index] = new Label(prefsComposite,SWT.NONE);
							if (userPref.isRequired() && validate){
								labels[index].setText(userPref.getDisplay_name());
							} else
								labels[index].setText(userPref.getDisplay_name());
							labels[index].setLayoutData(new GridData());
							if (userPref.isEnum()){
								// The stored value must be non-null here because `equals` is
								// called on it.
								String value = userPref.getValue();
								// Stays empty when the stored value matches no enum value, so the
								// combo then shows no choice.
								String disp = "";
								_combos[index] = new Combo(prefsComposite,SWT.DROP_DOWN|SWT.READ_ONLY);
								// Display names are added in the same order as the enum values, so
								// a combo selection index maps back to `getEnumValues()` by
								// position.
								for (int j=0; j < userPref.getEnumValues().length;j++){
									_combos[index].add(userPref.getEnumDisplayValues()[j]);
									if (value.equals(userPref.getEnumValues()[j])){
										disp = userPref.getEnumDisplayValues()[j];
									}
								}
								_combos[index].setLayoutData(new GridData());
								_combos[index].setText(disp);
							} else {
								_texts[index] = new Text(prefsComposite,SWT.SINGLE|SWT.WRAP|SWT.BORDER);
								_texts[index].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
								
								String val = userPref.getValue();
								if (val !=null){
									// A single-line Text cannot show line breaks, so they become
									// spaces; for example "a\nb" is shown as "a b".
									if (val.indexOf("\n")!=-1){
										val = val.replaceAll("\n", " ");
									}
									// Writing the flattened text back keeps the preference equal
									// to the control, so `isDirty` does not report "a\nb" versus
									// "a b" as an edit.
									userPref.setValue(val);
									_texts[index].setText(val);
								}
								
							}
							index++;
						}
					}
        			Point sz = prefsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        			prefsComposite.setSize(sz);
        			
        			finalScroller.setContent(prefsComposite);
        			finalScroller.setExpandHorizontal(true);
        			
        			// When every preference is hidden, the whole settings group is removed and a
        			// "no settings" label is shown instead.
        			if (!atLeastOneVisible){ // then none of the preferences are to be seen by the user
        				group.dispose();
        				Label label = new Label(thisComposite,SWT.NONE);
        				GridData gd = new GridData();
        				gd.verticalAlignment = GridData.BEGINNING;
        				gd.horizontalSpan = 2;
        				label.setLayoutData(gd);
        				label.setText(Toolbox.getResourceString("settings.nosettings"));
        			}
        			
        			Composite buttonComposite = new Composite(thisComposite,SWT.NONE);
        			buttonComposite.setLayout(new GridLayout(2,false));
        			buttonComposite.setLayoutData(new GridData(SWT.END,SWT.TOP,true,false,2,1));
        			
        			if (_showApplyBtn){
	        			Button button = new Button(buttonComposite,SWT.NONE);
	        			button.setText(Toolbox.getResourceString("ok.button"));
	        			button.addSelectionListener(new SelectionListener(){
	        				public void widgetDefaultSelected(SelectionEvent e) {
	        				}
	
							public void widgetSelected(SelectionEvent e) {
								// The code is set before `okPressed`, so it reads 0 even if
								// validation then fails and nothing is saved.
								code = 0;
								okPressed(validate);
							}
	        			});
        			}
        			if (_showCancelBtn){
            			Button button = new Button(buttonComposite,SWT.NONE);
            			button.setText(Toolbox.getResourceString("cancel.button"));
            			button.addSelectionListener(new SelectionListener(){
            				public void widgetDefaultSelected(SelectionEvent e) {
            				}

    						public void widgetSelected(SelectionEvent e) {
        						// Only the overridable hook runs here; the controls are not reset,
        						// which `cancelChanges` would do.
        						code = 1;
    							cancelUserPrefChanges();
    						}
            			});
            		}
        			
        			// Relayout is needed because children were added to this composite after it
        			// was first laid out.
        			thisComposite.layout();

        		return Status.OK_STATUS;
        		}
            };	
            
            Job job = new Job("WidgetUserPreferencesJob") {

				protected IStatus run(IProgressMonitor monitor) {
        			// Don't update the GUI here, because this is not the UI thread;
        			// the values are only read here, the widgets are built in uiJob.
					for (int i = 0; i < userPrefs.length; i++){
        				IFragmentPreference userPref = userPrefs[i];
        				if (userPref.isHidden()) continue;

        				if (userPref.isRequired()){
        					String name = userPref.getDisplay_name();
        					if (userPref.isEnum()){
        						String[] values = userPref.getEnumDisplayValues();
        					} else {
        						String val = userPref.getValue();
        					}
        				}
        			}
                    // The UI work is chained from here, so widget creation always follows this
                    // job's pass over the preferences.
                    uiJob.schedule();
					return Status.OK_STATUS;
				}
            };
            job.schedule();
		
	}
	
	/**
	 * Collects the display names of every visible required preference left empty and shows them in
	 * one dialog; for example, two empty fields "Host" and "Port" give the message parameter
	 * "Host, Port". Returns true only when nothing is missing.
	 */
	private boolean validatePreferences(){
		
		String message = null;
		for (int i =0; i < _userPreferences.length; i++){
			if (_userPreferences[i].isHidden()) continue;
			if (_userPreferences[i].isEnum()){
				if (_userPreferences[i].isRequired()){
					try {
						// A combo with no selection returns -1, and indexing the enum values with
						// -1 throws, which is what marks this field as missing.
						String val = _userPreferences[i].getEnumValues()[_combos[i].getSelectionIndex()];
					} catch (ArrayIndexOutOfBoundsException ae){
						if (message==null){
							message = _userPreferences[i].getDisplay_name();
						} else

							message += ", " + _userPreferences[i].getDisplay_name();
					
					}
				}
			
			} else 
			if (_userPreferences[i].isRequired()){
				String value = _texts[i].getText();
				// A value of only spaces counts as empty because of the trim.
				if (value==null || value.trim().length()==0){
					if (message==null){
						message = _userPreferences[i].getDisplay_name();
					} else
						message += ", " +_userPreferences[i].getDisplay_name();
				}
			}
		}
		
		if (message != null){
			String[] params = {message};
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Toolbox.getResourceString("user.pref.dialog.title"), Toolbox.getResourceString("missing.required.fields.message",params));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Save the user preferences
	 */
	public void saveUserPrefs(){
		// Hidden entries and entries whose control was never built keep their stored value.
		for (int i =0; i< _userPreferences.length; i++){
			if (_userPreferences[i].isHidden()) continue;
			if (_userPreferences[i].isEnum()){
				try {
					if (_combos[i] != null){
						// Maps the selected display index back to the stored enum value; with no
						// selection the index is -1, the exception is swallowed and the old value
						// is kept.
						_userPreferences[i].setValue(_userPreferences[i].getEnumValues()[_combos[i].getSelectionIndex()]);
					}
				} catch (ArrayIndexOutOfBoundsException e){
					
				}
			} else if (_texts[i] != null){
				_userPreferences[i].setValue(_texts[i].getText());
			}
		}
		
		// Subclass hook run after the values have been copied into the preferences.
		applyUserPrefChanges();
		
	}
	
	/**
	 * @return true if any visible value differs from the stored preference value
	 */
	public boolean isDirty(){
		// Stays false, so the method returns false unless some visible control differs from its
		// stored value.
		boolean b = false;
		for (int i =0; i< _userPreferences.length; i++){
			if (_userPreferences[i].isHidden()) continue;
			if (_userPreferences[i].isEnum()){
				if (_combos[i] != null){
					int sel = _combos[i].getSelectionIndex();
					// An unselected combo (-1) is never counted as a change.
					if (sel >= 0 && !_userPreferences[i].getValue().equals(_userPreferences[i].getEnumValues()[sel])){
						return true;
					}
				}
			} else 
				if (_userPreferences[i].getValue()!=null && _texts[i] != null){
					if (!_userPreferences[i].getValue().equals(_texts[i].getText())){
						return true;
					}
				}
		}
					
			
		return b;
	}
	
	/**
	 * Empty by default; subclasses override it to react after `saveUserPrefs` has copied the
	 * values.
	 */
	protected void applyUserPrefChanges(){
		
	}
	
	/**
	 * Empty by default; the Cancel button calls it after setting the return code to 1.
	 */
	protected void cancelUserPrefChanges(){
		
	}
	
	/**
	 * Disable or enable this composite.
	 * 
	 * @param enabled If true then enable; if false then disable
	 */
	public void setEnabled(boolean enabled){
		// Hidden preferences and controls not yet built are skipped through the null checks.
		for (int i =0; i< _userPreferences.length; i++){
			if (_userPreferences[i].isEnum()){
				if (_combos[i] != null) _combos[i].setEnabled(enabled);
			} else {
				if (_texts[i] != null) _texts[i].setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Disable the IFragmentPreference for the n-th element in the array given in the constructor.
	 * 
	 * @param n The index of the IFragmentPreference object
	 */
	public void disableUserPrefN(int n){
		// Everything is first enabled, so only preference n ends up disabled; n must name a
		// visible preference whose control already exists.
		setEnabled(true);
		if (_userPreferences[n].isEnum()){
			_combos[n].setEnabled(false);
		} else {
			_texts[n].setEnabled(false);
		}
	}
	
	/**
	 * Resets the values to those passed in in the IFragmentPreference[] array in the constructor
	 */
	public void cancelChanges(){
		for (int i =0; i< _userPreferences.length; i++){
			if (_userPreferences[i].isEnum()){
				if (_combos[i] != null) {
					// Looks up the stored value among the enum values; if it is not one of them
					// the index is -1 and the combo is cleared.
					int idx = Arrays.asList(_userPreferences[i].getEnumValues()).indexOf(_userPreferences[i].getValue());
					if (idx >= 0) _combos[i].select(idx); else _combos[i].deselectAll();
				}
			} else {
				// A null stored value is shown as an empty field.
				if (_texts[i] != null) _texts[i].setText(_userPreferences[i].getValue() == null ? "" : _userPreferences[i].getValue());
			}
		}		
	}
	
	public int getReturnCode(){
		return code;
	}
	
	/**
	 * With `validate` false, the values are saved without any required-field check; returns false
	 * only when validation fails, in which case nothing is saved.
	 */
	public boolean okPressed(boolean validate) {
		if (validate) {
			if (!validatePreferences()) {
				return false;
			}
		}
		saveUserPrefs();
		return true;
	}
}
