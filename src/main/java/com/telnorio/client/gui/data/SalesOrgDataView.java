/*
 * Loads getMasterData(10, "") into the shared table, sets width 100 per column and groups on the
 * last column.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class SalesOrgDataView extends AbstractDataView {
	private static final long serialVersionUID = 2584510352320117983L;

	public SalesOrgDataView() {
		setTitle(translate("Data.SalesOrg.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(10, "");
			// Headers go in as the identifiers arrive from the service, without passing through
			// translate.
			table.setColumnHeader(data.getColumnIdentifiers());
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			// Groups on the last column: with four columns this is index 3.
			table.setGroupingIndex(table.getColumnCount() - 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
