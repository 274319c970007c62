package com.ibm.rcp.search.ui.internal.controls.data;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.rcp.search.ui.internal.options.SearchOption;

/** A search option's radio button, shown in a panel that is later closed. */
public class SearchOptionDataTest {

	@Test
	public void optionChangesAfterItsPanelIsClosed() {
		SearchOption option = new SearchOption("probe.option", "Probe", false);
		Shell shell = new Shell(Display.getDefault());
		new SearchOptionData(null, option).createPartControl(shell);
		shell.dispose();
		option.setSelected(true);
		assertTrue(option.isSelected());
	}
}
