package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameActionFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionFilter;

/**
 * A wrapper class to <code>BluePagesRecord</code> that obtains real-time
 * presence information from the Collaboration Framework and tracks
 * status changes.
 */
@SuppressWarnings("all")
public class RecordAndPerson implements PropertyChangeListener, PersonSelection {

	private BluePagesRecord record;

	private Person person;

	private boolean hasPerson = false;
	
	private static String communityID = null;
	
	/**
	 * Looked up lazily on first use and then cached for all instances. It takes the first
	 * community returned for the host.
	 */
	public static String getCommunity() {
		if (communityID == null)
			communityID = CommunityUtil.getCommunityMgr().getCommunitiesByHost("messaging.example")[0].getId(); // $NON-NLS-1$
		return communityID;
	}
	
	/**
	 * Create a <code>RecordAndPerson</code> from existing 
	 * <code>BluePagesRecord</code> and <code>Person</code>
	 * instances.
	 * @param record the pre-existing record instance.
	 * @param person the pre-existing person instance.
	 */
	public RecordAndPerson(final BluePagesRecord record, final Person person) {
		this.record = record;
		this.person = person;
	}

	/**
	 * Create a <code>RecordAndPerson</code> using the supplied
	 * <code>BluePagesRecord</code>.
	 *
	 * @param bpr the existing BluePages record to wrap
	 */
	public RecordAndPerson(final BluePagesRecord bpr) {
		this.record = bpr;
		// Only records with an email address get a Person and a presence listener. Without one,
		// person stays null and hasPerson false.
		if (bpr.getEmail() != null) {
			person = PeopleUtil.getPerson(bpr.getEmail(), getCommunity(), false, false);
			person.addPropertyChangeListener(this);
			hasPerson = true;
		}
	}

	/**
	 * Return the <code>BluePagesRecord</code> wrapped by the 
	 * <code>RecordAndPerson</code>
	 * 
	 * @return A <code>BluePagesRecord</code>.
	 */
	public BluePagesRecord getBpData() {
		return record;
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		// Presence events may come from any thread, so the table update is moved to the SWT
		// display thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				doPropertyChange(evt);
			}
		});
	}
	
	private void doPropertyChange(final PropertyChangeEvent evt) {
		final String propName = evt.getPropertyName();
		final Person theAdd = (Person) evt.getSource();
		// Only "status" changes are handled, and only while the result table exists. The table is
		// checked again for disposal because this runs later on the display thread.
		if (propName != null && propName.compareTo("status") == 0 && BluePages.bpGUI != null && BluePages.bpGUI.getResultTable() != null && BluePages.bpGUI.getResultTable().getResultTable() != null) { //$NON-NLS-1$
			final Table t = BluePages.bpGUI.getResultTable().getResultTable();
			if (t != null && !t.isDisposed()) {
				final TableItem[] items = t.getItems();
				for (int i = 0; i < items.length; i++) {
					final RecordAndPerson curr = (RecordAndPerson) items[i].getData();
					if (curr != null && curr.getHasPerson()) {
						// Every row whose person equals the event source is refreshed, so
						// duplicates in the table all update.
						if (curr.person.equals(theAdd)) {
							BluePages.bpGUI.getResultTable().getViewer().refresh(curr);		
						}
					}
						
				}
			}
		}
	}
	
	/**
	 * Remove listener used for tracking real-time presence data.
	 */
	public void removeListener() {
		// Call this when the entry is discarded, because the Person holds a reference to this
		// listener.
		if (person != null) person.removePropertyChangeListener(this);
	}
	
	/**
	 * Return the Person embedded in this class - or null
	 * if there is none.
	 * @return
	 */
	public Person getPerson() {
		return person;
	}
	
	/**
	 * Returns true - this record has a corresponding person/Buddy object.
	 * @return True, if record has a corresponding person/Buddy object.
	 */
	public boolean getHasPerson() {
		return (hasPerson);
	}

	/**
	 * Answer the <code>LiveName</code> for people 
	 * so plugin content contributions can be used.
	 * @see PersonSelection#getLiveName()
	 * @return
	 */
	public LiveName getLiveName() {
		LiveName ln = null;
		if (person != null) ln = person;
		return ln;
	}

	/**
	 * Answer the <code>LiveNameActionFilter</code> so
	 * extension points for context menus can be contributed against.
	 * <p/>
	 * Answer null for other kinds of adaptor types.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapterType) {
		LiveNameActionFilter lnaf = null;
		// Only IActionFilter gets an adapter; any other type answers null.
		if (adapterType.equals(IActionFilter.class)) {
			lnaf = LiveNameServiceUtil.getLiveNameService().getLiveNameActionFilter("BluePages"); //$NON-NLS-1$
		}
		return lnaf;
	}
}
