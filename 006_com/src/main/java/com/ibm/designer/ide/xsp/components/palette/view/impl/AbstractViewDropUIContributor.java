/*
 * Base class for UI contributors in the add-view dialog. It stores the data source contributor
 * passed to init, and the view panel, existing data and panel extra data passed to fillClientArea.
 * fillClientArea then builds a one-column composite and hands it to the subclass's fillTopArea and
 * then fillBottomArea. initDataBinding, dispose and refreshUI are empty hooks, and dispose is
 * called when the client area is disposed. Helper methods wrap adding and removing columns and
 * loading class definitions, ignoring a null data node and logging load failures.
 */
package com.ibm.designer.ide.xsp.components.palette.view.impl;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.ide.xsp.components.ComponentsLogger;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.view.ViewPanelUtil;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public abstract class AbstractViewDropUIContributor implements IViewDropUIContributor{
	
	/**
	 * Set by init; null until init is called.
	 */
	private IViewDataSourceContributor _dsContributor=null;
	/**
	 * These three are set by fillClientArea and are null before it runs.
	 */
	private IPanelExtraData _panelData=null;
	private Element _viewPanel=null;
	private Element _existingData=null;
	/* (non-Javadoc)
	 * @see com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor#init(com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor)
	 */
	public boolean init(IViewDataSourceContributor dsContributor) {
		_dsContributor=dsContributor;
		// Always reports success.
		return true;
	}
	protected IViewDataSourceContributor getDataSource(){
		return _dsContributor;
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor#fillClientArea(org.eclipse.swt.widgets.Composite, org.w3c.dom.Element, org.w3c.dom.Element, com.ibm.designer.domino.xsp.api.panels.IPanelExtraData)
	 */
	public void fillClientArea(Composite clientArea, Element viewPanel,Element existingData, IPanelExtraData panelData) {
		// The listener is only registered on a live area, and it ties this contributor's dispose
		// hook to the widget's lifetime.
		if(clientArea!=null && !clientArea.isDisposed()){
			clientArea.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e) {
					dispose();
				}});
		}
		// Fields are stored before the fill methods run so subclasses can read them through the
		// getters while building their UI.
		_panelData=panelData;
		_existingData=existingData;
		_viewPanel=viewPanel;
		Composite mainComp = new Composite(clientArea, SWT.NONE);
		// A single-column layout with no margins that fills its parent, so the top and bottom
		// areas stack vertically.
		mainComp.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		mainComp.setLayoutData(SWTLayoutUtils.createGDFill());
		
		
		// The top area is filled before the bottom area, and both receive the same composite.
		fillTopArea(mainComp);
		fillBottomArea(mainComp);
	}
	
	
	protected void initDataBinding(Composite cont){
		
	}
	public void dispose(){
		
	}
	
	public abstract void fillTopArea(Composite topArea);
	public abstract void fillBottomArea(Composite topArea);
	public IPanelExtraData getPanelData(){
		return _panelData;
	}
	public DesignerProject getDominoProject(){
		// Returns null when no panel data has been supplied yet.
		if(getPanelData()!=null){
			return getPanelData().getDesignerProject();
		}
		return null;
	}
	public Element getViewPanel(){
		return _viewPanel;
	}
	public Element getExistingData(){
		return _existingData;
	}
	/**
	 * By default the element to insert is the same view panel given to fillClientArea; subclasses
	 * can override this.
	 */
	public Element getViewPanelToInsert() {
		return getViewPanel();
	}
	/* (non-Javadoc)
	 * @see com.ibm.designer.ide.xsp.components.palette.view.api.IViewDropUIContributor#refreshUI()
	 */
	public void refreshUI(){
		
	}
	
	protected void addColumn(DataNode dataNode, String facesId, String columnTitle, int columnWidth) {
		if(dataNode!=null)
			ViewPanelUtil.addColumnToView(dataNode, facesId, columnTitle, columnWidth, 0); 
	}
	protected void removeColumn(DataNode dataNode, String facesId, String columnTitle) {
		if(dataNode!=null)
			ViewPanelUtil.removeColumn(dataNode, facesId, columnTitle);	
	}
	/**
	 * On NodeException, the tag name and namespace are logged and null is returned, so callers
	 * must handle a null class definition.
	 */
	protected IClassDef getClassDef(final XFacesDOMLoader loader, final String tagName, final String namespace) {
		try{
			return loader.loadClass(tagName, namespace);
		}catch(NodeException ne) {
			String msg = ResourceHandler.getLoggingString("err.AddViewControlDialog.Internalerrorfailedtocreateanelem"); //$NON-NLS-1$
			ComponentsLogger.get().errorp(this, "getClassDef", ne, msg, new Object[]{tagName, namespace});	 //$NON-NLS-1$
		}
		return null;
	}
}
