/*
 * Shows a message box that describes the content type and properties of the document content taken
 * from the current selection. selectionChanged caches that content and relabels the action. run
 * and runWithEvent read the cached content, build the message text and choose a parent shell for
 * the dialog. The cached field is the only state the two paths share, so an invocation does
 * nothing until a selection holding document content has arrived.
 */
package com.ibm.rcp.annotation.ui.internal;

import com.ibm.rcp.annotation.internal.Messages;
import com.ibm.rcp.annotation.ui.HoverShell;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * ContentTypeInfoDelegate
 * Delegate action to show information about a content type.
 */
public class ContentTypeInfoDelegate extends ActionDelegate {
	private final static String PKG = ContentTypeInfoDelegate.class.getPackage().getName();
	private final static Logger _logger = Logger.getLogger(PKG);
	/**
	 * Set on every selectionChanged; null means the current selection holds no document content,
	 * and runWithEvent then returns without showing anything.
	 */
	private IDocumentContent content = null;

	/**
	 * Default constructor
	 */
	public ContentTypeInfoDelegate() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run(IAction action) {
		// runWithEvent never reads its event argument, so passing null changes nothing.
		runWithEvent(action, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void runWithEvent(IAction action, Event event) {
		if (content == null) {
			return;
		}
		IContentType type = content.getContentType();
		// Despite its name, title accumulates the dialog body: the type name and id lines, then
		// one "name: value" line per property.
		String title = Messages.getString("ContentTypeInfoDelegate.type", new String[] { type.getName() }); //$NON-NLS-1$
		title += Messages.getString("ContentTypeInfoDelegate.id", new String[] { type.getId() }) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		Properties props = content.getProperties();
		if (props != null) {
			Enumeration names = props.keys();
			while (names.hasMoreElements()) {
				String name = names.nextElement().toString();
				// Multi-line values keep their continuation lines indented, e.g. "a\nb" becomes
				// "a\n        b". Properties come out in the table's key order, not sorted.
				String value = props.getProperty(name).replaceAll("\n", "\n        "); //$NON-NLS-1$ //$NON-NLS-2$
				title += "\n" + name + ": " + value; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// The dialog caption is the type name, falling back to the id when the name is null or
		// empty.
		String text = type.getName();
		if (text == null || text.length() == 0) {
			text = type.getId();
		}
		Shell shell = Display.getCurrent().getActiveShell();
		// If the active shell is a HoverShell or there is none, the workbench window's shell
		// becomes the dialog parent instead.
		if (shell == null || shell instanceof HoverShell) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		if (shell != null) {
			MessageBox dialog = new MessageBox(shell);
			dialog.setText(text);
			dialog.setMessage(title);
			dialog.open();
		} else if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, getClass().getName(), "runWithEvent", //$NON-NLS-1$
			        "unable to find active shell"); //$NON-NLS-1$
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The generic label is set first, so a selection without content does not keep the
		// previous type's name in the menu text.
		action.setText(Messages.getString("ContentTypeInfoDelegate.GetTypeProperties")); //$NON-NLS-1$
		content = getContent(selection);
		if (content != null) {
			String text = content.getContentType().getName();
			action.setText(Messages.getString("ContentTypeInfoDelegate.Display", new String[] { text })); //$NON-NLS-1$
		}
	}

	/**
	 * Accepts a selection that is itself document content, or a structured selection whose first
	 * element is; any other selection yields null.
	 */
	private IDocumentContent getContent(ISelection selection) {
		if (selection == null) {
			return null;
		} else if (selection instanceof IDocumentContent) {
			return (IDocumentContent) selection;
		} else if (selection instanceof IStructuredSelection) {
			Object selected = ((IStructuredSelection) selection).getFirstElement();
			if (selected instanceof IDocumentContent) {
				return (IDocumentContent) selected;
			}
		}
		return null;
	}
}
