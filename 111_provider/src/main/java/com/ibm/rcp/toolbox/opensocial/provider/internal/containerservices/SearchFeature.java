/*
 * Wraps the first OpenSearch description found in the feature parameters as a
 * ContainerServicesSearchDescription, or returns null when there is none.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import com.google.common.collect.Multimap;

import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public class SearchFeature extends ContainerServicesFeature {

	private static final String OPENSEARCH_DESCRIPTION_OPEN_SEARCH_DESCRIPTION = "opensearch-description/OpenSearchDescription";

	public SearchFeature(Multimap opensearchFeatureParam) {
		super(opensearchFeatureParam);
	}

	public ContainerServicesSearchDescription getSearchDescription() {
		List searchElements = super.getBaseParams(OPENSEARCH_DESCRIPTION_OPEN_SEARCH_DESCRIPTION);
		// Only the first element is used; the size check keeps get(0) from failing when no
		// description is present.
		if (searchElements.size() > 0) {
			JSONObject jsearch = (JSONObject) searchElements.get(0);
			if (jsearch != null) {
				try {
					return new ContainerServicesSearchDescription(jsearch);
				} catch (JSONException e) {
					// Malformed JSON gives null just like a missing description, so the caller
					// builds no search engine and still reports success.
					return null;
				}
			}
		}
		return null;
	}

}
