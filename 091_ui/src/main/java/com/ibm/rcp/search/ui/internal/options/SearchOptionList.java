/*
 * Holds an ordered collection of SearchOption objects, with bulk add and remove and a query for
 * the selected options. Removal matches through SearchOption.equals, that is, by id. The copy
 * constructor shares the option objects, whereas clone copies each option without its listeners.
 */
package com.ibm.rcp.search.ui.internal.options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchOptionList {
	List options;
	
	public SearchOptionList() {
		options = new ArrayList();
	}
	
	public SearchOptionList(SearchOptionList From) {
		options = new ArrayList(From.options);
	}
	
	public void add (SearchOption option) {
		options.add(option);
	}
	
	public void add (SearchOptionList optionList) {
		options.addAll(optionList.options);
	}
	
	/**
	 * Removes only the first option with an equal id.
	 */
	public void remove (SearchOption option) {
		options.remove (option);
	}

	/**
	 * removeAll drops every element equal to any option in optionList, duplicates included.
	 */
	public void remove (SearchOptionList optionList) {
		options.removeAll (optionList.options);
	}
	
	/**
	 * Returns a snapshot, so changes to the returned list do not affect this one.
	 */
	public List getList() {
		return new ArrayList(options);
	}
	
	public int size() {
		return options.size();
	}

	public void removeListeners() {
		for (Iterator it = options.iterator(); it.hasNext();) {
			((SearchOption) it.next()).removeListeners();
		}
	}

	public SearchOption[] getSelectedOptions() {
		List selectedOptions = new ArrayList();

		for (Iterator it = options.iterator(); it.hasNext();) {
			SearchOption option = (SearchOption) it.next();

			if (option.isSelected()) {
				selectedOptions.add(option);
			}
		}

		return (SearchOption[]) selectedOptions
				.toArray(new SearchOption[selectedOptions.size()]);
	}

	/**
	 * Returns the same contents as getList, as an array, including unselected and invisible
	 * options.
	 */
	public SearchOption[] getDefinedOptions() {
		List definedOptions = new ArrayList();

		// Return all options
		for (Iterator it = options.iterator(); it.hasNext();) {
			SearchOption option = (SearchOption) it.next();

			definedOptions.add(option);
		}

		return (SearchOption[]) definedOptions
				.toArray(new SearchOption[definedOptions.size()]);

	}
	
	public Object clone() {
		SearchOptionList copy = new SearchOptionList();
		Iterator iter = options.iterator();

		while(iter.hasNext()) {
			copy.add(new SearchOption((SearchOption) iter.next()));
		}
		
		return copy;
	}
}
