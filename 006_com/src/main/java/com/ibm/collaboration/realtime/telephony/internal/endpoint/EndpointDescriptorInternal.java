/*
 * Declares the writable side of an endpoint descriptor: setters for its addresses, labels, type
 * flags, availability and no-answer delay, keeping track of the calls that use the endpoint, and
 * storage as XML. EndpointManagerInternal reads the availability, telephone and SUT softphone
 * flags of computer endpoints when it looks for a usable computer endpoint.
 */
package com.ibm.collaboration.realtime.telephony.internal.endpoint;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.util.XmlGenerator;
import org.w3c.dom.Node;

/**
 * Internal endpoint descriptor: its attributes and calls can be set, and it is stored as XML.
 */
public interface EndpointDescriptorInternal extends EndpointDescriptor {

	boolean isNonSutEndpoint();

	void setAddressUri(String addressUri);

	void setDescription(String description);

	void setDisplayValue(String displayValue);

	void setIsAvailable(boolean isAvailable);

	void setIsComputer(boolean isComputer);

	void setIsNonSutEndpoint(boolean isNonSutEndpoint);

	void setIsSametimeAvComputer(boolean isSametimeAvComputer);

	void setIsSutSoftphone(boolean isSutSoftphone);

	void setIsTelephone(boolean isTelephone);

	void setIsUserDefined(boolean isUserDefined);

	void setIsVideoDevice(boolean isVideoDevice);

	void setIsVoicemailDevice(boolean isVoicemailDevice);

	void setLabel(String label);

	void setNoAnswerSeconds(int noAnswerSeconds);

	void setSutAddressUri(String sutAddressUri);

	boolean addCall(Call call);

	boolean removeCall(Call call);

	void clearCalls();

	/**
	 * toXml writes the descriptor through an XmlGenerator and updateFromXml reads it back from a
	 * DOM node, so the two must agree on the same element layout.
	 */
	void toXml(XmlGenerator generator);

	void updateFromXml(Node node);

	boolean isHidden();
}
