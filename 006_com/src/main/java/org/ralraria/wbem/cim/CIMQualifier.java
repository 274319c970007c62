/*
 * A named CIM qualifier that holds an optional value, the qualifier type that supplies its
 * declaration, a propagated flag and a flavor list with no duplicates. hasFlavor and addFlavor
 * both match flavors by comparing their getFlavor() results, and addFlavor silently ignores a
 * repeat. Equality is by name alone, so two qualifiers with the same name and different values
 * compare equal. clone builds a new qualifier with a fresh value wrapper, a cloned type and a new
 * flavor list that holds the same flavor objects.
 */
package org.ralraria.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMQualifier extends CIMElement implements Serializable, Cloneable {
	static String CIM_QUAL_KEY = "key";
	static String CIM_QUAL_OVERRIDE = "override";
	private CIMValue qualifierValue = null;
	private CIMQualifierType qualifierType = null;
	private boolean propagated = false;
	/**
	 * Stays null until addFlavor or getFlavor first needs it, so each reader here checks for null
	 * before walking it.
	 */
	private Vector flavor = null;	// vector of CIMFLavor objects

	public CIMQualifier() {
	}

	public CIMQualifier(String iname) {
		setName(iname);
	}

	public CIMQualifier(String iname, CIMQualifierType cgt) {
		setName(iname);
		qualifierType = cgt;
	}

	public CIMValue getValue() {
		return qualifierValue;
	}

	public void setValue(CIMValue value) {
		qualifierValue = value;
	}

	public void setDefaults(CIMQualifierType cqt) {
		qualifierType = cqt;
	}

	public boolean hasFlavor(CIMFlavor iflavor) {
		if (flavor == null)
			return false;
		int tsize = flavor.size();
		for (int i = 0; i < tsize; i++) {
			CIMFlavor tmp = (CIMFlavor)flavor.elementAt(i);
				if (tmp.getFlavor() == iflavor.getFlavor())
					return true;
		}
		return false;
	}

	public void addFlavor(CIMFlavor newFlavor) {
		if (flavor == null)
			flavor = new Vector();	// vector of CIMFlavor objects
		int tsize = flavor.size();
		for (int i = 0; i < tsize; i++) {
			CIMFlavor tmp = (CIMFlavor)flavor.elementAt(i);
			if (tmp.getFlavor() == newFlavor.getFlavor())
				return;		// silent return
		}
		flavor.addElement(newFlavor);
	}

	public String toString() {
		return new StringBuffer().append("CIMQualifer(").append(getName()).append(")").toString();
	}

	// MOF form: the name, followed by the value in parentheses if one is set.
	public String toMOF() {
		// Writes the name, then the value in parentheses if there is one; a qualifier named Key
		// holding CIMValue.TRUE yields Key(true), and one without a value yields just Key.
		String ret;
		ret = new String();
      	   ret=ret.concat(getName());
      	if (qualifierValue != null) {
      	   ret=ret.concat("(");
      	   ret=ret.concat(qualifierValue.toMOF());
      	   ret=ret.concat(")");
      	}
      	return ret;
	}

	public boolean hasValue() {
		return qualifierValue==null?false:true;
	}

	public boolean equals(Object o) {
		if (o instanceof CIMQualifier)
			return ((CIMQualifier)o).getName().equals(this.getName());
		return false;
	}

	// Copies the value, the type, the name and any flavors
	// associated with the qualifier.
	public Object clone() {
		CIMQualifier cq = new CIMQualifier();
		if (this.qualifierValue != null)
			cq.qualifierValue = new CIMValue(qualifierValue.getValue(), qualifierValue.getType());
		if (this.qualifierType != null)
			cq.qualifierType = (CIMQualifierType)qualifierType.clone();
		cq.propagated = this.propagated;
		cq.setName(getName());
		if (flavor == null)
			return cq;
		// The list is new, but the flavor objects in it are the same ones the original holds.
		cq.flavor = new Vector();
		int tsize = flavor.size();
		for (int i = 0; i < tsize; i++)
			cq.flavor.addElement(flavor.elementAt(i));
		return cq;
	}

	/**
	 * @return list of flavors
	 */
	public Vector getFlavor() {
		// Creates the list on first use and returns the live list, so callers who add to it
		// directly skip addFlavor's duplicate check.
		if (flavor == null)
			flavor = new Vector();
		return flavor;
	}

	public void setPropagated(boolean value) {
		this.propagated = value;
	}

	public boolean getPropagated() {
		return propagated;
	}
}
