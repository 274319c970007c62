package com.ibm.rcp.portal.app.ui.internal.camanager;

import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.camanager.actions.ReloadApplication;
import com.ibm.rcp.portal.app.ui.internal.camanager.actions.Uninstall;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The dialog that displays a table listing all the composite
 * applications installed on the client.
 */
public class CompositeApplicationDialog extends Dialog {

	/** The title of the dialog */
	private String title;
	
	/** Uninstall action */
	private Uninstall uninstall;
	
	/** Reload action */
	private ReloadApplication reload;
	
	/** The table viewer */
	private TableViewer viewer;

	/**
	 * Default constructor taking the title
	 * @param shell - the parent shell
	 * @param title - the title of the dialog
	 */
	public CompositeApplicationDialog(Shell shell, String title) {
		// Only this constructor sets the title that createContents puts on the shell.
		super(shell);
		this.title = title;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#Dialog(org.eclipse.jface.window.IShellProvider)
	 */
	public CompositeApplicationDialog(IShellProvider parentShell) {
		super(parentShell);
	}
	
	/**
	 * Creates the content for the dialog, which is a table to
	 * hold the composite applications installed on the client
	 * along with the buttons to uninstall and reload an application.
	 */
	protected Control createContents(Composite parent) {

		//Create the layout of the dialog
		GridLayout layout = new GridLayout();
		// A single column stacks the toolbar above the table.
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 3;
		parent.setLayout(layout);
		
		//The actions to uninstall and reload the app
		makeActions();
		
		//Create the toolbar and its actions
		createToolBar(parent);

		//Create layout of the dialog
		GridData dlgLayout = new GridData();
		// The toolbar and actions are already created above this point, so the selection listeners
		// and the context menu can use them.
		dlgLayout.horizontalAlignment = GridData.FILL;
		dlgLayout.grabExcessVerticalSpace = false;
		dlgLayout.minimumHeight = 500;
		dlgLayout.minimumWidth = 600;
		dlgLayout.grabExcessHorizontalSpace = true;
		parent.setLayoutData(dlgLayout);

		//Representation of the dialog window.
		viewer = new TableViewer(parent, 68370);
		// The content provider registers for application events as it is built, before any input
		// is set.
		viewer.setContentProvider(new CompositeApplicationContentProvider());
		viewer.setLabelProvider(new CompositeApplicationLabelProvider());
		
		//Don't display lines between rows.
		viewer.getTable().setLinesVisible(false);
		
		//Column headers are visible
		viewer.getTable().setHeaderVisible(true);

		//Column weights: Name 50, ID 80
		TableLayout tableLayout = new TableLayout();
		// Column data is matched to columns in creation order: Name first, then ID. Both have
		// minimum widths (50 and 80) and both are resizable. Spare width is split 50:80, so Name
		// gets 50/130 of it.
		tableLayout.addColumnData(new ColumnWeightData(50,50,true));
		tableLayout.addColumnData(new ColumnWeightData(80,80,true));
		viewer.getTable().setLayout(tableLayout);
		
		//Left-aligned Name and ID columns
		TableColumn nameColumn = new TableColumn(viewer.getTable(),SWT.LEFT);
		nameColumn.setText("Name");
		TableColumn idColumn = new TableColumn(viewer.getTable(),SWT.LEFT);
		idColumn.setText("ID");
		
		//Set layout of the components of the dialog
		GridData componentLayout = new GridData();
		componentLayout.horizontalAlignment = GridData.FILL;
		componentLayout.grabExcessVerticalSpace = true;
		componentLayout.minimumHeight = 500;
		componentLayout.minimumWidth = 600;
		componentLayout.grabExcessHorizontalSpace = true;
		viewer.getControl().setLayoutData(componentLayout);

		//The title of the dialog
		if (title != null) {
			parent.getShell().setText(title);
		}

		//The input for the table is the list of installed composite applications
		CompositeApplicationService cas = PortalCaiUIPlugin.getDefault().getCaiService();
		// Setting the input makes the viewer call getElements, which fills the table.
		viewer.setInput(cas);

		// This must follow viewer creation because the menu is attached to the viewer's control.
		createContextMenu();
		
		// The superclass adds the standard dialog area and buttons to the same parent, after the
		// table.
		return super.createContents(parent);
	}
	
	/**
	 * Creates the actions for the "uninstall" and "reload" buttons
	 */
	private void makeActions() {
        //create the uninstall action
        uninstall = new Uninstall();
        uninstall.setText("Uninstall");
        ImageDescriptor deleteIcon = PortalCaiUIPlugin.getImageDescriptor("icons/delete.png");
        if (deleteIcon != null) {
            uninstall.setImageDescriptor(deleteIcon);
        }

        // Reload gets the dialog's shell, which exists by the time createContents runs.
        reload = new ReloadApplication(getShell());
        reload.setText("Reload");
        ImageDescriptor reloadIcon = PortalCaiUIPlugin.getImageDescriptor("icons/refresh.png");
        if (reloadIcon != null) {
            reload.setImageDescriptor(reloadIcon);
        }
	}
	
	/**
	 * Fills in the context menu with the uninstall and reload actions
	 * @param mgr the menu manager for the context menu
	 */
	private void fillContextMenu(IMenuManager mgr) {
		mgr.add(uninstall);
		mgr.add(reload);
	}
	
	/**
	 * Creates a toolbar at the top of the dialog with the uninstall and reload
	 * buttons.
	 * 
	 * @param parent the dialog window
	 */
	private void createToolBar(Composite parent) {
		
		ToolBar toolBar = new ToolBar(parent, 384);
		
		ToolItem uninstallItem = new ToolItem(toolBar, SWT.PUSH);
		uninstallItem.setText("Uninstall");
		ImageDescriptor deleteIcon = PortalCaiUIPlugin.getImageDescriptor("icons/delete.png");
		if (deleteIcon != null) {
			final Image deleteImage = deleteIcon.createImage();
			uninstallItem.setImage(deleteImage);
			uninstallItem.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					deleteImage.dispose();
				}
			});
		}
		uninstallItem.addSelectionListener(new SelectionAdapter() {
			
			/**
			 * Takes the selected row and passes the application into the uninstall
			 * action and runs it.
			 */
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected row is used. With no selection the element is null, the
				// instanceof test fails, and the button does nothing.
				Object obj = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				if (obj instanceof CompositeApplication) {
					uninstall.setCompositeApp((CompositeApplication) obj);
					uninstall.run();
				}
			}
		});
		
		ToolItem reloadItem = new ToolItem(toolBar, SWT.PUSH);
		reloadItem.setText("Reload");
		ImageDescriptor reloadIcon = PortalCaiUIPlugin.getImageDescriptor("icons/refresh.png");
		if (reloadIcon != null) {
			final Image reloadImage = reloadIcon.createImage();
			reloadItem.setImage(reloadImage);
			reloadItem.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					reloadImage.dispose();
				}
			});
		}
		reloadItem.addSelectionListener(new SelectionAdapter() {
			
			/**
			 * Takes the selected row and passes the application into the reload
			 * action and runs it.
			 */
			public void widgetSelected(SelectionEvent e) {
				Object obj = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				if (obj instanceof CompositeApplication) {
					reload.setCompositeApp((CompositeApplication) obj);
					reload.run();
				}
		
			}
			
		});
		
	}
	
	/**
	 * Creates the context menu, filled only when a composite application is selected
	 */
	private void createContextMenu() {
		
		MenuManager mgr = new MenuManager("#PopupMenu");
		// The menu is cleared every time it opens, so the listener rebuilds it. With no
		// application selected it stays empty.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {
			
			public void menuAboutToShow(IMenuManager manager) {
				Object obj = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				if (obj instanceof CompositeApplication) {
					// Both actions are bound to the selected application before they are shown, so
					// running them from the menu targets that row.
					uninstall.setCompositeApp((CompositeApplication) obj);
					reload.setCompositeApp((CompositeApplication) obj);
					fillContextMenu(manager);
				}
			}
		});
		
		Menu menu = mgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}
	
	/** (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		// This only delegates to the superclass.
		super.configureShell(shell);
	}
	
}
