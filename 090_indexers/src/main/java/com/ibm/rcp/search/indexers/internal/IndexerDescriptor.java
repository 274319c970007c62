package com.ibm.rcp.search.indexers.internal;

import com.ibm.rcp.search.indexers.SearchIndexer;
import com.ibm.rcp.search.indexers.documents.DocumentReference;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Describes an indexer within the Extension Registry
 */
public class IndexerDescriptor {

	private static final String ATT_CLASS = "class";
	private static final String ATT_ID = "id";
	private static final String ATT_LABEL = "label";
	private static final String ITEM_ENABLEMENT = "enablement";
	private static final String ITEM_INTEREST = "interest";
	
	private IConfigurationElement configElement;
	private String id;
	private String label;
	private boolean failed;
	private Expression enablement;
	private Expression interest;

	private TypeSet types;
	
	public IndexerDescriptor(IConfigurationElement configElement) {
		super();
		this.configElement = configElement;
		this.id = configElement.getAttribute(ATT_ID);
		this.label = configElement.getAttribute(ATT_LABEL);
		this.failed = false;
		this.enablement = DescriptorUtil.createExpression(configElement, ITEM_ENABLEMENT);
		this.interest = DescriptorUtil.createExpression(configElement, ITEM_INTEREST);
		this.types = new TypeSet(configElement);
	}

	/**
	 * Creates a new indexer
	 * @return indexer or null
	 */
	public SearchIndexer createIndexer() {
		try {
			// After one failed creation, later calls return null without trying the extension
			// class again.
			if (failed) {
				return null;
			}
			return (SearchIndexer) configElement.createExecutableExtension(ATT_CLASS);
		} catch (Exception e) {
			// The failed flag is never reset, so this descriptor produces no indexer for the rest
			// of its life.
			failed = true;
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Check to see if the indexer is enabled
	 * in the current context
	 */
	public boolean isEnabled() {
		// The enablement expression sees this descriptor as its default variable.
		EvaluationContext context = new EvaluationContext(null, this);
		return DescriptorUtil.evaluate(enablement, context);
	}


	
	/**
	 * Checks to see if the indexer is interested in document
	 * @param doc
	 */
	public boolean isInterested(DocumentReference doc) {
		// A null set means the indexer accepts every type, so the interest expression alone
		// decides.
		Set types = getTypes();
		if (types != null) {
			if (types.size() == 0) {
				return false;
			}
			// TypeRegistry builds a new set on each call, so retainAll only changes this local
			// copy.
			Set docTypes = TypeRegistry.getInstance().getTypes(doc);
			// For example, document types {a, b} and indexer types {b, c} leave {b}, and the check
			// goes on to the interest expression.
			docTypes.retainAll(types);
			if (docTypes.size() == 0) {
				return false;
			}
		}
		// The interest expression sees the document as its default variable.
		EvaluationContext context = new EvaluationContext(null, doc);
		return DescriptorUtil.evaluate(interest, context);
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return id.hashCode();
	}
	
	/**
	 * Gets the label.
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}


	/**
	 * Gets the id.
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Falls back to the id when the label is null or empty.
		String result = getLabel();
		if (result == null || result.length() == 0) {
			 result = getId();
		}
		return result;
	}


	/**
	 * Gets the set of consumed types.
	 * <p>
	 * A <code>null</code> set indicates that the indexer considers all types.
	 * </p>
	 * @return set or <code>null</code>.
	 */
	public Set getTypes() {
		// An empty id set is reported as null ("all types"). A non-empty one is copied, so callers
		// can change the result freely.
		Set ids = types.getIds();
		if (ids.size() == 0) {
			return null;
		}
		return new HashSet(ids);
	}
	

}
