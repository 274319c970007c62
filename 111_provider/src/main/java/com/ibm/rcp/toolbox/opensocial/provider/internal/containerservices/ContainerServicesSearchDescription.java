/*
 * Holds one search description read from a JSON object. The raw "Url" value becomes searchObjs,
 * the "content" of "Image" becomes image, and "ShortName" becomes title. urlArray presents the Url
 * value as a JSON array. The setters replace fields independently, so setSearchObjs does not
 * rebuild urlArray.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public class ContainerServicesSearchDescription {
	
		private  Object searchObjs = null;
		private  String image = null;
		private  String title = null;
		
	    private JSONArray urlArray;
		
		public JSONArray getUrlArray() {
			return urlArray;
		}



		public void setUrlArray(JSONArray urlArray) {
			this.urlArray = urlArray;
		}



		public Object getSearchObjs() {
			return searchObjs;
		}



		public void setSearchObjs(Object searchObjs) {
			this.searchObjs = searchObjs;
		}



		public String getImage() {
			return image;
		}



		public void setImage(String image) {
			this.image = image;
		}



		public String getTitle() {
			return title;
		}



		public void setTitle(String title) {
			this.title = title;
		}



		/**
		 * Missing "Url", "Image" or "ShortName" keys leave the matching fields null instead of
		 * failing. getJSONObject or getString can still throw JSONException when a key is present
		 * with an unsuitable value.
		 */
		public ContainerServicesSearchDescription (JSONObject jsonArrObj) throws JSONException{	

			
			
			this.searchObjs = null;
			if (jsonArrObj.has("Url")){
				this.searchObjs = jsonArrObj.get("Url");
			}
			JSONObject jsonObjImage = null ;
			
			if (jsonArrObj.has("Image")) {
				jsonObjImage =	jsonArrObj.getJSONObject("Image");
			}
			
			if(jsonObjImage != null) {
				// An "Image" object without "content" leaves image at its null initial value.
				if (jsonObjImage.has("content")){
					this.image = jsonObjImage.getString("content");
				}
			} else {
				this.image = null;
			}
			
			this.title = null;
			if (jsonArrObj.has("ShortName")) {
				this.title = jsonArrObj.getString("ShortName");
			}			

			urlArray = new JSONArray();
			// A "Url" array is used as is. Any other value, including null when "Url" is missing,
			// is put into a new array as its single element.
			if (searchObjs instanceof JSONArray) {
				urlArray = (JSONArray) searchObjs;				
			} else {								
				urlArray.put(searchObjs);
			}
			
		}
}
