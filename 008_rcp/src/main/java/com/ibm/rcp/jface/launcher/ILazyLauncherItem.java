package com.ibm.rcp.jface.launcher;

/**
 * Identifies a launcher item with a lazy creation policy, which can show a
 * placeholder until its real content is ready.
 * 
 */
public interface ILazyLauncherItem {

	/**
	 * Flags whether the item is created lazily.
	 * 
	 * @return <code>true</code> if the item is lazy, otherwise
	 *         <code>false</code>
	 */
	public boolean isLazy();

	/**
	 * Invoked to let the item create a placeholder using the given provider.
	 * 
	 * @see {@link IPlaceholderProvider#createPlaceHolder(String, Image)}
	 * @param provider
	 *    <code>IPlaceholderProvider</code> that can be used to create a temporary
	 *    marker image.
	 */
	public void createPlaceHolder(IPlaceholderProvider provider);

}
