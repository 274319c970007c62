package com.ibm.rcp.propertybroker.internal;

/**
 * Keys shared between writers and readers of properties, parameters and preferences. Changing a
 * value changes the key both sides must agree on.
 */
public class Constants {
	// property types
	public static final String FORM_FIELD = "form_field";
	/**
	 * Property type names, grouped with FORM_FIELD above; they are plain lowercase strings.
	 */
	public static final String ACTION_PARAM = "action_param";
	public static final String QUERY_STRING = "query_string";
	public static final String ACTION_TYPE = "action";
	public static final String MESSAGE_TYPE = "message";
	
	// parameter encodings
	public static final String ENCODING_SIMPLE = "simple";
        
    // Transport type
    public static final String  TRANSPORT_HTTP = "HTTP";
    
    /**
     * Simple class names, not fully qualified ones.
     */
    public static final String  DEFAULT_ACTION_CLASS = "DefaultRCPAction";
    public static final String  DEFAULT_MESSAGE_CLASS = "DefaultRCPMessage";
    /**
     * HTTP method tokens, written in upper case as HTTP requires.
     */
    public static final String  VERB_POST = "POST";
    public static final String  VERB_GET = "GET";
    
	public static final String  ATTR_ACTION_NAME_PARAM = "actionNameParameter";
	/**
	 * PB_ACTION_NAME_PARAM_KEY below is this value plus ".key", so the two stay distinct names.
	 */
	public static final String  PB_DEFAULT_ACTION_NAME_PARAM = "com.ibm.rcp.propertybroker.action";
	// key used to remember which parameter is the action name parameter
	public static final String  PB_ACTION_NAME_PARAM_KEY = "com.ibm.rcp.propertybroker.action.key";

	// attribute name representing application class for RCP.
    public static final String  APPLICATION_CLASS_ATTRIBUTE = "c2a-application-rcp-class";
    
    // attribute name representing the action descriptor file for an RCP application.
    public static final String  ACTION_DESCRIPTOR_ATTRIBUTE = "c2a-action-descriptor";
    
    // attribute name representing the fully qualified class name of the action listener for this application.
    public static final String  APPLICATION_ACTION_LISTENER = "c2a-application-action-listener";
    
    // attribute name representing the identifier for an appliation
    public static final String PB_IDENTIFIER = "c2a-id";    

	// attribute name representing the encoded action definition in properties files
	public static final String PB_ACTION_PARAM = "c2a-a";
	/**
	 * Short forms follow the constant names: l for local, b for broadcast, xp for cross-page, m-s
	 * for multiple source, msg for message. Each value must stay unique within the c2a- family.
	 */
	public static final String PB_LOCAL_ACTION = "c2a-l-a";
	public static final String PB_BROADCAST_ACTION = "c2a-b-a";
	public static final String PB_CROSSPAGE_BROADCAST_ACTION = "c2a-xp-b-a";
	public static final String PB_MULTIPLE_SOURCE_BROADCAST_ACTION = "c2a-m-s-b-a";
	public static final String PB_MULTIPLE_SOURCE_CROSSPAGE_BROADCAST_ACTION = "c2a-m-s-xp-b-a";
	public static final String PB_MESSAGE_ACTION = "c2a-msg-a";
	/**
	 * Special case for messages broadcast and remembered.
	 */
	public static final String PB_BROADCAST_AND_REMEMBER_MESSAGE = "c2a-broadcast-and-remember-message";
	
	/**
	 * Special case for messages broadcast and remembered.  Data originates
	 * from multiple sources.
	 */
	public static final String PB_MULTIPLE_SOURCE_BROADCAST_AND_REMEMBER_MESSAGE = "c2a-multiple-source-broadcast-and-remember-message";
	
	/**
	 * Special case for messages broadcast and forgotten.
	 */
	public static final String PB_BROADCAST_AND_FORGET_MESSAGE = "c2a-broadcast-and-forget-message";
	
	/**
	 * Special case for messages broadcast and forgotten.  Data originates
     * from multiple sources.
	 */
	public static final String PB_MULTIPLE_SOURCE_BROADCAST_AND_FORGET_MESSAGE = "c2a-multiple-source-broadcast-and-forget-message";
	/**
	 * The same c2a- abbreviations as above; ctx stands for context, following the constant names.
	 */
	public static final String PB_DATA_REF_PARAM = "c2a-d-ref";
	public static final String PB_TARGET_PAGE_PARAM = "c2a-tgt-pg";
	public static final String PB_CROSSPAGE_ACTION = "c2a-xp-a";
	public static final String PB_MESSAGE_NAME = "c2a-msg";
	public static final String PB_MESSAGE_TYPE = "c2a-msg-ty";
	public static final String PB_CONTEXT_BROADCAST_MESSAGE = "c2a-ctx-b-msg";
	public static final String PB_MULTIPLE_CONTEXT_BROADCAST_MESSAGE = "c2a-m-ctx-b-msg";
	
	// broadcast msg's data could be an object, we need the actual data name
	public static final String PB_BROADCAST_MESSAGE = "c2a-b-msg";
    
    // multiple source broadcast msg's data could be an object, we need the actual data name
    public static final String PB_MULTIPLE_SOURCE_BROADCAST_MESSAGE = "c2a-m-s-b-msg";

	// message from portal to page to push down actions data
	public static final String PB_PAGE_CONTEXT_DELIVERY_MESSAGE = "c2a-pg-ctx-msg";
	// message from page to de/serializer for actions
	public static final String PB_PP_SET_PROPERTIES_DATA = "c2a-setp-data";
	// message from page to handler for actions
	public static final String PB_PROPERTY_MESSAGE = "prop-msg";
	
	/**
	 * More parameter names in the c2a- family.
	 */
	public static final String PB_DELIVER_CONTEXT_ACTION = "c2a-d-ctx-a";
	// response param
	public static final String PB_ACTIONS_PROCESSED = "c2a-actions-processed"; 
	/**
	 * Response parameters are plain strings like the request parameters above.
	 */
	public static final String PB_FORCE_ACTION_PROCESSING = "c2a-force-action-processing"; 
	
	// Listener represents an interface on the portlets class
	public static final String ACTION_LISTENER = "org.apache.jetspeed.portlet.event.ActionListener";

	// Resource bundle item names
	public static final String PB_NLS = "nls.c2a";
	/**
	 * Resource bundle base names are dot-separated, like PB_NLS.
	 */
	public static final String PB_RUNTIME_NLS = "nls.pbruntime";
	
	/**
	 * Attribute names keep the c2a- prefix of the other application attributes.
	 */
	public static final String C2A_ENABLE = "c2a-enable";

    public static final String C2A_ENABLE_SETPROPERTIES_IN_MENU = "c2a-enable-setProperties-in-menu";
    
    /**
     * The source value and source type are two separate attribute names.
     */
    public static final String PB_SOURCE_VAL = "c2a-source-value";    
    public static final String PB_SOURCE_TYPE = "c2a-source-type";

    /**
     * This is the only message identifier here with a pb- prefix instead of c2a-.
     */
    public static final String PB_MSG_IDENTIFIER = "pb-msg-identifier";
 
    public static final String PB_BROADCAST = "c2a-broadcast";
    /**
     * Broadcast flags are kept as the text "true" and "false", not as booleans.
     */
    public static final String BROADCAST_TRUE = "true";
    public static final String BROADCAST_FALSE = "false";

	/**
	 * Fully qualified interface name, in the same form as ACTION_LISTENER.
	 */
	public static final String  MESSAGE_LISTENER = "org.apache.jetspeed.portlet.event.MessageListener";
	public static final String PB_MESSAGE_INVALID = "c2a-message-invalid";   
	public static final String C2A_MESSAGE_RECEIVED= "c2a-message-received";
	/**
	 * Another c2a- attribute name, alongside the binding styles below.
	 */
	public static final String C2A_USES_STRUTS = "c2a-uses-struts";

    /** The NLS file to use */
    public static final String C2A_NLS_FILE = "c2a-nls-file";	
	
	/**
	 * Action Parameter that represents the task to remember this action.
	 */
	public static final String PB_REMEMBER_ACTION_PARAM = "c2a-remember-action";
	
	/**
	 * Action Parameter that represents the task to forget this action.
	 */
	public static final String PB_FORGET_ACTION_PARAM = "c2a-forget-action";
	
    /**
     * Action Parameter that represents a global scope property.
     */
    public static final String PB_GLOBAL_WIRE_PARAM = "c2a-global-wire";
	
	/**
	 * Represents an hint that this application wishes to use Struts binding style.
	 */
	public static final String STRUTS_BINDING_STYLE = "struts";
	
	/**
	 * Represents an hint that this application wishes to use the default binding style.
	 */
	public static final String DEFAULT_BINDING_STYLE = "default";
	
	/**
	 * The third binding style, next to STRUTS_BINDING_STYLE and DEFAULT_BINDING_STYLE.
	 */
	public static final String STANDARD_BINDING_STYLE = "standard";
	
	// NLS keys
	public static final String PB_NLS_KEY_INVOKE_ALL = "c2a.invoke.all.actions";
	/**
	 * Message keys. Renaming one means renaming the matching entry in the message bundle.
	 */
	public static final String PB_NLS_KEY_INVOKE_ALL_ON_PAGE= "c2a.invoke.all.actions.on.page";
    public static final String PB_NLS_KEY_SEND_TO_ALL = "c2a.send.to.all";
    
    /**
     * Keys for dialog button labels and prompts; all share the c2a. prefix.
     */
    public static final String PB_NLS_KEY_YES = "c2a.yes";
    public static final String PB_NLS_KEY_CANCEL = "c2a.cancel";
    public static final String PB_NLS_KEY_YES_ALL_USERS = "c2a.yes.all.users";
    public static final String PB_NLS_KEY_NO = "c2a.no";
    public static final String PB_NLS_KEY_OK = "c2a.ok";
    public static final String PB_NLS_KEY_AUTOMATE_ACTION = "c2a.automate.the.action.in.future";
    public static final String PB_NLS_KEY_NO_AUTOMATE_PERMISSION = "c2a.you.do.not.have.permission.to.automate.the.action";
    /** key for the string "Remove Action Automation" */
    public static final String PB_NLS_KEY_REMOVE_AUTOMATE_ACTION = "c2a.remove.action.automation";
    /** key for the message shown when removing action automation is not permitted */
    public static final String PB_NLS_KEY_NO_REMOVE_AUTOMATE_PERMISSION = "c2a.you.do.not.have.permission.to.remove.action.automation";
    
    /**
     * Keys for wiring failures, for a single property and for several.
     */
    public static final String PB_NLS_KEY_CANNOT_WIRE_PROPERTY = "c2a.this.property.cannot.be.wired";
    public static final String PB_NLS_KEY_CANNOT_WIRE_ONE_OR_MORE_PROPERTIES = "c2a.one.or.more.properties.could.not.be.wired";
    
	/** This preference key to control receiving broadcast context messages */
	public static final String CONTEXT_RECEIVE_PARAM = "com.ibm.portal.context.enable";
	/**
	 * Preference keys use the com.ibm.portal prefix, not c2a-.
	 */
	public static final String CONTEXT_FILTER_TYPE = "com.ibm.portal.context.filter.type";
	public static final String PAGE_CONTEXT_RECEIVE_PARAM = "com.ibm.portal.pagecontext.enable";
	public static final String PAGE_CONTEXT_FILTER_TYPE = "com.ibm.portal.pagecontext.filter.type";
	
	/**
	 * Filter values: none, type only, or name and type.
	 */
	public static final String FILTER_NONE = "filter-none";
	public static final String FILTER_ON_TYPE = "filter-on-type";
	public static final String FILTER_ON_NAME_AND_TYPE = "filter-on-name-and-type";
	
	 // list of cookie names that may contain the session id. this entry is used for detection purposes
	public static final String SESSION_ID_COOKIE_NAMES = "com.ibm.propertybroker.session.id.cookie.names";
	/**
	 * Kept as a string, so "2.0" compares as text, not as a number.
	 */
	public static final String PROPERTY_BROKER_DB_SCHEMA_VERSION = "2.0";
	

}
