// Stand-in for the OpenSocial data objects (package opensocial) that the mail client hands out as selections; no registry serves them: only the members the program calls.
package opensocial;

import java.util.LinkedHashMap;
import java.util.Map;

/** An OpenSocial object: its fields by OpenSocial field name. */
public class SocialDataObject {
	protected final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	/** The fields, as the JSON form of the object takes them. */
	public Map<String, Object> toMap() {
		return fields;
	}
}
