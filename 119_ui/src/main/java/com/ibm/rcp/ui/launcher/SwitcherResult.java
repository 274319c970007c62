/*
 * Holds what a switch reports back: a status, the workbench window, a perspective, a personality
 * id and a view reference. SwitcherService.show returns one of these. The setters and getters
 * simply store and return each value, so any field no setter has touched reads as null.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;

public final class SwitcherResult {
		private IStatus status;
		private IWorkbenchWindow window;
		private IPerspectiveDescriptor perspective;
		private String personalityId;
		private IViewReference viewReference;
		
		/**
		 * Sets nothing, so callers fill in only the fields that apply to their switch.
		 */
		public SwitcherResult( ) {
		}
		
		public String getPersonalityId() {
			return personalityId;
		}

		public IPerspectiveDescriptor getPerspective() {
			return perspective;
		}

		public IStatus getStatus() {
			return status;
		}

		public IViewReference getViewReference() {
			return viewReference;
		}
		
		public IWorkbenchWindow getWindow() {
			return window;
		}
		
		public void setPersonalityId(String personalityId) {
			this.personalityId = personalityId;
		}
		
		public void setPerspective(IPerspectiveDescriptor perspective) {
			this.perspective = perspective;
		}
		
		public void setStatus(IStatus status) {
			this.status = status;
		}
		
		public void setViewReference(IViewReference viewRef) {
			this.viewReference = viewRef;
		}
		
		public void setWindow(IWorkbenchWindow window) {
			this.window = window;
		}
		
	}
