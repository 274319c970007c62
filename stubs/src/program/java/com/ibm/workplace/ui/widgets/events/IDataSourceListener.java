// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): listener of data source changes.
package com.ibm.workplace.ui.widgets.events;

public interface IDataSourceListener {

	void dataSourceChanged(DataSourceChangedEvent event);
}
