package com.ibm.rcp.csiviews.actions;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import org.eclipse.jface.action.Action;

public class SnippetsAction extends Action {

	private CSIViewPart _viewPart;

	public SnippetsAction(CSIViewPart viewPart) {
		super(CSIViewsPlugin.getResourceString("str.snippets"));
		_viewPart = viewPart;
	}

	@Override
	public void run() {
		super.run();
		if (_viewPart == null) {
			return;
		}
		
		_viewPart.getCSICollectionModel().setIsSnippets(!_viewPart.getCSICollectionModel().isSnippets());

		_viewPart.getController().contentChanged(_viewPart.getRuntimeFolder(), _viewPart.getCSICollectionModel().getFolderState());

	}

}
