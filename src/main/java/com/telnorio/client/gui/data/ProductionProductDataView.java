/*
 * Fills the shared table from getMasterData(12, "") with translated headers, width 100 for every
 * column and grouping on column index 0.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class ProductionProductDataView extends AbstractDataView {
	private static final long serialVersionUID = -416481236106308393L;

	public ProductionProductDataView() {
		setTitle(translate("Data.ProductionProduct.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(12, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			// Data is set after the headers, matching the order every view here uses before widths
			// and grouping are applied.
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
