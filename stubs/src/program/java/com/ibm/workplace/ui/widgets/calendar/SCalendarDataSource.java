// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a source of entries
// shown by a calendar (e.g. another person's calendar); its data is the model object.
package com.ibm.workplace.ui.widgets.calendar;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

public class SCalendarDataSource extends SCalendarItem {

	public SCalendarDataSource(SCalendar parent) {
		super(parent);
		parent.addDataSource(this);
	}

	private String _id;

	/** "protocol:account name:offline days:account id:auto refresh" */
	private String _details;

	private boolean _enabled;

	private Map _outlineParams;

	private Image _liveNameImage;

	private IAction _openNewTabAction;

	/**
	 * @param column the entry column the source's entries show in
	 * @param id the unique id of the source
	 * @param details "protocol:account name:offline days:account id:auto refresh"
	 * @param enabled whether its entries are shown
	 */
	public SCalendarDataSource(SCalendar parent, int column, String id, String details, boolean enabled) {
		super(parent);
		_id = id;
		_details = details;
		_enabled = enabled;
		parent.addDataSource(this);
	}

	public String getId() {
		return _id;
	}

	private String detail(int index) {
		String[] parts = _details == null ? new String[0] : _details.split(":"); //$NON-NLS-1$
		return index < parts.length ? parts[index] : ""; //$NON-NLS-1$
	}

	public String getProtocolID() {
		return detail(0);
	}

	public String getAccName() {
		return detail(1);
	}

	/**
	 * @return the parameters of an outline entry for this source, when the user added it in the
	 *         calendar; null for sources that came from the outline
	 */
	public Map getOutlineParams() {
		return _outlineParams;
	}

	/**
	 * @param image the online status of the source's owner
	 */
	public void setLiveNameImage(Image image) {
		_liveNameImage = image;
	}

	/**
	 * @param action opens the source in a tab of its own
	 */
	public void setOpenNewTabAction(IAction action) {
		_openNewTabAction = action;
	}
}
