/*
 * Represents a CIM object path that also carries request data: a name prefix, a category, a
 * property list and parameter sets. One constructor builds a class-level path from a class path.
 * The other builds an instance path from the first element of an object identity. It fetches the
 * class definition from the CIMOM on localhost to type each identity property, and it requires
 * that every key the class defines is supplied. getCimValue turns string values into typed CIM
 * values and getStrProp turns them back, which lets getObjectIdentity rebuild an identity from the
 * keys; fillCimInstance uses the same conversion to copy chosen properties into an instance.
 */
package com.ibm.amw.touchpoint.cimom.ifc;

import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSetList;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMClass;
import org.ralraria.wbem.cim.CIMDataType;
import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMProperty;
import org.ralraria.wbem.cim.CIMValue;
import org.ralraria.wbem.client.CIMClient;

/**
 * Package-private subclass whose extra fields are set only by the constructors and exposed through
 * read-only getters.
 */
class TSLObjectPath extends CIMObjectPath {
 
  private static final String COPYRIGHT =
      "Licensed Materials - Property of IBM\n" +
      "Product ID = 5724-C04\n" +
      "(C) Copyright IBM Corp. 2003. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /**
   * Builds a class path only: no keys are set, and the property list and parameter set list stay
   * null.
   */
  public TSLObjectPath(M12ClassPath classPath, String iltPrefix,
                       String iltCategory, ParameterSet paramSet) {
    super(classPath.getClassName(), classPath.getNameSpace());
    iltNamePrefix = iltPrefix;
    this.iltCategory = iltCategory;
    this.paramSet = paramSet;
  }

  public TSLObjectPath(M12ObjectIdentity objIdent, String iltPrefix,
                       String iltCategory, Vector propList,
                       ParameterSet paramSet, ParameterSetList paramSetList)
      throws CIMException {

    // Class name and namespace are taken from the first element of the
    // scoping path.
    M12IdentityElement identElem = objIdent.getScopingPath()[0];
    M12PropertySet propSet = identElem.getIdentity();
    Enumeration propNames = propSet.propertyNames();
    Vector keys = new Vector();

    // Namespace and class name must be set before getCimClass, because it connects to this path's
    // namespace and asks the CIMOM for the class this path names.
    setNameSpace(identElem.getNameSpace());
    setObjectName(identElem.getClassName());
    CIMClass cimClass = getCimClass();

    // The setKeys method requires a vector of CIMProperties to be passed. Even
    // if this is a class instance, each property must be defined as a key.
    while( propNames.hasMoreElements() ) {
      String propName = (String)propNames.nextElement();
      String propValue = propSet.getProperty(propName);
      // Each value is typed from the class definition, so a property the class does not define
      // throws here, before the key check runs.
      CIMProperty cp = getCimProp(cimClass, propName, propValue);
      keys.add(cp);
    }

    // Before using setKeys, check that the object identifier is actually
    // a class instance:
    // 1) no undefined key is sent;
    // 2) all defined keys are sent.
    if (!isKey(cimClass, keys))
      throw new CIMException("CIM instance illegal definition: "
                             + "incomplete or undefined key");
    // Reached only when every key the class defines is among the collected properties.
    setKeys(keys);

    // Constructor attributes
    iltNamePrefix = iltPrefix;
    this.iltCategory = iltCategory;
    propertyList = propList;
    this.paramSet = paramSet;
    this.paramSetList = paramSetList;
  }

  public String getIltNamePrefix() {
    return iltNamePrefix;
  }

  public String getIltCategory() {
    return iltCategory;
  }

  public Vector getPropertyList() {
    return propertyList;
  }

  public ParameterSet getParamSet() {
    return paramSet;
  }

  public ParameterSetList getParamSetList() {
    return paramSetList;
  }

  public M12ClassPath getClassPath() {
    return new M12ClassPath(getObjectName(), getNameSpace());
  }

  /**
   * Rebuilds an identity from the current keys as a single scoping element, so only the first
   * element of an identity given to the constructor survives the round trip; each value is
   * rendered by getStrProp.
   */
  public M12ObjectIdentity getObjectIdentity() {
    Hashtable properties = new Hashtable();
    Enumeration keyEnum = getKeys().elements();
    while( keyEnum.hasMoreElements() ) {
      CIMProperty cp = (CIMProperty)keyEnum.nextElement();
      String propValue = getStrProp(cp);
      properties.put(cp.getName(), propValue);
    }
    M12IdentityElement identElem = new M12IdentityElement(getObjectName(),
        getNameSpace(), new M12PropertySet(properties));
    return new M12ObjectIdentity(new M12IdentityElement[]{identElem});
  }

  /**
   * A null string yields null rather than an error. Numeric text that BigDecimal cannot parse
   * throws NumberFormatException, and type codes not listed fall through to a CIMException.
   */
  public static CIMValue getCimValue(String propValue, CIMDataType type)
      throws CIMException {

    if (propValue == null) return null;

    switch (type.getType()) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 11:
    case 12: {

	// Numeric values are parsed through BigDecimal so that values outside
	// the signed 64-bit range are accepted before narrowing.
	BigDecimal value = new BigDecimal(propValue);

        switch (type.getType()) {
        case 1:
        case 4: {
	    // Narrowing keeps only low-order bits: "70000" gives int 70000, and the cast to short
	    // gives 4464.
	    int intValue = value.intValue();
	    return new CIMValue(new Short((short)intValue), type);
	}
        case 2: {
	    int intValue = value.intValue();
	    // Likewise "300" becomes byte 44, and a fraction such as "2.9" is cut to 2 by intValue
	    // before the cast.
	    return new CIMValue(new Byte((byte)intValue), type);
	}
        case 3:
        case 6: {
	    int intValue = value.intValue();
	    return new CIMValue(new Integer(intValue), type);
	}
        case 5:
        case 8: {
	    long longValue = value.longValue();
	    return new CIMValue(new Long(longValue), type);
	}
        case 7:
        case 12: {
            //
            // Check for validity and then create double,
            // not the BigDecimal.
            //
            value.doubleValue();
            // The Double is built from the original string, but the BigDecimal parse above already
            // rejects text such as "NaN" or "Infinity" with NumberFormatException.
            return new CIMValue(new Double(propValue), type);
	}
        case 11: {
	    float floatValue = value.floatValue();
	    return new CIMValue(new Float(floatValue), type);
	}
        default: {
	    // It will throw the exception
	}
        }
        break;
    }
    case 9:
      return new CIMValue(propValue, type);
    case 10:
      // The Boolean is true only for "true" in any letter case; any other text, such as "yes",
      // gives false instead of an error.
      return new CIMValue(new Boolean(propValue), type);
    default: {
    // It will throw the exception
    }
    }
    throw new CIMException("Unsupported CIM type");
  }

  /**
   * Copies each property named in propList from propSet into cimInstance, typed by cimClass. The
   * first name missing from propSet or from the class throws, and properties set before it stay
   * applied; a null value string reaches the instance as a null CIM value.
   */
  public static void fillCimInstance(CIMClass cimClass, CIMInstance cimInstance,
                                     Vector propList, M12PropertySet propSet)
      throws CIMException {

    Enumeration propNames = propList.elements();
    while ( propNames.hasMoreElements() ) {
      String propName = (String)propNames.nextElement();
      if (!propSet.isPropertyDefined(propName)) {
        throw new CIMException("The property " + propName + " is undefined");
      }
      String propValue = propSet.getProperty(propName);
      CIMProperty refCimProp = cimClass.getProperty(propName);
      if (refCimProp == null) {
        throw new CIMException("The property " + propName + " is undefined");
      }
      CIMDataType type = refCimProp.getType();
      CIMValue cimValue = getCimValue(propValue, type);
      cimInstance.setProperty(propName, cimValue);
    }
  }

  /**
   * Each call opens a new client to the CIMOM on localhost, in this path's namespace, and closes
   * it before returning.
   */
  private CIMClass getCimClass() throws CIMException {
    CIMClient cimClient = new CIMClient(new CIMNameSpace("localhost",
                                                         getNameSpace()));
    try {
      return cimClient.getClass(this, true);
    } finally {
      cimClient.close();
    }
  }

  /**
   * Builds a fresh property holding only the name, the type taken from the class's property, and
   * the converted value.
   */
  private static CIMProperty getCimProp(CIMClass cimClass, String propName,
                                        String propValue)
      throws CIMException {

    CIMProperty cimProp = new CIMProperty();
    CIMProperty refCimProp = cimClass.getProperty(propName);
    if (refCimProp == null) {
      throw new CIMException("The property " + propName + " is undefined");
    }
    CIMDataType type = refCimProp.getType();
    CIMValue cimVal = getCimValue(propValue, type);

    cimProp.setName(propName);
    cimProp.setType(type);
    cimProp.setValue(cimVal);
    return cimProp;
  }

  /**
   * Returns true when removing the collected properties leaves none of the class's keys. The match
   * relies on equals between the class's key properties and the ones built by getCimProp.
   */
  private static boolean isKey(CIMClass cimClass, Vector props) {
      Vector key = cimClass.getKeys();
      key.removeAll(props);
      return (key.size() == 0);
  }

  /**
   * Reverses getCimValue for key values: codes 1 to 4 and 6 are read through Number.intValue and
   * printed as decimals, and any code not listed yields an empty string.
   */
  private static String getStrProp(CIMProperty cimProp) {
    CIMValue cimVal = cimProp.getValue();
    CIMDataType type = cimProp.getType();
    switch (type.getType()) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 6:
      return String.valueOf(((Number)cimVal.getValue()).intValue());
    case 5:
    case 8:
      return String.valueOf(((Long)cimVal.getValue()).longValue());
    case 9:
      return (String)cimVal.getValue();
    case 10:
      return String.valueOf(((Boolean)cimVal.getValue()).booleanValue());
    case 11:
      return String.valueOf(((Float)cimVal.getValue()).floatValue());
    case 7:
    case 12:
      return String.valueOf(((Double)cimVal.getValue()).doubleValue());
    }
    return "";
  }

  /**
   * Set only by the constructors; propertyList and paramSetList stay null after the class-path
   * constructor.
   */
  private String iltNamePrefix = null;
  private String iltCategory = null;
  private Vector propertyList = null;
  private ParameterSet paramSet = null;
  private ParameterSetList paramSetList = null;

}
