/*
 * Builds the wizard page on which the user picks application members. The page has two SWT lists
 * of display names, the address book and the application members, with buttons between them that
 * move names from one list to the other. The address book is filled once, from address book
 * providers registered through the platform extension registry. An advanced button opens
 * AddMembersDialog so a name not in the address book can be added by hand. After every change, all
 * member names are joined with commas and stored in the plugin's dialog settings under
 * "appMembers".
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.ui.internal.IAddressBookProvider;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.CommunityMember;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * The wizard page.  In this page a user adds application members to the application. 
 *
 */
public class CAWizardPageThree extends WizardPage{
	
	private static Logger logger = Logger.getLogger("ccom.ibm.rcp.portal.app.ui.internal.createapp.wizard");
	private static final String PLUGIN_ID = "com.ibm.rcp.portal.app.ui";
	private static final String EXTENSION_POINT_ID = "AddressBookProvider";

	/**
	 * Declared as Object but holds a String, so elem.getName().equals(EXTENSION_TAG) still
	 * compares by content.
	 */
	private static final Object EXTENSION_TAG = "provider";
	private static final String EXTENSION_TAG_CLASS_NAME_ATTR = "className";
	
	/**
	 * Both lists hold plain display-name strings, not CommunityMember objects, so names are
	 * matched and moved by string equality.
	 */
	private List addrBook;
	List appMembers;
	
	/**
	 * The plugin's shared dialog settings; every handler that changes the members list rewrites
	 * the "appMembers" entry here.
	 */
	IDialogSettings dset;
	
    /**
     * Holds the collection returned by the last provider that was created without error; it stays
     * null if no provider was found.
     */
    private Collection members;

	public CAWizardPageThree(ISelection selection) {
		super("wizardPage"); //$NON-NLS-1$
		setTitle(Messages.getString("CAWizardPageThree.title")); //$NON-NLS-1$

		// The settings are fetched once here, and the handlers below write to them without another
		// lookup.
		dset = PortalCaiUIPlugin.getDefault().getDialogSettings();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
 
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
        // With three columns, the contacts area, the button column and the members area fill the
        // first row.
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth=true;
        layout.verticalSpacing = 9;
        
		// list of contacts
        createContactsArea(container);
        // buttons to move contacts between lists
       	createAddRemoveButtons(container);
       	// list of members of the app
       	createMembersArea(container);
		
       	// dummy labels to fill places in the layout
		new Label(container, SWT.NONE).setVisible(false);
		// The two invisible labels take the first two cells of the second row, which pushes the
		// advanced button into the third column under the members list.
		new Label(container, SWT.NONE).setVisible(false);
		addAdvancedButton(container);

		setControl(container);
	}
	/**
	 * Creates buttons to move contacts between the current community member list and the address book
	 * @param parent composite to put this widget in
	 */
	private void createAddRemoveButtons (Composite parent) {
		Composite addRemoveArea = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        addRemoveArea.setLayout(layout);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.CENTER;
        gd.verticalAlignment = GridData.CENTER;
        addRemoveArea.setLayoutData(gd);
        addRemoveArea.setFont(parent.getFont());
        
        // One GridData instance is shared by all four buttons, so they stretch to the same width
        // in the single-column area.
        GridData bdata = new GridData(GridData.FILL_HORIZONTAL);
        Button button = new Button(addRemoveArea,SWT.PUSH);
        button.setLayoutData(bdata);
        button.setText(Messages.getString("AddMembersDialog.add") + " >"); //$NON-NLS-1$ //$NON-NLS-2$
        button.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		handleAdd();
        	}
        });
        
        button = new Button(addRemoveArea,SWT.PUSH);
        button.setLayoutData(bdata);
        button.setText(Messages.getString("CAWizardPageThree.add.all") + " >>"); //$NON-NLS-1$ //$NON-NLS-2$
        button.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		handleAddAll();
        	}
        });

        
        button = new Button(addRemoveArea,SWT.PUSH);
        button.setLayoutData(bdata);
        button.setText("< " + Messages.getString("CAWizardPageThree.remove")); //$NON-NLS-1$ //$NON-NLS-2$
        button.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		handleRemove();
        	}
        });
        
        button = new Button(addRemoveArea,SWT.PUSH);
        button.setLayoutData(bdata);
        button.setText("<< " + Messages.getString("CAWizardPageThree.remove.all")); //$NON-NLS-1$ //$NON-NLS-2$
        button.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		handleRemoveAll();
        	}
        });
        
	}
	
	/**
	 * Handles moving the selected members from the application members list back to the address book list
	 */
	protected void handleRemove(){
		// The items are read into an array before the loop, so the check below uses the address
		// book as it was before any name was moved back.
		String[] addresses = addrBook.getItems();
		String[] memb = appMembers.getSelection();
		boolean s;
		//First check if they are already in the address book
		for(int i=0;i<memb.length;i++){
			s = true;
			for(int j=0;j<addresses.length;j++){
				if(memb[i].equals(addresses[j])){
					s = false;
					break;
				}
			}
			// A selected name that is already in the address book is not moved and stays in the
			// members list. For example, with members A and B selected and an address book holding
			// B, only A moves and B remains a member.
			if(s){
				addrBook.add(memb[i]);
				appMembers.remove(memb[i]);
			}
			
		}
		// The settings are rewritten even when no name was moved.
		dset.put("appMembers",getMembersString());
	}
	/**
	 * Handles adding all contacts from the address book list to the application members list
	 */
	protected void handleAddAll(){
		String[] addresses = addrBook.getItems();
		String[] memb = appMembers.getItems();
		boolean s;
		//First check if they are already members
		for(int i=0;i<addresses.length;i++){
			s = true;
			for(int j=0;j<memb.length;j++){
				if(addresses[i].equals(memb[j])){
					s = false;
					break;
				}
			}
			if(s){
				addrBook.remove(addresses[i]);
				appMembers.add(addresses[i]);
			}
		}
		dset.put("appMembers",getMembersString());
	}
	/**
	 * Handles removing all contacts from the application members list to the address book list 
	 */
	protected void handleRemoveAll(){
		String[] addresses = addrBook.getItems();
		String[] memb = appMembers.getItems();
		boolean s;
		//First check if they are already in the address book
		for(int i=0;i<memb.length;i++){
			s = true;
			for(int j=0;j<addresses.length;j++){
				if(memb[i].equals(addresses[j])){
					s = false;
					break;
				}
			}
			if(s){
				addrBook.add(memb[i]);
				appMembers.remove(memb[i]);
			}
			
		}
		dset.put("appMembers",getMembersString());
	}
	/**
	 * Handles adding the selected contacts from the address book list to the application members list
	 */
	protected void handleAdd(){
		String[] selection = addrBook.getSelection();
		String[] memb = appMembers.getItems();
		boolean s;
		//First check if they are already members
		for(int i=0;i<selection.length;i++){
			s = true;
			for(int j=0;j<memb.length;j++){
				if(selection[i].equals(memb[j])){
					s = false;
					break;
				}
			}
			if(s){
				addrBook.remove(selection[i]);
				appMembers.add(selection[i]);
			}
		}
		dset.put("appMembers",getMembersString());
	}
	
	private void addAdvancedButton(Composite parent) {
		Composite addAdvancedArea = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        addAdvancedArea.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.END;
        gd.verticalAlignment = GridData.END;
        addAdvancedArea.setLayoutData(gd);
        addAdvancedArea.setFont(parent.getFont());
        
        Button button = new Button(addAdvancedArea,SWT.PUSH);
        button.setText(Messages.getString("CAWizardPageThree.advanced")); //$NON-NLS-1$
        button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleAdvanced();
			}
			private void handleAdvanced(){
				AddMembersDialog amd = new AddMembersDialog(getShell());
				// Returns at once on Cancel, so the settings are not touched.
				if(amd.open()==AddMembersDialog.CANCEL) return;
				CommunityMember m = amd.getNewMember();
				if(m != null){
					String displayName = m.getDisplayName();
					// Only the display name is kept; the ID and role typed in the dialog are
					// dropped, and an empty name adds nothing even though the settings are still
					// rewritten.
					if(displayName!=null && !displayName.equals("")){
						appMembers.add(displayName);
					}
					dset.put("appMembers",getMembersString());
				}
				
				amd.close();
			}
        });
    	
	}
	/**
	 * Creates the widget for the application members list
	 * @param parent composite to put this list in
	 */
	private void createMembersArea(Composite parent) {
		Composite memberArea = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        memberArea.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        memberArea.setLayoutData(gd);
        memberArea.setFont(parent.getFont());
        Label label = new Label(memberArea,SWT.NONE);
        label.setText(Messages.getString("CAWizardPageThree.members")); //$NON-NLS-1$
        // SWT.MULTI allows more than one selection, which handleRemove and handleAdd read with
        // getSelection.
        appMembers = new List(memberArea,SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
        appMembers.setLayoutData(gd);
        appMembers.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSelection();
			}
			private void handleSelection(){
			}
        });
	}

	/**
	 * Creates the widget for the address book list
	 * @param parent composite to put this list in
	 */
	private void createContactsArea(Composite parent) {
		Composite contactsArea = new Composite(parent,SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        contactsArea.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        contactsArea.setLayoutData(gd);
        contactsArea.setFont(parent.getFont());
        Label label = new Label(contactsArea,SWT.NONE);
        label.setText(Messages.getString("CAWizardPageThree.address.book")); //$NON-NLS-1$
        addrBook = new List(contactsArea,SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
        addrBook.setLayoutData(gd);
        
        // The providers are queried while the controls are built, so the address book reflects
        // their contents at that moment; a null result leaves the list empty.
        Collection m = getAddressBookContacts();
        if(m != null){
        	for(Iterator i = m.iterator(); i.hasNext();){
        		CommunityMember member = (CommunityMember)i.next();
        		addrBook.add(member.getDisplayName());
        	}
        }

        addrBook.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSelection();
			}
			private void handleSelection(){
			}
        });
	}
    /**
     * Walks every extension of the point and every element whose name is "provider". Each such
     * element creates its provider class and overwrites members, so the last provider that
     * succeeds wins. A CoreException is logged and the loop goes on, keeping whatever an earlier
     * provider returned.
     */
    private Collection getAddressBookContacts() {
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        IExtensionPoint extPoint = reg.getExtensionPoint(PLUGIN_ID, EXTENSION_POINT_ID);
        if (extPoint != null) {
            IExtension[] exts = extPoint.getExtensions();
            for (int i = 0; i < exts.length; i++) {
                IConfigurationElement[] elems = exts[i].getConfigurationElements();
                for (int j = 0; j < elems.length; j++) {
                    IConfigurationElement elem = elems[j];
                    if (elem.getName().equals(EXTENSION_TAG)) {
                        try {
                            Object obj = elem.createExecutableExtension(EXTENSION_TAG_CLASS_NAME_ATTR);
                            IAddressBookProvider provider = (IAddressBookProvider) obj;

                            members = provider.getAddressBook();
                        } catch (CoreException e) {
                            logger.log(Level.SEVERE, Messages.getString("CAWizardPageChooseTempl.err.fatal.no.exec") + e); //$NON-NLS-1$
                        }
                    }
                }
            }
        }
        return members;
    }

    /**
     * Joins the member names with ", ", so A, B and C give "A, B, C". The separator is skipped
     * while the result is still empty, so the list "", "B" gives just "B".
     */
    final String getMembersString() {
    	String k = ""; //$NON-NLS-1$        
        String[] memb = appMembers.getItems();
   	
        for (int i = 0; i < memb.length; i++) {
            if (k.equals("")) { //$NON-NLS-1$
                k = memb[i];
            } else {
                k = k + ", " + memb[i]; //$NON-NLS-1$
            }
        }
        return k;
    }
    
	/**
	 * Returns the address book collection from the provider, not the names in the members list;
	 * callers wanting the chosen members must use the list or the "appMembers" setting.
	 */
	public Collection getMembers(){
		return members;
	}
	
	
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The page is marked complete whenever its visibility changes, so the wizard can move on
        // even with no members chosen.
        setPageComplete(true);
    }
}
