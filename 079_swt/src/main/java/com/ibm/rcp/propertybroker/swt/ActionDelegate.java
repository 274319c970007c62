/*
 * Runs a property broker action with the current workbench selection as its text input. The
 * workbench reports each selection to selectionChanged, which stores it. runWithEvent
 * Base64-decodes the action id into an owner id and an action name and looks up the action with
 * them. It reduces the stored selection to a string through getTextSelection and sends it as an
 * outgoing string property value. The active part's id goes along as the source. The run, init and
 * dispose methods do nothing.
 */
package com.ibm.rcp.propertybroker.swt;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Action delegate to invoke text transfer action.
 * 
 */
public class ActionDelegate implements IActionDelegate2 {
	/**
	 * Last selection passed to selectionChanged; it stays null until the first notification, and
	 * while it is null runWithEvent does nothing.
	 */
	ISelection selection = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate2#dispose()
	 */
	public void dispose() {
		// no op
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#init(org.eclipse.jface.action.IAction)
	 */
	public void init(IAction action) {
		// no op
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate2#runWithEvent(org.eclipse.jface.action.IAction,
	 *      org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(IAction action, Event event) {
		if (selection == null) {
			return;
		}

		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		try {
			String decodedId = new String(Base64.decodeBase64(action.getId()
					.getBytes()));
			StringTokenizer tokenizer = new StringTokenizer(decodedId, ":");
			Action performer = null;
			String serviceOwnerId = null;
			// Three tokens mean the owner id itself holds a colon: "a:b:c" gives owner "a:b" and
			// action "c", while "a:b" gives owner "a" and action "b". Any other count leaves
			// performer null, so no action is called.
			if (tokenizer.countTokens() == 3) {
				serviceOwnerId = tokenizer.nextToken() + ":"
						+ tokenizer.nextToken();
				performer = broker.getAction(serviceOwnerId,
						tokenizer.nextToken());
			} else if (tokenizer.countTokens() == 2) {
				serviceOwnerId = tokenizer.nextToken();
				performer = broker.getAction(serviceOwnerId,
						tokenizer.nextToken());
			}
			if (null != performer) {
				String sourceViewId = null;
				String data = null;
				// Failures while reading the active part are swallowed, so the action is still
				// called with data or sourceViewId left null.
				try {
					IWorkbenchPart part = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.getActivePart();
					// The text is read before the part id, so a null active part loses only
					// sourceViewId and keeps data.
					data = getTextSelection(selection);
					if (part instanceof ViewPart) {
						// View parts get their secondary id appended after ":"; other parts use
						// the plain site id.
						sourceViewId = SWTHelper
								.getFullViewID((ViewPart) part);
					} else {
						sourceViewId = part.getSite().getId();
					}
				} catch (Exception e) {
					// eat
				}

				PropertyController p = PropertyFactory.createProperty();
				p.setDescription("Text Selection");
				p.setName("Text Selection");
				p.setDirection(Direction.OUT);
				p.setNamespace("http://www.w3.org/2001/XMLSchema");
				p.setType("string");
				PropertyValue pv = PropertyFactory.createPropertyValue(p, data);
				// Call action and populate event params with source view id
				broker.callActions(new Action[] { performer }, pv,
						serviceOwnerId, sourceViewId);
			}
		} catch (PropertyBrokerException e) {
			// Broker failures are only printed, never passed on to the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Construct a data string from a text selection.
	 * 
	 * @param object
	 *            The selection.
	 * @return The text.
	 */
	private String getTextSelection(Object object) {
		if (object == null) {
			return null;
		}
		if (object instanceof ITextSelection) {
			return ((ITextSelection) object).getText();
		} else if (object instanceof IStructuredSelection) {
			Object[] selections = ((IStructuredSelection) object).toArray();
			// When the array is empty, the code tries getFirstElement, then a direct text
			// selection, then an ITextSelection adapter.
			if (selections == null || selections.length == 0) {
				// empty selection.
				object = ((IStructuredSelection) object).getFirstElement();
				if (object instanceof ITextSelection) {
					return ((ITextSelection) object).getText();
				} else if (object instanceof IAdaptable) {
					return ((IAdaptable) object)
							.getAdapter(ITextSelection.class).getText();
				}
			} else {
				// just consider the first element that we understand.
				for (int i = 0; i < selections.length; i++) {
					// Returns on the first element that is either a text selection or adaptable
					// and skips elements of other types. For an adaptable element it tries an
					// ITextSelection adapter, then a String adapter, then toString. For
					// [plainObject, adaptableItem], the result comes from adaptableItem.
					if (selections[i] instanceof ITextSelection) {
						return ((ITextSelection) selections[i]).getText();
					} else if (selections[i] instanceof IAdaptable) {
						IAdaptable element = (IAdaptable) selections[i];
						ITextSelection adapt = element
								.getAdapter(ITextSelection.class);
						if (adapt != null) {
							return adapt.getText();
						} else {
							String data = element
									.getAdapter(String.class);
							if (data != null) {
								return data;
							} else {
								return selections[i].toString();
							}
						}
					}
				}
			}
		}

		// Reached for selections that are neither text nor structured, and for structured ones
		// where no element qualifies.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Only stored here; the text is not extracted until the action runs.
		this.selection = selection;
	}

}
