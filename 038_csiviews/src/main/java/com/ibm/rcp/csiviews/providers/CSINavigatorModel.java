package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.viewers.CSINavigatorViewer;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;
import com.ibm.rcp.jface.viewers.CollectionInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The outline (navigator) of the navigator view's document store as a tree of NavigatorNodes, one
 * per OutlineEntry, under a root node for the outline's top entry. The outline is opened through
 * the store's runtime delegate and read through its design delegate.
 */
public class CSINavigatorModel extends CollectionInput {

	private static final Logger _logger = Logger.getLogger(CSINavigatorModel.class.getName(),
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/** Aliases of the outline entries that show a document count, as the outlines report them. */
	private static final Collection _docCountEnabledNodes = new HashSet();

	private final CSINavViewPart _viewPart;

	private final List _listeners = new ArrayList();

	/** NavigatorNode of each outline entry shown so far. */
	private final Map _nodes = new IdentityHashMap();

	private IDocumentStoreKey _docStoreKey;

	private IRuntimeOutline _runtimeOutline;

	/** The outline opened last; kept after setCsiRuntimeOutline(null) so that it can be closed. */
	private IRuntimeOutline _storedRuntimeOutline;

	private OutlineEntry _outlineDesign;

	private NavigatorNode _root;

	private boolean _initiated;

	private boolean _needsSelectionChange = true;

	private boolean _disposed;

	/**
	 * The navigator's table reads the outline's entries 50 at a time, as the document views do.
	 */
	public CSINavigatorModel(CSINavViewPart viewPart) {
		_viewPart = viewPart;
		setReturnCount(50);
	}

	public IApplicationType getApplicationType() {
		return _viewPart;
	}

	public IRuntimeDelegate getRuntimeDelegate() {
		return CSIDelegateUtil.getRuntimeDelegate(_viewPart.getDBUrl());
	}

	public IContentDelegate getContentDelegate() {
		return CSIDelegateUtil.getContentDelegate(_viewPart.getDBUrl());
	}

	public IDesignDelegate get_dd() {
		return CSIDelegateUtil.getDesignDelegate(_viewPart.getDBUrl());
	}

	public IServiceFactory getServiceFactory() {
		return CSIDelegateUtil.getServiceFactory(_viewPart.getDBUrl());
	}

	/**
	 * @return the store set last, or else the navigator view's store
	 */
	public IDocumentStoreKey getIDocStoreKey() {
		return _docStoreKey != null ? _docStoreKey : _viewPart.getDocumentStoreKey();
	}

	public void setIDocStoreKey(IRuntimeDocumentStore docStoreKey) {
		_docStoreKey = docStoreKey;
	}

	/**
	 * @return the open outline of the store, opened on first use; null when it cannot be opened
	 */
	public Object getCsiRuntimeOutline() {
		if (_runtimeOutline == null && getIDocStoreKey() instanceof IRuntimeDocumentStore && getRuntimeDelegate() != null) {
			try {
				_runtimeOutline = getRuntimeDelegate().openOutline((IRuntimeDocumentStore) getIDocStoreKey(), null);
				_storedRuntimeOutline = _runtimeOutline;
			} catch (ServiceException e) {
				_logger.log(Level.SEVERE, "err.csinavigatormodel.openoutline", e); //$NON-NLS-1$
			}
		}
		return _runtimeOutline;
	}

	public void setCsiRuntimeOutline(Object runtimeOutline) {
		_runtimeOutline = (IRuntimeOutline) runtimeOutline;
	}

	public Object getStoredCsiRuntimeOutline() {
		return _storedRuntimeOutline;
	}

	/**
	 * @return the top entry of the outline, read on first use
	 */
	public Object getOutlineDesign() {
		if (_outlineDesign == null && getIDocStoreKey() != null && get_dd() != null && getCsiRuntimeOutline() != null) {
			try {
				_outlineDesign = get_dd().getOutline(getIDocStoreKey(), _runtimeOutline);
			} catch (ServiceException e) {
				_logger.log(Level.SEVERE, "err.csinavigatormodel.getoutline", e); //$NON-NLS-1$
			}
		}
		return _outlineDesign;
	}

	public Object getRoot() {
		if (_root == null) {
			OutlineEntry top = (OutlineEntry) getOutlineDesign();
			_root = new NavigatorNode(null, top == null ? "" : top.getName()); //$NON-NLS-1$
			_root.setItem(top);
			_root.setModel(this);
		}
		return _root;
	}

	/**
	 * @return the nodes of the children of the node's outline entry
	 */
	public Object[] getElements(Object parent) {
		if (!(parent instanceof NavigatorNode) || !(((NavigatorNode) parent).getItem() instanceof OutlineEntry)) {
			return new Object[0];
		}
		List children = ((OutlineEntry) ((NavigatorNode) parent).getItem()).getChildren();
		Object[] nodes = new Object[children.size()];
		for (int i = 0; i < nodes.length; i++) {
			OutlineEntry entry = (OutlineEntry) children.get(i);
			NavigatorNode node = (NavigatorNode) _nodes.get(entry);
			if (node == null) {
				node = new NavigatorNode(parent, entry.getName());
				node.setItem(entry);
				node.setModel(this);
				node.setHasChildren(!entry.getChildren().isEmpty());
				_nodes.put(entry, node);
				if (entry.getDocCount() != null && entry.getAlias() != null) {
					_docCountEnabledNodes.add(entry.getAlias());
				}
			}
			nodes[i] = node;
		}
		return nodes;
	}

	/**
	 * @return the node shown for the entry, the same object or one with the same name, alias and
	 *         type; null when the entry is not shown
	 */
	public NavigatorNode searchNavigatorNode(OutlineEntry entry) {
		NavigatorNode node = (NavigatorNode) _nodes.get(entry);
		for (Iterator it = _nodes.values().iterator(); node == null && entry != null && it.hasNext();) {
			NavigatorNode candidate = (NavigatorNode) it.next();
			OutlineEntry shown = (OutlineEntry) candidate.getItem();
			if (same(shown.getName(), entry.getName()) && same(shown.getAlias(), entry.getAlias())
					&& shown.getType() == entry.getType()) {
				node = candidate;
			}
		}
		return node;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return the nodes above the entry selected in the navigator viewers, top first, so that
	 *         expanding them shows the selection
	 */
	public Object[] getExpandedNodesWithSelection() {
		List path = new ArrayList();
		for (Iterator it = _listeners.iterator(); it.hasNext();) {
			Object listener = it.next();
			NavigatorNode node = listener instanceof CSINavigatorViewer
					? searchNavigatorNode(((CSINavigatorViewer) listener).getOutlineEntrySelected()) : null;
			for (Object parent = node == null ? null : node.getParent(node); parent instanceof NavigatorNode
					&& parent != _root; parent = ((NavigatorNode) parent).getParent(parent)) {
				path.add(0, parent);
			}
		}
		return path.toArray();
	}

	/**
	 * Keeps the URL an entry now shows and tells the listeners its node's source changed.
	 * 
	 * @return the entry's node, or null when it is not shown
	 */
	public NavigatorNode outlineEntryURLUpdateCache(OutlineEntry entry, String url) {
		entry.setAttribute("URL", url); //$NON-NLS-1$
		NavigatorNode node = searchNavigatorNode(entry);
		if (node != null) {
			for (Iterator it = new ArrayList(_listeners).iterator(); it.hasNext();) {
				((INavModelListener) it.next()).updateSource(node);
			}
		}
		return node;
	}

	/**
	 * The store moved the source entry to the target: the outline is read again.
	 */
	public void outlineEntryMoved(Object parent, OutlineEntry source, OutlineEntry target) {
		refreshOutline(parent);
	}

	/**
	 * Reads the outline again and tells the listeners to show the node (the root when null) anew.
	 */
	public void refreshOutline(Object node) {
		if (_disposed) {
			return;
		}
		_outlineDesign = null;
		_root = null;
		_nodes.clear();
		Object shown = node == null ? getRoot() : node;
		for (Iterator it = new ArrayList(_listeners).iterator(); it.hasNext();) {
			((INavModelListener) it.next()).updateNode(shown);
		}
	}

	public void registerModelListener(INavModelListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * Closes the outline and forgets it, as its store is closing too.
	 */
	public void closeOutline() {
		IRuntimeOutline outline = _storedRuntimeOutline;
		cleanupOutline();
		if (outline != null && !outline.isClosed() && getRuntimeDelegate() != null) {
			try {
				getRuntimeDelegate().closeOutline(outline);
			} catch (ServiceException e) {
				_logger.log(Level.SEVERE, "err.csinavigatormodel.closeoutline", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Forgets the outline of a store that is already closed.
	 */
	public void cleanupOutline() {
		_runtimeOutline = null;
		_storedRuntimeOutline = null;
		_outlineDesign = null;
		_root = null;
		_nodes.clear();
	}

	public boolean isDocCountEnabled() {
		return !_docCountEnabledNodes.isEmpty();
	}

	public static Collection getDocCountEnabledNodes() {
		return _docCountEnabledNodes;
	}

	public boolean isInitiated() {
		return _initiated;
	}

	public void setInitiated(boolean initiated) {
		_initiated = initiated;
	}

	public boolean getNeedsSelectionChange() {
		return _needsSelectionChange;
	}

	public void setNeedsSelectionChange(boolean needsSelectionChange) {
		_needsSelectionChange = needsSelectionChange;
	}

	public void setDisposed(boolean disposed) {
		_disposed = disposed;
		if (disposed) {
			_listeners.clear();
		}
	}
}
