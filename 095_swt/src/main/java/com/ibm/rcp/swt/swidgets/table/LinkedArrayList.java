package com.ibm.rcp.swt.swidgets.table;

import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * This class is intended to act as a replacement for ArrayList. It uses an internal
 * linked list along with arrays to decreate the overhead associated with inserting
 * objects to the list.
 *
 */
class LinkedArrayList extends AbstractSequentialList {

	/**
	 * Elements are stored in chunks, each chunk an ArrayList held in this linked list. An
	 * element's overall index is the total size of the earlier chunks plus its index within its
	 * own chunk. With chunk sizes 50 and 20, overall index 55 is index 5 of the second chunk.
	 */
	private LinkedList _list = new LinkedList();
	/**
	 * Chunk capacity. An insert at either edge of a chunk that has reached this size opens a new
	 * chunk. Appending to a preceding chunk is allowed only while it is below this size.
	 */
	private int _maxArraySize;
	
	/**
	 * The class used to describe an object and its position in the table.
	 *
	 */
	public static class ObjectPosition {
		private Object _item = null;
		private int _index = 0; 
		
		ObjectPosition(Object item, int index) {
			_item = item;
			_index = index;
		}
		
		/**
		 * Get the object at that position.
		 * @return the object
		 */
		public Object getObject() {
			return _item;
		}
		
		/**
		 * Get the index of that position.
		 * @return the index
		 */
		public int getIndex() {
			return _index;
		}
	}
	
	public LinkedArrayList() {
		this(50);
	}
	
	public LinkedArrayList(int maxArraySize) {
		_maxArraySize = maxArraySize;
	}
	
	/**
	 * Access the internal linked list.
	 * @return the linked list.
	 */
	public LinkedList getLinkedList() {
		return _list;
	}
	
	/**
	 * Returns a listIterator for the internal linked list.
	 * @param index index of first element to be returned from the list iterator (by a call to next)
	 * @return a java.util.listIterator.
	 */
	public ListIterator linkedListIterator(int index) {
		return _list.listIterator(index);
	}
	
	/* (non-Javadoc)
	 * @see java.util.AbstractSequentialList#listIterator(int)
	 */
	public ListIterator listIterator(int index) {
		return listIterator(index, null);
	}
	
	/**
	 * Returns a custom listIterator for the list.
	 * @param index index of first element to be returned from the list iterator (by a call to next)
	 * @param comparator the comparator used for the iteration of the elements in the list
	 * @return a listIterator for this list, starting at given index and conform to the comparator
	 */
	public ListIterator listIterator(int index, Comparator comparator) {
		return new LinkedArrayListIterator(index, comparator);
	}
	
	/**
	 * Returns a custom listIterator for the list.
	 * @param firstObject
	 * @param comparator
	 * @return a listIterator for this list, starting at the firstObject and conform to the comparator
	 */
	public ListIterator listIterator(Object firstObject, Comparator comparator) {
		// Returns null for a null or disposed item, so callers must check the result; any argument
		// that is not an STableItem fails the cast.
		if (firstObject != null && ((STableItem) firstObject).isDisposed() == false) {
			return new LinkedArrayListIterator(firstObject, comparator);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns a listIterator starting at the beginning of the list, without comparator.
	 * The given object is not used.
	 * @param firstObject ignored
	 * @return a listIterator for this list, starting at index 0
	 */
	public ListIterator listIterator(Object firstObject) {
		return listIterator(0, null);
	}
	
	/* (non-Javadoc)
	 * @see java.util.AbstractCollection#size()
	 */
	public int size() {
		// Walks every chunk, so the cost grows with the number of chunks.
		int size = 0;
		ListIterator i = _list.listIterator(0);
		while (i.hasNext()) {
			size += ((ArrayList) i.next()).size();
		}
		return size;
	}
	
	/**
	 * Method to add the specified element at the index specified by the collection
	 * position.
	 * @param index the index where to add the specified element.
	 * @param o the object to be added to the list.
	 * @param comparator the comparator used to determine whether the object should be added to an existing array or not
	 */
	public void add(int index, Object o, CPComparator comparator) {
		// Goes through the iterator's add so the chunking rules apply: with a CPComparator an item
		// joins a neighbouring chunk only if its offset is adjacent.
		LinkedArrayList.LinkedArrayListIterator laListIterator =
			new LinkedArrayList.LinkedArrayListIterator(index, comparator);
		laListIterator.add(o);
	}
	
	/**
	 * Method to get the object for the specified collection position.
	 * @param cp the collection position of the requested object
	 * @param comparator the comparator used to locate the object
	 * @return an ObjectPosition containing the object (might be null) and its index
	 */
	public ObjectPosition get(CollectionPosition cp, CPComparator comparator) {
		// Assumes chunks are ordered by ascending offset. Whole chunks whose last item is below cp
		// are skipped, and only the first chunk reaching cp is scanned. If nothing matches, the
		// object is null and the index is where the search stopped. Null cp or comparator gives
		// null.
		if (cp != null && comparator != null) {
			ListIterator listIterator = linkedListIterator(0);
			int index = 0;
			while (listIterator.hasNext()) {
				ArrayList array = (ArrayList) listIterator.next();
				int arraySize = array.size();
				if (comparator.compare(array.get(arraySize - 1), cp) >= 0) {
					for (int i = 0; i < array.size(); i++) {
						Object obj = array.get(i);
						if (comparator.compare(obj, cp) == 0) {
							return new ObjectPosition(obj, index);
						}
						index++;
					}
					break;
				}
				index += arraySize;
			}
			return new ObjectPosition(null, index);
		}
		return null;
	}
	
	/**
	 * Method to get a custom object. If an object with CollectionPosition matching the specified
	 * object is not found, the first object with a larger CollectionPosition is returned.
	 * The collection position is extracted from the object's STableItem getCollectionPosition
	 * method.
	 * @param firstObject object to locate, the collection position is extracted from the STableItem
	 * @param comparator the comparator used to identify the location of the object
	 * @return an object position containing the object (might be null) and its index
	 */
	public ObjectPosition getFirstObjAfter(Object firstObject, CPComparator comparator) {
		if (firstObject != null && ((STableItem) firstObject).isDisposed() == false && comparator != null) {
			ListIterator listIterator = linkedListIterator(0);
			int index = 0;
			while (listIterator.hasNext()) {
				ArrayList array = (ArrayList) listIterator.next();
				int arraySize = array.size();
				// An empty chunk ends the search; the index returned is the count of elements
				// before it.
				if (arraySize <= 0) {
					break;
				}
				if (comparator.compare(array.get(arraySize - 1), firstObject) >= 0) {
					for (int i = 0; i < array.size(); i++) {
						Object obj = array.get(i);
						if (comparator.compare(obj, firstObject) >= 0) {
							return new ObjectPosition(obj, index);
						}
						index++;
					}
					break;
				}
				index += arraySize;
			}
			return new ObjectPosition(null, index);
		}
		return null;
	}
	
	/**
	 * Method to find quickly the index where to add the object in the internal LinkedList of arrays.
	 * This method is not 100% accurate, returning directly the index if there is even a small chance that
	 * the object must be added in this array and returning -1 if the object must be
	 * added in the next array.
	 */
	public int quickIndexOf(Object item, CPComparator comparator) {
		if (item != null && ((STableItem) item).isDisposed() == false && comparator != null) {
			ListIterator listIterator = linkedListIterator(0);
			int index = 0;
			ArrayList array;
			int arraySize, compareLast, compareFirst;
			while (listIterator.hasNext()) {
				array = (ArrayList) listIterator.next();
				arraySize = array.size();
				compareLast = comparator.compare(array.get(arraySize - 1), item);
				compareFirst = comparator.compare(array.get(0), item);
				// compareFirst is the first offset minus the item's offset, so it is zero or
				// negative here. A chunk starting at overall index 10 with first offset 20, and an
				// item with offset 23, gives 10 - (-3) = 13. This is exact only when the chunk's
				// offsets run without gaps.
				if (compareFirst <= 0 && compareLast >= 0) {
					return index - compareFirst;
				}
				index += arraySize;
			}
			// -1 when no chunk's offset range spans the item.
			return -1;
		}
		return -1;
	}
	
	/**
	 * Iterator class using the internal linked list.
	 * 
	 *
	 */
	private class LinkedArrayListIterator implements ListIterator  {
		/**
		 * The cursor over chunks may sit before or after the current chunk. _currentLinkIndex
		 * records the current chunk's index, and the navigation methods first step over the
		 * current chunk when the cursor sits on its near side.
		 */
		private ListIterator _listIterator;
		
		private ArrayList _currentArray;
		/**
		 * Cursor within _currentArray; it may equal the chunk size, meaning after its last
		 * element.
		 */
		private int _arrayIndex;
		/**
		 * Number of elements in the chunks before _currentArray; nextIndex() adds _arrayIndex to
		 * it.
		 */
		private int _totalIndex;
		/**
		 * Index within the chunk of the element last returned. It is -1 after add or remove, which
		 * makes remove and set throw IllegalStateException.
		 */
		private int _lastIndex;
		private int _currentLinkIndex;
		
		private Comparator _comparator;
		
		/**
		 * Basic constructor: starts at the beginning of the linked list of arrays.
		 */
		LinkedArrayListIterator() {
			this(0);
		}
		
		/**
		 * Constructor that uses the total index specified as the starting point for the LinkedArrayListIterator.
		 * @param index the index to start at.
		 */
		LinkedArrayListIterator(int index) {
			this(index, null);
		}
		
		/**
		 * Constructor that uses the total index specified as the starting point for the LinkedArrayListIterator
		 * using the specified comparator.
		 * Note that it is assumed that the index is using a combined index based on _totalIndex and _arrayIndex.
		 * @param index the index to start at.
		 * @param comparator the comparator to be used.
		 */
		LinkedArrayListIterator(int index, Comparator comparator) {
			_comparator = comparator;
			_listIterator = _list.listIterator();
			
			_currentArray = null;
			_totalIndex = 0;
			_lastIndex = -1;

			while (_listIterator.hasNext()) {
				_currentArray = (ArrayList) _listIterator.next();
				int arraySize = _currentArray.size();
				// Index falls inside this chunk; nextIndex() - 1 is the index of the chunk just
				// returned.
				if (index < _totalIndex + arraySize) {
					_arrayIndex = index - _totalIndex;
					_currentLinkIndex = Math.max(0, _listIterator.nextIndex() - 1);
					return;
				}
				_totalIndex += arraySize;
			}
			int arraySize = 0;
			if (_currentArray != null) {
				arraySize = _currentArray.size();
			}
			// Index at or past the end lands in the last chunk: with sizes 50 and 20, index 70
			// gives _arrayIndex 20, after its last element. With no chunks, _currentArray stays
			// null and hasNext() is false.
			_totalIndex -= arraySize;
			_arrayIndex = index - _totalIndex;
			_currentLinkIndex = Math.max(0, _listIterator.nextIndex() - 1);
		}
		
		
		LinkedArrayListIterator(Object firstObject, Comparator comparator) {
			CPComparator cpComparator = (CPComparator) comparator;
			_comparator = comparator;
			_listIterator = _list.listIterator();
			
			_currentArray = null;
			_totalIndex = 0;
			_lastIndex = -1;

			while (_listIterator.hasNext()) {
				_currentArray = (ArrayList) _listIterator.next();
				// First looks for the object itself through contains, which uses equals.
				if (_currentArray.contains(firstObject) == true) {
					_arrayIndex = _currentArray.indexOf(firstObject);
					_currentLinkIndex = Math.max(0, _listIterator.nextIndex() - 1);
					return;
				}
				_totalIndex += _currentArray.size();
			}
			// Falls back to the chunk whose offset range covers the object. The position is
			// estimated from the offset difference, which assumes the chunk's offsets have no
			// gaps.
			_listIterator = _list.listIterator();
			
			_currentArray = null;
			_totalIndex = 0;
			_lastIndex = -1;

			int arraySize, compareLast, compareFirst;
			while (_listIterator.hasNext()) {
				_currentArray = (ArrayList) _listIterator.next();
				arraySize = _currentArray.size();
				compareLast = cpComparator.compare(_currentArray.get(arraySize - 1), firstObject);
				compareFirst = cpComparator.compare(_currentArray.get(0), firstObject);
				if (compareFirst <= 0 && compareLast >= 0) {
					_arrayIndex = -(compareFirst);
					_currentLinkIndex = Math.max(0, _listIterator.nextIndex() - 1);
					return;
				}
				_totalIndex += arraySize;
			}

			// If nothing covers it, iteration starts at the first chunk.
			_listIterator = _list.listIterator();
			_totalIndex = 0;
			if (_listIterator.hasNext()) {
				_currentArray = (ArrayList) _listIterator.next();
				_arrayIndex = 0;
				_currentLinkIndex = Math.max(0, _listIterator.nextIndex() - 1);
			}
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#hasNext()
		 */
		public boolean hasNext() {
			if (_currentArray == null) {
				return false;
			} else if (_arrayIndex >= 0 && _arrayIndex < _currentArray.size()) {
				return true;
			} else if (_listIterator.hasNext()) {
				if (_listIterator.hasNext() && _listIterator.nextIndex() == getCurrentLinkIndex()) {
					_listIterator.next();
				}
				if (_listIterator.hasNext() == false) {
					return false;
				}
				ArrayList nextArray = (ArrayList) _listIterator.next();
				_listIterator.previous();
				if (_comparator != null && isConsecutive(_currentArray.get(_currentArray.size() - 1), nextArray.get(0)) == false) {
					return false;
				}
				return true;
			} else {
				return false;
			}
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#next()
		 */
		public Object next() {
			Object obj;
			if (_currentArray == null) {
				throw new NoSuchElementException();
			}
			if (_arrayIndex >= 0 && _arrayIndex < _currentArray.size()) {
				_lastIndex = _arrayIndex;
				return _currentArray.get(_arrayIndex++);
			} else {
				// The gap check runs after switching chunks, so a throw here leaves the iterator
				// on the new chunk.
				if (_listIterator.hasNext() && _listIterator.nextIndex() == getCurrentLinkIndex()) {
					_listIterator.next();
				}
				ArrayList previousArray = _currentArray;
				_totalIndex += _currentArray.size();
				_currentArray = (ArrayList) _listIterator.next();
				_arrayIndex = 0;
				_lastIndex = _arrayIndex;
				// The cursor is now after the new chunk, so its index is nextIndex() - 1.
				setCurrentLinkIndex(_listIterator.nextIndex() - 1);
				if (_comparator != null && isConsecutive(previousArray.get(previousArray.size() - 1), _currentArray.get(_arrayIndex)) == false) {
					throw new NoSuchElementException();
				}
				obj = _currentArray.get(_arrayIndex++);
				return obj;
			}
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#hasPrevious()
		 */
		public boolean hasPrevious() {
			if (_currentArray == null) {
				return false;
			} else if (_arrayIndex > 0) {
				return true;
			} else if (_listIterator.hasPrevious()) {
				if (_listIterator.hasPrevious() && _listIterator.previousIndex() == getCurrentLinkIndex()) {
					_listIterator.previous();
				}
				if (_listIterator.hasPrevious() == false) {
					return false;
				}
				ArrayList previousArray = (ArrayList) _listIterator.previous();
				_listIterator.next();
				if (_comparator != null && isConsecutive(previousArray.get(previousArray.size() - 1), _currentArray.get(0)) == false) {
					return false;
				}
				return true;
			}
			return false;
		}
		
		/**
		 * Returns the current link index. Used to remember the actual position in the list.
		 * @return the current link index
		 */
		private int getCurrentLinkIndex() {
			return _currentLinkIndex;
		}
		
		/**
		 * Set the current link index. Used to remember the actual position in the list.
		 * @param index the index to be set as the current link index
		 */
		private void setCurrentLinkIndex(int index) {
			_currentLinkIndex = index;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#previous()
		 */
		public Object previous() {
			if (_currentArray == null) {
				throw new NoSuchElementException();
			}
			if (_arrayIndex > 0) {
				_lastIndex = --_arrayIndex;
				return _currentArray.get(_arrayIndex);
			} else {
				if (_listIterator.hasPrevious() && _listIterator.previousIndex() == getCurrentLinkIndex()) {
					_listIterator.previous();
				}
				ArrayList nextArray = _currentArray;
				_currentArray = (ArrayList) _listIterator.previous();
				_totalIndex -= _currentArray.size();
				_arrayIndex = _currentArray.size() - 1;
				_lastIndex = _arrayIndex;
				// The cursor is now before the new chunk, so its index is previousIndex() + 1.
				setCurrentLinkIndex(_listIterator.previousIndex() + 1);
				if (_comparator != null && isConsecutive(_currentArray.get(_arrayIndex), nextArray.get(0)) == false) {
					throw new NoSuchElementException();
				}
				return _currentArray.get(_arrayIndex);
			}
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#nextIndex()
		 */
		public int nextIndex() {
			return _totalIndex + _arrayIndex;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#previousIndex()
		 */
		public int previousIndex() {
			return _totalIndex + _arrayIndex - 1;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#remove()
		 */
		public void remove() {
			if (_lastIndex == -1 || _currentArray == null) {
				throw new IllegalStateException();
			}
			_currentArray.remove(_lastIndex);
			// An emptied chunk is dropped. The iterator moves to the following chunk, or else to
			// the end of the preceding one, or becomes empty.
			if (_currentArray.isEmpty()) {
				_listIterator.remove();
				if (_listIterator.hasNext()) {
					_currentArray = (ArrayList) _listIterator.next();
					_arrayIndex = 0;
				} else if (_listIterator.hasPrevious()) {
					_currentArray = (ArrayList) _listIterator.previous();
					_arrayIndex = _currentArray.size();
					_totalIndex -= _currentArray.size();
					setCurrentLinkIndex(_listIterator.previousIndex() + 1);
				} else {
					_currentArray = null;
				}
			} else {
				// When the removed element was before the cursor, the cursor shifts back by
				// one.
				if (_lastIndex < _arrayIndex) {
					_arrayIndex--;
				}
			}
			_lastIndex = -1;
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		public void set(Object o) {
			if (_lastIndex == -1 || _currentArray == null) {
				throw new IllegalStateException();
			}
			// Replaces in place without checking offset order or adjacency.
			_currentArray.set(_lastIndex, o);
		}
		
		/* (non-Javadoc)
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		public void add(Object o) {
			boolean atTheEnd = false;
			boolean newArray = false;
			boolean changedIterator = false;
			
			// True at either edge of the current chunk, index 0 or its size. Only there can a new
			// chunk start; inserts in the middle always go into the current chunk.
			if (_arrayIndex == 0 || (_currentArray != null && _arrayIndex == _currentArray.size())) {
				atTheEnd = true;
			}
			// Without a comparator, a full chunk is never grown at its edges.
			if (_currentArray == null || (_comparator == null && atTheEnd == true && _currentArray.size() >= _maxArraySize)) {
				newArray = true;
				if (_currentArray != null && _arrayIndex == 0) {
					if (_listIterator.nextIndex() > getCurrentLinkIndex()) {
						_listIterator.previous();
					}
					changedIterator = true;
				}
			} else if (_comparator != null && _comparator != null && atTheEnd == true && _currentArray.size() > 0) {
				// Checks adjacency against the chunk's first item when inserting at its start, or
				// its last item when appending.
				int index = (_arrayIndex == 0 ? _arrayIndex : _arrayIndex - 1);
				if (isConsecutive(o, _currentArray.get(index)) == false) {
					// At the start of a chunk with a non-adjacent item, the item is appended to
					// the previous chunk if that chunk has room and its last offset is adjacent.
					// Otherwise a new chunk is placed between them. previous() moves the chunk
					// cursor before the current chunk so the add lands there.
					if (_arrayIndex == 0) {
						_listIterator.previous();
						changedIterator = true;
						if (_listIterator.hasPrevious()) {
							ArrayList previousArray = (ArrayList) _listIterator.previous();
							_listIterator.next();
							if (previousArray.size() < _maxArraySize && isConsecutive(o, previousArray.get(previousArray.size() - 1)) == true) {
								_currentArray = previousArray;
								_arrayIndex = _currentArray.size();
							} else {
								newArray = true;
							}
						} else {
							newArray = true;
						}
					} else {
						newArray = true;
					}
				} else if (atTheEnd == true && _currentArray.size() >= _maxArraySize) {
					if (_arrayIndex == 0) {
						_listIterator.previous();
						changedIterator = true;
					}
					newArray = true;
				}
			}
			if (newArray == true) {
				// When the new chunk follows the current one, the current chunk's elements now
				// precede the cursor and count toward _totalIndex.
				if (!changedIterator && _currentArray != null && _lastIndex < _listIterator.nextIndex()) {
					_totalIndex += _currentArray.size();
				}
				_currentArray = new ArrayList();
				_listIterator.add(_currentArray);
				_arrayIndex = 0;
			}
			_currentArray.add(_arrayIndex++, o);
			_lastIndex = -1;
		}
		
		/**
		 * With a CPComparator, true only when offsets differ by exactly 1 in either direction,
		 * such as 4 and 5. Equal offsets or a gap of 2 or more are not consecutive. Without a
		 * comparator, always true.
		 */
		private boolean isConsecutive(Object o1, Object o2) {
			if (_comparator != null) {
				if (Math.abs(_comparator.compare(o1, o2)) != 1) {
					return false;
				}
			}
			return true;
		}
	}
	
}
