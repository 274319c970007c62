/*
 * Keeps one option selected at a time by listening to each option it holds. add registers the
 * group as a listener and fixes the selection, optionChanged reacts to later selection changes,
 * and the remove methods re-run analyze when the selection may have been lost.
 */
package com.ibm.rcp.search.ui.internal.options;

import java.util.Iterator;
import java.util.List;

public class SearchOptionRadioGroup extends SearchOptionList implements ISearchOptionListener {
	public SearchOptionRadioGroup() {
		super();
	}
	
	public SearchOptionRadioGroup(SearchOptionList From) {
		super();
		add(From);
	}
	
	/**
	 * Example with A selected: selecting B runs makeOnlyOne, which deselects A; A's own event then
	 * finds B selected and does nothing. Deselecting B while nothing else is selected selects B
	 * again.
	 */
	public void optionChanged(SearchOptionEvent event) {
		SearchOption option = (SearchOption) event.getSource();
		
		// when the option is deselected and no other one is selected, keep it selected
		if(!option.isSelected()) {
			if(!isOneSelected()) {
				option.setSelected(true);
			}
		} else makeOnlyOne(option);
	}
	
	private boolean isOneSelected() {
		Iterator iter = getList().iterator();
		
		while(iter.hasNext()) {
			if(((SearchOption) iter.next()).isSelected()) return true;
		}
		
		return false;
	}
	
	private void makeOnlyOne(SearchOption option) {
		Iterator iter = getList().iterator();
		SearchOption test;
		
		while(iter.hasNext()) {
			test = (SearchOption) iter.next();
			
			if(test.isSelected() && (test != option)) {
				test.setSelected(false);
			}
		}
	}
	
	/**
	 * After a removal, keeps the first selected option and clears the rest, or selects the first
	 * option if none is selected; an empty group is left alone.
	 */
	private void analyze() {
		if(size() > 0) {
			List list = getList();
			
			if(isOneSelected()) {
				Iterator iter = list.iterator();
				
				while(iter.hasNext()) {
					SearchOption option = (SearchOption) iter.next();
					
					if(option.isSelected()) {
						makeOnlyOne(option);
						break;
					}
				}
			} else ((SearchOption) list.get(0)).setSelected(true);
		}
	}
	
	public void add(SearchOption option) {
		option.addSearchOptionListener(this);
		
		super.add(option);
		
		// Selecting an unselected option when the group has none fires optionChanged back to this
		// group, which runs makeOnlyOne.
		if(option.isSelected()) makeOnlyOne(option);
		else if(!isOneSelected()) option.setSelected(true);
	}
	
	public void add(SearchOptionList list) {
		Iterator iter = list.getList().iterator();
		
		while(iter.hasNext()) {
			add((SearchOption) iter.next());
		}
	}
	
	public void remove(SearchOption option) {
		option.removeSearchOptionListener(this);
		
		super.remove(option);
		
		if(option.isSelected()) analyze();
	}
	
	public void remove(SearchOptionList list) {
		removeListeners(list);
		
		super.remove(list);
		
		analyze();
	}

	/**
	 * Detaches the group from its own options when it is collected, so they stop calling it.
	 */
	protected void finalize() throws Throwable {
		removeListeners(this);
		
		super.finalize();
	}
	
	private void removeListeners(SearchOptionList list) {
		Iterator iter = list.getList().iterator();
		
		while(iter.hasNext()) {
			((SearchOption) iter.next()).removeSearchOptionListener(this);
		}		
	}
	
}
