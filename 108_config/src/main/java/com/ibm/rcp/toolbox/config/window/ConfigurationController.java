/*
 * Builds an SWT panel that turns a palette item into a popup-menu action on one content type,
 * wiring that type's properties to the item's preferences. getControl creates the name field, the
 * content-type radios and combo, the wire rows and the action-type radios, and also registers a
 * content-type registry listener. wireMap, prefsMap and typesMap are shared by the widget
 * builders, validateFields, isChanged and the two output builders. performOk validates, then
 * contributes an org.eclipse.ui.popupMenus dynamic extension and stores FragmentInstanceData under
 * the same id, then fires an "addedAction" property change. getControl must run before performOk,
 * validateFields or setEnabled, because they read the widgets it creates.
 */
package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;
import com.ibm.rcp.toolbox.FragmentDataStore;
import com.ibm.rcp.toolbox.FragmentInstanceData;
import com.ibm.rcp.toolbox.FragmentPreference;
import com.ibm.rcp.toolbox.IFragmentPreference;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.PalleteActionType;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.util.Utils;
import com.ibm.rcp.toolbox.admin.PolicyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * getPrefs reads item, so an instance made with the no-argument constructor needs setItem before
 * getControl.
 */
public class ConfigurationController {

	private static final String EXTPT_ORG_ECLIPSE_UI_POPUP_MENUS = "org.eclipse.ui.popupMenus"; //$NON-NLS-1$

	private static final String OBJECT_CLASS = "com.ibm.rcp.content.IDocumentContent"; //$NON-NLS-1$

	/**
	 * Used both as the position of a wire row's two combos (content property first, preference
	 * second) and as a bindCombosIndex value, where 0 means the recognized-content radio and 1 the
	 * Notes radio.
	 */
	private static final int RC_COMBO = 0;

	private static final int NOTES_COMBO = 1;

	Text actionText = null;

	IPalleteItem item;
	private PalleteActionType actionType;
	/**
	 * Maps an Integer position in the preference combo's item list to its IFragmentPreference, so
	 * a selection index can be turned back into a preference name.
	 */
	private Map prefsMap = new HashMap();
	/**
	 * One entry per wire row: the content-property combo is the key and the preference combo is
	 * the value; removing a row deletes its key.
	 */
	private Map wireMap = new HashMap();
	private Button[] actionFlags;

	/**
	 * Maps each action-type radio button to the PalleteActionType it stands for.
	 */
	private Map actionFlagMap;

	/**
	 * Set only by the constructor that takes existing data; performOk then reuses oldId instead of
	 * generating a new id.
	 */
	boolean editMode = false;

	private String actionLabel = ""; //$NON-NLS-1$

	private String contentType;

	private String oldId;

	/**
	 * Keyed by preference name, with the content property name as the value; this is how
	 * createPropertyWireComposite and isChanged read it.
	 */
	private Map oldWires;

	private FragmentInstanceData data;

	/**
	 * Index into bindRadios and the category switch: 0 lists "Recognized Content" types, 1 lists
	 * "Notes" types.
	 */
	private int bindCombosIndex = 0;
	private Button ctButton;

	private Button[] bindRadios;

	private Combo bindCombo;

	/**
	 * Maps bindCombo labels to ContentType; getSelectedContentType and validateFields look up the
	 * combo text here, and the registry listener rebuilds it.
	 */
	protected Map typesMap;

	/**
	 * Holds every combo of the wire rows so setEnabled can toggle them; a removed row's combos are
	 * taken out.
	 */
	private Set wireCombosSet = new HashSet();

	/**
	 * Compared with pref.getName().toLowerCase(), so only lower-case entries can match.
	 */
	private Set prefsToHide = new HashSet();

	public ConfigurationController() {
	}

	public ConfigurationController(IPalleteItem item) {
		setItem(item);
	}

	/**
	 * A null title becomes the empty string, so actionText.setText never receives null.
	 */
	public void setItem(IPalleteItem item) {
		this.item = item;
		actionType = item.getDefaultActionType();
		if (item.getTitle() != null) {
			actionLabel = item.getTitle();
		} else {
			actionLabel = ""; //$NON-NLS-1$
		}
	}

	public void setPrefsToHide(Set prefsToHide) {
		this.prefsToHide = prefsToHide;
	}

	/**
	 * Edit mode: the title, action type, wires and content type from data are used to preselect
	 * widgets and are later the baseline for isChanged.
	 */
	public ConfigurationController(IPalleteItem item,
			FragmentInstanceData data) {
		this.item = item;
		editMode = true;
		actionLabel = data.getTitle();
		actionType = data.getDefaultActionType();
		oldId = data.getID();

		oldWires = data.getWires();
		this.data = data;
		contentType = data.getContentType();

	}

	/**
	 * The scrolled area uses a three-column grid: content property, component property and a
	 * button; the header row puts the add button in the third column, and each wire row then adds
	 * its own remove button there.
	 */
	private void createPropertyWireComposite(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		group.setLayout(gl);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		group.setText(Messages
				.getString("ConfigurationController.wire_content_to_component")); //$NON-NLS-1$

		final ScrolledComposite sc = new ScrolledComposite(group, SWT.H_SCROLL
				| SWT.V_SCROLL);

		gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		sc.setLayout(gl);
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Composite composite = new Composite(sc, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));

		Label text = new Label(composite, SWT.NONE);

		text.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, false, false));
		text.setText(Messages
				.getString("ConfigurationController.content_property")); //$NON-NLS-1$

		Label text2 = new Label(composite, SWT.NONE);
		text2.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, false, false));
		text2
				.setText(Messages
						.getString("ConfigurationController.component_property")); //$NON-NLS-1$

		final Button addButton = new Button(composite, SWT.PUSH);
		addButton.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, false, false));
		addButton.setText(Messages
				.getString("Dialog.addButton.text"));
		addButton.getAccessible()
				.addAccessibleListener(new AccessibleListener() {
					public void getName(AccessibleEvent e) {
						e.result = Messages.getString("ConfigurationController.addButton.helpText"); //$NON-NLS-1$
					}

					public void getHelp(AccessibleEvent e) {
						e.result = Messages.getString("ConfigurationController.addButton.helpText"); //$NON-NLS-1$
					}

					public void getKeyboardShortcut(AccessibleEvent e) {

					}

					public void getDescription(AccessibleEvent e) {
						e.result = Messages.getString("ConfigurationController.addButton.helpText"); //$NON-NLS-1$
					}
				});
		addButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				buildWire(composite, true);
				// The scrolled composite shows its content at the size set here, so the size is
				// recomputed after each new row, or the row would fall outside the scrollable
				// area.
				composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}

		});

		// In edit mode one row is rebuilt per stored wire; only the first row's remove button is
		// disabled, so at least one row stays.
		if (oldWires != null) {
			Iterator iter = oldWires.keySet().iterator();
			int count = 0;

			while (iter.hasNext()) {
				String param = (String) iter.next();
				String cpName = (String) oldWires.get(param);
				Combo[] combo = (Combo[]) null;

				if (count == 0) {

					combo = buildWire(composite, false);
				} else {

					combo = buildWire(composite, true);
				}
				count++;
				int index = ConfigurationHelper.findComboMatch(combo[RC_COMBO], cpName,getSelectedContentType().getId());
				combo[RC_COMBO].select(index);

				// Finds the display name of the preference whose name equals the stored key; if
				// none matches, prefName stays null when the preference combo is matched.
				IFragmentPreference[] prefs = data.getPreferences();
				String prefName = null;

				for (int i = 0; i < prefs.length; i++) {
					if (prefs[i].getName().equals(param)) {
						prefName = prefs[i].getDisplay_name();

					}
				}

				int indexPref = ConfigurationHelper.findComboMatch(combo[NOTES_COMBO], prefName, null);
				combo[NOTES_COMBO].select(indexPref);

			}

		} else {

			// A new action starts with one row whose remove button is disabled.
			buildWire(composite, false);
		}
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setContent(composite);

		sc.setExpandHorizontal(true);
	}

	private void addToCombosList(Combo[] combo) {
		for (int i = 0; i < combo.length; i++) {
			wireCombosSet.add(combo[i]);
		}

	}

	/**
	 * onChange runs on every key release, so subclasses see each edit; the text is preselected and
	 * focused so typing replaces the default title.
	 */
	private void createActionComposite(Composite parent) {
		Composite composite = getGridComposite(parent, 1);
		Label rcLabel = new Label(composite, SWT.NONE);
		rcLabel.setText(Messages
				.getString("ConfigurationController.action_name")); //$NON-NLS-1$
		rcLabel.setLayoutData(new GridData(SWT.LEFT,
				GridData.CENTER, false, false));

		actionText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		actionText.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, true, false));

		actionText.setText(actionLabel);
		actionText.selectAll();
		actionText.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {
				onChange();
			}

		});
		actionText.setFocus();
		composite.pack(true);
	}

	/**
	 * Takes the default layout from UIUtils and only changes its column count.
	 */
	private Composite getGridComposite(Composite parent, int col) {
		GridLayout gl = (GridLayout) UIUtils.getDefaultLayout();
		gl.numColumns = col;
		Composite newComposite = new Composite(parent, SWT.NONE);
		newComposite.setLayout(gl);
		newComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		newComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		return newComposite;
	}

	/**
	 * In edit mode nothing is rewritten unless isChanged reports a difference; the old extension
	 * is removed and both outputs are rebuilt under oldId so the id stays stable. The event fires
	 * whenever validation passes, changed or not.
	 */
	public void performOk() {
		if (validateFields()) {

			if (editMode) {
				if (isChanged()) {
					removeAction();
					contributeAction(oldId);
					configureAction(oldId);
				}
			} else {
				String newId = createActionIDWithRandom();

				contributeAction(newId);
				configureAction(newId);

			}

			PropertyChangeEvent event = new PropertyChangeEvent(this,
					"addedAction", null, null); //$NON-NLS-1$
			DynamicExtensionRegistry.getInstance().firePropertyChange(event);

		}
	}

	/**
	 * Non-word characters are stripped from the action name; for example "My Action!" with a
	 * random value of 12345 gives "com.ibm.rcp.toolbox.config.MyAction.12345".
	 */
	public String createActionIDWithRandom() {
		Random r = new Random();
		int id = r.nextInt();
		id = Math.abs(id);
		String idStr = id + ""; //$NON-NLS-1$

		String name = actionText.getText();
		name = name.replaceAll("\\W", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return "com.ibm.rcp.toolbox.config." + name + "." + idStr; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	}

	/**
	 * Checks in order title, content type, wire count, each wire, then action type, returning true
	 * at the first difference.
	 */
	private boolean isChanged() {

		// check titletext
		if (!actionLabel.equals(actionText.getText())) {
			return true;
		}

		// check content type selection
		if (!contentType.equals(getSelectedContentType().getId())) {
			return true;
		}

		// check wire selection
		if (wireMap.size() != oldWires.size()) {
			return true;
		}
		// For each row the preference name comes from prefsMap at the preference combo's selection
		// index; the wire counts as changed if that name was not stored before or was stored with
		// a different content property.
		Iterator wireIter = wireMap.keySet().iterator();

	    while (wireIter.hasNext()) {

		    Combo combo = (Combo)wireIter.next();
		    String cpText = combo.getText();
		    combo = (Combo) wireMap.get(combo);

		    String fParam = combo.getText();
		    fParam = ((IFragmentPreference) prefsMap.get(combo.getSelectionIndex())).getName();

		    if (!oldWires.containsKey(fParam)) {
		    	return true;
		    } else if (!((String) oldWires.get(fParam)).equals(cpText)) {
			    return true;
		    }

	    }

		if (!actionType.equals(getSelectedActionFlag())) {
			return true;
		}

		return false;
	}

	/**
	 * The initial radio comes from the existing content type: any category other than "Recognized
	 * Content" selects the Notes radio (index 1).
	 */
	private void createContentTypeComposite(Composite parent) {
		Composite composite = getGridComposite(parent, 1);
		GridData gd = new GridData(SWT.LEFT, GridData.CENTER, true, false);

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.getString("ConfigurationController.what_content_do_you_want_to_use")); //$NON-NLS-1$
		label.setToolTipText(Messages.getString("ConfigurationController.the_content_type_to_wire_to")); //$NON-NLS-1$
		label.setLayoutData(gd);
		Composite buttonComposite = UIUtils.getDefaultComposite(composite, 1);
		bindRadios = ConfigurationHelper.createContentTypeRadioButtons(buttonComposite);
		bindCombosIndex = 0;
		String category = "Recognized Content"; //$NON-NLS-1$
		if (contentType != null) {
			IContentType ct = ContentTypeRegistry.getDefault().getContentType(contentType);
			if (ct != null) {
				category = ct.getCategory();
				if (!category.equals("Recognized Content")) { //$NON-NLS-1$
					bindCombosIndex = 1;
				}
			}
		}
		buildBindCombo(composite, category);

		// SWT also notifies a radio button when it loses selection, so this one listener on radio
		// 0 sees switches in both directions.
		bindRadios[0].addSelectionListener(new SelectionListener(){

			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			
			public void widgetSelected(SelectionEvent e) {
				// Only recognized content enables the recognizer button; the Notes list preselects
				// the entry found for the text-selection label, the other list its first entry.
				if (bindRadios[0].getSelection()){
					bindCombosIndex = RC_COMBO;
					ctButton.setEnabled(true);
				}else {
					bindCombosIndex = NOTES_COMBO;
					ctButton.setEnabled(false);
				}
				int index = 0;
				String category = "Recognized Content"; //$NON-NLS-1$
				if (bindCombosIndex  == NOTES_COMBO)
					category = "Notes"; //$NON-NLS-1$
				ConfigurationHelper.populateBindCombo(bindCombo, category);
				
				if (bindCombosIndex == NOTES_COMBO){
					String label = Messages.getString("ConfigurationController.text_selection");
						
					index = ConfigurationHelper.findComboMatch(bindCombo, null, label);	
					bindCombo.select(index);
				}else bindCombo.select(0);
				resetContentTypePropertyCombos();
				onChange();
			}
			
		});
		
		// ctButton is created by buildBindCombo, so this must follow it; during getControl wireMap
		// is still empty here, so the reset touches no rows.
		bindRadios[bindCombosIndex ].setSelection(true);
		ctButton.setEnabled(bindCombosIndex == RC_COMBO);
		resetContentTypePropertyCombos();
		composite.pack(true);
	}

	/**
	 * typesMap is loaded first because getSelectedContentType reads it. The recognizer button is
	 * visible only when the product supports live text and the "toolboxcreateRecognizer" policy is
	 * true.
	 */
	protected void buildBindCombo(Composite composite, String category) {
		
		typesMap = ConfigurationHelper.getTypeMap();
		Composite buttonComposite = UIUtils.getDefaultComposite(composite, 3);
		
		
		bindCombo = 
		ConfigurationHelper.createContentTypeCombo(buttonComposite, category);
		ctButton = ConfigurationHelper.createRecognizerContentButton(buttonComposite);
		if (PolicyUtil.productSupportsLiveText()) {
			Boolean b = PolicyUtil.getBooleanPolicy("toolboxcreateRecognizer");
			ctButton.setVisible(b.booleanValue());
		}
		else {
			ctButton.setVisible(false);
		}
		int index = 0;

		String sel = null;
		
		// An existing content type is preselected by its name; otherwise index 0 is selected.
		if (contentType != null && contentType.length() > 0) {
			IContentType ct = ContentTypeRegistry.getDefault().getContentType(contentType);
			if (ct != null) {
				sel = ct.getName();
			}
		}

		if (sel != null)
			index = ConfigurationHelper.findComboMatch(bindCombo, sel, getSelectedContentType().getId());

		bindCombo.select(index);
		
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
	 * Refills each live row's content-property combo from the selected type; with more than one
	 * item the best match against the bind combo's text is selected, otherwise index 0.
	 */
	private void resetContentTypePropertyCombos() {
		
		IContentType rcContentType = getSelectedContentType();

		Iterator iter = wireMap.keySet().iterator();
		while (iter.hasNext()){
			Combo wireCombo = (Combo) iter.next();
			if (wireCombo.isDisposed()) continue;
			fillContentTypePropCombo(wireCombo, rcContentType);
			int bestMatch = 0;
			
			if (wireCombo.getItemCount() > 1){
				bestMatch = ConfigurationHelper.findComboBestMatch(wireCombo, bindCombo.getText());
			}
			
			wireCombo.select(bestMatch);
		}
	}

	

	/**
	 * A null type leaves the combo empty, which validateFields then rejects for any row.
	 */
	private void fillContentTypePropCombo(Combo contentCombo, IContentType selectedType) {
		contentCombo.removeAll();
		if (selectedType != null) {
			List props = Utils.getSortedPropertyNames(selectedType.getProperties());
			Iterator i = props.iterator();
			while (i.hasNext()) {	
				contentCombo.add((String) i.next());
			}
		}
	}

	/**
	 * Adds one row of three widgets to the three-column grid and records it in wireMap and
	 * wireCombosSet; enableBox decides whether the row can be removed.
	 */
	private Combo[] buildWire(Composite composite, boolean enableBox) {

		final Combo contentCombo = buildCTPropCombo(composite);
		contentCombo.setLayoutData(new GridData(GridData.FILL,
				GridData.VERTICAL_ALIGN_BEGINNING, true, true));
		final Combo fragParamCombo = buildFragParamCombo(composite);
		fragParamCombo.setLayoutData(new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_BEGINNING,
				true, true));
		final Button minus = new Button(composite, SWT.PUSH);
		minus.setText(Messages
						.getString("Dialog.removeButton.text"));
		minus.getAccessible()
				.addAccessibleListener(new AccessibleListener() {
					public void getName(AccessibleEvent e) {
						e.result = Messages.getString("ConfigurationController.removeButton.helpText"); //$NON-NLS-1$
					}

					public void getHelp(AccessibleEvent e) {
						e.result = Messages.getString("ConfigurationController.removeButton.helpText"); //$NON-NLS-1$
					}

					public void getKeyboardShortcut(AccessibleEvent e) {

					}

					public void getDescription(AccessibleEvent e) {
						e.result = Messages.getString("ConfigurationController.removeButton.helpText"); //$NON-NLS-1$
					}
				});
		minus.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, false, false));
		minus.setEnabled(enableBox);
		minus.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			// Removing the row from wireMap as well as disposing it keeps validation, isChanged
			// and both output builders from reading the dead combos.
			public void widgetSelected(SelectionEvent e) {
				wireCombosSet.remove(contentCombo);
				wireCombosSet.remove(fragParamCombo);
				contentCombo.dispose();
				fragParamCombo.dispose();
				minus.dispose();
				wireMap.remove(contentCombo);
				onChange();
				Point size;
				size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				composite.setSize(size);
			}

		});

		this.wireMap.put(contentCombo, fragParamCombo);
		final Combo[] combo = new Combo[] { contentCombo, fragParamCombo };
		addToCombosList(combo);

		return combo;

	}

	// Hook for subclasses, called whenever an input changes.
	protected void onChange() {
		
	}

	/**
	 * Default selection: with three properties, index 2 if "contents" is found at index 1, else
	 * index 1; with two properties, index 1; otherwise index 0.
	 */
	private Combo buildCTPropCombo(Composite parent) {
		Combo contentCombo = new Combo(parent, SWT.READ_ONLY);	
		IContentType selectedType = getSelectedContentType();		
		fillContentTypePropCombo(contentCombo, selectedType);
		int sel = 0;
		if (contentCombo.getItemCount() == 3){
			int defCnt = ConfigurationHelper.findComboMatch(contentCombo, null, "contents"); //$NON-NLS-1$
			if (defCnt == 1) {
				sel = 2;
			}else sel = 1;
		}else 
			if (contentCombo.getItemCount() == 2){
				sel =  1;
		}
		contentCombo.select(sel);
		
		return contentCombo;
	}

	/**
	 * Preferences are cloned and sorted, then hidden ones and names in prefsToHide are skipped, so
	 * the combo lists display names in sorted order.
	 */
	private Combo buildFragParamCombo(Composite parent) {
		Combo fragParamCombo = new Combo(parent, SWT.READ_ONLY);
		fragParamCombo.setLayoutData(new GridData(GridData.FILL,
				GridData.CENTER, true, false));

		List sortedList = Arrays.asList(FragmentPreference.clone(getPrefs()));
		Collections.sort(sortedList);

		Iterator iter = sortedList.iterator();

		List items = new ArrayList();
		boolean buildPrefsMap = false;
		// prefsMap is filled only by the first call while it is empty; later rows reuse it, which
		// holds because every call lists the same preferences in the same order.
		if (prefsMap.isEmpty()) {
			buildPrefsMap = true;
		}
		while (iter.hasNext()) {
			IFragmentPreference pref = (IFragmentPreference) iter
					.next();
			String prefName = pref.getName().toLowerCase();
			if (!pref.isHidden()
					&& !prefsToHide.contains(prefName)) {
				items.add(pref.getDisplay_name());
				if (buildPrefsMap) {
					prefsMap.put(items.size() - 1, pref);
				}
			}

		}
		fragParamCombo.setItems((String[]) items.toArray(new String[]{}));
		if (items.size()>0)fragParamCombo.select(0);
		fragParamCombo.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				onChange();
			}
			
		});

		return fragParamCombo;
	}

	public IFragmentPreference[] getPrefs() {

		return item.getPreferences();
	}

	/**
	 * One radio per action type; the one equal to actionType is selected, or the first when none
	 * matches. Nothing is built when item is null.
	 */
	private void createActionFlagComposite(Composite parent) {
		Composite composite = getGridComposite(parent, 1);
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages
				.getString("ConfigurationController.results_of_this_action")); //$NON-NLS-1$
			Composite radioComposite = getGridComposite(composite, 2);
			if (item != null) {
				List actionTypes = item.getActionTypes();
				Iterator iter = actionTypes.iterator();
				int activeFlag = 0;
				Button[] buttons = new Button[actionTypes.size()];
				actionFlagMap = new HashMap();
				int flagCount = 0;
				while (iter.hasNext()) {
					PalleteActionType flag = (PalleteActionType) iter
							.next();
					buttons[flagCount] = new Button(radioComposite, SWT.RADIO);
					buttons[flagCount].setText(flag.toString());
					actionFlagMap.put(buttons[flagCount], flag);
					if (flag.equals(actionType)) {
						activeFlag = flagCount;
					}
					flagCount++;
				}
				buttons[activeFlag].setSelection(true);
				actionFlags = buttons;
			}
	}

	protected void showValidationError(String title, String message) {
		String ok = Messages.getString("ConfigurationController.ok");
		ConfigurationHelper.showDialog(title, message, new String[] {ok});
	}
	
	/**
	 * Checks in order: non-blank name, no <, > or " in the name, a combo text known to typesMap, a
	 * content property in each row, and no preference wired twice. The first failure shows a
	 * dialog and returns false; for example two rows both set to "Title" fail on the second.
	 */
	public boolean validateFields() {		
		String incomplete = Messages
				.getString("Dialog.incomplete_information");
		String t = actionText.getText();
		if (t.trim().length() == 0) {
			String key =  "ConfigurationController.you_must_enter_a_name.";
			showValidationError(incomplete, Messages.getString(key));
			return false;
		}
		String error = Messages.getString("Dialog.invalid_information");
		if (t.contains("<") || t.contains(">") || t.contains("\"")) {
			String key =  "ConfigurationController.action_name_cannot_contain<>";			
			showValidationError(error, Messages.getString(key));
			return false;
		}
		
		String typeText = bindCombo.getText();
		if (!typesMap.containsKey(typeText)){
			String key =  "ConfigurationController.you_must_select_content_type";
			showValidationError(error, Messages.getString(key));
			return false;
		}

		Iterator iter = wireMap.keySet().iterator();
		List usedParams = new ArrayList();
		while (iter.hasNext()) {
			Combo contentCombo = (Combo) iter.next();
			if (contentCombo.getText().length() == 0) {
				showValidationError(error,
						Messages
								.getString("ConfigurationController.you_must_select_content_type_property")); //$NON-NLS-1$
				return false;
			}
			Combo paramCombo = (Combo) wireMap.get(contentCombo);
			String param = paramCombo.getText();
			if (usedParams.contains(param)) {
				showValidationError(error,
						Messages
								.getString("ConfigurationController.you_cannot_wire_more_than_one_property")); //$NON-NLS-1$
				return false;
			}
			usedParams.add(param);
		}

		return true;
	}

	/**
	 * The instance data is stored under the same id as the extension built by contributeAction.
	 */
	protected void configureAction(String id) {
		FragmentInstanceData instanceData = createActionInstanceData(id);
		// store the instance data
		FragmentDataStore.getInstance().addInstanceData(id, instanceData);
	}

	/**
	 * Each row yields one wiring of content property text, preference name and content type id. A
	 * preference combo with no selection gives index -1, which prefsMap does not hold, so that row
	 * is skipped.
	 */
	public FragmentInstanceData createActionInstanceData(
			String id) {
		FragmentInstanceData data = item.createInstanceData();
		
		data.setId(id);	
		data.setActionType(getSelectedActionFlag());
		Iterator iter = wireMap.keySet().iterator();
		IContentType rcContentType = getSelectedContentType();
		
		while (iter.hasNext()) {
			Combo contentCombo = (Combo) iter.next();
			Combo fragParamCombo = (Combo) wireMap.get(contentCombo);
			if (fragParamCombo == null) continue;
			IFragmentPreference param = (IFragmentPreference) prefsMap.get(fragParamCombo.getSelectionIndex());
			if (param == null) continue;
			data.addWiring(contentCombo.getText(), param.getName(), rcContentType.getId());
		}
		
		data.setTitle(actionText.getText());
		
		return data;

	}

	

	/**
	 * Returns the type of the first selected radio, or null when none is selected.
	 */
	private PalleteActionType getSelectedActionFlag() {
		for (int i = 0; i < actionFlags.length; i++) {
			if (actionFlags[i].getSelection()) {
				return (PalleteActionType) actionFlagMap
						.get(actionFlags[i]);
			}
		}
		return null;
	}

	/**
	 * Returns null when the combo text is not a key of typesMap.
	 */
	private ContentType getSelectedContentType() {
		String type = bindCombo.getText();
		return (ContentType) typesMap.get(type);
	}

	protected void contributeAction(String id) {
		DynamicExtension dynamicExtension = createActionExtension(id);
		DynamicExtensionRegistry.getInstance().addDynamicExtension(
				dynamicExtension, true);
	}

	/**
	 * For IDocumentContent types the contribution targets that interface and adds a visibility
	 * test: content.type must equal the type id, plus one empty-valued objectState per wired
	 * content property. Other types are targeted by their own Java class. The id, label and state
	 * values are XML-encoded.
	 */
	public DynamicExtension createActionExtension(String id) {
		StringBuffer sb = new StringBuffer();
		ContentType ct = getSelectedContentType();
		String validId = XMLUtil.encodeXML(id);

		
		String openTag = "<extension point=\"" + EXTPT_ORG_ECLIPSE_UI_POPUP_MENUS + "\" id=\"" + validId + "\">";
	    sb.append(openTag); //$NON-NLS-1$
		if (ct.getJavaClass().equals(OBJECT_CLASS)) {
			sb.append("<objectContribution id=\"");
			sb.append(validId);
			sb.append("\" objectClass=\"");
			sb.append(OBJECT_CLASS);
			sb.append("\">");

			sb.append("<visibility><and>");

			sb.append("<objectState name=\"content.type\" value=\"");
			sb.append(XMLUtil.encodeXML(ct.getId()));
			sb.append("\"/>");

			Iterator iter = wireMap.keySet().iterator();
			while (iter.hasNext()) {
				Combo c1 = (Combo) iter.next();
				String code = c1.getText();
				
				sb.append("<objectState name=\"");
				sb.append(XMLUtil.encodeXML(code));
				sb.append("\" value=\"\"/>");

			}
			sb.append("</and></visibility>");

		} else {
			sb.append("<objectContribution id=\"");
			sb.append(validId);
			sb.append("\" objectClass=\"");
			sb.append(ct.getJavaClass());
			sb.append("\">");
			
		}
		sb.append("<action enablesFor=\"*\" id=\"");
		sb.append(validId);
		sb.append("\" definitionId=\"com.ibm.rcp.toolbox.GenericWebAction\" label=\"");
		sb.append(XMLUtil.encodeXML(actionText.getText()));
		sb.append("\" class=\"com.ibm.rcp.toolbox.GenericWebAction\">");
		sb.append("</action>");
		sb.append("</objectContribution>");
		sb.append("</extension>");
		DynamicExtension dynamicExtension = new DynamicExtension("com.ibm.rcp.toolbox", validId, sb.toString(), EXTPT_ORG_ECLIPSE_UI_POPUP_MENUS); //$NON-NLS-1$
		return dynamicExtension;
	}

	/**
	 * Removes the extension registered under oldId, which is only set in edit mode.
	 */
	protected void removeAction() {
		DynamicExtensionRegistry.getInstance().removeDynamicExtension(this.oldId, "com.ibm.rcp.toolbox", EXTPT_ORG_ECLIPSE_UI_POPUP_MENUS); //$NON-NLS-1$
	}

	/**
	 * The row maps are reset so a rebuilt panel does not keep rows from an earlier one. The
	 * content-type section is built before the wire section because new rows read bindCombo and
	 * typesMap.
	 */
	public Composite getControl(Composite parent) {
		wireCombosSet = new HashSet();
		wireMap = new HashMap();
		Composite composite = getGridComposite(parent, 1);
		createActionComposite(composite);
		createContentTypeComposite(composite);
		createPropertyWireComposite(composite);
		createActionFlagComposite(composite);
		ContentTypeRegistry.getDefault().addUpdateListener(new Runnable(){

			public void run() {
				// A UIJob runs in the UI thread, so the combo can be refilled from a registry
				// callback; the current category is kept and the last added type is selected if it
				// is listed.
				final UIJob job = new UIJob("Updating Content Combo"){

					public IStatus runInUIThread(IProgressMonitor monitor) {
						if (bindCombo != null && !bindCombo.isDisposed()){
							bindCombo.removeAll();
							typesMap = ConfigurationHelper.getTypeMap();
							String category = "Recognized Content"; //$NON-NLS-1$
							if (bindCombosIndex != RC_COMBO)
								category = "Notes"; //$NON-NLS-1$
							ConfigurationHelper.populateBindCombo(bindCombo, category);
							IContentType lastAdded = ContentTypeRegistry.getDefault().getLastAdded();
							
							if (lastAdded != null) {
								String[] items = bindCombo.getItems();
								String name = lastAdded.getName();
								for (int i=0;i<items.length;i++){
									if (items[i].equals(name)) {
										bindCombo.select(i);
										resetContentTypePropertyCombos();
										break;
									}
								}
							}
						}
						return Status.OK_STATUS;
					}};
					
					job.schedule();
			}
			
		});
		composite.pack(true);

		return composite;
	}

	/**
	 * Toggles every input, including live wire combos; actionFlags is only set when item was
	 * present during getControl.
	 */
	public void setEnabled(boolean isCompliant) {
		actionText.setEnabled(isCompliant);
		setEnabled(actionFlags, isCompliant);
		this.ctButton.setEnabled(isCompliant);
		setEnabled(bindRadios, isCompliant);
		bindCombo.setEnabled(isCompliant);
		
		Iterator iter = wireCombosSet.iterator();
		while (iter.hasNext()){
			Combo combo = (Combo) iter.next();
			if (combo.isDisposed()) continue;
			combo.setEnabled(isCompliant);
		}

	}

	/**
	 * Applies the same enabled state to each button in the array.
	 */
	private void setEnabled(Button[] flagButtons, boolean isCompliant) {
		for (int i = 0; i < flagButtons.length; i++) {
			flagButtons[i].setEnabled(isCompliant);
		}

	}
}
