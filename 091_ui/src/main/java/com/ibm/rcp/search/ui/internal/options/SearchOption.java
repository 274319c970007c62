/*
 * Represents a selectable, labelled choice identified by id, with a visibility flag and an
 * arbitrary data payload, that notifies listeners when its selection flips. setSelected is where
 * events are raised, and only when the value actually changes. The static getOptions factories
 * turn sort options or locations into options, keeping each source object as data.
 */
package com.ibm.rcp.search.ui.internal.options;

import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchSortOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchOption {
	String label;

	String id;

	boolean selected;
	
	boolean visible;

	/**
	 * Listeners are held in insertion order; addSearchOptionListener keeps each one at most once.
	 */
	List listeners;

	Object data;

	public SearchOption(String id, String label, boolean selected) {
		this.label = label;
		this.selected = selected;
		visible = true;
		listeners = new ArrayList();
		this.id = id;
		data = null;
	}
	
	/**
	 * Copies the fields and the data reference but starts with no listeners; clone adds them
	 * afterwards.
	 */
	public SearchOption(SearchOption From) {
		this(From.id, From.label, From.selected);
		setVisible(From.visible);
		setData(From.data);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Overwrites the state from From without firing events, leaving data and listeners unchanged.
	 */
	public void refresh(SearchOption From) {
		label = new String(From.label);
		id = new String(From.id);
		selected = From.selected;	
		visible = From.visible;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Listeners run in registration order after the field is updated, so they see the new value;
	 * setting the current value does nothing.
	 */
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			SearchOptionEvent event = new SearchOptionEvent(this);

			for (Iterator it = listeners.iterator(); it.hasNext();) {
				((ISearchOptionListener) it.next()).optionChanged(event);
			}
		}
	}

	public String getLabel() {
		return label;
	}

	// Needed to make this class usable with contains() methods.
	public boolean equals(Object option) {
		if (option == null) {
			return false;
		}
		
		// Only objects whose runtime class is exactly SearchOption can match, and only by id.
		// Label and selection are ignored, so contains and remove in SearchOptionList find options
		// by id.
		if (SearchOption.class.equals(option.getClass())) {
			SearchOption myOption = (SearchOption) option;
			
			if (getId().equals(myOption.getId())) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void addSearchOptionListener(ISearchOptionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Loops until remove returns false, dropping every occurrence of the listener.
	 */
	public void removeSearchOptionListener(ISearchOptionListener listener) {
		while(listeners.remove(listener));
	}

	public void removeListeners() {
		listeners = new ArrayList();
		
	}

	/**
	 * Unlike the copy constructor, this re-registers each current listener on the copy, so both
	 * options notify the same listeners.
	 */
	public Object clone() { 
		SearchOption copy = new SearchOption(this);
		Iterator iter = listeners.iterator();
		
		while(iter.hasNext()) {
			copy.addSearchOptionListener((ISearchOptionListener) iter.next());
		}
		
		return copy;
	}

	public static SearchOption[] getOptions(SearchSortOption[] options) {
		if ((options == null) || (options.length == 0)) {
			return new SearchOption[0];
		}

		SearchOption[] optionArray = new SearchOption[options.length];

		for (int i = 0; i < optionArray.length; i++) {
			SearchSortOption option = options[i];
			// Sort options start selected when marked default; locations below always start
			// unselected.
			optionArray[i] = new SearchOption(option.getId(), option.getLabel(),
					option.isDefault());
			optionArray[i].setData(option);
		}

		return optionArray;
	}

	public static SearchOption[] getOptions(SearchLocation[] options) {
		if ((options == null) || (options.length == 0)) {
			return new SearchOption[0];
		}

		SearchOption[] optionArray = new SearchOption[options.length];

		for (int i = 0; i < optionArray.length; i++) {
			SearchLocation option = options[i];
			optionArray[i] = new SearchOption(option.getId(), option.getLabel(),
					false);
			optionArray[i].setData(option);
		}

		return optionArray;
	}

}
