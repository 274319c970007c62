/*
 * Asks whether to take a composite application offline and collects when to synchronize, a
 * priority and which business components to include. createDialogArea looks up the application by
 * GUID and shows its localized title. It adds the when, priority and options controls only when
 * the application is not already offline. The Options button opens AvailableOfflineDlg on the list
 * built by getComponentList, which also rebuilds bcMap and bcRegMap. Pressing OK without a
 * confirmed options choice switches to default mode, in which only components that register by
 * default are kept. After the dialog closes, callers read the outcome through the four getters at
 * the end.
 */
package com.ibm.rcp.portal.app.ui.internal.availableoffline.dialog;

import com.ibm.portal.app.component.CopyOfSynchronizable;
import com.ibm.portal.app.component.SubscriptionData;
import com.ibm.portal.app.component.Synchronizable;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.BusinessComponent;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * <p>This dialog lets the user make an application available offline.
 * The user will be able do the following:  
 * <p> - mark the application offline 
 * <p> - choose when to synchronize and with which priority
 * <p> - select the BusinessComponents they wish to make available offline
 * 
 */

public class MimicDialog extends Dialog {

	private GUID appGuid;

	/**
	 * Result list. It stays null until OK is pressed or the options dialog returns a non-empty
	 * selection.
	 */
	private List businessComponents;

	private String appName;
	
	/**
	 * Becomes true once the options dialog returned a non-empty selection; okPressed then keeps
	 * that selection.
	 */
	private boolean bOptionsSelected=false;

	/**
	 * Cache filled by getApplication. Once it is non-null, later lookups return it without using
	 * their GUID argument.
	 */
	private CompositeApplication app = null;
	
	private static Logger logger = Logger
		.getLogger("com.ibm.rcp.portal.catalog.ui.internal");	
	
	private static String CLASS_NAME = MimicDialog.class.getName();	
	/**
	 * Component to Boolean default-enable flag, for each Synchronizable component that has
	 * subscription data. It is rebuilt on every getComponentList call.
	 */
	private HashMap bcMap;
	/**
	 * Returned to callers: the components to register, each with its default-enable flag.
	 */
	private HashMap bcRegMap;
	/**
	 * When true, getComponentList keeps only components that register by default instead of
	 * filtering by hidden and user-control flags.
	 */
	private boolean bDefault=false;
	/**
	 * Priorities are 1 for normal and 2 for high, matching combo index + 1.
	 */
	private int PRIORITY_NORMAL=1;
	private int priority;
	/**
	 * Starts true to match the "Now" radio button, which is preselected.
	 */
	private boolean bSynchNow=true;
	/**
	 * When options were never confirmed, default mode rebuilds bcRegMap and the result list from
	 * components that register by default. A confirmed options choice is kept as it is.
	 */
	protected void okPressed(){
		if(!bOptionsSelected){
			bDefault=true;
			Collection list= getComponentList();
			businessComponents = new ArrayList();
			Iterator it = list.iterator();
			while(it.hasNext()){
				businessComponents.add(it.next());
			}
		}
		super.okPressed();
		
	}	

	public MimicDialog(Shell parentShell) {
		super(parentShell);
	}

	public MimicDialog(Shell parentShell, GUID appGuid, String appName) {
		super(parentShell);
		this.appGuid = appGuid;
		this.appName = appName;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.MimicDialog_make_available_offline_title);
	}
	/**
	 * Creates the dialog's content area.
	 */
	protected Control createDialogArea(Composite parent) {
		// create a composite with margins and spacing
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(15);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		applyDialogFont(composite);
		Font font = parent.getFont();
		composite.setFont(font);
		Label label = new Label(composite,SWT.NONE);
		String description = Messages.MimicDialog_make_this_app_available_offline; 
		String appTitle = appName;
		boolean availableOffline = false;
		Locale loc = Locale.getDefault();
		// Both maps are created here, so getComponentList, which clears them, can only run after
		// the dialog area exists.
		bcMap= new HashMap(); 
		bcRegMap= new HashMap();
		// A null application leaves the title as appName and the offline flag false.
		app= getApplication(appGuid);
		if(app!=null){
			appTitle = DisplayLocalizedDescriptor.getLocalizedTitle(app,loc);
			availableOffline = app.isAvailableOffline();
			if (logger.isLoggable(Level.FINEST)) 
				logger.logp(Level.FINEST, CLASS_NAME, "createDialogArea", 
							"MimcDialog.createDialogArea: appTitle="+appTitle+ " availableOffline="+ availableOffline); 
			// For an application that is already offline, only the description changes; none of
			// the choice controls below are added.
			if(availableOffline){              
				description = Messages.MimicDialog_app_isavailable_offline;
			}
		}         
  		label.setText(description);
  		Text txtAppName = new Text(composite,SWT.READ_ONLY);
		if(appTitle!=null && !appTitle.equals("")){
			// The bold font is a new OS resource built from copies of the parent font data. The
			// dispose listener frees it together with the text widget.
			FontData[] fontList = font.getFontData();
			for (int x=0;x < fontList.length;x++){
				fontList[x].setStyle( SWT.BOLD );		
			}
			final Font boldFont = new Font(parent.getDisplay(), fontList);
			txtAppName.setFont(boldFont);
			txtAppName.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e) {
					boldFont.dispose();
				}
			});
			txtAppName.setText(appTitle);
		} 
		if(!availableOffline){ //application not offline
			createWhenArea(composite);
			Label schedule_option = new Label(composite,SWT.NONE);
			schedule_option.setText(Messages.MimicDialog_which_schedule);
			createScheduleArea(composite);
			createOptionsArea(composite);
			Label separator = new Label(composite,SWT.SEPARATOR|SWT.HORIZONTAL);
			separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		}

		return composite;

	}
	private void createScheduleArea(Composite composite) {
		Composite createScheduleComposite= new Composite(composite,SWT.NONE);
		GridLayout GL= new GridLayout();
		GL.numColumns=1;
		createScheduleComposite.setLayout(GL);

		final Combo combo = new Combo(createScheduleComposite,SWT.DROP_DOWN|SWT.READ_ONLY);
		combo.add(Messages.MimicDialog_normal_priority);
		combo.add(Messages.MimicDialog_high_priority);
		combo.select(0);
		// Reset to normal so it matches the first combo entry being selected.
		priority = PRIORITY_NORMAL;
		combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// priorities start at 1, combo indexes at 0
				priority = combo.getSelectionIndex();
				priority++;
			}
		});		
		
	}
	private void createOptionsArea(Composite composite) {
		Composite createOptionsComposite= new Composite(composite,SWT.NONE);
		GridLayout GL= new GridLayout();
		GL.numColumns=1;
		createOptionsComposite.setLayout(GL);

		Button options = new Button(createOptionsComposite,SWT.PUSH|SWT.FLAT);
		options.setText(Messages.MimicDialog_options);
		options.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				handleOptions();
			}
		});		
	}
	private void createWhenArea(Composite composite) {
		Composite createWhenComposite= new Composite(composite,SWT.NONE);
		GridLayout GL= new GridLayout();
		GL.numColumns=1;
		createWhenComposite.setLayout(GL);
		Label synch_now= new Label(createWhenComposite,SWT.NONE);
		synch_now.setText(Messages.MimicDialog_When);
		Button now = new Button(createWhenComposite,SWT.RADIO);
		now.setSelection(true);
		now.setText(Messages.MimicDialog_Now);
		now.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				bSynchNow= true;
			}
		});
		Button next = new Button(createWhenComposite,SWT.RADIO);
		next.setText(Messages.MimicDialog_at_next_synch);
		next.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				bSynchNow= false;			
			}
		});		
		
	}
	protected void handleOptions() {
		// Leaves default mode, so getComponentList lists every non-hidden component and
		// pre-registers hidden or locked ones.
		bDefault=false;
		// getComponentList clears and rebuilds bcMap and bcRegMap before this dialog opens. If the
		// dialog is cancelled or returns nothing, the earlier bcRegMap is restored, while
		// businessComponents keeps its earlier value.
		HashMap previousRegMap = new HashMap(bcRegMap);
		Collection brList= getComponentList();
    	AdaptableList brComponents = new AdaptableList(brList);
    	LabelProvider bcLabelProvider = new LabelProvider(){
    		public String getText(Object element) {
    			BusinessComponent bc = (BusinessComponent)element;
    			return bc.getName();
    		}    		
    	};
    	AvailableOfflineDlg bcDialog = new AvailableOfflineDlg(getShell(),brComponents,new BaseWorkbenchContentProvider(),bcLabelProvider,
    			Messages.MimicDialog_select_app_components);
    	bcDialog.setTitle(Messages.MimicDialog_select_components_title);
    	// For a non-empty result, the chosen components replace the result list and each is added
    	// to bcRegMap with its default-enable flag from bcMap. Hidden and locked entries are
    	// already there from getComponentList. An empty result goes through the restore branch.
    	if(bcDialog.open()!= Window.CANCEL) {    		
    		Object bcTest[] =  bcDialog.getResult();
    		if(bcTest.length!=0){
    			bOptionsSelected=true;
    			businessComponents= new ArrayList();
    			for(int x=0; x<bcTest.length;x++){
    				businessComponents.add(bcTest[x]);
    				Boolean selected = (Boolean) bcMap.get(bcTest[x]);
    				bcRegMap.put(bcTest[x], selected);
    			}
    			bcDialog.close();
    		}else{
    			bcRegMap = previousRegMap;
    			return;
    		}
    	}else{
    		bcRegMap = previousRegMap;
    	}
	}
	
	/**
	 * Builds the list offered to the user. Per component, a Synchronizable handler with
	 * subscription data is handled by mode. In default mode the component is kept only if it
	 * registers by default. Otherwise hidden or locked components go into bcRegMap, and non-hidden
	 * ones are listed. CopyOfSynchronizable components are listed without map entries. Other
	 * handlers, and any component that throws, are left out. A missing application or a lookup
	 * failure gives an empty list.
	 */
	private Collection getComponentList() {
		BusinessComponent bc;
		SubscriptionData subData=null;
		CompositeApplication app = getApplication(appGuid);
		// Both maps are rebuilt from scratch on each call, which is why handleOptions copies
		// bcRegMap first.
		bcMap.clear();
		bcRegMap.clear();
		Collection filteredList = new Vector(); 
		if (app == null) {
			return filteredList;
		}
		Collection bcList;
		try {
			bcList = app.getBusinessComponents();
		} catch (CompositeApplicationException e) {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			return filteredList;
		}
		Iterator it = bcList.iterator();
		while(it.hasNext()){
			bc = (BusinessComponent)it.next();
			try{
				Object handler = bc.getHandler();
				if(handler instanceof Synchronizable){
					String bcId = bc.getBusinessComponentId();
					subData = ((Synchronizable) handler).getSubscriptionData(bcId);
					if(subData!=null){
						// Example: a hidden component that enables by default is put into bcRegMap
						// as TRUE but never listed, so it is registered without the user seeing
						// it.
						Boolean selected = (subData.getDefaultToEnable()? Boolean.TRUE: Boolean.FALSE);
						bcMap.put(bc, selected);
						if(bDefault){
							//doDefault
							if(subData.getDefaultToRegister()){
								bcRegMap.put(bc, selected);
								filteredList.add(bc);
							} 
							continue;
						} 
						if(subData.isHidden() || !subData.getAllowUserControl()){
							bcRegMap.put(bc, selected);
						}
						if (!subData.isHidden()){
							filteredList.add(bc);
						}
					}
				}else if(handler instanceof CopyOfSynchronizable){
					filteredList.add(bc);
				}
			}catch(Exception e){
				//ignore;
			}
		}
		return filteredList;
}
	

	/**
	 * The service lookup runs once, while holding the service object's monitor. Later calls return
	 * the cached application.
	 */
	private CompositeApplication getApplication(GUID appGuid) {
		if (app == null) {
			CompositeApplicationService cai = PortalCaiUIPlugin.getDefault()
					.getCaiService();
			synchronized (cai) {
				app = cai.getApplication(appGuid);
			}
		}
		return app;
	}
	/**
	 * Create the button bar of the dialog
	 * @param parent The parent composite
	 * @return The button bar composite
	 */
	protected Control createButtonBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth=true;
		layout.marginWidth = convertHorizontalDLUsToPixels(15);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());
		Label blankLabel = new Label(composite,SWT.NONE);
		createButtonsArea(composite);
		return composite;
	}	
		/**
	 * Create the buttons area of the dialog
	 * @param parent The parent composite
	 * @return The button composite
	 */
	private Composite createButtonsArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Starts at zero because the JFace button-creation helper adds one column to this layout
		// for each button it creates.
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth=true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());
				
		createButtonsForButtonBar(composite);

		return composite;
	}
	public List getSelectedComponents(){
		return businessComponents;
	}
	/**
	 * Returns the live map. handleOptions may replace it with a restored copy, so read it after
	 * the dialog closes.
	 */
	public HashMap getSelectedComponentsMap(){
		return bcRegMap;
	}
	/**
	 * Holds 1 or 2; it keeps the default of normal until the combo has been created.
	 */
	public int getPriority(){
		return priority;
	}
	public boolean getSynchNow(){
		return bSynchNow;
	}
}
