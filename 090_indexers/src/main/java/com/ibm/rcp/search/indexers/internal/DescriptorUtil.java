package com.ibm.rcp.search.indexers.internal;

import org.eclipse.core.expressions.AndExpression;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Core expressions of the descriptors read from the Extension Registry
 */
public class DescriptorUtil {

	/**
	 * Converts the first child element of the given name into an expression.
	 * @param element
	 * @param name name of the child element
	 * @return expression, or <code>null</code> when there is no such child or it is malformed
	 */
	public static Expression createExpression(IConfigurationElement element, String name) {
		IConfigurationElement[] children = element.getChildren(name);
		if (children.length == 0) {
			return null;
		}
		try {
			// the child's own name is no expression tag: its children are the conditions, all of which hold
			AndExpression result = new AndExpression();
			IConfigurationElement[] conditions = children[0].getChildren();
			for (int i = 0; i < conditions.length; i++) {
				result.add(ExpressionConverter.getDefault().perform(conditions[i]));
			}
			return result;
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Evaluates the expression.
	 * @param expression the expression, <code>null</code> meaning no condition
	 * @param context
	 * @return true when there is no expression or it evaluates to true
	 */
	public static boolean evaluate(Expression expression, EvaluationContext context) {
		if (expression == null) {
			return true;
		}
		context.setAllowPluginActivation(true);
		try {
			return expression.evaluate(context) == EvaluationResult.TRUE;
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}
}
