/*
 * Builds and runs a two-tab SWT editor that configures one action for a widget: its name, the
 * content type it applies to, its result type, and the wires that map content-type properties to
 * the widget's preferences. The constructors load starting state, from the widget alone for a new
 * action or from saved FragmentInstanceData in edit mode. getControl builds the basic tab and then
 * the advanced tab. performOk validates the fields, stores instance data through FragmentDataStore
 * and registers the action with DynamicExtensionRegistry. The shared maps wireMap, prefsMap and
 * actionFlagMap translate combo selections into preferences and action types. Because of that,
 * getControl must run before performOk, validateFields, setEnabled or any method that reads the
 * widgets.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.annotation.regex.RegexRegistry;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.UIUtils;
import com.ibm.rcp.toolbox.internal.util.Utils;
import com.ibm.rcp.toolbox.internal.util.WidgetWizardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class ConfigurationController {
	public final static String VISIBILITY_OR= "or";	 //$NON-NLS-1$
	
	/**
	 * Extension point under which the old popup-menu action extension is removed in removeAction.
	 */
	private static final String EXTPT_ORG_ECLIPSE_UI_POPUP_MENUS= "org.eclipse.ui.popupMenus";	 //$NON-NLS-1$
	/**
	 * Plug-in id passed with every lookup of content-type and regex-type dynamic extensions, both
	 * when registering in configureAction and when releasing in removeAction.
	 */
	private static final String CONFIG_PLUGIN_ID= "com.ibm.rcp.toolbox.config";		 //$NON-NLS-1$
	 
	private static final int RC_COMBO = 0;
	
	/**
	 * Index into bindRadios and a value of bindCombosIndex for every content category other than
	 * "Recognized Content".
	 */
	private static final int NOTES_COMBO = 1;
 
	/**
	 * Display names of the preferences that buildFragParamCombo may list; it is filled from the
	 * widget's preferences by the constructors or replaced by setSelectedPrefs.
	 */
	private ArrayList selectedPrefs= new ArrayList();
	
	Text actionText= null;																// Textbox for action name
    Widget item;												    				// Selected widget
    private WidgetActionType actionType;												// default action type for widget
	  
    /**
     * Keys are autoboxed Integer combo positions. buildFragParamCombo clears and refills the map
     * on each call, so positions refer to the item order of the most recently built parameter
     * combo.
     */
    private Map prefsMap= new HashMap();												// Mapping <Index, WidgetPreference> for action preferences
	/**
	 * Holds only the advanced-tab wires. resetContentTypePropertyCombos adds the basic pair and
	 * removes it again before returning, so validation, change detection and wiring all iterate
	 * the advanced rows.
	 */
	private Map wireMap= new HashMap();													// Mapping <Combo, Param Combo> for wiring actions
	private Combo actionFlagsCombo;														// Combo of action flags, e.g. inplace, dependent client
	/**
	 * Built in createActionFlagComposite in the iteration order of item.getActionTypes(), so each
	 * combo position maps to the type shown there; it stays null when item is null.
	 */
	private Map actionFlagMap;							 					    		// Mapping of action flags, <Index, WidgetActionType>
	boolean editMode= false;															// For wiring Edit Action
	private String actionLabel= "";			 											// Name of the action. Default is empty.						   	 	  
	private String contentType;			 									// Content type for wiring
	private String oldId;																// ID of action being edited
	private Map oldWires;					  											// Wiring in edit contributed actions
	private FragmentInstanceData data;
	/**
	 * Category currently used to fill bindCombo; the radio listener compares against it to skip a
	 * refill when the category has not changed.
	 */
	private int bindCombosIndex = RC_COMBO;
	private Button ctButton;
	private Button[] bindRadios;
	private Combo bindCombo; 														// Combo for installed content types
	/**
	 * Keyed by the content-type names shown in bindCombo; getSelectedContentType looks up
	 * bindCombo's text here and gets null for text that is not a key.
	 */
	protected Map typesMap;																		// Mapping of content type to ContentType
	
	private Set wireCombosSet= new HashSet();											// Set of all created combos on the advanced tab when they are wired that is
																						// wireMap can't hold the combo to be deleted on the advanced tab
	private TabFolder tabFolder;
	private TabItem basicItem;
	private TabItem advancedItem;
	/**
	 * Kept so the add and remove buttons can recompute the scroll range after the row count
	 * changes.
	 */
	private ScrolledComposite advanvedScrolledComp;
	/**
	 * The basic-tab default wire combos and the advanced-tab default wire combos mirror each
	 * other's selection index through selection listeners.
	 */
	private Combo basicDefPropCombo;
	private Combo basicDefParamCombo;
	private Combo advancedDefPropCombo;
	private Combo advancedDefParamCombo;
	
	/**
	 * Evaluated once at class load; on other platforms the read-only Text prompts copy their
	 * parent's background.
	 */
	private static boolean win32= Platform.getOS().equalsIgnoreCase("win32");

	/**
	 * Leaves item null; getPrefs then returns an empty array and createActionFlagComposite stops
	 * after creating its group.
	 */
	public ConfigurationController() {
	}

	/**
	 * Sets up a new action, so every preference of the widget starts as selectable in the
	 * parameter combos.
	 */
	public ConfigurationController(Widget item) {
		setItem(item);  
		
		WidgetPreference [] prefs= item.getPreferences();
		if (prefs != null){
			for (int j= 0; j < prefs.length; j++) {
				selectedPrefs.add(prefs[j].getDisplayName());
			}
		}
		else
		    return;
	}

	/**
	 * A null item is ignored and earlier state kept; otherwise the action type comes from the
	 * widget default and the label from its title, or "" when there is no title.
	 */
	public void setItem(Widget item) {
		if(item == null){
			return;
		}	
			
		this.item= item;
		actionType= item.getDefaultActionType();
		// Setting the default name for action is ""
		if (item.getTitle() != null){
			actionLabel= item.getTitle();
		}else{
			actionLabel= "";		}
	            
	}

	// Used to edit an existing action
	
	public ConfigurationController(Widget item, FragmentInstanceData data) {
		// Edit mode copies label, action type, content type, id and wires from the saved instance
		// data; oldId and oldWires drive isChanged, removeAction and the rebuilt advanced rows.
		this.item= item;
		editMode= true;

		actionLabel= data.getTitle();
		actionType= data.getDefaultActionType();
		
		oldId= data.getID();
		oldWires= data.getWires();
		this.data = data;
		contentType= data.getContentType();
		
		WidgetPreference [] prefs= item.getPreferences();
		if (prefs != null){
			for (int j= 0; j < prefs.length; j++) {
				selectedPrefs.add(prefs[j].getDisplayName());
			}
	    }
		else
			return;

	}

	private void createBasicPropertyWireComposite(Composite parent){
		// Creates the explanatory prompt and a two-column composite holding the single
		// non-removable basic wire.
		Text wireLine=new Text(parent,SWT.WRAP | SWT.READ_ONLY);
		if(!win32){
			wireLine.setBackground(parent.getBackground());
		}
		GridData gridData = new GridData(SWT.FILL,SWT.CENTER,false,false);
		// The width hint gives the WRAP text a fixed width to wrap at instead of widening the
		// dialog.
		gridData.widthHint = 450;
		wireLine.setText(Toolbox.getResourceString("ConfigurationController.wire_content_to_component")); //$NON-NLS-1$
		wireLine.setLayoutData(gridData);
		final Composite contComp = new Composite(parent,SWT.NONE);
		contComp.setLayout(new GridLayout(2,false));
		contComp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false));
		buildBasicWire(contComp);
		contComp.setSize(contComp.computeSize(SWT.DEFAULT,SWT.DEFAULT));
	}
	
	//Used for the advanced tab
	private void createPropertyWireComposite(Composite parent){
		// Builds the advanced tab's wire rows. In edit mode there is one row per saved wire;
		// otherwise only the default row is built.
		Text wireLine = new Text(parent,SWT.WRAP | SWT.READ_ONLY);
		if(!win32){
			wireLine.setBackground(parent.getBackground());
		}
		wireLine.setText(Toolbox.getResourceString("ConfigurationController.wire_content_to_component_advanced")); //$NON-NLS-1$
		wireLine.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));

		//Composite for all wires

		final Composite contComp = new Composite(parent,SWT.NONE);
		// Three columns per row: the content-property group, the parameter group, and a remove
		// button, or a filler label in the default row.
		contComp.setLayout(new GridLayout(3,false));
		contComp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));

		// The first saved wire in the map's iteration order fills the default row, and each later
		// one gets a removable row. For example, two saved wires give the default row plus one
		// extra row.
		if (oldWires != null){
			int i = 0;
			Iterator it = oldWires.keySet().iterator();
			while (it.hasNext()){
				final String paramName = (String)it.next();
				final String propName = (String) oldWires.get(paramName);
				final Combo [] tmpCombos;
				if(i==0){
					tmpCombos = buildAdvancedDefaultWire(contComp); //this will create a default set
				}else{
					tmpCombos = buildWire(contComp,true);
				}
				i++;
				// SWT's select does not fire selection listeners, so the mirrored basic default
				// combo is set here by hand.
				int val= ConfigurationHelper.findComboMatch(tmpCombos[0], propName, getSelectedContentType().getId());
				tmpCombos[0].select(val);
				if(tmpCombos[0] == advancedDefPropCombo && basicDefPropCombo != null && !basicDefPropCombo.isDisposed()){
					basicDefPropCombo.select(val);
				}
				
				// Parameter combos show display names while saved wires use preference names, so
				// the saved name is translated first; if no preference matches, null is passed to
				// the match.
				WidgetPreference [] prefs= data.getPreferences();
				String paramDisplayName = null;
				for (int k= 0; k < prefs.length; k++) {
					if (prefs[k].getName().equals(paramName)){
						paramDisplayName = prefs[k].getDisplayName();
					}
				}
				val = ConfigurationHelper.findComboMatch(tmpCombos[1], paramDisplayName, null);
				tmpCombos[1].select(val);
				
				if(tmpCombos[1] == advancedDefParamCombo && basicDefParamCombo != null && !basicDefParamCombo.isDisposed()){
					basicDefParamCombo.select(val);
				}
			}
		}else{
			buildAdvancedDefaultWire(contComp); //this will create a default set
		}
		contComp.setSize(contComp.computeSize(SWT.DEFAULT,SWT.DEFAULT));
	}
	
	/**
	 * Places the add button in the default row's last cell. Each click appends a removable row,
	 * then recomputes sizes from the row composite up to the scrolled composite so the scroll
	 * range covers the new row.
	 */
	private void createAddButton(final Composite contComp){
		  
		Button moreWires = new Button(contComp,SWT.PUSH);
	    moreWires.setText(Toolbox.getResourceString("Dialog.addButton.text")); //$NON-NLS-1$
	    moreWires.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false));
	    // Screen readers get the same help text as name, description and help.
	    moreWires.getAccessible().addAccessibleListener(new AccessibleListener(){
			public void getDescription(AccessibleEvent e) {
				e.result =Toolbox.getResourceString("ConfigurationController.addButton.helpText"); //$NON-NLS-1$
			}
			public void getHelp(AccessibleEvent e) {
				e.result =Toolbox.getResourceString("ConfigurationController.addButton.helpText"); //$NON-NLS-1$
			}
			public void getKeyboardShortcut(AccessibleEvent e) {
			}
			public void getName(AccessibleEvent e) {
				e.result =Toolbox.getResourceString("ConfigurationController.addButton.helpText"); //$NON-NLS-1$
			}			
		});
	    
	    moreWires.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				//	Build a new wire
				buildWire(contComp,true);
				contComp.setSize(contComp.computeSize(SWT.DEFAULT,SWT.DEFAULT));
				// The row composite's parent is the grid composite that advanvedScrolledComp
				// scrolls, so it must be resized as well.
				Composite gridComposite = contComp.getParent();
				gridComposite.setSize(gridComposite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
				
				advanvedScrolledComp.setContent(gridComposite);
				advanvedScrolledComp.setMinSize(gridComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
	    });	
	}
	
	/**
	 * Records combos in wireCombosSet so setEnabled can reach every wire combo, including the
	 * basic pair that is not in wireMap.
	 */
	private void addToCombosList(Combo[] combos){
		for(int i = 0 ; i< combos.length; i++){
			wireCombosSet.add(combos[i]);
		}
	}
	
	private void createActionComposite(Composite parent){
		//	Create a composite for Action Widget
		Composite composite= getGridComposite(parent, 1);
 
		//	Create the Action Name label		
		Label  actionNameLabel= new Label(composite,SWT.NONE);
        actionNameLabel.setText(Toolbox.getResourceString("ConfigurationController.action_name")); //$NON-NLS-1$
		actionNameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Create the Name textbox
		actionText= new Text(composite,SWT.SINGLE | SWT.BORDER);
		actionText.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		actionText.setText(actionLabel);
		actionText.selectAll();
		actionText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				onChange();
			}
		});	
		actionText.setFocus();
		composite.pack(true);
	}	

	private Composite getGridComposite(Composite parent, int colCount){
		// Starts from the shared default layout and changes only its column count; INHERIT_DEFAULT
		// lets children take this composite's background.
		GridLayout contentGridLayout= (GridLayout)UIUtils.getDefaultLayout();
		contentGridLayout.numColumns= colCount;
		Composite composite= new Composite(parent,SWT.NONE);
		composite.setLayout(contentGridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		return composite;
	}
	
	public void performOk() {
		// Does nothing further when validation fails, because validateFields has already shown the
		// error dialog. In edit mode with no change, nothing is stored or registered.
		if (validateFields())
		{			 	
			if (editMode)
			{ 		
				// If anything changed, delete old action and add new action
				if(this.isChanged()){	
					// Remove old action, then reconfigure and contribute it
					removeAction(oldId);
					FragmentDataStore.getInstance().removeInstanceData(oldId);
					contributeAction(configureAction());
				}
			}
			else
			{
				// First time contributing, contribute using action's new id
				contributeAction(configureAction());
			}
			// Fired on both paths once validation passes, even when an unchanged edit stored
			// nothing.
			DynamicExtensionRegistry.getInstance().firePropertyChange("addedAction");
		}				
	}

	private boolean isChanged(){
		// Compares in this order: name, content type id, wire count, each wire, action type; it
		// returns true at the first difference.
		String actionName= actionText.getText();
		if(!actionLabel.equals(actionName)){
			return true;	
		}
		
		String content= getSelectedContentType().getId();
		if(!contentType.equals(content)){
			return true;	
		}

		// Remember, the wiring in Map
		if (wireMap.size() != oldWires.size()){
			return true;
		}
		for (Iterator theprops=wireMap.keySet().iterator(); theprops.hasNext();)
		{				
			Combo prop= (Combo) theprops.next();
			String propName = prop.getText();
			Combo param= (Combo) wireMap.get(prop);
			// The parameter combo's position goes through prefsMap to the preference name, the key
			// used in oldWires. For example, saved {"url"→"contents"} is unchanged when the
			// property combo shows "contents" and the parameter position maps to the preference
			// named "url".
			String paramName =	((WidgetPreference) prefsMap.get(param.getSelectionIndex())).getName();
			if(!oldWires.containsKey(paramName)){
				return true;
			}
			String oldProp = (String)oldWires.get(paramName);
			if(!oldProp.equals(propName)){
				return true;
			}
		}
		
		// getSelectedActionFlag can return null, and equals(null) is false, so a missing selection
		// counts as a change.
		WidgetActionType type = getSelectedActionFlag();
		if(! actionType.equals(type)){
			return true;
		}
		
		return false;
	}

	private void createContentTypeAndActionFlagComposite(Composite parent) {
		// Two columns: content-type choice on the left and action result type on the right.
		Composite composite= getGridComposite(parent, 2);
		createContentTypeComposite(composite);
		createActionFlagComposite(composite);
		composite.pack(true);
	}
	
	private void createContentTypeComposite(Composite parent) {
		// Prompt, two category radios, and the content-type combo with its recognizer button. The
		// saved content type's category picks the starting radio; any category other than
		// "Recognized Content" starts on NOTES_COMBO.
		Composite composite= getGridComposite(parent, 1);		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		Text recognizerString= new Text(composite,SWT.READ_ONLY);
		if(!win32){
			recognizerString.setBackground(composite.getBackground());
		}
		recognizerString.setText(Toolbox.getResourceString("ConfigurationController.what_content_do_you_want_to_use")); //$NON-NLS-1$
		recognizerString.setToolTipText(Toolbox.getResourceString("ConfigurationController.the_content_type_to_wire_to"));
		recognizerString.setLayoutData(gd);

		bindRadios= ConfigurationHelper.createContentTypeRadioButtons(UIUtils.getDefaultComposite(composite, 1));
		bindCombosIndex= RC_COMBO;
		String contentCategoryFilter = "Recognized Content";
		if(contentType != null){
			ContentType ct = ContentTypeRegistry.getDefault().getContentType(contentType);
			if(ct!= null){
				contentCategoryFilter = ct.getCategory();
				if(!contentCategoryFilter.equals("Recognized Content")){
					bindCombosIndex = NOTES_COMBO;
				}
			}
		}
		buildBindCombo(composite,contentCategoryFilter); 

		// Only the RC radio has a listener. In an SWT radio group, selecting the other radio
		// deselects this one and fires its event, so the else branch handles switching away. The
		// early returns ignore the event when the category is unchanged.
		bindRadios[RC_COMBO].addSelectionListener(new SelectionListener(){
 			// Limits the shell resize below to the first category switch made through this
 			// listener.
 			private boolean switched = false;
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			public void widgetSelected(SelectionEvent e) {
				if(bindRadios[RC_COMBO].getSelection()) {
					if(bindCombosIndex == RC_COMBO) return;
					bindCombosIndex= RC_COMBO;
					ctButton.setEnabled(true);
				} else {
					if(bindCombosIndex == NOTES_COMBO) return;
					bindCombosIndex= NOTES_COMBO;
					ctButton.setEnabled(false);
				}
				
				ConfigurationHelper.populateBindCombo(bindCombo,bindCombosIndex== RC_COMBO?"Recognized Content":"NON_DEFAULT");
			
				Object shellData = bindCombo.getShell().getData();
				if(!switched){
					// Grows only. For example, with the combo at 150 pixels and a preferred width
					// of 210, sizeDiff is 60; inside a WizardDialog the shell widens by 60, and
					// elsewhere the shell is set to its preferred size.
					Point curWidth = bindCombo.getSize();
					Point newSize = bindCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					int sizeDiff = newSize.x - curWidth.x;
					if(shellData instanceof WizardDialog){
						//Make sure the combo is sized to its text
						//Change the shell size
						Point shellSize = bindCombo.getShell().getSize();
						if(sizeDiff > 0){//don't need change for being smaller
							shellSize.x = shellSize.x + sizeDiff;
							bindCombo.getShell().setSize(shellSize);
							bindCombo.setSize(newSize);
							Point gridSize = bindCombo.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
							bindCombo.getParent().setSize(gridSize);
						}
					}else{
						if(sizeDiff > 0){//not in a wizard, resize the shell to its preferred size
							Point shellSize = bindCombo.getShell().computeSize(SWT.DEFAULT,SWT.DEFAULT);
							bindCombo.getShell().setSize(shellSize);
						}
					}
					switched = true;
				}
				// Recognized content selects the first item; other categories select the item
				// matching the text-selection resource string.
				int val = RC_COMBO;
				if(bindCombosIndex == NOTES_COMBO){ //we have Text Selection so select that 
						val = ConfigurationHelper.findComboMatch(bindCombo, null,Toolbox.getResourceString("ConfigurationController.text_selection"));
						bindCombo.select(val);
				}else{
					bindCombo.select(val);
				}
				// The new category changes the available content types, so the property combos are
				// refilled and onChange notified.
				resetContentTypePropertyCombos();
				onChange();

			}});

		// Programmatic setSelection fires no event, so the recognizer button state is set directly
		// to match the starting category.
		bindRadios[bindCombosIndex].setSelection(true);
		ctButton.setEnabled(bindCombosIndex == RC_COMBO);
		// Refills property combos already registered; on a first build no wire combos exist yet,
		// since the wire composite is created after this.
		resetContentTypePropertyCombos();
		composite.pack(true);
	}

	protected void buildBindCombo( Composite composite,String filter) {
		
		// typesMap must be loaded before getSelectedContentType is called below.
		typesMap= ConfigurationHelper.getTypeMap();
		Composite bindComposite = UIUtils.getDefaultComposite(composite, 3);
		bindCombo = ConfigurationHelper.createContentTypeCombo(bindComposite,filter);
		ctButton= ConfigurationHelper.createRecognizerContentButton(bindComposite);
		// The recognizer button shows only when the product supports live text and the policy
		// allows it.
		if(PolicyUtil.productSupportsLiveText()){
			ctButton.setVisible(PolicyUtil.getBooleanPolicy("toolboxcreateRecognizer"));
		}
		else{
			ctButton.setVisible(false);
		}
		String selectedCTName = null;
		// Preselects the saved content type by its display name; with none saved, or no match in
		// the registry, item 0 is selected.
		if(contentType!= null && contentType.length()>0){
			ContentType ct = ContentTypeRegistry.getDefault().getContentType(contentType); 
			if(ct != null){
				selectedCTName = ct.getName();
			}
		}
		int val = 0;
		if(selectedCTName != null){
			val = ConfigurationHelper.findComboMatch(bindCombo, selectedCTName,getSelectedContentType().getId());
		}
		bindCombo.select(val);
		bindCombo.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				resetContentTypePropertyCombos();
				onChange();	
			}
			 
		});
	}


	/**
	 * Adds the basic pair temporarily so the same loop refills it, then removes it again so
	 * wireMap keeps only advanced wires. Each live property combo is refilled and set to its best
	 * match for bindCombo's text when it has more than one item, or to item 0 otherwise.
	 */
	private void resetContentTypePropertyCombos(){
		//Fill in the combo with the properties of the newly selected content type.
		IContentType selectedContentType= getSelectedContentType();
		//Need to add the basic Wire
		if(basicDefPropCombo != null)
			wireMap.put(basicDefPropCombo, basicDefParamCombo);
		for (Iterator wiredComboItr = wireMap.keySet().iterator();wiredComboItr.hasNext(); ){
			Combo propCombo= (Combo )wiredComboItr.next();
			if (propCombo.isDisposed()){
				continue;
			}
			fillContentTypePropCombo(propCombo, selectedContentType);
	
			int val = 0;
			if(propCombo.getItemCount() > 1){
				val = ConfigurationHelper.findComboBestMatch(propCombo, bindCombo.getText());
			}
			propCombo.select(val);
		}
		//Remove the basic from the list
		if(basicDefPropCombo != null){
			wireMap.remove(basicDefPropCombo);
		}
	}
	
	/**
	 * Clears the combo and adds the sorted property names; a null content type leaves it empty.
	 */
	private void fillContentTypePropCombo(Combo propCombo, IContentType selectedContentType){
		propCombo.removeAll();
		if (selectedContentType != null) {
			List names = Utils.getSortedPropertyNames(selectedContentType.getProperties());
			for (Iterator iter = names.iterator(); iter.hasNext();) {
				propCombo.add((String)iter.next());
			}
		}else{
			return;
		}
	}

	private Group getContentTypeGroup(Composite parent){
		// Labeled group that holds one content-property combo of a wire row.
		Group group = new Group(parent,SWT.NONE);
		group.setText(Toolbox.getResourceString("ConfigurationController.content_property"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(1,true));
		return group;
	}
	
	private Group getParamGroup(Composite parent){
		// Labeled group that holds one parameter combo of a wire row.
		Group group = new Group(parent,SWT.NONE);
		group.setText(Toolbox.getResourceString("ConfigurationController.component_property"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(1,true));
		return group;
	}
	
	//Creates a non-removable wire
	private void buildBasicWire(Composite contComp) {
		//
		// Begin content type property combos
		//
		Combo propCombo = buildCTPropCombo(getContentTypeGroup(contComp));
		propCombo.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
		
		// Begin parameter combos for wiring setup
		Combo paramCombo = buildFragParamCombo(getParamGroup(contComp));
		paramCombo.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
		
		basicDefPropCombo = propCombo;
		basicDefParamCombo = paramCombo;
		basicDefPropCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				advancedDefPropCombo.select(basicDefPropCombo.getSelectionIndex());
			}
		});
		basicDefParamCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				advancedDefParamCombo.select(basicDefParamCombo.getSelectionIndex());
			}
		});
			 
		// Registered only in wireCombosSet, so setEnabled reaches these combos.
		addToCombosList(new Combo[]{propCombo,paramCombo});
	}
	
	private Combo[] buildAdvancedDefaultWire(Composite contComp){
		//
		// Begin content type property combos
		//
		Combo propCombo = buildCTPropCombo(getContentTypeGroup(contComp));
		propCombo.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
		
		// Begin parameter combos for wiring setup
		Combo paramCombo = buildFragParamCombo(getParamGroup(contComp));
		paramCombo.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
		
		advancedDefPropCombo = propCombo;
		advancedDefParamCombo = paramCombo;
		advancedDefPropCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				basicDefPropCombo.select(advancedDefPropCombo.getSelectionIndex());
			}
		});
		advancedDefParamCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				basicDefParamCombo.select(advancedDefParamCombo.getSelectionIndex());
			}
		});
		new Label(contComp,SWT.NONE);
		Label addL = new Label(contComp,SWT.NONE);
		addL.setText(Toolbox.getResourceString("ConfigurationController.additional"));  
		addL.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		new Label(contComp,SWT.NONE);
		createAddButton(contComp);
		
		//
		//Remember, the wiring in Map
		wireMap.put(propCombo, paramCombo);
		Combo[] combos = new Combo[]{propCombo,paramCombo};
		addToCombosList(combos);
		return combos;
	}
	
	private Combo[] buildWire(final Composite contComp, boolean bButton) {
		// Builds a removable row and returns its property and parameter combos. bButton sets
		// whether the remove button is enabled, and the shown callers pass true.
		final Group propComposite = getContentTypeGroup(contComp);
		//
		// Begin content type property combos
		//
		final Combo propCombo = buildCTPropCombo(propComposite);
		propCombo.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
		
		// Begin parameter combos for wiring setup
		final Group paraComposite = getParamGroup(contComp); 
		final Combo paramCombo = buildFragParamCombo(paraComposite);
		paramCombo.setLayoutData(new GridData(SWT.FILL,GridData.CENTER,true,false));
		
		final Button minusWires= new Button(contComp,SWT.PUSH);
		minusWires.setText(Toolbox.getResourceString("Dialog.removeButton.text")); //$NON-NLS-1$
	    minusWires.getAccessible().addAccessibleListener(new AccessibleListener(){
			public void getDescription(AccessibleEvent e) {
				e.result = Toolbox.getResourceString("ConfigurationController.removeButton.helpText"); //$NON-NLS-1$
			}
			public void getHelp(AccessibleEvent e) {
				e.result = Toolbox.getResourceString("ConfigurationController.removeButton.helpText"); //$NON-NLS-1$
			}
			public void getKeyboardShortcut(AccessibleEvent e) {
			}
			public void getName(AccessibleEvent e) {
				e.result = Toolbox.getResourceString("ConfigurationController.removeButton.helpText"); //$NON-NLS-1$
			}
	    	
	    });
	    minusWires.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,false,false));

	    minusWires.setEnabled(bButton);
	    
	    minusWires.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Drops the row from wireCombosSet and wireMap, disposes its widgets, notifies
			// onChange, and recomputes sizes so the scrolled area shrinks.
			public void widgetSelected(SelectionEvent e) {
				wireCombosSet.remove(propCombo);
				wireCombosSet.remove(paramCombo);
				propCombo.dispose();
				propComposite.dispose();
				paramCombo.dispose();
				paraComposite.dispose();
				minusWires.dispose();
				
				//Remember, the wiring in Map
				wireMap.remove(propCombo);
				onChange();
				
				Composite gridComp = contComp.getParent();
				contComp.setSize(contComp.computeSize(SWT.DEFAULT,SWT.DEFAULT));
				gridComp.setSize(gridComp.computeSize(SWT.DEFAULT,SWT.DEFAULT));
				advanvedScrolledComp.setContent(gridComp);
				
				advanvedScrolledComp.setMinSize(gridComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				
			}
	    }); 

	    //Remember, the wiring in Map
		wireMap.put(propCombo, paramCombo);
		Combo[] combos = new Combo[]{propCombo,paramCombo};
		addToCombosList(combos);
		return combos;
	}
	
	/**
	 * Empty hook called after edits to name, selections and wires; subclasses can override it to
	 * react, for example to update page state.
	 */
	protected void onChange(){
		
	}
	
	private Combo buildCTPropCombo( Composite parent) { 

		// New property combo filled from the currently selected content type.
		Combo propCombo = new Combo(parent,SWT.READ_ONLY);
		
		// Fill in the combo with content types
		IContentType selectedContentType= getSelectedContentType();
		fillContentTypePropCombo(propCombo,selectedContentType);
		//Set initial Position
		int val = 0;
		// With three items, "contents" found at position 1 gives selection 2, and any other result
		// gives 1. With two items, selection 1 is used; other counts select 0.
		if(propCombo.getItemCount() == 3){
			val = ConfigurationHelper.findComboMatch(propCombo, null,"contents");
			if(val == 1){
				val = 2;
			}else{
				val = 1;
			}
		}else if (propCombo.getItemCount() == 2){
			val = 1;
		}
		propCombo.select(val);
		return propCombo;
	}
	
	private Combo buildFragParamCombo( Composite parent) { 
			
		// Fill in the combo with parameters of this widget
		prefsMap.clear();
		   						    
		Combo paramCombo = new Combo(parent,SWT.READ_ONLY);
		paramCombo.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
		List prefsList= Arrays.asList(FragmentUtils.clone(getPrefs()));
		// Sorting uses the preferences' natural ordering.
		Collections.sort(prefsList);				
		Iterator i= prefsList.iterator();	
				
		ArrayList al= new ArrayList();
		boolean populateMap= false;			 
		if (prefsMap.isEmpty()) {
		    populateMap= true;
		}	 
		while (i.hasNext()){
			WidgetPreference pref =(WidgetPreference) i.next();					
			
			// Add only selected prefs to the combo and map
			if (selectedPrefs.contains(pref.getDisplayName()) && !pref.isHidden()){					
			    al.add(pref.getDisplayName());
			    if (populateMap) {
			        prefsMap.put(al.size() - 1, pref);
			    }
			} // end if
		} // end while												
				
		paramCombo.setItems((String[])al.toArray(new String[0]));
		// An empty list leaves the combo with no selection.
		if (al.size() > 0)
		    paramCombo.select(0);	
		paramCombo.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				onChange();
			}
		});
		return paramCombo;
	}

	/**
	 * Guards against the no-argument constructor, where item stays null.
	 */
	public WidgetPreference[] getPrefs() {
		if (item == null) {
			return new WidgetPreference[0];
		}
		return item.getPreferences();
	}

	/**
	 * This composite holds the combo of action types
	 * the widget supports, e.g. whether or not the action
	 * runs in place.
	 * @param parent
	 */
	private void createActionFlagComposite(Composite parent){
		GridLayout contentGridLayout= (GridLayout)UIUtils.getDefaultLayout();
		contentGridLayout.numColumns=1;
		Composite actionFlagComposite= new Composite(parent,SWT.NONE);
		actionFlagComposite.setLayout(contentGridLayout);
		actionFlagComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		actionFlagComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		Group group = new Group(actionFlagComposite,SWT.NONE);
		group.setText(Toolbox.getResourceString("ConfigurationController.results_of_this_action"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setLayout(new GridLayout(1,true));
		// Without a widget, actionFlagsCombo and actionFlagMap stay null and getSelectedActionFlag
		// returns null.
		if(item == null){
			return;
		}

		Iterator i = item.getActionTypes().iterator();
		int position = 0;
		actionFlagsCombo = new Combo(group,SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		actionFlagsCombo.setLayoutData(gridData);
		actionFlagMap = new HashMap();
		int count = 0;
		// Preselects the entry equal to the current action type, or position 0 if none matches.
		while(i.hasNext()){
			WidgetActionType actionType = (WidgetActionType)i.next();
			String type = actionType.toString();
			actionFlagsCombo.add(type);
			actionFlagMap.put(count,actionType);
			if(actionType.equals(this.actionType)){
				position = count;
			}
			count++;
		}
		actionFlagsCombo.select(position);
	}


    protected void showValidationError(String key, String value) {
		// Shows the error dialog with a single OK button.
		ConfigurationHelper.showDialog(key,
        value, 
        new String[]{Toolbox.getResourceString("ConfigurationController.ok")});    		
    }
	/**
	 * Validate the fields for completeness and accuracy
	 * @return true is valid
	 */
	public boolean validateFields() {
		// Checks in order: non-blank name, no <, > or " in the name, a known content type, then
		// each advanced wire. The first failure shows a dialog and returns false.
		String incomplete = Toolbox.getResourceString("Dialog.incomplete_information");
			
		// Action Name : must enter at least one character
		String actionName= actionText.getText();
		if (actionName.trim().length() == 0)
		{
			showValidationError(incomplete, Toolbox.getResourceString("ConfigurationController.you_must_enter_a_name."));
			return false;
		}
		
		String invalidInformation = Toolbox.getResourceString("Dialog.invalid_information");
		//  If name contains illegal characters
		if (actionName.contains("<") || actionName.contains(">") || actionName.contains("\"") ){
			showValidationError(invalidInformation, Toolbox.getResourceString("ConfigurationController.action_name_cannot_contain<>"));
			return false;
		}
		String contentName= bindCombo.getText();
		// The combo text must be an exact key of typesMap.
		if (!typesMap.containsKey(contentName))
		{
			showValidationError(invalidInformation, Toolbox.getResourceString("ConfigurationController.you_must_select_content_type"));
			return false;
		}
		
		ArrayList list= new ArrayList();
		for (Iterator i=wireMap.keySet().iterator(); i.hasNext();)
		{									
			Combo propName= (Combo) i.next();

			if (propName.getText().length() == 0){
				showValidationError(invalidInformation, Toolbox.getResourceString("ConfigurationController.you_must_select_content_type_property"));
				return false;			
			}
			String paramName= ((Combo)wireMap.get(propName)).getText();
			// Compares parameter display text; for example, two wires both set to "url" fail this
			// check.
			if (list.contains(paramName))
			{
				showValidationError(invalidInformation, Toolbox.getResourceString("ConfigurationController.you_cannot_wire_more_than_one_property"));
				return false;
			}
			else
				list.add(paramName);							
		}

		return true;
	} // end validateFields
	
	
	/**
	 * Configure the Action and add it
	 */
	protected String configureAction() {
		// Stores the new instance data first, then adds the widget's configuration id to the
		// content-type extension and to the extension of each regex type of that content type,
		// keeping both tracked. Returns the new instance id.
		String actionId= null;
		
		FragmentInstanceData actionInstanceData= createActionInstanceData();
		FragmentDataStore.getInstance().addInstanceData(actionInstanceData);
		
	    DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
	    DynamicExtension extension =registry.getDynamicExtension(actionInstanceData.getContentType(), "com.ibm.rcp.content.contentTypes", CONFIG_PLUGIN_ID);
		if(extension != null){
			extension.addWidgetId(item.getWidgetConfigurationId());
			registry.putDynamicExtensionInTrackingMaps(extension);
		}
		
	    // Track the regex types of this content type as well
	    RegexDescriptor[] infos = RegexRegistry.getInstance().getDescriptors(actionInstanceData.getContentType());
	    for (int i = 0; i < infos.length; i++) {
	    	extension =registry.getDynamicExtension(infos[i].getId(), "com.ibm.rcp.annotation.regex.regexTypes", CONFIG_PLUGIN_ID);
	    	if(extension != null){
				extension.addWidgetId(item.getWidgetConfigurationId());
				registry.putDynamicExtensionInTrackingMaps(extension);
			}
		}
		
	    actionId =  actionInstanceData.getID();
		return actionId;
	}

	public FragmentInstanceData createActionInstanceData(){
		// Wires come from wireMap. A row whose parameter position has no prefsMap entry is
		// skipped, and each wire is stored with the selected content type's id.
		FragmentInstanceData instanceData=FragmentUtils.createInstanceData(item);
		
		instanceData.setActionType(getSelectedActionFlag());

		// Create the wiring
		for (Iterator i=wireMap.keySet().iterator(); i.hasNext();){
			Combo propName= (Combo) i.next();
			Combo paramName = (Combo)wireMap.get(propName);
			if(paramName == null){
				continue;
			}
			WidgetPreference pref = (WidgetPreference) prefsMap.get(paramName.getSelectionIndex());
			if(pref != null){
				instanceData.addWiring(propName.getText(), pref.getName(),getSelectedContentType().getId());
			}else{
				continue;
			}					
		} // end for loop over wires						
		
		instanceData.setTitle(actionText.getText());
			
		instanceData.setWidgetId(item.getWidgetConfigurationId());
		return instanceData;
		
	}
	
	private WidgetActionType getSelectedActionFlag(){
		// Returns null when the flag combo was never built or has no selection.
		if((actionFlagMap == null) || (actionFlagsCombo == null) || (actionFlagsCombo.getSelectionIndex() < 0)){
			return null;
		}
		return (WidgetActionType)actionFlagMap.get(actionFlagsCombo.getSelectionIndex());
	}
	private ContentType getSelectedContentType() {
		// Returns null when bindCombo's text is not a typesMap key.
		return ((ContentType) typesMap.get(bindCombo.getText()));
	}
		
	protected void contributeAction(String id)
	{
		// Builds the popup action extension for the id, attaches the widget id, and adds it to the
		// registry.
		DynamicExtension extension = createActionExtension(id);
		
		// Register the action extension
		DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();
		extension.addWidgetId(item.getWidgetConfigurationId());
		registry.addDynamicExtension(extension, true);
	}

	public DynamicExtension createActionExtension(String id){
		String ctId= getSelectedContentType().getId();
		// Property names are collected in wireMap's iteration order.
		String []propNames= new String [wireMap.size()];
		Iterator it= wireMap.keySet().iterator();
		for(int j=0; it.hasNext(); j++)
		{				
			Combo props= (Combo) it.next();				
			propNames[j]= props.getText();
		}
		
		return WidgetWizardUtils.createAction(actionText.getText(), id, ctId, propNames);
	}

	protected void removeAction(String id) {  

		// Releases the old content type's extensions only if the content type changed and no other
		// stored instance of the same widget still uses it. The instance being edited is skipped
		// by identity. Afterwards the instance data is removed and the popup extension registered
		// under oldId is dropped.
		IContentType selectedContentType= getSelectedContentType();

		FragmentDataStore registry = FragmentDataStore.getInstance();
		//Remove the old entry	
		//if the content type changed, release the old content type's extensions unless another instance of this widget still uses it
		if(!selectedContentType.getId().equals(data.getContentType())){
			DynamicExtensionRegistry dyReg = DynamicExtensionRegistry.getInstance();
			boolean last = true;
			FragmentInstanceData[] datas = registry.getAllInstanceData();
			for (int i = 0; i < datas.length; i++) {
				if(datas[i] == data){
					continue;
				}
				if(datas[i].getWidgetId().equals(data.getWidgetId()) && datas[i].getContentType().equals(data.getContentType())){
					last = false;
					break;
				}
			}
			if(last){
				//Release the content type extension
				DynamicExtension ext = dyReg.getDynamicExtension(data.getContentType(), "com.ibm.rcp.content.contentTypes", CONFIG_PLUGIN_ID);
				if(ext != null){
					dyReg.removeDynamicExtensionFromTrackingMaps(ext);
					ext.removeWidgetId(data.getWidgetId());
				}
				//Release the regex type extensions
				RegexDescriptor[] infos = RegexRegistry.getInstance().getDescriptors(data.getContentType());
				for (int i = 0; i < infos.length; i++) {
					ext = dyReg.getDynamicExtension(infos[i].getId(), "com.ibm.rcp.annotation.regex.regexTypes", CONFIG_PLUGIN_ID);
					if(ext != null){
						dyReg.removeDynamicExtensionFromTrackingMaps(ext);
						ext.removeWidgetId(data.getWidgetId());
					}
				}
			}

		}
		registry.removeInstanceData(id);
		
		DynamicExtensionRegistry.getInstance().removeDynamicExtension(oldId, "com.ibm.rcp.toolbox", EXTPT_ORG_ECLIPSE_UI_POPUP_MENUS);
	}

	//Create the Basic Tab with the name etc.. components
	private Composite createBasicTab(TabFolder folder){
		// Reuses an existing tab item. The basic tab holds the name, content type with action
		// type, and basic wire, inside a scrolled composite.
		if(basicItem== null){
			basicItem = new TabItem(folder,SWT.NONE);
		}
		basicItem.setText(Toolbox.getResourceString("ConfigurationController.basic_tab")); //$NON-NLS-1$
		
		ScrolledComposite sComp = new ScrolledComposite (folder,SWT.H_SCROLL | SWT.V_SCROLL);
		sComp.setShowFocusedControl(true);
		sComp.setLayout(new GridLayout() );
		sComp.setExpandHorizontal(true);
		sComp.setExpandVertical(true);
		sComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite gridComposite = getGridComposite(sComp,1); //we will sandwich in a composite so that the gap is removed

		createActionComposite(gridComposite);
		createContentTypeAndActionFlagComposite(gridComposite); 
		createBasicPropertyWireComposite(gridComposite);
		
		// Adds a content-type registry listener on each build. A UIJob runs the refresh on the UI
		// thread: it refills bindCombo for the current category, reloads typesMap, and selects the
		// most recently added type if it is listed.
		ContentTypeRegistry.getDefault().addUpdateListener(
			new Runnable(){
				public void run(){
					new UIJob("Updating Content Combo"){
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if(bindCombo != null && !bindCombo.isDisposed()){
								bindCombo.removeAll();
								typesMap= ConfigurationHelper.getTypeMap();
								ConfigurationHelper.populateBindCombo(bindCombo,bindCombosIndex== RC_COMBO?"Recognized Content":"NON_DEFAULT");
								ContentTypeRegistry reg = ContentTypeRegistry.getDefault();
								IContentType ct = reg.getLastAdded();
								if(ct != null){
									String[] items = bindCombo.getItems();
									String name = ct.getName();
									for (int i = 0; i < items.length; i++) {
										if(items[i].equals(name)){
											bindCombo.select(i);
											resetContentTypePropertyCombos();
											break;
										}
									}
								}
								
							}
							return Status.OK_STATUS;
						}
					}.schedule(); 
				}
			}
		);
		
		sComp.setContent(gridComposite);
		sComp.setMinSize(gridComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		basicItem.setControl(sComp);
		return sComp;
	}
	//Create the Advanced Tab with the default wire and any additional wires
	private Composite createAdvancedTab(TabFolder folder){
		// Reuses an existing tab item. The advanced tab's scrolled composite is kept in a field so
		// wire rows can resize it later.
		if(advancedItem== null){
			advancedItem = new TabItem(folder,SWT.NONE);
		}
		advancedItem.setText(Toolbox.getResourceString("ConfigurationController.advanced_tab"));
		
		advanvedScrolledComp = new ScrolledComposite (folder,SWT.H_SCROLL | SWT.V_SCROLL);
		advanvedScrolledComp.setShowFocusedControl(true);
		advanvedScrolledComp.setLayout(new GridLayout() );
		advanvedScrolledComp.setExpandHorizontal(true);
		advanvedScrolledComp.setExpandVertical(true);
		
		Composite gridComposite = getGridComposite(advanvedScrolledComp,1); //we will sandwich in a composite so that the gap is removed
		createPropertyWireComposite(gridComposite);
		
		advanvedScrolledComp.setContent(gridComposite);
		advanvedScrolledComp.setMinSize(gridComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		advancedItem.setControl(advanvedScrolledComp);
		return advanvedScrolledComp;
	}
	
	
	public Composite getControl(Composite parent) {
		// Start with fresh wiring for the newly built combos
		wireMap = new HashMap();
		wireCombosSet = new HashSet();
		
		TabFolder folder = null;
		if(parent instanceof TabFolder){
			folder = (TabFolder)parent;
			tabFolder = folder;
		}else{
			folder = new TabFolder(parent,SWT.NONE);
			tabFolder = folder;
		}
		createBasicTab(folder);
		createAdvancedTab(folder);
		
		return folder;
	}
	
	public void setEnabled(boolean enable){
		//Loop through all of the widgets and enable/disable
		actionText.setEnabled(enable);
		actionFlagsCombo.setEnabled(enable);
		ctButton.setEnabled(enable);
		setEnabled(bindRadios,enable);
		bindCombo.setEnabled(enable);
		for (Iterator wiredComboItr = wireCombosSet.iterator();wiredComboItr.hasNext(); ){
			Combo propCombo= (Combo )wiredComboItr.next();
			if (propCombo.isDisposed()){
				continue;
			}
			propCombo.setEnabled(enable);
		}
	}
	
	/**
	 * Applies the same enabled state to each button in the array.
	 */
	private void setEnabled(Button[] buttons, boolean enabled){
		for(int i= 0; i < buttons.length; i++)
			buttons[i].setEnabled(enabled);
	}

	/**
	 * Replaces the list reference; only parameter combos built after this call use it.
	 */
	public void setSelectedPrefs(ArrayList selectedPrefs) {
		this.selectedPrefs = selectedPrefs;
	}
	
}
