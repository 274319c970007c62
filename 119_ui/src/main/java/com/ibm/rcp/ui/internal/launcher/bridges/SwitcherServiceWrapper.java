/*
 * Exposes a ui switcher service through the jface SwitcherService and IPlaceholderProvider
 * interfaces. Most methods pass straight to the wrapped service. getGroupInfo and show instead
 * copy values between the parallel jface and ui parameter, group-info and result classes.
 * Placeholder calls do something only when the wrapped service is also a ui placeholder provider.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.IPlaceholderProvider;
import com.ibm.rcp.jface.launcher.Placeholder;
import com.ibm.rcp.jface.launcher.SwitcherGroupInfo;
import com.ibm.rcp.jface.launcher.SwitcherParam;
import com.ibm.rcp.jface.launcher.SwitcherResult;
import com.ibm.rcp.jface.launcher.SwitcherService;

import java.net.URI;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class SwitcherServiceWrapper implements SwitcherService,
		IPlaceholderProvider {

	private com.ibm.rcp.ui.launcher.SwitcherService switcherService;

	public SwitcherServiceWrapper(
			com.ibm.rcp.ui.launcher.SwitcherService switcherService) {
		// Every method dereferences this field, so the service must be non-null.
		this.switcherService = switcherService;
	}

	public IActionBars getActionBars(IWorkbenchWindow window, String personalityId) {
		return switcherService.getActionBars(window,personalityId);
	}


	public IWorkbenchWindow getDefaultWindow() {
		return switcherService.getDefaultWindow();
	}

	public SwitcherGroupInfo getGroupInfo(IPerspectiveDescriptor perspective) {
		com.ibm.rcp.ui.launcher.SwitcherGroupInfo switcherGroupInfo=switcherService.getGroupInfo(perspective);
		// Only the group style is carried over, and the ui service must return non-null group info
		// or this throws NullPointerException.
		SwitcherGroupInfo switcherGroupInfoUI= new SwitcherGroupInfo();
		switcherGroupInfoUI.setGroupStyle(switcherGroupInfo.getGroupStyle());
		return switcherGroupInfoUI;
	}

	public Object getInput(IViewPart perspective) {
		return switcherService.getInput(perspective);
	}

	public void setIcon(IWorkbenchWindow window,
			IPerspectiveDescriptor perspective, Image icon) {
		switcherService.setIcon(window,perspective,icon);
		
	}

	public void setIcon(IWorkbenchWindow window, String personalityId, Image icon) {
		switcherService.setIcon(window,personalityId,icon);
	}

	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective,
			String text) {
		switcherService.setText(window,perspective,text);
	}


	public void setText(IWorkbenchWindow window, String personalityId, String text) {
		switcherService.setText(window,personalityId,text);
	}

	public void setURI(IWorkbenchWindow window, String uriId, URI uri) {
		switcherService.setURI(window,uriId,uri);
	}

	public SwitcherResult show(SwitcherParam param) throws PartInitException {
		// The ui parameter starts from the window, and each further field is then copied one at a
		// time. Any field not listed below is not passed to the ui service.
		com.ibm.rcp.ui.launcher.SwitcherParam param1= new com.ibm.rcp.ui.launcher.SwitcherParam(param.getWindow());
		SwitcherGroupInfo switcherGroupInfo= param.getGroupInfo();
		// Group info is optional; when it is absent, the ui parameter keeps whatever its
		// constructor set.
		if(switcherGroupInfo!=null)
		{
			com.ibm.rcp.ui.launcher.SwitcherGroupInfo switcherGroupInfoUI= new  com.ibm.rcp.ui.launcher.SwitcherGroupInfo();
			switcherGroupInfoUI.setGroupStyle(switcherGroupInfo.getGroupStyle());
			param1.setGroupInfo(switcherGroupInfoUI);
		}
		param1.setInput(param.getInput());
		param1.setMode(param.getMode());
		param1.setPersonalityId(param.getPersonalityId());
		param1.setPerspectiveId(param.getPerspectiveId());
		param1.setSecondaryId(param.getSecondaryId());
		param1.setShowPerspective(param.isShowPerspective());
		param1.setShowTitleBar(param.getShowTitleBar());
		param1.setTitle(param.getTitle());
		param1.setViewId(param.getViewId());
		com.ibm.rcp.ui.launcher.SwitcherResult result=switcherService.show(param1);
		// The ui result must be non-null; its five values are copied into a new jface result.
		SwitcherResult rcpClientResult = new SwitcherResult();
		rcpClientResult.setPersonalityId(result.getPersonalityId());
		rcpClientResult.setPerspective(result.getPerspective());
		rcpClientResult.setStatus(result.getStatus());
		rcpClientResult.setViewReference(result.getViewReference());
		rcpClientResult.setWindow(result.getWindow());
		return rcpClientResult;
	}

	public Placeholder createPlaceHolder(String name, Image icon) {
		PlaceholderWrapper placeholderWrapper=null;
		// Null comes back when the service cannot supply placeholders or returns none, so callers
		// must handle null.
		if(switcherService instanceof com.ibm.rcp.ui.launcher.IPlaceholderProvider)
		{
			com.ibm.rcp.ui.launcher.Placeholder placeholder=
			((com.ibm.rcp.ui.launcher.IPlaceholderProvider) switcherService).createPlaceHolder(name,icon);
			if(placeholder!=null)
			{
				placeholderWrapper= new PlaceholderWrapper(placeholder);
			}
		
		}
		return placeholderWrapper;
	}

	public boolean recyclePlaceHolder(String placeHolderId, String launchItemId) {
		boolean isRecycled=false;
		// Services that are not placeholder providers report false, so nothing is recycled.
		if(switcherService instanceof com.ibm.rcp.ui.launcher.IPlaceholderProvider)
		{
			isRecycled=
			((com.ibm.rcp.ui.launcher.IPlaceholderProvider) switcherService).recyclePlaceHolder(placeHolderId,launchItemId);
		}
		return isRecycled;
	}
}
