/*
 * Loads getMasterData(5, "") into the shared table with translated headers and width 100 on every
 * column, grouping on the third column.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class ResourceDataView extends AbstractDataView {
	private static final long serialVersionUID = 6324392552027827382L;

	public ResourceDataView() {
		setTitle(translate("Data.Resource.Title"));
	}

	@Override
	public void initialize() throws Exception {
		try {
			TableDataModel data = getService().getMasterData(5, "");
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			// Index 2 is the third column, unlike the views that group on index 0 or 1.
			table.setGroupingIndex(2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
