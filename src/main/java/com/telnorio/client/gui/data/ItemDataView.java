/*
 * Loads getMasterData(2, "") into the shared table, translates the headers, sets every column to
 * width 100 and groups on column index 0.
 */
package com.telnorio.client.gui.data;

import com.telnorio.server.rmi.data.TableDataModel;

public class ItemDataView extends AbstractDataView{
	private static final long serialVersionUID = -353268696543860905L;

	public ItemDataView() {
		setTitle(translate("Data.Item.Title"));
	}
	
	@Override
	public void initialize() throws Exception{
		try {
			TableDataModel data = getService().getMasterData(2, "");
			// Headers are translated before being set, so the column titles follow the client's
			// language.
			table.setColumnHeader(translate(data.getColumnIdentifiers()));
			table.setData(data.getData());
			for (int i = 0; i < table.getColumnCount(); i++)
				table.setColumnWidth(i, 100);
			table.setGroupingIndex(0);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
