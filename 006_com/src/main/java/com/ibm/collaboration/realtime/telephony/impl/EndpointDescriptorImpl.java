package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.collaboration.realtime.util.XmlAttribs;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Defines a telephony endpoint. A telephony endpoint is a device for connecting
 * to a phone call. Endpoints can be selected by choosing one of the endpoints
 * available from {@code TelephonyManager.getEndpoints} or by creating a custom endpoint.
 * <p>
 * The following example illustrates creating a custom endpoint.
 * <p>
 * 
 * <pre>
 * 
 *  EndpointDescriptor endpointDescriptor = TelephonyFactory.getInstance().createEndpointDescriptor();
 *  endpointDescriptor.setAddressUri(&quot;callto:*2000&quot;);
 *  telephonyManager.launchCall(endpointDescriptor);
 * 
 * </pre>
 * 
 * <p>
 * The following strings are common address URI protocols:
 * <ul>
 * <li><b>callto:</b>An extension number</li>
 * <li><b>tel:</b>A telephone number</li>
 * <li><b>sip:</b>A SIP (Session Initiation Protocol) URI</li>
 * <li><b>h323:</b>An H.323 URI</li>
 * <li><b>agent:</b>A URI which identifies the calling party device</li>
 * <li><b>voicemail:</b>A URI which identifies the user's voicemail system</li>
 * </ul>
 */
public class EndpointDescriptorImpl implements EndpointDescriptorInternal, Cloneable
{
	/**
	 * Defaults describe an available, user-defined telephone with no address. A new key is made
	 * unless one is supplied.
	 */
	private static final long serialVersionUID = 1L;
	private static final String CNAME = EndpointDescriptorImpl.class.getName();
	private static final Logger _logger = Logger.getLogger(EndpointDescriptorImpl.class.getPackage().getName());

	private String _addressUri = null;
	private String _description = null;
	private String _displayValue = null;
	private boolean _isAvailable = true;
	private boolean _isComputer = false;
	private boolean _isNonSutEndpoint = false;
	private boolean _isSametimeAvComputer = false;
	private boolean _isSutSoftphone = false;
	private boolean _isTelephone = true;
	private boolean _isUserDefined = true;
	private boolean _isVideoDevice = false;
	private boolean _isVoicemailDevice = false;
	private String _key = null;
	private String _label = null;
	private int _noAnswerSeconds = 0;
	private boolean _noAnswerSecondsSet = false;
	private String _sutAddressUri = null;

	/**
	 * Both fields are final and, after clone, are shared with the copy.
	 */
	private final ReadonlyList<Call> _calls = new ReadonlyList<Call>();
	private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

	private static final String ATTRIB_KEY = "key"; //$NON-NLS-1$

	private static final String ELEMENT_ENDPOINT = "endpoint"; //$NON-NLS-1$
	private static final String ELEMENT_ADDRESS_URI = "addressUri"; //$NON-NLS-1$
	private static final String ELEMENT_DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String ELEMENT_DISPLAY_VALUE = "displayValue"; //$NON-NLS-1$
	private static final String ELEMENT_IS_COMPUTER = "isComputer"; //$NON-NLS-1$
	private static final String ELEMENT_IS_NON_SUT_ENDPOINT = "isNonSutEndpoint"; //$NON-NLS-1$
	private static final String ELEMENT_IS_SUT_SOFTPHONE = "isSutSoftphone"; //$NON-NLS-1$
	private static final String ELEMENT_IS_TELEPHONE = "isTelephone"; //$NON-NLS-1$
	private static final String ELEMENT_IS_USER_DEFINED = "isUserDefined"; //$NON-NLS-1$
	private static final String ELEMENT_IS_VIDEO_DEVICE = "isVideoDevice"; //$NON-NLS-1$
	private static final String ELEMENT_IS_VOICEMAIL_DEVICE = "isVoicemailDevice"; //$NON-NLS-1$
	private static final String ELEMENT_LABEL = "label"; //$NON-NLS-1$
	private static final String ELEMENT_NO_ANSWER_SECONDS = "noAnswerSeconds"; //$NON-NLS-1$

	/**
	 * One generator is shared by every instance that creates its own key.
	 */
	private static final Random RANDOM_NUMBER_GENERATOR = new Random();

	EndpointDescriptorImpl()
	{
		// The key is "EPID" followed by a random long, which may be negative, for example
		// "EPID-42". Nothing here checks that keys are unique.
		_key = "EPID" + RANDOM_NUMBER_GENERATOR.nextLong(); //$NON-NLS-1$
	}

	EndpointDescriptorImpl(String key)
	{
		// A null, empty or whitespace-only key is rejected. The key is otherwise kept exactly as
		// given, untrimmed.
		if (key == null || key.trim().length() == 0)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

		this._key = key;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.EndpointDescriptor#addPropertyChangeListener(java.beans.PropertyChangeListener
	 * )
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getAddressUri()
	 */
	@Override
	public String getAddressUri()
	{
		return _addressUri;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getCalls()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getCalls()
	{
		// This is the live internal list, not a copy, so later addCall and removeCall changes show
		// through it.
		return _calls;
	}

	/** @return The description. */
	public String getDecription()
	{
		// Delegates to getDescription, so computer endpoints get the same substituted text here.
		return getDescription();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getDescription()
	 */
	@Override
	public String getDescription()
	{
		// check special cases
		if (_isComputer)
		{
			// if it's a telephone type of computer endpoint
			if (isTelephone())
			{
				// return telephone type of computer endpoint description
				return Messages.computer_as_phone;
			}
			else
			{
				// return computer audio video endpoint description
				return Messages.computer_audio_video;
			}
		}
		else
		{
			return _description;
		}
	}

	/**
	 * Retrieves the display value. If the display value has not been set, the address URI is returned.
	 * 
	 * @return The display value.
	 * @see #setDisplayValue(String)
	 */
	@Override
	public String getDisplayValue()
	{
		// check special cases
		// if it is a computer
		if (_isComputer)
		{
			// if it's a telephone type of computer endpoint
			if (isTelephone())
			{
				// return telephone type of computer endpoint display value
				return Messages.computer_as_phone;
			}
			else
			{
				// return computer audio video endpoint display value
				return Messages.computer_audio_video;
			}
		}
		else
		{
			// With no display value set, the address URI is shown, and that may also be null.
			if (_displayValue != null)
			{
				return _displayValue;
			}
			else
			{
				return _addressUri;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getKey()
	 */
	@Override
	public String getKey()
	{
		return _key;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getLabel()
	 */
	@Override
	public String getLabel()
	{
		// check computer endpoint
		if (_isComputer)
		{
			// Computer endpoints always report the fixed computer label and ignore any stored
			// label.
			return Messages.computer;
		}
		else
		{
			return _label;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getNoAnswerSeconds()
	 */
	@Override
	public int getNoAnswerSeconds()
	{
		// The flag separates "never set" from an explicit value, so an explicit 0 is kept instead
		// of falling back to the default.
		if (_noAnswerSecondsSet)
		{
			return _noAnswerSeconds;
		}
		else
		{
			return TelephonyCoreUtil.getDefaultRingNoAnswerSeconds();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#getSutAddressUri()
	 */
	@Override
	public String getSutAddressUri()
	{
		return _sutAddressUri;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isAvailable()
	 */
	@Override
	public boolean isAvailable()
	{
		return _isAvailable;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isComputer()
	 */
	@Override
	public boolean isComputer()
	{
		return _isComputer;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isInUse()
	 */
	@Override
	public boolean isInUse()
	{
		// Only connected calls count. An endpoint with no calls, or with only unconnected ones, is
		// not in use.
		for (Call c : _calls)
		{
			if (c.isConnected())
				return true;
		}

		return false;
	}

	@Override
	public boolean isNonSutEndpoint()
	{
		// check only for telephony endpoints
		if (_isNonSutEndpoint || !_isTelephone || isSametimeAvComputer() || TelephonyCoreUtil.isSipUri(_addressUri)
				|| TelephonyCoreUtil.isH323Uri(_addressUri))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isProxyComputer()
	 */
	@Override
	public boolean isProxyComputer()
	{
		// This class never reports a proxy computer.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isSametimeAvComputer()
	 */
	@Override
	public boolean isSametimeAvComputer()
	{
		return _isSametimeAvComputer;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isSutSoftphone()
	 */
	@Override
	public boolean isSutSoftphone()
	{
		return _isSutSoftphone;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isTelephone()
	 */
	@Override
	public boolean isTelephone()
	{
		return _isTelephone;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isUserDefined()
	 */
	@Override
	public boolean isUserDefined()
	{
		return _isUserDefined;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isVideoDevice()
	 */
	@Override
	public boolean isVideoDevice()
	{
		return _isVideoDevice;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.EndpointDescriptor#isVoicemailDevice()
	 */
	@Override
	public boolean isVoicemailDevice()
	{
		return _isVoicemailDevice;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.collaboration.realtime.telephony.EndpointDescriptor#removePropertyChangeListener(java.beans.PropertyChangeListener
	 * )
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Sets the address of the endpoint and clears the SUT address. The following strings are common address URI protocols:
	 * <ul>
	 * <li><b>callto:</b>An extension number</li>
	 * <li><b>tel:</b>A telephone number</li>
	 * <li><b>sip:</b>A SIP (Session Initiation Protocol) URI</li>
	 * <li><b>h323:</b>An H.323 URI</li>
	 * <li><b>agent:</b>A URI which identifies the calling party device</li>
	 * <li><b>voicemail:</b>A URI which identifies the user's voicemail system</li>
	 * </ul>
	 * 
	 * @param addressUri
	 */
	@Override
	public void setAddressUri(String addressUri)
	{
		// A null, empty or whitespace-only address is rejected through ExceptionThrower before the
		// equals call below.
		if (addressUri == null || addressUri.trim().length() == 0)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

		// The SUT address is cleared only when the address really changes. Setting the same
		// address again keeps it, so call setSutAddressUri after setAddressUri.
		if (!addressUri.equals(_addressUri))
		{
			this._addressUri = addressUri;
			this._sutAddressUri = null;
		}
	}

	/**
	 * Sets the endpoint description.
	 * 
	 * @param description
	 */
	@Override
	public void setDescription(String description)
	{
		_description = description;
	}

	/**
	 * Sets the endpoint display value.
	 * 
	 * @see #getDisplayValue()
	 */
	@Override
	public void setDisplayValue(String displayValue)
	{
		_displayValue = displayValue;
	}

	/**
	 * Sets whether the call endpoint associated with this descriptor is available.
	 * 
	 * @param isAvailable
	 */
	@Override
	public void setIsAvailable(boolean isAvailable)
	{
		if (isAvailable != _isAvailable)
		{
			// The event fires only on an actual change, so setting the same value twice notifies
			// listeners once.
			boolean oldValue = _isAvailable;
			_isAvailable = isAvailable;
			firePropertyChange("available", oldValue, isAvailable); //$NON-NLS-1$
		}
	}

	/** @param isComputer */
	@Override
	public void setIsComputer(boolean isComputer)
	{
		_isComputer = isComputer;
	}

	/** @param isNonSutEndpoint */
	@Override
	public void setIsNonSutEndpoint(boolean isNonSutEndpoint)
	{
		_isNonSutEndpoint = isNonSutEndpoint;
	}

	/**
	 * Sets whether this endpoint is a Same Time AV endpoint. Endpoints in this category are not owned by the service provider. A
	 * SametimeAV endpoint does not represent a telephone, rather it is a computer that only supports Same Time AV call types, not
	 * telephony call types.
	 * 
	 * @param isSametimeAvComputer
	 */
	@Override
	public void setIsSametimeAvComputer(boolean isSametimeAvComputer)
	{
		_isSametimeAvComputer = isSametimeAvComputer;
	}

	/** @param isSutSoftphone */
	@Override
	public void setIsSutSoftphone(boolean isSutSoftphone)
	{
		_isSutSoftphone = isSutSoftphone;
	}

	/**
	 * Determines whether this endpoint descriptor describes a telephone or computer. The valuable of ths property determines which
	 * icon will be displayed by the endpoint selector.
	 * 
	 * @param isTelephone
	 */
	@Override
	public void setIsTelephone(boolean isTelephone)
	{
		_isTelephone = isTelephone;
	}

	/** @param isUserDefined */
	@Override
	public void setIsUserDefined(boolean isUserDefined)
	{
		_isUserDefined = isUserDefined;
	}

	/**
	 * Determines whether this endpoint descriptor describes a video device. The valuable of ths property determines which icon
	 * will be displayed by the endpoint selector.
	 * 
	 * @param isVideoDevice
	 */
	@Override
	public void setIsVideoDevice(boolean isVideoDevice)
	{
		_isVideoDevice = isVideoDevice;
	}

	/** @param isVoicemailDevice */
	@Override
	public void setIsVoicemailDevice(boolean isVoicemailDevice)
	{
		_isVoicemailDevice = isVoicemailDevice;
	}

	/**
	 * Sets the endpoint label.
	 * 
	 * @param label
	 */
	@Override
	public void setLabel(String label)
	{
		_label = label;
	}

	/**
	 * Provides a value for how long to wait for a human to answer the phone. This value overrides the default ring no answer
	 * seconds.
	 * 
	 * @param noAnswerSeconds The number of seconds to wait for an answer.
	 * @see #getNoAnswerSeconds()
	 */
	@Override
	public void setNoAnswerSeconds(int noAnswerSeconds)
	{
		// No range check is made; zero or negative values are stored as given and then take
		// precedence over the default.
		_noAnswerSeconds = noAnswerSeconds;
		_noAnswerSecondsSet = true;
	}

	/**
	 * Sets the SUT's address for the associated endpoint.
	 */
	@Override
	public void setSutAddressUri(String sutAddressUri)
	{
		// Any value is accepted, including null, and it is kept until the address URI changes.
		_sutAddressUri = sutAddressUri;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("\n\tKey: "); //$NON-NLS-1$
		sb.append(getKey());
		sb.append("\n\tLabel: "); //$NON-NLS-1$
		sb.append(getLabel());
		sb.append("\n\tAddress URI: "); //$NON-NLS-1$
		sb.append(getAddressUri());
		sb.append("\n\tDescription: "); //$NON-NLS-1$
		sb.append(getDescription());
		sb.append("\n\tDisplay value: "); //$NON-NLS-1$
		sb.append(getDisplayValue());
		sb.append("\n\tNo answer seconds: "); //$NON-NLS-1$
		sb.append(getNoAnswerSeconds());
		sb.append("\n\tComputer: "); //$NON-NLS-1$
		sb.append(isComputer());
		sb.append("\n\tTelephone: "); //$NON-NLS-1$
		sb.append(isTelephone());
		sb.append("\n\tVideo device: "); //$NON-NLS-1$
		sb.append(isVideoDevice());
		sb.append("\n\tVoicemail: "); //$NON-NLS-1$
		sb.append(isVoicemailDevice());
		sb.append("\n\tUser defined: "); //$NON-NLS-1$
		sb.append(isUserDefined());
		sb.append("\n\tHidden: "); //$NON-NLS-1$
		sb.append(isHidden());
		sb.append("\n\tAvailable: "); //$NON-NLS-1$
		sb.append(isAvailable());
		sb.append("\n\tProxy computer: "); //$NON-NLS-1$
		sb.append(isProxyComputer());
		sb.append("\n\tSametime AV computer: "); //$NON-NLS-1$
		sb.append(isSametimeAvComputer());
		sb.append("\n\tSUT softphone: "); //$NON-NLS-1$
		sb.append(isSutSoftphone());
		sb.append("\n\tNon-SUT endpoint: "); //$NON-NLS-1$
		sb.append(isNonSutEndpoint());
		sb.append("\n\tSUT address URI: "); //$NON-NLS-1$
		sb.append(getSutAddressUri());
		sb.append("\n\t"); //$NON-NLS-1$

		return sb.toString();
	}

	/**
	 * Adds the specified call to the endpoint.
	 * 
	 * @param call Call reference.
	 */
	@Override
	public boolean addCall(Call call)
	{
		// Null and duplicate calls are ignored and return false. The callAdded event fires only
		// when the list actually grows.
		if ((call != null) && !_calls.contains(call))
		{
			_calls.addInternal(call);
			firePropertyChange("callAdded", null, call);//$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Removes the specified call from this endpoint.
	 * 
	 * @param call Call reference.
	 */
	@Override
	public boolean removeCall(Call call)
	{
		// Null calls and calls not attached return false without firing callRemoved.
		if ((call != null) && _calls.contains(call))
		{
			_calls.removeInternal(call);
			firePropertyChange("callRemoved", call, null);//$NON-NLS-1$
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.CallContainer#clearCalls()
	 */
	@Override
	public void clearCalls()
	{
		// The calls are copied first because removeCall changes _calls while the loop runs. Each
		// removal fires its own callRemoved event.
		List<Call> calls = new ArrayList<Call>(_calls);
		for (Call call : calls)
		{
			removeCall(call);
		}
	}

	/**
	 * Persists the endpoint descriptor parameters as an endpoint XML element under the specified XML generator.
	 * 
	 * @param generator
	 */
	@Override
	public void toXml(XmlGenerator generator)
	{
		// add attributes
		XmlAttribs attribs = new XmlAttribs();
		attribs.put(ATTRIB_KEY, _key);

		// create element
		generator.addElement(ELEMENT_ENDPOINT, attribs, false);

		// add endpoint elements to the xml generator
		addElement(generator, ELEMENT_ADDRESS_URI, _addressUri);
		addElement(generator, ELEMENT_DESCRIPTION, _description);
		addElement(generator, ELEMENT_DISPLAY_VALUE, _displayValue);
		addElement(generator, ELEMENT_IS_COMPUTER, _isComputer);
		addElement(generator, ELEMENT_IS_NON_SUT_ENDPOINT, _isNonSutEndpoint);
		addElement(generator, ELEMENT_IS_SUT_SOFTPHONE, _isSutSoftphone);
		addElement(generator, ELEMENT_IS_TELEPHONE, _isTelephone);
		addElement(generator, ELEMENT_IS_USER_DEFINED, _isUserDefined);
		addElement(generator, ELEMENT_IS_VIDEO_DEVICE, _isVideoDevice);
		addElement(generator, ELEMENT_IS_VOICEMAIL_DEVICE, _isVoicemailDevice);
		addElement(generator, ELEMENT_LABEL, _label);
		// The effective value is written, so an unset field is saved as the current default.
		// Reading it back calls setNoAnswerSeconds, which marks it as set. After a round trip the
		// value no longer follows later changes to the default.
		addElement(generator, ELEMENT_NO_ANSWER_SECONDS, String.valueOf(getNoAnswerSeconds()));

		// close element
		generator.endElement(ELEMENT_ENDPOINT);
	}

	/**
	 * Updates the endpoint descriptor from the specified XML node.
	 * 
	 * @param node The endpoint XML node.
	 */
	@Override
	public void updateFromXml(Node node)
	{
		// Only child elements that are present overwrite fields, so a missing element keeps the
		// current value. Strings are assigned directly: this skips the blank check in
		// setAddressUri and does not clear the SUT address. Availability, the Sametime AV flag,
		// the SUT address and the key are never read back from XML.
		NodeList children = node.getChildNodes();
		for (int index = 0; index < children.getLength(); index++)
		{
			Node child = children.item(index);
			if (Node.ELEMENT_NODE == child.getNodeType())
			{
				String name = child.getNodeName();
				String value = getElementValue(child);

				if (ELEMENT_ADDRESS_URI.equals(name))
				{
					_addressUri = value;
				}
				else if (ELEMENT_DESCRIPTION.equals(name))
				{
					_description = value;
				}
				else if (ELEMENT_DISPLAY_VALUE.equals(name))
				{
					_displayValue = value;
				}
				else if (ELEMENT_IS_COMPUTER.equals(name))
				{
					setIsComputer(Boolean.valueOf(value));
				}
				else if (ELEMENT_IS_NON_SUT_ENDPOINT.equals(name))
				{
					_isNonSutEndpoint = Boolean.valueOf(value);
				}
				else if (ELEMENT_IS_SUT_SOFTPHONE.equals(name))
				{
					_isSutSoftphone = Boolean.valueOf(value);
				}
				else if (ELEMENT_IS_TELEPHONE.equals(name))
				{
					_isTelephone = Boolean.valueOf(value);
				}
				else if (ELEMENT_IS_USER_DEFINED.equals(name))
				{
					_isUserDefined = Boolean.valueOf(value);
				}
				else if (ELEMENT_IS_VIDEO_DEVICE.equals(name))
				{
					_isVideoDevice = Boolean.valueOf(value);
				}
				else if (ELEMENT_IS_VOICEMAIL_DEVICE.equals(name))
				{
					_isVoicemailDevice = Boolean.valueOf(value);
				}
				else if (ELEMENT_LABEL.equals(name))
				{
					_label = value;
				}
				else if (ELEMENT_NO_ANSWER_SECONDS.equals(name))
				{
					// Integer.parseInt throws NumberFormatException when the text is missing
					// (null) or not a number. Elements after this one are then never applied.
					setNoAnswerSeconds(Integer.parseInt(value));
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal#isHidden()
	 */
	@Override
	public boolean isHidden()
	{
		boolean hidden = false;
		// Only the first matching category decides. Voicemail devices are always hidden. A SUT
		// softphone is hidden only when no provider is found for the named service. A Sametime AV
		// computer is hidden only when SUT is enabled and the SUT computer endpoint exists and is
		// available. Anything else is visible.
		if (isVoicemailDevice())
		{
			hidden = true;
		}
		else
			// handle SUT soft phone
			if (isSutSoftphone())
			{
				Object provider = ProviderFactory.getInstance()
						.createServiceProviderManager().getProvider("com.ibm.collaboration.realtime.telephony.sti.service"); //$NON-NLS-1$
				if (provider == null)
				{
					hidden = true;
				}
			}
			else
				// handle Same Time AV computer
				if (isSametimeAvComputer() && PlatformUtil.isSutEnabled())
				{
					// get SUT computer endpoint
					EndpointDescriptor sutComputerEndpoint = EndpointManagerInternal.getSUTComputerEndpoint();
					if (sutComputerEndpoint != null && sutComputerEndpoint.isAvailable())
					{
						hidden = true;
					}
				}
		return hidden;
	}

	/*
	 * Adds the specified boolean value as a new child of the specified parent.
	 */
	private static void addElement(XmlGenerator generator, String name, boolean value)
	{
		// Booleans are always written, so each flag element is always present on read. A flag
		// element with no text reads back as false through Boolean.valueOf.
		generator.addElement(name, String.valueOf(value));
	}

	/*
	 * Adds the specified string value as a new child of the specified parent.
	 */
	private static void addElement(XmlGenerator generator, String name, String value)
	{
		// Null and empty strings are left out of the XML. On reading, such a field keeps whatever
		// value it already had rather than going back to null.
		if (value != null && value.length() > 0)
		{
			generator.addElement(name, value);
		}
	}

	/*
	 * Returns the simple text content for the specified element.
	 */
	private static String getElementValue(Node node)
	{
		String value = null;

		NodeList children = node.getChildNodes();
		for (int index = 0; index < children.getLength(); index++)
		{
			Node child = children.item(index);
			// Only the first plain text child is taken. CDATA sections have a different node type
			// and are skipped, so an element holding only CDATA yields null.
			if (Node.TEXT_NODE == child.getNodeType())
			{
				value = child.getNodeValue();
				break;
			}
		}

		return value;
	}

	/*
	 * Helper method to log property change info before calling fire.
	 * @param propertyName the property name.
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	private void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// The guard avoids building the message string unless FINE logging is on.
		if (_logger.isLoggable(Level.FINE))
			_logger.logp(Level.FINE, CNAME, "firePropertyChange", //$NON-NLS-1$
					"propertyName = " + propertyName + ", newValue = " + newValue + ", oldValue = " + oldValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		_propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Creates and returns a copy of this object.
	 * @exception CloneNotSupportedException The class of this object does not implement the Cloneable interface.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone is shallow. The copy shares the same call list and PropertyChangeSupport,
		// and events from the copy still name the original as their source.
		return super.clone();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_addressUri == null) ? 0 : _addressUri.hashCode());
		result = prime * result + ((getDescription() == null) ? 0 : getDescription().hashCode());
		result = prime * result + ((getDisplayValue() == null) ? 0 : getDisplayValue().hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (_isAvailable ? 1231 : 1237);
		result = prime * result + (_isComputer ? 1231 : 1237);
		result = prime * result + (isNonSutEndpoint() ? 1231 : 1237);
		result = prime * result + (_isSametimeAvComputer ? 1231 : 1237);
		result = prime * result + (_isSutSoftphone ? 1231 : 1237);
		result = prime * result + (_isTelephone ? 1231 : 1237);
		result = prime * result + (_isUserDefined ? 1231 : 1237);
		result = prime * result + (_isVideoDevice ? 1231 : 1237);
		result = prime * result + (_isVoicemailDevice ? 1231 : 1237);
		result = prime * result + ((getLabel() == null) ? 0 : getLabel().hashCode());
		result = prime * result + getNoAnswerSeconds();
		result = prime * result + ((_sutAddressUri == null) ? 0 : _sutAddressUri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Comparison goes through the getters, so derived values are compared: the
		// computer-specific description, display value and label, the default no-answer seconds,
		// and the computed non-SUT result. The key and the attached calls take no part.
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		EndpointDescriptorImpl other = (EndpointDescriptorImpl) obj;
		if (getAddressUri() == null)
		{
			if (other.getAddressUri() != null)
			{
				return false;
			}
		}
		else if (!getAddressUri().equals(other.getAddressUri()))
		{
			return false;
		}
		if (getDescription() == null)
		{
			if (other.getDescription() != null)
			{
				return false;
			}
		}
		else if (!getDescription().equals(other.getDescription()))
		{
			return false;
		}
		if (getDisplayValue() == null)
		{
			if (other.getDisplayValue() != null)
			{
				return false;
			}
		}
		else if (!getDisplayValue().equals(other.getDisplayValue()))
		{
			return false;
		}
		if (isAvailable() != other.isAvailable())
		{
			return false;
		}
		if (isComputer() != other.isComputer())
		{
			return false;
		}
		if (isNonSutEndpoint() != other.isNonSutEndpoint())
		{
			return false;
		}
		if (isSametimeAvComputer() != other.isSametimeAvComputer())
		{
			return false;
		}
		if (isSutSoftphone() != other.isSutSoftphone())
		{
			return false;
		}
		if (isTelephone() != other.isTelephone())
		{
			return false;
		}
		if (isUserDefined() != other.isUserDefined())
		{
			return false;
		}
		if (isVideoDevice() != other.isVideoDevice())
		{
			return false;
		}
		if (isVoicemailDevice() != other.isVoicemailDevice())
		{
			return false;
		}
		if (getLabel() == null)
		{
			if (other.getLabel() != null)
			{
				return false;
			}
		}
		else if (!getLabel().equals(other.getLabel()))
		{
			return false;
		}
		if (getNoAnswerSeconds() != other.getNoAnswerSeconds())
		{
			return false;
		}
		if (getSutAddressUri() == null)
		{
			if (other.getSutAddressUri() != null)
			{
				return false;
			}
		}
		else if (!getSutAddressUri().equals(other.getSutAddressUri()))
		{
			return false;
		}
		return true;
	}

}
