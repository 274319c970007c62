// Stand-in for com.ibm.csi.types.BaseDocumentListingProfile of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * What part of a folder a listing of document summaries asks for.
 */
public class BaseDocumentListingProfile {
}
