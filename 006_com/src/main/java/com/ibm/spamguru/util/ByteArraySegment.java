package com.ibm.spamguru.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The ByteArraySegment class gives access to a range of bytes in a byte array without having to
 * copy the bytes. A segment can also be part of another segment: only the top segment references
 * the byte array, sub segments keep their positions relative to their parent.
 * Segments can be shrunk or deleted; this removes the bytes from the underlying array and
 * relocates the other segments of the same array.
 */
@SuppressWarnings("boxing")
public class ByteArraySegment implements Serializable {
	private static final long serialVersionUID = -6735056810334354849L;
	static final boolean debug = false;

	public static final ByteArraySegment EMPTY = new ByteArraySegment(new byte[0]); 

	// Note: top segment references text, all sub segments reference their parent.
	protected int startpos = 0;
	protected int endpos = 0;
	/**
	 * -1 marks an absolute position as not yet computed. Any change to this segment's or an
	 * ancestor's start must reset it to -1, because it sums the startpos of all ancestors.
	 */
	protected int absoluteStartpos = -1;
	protected int absoluteEndpos = -1;
	
	/**
	 * Only the top segment has a text. A null text is what sends reads and writes up to the
	 * parent.
	 */
	private byte text[] = null;
	private ByteArraySegment parent = null;
	/**
	 * Daughters are kept so that deleting bytes can shift their positions, and so that deletion
	 * and cache resets reach the whole subtree.
	 */
	private Vector daughters = null;
	private String segmentName = null;
	private boolean isDeleted = false;

	@SuppressWarnings("unused")
	public ByteArraySegment(byte[] buffer) {
		create(buffer, 0, buffer.length);
	}

	@SuppressWarnings("unused")
	public ByteArraySegment(byte[] buffer, int startpos, int length) {
		create(buffer, startpos, startpos+length);
	}

	@SuppressWarnings("unused")
	public ByteArraySegment(String name, byte[] buffer) {
		segmentName = name;
		create(buffer, 0, buffer.length);
	}

	@SuppressWarnings("unused")
	public ByteArraySegment(ByteArraySegment parent, int startpos, int endpos) {
		create(parent, startpos, endpos);
	}

	/**
	 * The new segment runs from startpos to the parent's length, in the parent's frame. For a
	 * parent at 10..30, startpos 5 gives 5..20.
	 */
	@SuppressWarnings("unused")
	public ByteArraySegment(ByteArraySegment parent, int startpos) throws ByteArraySegmentInvalidException {
		create(parent, startpos, parent.getEndpos()-parent.getStartpos());
	}

	@SuppressWarnings("unused")
	public ByteArraySegment(String name, ByteArraySegment parent, int startpos, int endpos) {
		segmentName = name;
		create(parent, startpos, endpos);
	}

	@SuppressWarnings("unused")
	public ByteArraySegment(String name, ByteArraySegment parent, int startpos) throws ByteArraySegmentInvalidException {
		segmentName = name;
		create(parent, startpos, parent.getEndpos()-parent.getStartpos());
	}

	private void create(byte[] buffer, int startpos, int endpos) {
		this.text = buffer;
		this.startpos = startpos;
		this.endpos = endpos;
		assert this.startpos >= 0;
		assert this.endpos >= this.startpos;
		assert this.startpos <= buffer.length;
		assert this.endpos <= buffer.length;
	}

	/**
	 * Positions are relative to the parent. The absolute caches are reset before the assert so
	 * that it computes them along the new parent chain.
	 */
	private void create(ByteArraySegment parent, int startpos, int endpos) {
		this.startpos = startpos;
		this.endpos = endpos;
		this.parent = parent;
		this.invalidateAbsolutePositions();
		assert getAbsoluteEndpos() <= getSourceText().length;
		parent.addDaughter(this);
	}

	private void addDaughter(ByteArraySegment segment) {
		if (daughters == null) {
			daughters = new Vector();
		}
		daughters.add(segment);
	}
	/**
	 * getStartpos() gets the start position of the segment within its parent. 
	 * This value might change with manipulation of segments or other segments from the same array.
	 * @return start position
	 * @throws ByteArraySegmentInvalidException: Trying to access deleted ByteArraySegment
	 */
	public int getStartpos() throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return startpos;
	}

	/**
	 * getEndpos() gets the end position of the segment within its parent. 
	 * This value might change with manipulation of segments or other segments from the same array.
	 * @throws ByteArraySegmentInvalidException: Trying to access deleted ByteArraySegment
	 */
	public int getEndpos() throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return endpos;
	}
	/**
	 * getAbsoluteStartpos() gets the start position relative the start of the array. 
	 * This value might change with manipulation of segments or other segments from the same array.
	 * @return start position
	 */
	public int getAbsoluteStartpos() {
		// Adds the startpos of every ancestor. A top at 0, a parent at 10 and this segment at 5
		// give 15.
		if (absoluteStartpos == -1) {
			absoluteStartpos = startpos;
			ByteArraySegment c = parent;
			while (c != null) {
				absoluteStartpos += c.startpos;
				c = c.parent;
			}
		}
		return absoluteStartpos;
	}

	/**
	 * getAbsoluteEndpos() gets the end position of the snippet relative the start of the array. 
	 * This value might change with manipulation of segments or other segments from the same array.
	 * @return end position
	 */
	public int getAbsoluteEndpos() {
		// The end adds the ancestors' startpos, not their endpos: endpos 8 under a parent at 10
		// gives 18.
		if (absoluteEndpos == -1) {
			ByteArraySegment p = parent;
			absoluteEndpos = endpos;
			while (p != null) {
				absoluteEndpos += p.startpos;
				p = p.parent;
			}
		}
		return absoluteEndpos;
	}

	public byte[] getBytes() throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return getBytes(0, endpos - startpos);
	}
	
	/**
	 * getBytes() gets a copy of a part the snippet. 
	 * @param startpos start
	 * @param endpos end position
	 * @return byte array from the segment
	 */
	public byte[] getBytes(int startpos, int endpos) throws ByteArraySegmentInvalidException {
		// Offsets are relative to this segment. Each level adds its startpos until the top segment
		// copies the range into a new array of endpos-startpos bytes.
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text != null) {
			byte a[] = new byte[endpos-startpos];
			System.arraycopy(text, this.startpos+startpos, a, 0, endpos-startpos);
			return a;
		} else {
			return parent.getBytes(this.startpos+startpos, this.startpos+endpos);
		}
	}

	/**
	 * getSourceText() gets the working byte array. 
	 * @return buffer
	 */
	protected byte[] getSourceText() {
		if (text != null) {
			return text;
		} else {
			return parent.getSourceText();
		}
	}

	/**
	 * setSourceText() sets the working byte array. 
	 */
	protected void setSourceText(byte a[]) {
		text = a;
	}
	/**
	 * length() returns the size of the segment 
	 * @return the size of the segment
	 */
	public int length() {
		// Ties the relative width to the absolute one, so a stale absolute cache trips it.
		assert endpos - startpos == getAbsoluteEndpos()-getAbsoluteStartpos();
		return endpos - startpos;
	}

	/**
	 * toString() returns the string represented by this snpipet, decoded with the default charset. 
	 * @return the as string characters in the snippet
	 */
	public String toString() {
		if (isDeleted) {
			return "(deleted)";
		} else if (getAbsoluteEndpos() <= getSourceText().length) {
			return new String(getSourceText(), getAbsoluteStartpos(), getAbsoluteEndpos()-getAbsoluteStartpos()); 
		} else {
			return "(invalid)";
		}
	}

	/**
	 * toDecodedString() returns the string represented by this snpipet, converting any encoded words.
	 * @return the as string characters in the snippet
	 */
	public String toDecodedString() {
		if (isDeleted) {
			return "(deleted)";
		} else if (getAbsoluteEndpos() <= getSourceText().length) {
			try {
				// An encoded word with an unknown or unsupported charset falls back to the
				// default-charset text of the same bytes.
				return ByteArray.decodeEncodedWord(getSourceText(), getAbsoluteStartpos(), getAbsoluteEndpos());
			} catch (IllegalCharsetNameException e) {
				return new String(getSourceText(), getAbsoluteStartpos(), getAbsoluteEndpos()-getAbsoluteStartpos()); 
			} catch (UnsupportedEncodingException e) {
				return new String(getSourceText(), getAbsoluteStartpos(), getAbsoluteEndpos()-getAbsoluteStartpos()); 
			} 
		} else {
			return "(invalid)";
		}
	}

	/**
	 * toString(charset name) returns the string represented by this snpipet, decoded with the
	 * given charset; falls back to the default charset if the charset is not supported. 
	 * @param charset name
	 * @return the as string characters in the snippet
	 */
	public String toString(String charsetname) {
		if (isDeleted) {
			return "(deleted)";
		}
		try {
			return new String(getBytes(), charsetname);
		} catch (IllegalCharsetNameException e) {
			return toString();
		} catch (UnsupportedEncodingException e) {
			return toString();
		} catch (ByteArraySegmentInvalidException e) {
			return "";
		}
	}

	/**
	 * toString(start, length) returns the string represented by a part of this snpipet, decoded with
	 * the default charset. 
	 * @return the as string characters in the snippet
	 */
	public String toString(int startpos, int length) {
		if (isDeleted) {
			return "(deleted)";
		}
		// startpos is relative to this segment's start. The range is not checked against the
		// segment's end.
		return new String(getSourceText(), getAbsoluteStartpos()+startpos, length); 
	}

	public String describe(int level) {
		if (isDeleted) {
			return "<>";
		}

		String t;
		// The preview is cut at the first newline if it falls within the first 30 characters, else
		// at 30 characters; "..." marks a cut.
		if (toString().indexOf('\n') >= 0 && toString().indexOf('\n') < 30) {
			t = toString().substring(0, Math.min(30, toString().indexOf('\n'))) + ((length() < 30) ? "" : "...");
		} else {
			t = toString().substring(0, Math.min(30, toString().length())) + ((toString().length() < 30) ? "" : "...");
		}
		if (daughters != null) {
			// Segments with daughters print an opening and a closing tag around their children,
			// one level deeper. Leaves print on one line. Each tag shows relative/absolute start
			// and end.
			String desc = ByteArray.spaces(level)+
			"<" + (segmentName != null ? segmentName : "") + " " + startpos + "/" + getAbsoluteStartpos()
			+ "-" + endpos  + "/" + getAbsoluteEndpos()
			+ ">\"" +  t + "\"\n";
			for (Enumeration e = daughters.elements(); e.hasMoreElements(); ) {
				desc += ((ByteArraySegment)e.nextElement()).describe(level+1);
			}
			return desc + ByteArray.spaces(level)+
			"</" + (segmentName != null ? segmentName : "") + " " + startpos + "/" + getAbsoluteStartpos()
			+ "-" + endpos  + "/" + getAbsoluteEndpos()
			+ ">\n";
		} else {
			return ByteArray.spaces(level)+
			"<" + (segmentName != null ? segmentName : "") + " " + startpos + "/" + getAbsoluteStartpos()
			+ "-" + endpos  + "/" + getAbsoluteEndpos()
			+ ">\"" +  t + "\"</>\n";
		}
	}

	/**
	 * Gets the top segment, the one without a parent. 
	 * @return the top segment
	 */
	public ByteArraySegment getGrandfather()  throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		ByteArraySegment c = this;
		while (c.parent != null) {
			c = c.parent;
		}
		return c;
	}

	public Object clone() {
		// A deleted segment clones to null. The copy is a new top segment with its own array, so
		// later changes to either one do not reach the other.
		if (isDeleted) {
			return null;
		}
		byte a[] = new byte[endpos-startpos];
		System.arraycopy(getSourceText(), getAbsoluteStartpos(), a, 0, endpos - startpos);
		return new ByteArraySegment(a, 0, a.length);
	}
	
	/**
	 * Copies the bytes in the segments into a byte array. 
	 * @param target
	 * @param offset
	 * @return offset of the byte array after the copied segment
	 */
	public int copyTo(byte[] target, int offset) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		// Returns the offset just past the copied bytes, so several segments can be written back
		// to back.
		if (text == null) {
			return parent.copyTo(startpos, endpos, target, offset);  
		} else {
			int length = endpos - startpos;
			System.arraycopy(text, startpos, target, offset, length);
			return offset + length;
		}
	}
	
	/**
	 * Copies the bytes of a specified part of the segment into a byte array.
	 * @param startpos: begin of copy
	 * @param endpos: end of copy
	 * @param target: target byte array
	 * @param offset: begin of target
	 * @return offset of the byte array after the copied part
	 */
	private int copyTo(int startpos, int endpos, byte[] target, int offset) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text == null) {
			// Each level adds its startpos to move the range into its parent's frame.
			return parent.copyTo(this.startpos+startpos, this.startpos+endpos, target, offset);  
		} else {
			System.arraycopy(text, this.startpos+startpos, target, offset, endpos - startpos);
			return offset + (endpos - startpos);
		}
	}

	/**
	 * Copies the bytes in the segments into another ByteArraySegment. 
	 * @param target
	 * @param offset
	 * @return offset of the byte array after the copied segment
	 */
	public int copyTo(ByteArraySegment target, int offset) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return copyTo(target, offset, endpos - startpos);
	}
	
	/**
	 * Copies a specified number of bytes in the segments into another ByteArraySegment. 
	 * @param target
	 * @param offset
	 * @return offset of the byte array after the copied segment
	 */
	public int copyTo(ByteArraySegment target, int offset, int length) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return copyTo(0, target, offset, length);
	}

	public int copyTo(int thisOffset, ByteArraySegment target, int offset, int length) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		// Both offsets are relative to their segment's start and become absolute positions in the
		// source arrays. length is not checked against either segment.
		System.arraycopy(getSourceText(), getAbsoluteStartpos()+thisOffset, 
				target.getSourceText(), target.getAbsoluteStartpos()+offset, length);
		return offset+length;
	}
	
	
	
	public int copyInto(int offset, String a) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		// offset is relative to this segment. Each level, the top one too, adds its startpos, and
		// the top segment writes at the summed offset into its array. The return value points just
		// past the written bytes.
		if (text == null) {
			parent.copyInto(this.startpos+offset, a);
		} else {
			System.arraycopy(a.getBytes(), 0, text, startpos+offset, a.getBytes().length);
		}
		return offset+a.getBytes().length;
	}
	
	public int copyInto(int offset, byte a[]) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text == null) {
			parent.copyInto(this.startpos+offset, a);
		} else {
			System.arraycopy(a, 0, text, startpos+offset, a.length);
		}
		return offset+a.length;
	}

	public int copyInto(int offset, ByteArray a) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text == null) {
			parent.copyInto(this.startpos+offset, a);
		} else {
			System.arraycopy(a.getBytes(), 0, text, startpos+offset, a.length());
		}
		return offset+a.length();
	}

	public int copyInto(int offset, ByteArraySegment a) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text == null) {
			parent.copyInto(this.startpos+offset, a);
		} else {
			System.arraycopy(a.getSourceText(), a.getAbsoluteStartpos(), text, startpos+offset, a.length());
		}
		return offset+a.length();
	}

	@SuppressWarnings("unused")
	public int decodeQuotedPrintable(byte[] dest, int startpos) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return decodeQuotedPrintable(dest, startpos, this);
	}

	@SuppressWarnings("unused")
	public int decodeBase64(byte[] dest, int startpos) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return decodeBase64(dest, startpos, this);
	}

	public void delete()  {
		// A second delete does nothing.
		if (isDeleted) { return; }
		// Only a sub segment removes its bytes from the array; a top segment is only marked
		// deleted.
		if (parent != null) {
			parent.delete(startpos, endpos);
		}
		// parent removes startpos-endpos - relocate endpos (but also startpos, don't wanna delete this)
		this.endpos = this.startpos;
		if (parent != null) {
			// Taken out of the parent's list so later relocation passes skip it. makeDeleted then
			// marks all its descendants too.
			parent.daughters.remove(this);
		}
		this.makeDeleted();
	}
	
	/**
	 * delete() removes the bytes from the text array. 
	 */
	private void delete(int startpos, int endpos) {
		// startpos and endpos here are relative to this segment, as are its daughters' positions.
		if (parent == null) { // delete 
			assert this.startpos >= 0;
			assert text != null;
			assert this.endpos <= text.length;
			// The top segment copies everything except the range into a shorter array. For a
			// 100-byte text, startpos 0 and range 10..30, the new array has 80 bytes, with the old
			// bytes 30..99 at 10..79.
			byte[] a = new byte[text.length-endpos+startpos];
			System.arraycopy(text, 0, a, 0, this.startpos + startpos);
			System.arraycopy(text, this.startpos + endpos, a, this.startpos + startpos,
					text.length - (this.startpos + endpos));
			text = a;
			// The top segment's end moves back by the removed length.
			this.endpos = this.endpos-(endpos-startpos);
			this.absoluteEndpos = -1;
			this.absoluteStartpos = -1;
			assert this.startpos >= 0;
			assert this.endpos <= text.length;
			assert this.startpos <= this.endpos;
		} else {
			// A sub segment passes the range up in its parent's frame.
			parent.delete(this.startpos + startpos, this.startpos + endpos);
		}
		if (daughters != null) { // relocate the children behind the deleted range
			for (ByteArraySegment child : (Vector<ByteArraySegment>)daughters) {
				// Positions at or after the end of the range move back by the removed length;
				// positions before it stay.
				if (child.startpos >= endpos) {
					child.startpos = child.startpos-(endpos-startpos);
				}
				if (child.endpos >= endpos) { 
					child.endpos = child.endpos-(endpos-startpos);
				}
			}
		}
		// Absolute caches of the whole subtree are reset, since starts and ends up the chain may
		// have moved.
		invalidateAbsolutePositions();
	}

	public void resize(int size) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to resize deleted segment");
		}
		// Growing is refused. resize only pulls in this segment's end, leaving the bytes in the
		// array and the parent's range as they are.
		if (size+startpos > endpos) {
			throw new ByteArraySegmentInvalidException("cannot increase size of the ByteArraySegment.");
		}
		// Daughters must lie within the new size, but this is only checked with assertions
		// enabled.
		assert checkDaughters(size);
		endpos = startpos + size;
		absoluteStartpos = -1;
		absoluteEndpos = -1;
		assert endpos <= startpos + length();
	}
	
	private boolean checkDaughters(int size) {
		if (daughters != null) {
			for (ByteArraySegment daughter : (Vector<ByteArraySegment>)daughters) {
				if (daughter.endpos > startpos + size) {
					return false;
				}
				if (daughter.startpos > startpos + size) {
					return false;
				}
			}
		}
		return true;
	}

	public void shrink(int size) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to resize deleted segment");
		}
		// Unlike resize, shrink removes the cut bytes from the array, so the enclosing segments
		// and the array get shorter too. Asking for the current length changes nothing.
		if (size == length()) { return; }
		if (size+startpos > endpos) {
			throw new ByteArraySegmentInvalidException("cannot increase size of the ByteArraySegment.");
		}
		// Deletes the tail after the new size. For a segment at 10..30, shrink(5) deletes 5..20
		// relative to it (15 bytes), and the end becomes 15.
		delete(size, endpos - startpos);
		// The end is set from the new size whatever the deletion did to it.
		endpos = startpos + size;
		absoluteStartpos = -1;
		absoluteEndpos = -1;
	}

	/**
	 * Recursive because a daughter's absolute positions depend on this segment's start.
	 */
	private void invalidateAbsolutePositions() {
		absoluteEndpos = -1;
		absoluteStartpos = -1;
		if (daughters != null) {
			for (ByteArraySegment child : (Vector<ByteArraySegment>)daughters) {
				child.invalidateAbsolutePositions();
			}
		}
	}
	/**
	 * Descendants are marked first. With the parent link cleared and the positions zeroed, the
	 * getters throw from then on.
	 */
	private void makeDeleted() {
		if (daughters != null) {
			for (ByteArraySegment child : (Vector<ByteArraySegment>)daughters) {
				child.makeDeleted();
			}
		}
		isDeleted = true;
		parent = null;
		startpos = endpos = 0;
		absoluteStartpos = absoluteEndpos = -1;
		daughters = null;
	}

	public boolean startsWith(byte a[]) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		return ByteArray.matchesAt(getSourceText(), a, this.getAbsoluteStartpos());
	}
	
	public boolean matches(int offset, char a[]) throws ByteArraySegmentInvalidException {
		// Only the segment's bytes are lower-cased, so a must already be lower case.
		if (offset + a.length > this.length()) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (Character.toLowerCase(this.getCharAt(offset+i)) != a[i]) {
				return false;
			}
		}
		return true;
	}

	public int indexOf(byte c) {
		return ByteArray.indexOf(getSourceText(), c, this.getAbsoluteStartpos());
	}

	public char getCharAt(int pos) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text == null) {
			return parent.getCharAt(startpos+pos);
		} else {
			return (char)text[startpos+pos];
		}
			
	}
	
	public void setCharAt(int pos, char c) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}

		if (text == null) {
			parent.setCharAt(startpos+pos, c);
		} else {
			this.text[startpos+pos] = (byte)c;
		}
	}
	
	public byte getByteAt(int pos) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text != null) {
			return this.text[startpos+pos];
		} else {
			return parent.getByteAt(pos+startpos);
		}
	}
	
	public void setByteAt(int pos, byte c) throws ByteArraySegmentInvalidException {
		if (isDeleted) {
			throw new ByteArraySegmentInvalidException("Trying to access deleted segment");
		}
		if (text == null) {
			parent.setByteAt(startpos+pos, c);
		} else {
			this.text[startpos+pos] = c;
		}
	}
	
	public byte[] checksum(int length) {
		return ByteArray.checksum(getSourceText(), getAbsoluteStartpos(), getAbsoluteEndpos(), length);
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	
	/**
	 * a must not be longer than this segment, else shrink throws. The segment is first cut to a's
	 * length, then overwritten.
	 */
	public void replace(byte a[]) throws ByteArraySegmentInvalidException {
		shrink(a.length);
		copyInto(0, a);
	}
	
	public static void hexdump(ByteArraySegment base) {
		// A deleted segment prints nothing.
		try {
			ByteArray.hexdump(base.getBytes());
		} catch (ByteArraySegmentInvalidException e) {
			// nothing to print
		}
	}
	
	public static int decodeBase64(byte dest[], int startpos, ByteArraySegment base) {
		return ByteArray.decodeBase64(dest, startpos, base.getSourceText(), base.getAbsoluteStartpos(), base.getAbsoluteEndpos());
	}

	/**
	 * startpos is relative to dest's start; the source is base's absolute range.
	 */
	public static int decodeBase64(ByteArraySegment dest, int startpos, ByteArraySegment base) {
		return ByteArray.decodeBase64(dest.getSourceText(), dest.getAbsoluteStartpos()+startpos,
				base.getSourceText(), base.getAbsoluteStartpos(), base.getAbsoluteEndpos());
	}

	public static int decodeQuotedPrintable(byte dest[], int startpos, ByteArraySegment base) {
		return ByteArray.decodeQuotedPrintable(dest, startpos, base.getSourceText(), base.getAbsoluteStartpos(), base.getAbsoluteEndpos());
	}
	


}
