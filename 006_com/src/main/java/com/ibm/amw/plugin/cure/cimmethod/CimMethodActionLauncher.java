/*
 * Runs the CIM methods configured for an indication each time that indication occurs.
 * setSpecification must be called first to store the CimMethodConfiguration.
 * handleIndicationOccurrence then takes these steps: it looks up the methods by indication name
 * and finds the M12 mode registered for the indication's resource model. It resolves each argument
 * from the indication's numeric or string properties, or uses it as a literal. It invokes the
 * method on the class, or on the instance named by the indication's key. Each method's return
 * value or failure text is recorded in an ActionResultList wrapped in the returned ActionResult.
 */
package com.ibm.amw.plugin.cure.cimmethod;

import com.ibm.amw.rme.ActionLauncher;
import com.ibm.amw.rme.ActionResult;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;
import com.ibm.amw.rmemode.m12.CimM12ModeImpl;
import com.ibm.amw.rmemode.m12.CimM12ModeRegistry;
import com.ibm.amw.util.ActionResultList;
import com.syrerio.dmunix.ep.touchpoint.base.M12ClassPath;
import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

import java.util.Enumeration;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMValue;

public class CimMethodActionLauncher implements ActionLauncher
{
	/**
	 * CIM namespace used both in the class path for class methods and in the identity element for
	 * instance methods.
	 */
	private static final String NAMESPACE = "root";

	private Serviceability      _trace;
	/**
	 * Set by setSpecification and read by handleIndicationOccurrence, so it must be set before any
	 * indication is handled.
	 */
	private CimMethodConfiguration _config;

	public CimMethodActionLauncher()
	{
		// If the log utility cannot be obtained, _trace stays null.
		try {
			_trace = EngineFactory.getLogUtility();
		} catch ( RMEException rme ) {
			//can't trace !!!
		}
	}

	public boolean satisfiesSpecification(RMIdentifier rmId, Object config)
	{
		_trace.entry(1, this, "satisfiesSpecification", rmId, config);

		// Returns false for every input, whether or not config is a CimMethodConfiguration.
		if (!(config instanceof CimMethodConfiguration)) {
			return false;
		}

		_trace.exit(1, this, "satisfiesSpecification", new Boolean(false));

		return false; // no reusing this _config
	}


	public void setSpecification(RMIdentifier rmId, Object config)
	{
		_trace.entry(1, this, "setSpecification", rmId, config);

		// Any other type is rejected; a null config fails the instanceof test, and
		// config.getClass() then throws NullPointerException instead.
		if (!(config instanceof CimMethodConfiguration)) {
			throw new IllegalArgumentException("Invalid _config type " + config.getClass().getName());
		}

		_config = (CimMethodConfiguration) config;

		_trace.exit(1, this, "setSpecification");
	}

	/**
	 * Build a vector containing the names of the numeric indication
	 * properties
	 * @param indication the indication
	 * @return vector of strings
	 */
	private static Vector numAttributesAsVector(Indication indication)
	{
		// Names are added last to first, which does not matter because callers only test
		// membership with indexOf; a null array yields an empty vector.
		String[] numAttributesNames = indication.getNumAttributesNames();
		Vector v = new Vector();

		if (numAttributesNames != null) {
			int n = numAttributesNames.length;
			while (n > 0) {
				n--;
				v.add(numAttributesNames[n]);
			}
			return v;
		}

		return v; // empty vector
	}

	/**
	 * Build a vector containig the names of the String indication properties
	 * @param indication the indication
	 * @return vector of strings
	 */
	private static Vector strAttributesAsVector(Indication indication)
	{

		// Same as numAttributesAsVector, but for the names of string properties.
		String strAttributesNames[] = indication.getStrAttributesNames();
		Vector v = new Vector();

		if (strAttributesNames != null) {
			int n = strAttributesNames.length;
			while (n > 0) {
				n--;
				v.add(strAttributesNames[n]);
			}
			return v;
		}

		return v; //empty vector
	}

	/**
	 * <B>WARNING</B>: this method parses the string returned by Indication.getInstanceKey()
	 * which is something like:
	 * 
	 * "com.syrerio.cimindication.CIM_RegisteredProfile|CIM_RegisteredProfile.InstanceID=Tivoli%3d:OMEGAMON+ZOS+SYSPLEX+SUBSYSTEM%3am%3af%3a1.4.0__CIMPortals%2eBaseUML__1.0%2e0__k%3d2008217184725656__com.syrerio;"
	 * 
	 * in order to build an M12PropertySet element to be passed to the Cim method invocation
	 * 
	 * @param i the indication
	 * @return an M12PropertySet with the key properties
	 */
	private static M12PropertySet getIndicationInstance(Indication i)
	{
		M12PropertySet keyProperties = new M12PropertySet();
		String k, v;
		int begin = 0;
		int indexOf = -1;
		int end = -1;

		String keys = i.getInstanceKey();


		// Everything up to and including the first '|' is skipped; with no '|', indexOf returns
		// -1, so begin starts at 0.
		begin = keys.indexOf('|') + 1;

		// A class name and '.' ahead of the first key property name are skipped.
		end = keys.indexOf('.', begin);
		indexOf = keys.indexOf('=', begin);
		// The '.' counts as the class separator only if it comes before the first '='; for
		// "a.B|B.Id=7;Name=x", begin moves past "B." to "Id".
		if (end != -1 && end < indexOf) {
			begin = end + 1;
		}

		// Each pass reads one pair: the name runs up to '=' and the value up to the next ';' or to
		// the end of the string. In the example this gives Id=7 and then Name=x, after which no
		// '=' is left and the loop stops.
		while (0 <= (indexOf = keys.indexOf('=', begin))) {
			k = keys.substring(begin, indexOf);
			begin = indexOf + 1;
			end = keys.indexOf(';', begin);
			if (end != -1) {
				v = keys.substring(begin, end);
				begin = end + 1;
			} else {
				v = keys.substring(begin);
				begin = keys.length();
			}

			keyProperties.setProperty(k, v);
		}


		return keyProperties;
	}

	public ActionResult handleIndicationOccurrence(Indication indication)
	{
		_trace.entry(1, this, "handleIndicationOccurrence", indication);
		
		// Every return path hands back this list inside the ActionResult, so an early return
		// yields an empty list.
		ActionResultList cimresult = new ActionResultList("CIMMethod ActionLauncher");
		ActionResult result = new ActionResult(indication, cimresult);

		String iname = indication.getIndicationName();
		Vector methods = _config.getMethodsForIndication(iname);

		// An unknown indication name makes getMethodsForIndication return null; both null and an
		// empty list end here without running any method.
		if (methods == null || methods.isEmpty()) {
			_trace.traceMsg(1, this, "handleIndicationOccurrence", "Not methods found for indication " + iname + ". This should never happen.");
			return result; // no cimmethods to execute
		}

		RMIdentifier rmid = indication.getRM();

		_trace.traceMsg(2, this, "handleIndicationOccurrence", "Looking up the m12 mode instance for the resource model identifier " + rmid);

		// The M12 mode registered under the resource model key carries out the invocations below.
		CimM12ModeImpl m12mode = CimM12ModeRegistry.getInstance().get(rmid.getKey());

		if (m12mode == null) {
			_trace.traceMsg(1, this, "handleIndicationOccurrence", "There is no m12 mode associated to the " + rmid.getKey() + ". This should never happen.");
			_trace.exit(1, this, "handleIndicationOccurrence");
			return result;
		}

		/* retrieve all the numeric attributes of the indication */
		Vector numAttributes = numAttributesAsVector(indication);
		Vector strAttributes = strAttributesAsVector(indication);

		ParameterSet paramSet = null;

		for (Enumeration e = methods.elements(); e.hasMoreElements();) {
			CimMethod method = (CimMethod) e.nextElement();

			_trace.traceMsg(2, this, "handleIndicationOccurrence", "executing method: " + method);

			// Built for every method but only used when the method is a class method.
			M12ClassPath classPath = new M12ClassPath(method.getCimClass(), NAMESPACE);

			// NOTE: this parameter is left empty, but is present in the method spec
			paramSet = new ParameterSet();
			// Fresh parameter sets are made for each method, so one method's arguments never carry
			// into the next.
			ParameterSet inParams = new ParameterSet();
			ParameterSet outParams = new ParameterSet();

			Enumeration args = method.getArgs();

			while (args.hasMoreElements()) {
				CimMethod.Arg arg = (CimMethod.Arg) args.nextElement();

				String argvalue = null;
				// Numeric properties are checked first, so a name found in both lists takes the
				// numeric value, converted with String.valueOf; a value matching neither list is
				// passed unchanged as a literal.
				if (numAttributes.indexOf(arg.value) != -1) {
					// the value of the argument is a property of the indication, numeric
					argvalue = String.valueOf(indication.getNumAttribute(arg.value));
				} else if (strAttributes.indexOf(arg.value) != -1) {
					// the value of the argument is a property of the indication, string
					argvalue = indication.getStrAttribute(arg.value);
				} else {
					// the value of the argument is a literal
					argvalue = arg.value;
				}

				inParams.setParam(arg.name, argvalue);
			}

			// Stays null when the invocation throws, so only successful calls reach the
			// setResultFor at the end of the loop.
			CIMValue cimValue = null;

			if (method.isInstanceMethod()) {
				// Instance methods target the object named by the indication's instance key,
				// paired with the method's CIM class and NAMESPACE.
				M12PropertySet keyProperties = getIndicationInstance(indication);
				M12IdentityElement identityElement = new M12IdentityElement(method.getCimClass(),NAMESPACE,keyProperties);
				M12ObjectIdentity identity = new M12ObjectIdentity(new M12IdentityElement[]{identityElement});

				try {
					_trace.traceMsg(1, this, "handleIndicationOccurrence", "handleIndicationOccurrence: invoking the instance method " + method.getName() + "with identity=" + identity +
						", paramSet=" + paramSet +
						", inParams=" + inParams +
						", outParams=" + outParams);
					cimValue = m12mode.invokeMethod(identity, method.getName(), paramSet, inParams, outParams);
					_trace.traceMsg(1, this, "handleIndicationOccurrence", "instance method " + method.getName() + " invoked!");
				} catch (CIMException ex) {
					// A failure is recorded under method.toString(), and the loop goes on to the
					// next method.
					cimresult.setResultFor(method.toString(), "Failed with exception: " + ex);
					_trace.traceException(this, "handleIndicationOccurrence", "The method invocation failed", ex);
				} catch (RuntimeException ex) {
					cimresult.setResultFor(method.toString(), "Failed with the runtime exception: " + ex);
					_trace.traceException(this, "handleIndicationOccurrence", "The method invocation failed", ex);
				}
			} else {
				try {
					_trace.traceMsg(1, this, "handleIndicationOccurrence", "handleIndicationOccurrence: invoking the class method " + method.getName() + "with classPath=" + classPath +
						", paramSet=" + paramSet +
						", inParams=" + inParams +
						", outParams=" + outParams);
					// Class methods target only the class path, with no key properties.
					cimValue = m12mode.invokeMethod(classPath, method.getName(), paramSet, inParams, outParams);
					_trace.traceMsg(1, this, "handleIndicationOccurrence", "handleIndicationOccurrence: class method " + method.getName() + " invoked!");
				} catch (CIMException ex) {
					cimresult.setResultFor(method.toString(), "Failed with exception: " + ex);
					_trace.traceException(this, "handleIndicationOccurrence", ex);
				} catch (RuntimeException ex) {
					cimresult.setResultFor(method.toString(), "Failed with the runtime exception: " + ex);
					_trace.traceException(this, "handleIndicationOccurrence", ex);
				}
			}

			// A non-null return value is recorded as text under the same key that is used for
			// failures.
			if (cimValue != null)
				cimresult.setResultFor(method.toString(), cimValue.toString());
		}

		_trace.exit(1, this, "handleIndicationOccurrence");
		return result;
	}

	/**
	 * Nothing is held that needs releasing; only entry and exit are traced.
	 */
	public void cleanup()
	{
		_trace.entry(1, this, "cleanup");
		_trace.exit(1, this, "cleanup");
	}

}
