package com.ibm.jscript;

/**
 * Interface to get the actual expression for the JScript expression
 *
 */
public interface IFormula
{
	/**
	 * return the JScript expression in this formula
	 */
	public String getExpr();

	/**
	 * Check if the formula is a constant
	 * 
	 * @return true if the formula is a constant
	 *         false otherwise
	 * 
	 */
	public boolean isEvaluateConstant();

	/**
	 * Run the formula with input evaluation data
	 * 
	 * @param evalData evaluation data
	 */
	public IValue execute(IValue evalData) throws InterpretException;

	/**
	 * Run the formula without any input evaluation data
	 */
	public IValue execute() throws InterpretException;

	/**
	 * Call a function in this script
	 * @param functionName The name of the function to call
	 * @param paraValues A list of parameter values in the same order as the parameters to the function
	 * @return The result of this function returned
	 */
	public IValue callFunction(IValue paraScope, String functionName, IValue[] paraValues) throws InterpretException;
	
	/**
	 * Call a function in the global namespace of this script. 
	 * @param functionName The name of the function to call
	 * @param paraValues A list of parameter values in the same order as the parameters to the function
	 * @return The result of this function returned
	 */
	public IValue callFunction(String functionName, IValue[] paraValues) throws InterpretException;

	/**
	 * Call an argumentless function in the global namespace of this script. 
	 * @param functionName The name of the function to call
	 * @return The result of this function returned
	 */
	public IValue callFunction(String functionName) throws InterpretException;
}
