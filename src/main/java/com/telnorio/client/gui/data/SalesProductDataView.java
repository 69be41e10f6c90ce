/*
 * Loads getMasterData(11, "") into the shared table with translated headers, width 150 on the
 * first three columns and grouping on the first.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class SalesProductDataView extends AbstractDataView {
	private static final long serialVersionUID = -2269167538142370688L;

	public SalesProductDataView() {
		setTitle(translate("Data.SalesProduct.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(11, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			// Only indexes 0, 1 and 2 get width 150; any further column keeps the width the table
			// gives it.
			table.setColumnWidth(0, 150);
			table.setColumnWidth(1, 150);
			table.setColumnWidth(2, 150);
			table.setGroupingIndex(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
