package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;

/**
 * Represents nodes within the views. 
 *
 *
 */

public class NavigatorNode implements IAdaptable {

	public static final String ACTIVE_MENU_CONTROL = "ACTIVE_MENU_CONTROL"; //$NON-NLS-1$
	
	// Logger
	private static Logger _logger = Logger.getLogger(NavigatorNode.class.getName(), "com.ibm.rcp.csiviews.csiviews");  //$NON-NLS-1$

	private Object parent = null;
	
	private String label = ""; //$NON-NLS-1$
	
	// Image key of the node
	private ISharedImageKey imageKey = null;
	
	private boolean _root = false;
	
	private boolean folderHasChildren = false;
	
    /**
     * This list is static, so one list is shared by every NavigatorNode.
     */
    private static ArrayList newNodeList = new ArrayList();

    private boolean _contentsUnreadMark = false;
 	
    private Object item = null;
    
    private static final String ROOT = "root"; //$NON-NLS-1$
    
    private Object _model = null;
    
	protected IContentProvider contentProvider=null;
	
	private boolean _fetchDocCount;
	
	// Constant representation of an empty array of objects. Clients can 
	// return this instance rather than creating a new object
	protected static final Object[] EMPTY_ARRAY = new Object[0];
	
	/**
	 * Represents the type of the content
	 */
	public static final int CSI_OUTLINE_ENTRY_TYPE = 0;
	/**
	 * Represents the unread count of the content
	 */
	public static final int CSI_OUTLINE_ENTRY_UNREAD_COUNT = 1;
	/**
	 * Represents the name of the content
	 */
	public static final int CSI_OUTLINE_ENTRY_NAME = 2;
	/**
	 * Represents the source of the content
	 */
	public static final int CSI_OUTLINE_ENTRY_SOURCE = 3;
	/**
	 * Represents the ICON array of the content
	 */
	public static final int CSI_OUTLINE_ICONS = 4;

	/**
	 * Creates a root node with the given content provider
	 * @param contentProvider
	 */
	public NavigatorNode(IContentProvider contentProvider) {
		// Root nodes get the label "root" and no parent. _root is set after delegating, because
		// the general constructor leaves it false.
		this(null, ROOT, contentProvider);
		_root = true;
	}
	
	/**
	 * Creates a root node
	 */
	public NavigatorNode() {
		// Root nodes get the label "root" and no parent. _root is set after delegating, because
		// the general constructor leaves it false.
		this(null, ROOT,null);
		_root = true;
	}
	
	/**
	 * 
	 * @param parent
	 * @param label
	 */
	public NavigatorNode(Object parent, String label) {
		this(parent, label, null);
	}
		
	/**
	 * 
	 * @param parent
	 * @param label
	 * @param contentProvider
	 */
	public NavigatorNode(Object parent, String label, IContentProvider contentProvider){
		this.contentProvider = contentProvider;
		this.label = label;
		this.parent = parent;
	}
	
	/**
	 * Writes debug statements to the trace log
	 */
	protected void debugln(String msg) {
		_logger.finest(msg);
	}

	/**
	 * Indicates whether the trace log is in effect or not
	 */
	protected boolean isdebug() {
		return _logger.isLoggable(Level.FINEST);
	}

	/**
	 * hashCode
	 */
	@Override
	public int hashCode(){
		// Hashes on the item only, which keeps it consistent with equals. A node with no item
		// falls back to identity.
		if (getItem() != null)
			return getItem().hashCode();
		else
			return super.hashCode();
	}
	
	/**
	 *  equals override  
	 */
	@Override
	public boolean equals(Object object) {
		if(object == null)
			return false;
		
		if(this == object)
				return true;
		
		// Nodes are equal only when both wrap equal non-null items and their labels match. A null
		// label on this node skips the label check. A node with no item equals only itself.
		if(object instanceof NavigatorNode && 
		  (getItem() != null)&&
		  ((getLabel() == null ) || getLabel().equals(((NavigatorNode)object).getLabel() )) &&
		   (getItem().equals(((NavigatorNode)object).getItem()))){
				return true;
		   }
		return false;
	}
	
	/**
	 * getLabel method
	 * @return String
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * setLabel method
	 * @param label String
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	

	/**
	 * This is the root node
	 */
	public boolean isRoot() {
		return _root;
	}

	/**
	 * 
	 * @param hasChild
	 */
	public void setHasChildren(boolean hasChild){
	    this.folderHasChildren = hasChild;
	}

	/**
	 * @return ArrayList
	 */
	public ArrayList getNewNodeList(){
		// Returns the shared static list itself, not a copy, so changes are seen through every
		// node.
		return newNodeList;	
	}


	/**
	 * Set the content provider associated with this node
	 * 
	 * @param contentProvider
	 */
	public void setContentProvider(IContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}
	
	/**
	 * getContentProvider method
	 * @return IContentProvider
	 */
	public IContentProvider getContentProvider() {
		return contentProvider;
	}
	/**
	 * Returns the underlying item represented by this node. 
	 * @return
	 */
	public Object getItem() {
		return item;
	}
	
	/**
	 * Same as getItem
	 * @return item 
	 */
	public Object getLink() {
		return item;
	}

	/**
	 * @param item
	 */
	public void setItem(Object item) {
		this.item = item;
	}
	
	/**
	 * Same as setItem
	 */
	public void setLink(Object item) {
		this.item = item;
	}
	
	public boolean hasChildren(){
		return folderHasChildren;
	}
	
	/**
	 * Returns the children of the given node as provided by the model,
	 * or an empty array if there are none.
	 * @param node
	 * @return Object[]
	 */
	public Object[] getChildren(Object node) {
		Object[] children=null;
		// Children come only from a CSINavigatorModel set through setModel. Any other model, or an
		// argument that is not a node, gives an empty array, and the method never returns null.
		if (node instanceof NavigatorNode && _model != null && (_model instanceof CSINavigatorModel)){
			children = ((CSINavigatorModel)_model).getElements(node);
		}
		return children == null? new Object[0]:children;
	}

	/**
	 * getImageDescriptor method
	 * @param object Object
	 * @return ImageDescriptor
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}
	
	
	/**
	 * 
	 * @param columnIndex
	 */
	public Object getAttribute(int columnIndex) {
		
		// Each index reads one field of an OutlineEntry item. Any other item type or an unknown
		// index yields null. The unread count is boxed as an Integer.
		switch (columnIndex) {
			case CSI_OUTLINE_ENTRY_TYPE:
				if (getItem() instanceof OutlineEntry)
			        return ((OutlineEntry)getItem()).getType();
				break;
			case CSI_OUTLINE_ENTRY_UNREAD_COUNT:
				if (getItem() instanceof OutlineEntry)
			        return new Integer(((OutlineEntry)getItem()).getUnreadCount());
				break;
			case CSI_OUTLINE_ENTRY_NAME:
				if (getItem() instanceof OutlineEntry)
			        return ((OutlineEntry)getItem()).getName();
				break;
			case CSI_OUTLINE_ENTRY_SOURCE: 
				if (getItem() instanceof OutlineEntry)
			        return ((OutlineEntry)getItem()).getSource();
				break;
			case CSI_OUTLINE_ICONS: 
				if (getItem() instanceof OutlineEntry)
			        return ((OutlineEntry)getItem()).getIcons();
				break;
			default: return null;
		}
		return null;
	}
	
	/**
	 * Set the parent NavigatorNode of this NavigatorNode
	 * @param parent
	 */
	public void setParent(Object parent){
		// Values that are not NavigatorNodes, including null, are ignored and the current parent
		// is kept. The constructors, by contrast, accept any Object.
		if (parent instanceof NavigatorNode){
			this.parent = parent;
		}
	}
	
	/**
	 * Get the parent NavigatorNode for this given NavigatorNode
	 * @param node
	 * @return
	 */
	public Object getParent(Object node){
		// Reads the parent of the given node, not of this one.
		if (node instanceof NavigatorNode){
			return ((NavigatorNode)node).parent;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Get the label/name associated with this NavigatorNode
	 * @param node
	 * @return
	 */
	public String getLabel(Object node) {
		if (node instanceof NavigatorNode){
			return ((NavigatorNode)node).getLabel();
		}
		else{
			return null;
		}
	}
	
	/**
	 * getImageKey method
	 * @return ISharedImageKey
	 */
	public ISharedImageKey getImageKey() {
		return imageKey;
	}

	/**
	 * setImageKey method
	 * @param imageKey ISharedImageKey
	 */
	public void setImageKey(ISharedImageKey imageKey) {
		this.imageKey = imageKey;
	}
	
	/**
	 * getAdapter method
	 * @param adapter Object
	 * @return Object
	 */
	public Object getAdapter(Class adapter) {
	 
		// Always returns null, for IDeferredWorkbenchAdapter and for every other type.
		if (adapter.equals(IDeferredWorkbenchAdapter.class))
	    return null; 
		return null; 
	  
	}
	
	/**
	 * Set the model 
	 * @param model
	 */
	public void setModel(Object model){
		_model = model;
	}
	/**
	 * Get the model
	 * @return
	 */
	public Object getModel(){
		return _model;
	}
	/**
	 * Get the unread mark
	 */
	public boolean getUnreadMark() {
		return _contentsUnreadMark;
	}
	
	/**
	 * Set the unread mark
	 */
	public void setUnreadMark(boolean unreadMark) {
		_contentsUnreadMark = unreadMark;

	}	
		
	/**
	 * Is private
	 */
	public boolean isPrivate() {
		  
		// The item must be an OutlineEntry whose source is a Folder. Otherwise a cast throws
		// ClassCastException, and a null item throws NullPointerException.
		return ((Folder)((OutlineEntry)getItem()).getSource()).isPrivate();
		  
	}
	
	/**
	 * Set the fetch doc count
	 */
	public void setFetchDocCount(boolean doFetch) {
		_fetchDocCount = doFetch;
	}
	
	/**
	 * Should we fetch the doc count
	 * @return
	 */
	public boolean isFetchDocCount() {
		return _fetchDocCount;
	}

}
