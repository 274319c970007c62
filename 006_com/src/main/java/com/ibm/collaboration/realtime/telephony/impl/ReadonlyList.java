package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list its holder changes through addInternal and removeInternal; the list handed to others
 * cannot be changed through the List methods.
 */
public class ReadonlyList<E> extends AbstractList<E> {

	private final List<E> _elements = new ArrayList<E>();

	public synchronized E get(int index) {
		return _elements.get(index);
	}

	public synchronized int size() {
		return _elements.size();
	}

	public E set(int index, E element) {
		throw new UnsupportedOperationException(Errors.readonly_list);
	}

	public void add(int index, E element) {
		throw new UnsupportedOperationException(Errors.readonly_list);
	}

	public E remove(int index) {
		throw new UnsupportedOperationException(Errors.readonly_list);
	}

	synchronized void addInternal(E element) {
		_elements.add(element);
		modCount++;
	}

	synchronized void removeInternal(E element) {
		if (_elements.remove(element))
			modCount++;
	}
}
