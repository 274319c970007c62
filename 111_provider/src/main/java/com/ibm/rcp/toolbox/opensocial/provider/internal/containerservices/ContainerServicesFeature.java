/*
 * Serves as the base for features that query XML fragments held in a Guava Multimap using a
 * slash-separated path. getBaseParams takes the first path segment as the map key and converts
 * each XML string stored under it to JSON. It then walks the remaining segments with the recursive
 * getNodes and gathers the JSON objects it reaches. Failures are logged and stop further parsing,
 * and whatever was gathered up to that point is returned.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import com.google.common.collect.Multimap;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.utils.XML;

public abstract class ContainerServicesFeature {	

	/**
	 * Stored as passed in and read by getBaseParams on every call.
	 */
	private Multimap awParams; 

	Logger logger = Activator.getLogger();

	public ContainerServicesFeature(Multimap awParams) {
		this.awParams = awParams;
	}

	/**
	 * @param nodePath - XPath to the node we want
	 * @return JSON nodes as defined in the nodePath
	 */
	public List<JSONObject> getBaseParams(String nodePath){
		String thisMethodName = "getBaseParams";
		
		// For "action-contributions/actions/action", nodes[0] is the map key
		// "action-contributions", and "actions/action" is the path walked inside each converted
		// document.
		String[] nodes = nodePath.split("/");
		List<JSONObject> returnJsonList = new ArrayList<JSONObject>();

		if(awParams.containsKey(nodes[0])){			    
			Collection collectionObj = awParams.get(nodes[0]);
			if(collectionObj != null && collectionObj instanceof Collection){
				ByteArrayInputStream byteStrm = null;
				try {
					// Only elements of the collection that are themselves JSON arrays are
					// examined. Each of their elements is cast to String and parsed as one XML
					// document.
					JSONArray mpJsonArray = new JSONArray(collectionObj);
					for(int ai = 0; ai < mpJsonArray.length(); ai++){
						if(mpJsonArray.get(ai) instanceof JSONArray){
							JSONArray mpJsonArray1 = (JSONArray) (mpJsonArray.get(ai));
							if(mpJsonArray1 != null ){
								for(int nextIndex = 0; nextIndex < mpJsonArray1.length(); nextIndex++){
									String strXmlNode = (String) mpJsonArray1.get(nextIndex);
									// The string is encoded with the platform default charset
									// before conversion.
									byteStrm  = new ByteArrayInputStream(strXmlNode.getBytes());
									String json = XML.toJson(byteStrm);
									JSONObject jsonObj = new JSONObject(json);
									// With no slash in nodePath, indexOf returns -1, so
									// substring(0) passes the whole path, and the first segment is
									// looked up again inside the document.
									List<JSONObject> nodeList = getNodes((Object) jsonObj, nodePath.substring(nodePath.indexOf("/") + 1));
									if(nodeList!=null){
										returnJsonList.addAll(nodeList);
									}
								}
							}
						}
					}
				} catch (Exception e) {							
					// Any exception, including a failed String cast, ends processing of all
					// remaining strings. The nodes already added are still returned.
					if (logger.isLoggable(Level.SEVERE)) {
						logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, "err.OpenSearchUtil.0"); //$NON-NLS-1$ 
						logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, e.getMessage(), e); //$NON-NLS-1$
					}
				} finally {
					// Only the stream created last is referenced here; earlier streams in the loop
					// are not closed by this block.
					if (byteStrm != null) {
						try {
							byteStrm.close();
						} catch (IOException e) {
							if (logger.isLoggable(Level.INFO)) {
								logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, e.getMessage(), e); //$NON-NLS-1$
							}
						}
					}
				}
			}
		}
		return returnJsonList;
	}
	
	/* This method is used to get the JSON Objects for a node. 
	 * @param jsonObjectOriginal original node
	 * @param xPath the XPath of the JSONObject you're looking for
	 * @return JSONObjects for xPath
	 */
	private List<JSONObject> getNodes(Object jsonObjectOriginal, String xPath){
	    String thisMethodName = "getNodes";
		List<JSONObject> returnJsonObjectList = new ArrayList<JSONObject>();
			
		// An empty path ends the walk. An object is returned itself, an array contributes only its
		// JSONObject elements, and any other value yields an empty list.
		if(xPath.length() == 0){
			if(jsonObjectOriginal instanceof JSONObject){
				returnJsonObjectList.add((JSONObject)jsonObjectOriginal);
			}else if(jsonObjectOriginal instanceof JSONArray){
				JSONArray nodeArray= (JSONArray) jsonObjectOriginal;
				for (int ai = 0; ai < nodeArray.length(); ai++) {
					if (nodeArray.get(ai) instanceof JSONObject) {
						returnJsonObjectList.add((JSONObject) nodeArray.get(ai));
					}
				}
			}
		}
		else{
			String nextChild = xPath;

			String xPath1 = "";
			// "actions/action" splits into the child "actions" and the remainder "action". The
			// last segment has an empty remainder, which ends the recursion.
			if(xPath.contains("/")){
				nextChild = xPath.substring(0,xPath.indexOf("/"));
				xPath1 = xPath.substring(xPath.indexOf("/") + 1);
			}
			if(jsonObjectOriginal instanceof JSONObject){
				try {
					// A missing key makes get throw JSONException; that is logged and the method
					// returns an empty list.
					Object nodetemp = ((JSONObject)jsonObjectOriginal).get(nextChild);
					returnJsonObjectList = getNodes(nodetemp, xPath1);
				} 
				catch (JSONException e) {					
					if (logger.isLoggable(Level.SEVERE)) {
						logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, "err.OpenSearchUtil.0"); //$NON-NLS-1$ 
						logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, e.getMessage(), e); //$NON-NLS-1$
					}
				}
			}else if(jsonObjectOriginal instanceof JSONArray){
				JSONArray nodeArray= (JSONArray) jsonObjectOriginal;
				for (int ai = 0; ai < nodeArray.length(); ai++) {
					Object nodetemp = null;
					try {
						// Only the first JSONObject element of an array is descended, because of
						// the break. For [obj1, obj2], obj2 is never searched.
						if (nodeArray.get(ai) instanceof JSONObject) {
							nodetemp = ((JSONObject)nodeArray.get(ai)).get(nextChild);
							returnJsonObjectList.addAll(getNodes(nodetemp, xPath1));
							break;
						}
					} catch (JSONException e) {
						if (logger.isLoggable(Level.SEVERE)) {
							logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, "err.OpenSearchUtil.0"); //$NON-NLS-1$ 
							logger.logp(Level.SEVERE, this.getClass().getName(), thisMethodName, e.getMessage(), e); //$NON-NLS-1$
						}
						break;
					}
				}
			}
		}
		
		return returnJsonObjectList;
	}
}
