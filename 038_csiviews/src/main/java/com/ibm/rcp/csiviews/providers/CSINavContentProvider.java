/*
 * Feeds a paged navigator table from a CSINavigatorModel, one slice of an element array at a time.
 * inputChanged records what to show: a model input shows the root level, and a NavigatorNode input
 * shows that node's elements, which are still fetched through the last model. Each page method
 * copies the inputs under the mutex and builds the page outside it. It then drops the page if
 * inputChanged ran while the page was being built. The tree queries read the OutlineEntry held by
 * each NavigatorNode, while the search methods and element paging return null.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.ITreePagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

public class CSINavContentProvider implements ITreePagedContentProvider {
	/**
	 * The source of the next page: the model itself for the root level, or the NavigatorNode whose
	 * elements are wanted.
	 */
	private Object _modelActive;

	/**
	 * The last CSINavigatorModel given as input. A node input keeps it because node elements are
	 * read through it, so a model input must come before any node input.
	 */
	private Object _model;

	/**
	 * Set by a null input; while it is set and a display exists, the page methods return null.
	 */
	private boolean _invalidInput = false;

	/**
	 * Guards _model, _modelActive and _inputChanged so a page build sees a consistent pair of
	 * inputs.
	 */
	private final Object mutex = new Object();

	/**
	 * Cleared when a page build starts and set by inputChanged; if it is set when the build ends,
	 * the page is discarded.
	 */
	private boolean _inputChanged = false;

	/** For logging / tracing */
	private static Logger _logger = Logger.getLogger(
			CSINavContentProvider.class.getName(), "com.ibm.rcp.csiviews.csiviews");

	/* ---------------------------------------------------< Debug Logging utility methods >-------------------------------------------- */
	/**
	 * Logs a message at FINEST level, prefixed with the class name.
	 */
	private void debugln(String msg) {
		String owner = this.getClass().getName();
		// No separator is added, so each message supplies its own leading space.
		_logger.finest(owner + msg);
	}

	/**
	 * Is wrapper for {@link Logger#isLoggable(Level)} method. It provides an
	 * easy way to track down the guards that can be conditionalized based on
	 * "debug" mode.
	 * 
	 * @return true, if log level FINEST is enabled
	 */
	private boolean isdebug() {
		return _logger.isLoggable(Level.FINEST);
	}

	/**
	 * Get the parent for the element
	 * 
	 * @param child element
	 * @return parent of the child element
	 */
	public Object getParent(Object element) {
		synchronized (mutex) {
			if (element == null) {
				return null;
			}
			if (element instanceof NavigatorNode) {
				// The node resolves its own parent; any other element type has none here.
				return ((NavigatorNode) element).getParent(element);
			}

			return null;
		}
	}

	/**
	 * Check if the element has children or if it is a Folder Tree then it
	 * represents a FolderEntry
	 * 
	 * @return true if it has children otherwise returns false
	 */
	public boolean hasChildren(Object element) {

		synchronized (mutex) {
			if (element == null) {
				return false;
			}
			// Only nodes wrapping an OutlineEntry can expand.
			if (element instanceof NavigatorNode
					&& ((NavigatorNode) element).getItem() != null
					&& ((NavigatorNode) element).getItem() instanceof OutlineEntry) {
				if (((OutlineEntry) ((NavigatorNode) element).getItem())
						.getChildren() != null
						&& ((OutlineEntry) ((NavigatorNode) element).getItem())
								.getChildren().size() > 0) {
					if (isdebug()) {
						debugln(" Children exist for Node "
								+ ((NavigatorNode) element).getLabel());

					}

					return true;
				}

				else if (((OutlineEntry) ((NavigatorNode) element).getItem())
						.getType() == OutlineEntryType.FOLDER_TREE) {
					// A folder tree counts as expandable even when its child list is null or
					// empty.
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Returns the number of child elements for a specified node
	 * 
	 * @param element
	 * @return get the total count of children under specified element
	 */
	public int getChildrenCount(Object element) {
		// Unlike hasChildren, this runs outside the mutex and counts only listed children, so a
		// folder tree with none reports 0.
		int count = 0;
		if (element != null && element instanceof NavigatorNode
				&& ((NavigatorNode) element).getItem() instanceof OutlineEntry) {
			OutlineEntry rootOutlinEntry = ((OutlineEntry) ((NavigatorNode) element)
					.getItem());
			count = rootOutlinEntry.getChildren() != null ? rootOutlinEntry
					.getChildren().size() : 0;

			if (isdebug()) {
				debugln(" Children Count obtained by Nav Table for Node "
						+ ((NavigatorNode) element).getLabel() + " is " + count);
			}
		}
		return count;
	}

	/**
	 * @param limit
	 *            maximum number of items in the initial page
	 */
	public PagedContent getInitialPage(int limit) throws CpException {
		if (CSIViewsPlugin.getDefault().isLogPerformance()) {
			_logger.log(Level.WARNING, "CSINavContentProvider getInitialPage start:"
					+ System.currentTimeMillis());
		}

		// A null input disables paging while the workbench has a display.
		if ((PlatformUI.getWorkbench().getDisplay() != null) && _invalidInput) {
			return null;
		}

		PagedContent page = null;
		Object modelx = null, modelActivex = null;
		// Copy both inputs under the lock and clear the change flag, so a change during the build
		// can be detected afterwards.
		synchronized (mutex) {
			_inputChanged = false;
			modelActivex = _modelActive;
			modelx = _model;
		}
		if (modelActivex instanceof CSINavigatorModel) {
			if (isdebug()) {
				debugln(" Nav Table requested Initial Page at Root-Level ");

			}

			// At the root level, the model supplies the elements of its own root.
			Object elePageNav[] = ((CSINavigatorModel) modelx)
					.getElements(((CSINavigatorModel) modelx).getRoot());

			Object pageOfData[] = null;
			// Only an over-long array is copied. For example, 250 elements with limit 100 give
			// elements 0 to 99 and a total count of 250, while 80 elements are passed on as the
			// same array.
			if (elePageNav != null && elePageNav.length > limit) {
				pageOfData = new Object[limit];
				System.arraycopy(elePageNav, 0, pageOfData, 0,
						pageOfData.length);

			} else {
				pageOfData = elePageNav;
			}
			page = new PagedContent();
			page.setObjects(pageOfData);
			page.setStartingOffset(0);
			page.setTotalObjectCount(elePageNav == null ? 0 : elePageNav.length);
			String count = pageOfData == null ? "0"
					: String.valueOf(pageOfData.length);
			if (isdebug()) {
				debugln(" Nav Table obtained Initial Page at Root-Level containing number of elements ="
						+ count);

			}
			if (CSIViewsPlugin.getDefault().isLogPerformance()) {
				_logger.log(Level.WARNING,
						"CSINavContentProvider getInitialPage end:"
								+ System.currentTimeMillis());
			}
		} else if (modelActivex instanceof NavigatorNode) {
			if (isdebug()) {
				debugln(" Nav Table requested Initial Page of elements for Node "
						+ ((NavigatorNode) modelActivex).getLabel());

			}
			// Node elements still come from the model, which is cast here even though only the
			// node type was checked.
			Object modelElements[] = ((CSINavigatorModel) modelx)
					.getElements(modelActivex);
			Object modelPageOfElements[] = null;
			if (modelElements != null && modelElements.length > limit) {
				modelPageOfElements = new Object[limit];
				System.arraycopy(modelElements, 0, modelPageOfElements, 0,
						modelPageOfElements.length);
			} else {
				modelPageOfElements = modelElements;
			}
			page = new PagedContent();
			page.setObjects(modelPageOfElements);
			page.setStartingOffset(0);
			page.setTotalObjectCount(modelElements == null ? 0
					: modelElements.length);
			String nodeName = ((modelActivex == null) || !(modelActivex instanceof NavigatorNode)) ? "NULL LABEL"
					: ((NavigatorNode) modelActivex).getLabel();
			String count = modelPageOfElements == null ? "0"
					: String.valueOf(modelPageOfElements.length);

			if (isdebug()) {
				debugln(" Nav Table obtained Initial Page for Node "
						+ nodeName + " containing number of elements = "
						+ count);

			}
			if (CSIViewsPlugin.getDefault().isLogPerformance()) {
				_logger.log(Level.WARNING,
						"CSINavContentProvider getInitialPage end:"
								+ System.currentTimeMillis());
			}
		}
		// Discard the page if inputChanged ran since the snapshot; the caller then receives null.
		synchronized (mutex) {
			if (_inputChanged) { // invalidate content
				page = null;

			}
		}
		return page;
	}

	public PagedContent getNextPage(int offset, int limit) throws CpException {
		return getPage(offset, limit);
	}

	public PagedContent getPreviousPage(int offset, int limit)
			throws CpException {
		// Steps back one page without going below index 0. Offset 100 and limit 50 read items 50
		// to 99. Offset 30 and limit 50 become offset 0 and limit 30, which reads items 0 to 29,
		// so the page ends where the current one begins.
		int start = offset - limit;
		if (start < 0) {
			start = 0;
			limit = offset;
		}

		return getPage(start, limit);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.viewers.IPagedContentProvider#getPage(int,
	 * int)
	 */
	public PagedContent getPage(int offset, int limit) throws CpException {
		// Nav Table providing offset and Limit to the Nodes
		// either Root-Level or children elements of any N-level node
		if ((PlatformUI.getWorkbench().getDisplay() != null) && _invalidInput) {
			return null;
		}

		PagedContent page = null;
		Object modelActivex = null, modelx = null;

		synchronized (mutex) {
			_inputChanged = false;
			modelActivex = _modelActive;
			modelx = _model;
		}
		if (modelActivex instanceof CSINavigatorModel) {
			if (isdebug()) {
				debugln(" Nav Table request nodes on Root-level at offset="
						+ offset);

			}

			Object modelElements[] = ((CSINavigatorModel) modelx)
					.getElements(((CSINavigatorModel) modelx).getRoot());

			Object modelPageOfElements[] = null;
			// An offset at or past the end, or a limit of zero or less, leaves the objects null
			// while the total count is still reported.
			if (modelElements != null && modelElements.length > offset
					&& limit > 0) {
				// The page is cut at the end of the array: 120 elements with offset 100 and limit
				// 50 give 20 elements.
				int len = (modelElements.length - offset) > limit ? limit
						: modelElements.length - offset;
				modelPageOfElements = new Object[len];
				System.arraycopy(modelElements, offset, modelPageOfElements, 0,
						modelPageOfElements.length);

			}
			page = new PagedContent();
			page.setObjects(modelPageOfElements);
			page.setStartingOffset(offset);
			page.setTotalObjectCount(modelElements == null ? 0
					: modelElements.length);
			String count = modelPageOfElements == null ? "0"
					: String.valueOf(modelPageOfElements.length);

			if (isdebug()) {
				debugln(" Nav Table obtained nodes on Root-level at offset="
						+ offset + " containing number of elements ="
						+ count);
			}
		} else if (modelActivex instanceof NavigatorNode) {
			if (isdebug()) {
				debugln(" Nav Table requested elements for node "
						+ ((NavigatorNode) modelActivex).getLabel()
						+ " at offset=" + offset);
			}
			// Same slicing as the root branch, applied to the node's elements read through the
			// model.
			Object modelElements[] = ((CSINavigatorModel) modelx)
					.getElements(modelActivex);
			Object modelPageOfElements[] = null;
			if (modelElements != null && modelElements.length > offset
					&& limit > 0) {
				int len = (modelElements.length - offset) > limit ? limit
						: modelElements.length - offset;
				modelPageOfElements = new Object[len];
				System.arraycopy(modelElements, offset, modelPageOfElements, 0,
						modelPageOfElements.length);
			}
			page = new PagedContent();
			page.setObjects(modelPageOfElements);
			page.setStartingOffset(offset);
			page.setTotalObjectCount(modelElements == null ? 0
					: modelElements.length);
			String nodeName = ((modelActivex == null) || !(modelActivex instanceof NavigatorNode)) ? "NULL LABEL"
					: ((NavigatorNode) modelActivex).getLabel();

			String count = modelPageOfElements == null ? "0"
					: String.valueOf(modelPageOfElements.length);

			if (isdebug()) {
				debugln(" Nav Table obtained elements for node "
						+ nodeName + " at offset=" + offset
						+ " containing number of elements =" + count);
			}
		}
		synchronized (mutex) {
			if (_inputChanged) { // invalidate content
				page = null;

			}
		}
		return page;
	}

	/**
	 * Not supported; always returns null.
	 */
	public PagedContent getPage(Object element, int offset) throws CpException {
		return null;
	}

	public FindPagedContent findInColumn(String columnID, String pattern,
			int offset) throws CpException {
		return null;
	}

	public FindPagedContent find(String columnID, Object element,
			FindOptions options, int offset) throws CpException {
		return null;
	}

	public FindPagedContent findAgain(String findID, Object element,
			FindOptions options, int offset) throws CpException {
		return null;
	}

	/**
	 * Visible-range hints are ignored.
	 */
	public void setRange(Object firstVisible, Object lastVisible) {
	}

	public void dispose() {
		// no-op

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// CSINavModel Object or Folder Node
		if (newInput == null) {
			// Only this flag changes on a null input; the previous models and _inputChanged keep
			// their values.
			_invalidInput = true;

		} else {
			_invalidInput = false;
			synchronized (mutex) {
				_inputChanged = true;
				// A model input resets both fields, so the root level is shown.
				if (newInput instanceof CSINavigatorModel) {
					_modelActive = _model = newInput;
				} else if (newInput instanceof NavigatorNode) {
					// A node input keeps the current model; other input types only raise the
					// change flag.
					_modelActive = newInput;
				}
			}
		}
	}
}
