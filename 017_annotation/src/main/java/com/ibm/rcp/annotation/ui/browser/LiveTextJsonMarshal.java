/*
 * Serializes annotations found on plain text into a JSON string.
 * LiveTextBrowserEnabler.modifyResults first drops nested annotations and orders the rest. Partly
 * overlapping ones are then split the same way the HTML annotator splits them. Each piece is
 * written with its offset, length, optional liveText_overlap marker, content type id and
 * properties.
 */
package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.IDocumentAnnotation;
import com.ibm.rcp.content.IDocumentContent;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public class LiveTextJsonMarshal {
	public static final String KEY_ANNOTATION = "annotation"; //$NON-NLS-1$
	public static final String KEY_OFFSET = "offset"; //$NON-NLS-1$
	public static final String KEY_LENGTH = "length"; //$NON-NLS-1$
	public static final String KEY_CONTENT = "content"; //$NON-NLS-1$
	public static final String KEY_CONTENT_TYPE = "type"; //$NON-NLS-1$
	public static final String KEY_PROPERTY = "property"; //$NON-NLS-1$
	public static final String KEY_PROPERTY_NAME = "name"; //$NON-NLS-1$
	public static final String KEY_PROPERTY_VALUE = "value"; //$NON-NLS-1$
	
	/**
	 * Created eagerly; the marshaller keeps no state between calls.
	 */
	private static LiveTextJsonMarshal marshal = new LiveTextJsonMarshal();
	
	private LiveTextJsonMarshal() {
	}
	
	public static LiveTextJsonMarshal getInstance() {
		return marshal;
	}
	
	private JSONObject externalizeAnnotation(IDocumentAnnotation annotation, int offset, int length, String overlap) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(KEY_OFFSET, offset);
		jsonObject.put(KEY_LENGTH, length);
		// Only an unsplit annotation, or the first piece of a split chain, carries "start"; later
		// pieces omit the key.
		if( overlap != null ){
			jsonObject.put("liveText_overlap", overlap);
		}
		
		JSONArray contentArray = new JSONArray();
		jsonObject.put(KEY_CONTENT, contentArray);
		contentArray.add(externalizeContent(annotation.getContent()));
		
		return jsonObject;
	}
	
	private JSONArray externalizeProperties(Properties properties) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		// Each property becomes a name/value object; the order follows Properties iteration, which
		// is unspecified.
		for( Map.Entry<Object, Object> entry : properties.entrySet() ){
			JSONObject entryObj = new JSONObject();
			entryObj.put(KEY_PROPERTY_NAME, entry.getKey());
			entryObj.put(KEY_PROPERTY_VALUE, entry.getValue());
			jsonArray.add(entryObj);
		}
		return jsonArray;
	}
	
	private JSONObject externalizeContent(IDocumentContent content) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(KEY_CONTENT_TYPE, content.getContentType().getId());
		jsonObject.put(KEY_PROPERTY, externalizeProperties(content.getProperties()));
		return jsonObject;
	}

	/**
	 * The result has the form
	 * {"annotation":[{"offset":..,"length":..,"liveText_overlap":"start","content":[{"type":id,"property":[{"name":..,"value":..}]}]}]}.
	 */
	public String serializeAnnotationArray(IDocumentAnnotation[] annotations) throws Exception {
		JSONArray jsonArray = new JSONArray();
		IDocumentAnnotation[] revised = LiveTextBrowserEnabler.modifyResults(annotations);
		int runningOffset = 0;
		String overlap = "start";
		
		for (int i = 0; i < revised.length; i++) {
			
			int offset = revised[i].getOffset();
						
			int last = offset + revised[i].getText().length();

			// Offsets stay in the caller's text coordinates. For ranges [0,10) and [8,15), the
			// pieces are offset 0 length 10 with "start", then offset 10 length 5 without it.
			while (i+1 < revised.length && revised[i+1].getOffset() < last) {
				
				JSONObject ann = externalizeAnnotation(revised[i], offset, last - offset, overlap);
				overlap = null;
				jsonArray.add(ann);
				
				i++;
				
				offset = last;
				
				last = revised[i].getOffset() + revised[i].getText().length();
			}

			JSONObject ann = externalizeAnnotation(revised[i], offset, last - offset, overlap);
			jsonArray.add(ann);
			overlap = "start";
		}
			
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(KEY_ANNOTATION, jsonArray);
		
		return jsonObject.write();
	}
	
}
