/*
 * Builds a plan-execution screen: a split pane with a stack of collapsible step panes on one side
 * and a plan-type radio group on the other, all assembled once in the constructor. Each step pane
 * comes from the shared createCollapsiblePane factory, which gives it a title, a tooltip and two
 * icon buttons in its header, and each pane starts collapsed. The three sort steps embed a table
 * from createSortPanel. Its up and down buttons reorder rows through upSelectedLine and
 * downSelectedLine, which keep the first column equal to each row's position. The
 * inventory-netting step holds a two-choice radio bar.
 */
package com.telnorio.client.gui.plan;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.DefTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class PlanExcutionView2 extends AbstractView {
	
	private static final long serialVersionUID = 1903933452233242209L;

	public PlanExcutionView2() {
		
		setTitle(translate("Plan.Execution.Title"));
		setIcon(ImageFactory.getImageIcon("basic_gears_run.png"));

		// Both parts are added as flexible, so resizing the split pane resizes each of them.
		JideSplitPane pane = new JideSplitPane(1);
		pane.add(getProcessorPane(),"flexible");
		pane.add(getPlanTypePanel(),"flexible");
		setComponent(pane);
		
	}

	@Override
	public ViewPosition getPosition() {
		// Asks the host window to place this view in its center area.
		return ViewPosition.CENTER;
	}

	/**
	 * Nothing to refresh, since every component is built once in the constructor and no data is
	 * loaded afterwards.
	 */
	@Override
	public void updateView(Object... values) {
		
		
	}

	/**
	 * Left empty because the constructor already builds the whole view.
	 */
	@Override
	public void initialize() throws Exception {
		
	}
	
	public Component getProcessorPane(){
		
		// Panes stack in the order they are added, which is the order the steps appear. The scroll
		// pane keeps all fifteen reachable when expanded panes exceed the visible height.
		CollapsiblePanes pane = new CollapsiblePanes();
		
		pane.add(createPlanInitializerPane());
		pane.add(createPlanConfirmerPane());
		pane.add(createPlanCancelerPane());
		pane.add(createSalesOrderSorterPane());
		pane.add(createInventoryNetterPane());
		pane.add(createWIPSorterPane());
		pane.add(createWIPProjectorPane());
		pane.add(createPlannedOrderSorterPane());
		pane.add(createOrderConverterPane());
		pane.add(createForwardPlannerPane());
		pane.add(createBackwardPlannerPane());
		pane.add(createESTPlannerPane());
		pane.add(createStockOrderCreatorPane());
		pane.add(createDeliveryPlannerPane());
		pane.add(createTransportPlannerane());
		
		return new JScrollPane(pane);

	}
	
	private Component getPlanTypePanel() {
		
		// Lets the user pick one of six plan types inside a titled border.
		JPanel radioPanel = new JPanel();		
		radioPanel.setBorder(BorderFactory.createTitledBorder(																								
				translate("Policy.Plan")));
		radioPanel.setLayout(new BoxLayout(radioPanel,BoxLayout.Y_AXIS));
		
		JRadioButton icimRadio = new JRadioButton(translate("PlanType.ICIM"));
		JRadioButton icfmRadio = new JRadioButton(translate("PlanType.ICFM"));
		JRadioButton iccmRadio = new JRadioButton(translate("PlanType.ICCM"));
		// FCIM is the preselected choice. The ButtonGroup below makes the six buttons mutually
		// exclusive, so exactly one stays selected.
		JRadioButton fcimRadio = new JRadioButton(translate("PlanType.FCIM"),true);
		JRadioButton fcfmRadio = new JRadioButton(translate("PlanType.FCFM"));
		JRadioButton fccmRadio = new JRadioButton(translate("PlanType.FCCM"));
				
		icimRadio.setName("PLAN_TYPE");		
		icfmRadio.setName("PLAN_TYPE");
		iccmRadio.setName("PALN_TYPE");
		fcimRadio.setName("PLAN_TYPE");
		fcfmRadio.setName("PLAN_TYPE");
		fccmRadio.setName("PLAN_TYPE");
		
		ButtonGroup radioBTGroup = new ButtonGroup();
		radioBTGroup.add(icimRadio);
		radioBTGroup.add(icfmRadio);
		radioBTGroup.add(iccmRadio);
		radioBTGroup.add(fcimRadio);
		radioBTGroup.add(fcfmRadio);
		radioBTGroup.add(fccmRadio);
		
		// A rigid area of width 10 and height 0 adds a minimum width but no vertical space to this
		// vertical box.
		radioPanel.add(Box.createRigidArea(new Dimension(10,0)));
		// The FC types are displayed first, unlike the order in which the buttons were created and
		// grouped. Display order has no effect on the group's exclusivity.
		radioPanel.add(fcimRadio);
		radioPanel.add(fcfmRadio);
		radioPanel.add(fccmRadio);
		radioPanel.add(icimRadio);		
		radioPanel.add(icfmRadio);
		radioPanel.add(iccmRadio);
		
		return radioPanel;
		
	}	
		
	private CollapsiblePane createPlanInitializerPane() {
	
		// The title is a fixed English string, while the tooltip text comes from the translator.
		CollapsiblePane pane = createCollapsiblePane(
				"Initialize Plan",
				translator.getString("PlanRunner.Initialize"));
		pane.collapse(true);	
		return pane;

	}
	
	private CollapsiblePane createPlanConfirmerPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Confirm Plan",
				translator.getString("PlanRunner.Confirm"));
		pane.collapse(true);	
		return pane;
		
	}
	
	private CollapsiblePane createPlanCancelerPane() {
	
		CollapsiblePane pane = createCollapsiblePane(
				"Cancel Plan",
				translator.getString("PlanRunner.Cancel"));
		pane.collapse(true);	
		return pane;
	
	}	
	
	private CollapsiblePane createSalesOrderSorterPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Sort Sales Orders",
				translator.getString("PlanRunner.SalesOrder.Sorting"));
		
		// Each row holds a priority, a translated policy label and an enable flag. Priorities
		// start at 0 and equal the row index, which the move methods keep true.
		Object[][] policyData = {
				{new Integer(0), translate("Duedate"), new Boolean(false)},
				{new Integer(1), translate("Duedate.Reverse"), new Boolean(false)},
				{new Integer(2), translate("Qty"), new Boolean(false)},
				{new Integer(3), translate("Priority.Order"), new Boolean(false)},
				{new Integer(4), translate("Priority.Customer"), new Boolean(false)},
				{new Integer(5), translate("Priority.Product"), new Boolean(false)},
				{new Integer(6), translate("Product.Price"), new Boolean(false)}
		};
		
		JPanel content = createSortPanel(policyData);
		// The panel gets a preferred size of 250 by 185 for seven rows; the four-row WIP list uses
		// 140 instead.
		content.setPreferredSize(new Dimension(250,185));		
		pane.setContentPane(content);			
		pane.collapse(true);	
		return pane;		
	
	}
	
	private CollapsiblePane createPlannedOrderSorterPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Sort Planned Orders",
				translator.getString("PlanRunner.PlannedOrder.Sorting"));
		
		// Same seven policies as the sales-order sort, built as a separate array so each table
		// gets its own rows.
		Object[][] policyData = {
				{new Integer(0), translate("Duedate"), new Boolean(false)},
				{new Integer(1), translate("Duedate.Reverse"), new Boolean(false)},
				{new Integer(2), translate("Qty"), new Boolean(false)},
				{new Integer(3), translate("Priority.Order"), new Boolean(false)},
				{new Integer(4), translate("Priority.Customer"), new Boolean(false)},
				{new Integer(5), translate("Priority.Product"), new Boolean(false)},
				{new Integer(6), translate("Product.Price"), new Boolean(false)}
		};
		
		JPanel content = createSortPanel(policyData);
		content.setPreferredSize(new Dimension(250,185));		
		pane.setContentPane(content);			
		pane.collapse(true);	
		return pane;
	
	}	
	
	private CollapsiblePane createWIPSorterPane() {

		CollapsiblePane pane = createCollapsiblePane(
				"Sort WIP",
				translator.getString("PlanRunner.WIP.Sorting"));
		
		// Four WIP policies, numbered 0 to 3 to match their row positions.
		Object[][] policyData = {
				{new Integer(0), translate("WIP.Start"), new Boolean(false)},
				{new Integer(1), translate("WIP.End"), new Boolean(false)},
				{new Integer(2), translate("Qty"), new Boolean(false)},
				{new Integer(3), translate("Priority"), new Boolean(false)}
		};
		
		JPanel content = createSortPanel(policyData);
		content.setPreferredSize(new Dimension(250,140));		
		pane.setContentPane(content);			
		pane.collapse(true);	
		return pane;
		
	}
	
	private CollapsiblePane createInventoryNetterPane() {
	
		CollapsiblePane pane = createCollapsiblePane(
				"Inventory Netting",
				translator.getString("PlanRunner.Inventory.Netting"));
		
		JPanel content = createDefaultContentPanel();
		JPanel buttonPanel = createButtonPanel();
		// Sales order starts selected, and the shared ButtonGroup allows only one of the two
		// choices at a time.
		JRadioButton soRadio = new JRadioButton(
				translator.getString("SalesOrder"),true);
		JRadioButton poRadio = new JRadioButton(
				translator.getString("PlannedOrder"),false);
		
		ButtonGroup orderGroup = new ButtonGroup();		
		orderGroup.add(soRadio);
		orderGroup.add(poRadio);
		
		buttonPanel.add(soRadio);
		buttonPanel.add(poRadio);
		
		// Only the north area is filled, so this content shows just the radio bar.
		content.add(buttonPanel, BorderLayout.NORTH);
		pane.setContentPane(content);
		pane.collapse(true);	
		return pane;	
	
	}
	
	private CollapsiblePane createWIPProjectorPane() {
		
		// This step and the remaining ones below get a header only, with no content pane set.
		CollapsiblePane pane = createCollapsiblePane(
				"WIP Projection",
				translator.getString("PlanRunner.WIP.Projection"));

		pane.collapse(true);	
		return pane;	
	
	} 
	
	private CollapsiblePane createDeliveryPlannerPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Delivery Plan",
				translator.getString("PlanRunner.DeliveryPlanning"));

		pane.collapse(true);	
		return pane;	
	
	}
	
	private CollapsiblePane createOrderConverterPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Convert Sales Order",
				translator.getString("PlanRunner.Order.Convert"));

		pane.collapse(true);	
		return pane;	
	
	}
	
	private CollapsiblePane createForwardPlannerPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Forward Planning",
				translator.getString("PlanRunner.ForwardPlanning"));

		pane.collapse(true);	
		return pane;	
	
	} 
	
	private CollapsiblePane createBackwardPlannerPane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Backward Planning",
				translator.getString("PlanRunner.BackwardPlanning"));

		pane.collapse(true);	
		return pane;	
	
	} 
	
	private CollapsiblePane createESTPlannerPane() {
	
		CollapsiblePane pane = createCollapsiblePane(
				"EST Planning",
				translator.getString("PlanRunner.ESTPlanning"));

		pane.collapse(true);	
		return pane;	
	
	} 
	
	private CollapsiblePane createStockOrderCreatorPane() {
	
		CollapsiblePane pane = createCollapsiblePane(
				"Balance Safety-Stock",
				translator.getString("PlanRunner.SafetyStock"));
	
		pane.collapse(true);	
		return pane;	
	
	}
	
	private CollapsiblePane createTransportPlannerane() {
		
		CollapsiblePane pane = createCollapsiblePane(
				"Transport Planning",
				translator.getString("PlanRunner.TransportPlanning"));
	
		pane.collapse(true);	
		return pane;	
	
	}
	
	/**
	 * Static and stateless: every call builds a fresh pane with its own header buttons, so no two
	 * panes share components.
	 */
	private static CollapsiblePane createCollapsiblePane(String title,	final String tooltip) {

		CollapsiblePane pane = new CollapsiblePane(title);
		
    	pane.setToolTipText(tooltip);
    	pane.setFocusable(false);
    	
		// Two icon buttons for the pane's title bar, each with a fixed 40 by 14 preferred size, a
		// short tooltip and a hand cursor.
		final JideButton confirmBT = new JideButton(
				ImageFactory.getImageIcon("basic_add.png"));
		final JideButton runBT = new JideButton(
				ImageFactory.getImageIcon("basic_gear_run.png"));
		
		confirmBT.setButtonStyle(0);
		runBT.setButtonStyle(0);
		confirmBT.setPreferredSize(new Dimension(40,14));
		runBT.setPreferredSize(new Dimension(40,14));
		confirmBT.setToolTipText("Add");
		runBT.setToolTipText("Run");				
		confirmBT.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		runBT.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		final JPanel btPanel = new JPanel();
        // Transparent, so the title bar's own background shows behind the buttons.
        btPanel.setOpaque(false);
        btPanel.add(confirmBT);
        btPanel.add(runBT);
        pane.setTitleComponent(btPanel);
        pane.setEmphasized(true);
        pane.setContentAreaFilled(false);
        pane.setStyle(2);
        
		return pane;

	}
	
	private JPanel createSortPanel(Object[][] data) {
		
		// Single selection matches the move methods, which act only on getSelectedRow.
		final JTable policyTable = new JTable();		
        policyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        policyTable.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, the preferred widths set below become the actual widths, and the
        // scroll pane scrolls horizontally when they exceed its width.
        policyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        DefTableModel policyTableModel = new DefTableModel();
        // Column 0 holds the priority number, column 1 the policy label and column 2 the enable
        // flag.
        policyTableModel.setDataVector(data, 
    		new String[]{translate("Priority"), translate("Policy"), translate("PlanRunner.Enable")});
        
        policyTable.setModel(policyTableModel);
        
        policyTable.getColumnModel().getColumn(0).setPreferredWidth(70);
        policyTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        policyTable.getColumnModel().getColumn(2).setPreferredWidth(70);
        
        final JPanel panel = createDefaultContentPanel();
        JPanel buttonPanel = createButtonPanel();
        JButton priorityUpBT = new JButton(ImageFactory.getImageIcon("arrow_up_green.png"));
        JButton priorityDownBT = new JButton(ImageFactory.getImageIcon("arrow_down_green.png"));
        priorityUpBT.setToolTipText(translate("Up"));
        priorityDownBT.setToolTipText(translate("Down"));
        
        buttonPanel.add(priorityUpBT);
        buttonPanel.add(priorityDownBT);
        
		panel.add(new JScrollPane(policyTable), BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Each listener captures this panel's own table, so the buttons of one sort pane never
        // move rows in another.
        priorityUpBT.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {

				upSelectedLine(policyTable);
				
			}
		});
        
        priorityDownBT.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {

				downSelectedLine(policyTable);
				
			}
		});
		
		return panel;
	}
        
	private JPanel createDefaultContentPanel(){
	
		JPanel panel = new JPanel(new BorderLayout(0,3));
		panel.setOpaque(false);
		// The 5-pixel top margin separates the content from the pane header; the 3-pixel gap
		// spaces the center and south areas.
		panel.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		return panel;
		
	}
	
	private JPanel createButtonPanel() {
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(2,2,2,2)));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		return buttonPanel;
		
	}
	
	/**
	 * Moves the selected row up one place and renumbers the two swapped rows. Example: with row 3
	 * selected, moveRow(3, 3, 2) puts it at index 2, the selection follows to 2, and column 0
	 * becomes 2 there and 3 for the row pushed down to index 3. A top row (to = -1) or no
	 * selection leaves the table unchanged.
	 */
	private void upSelectedLine(JTable table) {
		
		if (table.getSelectedRow() == -1)
			return;
		
		int start = table.getSelectedRow();
		int end = start;
		int to = start - 1;
		
		DefTableModel tableModel = (DefTableModel)table.getModel();
		if(to >= 0) {
				
			tableModel.moveRow(start, end, to);
			// The selection follows the moved row, so repeated clicks keep moving the same policy.
			table.getSelectionModel().setSelectionInterval(to, to);
			// Only the two swapped rows change position, so resetting their two priority cells is
			// enough to keep column 0 equal to the row index.
			tableModel.setValueAt(new Integer(to), to, 0);
			tableModel.setValueAt(new Integer(to + 1), to + 1, 0);
		
		}
		
	}
	
	/**
	 * Mirror of upSelectedLine. With row 4 selected, the row moves to 5 and its priority becomes
	 * 5, while the row now at 4 gets 4. The last row cannot move down, because to would equal the
	 * row count.
	 */
	private void downSelectedLine(JTable table) {
		
		if (table.getSelectedRow() == -1)
			return;
		
		int start = table.getSelectedRow();
		int end = start;
		int to = start + 1;	
		
		DefTableModel tableModel = (DefTableModel)table.getModel();
		if(to < tableModel.getRowCount()) {
						
			tableModel.moveRow(start, end, to);
			table.getSelectionModel().setSelectionInterval(to, to);
			tableModel.setValueAt(new Integer(to), to, 0);
			// The row displaced upward now sits at to - 1 and takes that index as its priority.
			tableModel.setValueAt(new Integer(to - 1), to - 1, 0);
		
		}
		
	}

}
