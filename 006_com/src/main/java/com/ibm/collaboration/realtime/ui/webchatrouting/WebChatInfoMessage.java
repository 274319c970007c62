/*
 * Holds web chat launch data and turns it into JSON by reflection in toJSONString. That method
 * names keys from FieldName and skips Ignore-annotated and null fields. It drops targetUserId for
 * announcement and n-way actions, and ticketId unless a ticket is required. TicketManager instead
 * passes the object to Gson, which ignores both annotations and leaves out the transient flag.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class WebChatInfoMessage {
	/**
	 * Typed Object, so a non-string value is written unquoted through toString: a value of 42
	 * gives "targetUserId":42.
	 */
	@WebChatInfoMessage.FieldName("targetUserId")
	
	private Object targetUserId;
	@WebChatInfoMessage.FieldName("action")
	
	private String action;
	@WebChatInfoMessage.FieldName("currentUserId")
	
	private String currentUserId;
	@WebChatInfoMessage.FieldName("community")
	private String community;
	@WebChatInfoMessage.FieldName("ticketId")
	private String ticketId;
	@WebChatInfoMessage.FieldName("type")
	private String type;
	@WebChatInfoMessage.FieldName("source")
	private String source;

	/**
	 * Sets the key used by toJSONString. Gson ignores it, but each value here equals its field
	 * name, so both serializations use the same keys.
	 */
	@Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface FieldName {
		String value();
	}
	
	@Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
	public @interface Ignore{
	}
    
	/**
	 * Transient keeps it out of Gson output and Ignore keeps it out of toJSONString.
	 * isTicketRequired also becomes true for announcement and n-way actions without this flag.
	 */
	@Ignore
	private transient boolean isTicketRequired = false;

	public WebChatInfoMessage() {
	}
	
    public WebChatInfoMessage(Object targetUserId, String action, String currentUserId, String community, String ticketId, String source) {
        this.targetUserId = targetUserId;
        this.action = action;
        this.currentUserId = currentUserId;
        this.community = community;
        this.ticketId = ticketId;
        this.source = source;
    }
    
	public WebChatInfoMessage(Object targetUserId) {
		this.targetUserId = targetUserId;
	}
	
	public WebChatInfoMessage(Object targetUserId, String action) {
		this.targetUserId = targetUserId;
		this.action = action;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(Object targetUserId) {
		this.targetUserId = targetUserId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	
	public void setIsTicketRequired(boolean flag) {
		this.isTicketRequired = flag;
	}
	
	public boolean isTicketRequired() {
		return this.isTicketRequired || shouldExcludeTargetUserId();
	}
	
	/**
	 * Example: action a"b and community "c1", with every other field null, give
	 * {"action":"a\"b","community":"c1"}. Key order follows getDeclaredFields, which the platform
	 * does not promise to keep in declaration order.
	 */
	public String toJSONString() {
		StringBuilder params = new StringBuilder();
		params.append("{");
		boolean isFirst = true;
		
		Field[] fields = this.getClass().getDeclaredFields();
		for(Field f : fields) {
			try {
				if("targetUserId".equals(f.getName()) && shouldExcludeTargetUserId()) {
					continue;
				}
				if("ticketId".equals(f.getName()) && !isTicketRequired()) {
					continue;
				}
				if(f.getAnnotation(WebChatInfoMessage.Ignore.class) != null) {
					continue;
				}
				// Reading a private field needs no setAccessible here, because the calling code is
				// in the declaring class.
				Object value = f.get(this);
				if(value != null) {
					if(!isFirst) params.append(",");
					isFirst = false;
					WebChatInfoMessage.FieldName fieldNameAnnotation = f.getAnnotation(FieldName.class);
					String key = fieldNameAnnotation != null ? fieldNameAnnotation.value() : f.getName();
					if(value instanceof String) {
						// String values are quoted, with embedded quotes escaped " -> \"
						params.append("\"").append(key).append("\":").append("\"").append(value.toString().replace("\"", "\\\"")).append("\"");
					} else {
						params.append("\"").append(key).append("\":").append(value.toString());
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		params.append("}");
		return params.toString();
	}
	
	/**
	 * True only when action equals the ANNOUNCEMENT or NWAY launch action string; a null action
	 * gives false.
	 */
	private boolean shouldExcludeTargetUserId() {
		if(action != null) {
			if(action.equals(LaunchAction.ANNOUNCEMENT.getAction()) 
					|| action.equals(LaunchAction.NWAY.getAction())) {
				return true;
			}
		}
		return false;
	}
	
}
