package com.ibm.rcp.annotation;

import com.ibm.rcp.content.IContentEnablementListener;

/**
 * A listener for obtaining notifications of changes in annotation configuration. 
 * Use with {@link AnnotationInterface#addListener(IAnnotationSettingsListener)}.
 * 
 * @see AnnotationInterface
 */
public interface IAnnotationSettingsListener extends IContentEnablementListener{
	
	/**
	 * Notifies listeners of changes to the configuration of the annotator.
	 * 
	 * @param settings The modified settings object
	 */
	public void settingsChanged(AnnotationSettings settings);
}
