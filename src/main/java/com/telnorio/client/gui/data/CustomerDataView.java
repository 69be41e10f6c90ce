/*
 * Loads getMasterData(1, "") into the shared table with translated headers, hand-set widths for
 * the first four columns and grouping on the first column.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class CustomerDataView extends AbstractDataView {
	private static final long serialVersionUID = 52584530591775699L;

	public CustomerDataView() {
		setTitle(translate("Data.Customer.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(1, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// Only indexes 0 to 3 get widths (120, 120, 70, 250); any later column keeps the width
			// the table gives it.
			table.setColumnWidth(0, 120);
			table.setColumnWidth(1, 120);
			table.setColumnWidth(2, 70);
			table.setColumnWidth(3, 250);
			table.setGroupingIndex(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
