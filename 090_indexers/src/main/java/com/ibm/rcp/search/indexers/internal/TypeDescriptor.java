package com.ibm.rcp.search.indexers.internal;

import com.ibm.rcp.search.indexers.documents.DocumentReference;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A document type contributed through the dataTypes extension. Its id is also the preference key
 * for enabling it.
 */
public class TypeDescriptor {

	private static final String ITEM_INSTANCE = "instance";
	private static final String ATT_ID = "id";
	private static final String ATT_LABEL = "label";

	private Expression expression;
	private String id;
	private String label;

	public TypeDescriptor(IConfigurationElement element) {
		super();
		this.id = element.getAttribute(ATT_ID);
		this.label = element.getAttribute(ATT_LABEL);
		this.expression = DescriptorUtil.createExpression(element, ITEM_INSTANCE);
	}

	
	/**
	 * Checks to see if the specified document is an instance
	 * of this type.
	 * @param doc
	 * @return boolean
	 */
	public boolean isApplicable(DocumentReference doc) {
		
		// see if this object has the type as one
		// of it's data types
		String[] types = doc.getDataTypes();
		// Data types declared on the document are checked first, ignoring case. For example,
		// "Mail" matches id "mail". The expression is used only when none match.
		if (types != null && types.length > 0) {
			for (int i = 0; i < types.length; i++) {
				if (id.equalsIgnoreCase(types[i])) {
					return true;
				}
			}
		}
		
		// otherwise revert to the expression
		if (expression == null) {
			return false;
		}
		
		EvaluationContext context = new EvaluationContext(null, doc);
		return DescriptorUtil.evaluate(expression, context);
	}


	/**
	 * Gets the id.
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * Gets the label.
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return id.hashCode();
	}


	/**
	 * Check to see if this type is enabled for indexing.
	 */
	public boolean isEnabled() {
		// A type is enabled unless its preference disables it. A null or empty id always reads as
		// disabled.
		return IndexerPreferences.getInstance().isTypeEnabled(getId());
	}


	/**
	 * Sets this type enabled for indexing.
	 * @param enable
	 */
	public void setEnabled(Boolean enable) {
		IndexerPreferences.getInstance().setTypeEnabled(getId(), enable);
	}


	
}
