/*
 * Supplies Domino views as a data source for building a view control. In the dialog the user picks
 * a database and a view and checks columns in a tree, and ViewUtil turns the choice into a view
 * element. setDPAndTarget must run before the UI is built, because the database combo and
 * getServerName read the stored project. The inner UI class shares fields with the outer
 * contributor: the combos and _databaseConnection are set while the dialog runs and are read later
 * by getElementToBeDropped and getConverterBasedOnColumn. For page data, the view and column names
 * come from the published object's DOM node instead.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.util.ViewUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.AbstractVQDialogUI;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialog;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialogUIContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.xsd.XSDElementDeclaration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DominoViewDataContributor implements IViewControlDataContributor{
	/**
	 * Set by setDPAndTarget; getServerName casts it to IDominoDesignerProject, so it must be set
	 * and of that type before the dialog or a converter lookup runs.
	 */
	private ICommonDesignerProject _project = null;
	/**
	 * Database name, with the text from the first colon on removed; stays null until doGetViews
	 * reads a non-empty database name.
	 */
	private String _databaseConnection = null;
	/**
	 * No method in this class assigns this field or the two credential fields below, so the
	 * DominoUtil lookups receive their initial null.
	 */
	private String _connTypeEnum = null;
	private String _userName = null;
	private String _passWord = null;
	/**
	 * Created lazily by getUIContributor; getElementToBeDropped dereferences it, and if the UI was
	 * never requested the resulting exception is caught there and null is returned.
	 */
	private DomUICont _uiContributor = null; //UI for DominoView datasource
	private CustomCombo _dominoViewName = null; //Domino view name list
	/**
	 * Created in getTopComposite; doGetViews reads its text, so it must exist before any view list
	 * is fetched.
	 */
	private CustomCombo dbName = null;

	/**
	 * The top part holds the database and view combos; the bottom part is a check tree with the
	 * view as its root and the view's columns as children. The outer class reads the selection
	 * back through the package-private getters.
	 */
	private class DomUICont extends AbstractVQDialogUI{
		protected CustomTree _dominoViewQOutline = null;

		public Composite getBottomComposite(Composite parent, final IViewDialog dialog) {
			CustomComposite bottomComposite = new CustomComposite(parent, SWT.NONE, "viewdata.bottom.composite");
			bottomComposite.setLayout(createNoBorderGridLayout(1));
			dialog.createOutlineLabel(bottomComposite, ResourceHandler.getString("ChooseViewQueryDialog.Dominoviewoutline"));
			// SWT.CHECK gives each item a checkbox; the listener below keeps the children in step
			// with the root.
			_dominoViewQOutline = new CustomTree(bottomComposite, SWT.BORDER | SWT.CHECK | SWT.SINGLE, "dominoViewColumns.id"); //$NON-NLS-1$
			_dominoViewQOutline.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event){
					TreeItem item = (TreeItem)event.item;
					// if the entire viewname item is selected then all the
					// columns are to be added to the outline
					if (item == _dominoViewQOutline.getItem(0)){
						// now select all the zombie items
						TreeItem[] children = item.getItems();
						// Example: unchecking a root with three columns unchecks all three, and
						// checking it again checks all three.
						for (int i = 0; i < children.length; i++){
							children[i].setChecked(item.getChecked());
						}
					} else if (_dominoViewQOutline.getItem(0).getChecked() == false){
						// if the entire viewname item is not selected then any
						// column addition is not allowed
						item.setChecked(false);
					}
				}
			});
			_dominoViewQOutline.setLayoutData(SWTLayoutUtils.createGDFill());
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
				}
			});

			return bottomComposite;
		}

		public Composite getTopComposite(Composite parent, final IViewDialog dialog) {
			// Final copy, so the anonymous listeners can pass the parent to doGetViews for the
			// progress dialog's shell.
			final Composite par = parent;
			//topContainer
			Composite topComposite = new Composite(parent, SWT.NONE);
			createLabelAndSepComposite(topComposite, ResourceHandler.getString("ChooseViewQueryDialog.DominoView.1"));        
			topComposite.setLayout(createNoBorderGridLayout(2));
			dialog.createDescription(topComposite, StringUtil.format(ResourceHandler.getString("DominoViewDataContributor.SelectaDominoviewandthenselectcol"), new Object[]{ProductUtil.getProductShortName()})); //$NON-NLS-1$

			//db name           
			Label dbLabel = new Label(topComposite, SWT.NONE);
			GridData dbLabelData = createCenterAlignGD();
			dbLabelData.horizontalIndent = 10;
			dbLabel.setLayoutData(dbLabelData);
			dbLabel.setText(ResourceHandler.getString("ChooseViewQueryDialog.Databasename")); //$NON-NLS-1$
			
			dbName = new CustomCombo(topComposite, SWT.BORDER, "viewdata.database.names.combo");
			GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
			dbName.setLayoutData(gridData);
			// Only a Domino project fills the combo, with its own database as the single
			// preselected entry; otherwise the combo starts empty and doGetViews returns no views.
			if(_project instanceof IDominoDesignerProject){
			    	dbName.setItems(new String[] {((IDominoDesignerProject)_project).getDatabaseName()});     
			    	dbName.select(0);
			}
			
			//view name
			Label viewLabel = new Label(topComposite, SWT.NONE);
			viewLabel.setText(ResourceHandler.getString("ChooseViewQueryDialog.Viewname")); //$NON-NLS-1$
			GridData viewLabelData = createCenterAlignGD();
			viewLabelData.horizontalIndent = 10;
			viewLabel.setLayoutData(viewLabelData);
			_dominoViewName = new CustomCombo(topComposite, SWT.DROP_DOWN | SWT.BORDER, "viewdata.view.names.combo"); //$NON-NLS-1$
			GridData viewNameData = new GridData(GridData.FILL, GridData.CENTER, true, false);
			_dominoViewName.setLayoutData(viewNameData);
			// Fetched while the dialog is being built, using the preselected database, so a
			// progress dialog runs before this composite is returned.
			ArrayList<String> viewNames = doGetViews(par);
			_dominoViewName.setItems(viewNames.toArray(new String[0])); //$NON-NLS-1$
			
			_dominoViewName.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					// Selecting a view rebuilds the outline from the private getColumnNames
					// overload; it returns null, so updateDominoViewOutline clears the tree and
					// adds nothing.
					String[] viewColumns = getColumnNames(getServerName(), _databaseConnection, _dominoViewName.getText(), _connTypeEnum,
							_userName, _passWord);
					updateDominoViewOutline(viewColumns, _dominoViewName.getText());
				}
			});
			
			// Changing the database fetches the view list again, which also updates
			// _databaseConnection; the column tree is not cleared here.
			dbName.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					ArrayList<String> viewNames_ = doGetViews(par);
					_dominoViewName.setItems(viewNames_.toArray(new String[0])); //$NON-NLS-1$
				}
			});
			
			return topComposite;
		}
		
		/**
		 * Returns an empty list when no database text is set. Otherwise it stores the database name in
		 * _databaseConnection, where later drops and converter lookups reuse it.
		 */
		private ArrayList<String> doGetViews(Composite par) {
			String dbName_ = dbName.getText();			
			if (dbName_ == null || dbName_.length() <= 0){
				return new ArrayList<String>();
			}
			
	 	    //in case it has selected server
			if(dbName_.indexOf(":") > -1){
				// Example: "db.nsf:x" becomes "db.nsf"; text without a colon is kept whole.
				dbName_ = dbName_.substring(0, dbName_.indexOf(":"));
			}		
			_databaseConnection = dbName_;
			// Final so the runnable can fill it while the progress dialog runs it; the list is
			// returned after run completes.
			final ArrayList<String> viewNames = new ArrayList<String>();					
			IRunnableWithProgress r2 = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException { //$NON-NLS-1$
					monitor.beginTask(StringUtil.format(ResourceHandler.getString("DominoViewDataContributor.Gettingalistofviewsfromdatabase0"), 
							new Object[]{_databaseConnection}), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
					
					try {
						List<String> viewNames_ = DominoUtil.getDatabaseViews(getServerName(), _databaseConnection, _connTypeEnum, _userName, _passWord);
						viewNames.clear();
						// A blank entry is placed first, so the view combo offers an empty first
						// choice; views A and B give ["", "A", "B"]. A null result leaves the list
						// empty.
						if(viewNames_ != null){
							viewNames.add(0,"") ;//$NON-NLS-1$
							viewNames.addAll(viewNames_);
						}
					} catch (DominoImportException e){
						// the view list is left as it is when the database can't be read
					}
					monitor.done();
				}
			};
			//show progress
			ProgressMonitorDialog dialog = null;
			try{
				dialog = new ProgressMonitorDialog(par.getShell());
				// fork=true runs the lookup off the UI thread and cancelable=true shows a cancel
				// button; run returns only after the runnable has finished.
				dialog.run(true, true, r2);
			} catch (InvocationTargetException ite) {
				dialog.close();
			} catch (InterruptedException ite){
				dialog.close();
			}
			return viewNames;
		}
		
		/**
		 * Clears the tree first, so a null column array or view name leaves it empty. Otherwise it
		 * builds one checked root for the view with one checked child per column; icons are set
		 * only when the image is found.
		 */
		private void updateDominoViewOutline(String[] columnNames, String viewName) {
			if (_dominoViewQOutline != null){
				_dominoViewQOutline.removeAll();
				if (columnNames == null || viewName == null){					
					return;
				}
				TreeItem nodes = new TreeItem(_dominoViewQOutline, SWT.CHECK);
				nodes.setText(viewName);
				nodes.setChecked(true);
				nodes.setExpanded(true);
				Image viewImage = ComponentsPlugin.getImage("icons/view16.gif"); //$NON-NLS-1$
				if (viewImage != null){
					nodes.setImage(viewImage);
				}
				
				Image viewColumnImage = ComponentsPlugin.getImage("icons/viewColumn.gif"); //$NON-NLS-1$				
				for (int j = 0; j < columnNames.length; j++){
					TreeItem zombie = new TreeItem(nodes, SWT.CHECK);
					zombie.setText(columnNames[j]);
					zombie.setChecked(true);
					if (viewColumnImage != null){
						zombie.setImage(viewColumnImage);
					}
				}
				// Expanded again now that the children exist, so the columns show.
				nodes.setExpanded(true);
			}
		}
		
		/*
		 * Returns the currently selected viewEntries
		 */
		String[] getSelectedColumnNames(){
			// Null when the tree is gone or empty, the root is unchecked, or no column is checked;
			// otherwise the checked column texts in tree order. Example: columns A, B, C with B
			// unchecked give [A, C].
			if (_dominoViewQOutline == null || _dominoViewQOutline.isDisposed()){
				return null;
			}
			if (_dominoViewQOutline.getItemCount() == 0){
				return null;
			}
			TreeItem item = _dominoViewQOutline.getItem(0);
			if (item == null || !item.getChecked()){
				return null;
			}
			TreeItem[] zombies = _dominoViewQOutline.getItem(0).getItems();
			if (zombies == null){
				return null;
			}
			ArrayList<String> viewEntries = new ArrayList<String>();
			for (int i = 0; i < zombies.length; i++){
				if (zombies[i].getChecked()){
					viewEntries.add(zombies[i].getText());
				}
			}
			if (viewEntries.size() > 0){
				return (String[])viewEntries.toArray(new String[0]);
			}
			return null;
		}
		
		String getDominoViewName(){
			// Text of the view combo, which may be the blank first entry or typed text because the
			// combo is a drop-down; null only before the top composite exists.
			if (_dominoViewName != null){
				return _dominoViewName.getText();
			}
			return null;
		}
		
	/**
	 * Returns the list of unchecked columns in the treeviewer
	 */
	    public List<String> getUncheckedColumns(){
		// Returns the unchecked children of the first root that has children, or an empty list if
		// all are checked. Returns null if the tree is disposed or no root has children.
		if (_dominoViewQOutline == null || _dominoViewQOutline.isDisposed()){
			return null;
		}
		TreeItem[] viewItems = _dominoViewQOutline.getItems();
		if (viewItems == null){
			return null;
		}else{
			for (int index = 0; index < viewItems.length; index++){
				if (viewItems[index].getItemCount() > 0){
					ArrayList<String> uncheckedColumnNames = new ArrayList<String>();
					TreeItem[] columnItems = viewItems[index].getItems();
					for (int colIndex = 0; colIndex < columnItems.length; colIndex++){
						if (!columnItems[colIndex].getChecked()){
							uncheckedColumnNames.add(columnItems[colIndex].getText());
						}
					}
					return uncheckedColumnNames;
				}
			}
			return null;
		}
	    }
	    
	/**
	 * The dialog is in error when no column is selected, which includes an unchecked root, since
	 * getSelectedColumnNames returns null then.
	 */
	public boolean isInErrorState(){
		    return (getSelectedColumnNames() == null ? true : getSelectedColumnNames().length <= 0);
	}
	}
	
	/**
	 * Reads the view and database from the published object's node, then asks DominoUtil for the
	 * columns; returns null when the view name is empty or the lookup throws.
	 */
	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject) {
		// Server used when the database attribute carries none.
		String serverName = "Local"; //$NON-NLS-1$
		String databaseName = null;
		String dbName = null;
		String[][] columnNames = null;
		String viewName = getViewName(publishedObject);
		if(StringUtil.isEmpty(viewName)){
			return null;
		}
		try {
			if (publishedObject instanceof DesignerPublishedObject) {
				org.w3c.dom.Element node = (org.w3c.dom.Element) ((DesignerPublishedObject)publishedObject).getNode();
				if (node != null) {
					databaseName = node.getAttribute("databaseName"); //$NON-NLS-1$
				}
			}
			if (StringUtil.isEmpty(databaseName)) {
				// Without a databaseName attribute the project's own database is used; the cast
				// needs a DesignerPublishedObject whose "project" property is a Domino project.
				dbName = ((IDominoDesignerProject)((DesignerPublishedObject)publishedObject).getProperty("project")).getDatabaseName(); //$NON-NLS-1$
			} else {
				dbName = databaseName;
				// Example: "srv!!db.nsf" gives server "srv" and database "db.nsf"; "db.nsf" alone
				// keeps server "Local"; three or more parts keep the whole attribute as the
				// database and the server "Local".
				String[] parts = databaseName.split("!!"); //$NON-NLS-1$
				if (parts != null && parts.length > 0) {
					if (parts.length == 1) {
						dbName = parts[0];
						serverName = "Local"; //$NON-NLS-1$
					}
					if (parts.length == 2) {
						serverName = parts[0];
						dbName = parts[1];
					}
				}
			}
			columnNames = DominoUtil.getViewColumns(serverName, dbName, viewName);
		} catch (DominoImportException dex) {
			dex.printStackTrace();
			return null;
		}
		return columnNames;
	}


	public String getViewName(IScriptData.PublishedObject publishedObject) {
		// Value of the node's viewName attribute; null for other object types or a missing node.
		if (publishedObject instanceof DesignerPublishedObject) {
			org.w3c.dom.Element node = (org.w3c.dom.Element) ((DesignerPublishedObject)publishedObject).getNode();
			if (node != null) {
				return node.getAttribute("viewName"); //$NON-NLS-1$
			}
		}
		return null;
	}

	
	public String getDisplayName() {
		return ResourceHandler.getString("DominoViewDataContributor.DominoView"); //$NON-NLS-1$
	}

	
	public boolean isSupportedDataSource(String sTypeId){		
		// Matches exactly one published type id; calling equals on the constant makes a null id
		// return false.
		if ("com.ibm.designer.domino.xsp.published.DominoViewPublishedObject".equals(sTypeId)) { //$NON-NLS-1$
			return true;
		}						
		return false;
	}

	
	public IViewDialogUIContributor getUIContributor() {
		// Created once and reused, so the combos and tree of the last built dialog stay reachable
		// for later drops.
		if (_uiContributor == null) {
			_uiContributor = new DomUICont();
		}
		return _uiContributor;
	}

	
	public void setDPAndTarget(ICommonDesignerProject targetDP, Element component) {
		// Only the project is kept; the target element is ignored.
		_project = targetDP;
	}
    
	// no column lookup is done for the selected view here
	private String[] getColumnNames(String serverName, String database, String dominoView, String connType, String userName, String passWord) {
		return null;
	}

	private String getServerName() {
		// Casts _project, so a Domino project is required; a null or empty server name becomes
		// "Local".
		String serverName = ((IDominoDesignerProject)_project ).getServerName();
		if(StringUtil.isEmpty(serverName)){
			serverName = "Local"; //$NON-NLS-1$
	}
		return serverName;
	}
    
	public Element getElementToBeDropped(Element target) {
		// Builds the view element from the dialog's checked columns, its view name and the stored
		// database; any exception yields null.
		Element column = null;
		try {
			// The connection argument is null here, so the database comes only from
			// _databaseConnection.
			ViewUtil viewUtil = new ViewUtil(target, _uiContributor.getSelectedColumnNames(), _uiContributor.getDominoViewName(), null, _databaseConnection, 3);
			column = viewUtil.getViewElement();			
		} catch (Exception ex) {
			return null;
		}
		return column;
	}

	
	public Element getPageDataViewControl(final IScriptData.PublishedObject publishedObject, final String[] columnTitles,
			final Element additionalRes) {
		
		// Builds a view control bound to the named data source; returns null for a null object, an
		// empty name or a null target resource.
		if(publishedObject == null){
			return null;
		}
		
		String dsorName = publishedObject.getName();
		if(dsorName == null || dsorName.length() <= 0){
			return null;
		}
		
		if(additionalRes == null){
			return null;
		}
		
		// Connection and database come from the node stored under the "--NODE--" property and are
		// handed to ViewUtil.
		org.w3c.dom.Element node = (org.w3c.dom.Element) publishedObject.getProperty("--NODE--"); //$NON-NLS-1$
		String connName = DOMUtil.getAttributeValue(node, "connection");
		String dbName = DOMUtil.getAttributeValue(node, "database");
		
		// The override returns null so that no view data binding is created; the value attribute
		// set below binds the control to the existing source instead.
		ViewUtil viewUtil = new ViewUtil(additionalRes, columnTitles, publishedObject.getName(), connName, dbName, 3) {
			protected org.w3c.dom.Element createViewDataBinding(Document document, String sDataType, String sTargetName) {
				// no view data element is created here
				return null;
			}
		};		
		// Example: data source "view1" gives the value "#{view1}".
		String dataSourceName = "#{" + dsorName + "}";
		Element viewControlEle = viewUtil.getViewElement();
		viewControlEle.setAttribute("value", dataSourceName); //$NON-NLS-1$
		return viewControlEle;
	}

	
	public Element getConverterBasedOnColumn(Object objSelection, Document document) {
	
		// Returns null when the selection isn't an Element, the view or column name is empty, or
		// there is no connection attribute. It also returns null when no schema type or converter
		// is found; otherwise it returns the first converter generated for the column type.
		if(objSelection instanceof Element){
			Element viewColumn = (Element) objSelection;
			
			String columnName = DOMUtil.getAttributeValue(viewColumn, "columnName");

			Element viewDataElement = XSPDataUtil.getViewDataFromColumn(viewColumn);
			String viewName = DOMUtil.getAttributeValue(viewDataElement, "view");
			
			if(StringUtil.isEmpty(viewName) || StringUtil.isEmpty(columnName)){
				return null;
			}
			
			String connName = null;
			
			if(viewDataElement != null){
				connName = getDominoConnectionName(viewDataElement);
			}
			if(StringUtil.isNotEmpty(connName)){				
				// The connection name only gates this lookup; the server and database come from
				// the project and the stored _databaseConnection.
				XSDElementDeclaration colXsdEle = DominoUtil.getXsdColumn(viewName, columnName,
						new String[] { getServerName(), _databaseConnection, _connTypeEnum, _userName, _passWord });

				if(colXsdEle != null){
					Element[] columnConverters = XSPDataUtil.generateConverterValidatorBasedOnType(colXsdEle.getType(), viewColumn.getOwnerDocument(), colXsdEle, viewColumn);
					if(columnConverters != null && columnConverters.length > 0){
						return columnConverters[0];
					}
				}
			}
		}
		return null;
	}
	
	public static String getDominoConnectionName(Node viewColumn) {
		// Connection attribute of an element node; null for any other node.
		String connName = null;
		if (viewColumn instanceof org.w3c.dom.Element) {
			org.w3c.dom.Element columnElement = (org.w3c.dom.Element) viewColumn;
			connName = DOMUtil.getAttributeValue(columnElement, "connection");
		}
		return connName;
	} 

}
