/*
 * Describes a qualifier declaration, with its data type, an optional default value and lists of
 * scopes and flavors, and renders it as a MOF declaration fragment. The scope and flavor lists
 * stay null until the first addScope or addFlavor. addFlavor skips a flavor whose getFlavor()
 * result is already present, while addScope appends without checking. setType must be called
 * before toMOF, toString or getSize, because each of them dereferences the data type. clone copies
 * both lists and re-wraps the default value, but shares the data type and the list elements.
 */
package org.ralraria.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMQualifierType extends CIMElement implements Serializable {
	CIMDataType dataType;
	Vector scope = null;	// CIMScope objects
	Vector flavor = null;	// CIMFlavor objects
	CIMValue defaultValue = null;

	public CIMQualifierType() {
	}

	public CIMQualifierType(String iname) {
		setName(iname);
	}

	public Vector getScope() {
		return scope;
	}

	public CIMDataType getType() {
		return dataType;
	}

	public int getSize() {
		return dataType.getSize();
	}

	public CIMValue getDefaultValue() {
		return defaultValue;
	}

	public void setType(CIMDataType type) {
		dataType = type;
	}

	public void setDefaultValue(CIMValue ivalue) {
		this.defaultValue = ivalue;
	}

	public String toString() {
		return toMOF();
	}

	/**
	 * The name is not written, so output begins at the colon; for example, scopes CLASS then
	 * PROPERTY with no default and no flavors add ",scope(CLASS,PROPERTY)" before the closing ";"
	 * and newline.
	 */
	public String toMOF() {
		String ret = new String();
		ret = ret.concat(" : ");
		ret = ret.concat(dataType.toMOF());
		// For array types, the size from the data type follows the type in brackets.
		if (dataType.isArrayType())
		   ret=ret.concat(new StringBuffer().append("[").append(dataType.getSize()).append("]").toString());
		if (defaultValue!=null) {
		   ret = ret.concat("=");
		   ret = ret.concat(defaultValue.toMOF());
		}
		int i;
		if ((scope != null) && (scope.size()>0)) {
		   ret=ret.concat(",scope(");
		   for (i=0; i<scope.size(); i++) {
		      if (i>0)
   	              ret=ret.concat(",");
		      ret=ret.concat(((CIMScope)scope.elementAt(i)).toMOF());
		   }
		   ret=ret.concat(")");
		}
		if ((flavor!=null) && (flavor.size()>0)) {
			ret=ret.concat(",flavor(");
			for (i=0; i<flavor.size(); i++) {
				if (i>0)
					ret=ret.concat(",");
				ret=ret.concat(((CIMFlavor)flavor.elementAt(i)).toMOF());
			}
			ret=ret.concat(")");
		}
		ret = ret.concat(";\n");
		return ret;
	}

	public void addScope(CIMScope metaElement) {
		if (scope == null)
			scope = new Vector();
		scope.addElement(metaElement);
	}

	public boolean hasScope(CIMScope metaElement) {
		if (scope != null) {
			int tsize = scope.size();
			for (int i = 0; i < tsize; i++) {
				CIMScope tmp = (CIMScope)scope.elementAt(i);
				if (tmp.getScope() == metaElement.getScope())
					return true;
			}
			return false;
		} else
			return false;
	}

	public boolean hasFlavor(CIMFlavor iflavor) {
		if (flavor != null) {
			int tsize = flavor.size();
			for (int i = 0; i < tsize; i++) {
				CIMFlavor tmp = (CIMFlavor)flavor.elementAt(i);
				if (tmp.getFlavor() == iflavor.getFlavor())
					return true;
			}
			return false;
		} else
			return false;
	}

	public void addFlavor(CIMFlavor newFlavor) {
		if (flavor != null) {
			int tsize = flavor.size();
			for (int i = 0; i < tsize; i++) {
				CIMFlavor tmp = (CIMFlavor)flavor.elementAt(i);
				if (tmp.getFlavor() == newFlavor.getFlavor())
					return;		// silent return
			}
		} else
			flavor = new Vector();
		flavor.addElement(newFlavor);
	}

	/**
	* @return list of flavors
	*/
	public Vector getFlavor() {
		// Returns the live list, or null when no flavor was ever added; unlike
		// CIMQualifier.getFlavor, it does not create one.
		return flavor;
	}

	public boolean hasDefaultValue() {
		return defaultValue != null;
	}

	/**
	 * Answers from the default value, not from the data type, so it is false whenever no default
	 * is set.
	 */
	public boolean isArrayValue() {
		if (defaultValue != null)
			return defaultValue.isArrayValue();
		return false;
	}

	public Object clone() {
		CIMQualifierType ct = new CIMQualifierType(getName());
		if (this.scope != null) {
			ct.scope = new Vector();
			for (int i = 0; i < scope.size(); i++)
				ct.scope.addElement(scope.elementAt(i));
		}
		if (this.flavor != null) {
			ct.flavor = new Vector();
			for (int i = 0; i < flavor.size(); i++)
				ct.flavor.addElement(flavor.elementAt(i));
		}
		if (this.defaultValue != null)
			ct.defaultValue = new CIMValue(defaultValue.getValue(), defaultValue.getType());
		ct.dataType = this.dataType;
		return ct;
	}
}
