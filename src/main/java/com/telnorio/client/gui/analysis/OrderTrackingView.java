/*
 * Searches sales orders and production orders through the service and shows the tracking tree of a
 * chosen production order. Each search panel has a text field and a button that run searchAction,
 * which rebuilds that panel's table through updateOrderTable. A single click on a sales order row
 * reloads the production order table with the orders connected to it, and a click on a production
 * order row fills the lower tree table through updateTrackingTable. updateView can preset one
 * search field, then reruns both searches. Searches stop with a status message while the service
 * reports its data as not loaded.
 */
package com.telnorio.client.gui.analysis;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.PartialEtchedBorder;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.data.InventoryData;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.RouteData;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.StripeSortableTableModel;
import com.telnorio.swing.util.ListAutoCompleter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class OrderTrackingView extends AbstractView{

	private static final long serialVersionUID = 5621671156765061026L;

	/**
	 * SEARCH_SO and SEARCH_PO serve three roles: updateView search types, searchAction and
	 * updateOrderTable types, and table names that the click handler reads back. SEARCH_RELATION
	 * only selects the connected production order lookup.
	 */
	public static final String SEARCH_SO = "Sales Order";
	public static final String SEARCH_PO = "Production Order";
	public static final String SEARCH_RELATION = "RELATION";

	/**
	 * Both scroll panes are kept for the view's life, and each search puts a newly built table
	 * into their viewport.
	 */
	private JScrollPane soScroll = new JScrollPane();
	private JScrollPane poScroll = new JScrollPane();

	private JTextField searchSoTF = new JTextField();
	private JTextField searchPoTF = new JTextField();

	/**
	 * Each completer gets every searched text added in searchAction, building its suggestion list
	 * from earlier searches.
	 */
	private ListAutoCompleter soCompleter = new ListAutoCompleter(searchSoTF, false);
	private ListAutoCompleter poCompleter = new ListAutoCompleter(searchPoTF, false);

	/**
	 * Built in initialize, so initialize must run before updateTrackingTable, which only swaps
	 * this pane's table model.
	 */
	private TableScrollPane treeTable;

	public OrderTrackingView(){
		this.setTitle(translate("Analysis.Trace.Title"));
		this.setIcon(ImageFactory.getImageIcon("basic_gears_view.png"));
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}	

	@Override
	public void updateView(Object ... values){
		// Only a two-element call of the form type then code changes the fields; any other call
		// reruns both searches with the current texts. Example: updateView(SEARCH_PO, "X") sets
		// the production order field to "X" and clears the sales order field.
		if(values.length == 2){
			String searchType = (String)values[0];
			if(SEARCH_SO.equals(searchType)){
				
				searchSoTF.setText((String) values[1]);
				
				 searchPoTF.setText("");
			}else if(SEARCH_PO.equals(searchType)){
				
				searchPoTF.setText((String) values[1]);
				searchSoTF.setText("");
			}
		}
		try{
			setWaitCursor();
			
			// Both searches always run, so the table whose field was just cleared is reloaded with
			// the empty text.
			searchAction(SEARCH_SO);
			
			searchAction(SEARCH_PO);
		  
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			setDefaultCursor();
		}
	}
	@SuppressWarnings("serial")
	@Override
	public void initialize() throws Exception {
		
		// Swaps in a TreeTable for the tree part so tracking rows can nest, and gives every part
		// the same 18 px row height so rows line up.
		treeTable = new TableScrollPane(){

			private static final long serialVersionUID = -4287350735128408811L;

			@Override
			protected javax.swing.JTable createTable(TableModel dataModel, boolean sortable, int tableStyle, int tableIndex) {
				// style 1 is the tree part of the scroll pane
				if(tableStyle == 1){
					TreeTable treeTable = new TreeTable(dataModel);
					treeTable.setRowHeight(18);
					treeTable.setShowTreeLines(true);
					// Column 0 holds the row names in tree form, so it gets a wider width, and
					// expandAll opens every node of the model it is built with.
					treeTable.getColumnModel().getColumn(0).setPreferredWidth(300);
					treeTable.expandAll();
					return treeTable;
				}
				JTable table = super.createTable(dataModel, sortable, tableStyle, tableIndex);
				table.setRowHeight(18);
				return table;
			}
		};
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(treeTable, BorderLayout.CENTER);
		tablePanel.setBorder(BorderFactory.createCompoundBorder(
				new PartialEtchedBorder(1, 1), BorderFactory.createEmptyBorder(6, 0, 0, 0)));

		// The two search panels take flexible shares and the tracking table takes the varying rest
		// of the vertical space.
		JideSplitPane orderPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);

		orderPane.add(createPanel(SEARCH_SO), JideBoxLayout.FLEXIBLE);
		orderPane.add(createPanel(SEARCH_PO), JideBoxLayout.FLEXIBLE);
		orderPane.add(tablePanel, JideBoxLayout.VARY);
		
		orderPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		setComponent(orderPane);

	}

	/**
	 * Only the production order panel gets the etched top border, which separates it from the
	 * sales order panel above it.
	 */
	private JPanel createPanel(String orderType){
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createSearchPanel(orderType), BorderLayout.NORTH);
		if(SEARCH_SO.equals(orderType)){
			panel.add(soScroll, BorderLayout.CENTER);
		}else if(SEARCH_PO.equals(orderType)){
			panel.setBorder(BorderFactory.createCompoundBorder(
					new PartialEtchedBorder(1, 1), BorderFactory.createEmptyBorder(6, 0, 0, 0)));
			panel.add(poScroll, BorderLayout.CENTER);
		}

		panel.setPreferredSize(new Dimension(300, 150));
		return panel;
	}

	private JPanel createSearchPanel(final String orderType){

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));  

		JTextField txtField = null;

		// Callers pass only SEARCH_SO or SEARCH_PO, which picks the matching shared text field and
		// label.
		if(orderType.equals(SEARCH_SO)) {
			panel.add(new JLabel(translate("CD.SalesOrder") + ": "));
			txtField = searchSoTF;
		} else if(orderType.equals(SEARCH_PO)) {
			panel.add(new JLabel(translate("CD.PlannedOrder") + ": "));
			txtField = searchPoTF;
		}

		panel.add(txtField);

		final JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));

		searchBT.setToolTipText(translate("Search"));

		setComponentSize(searchBT, new Dimension(40, 23));

		searchBT.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				searchAction(orderType);

			}
		});

		panel.add(Box.createRigidArea(new Dimension(5,0)));
		panel.add(searchBT);

		txtField.setPreferredSize(new Dimension(100, 20));
		txtField.setMaximumSize(new Dimension(300, 20));

		// Pressing Enter in the field runs the same search as the button.
		txtField.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (e.getKeyChar() == '\n')
					searchAction(orderType);
			}
		});

		return panel;
	}

	/**
	 * Runs one search and records its text in the matching completer. The finally block resets the
	 * cursor on every exit, including the early return when data is not loaded, and exceptions are
	 * only printed.
	 */
	private void searchAction(String type){

		try {
			setWaitCursor();
			if(!getService().isDataLoaded()){
				setStatusText(translate("Error.Data.Load"));
				return;
			}

			if(SEARCH_SO.equals(type)){
				updateOrderTable(type, searchSoTF.getText());
				soCompleter.addCompleteList(searchSoTF.getText());
			}else if(SEARCH_PO.equals(type)){
				updateOrderTable(type, searchPoTF.getText());
				poCompleter.addCompleteList(searchPoTF.getText());
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			setDefaultCursor();
		}
	}

	/**
	 * Builds the tracking tree from the service list for one production order code. Rows are
	 * linked through trackMap, so a parent must appear earlier in the list than its child, or that
	 * link is skipped. A row is added under each of its known parents. Only inventory rows without
	 * parents become roots, so a route row appears only under a parent. Example: P (product, no
	 * parents), R (route, parent P), M (material, parent R) gives the tree P, R, M.
	 */
	private void updateTrackingTable(String code){
		try {
			List<OrderTrackable> trackingData = getService().getTrackingData(code);
			// A null result leaves the current tree model in place.
			if(trackingData == null)
				return ;

			List<TrackRow> trackList = new ArrayList<TrackRow>();
			Map<String, TrackRow> trackMap = new HashMap<String, TrackRow>();

			String MATERIAL = "MATERIAL";
			String ITEM = "ITEM";
			String PRODUCT = "PRODUCT";
			String ROUTE = "ROUTE";

			
			for(OrderTrackable data : trackingData){
				String id = data.getId();
				
				String type = data.getType();
				TrackRow row = new TrackRow(id);
				
				trackMap.put(id, row);

				// The casts rely on the type string matching the data class, and the strings are
				// compared case-sensitively.
				if (type.equals(PRODUCT) || (type.equals(ITEM)) || type.equals(MATERIAL)){
					InventoryData invData = (InventoryData) data;
					row.setValues(invData.getInOutActId(), invData.getInputTime(), invData.getOutputTime(), 
							invData.getInputQty(), invData.getOutputQty(), invData.getDescription());
				
					List<OrderTrackable> parents = data.getParents();
					for (OrderTrackable parent : parents) {
						if (trackMap.containsKey(parent.getId())) {
							TrackRow parentRow = trackMap.get(parent.getId());
							parentRow.addChild(row);
						}
					}

					// inventory rows without parents are the tree roots
					if (parents.isEmpty()){
						trackList.add(row);
					}

				}else if (type.equals(ROUTE)){
					RouteData routeData = (RouteData) data;
					row.setValues(routeData.getActId(), routeData.getStart(), routeData.getEnd(), routeData.getInQty(), 
							routeData.getOutQty(), routeData.getDescription());
					
					List<OrderTrackable> parents = data.getParents();
					for (OrderTrackable parent : parents) {
						if (trackMap.containsKey(parent.getId())) {
							TrackRow parentRow = trackMap.get(parent.getId());
							parentRow.addChild(row);
						}
					}
				}
				
			}
			
			// The root rows go to the model, and children are reached through the rows' own child
			// lists.
			@SuppressWarnings("serial")
			TreeTableModel model = new TreeTableModel(trackList){
				private static final long serialVersionUID = 2995475801838076159L;

				// first column is the tree column, the rest are plain table columns
				public int getColumnType(int columnIndex) {
		            return (columnIndex < 1) ? 1 : 0;
		        }

				@Override
				public String getColumnName(int column) {
					if(column == 0){
						return translate("Name");
					}else if(column == 1){
						return translate("CD.Activity");
					}else if(column == 2){
						return translate("Date.In") + "/" + translate("Time.Start");
					}else if(column == 3){
						return translate("Date.Out") + "/" + translate("Time.End");
					}else if(column == 4){
						return translate("Qty.In");
					}else if(column == 5){
						return translate("Qty.Out");
					}else{
						return translate("Note");
					}
				}
				
				@Override
				public int getColumnCount() {
					// One name column plus the six values that setValues receives, in the order:
					// activity, start, end, in quantity, out quantity, description.
					return 7;
				}
				
				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return String.class;
				}
			};

			treeTable.setTableModel(model);
		} catch (RemoteException e) {
			// On a remote failure the tree is emptied and the status bar shows the load error.
			e.printStackTrace();
			treeTable.setTableModel(new DefaultTableModel());
			setStatusText(translate("Error.Data.Load"));
		}
	}

	/**
	 * A tree node that shows its name in column 0 and its setValues values shifted one column
	 * right.
	 */
	static class TrackRow extends DefaultExpandableRow {

		private String name;
		private Object[] values;

		public TrackRow(String name) {
			this.name = name;
		}

		public void setValues(Object ... values){
			this.values = values;	
		}

		public String getName() {
			return name;
		}

		@Override
		public Object getValueAt(int columnIndex) {
			if (columnIndex == 0)
				return name;
			else
				return columnIndex <= values.length ? values[columnIndex - 1] : "";
		}  	
	}

	/**
	 * Builds a new read-only table on every call and names it after its kind so the click handler
	 * knows which follow-up to run. Relation results go to the production order pane under the
	 * name SEARCH_PO, so clicks on them behave like clicks on searched production orders.
	 */
	@SuppressWarnings("serial")
	private void updateOrderTable(final String type, final String code){
		final SortableTable table = new SortableTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		DefaultTableModel model = null;

		if(SEARCH_SO.equals(type)){
			model = getSalesOrderTableModel(code);
			table.setName(SEARCH_SO);
		}else if(SEARCH_PO.equals(type) || SEARCH_RELATION.equals(type)){
			model = getProductionOrderTableModel(code, type);
			table.setName(SEARCH_PO);
		}

		// Disabling editing means a click only selects a row, which is what the click handler
		// reacts to.
		StripeSortableTableModel sorter = new StripeSortableTableModel(model){
			private static final long serialVersionUID = 5879965093855671623L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table.setModel(sorter);

		TableColumnModel columnModel = table.getColumnModel();
		// Every column gets 100 px, and auto-resize is off, so wide tables scroll sideways inside
		// their pane.
		for(int i = 0; i < columnModel.getColumnCount(); i++){
			columnModel.getColumn(i).setPreferredWidth(100);
		}
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.updateUI();

		if(SEARCH_SO.equals(type)){
			soScroll.setViewportView(table);
		}else{
			poScroll.setViewportView(table);
		}

		table.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 1){
					int selectedRow = table.getSelectedRow();
					if(selectedRow < 0)
						return;
					if(SEARCH_SO.equals(table.getName())){
						// Column 7 is the sales order detail id that getSalesOrderTableModel puts
						// last, and it keys the connected production order lookup.
						String soCode = (String)table.getValueAt(selectedRow, 7);
						updateOrderTable(SEARCH_RELATION, soCode);
					}else if(SEARCH_PO.equals(table.getName())){
						// Column 0 is the planned order id. It is copied into the search field so
						// the field names the order whose tracking tree is shown.
						String code = (String)table.getValueAt(selectedRow, 0);
						searchPoTF.setText(code);
						updateTrackingTable(code);
					}
				}
			}

		});
	}

	/**
	 * Column order matters because the click handler reads index 7. A remote failure yields a
	 * model with headers and no rows.
	 */
	private DefaultTableModel getSalesOrderTableModel(String soCode){

		Vector<String> columns = new Vector<String>();
		columns.add(translate("CD.Customer"));
		columns.add(translate("CD.SalesOrder"));
		columns.add(translate("CD.Item"));
		columns.add(translate("Duedate"));
		columns.add(translate("Qty.Request"));
		columns.add(translate("Policy.Delivery"));
		columns.add(translate("Priority"));
		columns.add(translate("CD.SODetail"));

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		try {
			List<SalesOrderBean> lists = getService().getSalesOrderBeans(soCode);

			for(SalesOrderBean bean : lists){
				Vector<Object> row = new Vector<Object>();
				row.add(bean.getCutomerId());
				row.add(bean.getSalesOrderId());
				row.add(bean.getItemId());
				row.add(bean.getDueDate().toPartialString());
				row.add(bean.getRequestedQty());
				row.add(bean.getDeliveryPolicy());
				row.add(bean.getPriority());
				row.add(bean.getId());

				data.add(row);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return new DefaultTableModel(data, columns);
	}

	/**
	 * The type picks the service call: direct search for SEARCH_PO, connected orders for
	 * SEARCH_RELATION, and an empty list otherwise. A remote failure yields headers only.
	 */
	private DefaultTableModel getProductionOrderTableModel(final String orderCode, final String type){
		Vector<String> columns = new Vector<String>();
		columns.add(translate("CD.PlannedOrder"));
		columns.add(translate("CD.Item"));
		columns.add(translate("Duedate"));
		columns.add(translate("Date.Planned"));
		columns.add(translate("Qty.Request"));
		columns.add(translate("Qty.Planned"));
		columns.add(translate("Priority"));

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		try {
			List<ProductionOrderBean> lists = null;
			if(SEARCH_PO.equals(type)){
				lists = getService().getProductionOrderBeans(orderCode);

			}else if(SEARCH_RELATION.equals(type)){
				lists = getService().getConnectedProdOrderBeans(orderCode);
			}else{
				lists = new ArrayList<ProductionOrderBean>();
			}

			for(ProductionOrderBean bean : lists){
				Vector<Object> row = new Vector<Object>();
				row.add(bean.getId());
				row.add(bean.getItemId());
				row.add(bean.getDueDate().toPartialString());
				// A missing planned date is shown as an empty cell.
				row.add(bean.getPlannedDate() != null ? bean.getPlannedDate().toPartialString() : "");
				row.add(bean.getRequestedQty());
				row.add(bean.getPlannedQty());
				row.add(bean.getPriority());

				data.add(row);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return new DefaultTableModel(data, columns);
	}
}
