package com.ibm.rcp.swt.swidgets.table;

/**
 * The class defining the offest / position of an item in the current collection.
 *
 */
public class CollectionPosition implements Comparable {
	
	private int _level;
	private int _offset;
	
	
	/**
	 * Constructor for a CollectionPosition defining only the offset. This
	 * constructor is only used for non-hierarchical items, with level 0.
	 * @param offset the offset of the item to define.
	 */
	public CollectionPosition(int offset) {
		// Flat items always sit at level 0.
		this._level = 0;
		this._offset = offset;
	}
	
	/**
	 * Default constructor for CollectionPosition.
	 */
	public CollectionPosition() {
		this(0, 0);
	}
	
	/**
	 * Constructor for a CollectionPosition defining a level and an offset.
	 * @param level the level of the item to define.
	 * @param offset the offset of the item to define.
	 */
	public CollectionPosition(int level, int offset) {
		this._level = level;
		this._offset = offset;
	}
	
	/**
	 * @return the offset.
	 */
	public int getOffset() {
		return this._offset;
	}
	
	/**
	 * @return the level.
	 */
	public int getLevel() {
		return this._level;
	}
	
	/**
	 * @param offset the offset to set.
	 */
	public void setOffset(int offset) {
		_offset = offset;
	}
	
	/**
	 * @param level the level to set.
	 */
	public void setLevel(int level) {
		_level = level;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o instanceof CollectionPosition) {
			if (this == o) {
				return true;
			}
		} else if (o == null) {
			return false;
		}
			
		// Reached for a distinct CollectionPosition or any other non-null object; comparing exact
		// classes means a subclass instance never equals a base instance.
		if (this.getClass() != o.getClass()) {
			return false;
		}

		final CollectionPosition cp = (CollectionPosition) o;
		// Only the offset decides equality: positions at different levels with the same offset are
		// equal.
		if (this.getOffset() != cp.getOffset()) {
			return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Produces the class name followed by "[level=1:4]" for level 1, offset 4.
		StringBuffer buffer = new StringBuffer(""); //$NON-NLS-1$

		buffer.append(this.getClass().getName());
		buffer.append("[level="); //$NON-NLS-1$
		buffer.append(getLevel());
		buffer.append(":"); //$NON-NLS-1$
		buffer.append(getOffset());
		buffer.append("]"); //$NON-NLS-1$
		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		
		if (this == o) {
			return 0;
		}
		
		// A null argument acts like offset 0: offset 5 compared with null gives 5.
		if (o == null) {
			return this.getOffset();
		} else {
			CollectionPosition cp = (CollectionPosition)o;
			// Ordering is by offset alone; level is ignored, so this agrees with equals.
			return this.getOffset() - cp.getOffset();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getOffset();
	}

}
