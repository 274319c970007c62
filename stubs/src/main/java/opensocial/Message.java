// Stand-in for the OpenSocial data objects (package opensocial) that the mail client hands out as selections; no registry serves them: only the members the program calls.
package opensocial;

import java.util.Collection;
import java.util.List;

/** An opensocial.Message: its urls (the first names the mail document), sender, recipients and time sent. */
public class Message extends SocialDataObject {

	public Collection<String> getUrls() {
		return (Collection<String>) fields.get("urls"); //$NON-NLS-1$
	}

	public void setTimeSent(String time) {
		fields.put("timeSent", time); //$NON-NLS-1$
	}

	public void setSenderId(String id) {
		fields.put("senderId", id); //$NON-NLS-1$
	}

	public void setRecipients(List<String> ids) {
		fields.put("recipients", ids); //$NON-NLS-1$
	}
}
