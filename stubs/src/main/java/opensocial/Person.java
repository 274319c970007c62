// Stand-in for the OpenSocial data objects (package opensocial) that the mail client hands out as selections; no registry serves them: only the members the program calls.
package opensocial;

import java.util.HashMap;
import java.util.Map;

/** An opensocial.Person: its id, emails by type (home, work, other) and the client's own name for it. */
public class Person extends SocialDataObject {

	public void setId(String id) {
		fields.put("id", id); //$NON-NLS-1$
	}

	/** The mail client's name of the person, used to look up an address. */
	public String getSecondaryId() {
		return (String) fields.get("secondaryId"); //$NON-NLS-1$
	}

	public Map getEmails() {
		Map emails = (Map) fields.get("emails"); //$NON-NLS-1$
		return emails != null ? emails : new HashMap();
	}

	public void setEmails(Map emails) {
		fields.put("emails", emails); //$NON-NLS-1$
	}
}
