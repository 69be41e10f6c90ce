/*
 * Builds a Swing view for putting together and running an ordered sequence of planning processors.
 * The user picks a processor in the list and sets its options in the tabs on the right. Adding it
 * appends a row to the plan table, whose rows are written to a user Preferences node after every
 * change and read back when the view is built. Running one row or all rows sends each row's
 * processor name and parsed parameter array to the service's processPlan, updates the row's
 * progress column and writes results to the message tab. Handlers pass selection state to each
 * other through the static selectedPlanName and selectedOrderTypeText and through the shared
 * policy table model.
 */
package com.telnorio.client.gui.plan;

import com.jidesoft.swing.JideTabbedPane;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.model.PlanType;
import com.telnorio.processor.OrderSortType;
import com.telnorio.processor.WIPSortType;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.DefTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class PlanExcutionView extends AbstractView implements Serializable {
	private static final long serialVersionUID = 710099508467326883L;

	/**
	 * Name of the Preferences child node, under this class's package node, that stores the plan
	 * table rows.
	 */
	private final String PLAN_SEQUENCE = "PLAN_SEQUENCE";
 
	/**
	 * Key prefixes for stored rows: row i uses the five keys formed by appending i, such as
	 * INDEX_2 or PARAMETER_2, and loading rebuilds key names in this same prefix order.
	 */
	private static final String PLAN_INDEX = "INDEX_";
	private static final String PLAN_PROCESSOR = "PROCESSOR_";
	private static final String PLAN_OPTION = "OPTION_";
	private static final String PLAN_STATUS = "STATUS_";
	private static final String PLAN_PARAMETER = "PARAMETER_";
	/**
	 * Status texts are translated once, when the class loads; saved rows always carry READY_STATUS
	 * whatever status they show.
	 */
	private static final String READY_STATUS = translator.getString("PlanRunner.Status.Ready");
	private static final String RUNNING_STATUS = translator.getString("PlanRunner.Status.Running");
	private static final String FINISH_STATUS = translator.getString("PlanRunner.Status.Finish");
	private static final String ERROR_STATUS = translator.getString("PlanRunner.Status.Error");

	/**
	 * Static, so every instance shares one value. Holds the English name of the processor last
	 * picked in the list and is read by addProcessor.
	 */
	private static String selectedPlanName;	
	/**
	 * Static and shared by every instance; it starts as the sales-order text so it matches the
	 * radio button selected at start, and addProcessor turns it into SO or PO.
	 */
	private static String selectedOrderTypeText = translator.getString("SalesOrder");	
	/**
	 * Bottom tabs: index 0 holds the plan list and index 1 the message area, in the order
	 * initializeTabbedPane adds them; setErrorMessage and the add paths select tabs by these
	 * indexes.
	 */
	private JTabbedPane textTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
	/**
	 * 계획 설명 Field
	 */
	private JLabel processorTipLabel = new JLabel();
	/**
	 * Message area: error text replaces its content, while success lines are appended to it.
	 */
	private JTextArea messageTA = new JTextArea();
	/**
	 * Plan-zone combo; its item 0 is the plan horizon entry added by setPlanZoneData, so a zone's
	 * list index is one less than its combo index.
	 */
	private JComboBox planZoneField = new JComboBox();
	/**
	 * One listener serves every button and radio button in the view, routing by source type and
	 * action command.
	 */
	private ActionListener buttonActions = new ButtonActionListener();
	/**
	 * Priority List
	 */
	private JTable policyTable;
	/**
	 * Shared by both order sorters and the WIP sorter; initializeOptionPanel refills it whenever
	 * one of them is picked, which resets every Enable box to false.
	 */
	private DefTableModel policyTableModel = new DefTableModel();
	
	/**
	 * Plan List
	 */
	private JTable runnableProcessorTable;
	/**
	 * Plan table rows hold five columns in fixed order: sequence number, processor name, option
	 * label, progress status and parameter string; saving, loading and running all read cells by
	 * these positions.
	 */
	private DefTableModel runnableProcessorTableModel;
	
	/**
	 * Maps translated plan-type labels, which are also the radio texts, to the PlanType strings
	 * sent with PLANTYPE_SETTING.
	 */
	private Map<String, String> planTypeMap = new HashMap<String, String>();
	/**
	 * Maps the translated policy labels shown in the policy table to the sort-type strings stored
	 * as row parameters.
	 */
	private Map<String, String> policyTypeMap = new HashMap<String, String>();
	/**
	 * Looked up by addProcessor with a ProcessType constant name; on a miss addProcessor uses the
	 * shared policy table model instead.
	 */
	private Map<String, DefTableModel> sortingMap = new HashMap<String, DefTableModel>();
	
	public PlanExcutionView() {
		setTitle(translate("Plan.Execution.Title"));
		setIcon(ImageFactory.getImageIcon("basic_gears_run.png"));
		
		// The label maps are filled first, since the handlers wired below look labels up in them.
		initializeTypes();
		
		// createControlPanel must run here: it creates policyTable before calling
		// initializeOptionPanel. textTabbedPane is still empty at this point and gets its tabs
		// further down.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				createControlPanel(), textTabbedPane);
		splitPane.setDividerSize(5);
		splitPane.setDividerLocation(280);
		setComponent(splitPane);

		// The plan table model must exist before initializeTabbedPane wraps the table and before
		// sample rows are inserted.
		initializePlanList();
		initializeTabbedPane();
		try {
			Preferences prefs = Preferences.userNodeForPackage(
					getClass()).node(PLAN_SEQUENCE);

			// With no stored keys, the default sequence is written into the table and, through
			// saveRunnablePlanReg, into the node; this happens whenever the node is empty at build
			// time, including after DEL_ALL removed every row.
			if (prefs != null && prefs.keys().length == 0) {
				initializeSampleProcessor();
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	public void updateView(Object... values) {
	}
	
	/**
	 * Fills the plan-zone combo from the service; until this runs the combo has no items.
	 */
	public void initialize() throws Exception {
		setPlanZoneData();
	}

	/**
	 * Keys are translated labels, so if two translations coincide, the later put replaces the
	 * earlier entry.
	 */
	private void initializeTypes() {
		planTypeMap.put(translate("PlanType.ICIM"), PlanType.ICIM.toString());
		planTypeMap.put(translate("PlanType.ICFM"), PlanType.ICFM.toString());
		planTypeMap.put(translate("PlanType.ICCM"), PlanType.ICCM.toString());
		planTypeMap.put(translate("PlanType.FCIM"), PlanType.FCIM.toString());
		planTypeMap.put(translate("PlanType.FCFM"), PlanType.FCFM.toString());
		planTypeMap.put(translate("PlanType.FCCM"), PlanType.FCCM.toString());
	
		policyTypeMap.put(translate("Duedate"), OrderSortType.DUE_DATE.toString());
		policyTypeMap.put(translate("Duedate.Reverse"), OrderSortType.DUE_DATE_REVERSE.toString());
		policyTypeMap.put(translate("Qty"), OrderSortType.QUANTITY.toString());
		policyTypeMap.put(translate("Priority.Order"), OrderSortType.ORDER_PRIORITY.toString());
		policyTypeMap.put(translate("Priority.Customer"), OrderSortType.CUSTOMER_PRIORITY.toString());
		policyTypeMap.put(translate("Priority.Product"), OrderSortType.PRODUCT_PRIORITY.toString());
		policyTypeMap.put(translate("Product.Price"), OrderSortType.PRODUCT_PRICE.toString());
		policyTypeMap.put(translate("WIP.Start"), WIPSortType.START_DATE.toString());
		policyTypeMap.put(translate("WIP.End"), WIPSortType.END_DATE.toString());
		policyTypeMap.put(translate("Priority"), WIPSortType.PRIORITY.toString());
	}
	

	/**
	 * Appends twelve rows in four groups, each ending with a plan confirmation, and builds option
	 * labels and parameter strings for the sorters and the inventory netter itself. For example,
	 * each order sorter gets the DUE_DATE and QUANTITY names joined by a comma, and the netter
	 * gets SO. Every insertion is followed by a full save, so the node ends with twelve rows of
	 * five keys each.
	 */
	private void initializeSampleProcessor() {
		List<String> sampleList = new ArrayList<String>();

		sampleList.add(ProcessType.WIP_SORTER.getName());
		sampleList.add(ProcessType.WIP_PROJECTOR.getName());
		sampleList.add(ProcessType.PLAN_CONFIRMER.getName());
		
		sampleList.add(ProcessType.ORDER_CONVERTER.getName());
		sampleList.add(ProcessType.SALESORDER_SORTER.getName());
		sampleList.add(ProcessType.INVENTORY_NETTER.getName());
		sampleList.add(ProcessType.PLAN_CONFIRMER.getName());
		
		sampleList.add(ProcessType.PRODUCTIONORDER_SORTER.getName());
		sampleList.add(ProcessType.BACKWARD_PLANNER.getName());
		sampleList.add(ProcessType.PLAN_CONFIRMER.getName());
		
		sampleList.add(ProcessType.DELIVERY_PLANNER.getName());
		sampleList.add(ProcessType.PLAN_CONFIRMER.getName());
		
		for (String processorName : sampleList) {

			// Names here come from the enum itself, so each lookup succeeds; an unknown name would
			// end the method and skip every later row.
			ProcessType selectedPlanNameCode = ProcessType.getType(processorName);

			if (selectedPlanNameCode == null) {
				return;
			}
			
			// The current row count serves as both the sequence number and the insert position, so
			// each row is appended at the end.
			int rowNum =  runnableProcessorTableModel.getRowCount();
			Vector<Object> value = new Vector<Object>();
			
			value.add(new Integer(rowNum));
			value.add(processorName);

			if (selectedPlanNameCode.equals(ProcessType.SALESORDER_SORTER)
					|| selectedPlanNameCode.equals(ProcessType.PRODUCTIONORDER_SORTER)) {

				String optionStr = new StringBuilder("[")
						.append(translate("Policy.Priority")).append("] ")
						.append(translate("Duedate")).append(" > ")
						.append(translate("Qty"))
						.toString();
	
				Object options = new StringBuilder(OrderSortType.DUE_DATE.name())
						.append(", ")
						.append(OrderSortType.QUANTITY.name())
						.toString();

				addDataVector(value, optionStr, options);
				
			} else if (selectedPlanNameCode.equals(ProcessType.WIP_SORTER)) {

				String optionStr = new StringBuilder("[")
						.append(translate("Policy.Priority")).append("] ")
						.append(translate("WIP.Start")).append(" > ")
						.append(translate("Priority"))
						.toString();

				Object options = new StringBuilder(WIPSortType.START_DATE.name())
						.append(", ")
						.append(WIPSortType.PRIORITY.name())
						.toString();				

				addDataVector(value, optionStr, options);

			} else if (selectedPlanNameCode.equals(ProcessType.INVENTORY_NETTER)) {
			
				String optionStr = new StringBuilder("[")
						.append(translate("OrderType")).append(": ")
						.append(translator.getString("SalesOrder"))
						.append("]")
						.toString();

				// SO is the same parameter addProcessor gives when the sales-order radio is
				// selected.
				Object options = new StringBuilder("SO").toString();
						
				addDataVector(value, optionStr, options);

			}else {
				addDataVector(value, "", "");
			} 
			
			// Shows the plan list tab; this needs the tabs from initializeTabbedPane, which the
			// constructor runs before this method.
			textTabbedPane.setSelectedIndex(0);
				
			runnableProcessorTableModel.insertRow(rowNum, value);
			saveRunnablePlanReg();
		}		
	}

	/**
	 * Returns a two-column panel: the processor list with its add button on the left, and the
	 * plan, sort and stock option tabs on the right.
	 */
	private JPanel createControlPanel() {
		JPanel controlPanel = new JPanel(new BorderLayout(10, 0));
		controlPanel.setBorder(BorderFactory.createTitledBorder(translate("PlanRunner.Manage")));

		JList processorList = new JList();
		DefaultListModel model = new DefaultListModel();

		// List entries are the English getName values, which processorListAction and addProcessor
		// map back with getType.
		for (ProcessType type : ProcessType.values()) {
			model.addElement(type.getName());
		}
		processorList.setModel(model);

		JScrollPane listPane = new JScrollPane(processorList);
		processorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JButton addProcBT = new JButton(ImageFactory.getImageIcon("basic_add.png"));
		addProcBT.setActionCommand("ADD_PROC");
		addProcBT.setToolTipText(translate("PlanRunner.AddList"));
		addProcBT.addActionListener(buttonActions);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(processorTipLabel);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(addProcBT);

		processorTipLabel.setForeground(Color.BLUE);
		controlPanel.add(listPane, BorderLayout.CENTER);
		controlPanel.add(buttonPanel, BorderLayout.SOUTH);

		// A single click or an up/down key release both go through processorListAction, so
		// keyboard moves also update the tip and the policy table.
		processorList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1) {
					processorListAction((JList)e.getSource());
				}
			}
		});

		processorList.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
					processorListAction((JList)e.getSource());
				}
			}
		});

		JideTabbedPane optionPanel = new JideTabbedPane(JideTabbedPane.TOP);
		
		optionPanel.setOpaque(true);
		optionPanel.setColorTheme(4);

		JPanel panel = new JPanel(new GridLayout(1, 2));		
		panel.add(controlPanel);
		panel.add(optionPanel);
		   
		optionPanel.addTab(translate("PlanRunner.Option.Plan"), createPlanningOption());
		optionPanel.addTab(translate("PlanRunner.Option.Sort"), createPolicyOption());
		optionPanel.addTab(translate("PlanRunner.Option.Stock"), createInventoryNetterOption());

		// policyTable was created by createPolicyOption when its tab was added above, so it can be
		// filled here; the sales-order policies show at start.
		initializeOptionPanel(ProcessType.SALESORDER_SORTER.toString());
		
		optionPanel.setSelectedIndex(0);

		return panel;
	}
	
	/**
	 * Stores the selection in the static selectedPlanName before the null check, so an empty
	 * selection also clears what addProcessor would add.
	 */
	private void processorListAction(JList list) {
		selectedPlanName =  (String) list.getSelectedValue();
		ProcessType selectedKey = ProcessType.getType(selectedPlanName);
		if (selectedKey == null) {
			return;
		}
		String processorTip = selectedKey.getDescription();
		processorTipLabel.setText(processorTip);
		list.setToolTipText(processorTip);
		// ProcessType does not override toString, so this passes the constant name, such as
		// SALESORDER_SORTER, that initializeOptionPanel compares against.
		initializeOptionPanel(selectedKey.toString());
	}
	
	/**
	 * Only the two order sorters and the WIP sorter rebuild the policy table; for any other
	 * processor the last policy rows stay in place. Order sorters get seven policies and the WIP
	 * sorter four, numbered from zero and all unchecked.
	 */
	private void initializeOptionPanel(Object obj) {
			
		if (obj.equals(ProcessType.SALESORDER_SORTER.toString()) || obj.equals(ProcessType.PRODUCTIONORDER_SORTER.toString())) {

			Object data[][] = {
				{new Integer(0), translate("Duedate"), new Boolean(false)},
				{new Integer(1), translate("Duedate.Reverse"), new Boolean(false)},
				{new Integer(2), translate("Qty"), new Boolean(false)},
				{new Integer(3), translate("Priority.Order"), new Boolean(false)},
				{new Integer(4), translate("Priority.Customer"), new Boolean(false)},
				{new Integer(5), translate("Priority.Product"), new Boolean(false)},
				{new Integer(6), translate("Product.Price"), new Boolean(false)}
			}; 
				
			// setDataVector replaces both rows and columns, so the column widths are set again
			// after it.
			policyTableModel.setDataVector(data, new String[] {
				translate("Priority"), translate("Policy"), translate("PlanRunner.Enable")});
					
				
			policyTable.setModel(policyTableModel);
			policyTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			policyTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			policyTable.getColumnModel().getColumn(2).setPreferredWidth(70);
			policyTable.updateUI();
				
		} else if (obj.equals(ProcessType.WIP_SORTER.toString())) {

			Object data[][] = {
					{new Integer(0), translate("WIP.Start"), new Boolean(false)},
					{new Integer(1), translate("WIP.End"), new Boolean(false)},
					{new Integer(2), translate("Qty"), new Boolean(false)},
					{new Integer(3), translate("Priority"), new Boolean(false)},
			}; 

			policyTableModel.setDataVector(data, new String[] {
					translate("Priority"), translate("Policy"), translate("PlanRunner.Enable")});

			policyTable.setModel(policyTableModel);
			policyTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			policyTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			policyTable.getColumnModel().getColumn(2).setPreferredWidth(70);
			policyTable.updateUI();
		}
		
	}
	
	private JPanel createPlanningOption() {
		JPanel panel =  new JPanel();
		panel.setLayout(new BorderLayout());
		
		JPanel planZonePanel = new JPanel();
		planZonePanel.setBorder(BorderFactory.createTitledBorder(translate("PlanZone")));
		planZonePanel.setLayout(new BoxLayout(planZonePanel, BoxLayout.X_AXIS));
		planZonePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		planZonePanel.add(planZoneField);
		planZoneField.setPreferredSize(new Dimension(250, 20));
		planZoneField.setMaximumSize(new Dimension(250, 20));
		
		panel.add(planZonePanel, BorderLayout.NORTH);
		
		JPanel optionPanel = createPlanTypeOption(); 
		
		panel.add(optionPanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * FCIM starts selected without firing an action, so no PLANTYPE_SETTING reaches the service
	 * until the user clicks a radio.
	 */
	private JPanel createPlanTypeOption() {
		JPanel radioPanel = new JPanel();
		radioPanel.setBorder(BorderFactory.createTitledBorder(translate("Policy.Plan")));
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		
		JRadioButton icimRadio = new JRadioButton(translate("PlanType.ICIM"));
		JRadioButton icfmRadio = new JRadioButton(translate("PlanType.ICFM"));
		JRadioButton iccmRadio = new JRadioButton(translate("PlanType.ICCM"));
		JRadioButton fcimRadio = new JRadioButton(translate("PlanType.FCIM"), true);
		JRadioButton fcfmRadio = new JRadioButton(translate("PlanType.FCFM"));
		JRadioButton fccmRadio = new JRadioButton(translate("PlanType.FCCM"));
		
		// The shared component name PLAN_TYPE is how the listener tells these radios apart from
		// the order-type ones.
		icimRadio.setName("PLAN_TYPE");
		icfmRadio.setName("PLAN_TYPE");
		iccmRadio.setName("PLAN_TYPE");
		fcimRadio.setName("PLAN_TYPE");
		fcfmRadio.setName("PLAN_TYPE");
		fccmRadio.setName("PLAN_TYPE");
		
		ButtonGroup	radioBTGroup = new ButtonGroup();
		
		radioBTGroup.add(icimRadio);
		radioBTGroup.add(icfmRadio);
		radioBTGroup.add(iccmRadio);
		radioBTGroup.add(fcimRadio);
		radioBTGroup.add(fcfmRadio);
		radioBTGroup.add(fccmRadio);
		
		radioPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		radioPanel.add(fcimRadio);
		radioPanel.add(fcfmRadio);
		radioPanel.add(fccmRadio);
		radioPanel.add(icimRadio);
		radioPanel.add(icfmRadio);
		radioPanel.add(iccmRadio);
		
		icimRadio.addActionListener(buttonActions);
		icfmRadio.addActionListener(buttonActions);
		iccmRadio.addActionListener(buttonActions);
		fcimRadio.addActionListener(buttonActions);
		fcfmRadio.addActionListener(buttonActions);
		fccmRadio.addActionListener(buttonActions);
		
		return radioPanel;
	}
	
	/**
	 * Sales order starts selected, matching the initial value of selectedOrderTypeText.
	 */
	private JPanel createInventoryNetterOption() {
		JPanel orderRadioPanel = new JPanel();
		orderRadioPanel.setBorder(BorderFactory.createTitledBorder(translate("OrderType")));
		orderRadioPanel.setLayout(new BoxLayout(orderRadioPanel, BoxLayout.Y_AXIS));

		JRadioButton soRadio = new JRadioButton(translator.getString("SalesOrder"), true);
		JRadioButton poRadio = new JRadioButton(translator.getString("PlannedOrder"), false);

		soRadio.setName("ORDER_TYPE");
		poRadio.setName("ORDER_TYPE");

		ButtonGroup	orderGroup = new ButtonGroup();

		orderGroup.add(soRadio);
		orderGroup.add(poRadio);

		orderRadioPanel.add(soRadio);
		orderRadioPanel.add(poRadio);

		soRadio.addActionListener(buttonActions);
		poRadio.addActionListener(buttonActions);

		return orderRadioPanel;
		
	}

	/**
	 * Creates policyTable, which initializeOptionPanel fills later; the up and down buttons
	 * reorder its rows through SORT_UP and SORT_DOWN.
	 */
	private JPanel createPolicyOption() {

		policyTable = new JTable();
		policyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		policyTable.getTableHeader().setReorderingAllowed(false);
		policyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		policyTable.updateUI();
		
		JPanel panel = new JPanel(new BorderLayout(10, 0));
		panel.setBorder(BorderFactory.createTitledBorder(translate("Policy.Priority")));

        JPanel buttonPanel = new JPanel();
        
        JButton priorityUpBT= new JButton(ImageFactory.getImageIcon("arrow_up_green.png"));
        JButton priorityDownBT= new JButton(ImageFactory.getImageIcon("arrow_down_green.png"));
        priorityUpBT.setActionCommand("SORT_UP");
        priorityDownBT.setActionCommand("SORT_DOWN");

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(priorityUpBT);
		buttonPanel.add(priorityDownBT);
        
		priorityUpBT.addActionListener(buttonActions);
		priorityUpBT.setToolTipText(translate("Up"));
		priorityDownBT.addActionListener(buttonActions);
		priorityDownBT.setToolTipText(translate("Down"));

		panel.add(new JScrollPane(policyTable), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		panel.setPreferredSize(new Dimension(350, 280));

		return panel;
	}
	
	/**
	 * Builds the plan table from the rows stored in the Preferences node, with the five headers in
	 * the fixed column order.
	 */
	private void initializePlanList() {
		Vector<Object> columnNames = new Vector<Object>();
		
		Vector<Vector<Object>> data = loadRunnablePlanReg();
		
		columnNames.add(translate("PlanRunner.Sequence"));
		columnNames.add(translate("Plan"));
		columnNames.add(translate("Option"));
		columnNames.add(translate("Progress"));
		columnNames.add(translate("Parameter"));
		
		runnableProcessorTableModel = new DefTableModel(data, columnNames);
		runnableProcessorTable = new JTable();
		runnableProcessorTable.setModel(runnableProcessorTableModel);
		runnableProcessorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		runnableProcessorTable.getColumnModel().getColumn(0).sizeWidthToFit();
		runnableProcessorTable.getColumnModel().getColumn(1).setPreferredWidth(150);
		runnableProcessorTable.getColumnModel().getColumn(2).setPreferredWidth(350);
		runnableProcessorTable.getColumnModel().getColumn(3).sizeWidthToFit();
		runnableProcessorTable.getColumnModel().getColumn(4).setPreferredWidth(150);
		runnableProcessorTable.getTableHeader().setReorderingAllowed(false);
		runnableProcessorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		runnableProcessorTable.updateUI();
	}

	/**
	 * Puts the plan table and its buttons into tab 0 and the message area into tab 1.
	 */
	private void initializeTabbedPane() {
		JButton runBT = new JButton(ImageFactory.getImageIcon("basic_gear_run.png"));
		runBT.setToolTipText(translate("PlanRunner.Run"));
		runBT.addActionListener(buttonActions); 
		runBT.setActionCommand("RUN_ONE");

		JButton runAllBT = new JButton(ImageFactory.getImageIcon("basic_gears_run.png"));
		runAllBT.setToolTipText(translate("PlanRunner.Run.All"));
		runAllBT.addActionListener(buttonActions); 
		runAllBT.setActionCommand("RUN_ALL");

		JButton upPlanBT = new JButton(ImageFactory.getImageIcon("arrow_up_blue.png"));
		upPlanBT.setToolTipText(translate("Up"));
		upPlanBT.addActionListener(buttonActions); 
		upPlanBT.setActionCommand("UP_PROC");

		JButton downPlanBT = new JButton(ImageFactory.getImageIcon("arrow_down_blue.png"));
		downPlanBT.setToolTipText(translate("Down"));
		downPlanBT.addActionListener(buttonActions); 
		downPlanBT.setActionCommand("DOWN_PROC");

		JButton removePlanBT = new JButton(ImageFactory.getImageIcon("data_row_delete.png"));
		removePlanBT.setToolTipText(translate("PlanRunner.Delete"));
		removePlanBT.addActionListener(buttonActions); 
		removePlanBT.setActionCommand("DEL_PROC");

		JButton removeAllPlanBT = new JButton(ImageFactory.getImageIcon("data_table_delete.png"));
		removeAllPlanBT.setToolTipText(translate("PlanRunner.Delete.All"));
		removeAllPlanBT.addActionListener(buttonActions); 
		removeAllPlanBT.setActionCommand("DEL_ALL");

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));   
		buttonPanel.add(upPlanBT);
		buttonPanel.add(downPlanBT);
		buttonPanel.add(Box.createRigidArea(new Dimension(20, 0))); 
		buttonPanel.add(runBT);
		buttonPanel.add(runAllBT);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(removePlanBT);
		buttonPanel.add(removeAllPlanBT);

		JPanel planPanel = new JPanel(new BorderLayout());
		planPanel.add(buttonPanel, BorderLayout.NORTH);
		planPanel.add(new JScrollPane(runnableProcessorTable), BorderLayout.CENTER);

		Icon scriptIcon = ImageFactory.getImageIcon("document_text.png");
		Icon messageIcon = ImageFactory.getImageIcon("document_notebook.png");

		textTabbedPane.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		textTabbedPane.addTab(translate("PlanRunner.List"), scriptIcon, planPanel);
		textTabbedPane.addTab(translate("Message"), messageIcon, new JScrollPane(messageTA)); 
	}

	/**
	 * Replaces the message text in red and switches to the message tab.
	 */
	private void setErrorMessage(String message) {
		messageTA.setForeground(Color.RED);
		messageTA.setText(message);
		textTabbedPane.setSelectedIndex(1);
	}

	/**
	 * Appends to the existing text; the color change applies to the whole area, including earlier
	 * text.
	 */
	private void setPlainMessage(String message) {
		messageTA.setForeground(Color.BLACK);
		messageTA.setText(messageTA.getText() + message);
	}
	
	/**
	 * Rewrites the node from the table. All keys are cleared first so rows removed from the table
	 * leave no stale keys behind; a failed clear is printed and the writes go on.
	 */
	private void saveRunnablePlanReg() {
		Preferences prefs = Preferences.userNodeForPackage(
				getClass()).node(PLAN_SEQUENCE);
		
		// clear all
		try {
			prefs.clear();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		
		int row =  runnableProcessorTableModel.getRowCount();

		for (int i=0; i<row; i++) {
			Integer planIndex = (Integer) runnableProcessorTableModel.getValueAt(i, 0);
			String planName = (String) runnableProcessorTableModel.getValueAt(i, 1);
			String planOption = (String) runnableProcessorTableModel.getValueAt(i, 2);
			// Progress is not kept, so every stored row reloads as ready.
			String planStatus = READY_STATUS;
			String planParam = (String) runnableProcessorTableModel.getValueAt(i, 4);
		
			String num = String.valueOf(i);
			// putInt stores the number as text, which loadRunnablePlanReg reads back with get and
			// parseInt.
			prefs.putInt( PLAN_INDEX + num, planIndex);
			prefs.put( PLAN_PROCESSOR + num, planName);
			prefs.put( PLAN_OPTION + num, planOption);
			prefs.put( PLAN_STATUS + num, planStatus);
			prefs.put( PLAN_PARAMETER+ num, planParam );
		}
	}
	
	
	/**
	 * Rebuilds rows from the node: with ten keys it reads INDEX_0 through PARAMETER_0 as row 0 and
	 * INDEX_1 through PARAMETER_1 as row 1. An empty node returns null, and a backing-store
	 * failure returns the rows gathered up to that point.
	 */
	private Vector<Vector<Object>> loadRunnablePlanReg() {
		Preferences prefs = Preferences.userNodeForPackage(
				getClass()).node(PLAN_SEQUENCE);

		Vector<Vector<Object>> loadData = new Vector<Vector<Object>>();
		
		try {
			// Keys in row order (INDEX_0 ... PARAMETER_0, INDEX_1 ...), whatever order keys() uses.
			String[] prefixes = {PLAN_INDEX, PLAN_PROCESSOR, PLAN_OPTION, PLAN_STATUS, PLAN_PARAMETER};
			// Only the key count is used; if it is not a multiple of five, the last partial row
			// never meets a PARAMETER key and is dropped.
			String[] keys = new String[prefs.keys().length];
			for (int j = 0; j < keys.length; j++)
				keys[j] = prefixes[j % prefixes.length] + (j / prefixes.length);
			
			Vector<Object> values = new Vector<Object>();
			
			if (keys.length == 0) {
				return null;
			} 
			
			// a PARAMETER key closes the current row
			for (int j =0; j<keys.length; j++) {
				
				// For example, "OPTION_3" gives ["OPTION", "3"], and the row number is ignored.
				String[] keyName = keys[j].split("_");
				
				if(keyName[0].equals("INDEX")) {
					String index = prefs.get(keys[j], null);
					// Indexes come back as Integer, matching the Integer sequence numbers the
					// table holds in column 0.
					values.add(new Integer(Integer.parseInt(index)));
					
				} else if(keyName[0].equals("PARAMETER")) {
					values.add(prefs.get(keys[j], null));
					loadData.add(values);
					values = new Vector<Object>();
					
				}else {
					values.add(prefs.get(keys[j], null));
				}	
			}
			
			return loadData;
			
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		
		return loadData;
	}

	/**
	 * Runs every row in table order, selecting each and marking it running, and stops at the first
	 * row whose call returns a message; later rows keep their earlier status. changedNotify is
	 * called whether or not a row failed.
	 */
	private void runPlanAll() {

		int rowCount = runnableProcessorTableModel.getRowCount();

		messageTA.setText("");

		for (int i=0; i<rowCount; i++) {

			List<Object> confirmPlans = new ArrayList<Object>();

			String planName = (String) runnableProcessorTableModel.getValueAt(i, 1);

			// Stored names are ProcessType getName values, so getType maps them back to the
			// constant whose name is sent to the service.
			String processorType = ProcessType.getType(planName).toString();
			// Column 4 holds the parameter string, such as sort-type names joined by commas, which
			// getOptionObj turns into the option array.
			String option = (String) runnableProcessorTableModel.getValueAt(i, 4);
			runnableProcessorTable.getSelectionModel().setSelectionInterval(i, i);

			runnableProcessorTableModel.setValueAt(RUNNING_STATUS, i, 3);
			// The run holds the event thread, so the running row is painted now.
			runnableProcessorTable.paintImmediately(runnableProcessorTable.getVisibleRect());

			// The service receives a two-element list: the ProcessType constant name, then the
			// option array.
			confirmPlans.add(processorType);
			confirmPlans.add(getOptionObj(option, processorType));
			
			String errorMessage = runProcess(confirmPlans);

			if (errorMessage != null) {
				setErrorMessage(planName + ": " + errorMessage);
				runnableProcessorTableModel.setValueAt(ERROR_STATUS, i, 3);
				break;
			}
			setPlainMessage(planName + translate("PlanRunner.Message.Success") + '\n');
			runnableProcessorTableModel.setValueAt(FINISH_STATUS, i, 3);
		}

		changedNotify(3);
	}
	
	/**
	 * Runs only the selected row; with no selection it just clears the message area. changedNotify
	 * is called only when the run succeeds.
	 */
	private void runPlanPartial() {
		List<Object> confirmPlans = new ArrayList<Object>();
		
		int rowNum = runnableProcessorTable.getSelectedRow();
		
		messageTA.setText("");

		if(rowNum == -1) {
			return;
		}

		String planName = (String) runnableProcessorTableModel.getValueAt(rowNum, 1);
		String processorType = ProcessType.getType(planName).toString();
		String option = (String) runnableProcessorTableModel.getValueAt(rowNum, 4);
		
		runnableProcessorTableModel.setValueAt(RUNNING_STATUS, rowNum, 3);
		// The run holds the event thread, so the running row is painted now.
		runnableProcessorTable.paintImmediately(runnableProcessorTable.getVisibleRect());

		confirmPlans.add(processorType);
		confirmPlans.add(getOptionObj(option, processorType));

		String errorMessage = runProcess(confirmPlans);

		if (errorMessage == null) {
			setPlainMessage(planName + translate("PlanRunner.Message.Success") + '\n');
			runnableProcessorTableModel.setValueAt(FINISH_STATUS, rowNum, 3);
			changedNotify(3);

		} else {
			setErrorMessage(planName + ": " + errorMessage);
			runnableProcessorTableModel.setValueAt(ERROR_STATUS, rowNum, 3);			
		}
	}
	
	/**
	 * Returns the service's message, where null means no message. When the call throws, the error
	 * is shown and its text is returned. The wait cursor is reset in finally on every path.
	 */
	private String runProcess(List<Object> confirmPlans) {
		try {
			setWaitCursor();
			return getService().processPlan(confirmPlans);
		} catch (Exception ex) {
			try {
				Preferences prefs = Preferences.userNodeForPackage(
						getClass()).node(PLAN_SEQUENCE);

				if (prefs != null && prefs.keys().length == 0) {
					prefs.clear();
				}

			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
			setErrorMessage(ex.toString());
			return ex.toString();

		} finally {
			setDefaultCursor(); 
		}
	}
	
	/**
	 * Turns a row's comma-separated parameter string into the option array for the service. For
	 * the three planners, the first part is parsed as the plan-zone index, so "-1" gives one
	 * Integer of -1. For other processors, "true" and "false" become Booleans and any other part
	 * stays a trimmed string, so "DUE_DATE, QUANTITY" gives two strings.
	 */
	private static Object[] getOptionObj(String obj, String processorType) {
		
		// An empty string gives no parts, so a row without parameters sends no options.
		String[] parts = obj.equals("") ? new String[0] : obj.split(",");
		Object[] option =  new Object[parts.length];
		
		if (parts.length == 0) {
			return option; 
		}
		 
		for(int i=0; i < parts.length; i++) {
			
			String param = parts[i].trim();
			
			// planners take the plan zone index as their first option
			if(processorType.equals(ProcessType.FORWARD_PLANNER.toString()) 
					|| processorType.equals(ProcessType.BACKWARD_PLANNER.toString())
					|| processorType.equals(ProcessType.EST_PLANNER.toString())) {
				
				if(i == 0) {
					// parseInt throws NumberFormatException if a planner's first part is not a
					// whole number.
					int planZoneIndex = Integer.parseInt(param);
					option[i] = new Integer(planZoneIndex);
				} else {
					option[i] = param;
				}
			}else {
				if(param.equals("true")) {
					option[i] = new Boolean(true);
				} else if(param.equals("false")) {
					option[i] = new Boolean(false);
				} else {
					option[i] = param;
				} 
			}
		}
		
		return option;
	}
	
	/**
	 * The service call comes before removeAllItems, so a RemoteException leaves the combo's
	 * earlier items in place.
	 */
	private void setPlanZoneData () {
		try {
			List<String> planZones = getService().getPlanZoneAllData();
			
			
			planZoneField.removeAllItems();
			// This first entry shifts every zone down one place, which addProcessor undoes by
			// subtracting one from the selected index.
			planZoneField.addItem(translate("PlanRunner.PlanHorizon"));
			
			for (int i = 0; i < planZones.size(); i++) {				
			
				String planZone = planZones.get(i);
				planZoneField.addItem(planZone);
			}
			
		} catch(RemoteException  e) { 
			e.printStackTrace();

		}
	}
	
	/**
	 * Appends columns 2 to 4 (option label, ready status and parameter) to a vector that already
	 * holds the sequence number and the processor name.
	 */
	private static void addDataVector( Vector<Object> value, Object optionName ,Object optionValue) {
		
		value.add(optionName);
		value.add(READY_STATUS);
		value.add(optionValue);
	}
	
	
	/**
	 * Radio buttons are checked first, by source type, and told apart by component name; every
	 * other button is routed by its action command.
	 */
	class ButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			Object source = e.getSource();
			String command = e.getActionCommand();
			
			if(source instanceof  JRadioButton) { 
				JRadioButton radio = (JRadioButton) source;
				String type = radio.getName();
				
				if (type.equals("PLAN_TYPE")) {
				
					List<Object> confirmPlans = new ArrayList<Object>();
				
					// A radio's action command is its text, which planTypeMap maps to the PlanType name.
					confirmPlans.add("PLANTYPE_SETTING");
					// A plan-type click goes to the service at once; its returned message is
					// ignored, but a thrown error is shown in the message tab.
					confirmPlans.add(new Object[] {planTypeMap.get(command)});
				
					runProcess(confirmPlans);
				
				} else if (type.equals("ORDER_TYPE")) {
					// Only remembered here; it takes effect when an inventory netter row is added.
					selectedOrderTypeText = command;
				}
				
			} else if ("SORT_UP".equals(command)) {
				// Reordering the policy table changes which enabled policy comes first in the
				// label and parameter built when a sorter is added.
				upSelectedLine(policyTable, policyTableModel);
			} else if ("SORT_DOWN".equals(command)) {
				downSelectedLine(policyTable, policyTableModel);
			} else if ("ADD_PROC".equals(command)) {
				addProcessor();
			} else if ("RUN_ONE".equals(command)) {

				// Runs on the event thread so the table cannot change while the service works.
				runPlanPartial();

			} else if ("RUN_ALL".equals(command)) {
				
				runPlanAll();
				
			} else if ("UP_PROC".equals(command)) {
				// Sequence numbers changed, so the table is saved again.
				upSelectedLine(runnableProcessorTable, runnableProcessorTableModel);
				saveRunnablePlanReg();
			} else if ("DOWN_PROC".equals(command)) {
				downSelectedLine(runnableProcessorTable, runnableProcessorTableModel);
				saveRunnablePlanReg();
			} else if ("DEL_PROC".equals(command)) {
					
				// After removal, the same index is reselected when a row moved into it; past the
				// end, selection falls back to the lead index. Sequence numbers are then rewritten
				// from zero, so deleting row 1 of four renumbers the rest 0, 1 and 2.
				int selectedRow = runnableProcessorTable.getSelectedRow();
				
				if(selectedRow == -1) {
					return;
				}

				runnableProcessorTableModel.removeRow(selectedRow);

				ListSelectionModel selectionModel = runnableProcessorTable.getSelectionModel();
				int leadRow = selectionModel.getLeadSelectionIndex();
				
				int  rowCount = runnableProcessorTableModel.getRowCount();
				if ( rowCount - 1 >= selectedRow) {
					selectionModel.setSelectionInterval(selectedRow, selectedRow);
				} else {
					selectionModel.setSelectionInterval(leadRow, leadRow);
				}
				
				for (int i=0; i<rowCount; i++) {
					runnableProcessorTableModel.setValueAt(new Integer(i), i, 0);
				}
				saveRunnablePlanReg();
			
			} else if ("DEL_ALL".equals(command)) {
				
				// Removes row 0 each time, since every removal shifts the rest up; the save then
				// leaves the node empty, so the next build adds the sample rows.
				int rowCount = runnableProcessorTableModel.getRowCount();
			
				for (int i=0; i<rowCount; i++) {
					runnableProcessorTableModel.removeRow(0);
				}
				saveRunnablePlanReg();
			}
		}

		/**
		 * Appends a row for the processor last picked in the list. For a sorter, each checked
		 * policy, top to bottom, adds its label to the option text and its policyTypeMap value to
		 * the parameter. For example, checking rows 0 and 2 of the sales-order table gives two
		 * labels joined by > and two values joined by a comma. Options must be set after picking
		 * the sorter, because picking it resets the table.
		 */
		private void addProcessor() {
			ProcessType selectedType = ProcessType.getType(selectedPlanName);

			if (selectedType == null) {
				return;
			}

			Object selectedPlanNameCode = selectedType.toString();

			int rowNum =  runnableProcessorTableModel.getRowCount();
			Vector<Object> value = new Vector<Object>();
			
			value.add(new Integer(rowNum));
			value.add(selectedPlanName);

			if (selectedPlanNameCode.equals(ProcessType.SALESORDER_SORTER.toString()) 
					|| selectedPlanNameCode.equals(ProcessType.PRODUCTIONORDER_SORTER.toString()) 
					|| selectedPlanNameCode.equals(ProcessType.WIP_SORTER.toString())) {

				// This local shadows the field of the same name, which is why the fallback names
				// PlanExcutionView.this explicitly.
				DefTableModel policyTableModel = sortingMap.get(selectedPlanNameCode);

				if (policyTableModel == null) {
					policyTableModel = PlanExcutionView.this.policyTableModel;
				}
				
				String optionStr = "";
				String options = "";

				int rowCount = policyTableModel.getRowCount();

				for (int i=0; i<rowCount; i++) {

					// Column 2 holds the Enable flag; unboxing expects a non-null Boolean in every
					// row.
					Boolean checkedBool = (Boolean) policyTableModel.getValueAt(i, 2);
					boolean isChecked = checkedBool.booleanValue();

					if (isChecked) {
						String policyStr = (String) policyTableModel.getValueAt(i, 1);
						String policyType = policyTypeMap.get(policyStr);

						optionStr = optionStr.equals("")
								? new StringBuilder("[")
									.append(translate("Policy.Priority")).append("] ")
									.append(policyStr).toString()
								: new StringBuilder(optionStr)
									.append(" > ").append(policyStr).toString();

						options = options.equals("")
								? policyType
								: new StringBuilder(options)
									.append(", ").append(policyType).toString();
					}
				}
				addDataVector(value, optionStr, options);
				
			} else if (selectedPlanNameCode.equals(ProcessType.INVENTORY_NETTER.toString())) {

				// Any order-type text other than the sales-order translation gives PO.
				Object options = (selectedOrderTypeText.equals(translator.getString("SalesOrder"))) ? "SO" : "PO";

				String optionStr = new StringBuilder("[")
						.append(translate("OrderType")).append(": ")
						.append(selectedOrderTypeText)
						.append("]")
						.toString();

				addDataVector(value, optionStr, options);
				
			} else if (selectedPlanNameCode.equals(ProcessType.FORWARD_PLANNER.toString())
					|| selectedPlanNameCode.equals(ProcessType.BACKWARD_PLANNER.toString())
					|| selectedPlanNameCode.equals(ProcessType.EST_PLANNER.toString())) {
				
				// Combo index minus one: the horizon entry gives -1, the first zone 0, and an
				// empty combo, before initialize runs, gives -2.
				int index = planZoneField.getSelectedIndex() - 1; 

				Object options = String.valueOf(index);
				
				String optionStr = new StringBuilder("[")
						.append("PlanZone").append(": ")
						.append(index)
						.append("]")
						.toString();
						
				addDataVector(value, optionStr, options);
				
			}else {
				addDataVector(value, "", "");
			} 
			
			textTabbedPane.setSelectedIndex(0);
				
			runnableProcessorTableModel.insertRow(rowNum, value);
			saveRunnablePlanReg();
		}
		
		/**
		 * Moves the selected row up one place, keeps it selected, and rewrites column 0 of the two
		 * swapped rows. For example, selecting row 3 moves it to row 2 and sets their numbers to 2
		 * and 3. Does nothing for the first row or when nothing is selected.
		 */
		private void upSelectedLine(JTable table, DefTableModel tableModel) {
			
			if (table.getSelectedRow() == -1) {
				return;
			}
			int start = table.getSelectedRow();
			int end = start;
			int to = start - 1;

			if (to >= 0) {
				tableModel.moveRow(start, end, to);
				table.getSelectionModel().setSelectionInterval(to, to);
				tableModel.setValueAt(new Integer(to), to, 0);
				tableModel.setValueAt(new Integer(to+1), to+1, 0);
			}
		}

		/**
		 * Mirror of upSelectedLine: moves the row down one place, and does nothing for the last
		 * row or when nothing is selected.
		 */
		private void downSelectedLine(JTable table, DefTableModel tableModel) {
			
			if (table.getSelectedRow() == -1) {
				return;
			}
			
			int start = table.getSelectedRow();
			int end = start;
			int to = start + 1;
			
			if (to < tableModel.getRowCount()) {
				tableModel.moveRow(start, end, to);
				table.getSelectionModel().setSelectionInterval(to, to);
				tableModel.setValueAt(new Integer(to), to, 0);
				tableModel.setValueAt(new Integer(to-1), to-1, 0);
			}
		}
	}

	/**
	 * Processor kinds. The name is the English label shown in the list, stored in the plan table
	 * and matched by getType; the description is a translated tip fixed when the enum loads.
	 * toString is not overridden, so it gives the constant name that the service and the option
	 * code compare.
	 */
	enum ProcessType {

		PLAN_INITIALIZER("Plan Initialize", translator.getString("PlanRunner.Initialize")),
		PLAN_CONFIRMER("Plan Confirm", translator.getString("PlanRunner.Confirm")),
		PLAN_CANCELER("Plan Cancel", translator.getString("PlanRunner.Cancel")),

		SALESORDER_SORTER("Sales-Order Sorting", translator.getString("PlanRunner.SalesOrder.Sorting")),
		PRODUCTIONORDER_SORTER("Production-Order Sorting", translator.getString("PlanRunner.PlannedOrder.Sorting")),
		ORDER_CONVERTER("Convert Order", translator.getString("PlanRunner.Order.Convert")),
		INVENTORY_NETTER("Inventory Netting", translator.getString("PlanRunner.Inventory.Netting")),
		WIP_SORTER("WIP Sorting", translator.getString("PlanRunner.WIP.Sorting")),	
		WIP_PROJECTOR("WIP Projection", translator.getString("PlanRunner.WIP.Projection")),	

		FORWARD_PLANNER("Forward Planning", translator.getString("PlanRunner.ForwardPlanning")),		
		BACKWARD_PLANNER("Backward Planning", translator.getString("PlanRunner.BackwardPlanning")),		
		EST_PLANNER("EST Planning", translator.getString("PlanRunner.ESTPlanning")),

		DELIVERY_PLANNER("Delivery Planning", translator.getString("PlanRunner.DeliveryPlanning")),

		STOCKORDER_CREATOR("Creates Stock-Orders", translator.getString("PlanRunner.SafetyStock")),		

		TRANSPORT_PLANNER("Transport Planning", translator.getString("PlanRunner.TransportPlanning"));		

		private String name;
		private String description;

		private ProcessType(String name, String description) {
			this.name = name;
			this.description = description;
		}

		public String getName() {
			return name;
		}
		
		public String getDescription() {
			return description;
		}

		/**
		 * Linear search by name; returns null for a null or unknown name, which the list and add
		 * handlers check before use.
		 */
		public static ProcessType getType(String name) {
			for (ProcessType type : values()) {
				if (type.getName().equals(name)) {
					return type;
				}
			}
			return null;
		}
	}
}
