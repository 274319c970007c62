/*
 * Runs a short BluePages search on its own thread, then hands the results to the shared BluePages
 * GUI through Display.asyncExec, because SWT widgets may only be touched on the UI thread. Each
 * found entry becomes a BluePagesRecord, is saved through the plugin, and is then wrapped in a
 * RecordAndPerson for the result table. A null or empty result, or a String element among the
 * results, ends the run with an error dialog instead, and every exit path resets the GUI cursor to
 * the arrow.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * A thread to search BluePages for directory entries matching a filter. 
 *
 */
public class LookupThread extends Thread {

	// the filter string
    private final String filter;
	// should the details be shown once found?
    private final boolean showDetails;
    
	/**
	 * Creates a new lookup thread.
	 * 
	 * @param filter
	 * @param showDetails
	 */
	public LookupThread(final String filter, final boolean showDetails) {
        super("Lookup Thread"); // $NON-NLS-1$
        this.filter = filter;
        this.showDetails = showDetails;
	}
	
	/**
	 * Do the lookup.
	 */
	@SuppressWarnings("unchecked") // $NON-NLS-1$
	public void run() {
		final Vector resultVector = com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup.doShortSearch(filter, null);
		
		if (resultVector == null || resultVector.size() == 0) {
			BluePages.bpGUI.setCursor(SWT.CURSOR_ARROW);
			Display.getDefault().asyncExec(
					new Runnable() {
						public void run() {
							final MessageBox mb = new MessageBox(Display
									.getDefault().getActiveShell(),
									SWT.ICON_ERROR | SWT.OK);
							mb.setText("No results found"); // $NON-NLS-1$
							mb.setMessage("Your search yielded no results. \nPlease try again."); //$NON-NLS-1$
							mb.open();
						}
					});
			return;
		}
		
		final Vector <RecordAndPerson> people = new Vector<RecordAndPerson>();
		final Vector <BluePagesRecord> records = new Vector<BluePagesRecord>();
		for (final Iterator i = resultVector.iterator(); i.hasNext();) {
			final Object next = i.next();
			// A String element marks the too-many-results case; the whole search is dropped even
			// if Hashtable entries came first, though records already saved stay saved.
			if (next instanceof String) {
				BluePages.bpGUI.setCursor(SWT.CURSOR_ARROW);
				Display.getDefault().asyncExec(
						new Runnable() {
							public void run() {
								final MessageBox mb = new MessageBox(Display
										.getDefault().getActiveShell(),
										SWT.ICON_ERROR | SWT.OK);
								mb.setText("Too many results"); // $NON-NLS-1$
								mb.setMessage("Search results yielded more than 100 entries. \nPlease narrow your search and try again.");  //$NON-NLS-1$
								mb.open();
							}
						});
				resultVector.clear();
				return;
				
			}
			final BluePagesRecord curr = new BluePagesRecord((Hashtable)next);
			BluePagesPlugin.getDefault().saveRecord(curr);
			records.add(curr);
		}
		// Wrapping waits until the loop has finished, so no RecordAndPerson (whose constructor
		// registers a presence listener) is created for a search that is dropped.
		for (final BluePagesRecord rec : records) {
			people.add(new RecordAndPerson(rec));
		}
		
		Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						BluePages.bpGUI.setCursor(SWT.CURSOR_ARROW);
						// if showDetails, show the details of the first match straight away
						BluePages.bpGUI.showResults(people, true);
						// people holds at least one entry here, since empty results returned
						// earlier.
						if (showDetails)
							BluePagesPlugin.getDefault().setDetailAndShow(people.get(0).getBpData());
						// Clearing happens only after the GUI has taken people, which is a
						// separate vector and keeps its entries.
						resultVector.clear();
					}
				});
	}
}
