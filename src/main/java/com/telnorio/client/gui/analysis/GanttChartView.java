/*
 * Builds a Gantt analysis view: a resource table on the left, a scrollable chart with a time-scale
 * header on the right, a search bar, and a hidden manual-planning bar for moving one selected
 * activity or giving it another resource. The data comes from the service in updateView, which
 * reads the resource ids, show flag, per-resource sequences and activity colours from user
 * Preferences and attaches them to the chart data before the chart and table are rebuilt. The
 * chart and table share the vertical zoom unit, which is also the table row height, and the right
 * pane's vertical scroll position, so their rows stay in line. Planning actions call the service
 * and, when it reports success, reload the whole view and reselect the cell that was acted on.
 * Each setting is stored in Preferences as separated text split across numbered keys, and every
 * load method reads the keys it owns back in index order.
 */
package com.telnorio.client.gui.analysis;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.client.gui.dialog.DisplaySettingDialog;
import com.telnorio.server.rmi.data.GanttActivityData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.GanttResourceData;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

public class GanttChartView extends AbstractView {

	private static final long serialVersionUID = -6041031376297403331L;
	
	/**
	 * Key prefixes in the package's user Preferences node; the list-valued settings get a chunk
	 * index appended, as in GANTT_RESOURCE_SELECTION0, GANTT_RESOURCE_SELECTION1 and so on.
	 */
	private final String GANTT_RES_SEL = "GANTT_RESOURCE_SELECTION"; 
	private final String GANTT_RES_SHOW = "GANTT_RES_SHOW_FLAG";
	private final String RESOURCE_SEQ = "RESOURCE_SEQUENCE";
	private final String ACTIVITY_COLOR = "ACTIVITY_COLOR";
	/**
	 * SEPARATOR1 splits entries inside a stored chunk, and SEPARATOR2 splits an id from its value
	 * inside one entry, as in id@value.
	 */
	private static final String SEPARATOR1 = ";";
	private static final String SEPARATOR2 = "@";

	private JTable ganttTable = new JTable();
	
	private JTextField searchTF = new JTextField();
	private JComboBox searchTypeCB = new JComboBox();
	private JComboBox alterResCB = new JComboBox();
	private JSpinner timebucketSP = new JSpinner();
	private JButton leftBT = new JButton(ImageFactory.getImageIcon("arrow_left_green.png"));
	private JButton rightBT =  new JButton(ImageFactory.getImageIcon("arrow_right_green.png"));
	private JButton changeBT = new JButton(ImageFactory.getImageIcon("application_replace.png"));
	
	/**
	 * Holds the resource combo, the change button and the move controls; it is shown only while
	 * the joystick toggle button is selected.
	 */
	private JPanel manualPlanPanel;
	
	private GanttChart ganttChart = new GanttChart();
	/**
	 * The chart's scroll pane; updateView and displayCell both use it, and its vertical scroll bar
	 * drives the left table.
	 */
	private JScrollPane rightPane = new JScrollPane(ganttChart);
	
	/**
	 * Data from the last successful load; it stays null until updateView fetches data, and
	 * searchAction, the selection listener and loadResourceSeqReg all read it.
	 */
	private GanttChartData ganttData;

	public GanttChartView() {
		
		setTitle(translate("Analysis.Gantt.Title"));
		setIcon(ImageFactory.getImageIcon("business_line_chart.png"));
		
		JPanel toolPanel = new JPanel(new BorderLayout());		
		this.manualPlanPanel = createManualPlanPanel();
		
		toolPanel.add(createSearchPanel(), BorderLayout.NORTH);
		toolPanel.add(this.manualPlanPanel, BorderLayout.SOUTH);
		
		// Create Component
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(toolPanel, BorderLayout.NORTH);
		panel.add(createSplitPane(), BorderLayout.CENTER);
		setComponent(panel);
		
		// Initialize
		setTableData(null);
		
		// The table was given an empty model above, so an empty view still shows its column
		// headers; the planning bar stays hidden until the toggle button is pressed.
		this.manualPlanPanel.setVisible(false);
	}


	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	@Override
	public void updateView(Object... values) {
		// The values argument is not read; every call reloads from the saved Preferences and the
		// service.
		setWaitCursor();
		
		// 초기화
		searchTF.setText("");

		// With no saved resource selection there is nothing to ask the server for, so the chart
		// and table keep whatever they showed before.
		Set<String> resourceIds = loadResourceIdsReg();
		if(resourceIds.isEmpty()) {
			setDefaultCursor();
			return;
		}
		
		try {
			// Gantt 데이터 가져오기
			boolean resourceShowFlag = loadResourceShowFlagReg();
			// The saved show flag is passed to the service with the resource ids; it is read as
			// false unless "Y" was saved.
			ganttData = getService().getGanttChartData(resourceIds, resourceShowFlag);
			// Sequences and colours are attached before the chart gets the data; ganttData has
			// already been replaced, so the sequence fallback in loadResourceSeqReg reads the
			// freshly fetched resources.
			ganttData.setResourceSequence(loadResourceSeqReg());
			ganttData.setActivityColor(loadActivityColorReg());
			ganttChart.setGanttData(ganttData);
			// The time scale sizes and paints itself from the chart's new horizon.
			rightPane.getColumnHeader().repaint();
			// Any exception from the service or the chart is printed and reported in the status
			// bar; the cursor is reset after the block either way.
			setTableData(ganttData);
		} catch(Exception ex) {
			ex.printStackTrace();
			setStatusText(translate("Error.Data.Load"));
		}
		
		setDefaultCursor();
	}

	@Override
	public void initialize() throws Exception {
	}
	
	/**
	 * Asks the chart for cells that match the chosen search type and the text field; when there
	 * are matches it scrolls to the first one and selects them all, and when there are none it
	 * leaves the selection unchanged.
	 */
	private void searchAction() {
		
		if(ganttData == null) {
			return;
		}
		
		GanttChart.SearchType searchType = (GanttChart.SearchType)searchTypeCB.getSelectedItem();
		String searchCode = searchTF.getText();
		
		List<GanttActivityCell> foundCells = ganttChart.searchActivityCell(searchType, searchCode);
		if(foundCells != null && !foundCells.isEmpty()) {
			// 위치 조절
			GanttActivityCell firstCell = foundCells.get(0);
			displayCell(firstCell);
			ganttChart.setSelectionCells(foundCells.toArray());
		}
	}
	
	/**
	 * Sets each scroll bar to the cell's coordinates, which brings the cell to the viewport's
	 * top-left corner, but only for a bar that is showing; a bar that is not showing means that
	 * axis already fits.
	 */
	private void displayCell(GanttActivityCell cell) {
		JScrollBar horizontalBar = rightPane.getHorizontalScrollBar();
		JScrollBar verticalBar = rightPane.getVerticalScrollBar();
		if(horizontalBar.isShowing()) {
			horizontalBar.setValue((int)cell.getX());
		}
		if(verticalBar.isShowing()) {
			verticalBar.setValue((int)cell.getY());
		}
	}
	
	private JPanel createSearchPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		// The insertion order sets the combo order, with product search at index 0 as the default.
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		comboModel.insertElementAt(GanttChart.SearchType.PRODUCT_TYPE, 0);
		comboModel.insertElementAt(GanttChart.SearchType.SO_TYPE, 1);
		comboModel.insertElementAt(GanttChart.SearchType.PO_TYPE, 2);
		searchTypeCB.setModel(comboModel);
		searchTypeCB.setSelectedIndex(0);
		searchTypeCB.setPreferredSize(new Dimension(100, 23));
		searchTypeCB.setMaximumSize(new Dimension(100, 23));
		
		JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));
		JButton propertyBT = new JButton(ImageFactory.getImageIcon("basic_text_tree.png"));
		JButton zoomInBT = new JButton(ImageFactory.getImageIcon("application_zoom_in.png"));
		JButton zoomOutBT = new JButton(ImageFactory.getImageIcon("application_zoom_out.png"));
		JToggleButton toolBT = new JToggleButton(ImageFactory.getImageIcon("object_joystick.png"), false);
		
		panel.add(searchTypeCB);
		panel.add(Box.createRigidArea(new Dimension(3, 0)));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(3, 0)));
		panel.add(searchBT);

		panel.add(Box.createRigidArea(new Dimension(10, 0)));

		panel.add(zoomInBT);		
		panel.add(zoomOutBT);
		
		panel.add(Box.createRigidArea(new Dimension(10, 0)));

		panel.add(propertyBT);			
		panel.add(toolBT);


		Dimension btSize = new Dimension(25, 23);
		setComponentSize(propertyBT, btSize);
		setComponentSize(zoomInBT, btSize);
		setComponentSize(zoomOutBT, btSize);
		setComponentSize(toolBT, btSize);
		setComponentSize(searchBT, new Dimension(40, 23));
		searchTF.setPreferredSize(new Dimension(100, 23));
		searchTF.setMaximumSize(new Dimension(300, 23));
		
		// Enter in the search field runs the same search as the button.
		searchTF.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyChar() == '\n') {
					searchAction();
				}
			}
		});
		
		searchBT.setToolTipText(translate("Search"));
		searchBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});


		propertyBT.setToolTipText(translate("Gantt.Property"));
		propertyBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new DisplaySettingDialog(GanttChartView.this);
			}
		});


		zoomInBT.setToolTipText(translate("Gantt.ZoomIn.Vertical"));
		zoomInBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each step adds 20 pixels to the chart's row unit, and the table row height is
				// set to the same value so that table rows line up with chart lanes.
				ganttChart.setYAxisUnit(ganttChart.getYAxisUnit()+20);
				ganttTable.setRowHeight(ganttChart.getYAxisUnit());
			}
		});


		zoomOutBT.setToolTipText(translate("Gantt.ZoomOut.Vertical"));
		zoomOutBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Zooming out applies only while the unit is above 20; for example 60 becomes 40
				// and then 20, and later clicks change nothing.
				if(ganttChart.getYAxisUnit() > 20) {
					ganttChart.setYAxisUnit(ganttChart.getYAxisUnit()-20);
					ganttTable.setRowHeight(ganttChart.getYAxisUnit());
				}
			}
		});


		toolBT.setToolTipText(translate("Gantt.ManualPlan"));
		toolBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JToggleButton source = (JToggleButton)e.getSource();
				// The toggle's selected state sets the planning bar's visibility directly, so
				// pressing it again hides the bar.
				manualPlanPanel.setVisible(source.isSelected());
			}
		});
		
		
		return panel;
	}
	
	private JPanel createManualPlanPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		
		Dimension btSize = new Dimension(25, 23);
		alterResCB.setPreferredSize(new Dimension(200, 23));
		alterResCB.setMaximumSize(new Dimension(300, 23));
		leftBT.setPreferredSize(btSize);
		leftBT.setMaximumSize(btSize);
		leftBT.setMinimumSize(btSize);
		rightBT.setPreferredSize(btSize);
		rightBT.setMaximumSize(btSize);
		rightBT.setMinimumSize(btSize);
		changeBT.setPreferredSize(btSize);
		changeBT.setMaximumSize(btSize);
		changeBT.setMinimumSize(btSize);
		
		// The spinner holds the number of time buckets a move shifts, starting at 1 with a minimum
		// of 1 and a step of 1.
		timebucketSP.setModel(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		timebucketSP.setPreferredSize(new Dimension(50, 23));
		timebucketSP.setMaximumSize(new Dimension(50, 23));
		
		panel.add(new JLabel(translate("CD.Resource")+": "));
		panel.add(alterResCB);
		panel.add(Box.createRigidArea(new Dimension(3, 0)));
		panel.add(changeBT);

		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		
		panel.add(leftBT);
		panel.add(timebucketSP);
		panel.add(rightBT);
		
		
		// The planning controls start disabled; the chart selection listener enables them when
		// exactly one activity is selected.
		setControllEnable(false);
		
		leftBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor();
				try {
					// Reads the bucket count and the single selected activity; the controls are
					// enabled only in that state.
					int tbCnt = (Integer)timebucketSP.getValue();
					GanttActivityCell cell = (GanttActivityCell)ganttChart.getSelectionCell();
					GanttActivityData actData = cell.getData();
					
					// The server moves the activity and returns whether it did; the view is
					// reloaded only on success, and a remote failure is printed while the cursor
					// is still reset.
					if(getService().activityMoveLeft(actData.getId(), tbCnt)) {
						updateUI(cell);
					}
					
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
				setDefaultCursor();
			}
		});


		rightBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor();
				try {
					int tbCnt = (Integer)timebucketSP.getValue();
					GanttActivityCell cell = (GanttActivityCell)ganttChart.getSelectionCell();
					GanttActivityData actData = cell.getData();

					if(getService().activityMoveRight(actData.getId(), tbCnt)) {
						updateUI(cell);
					}
					
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
				setDefaultCursor();
			}
		});
		

		changeBT.setToolTipText(translate("Gantt.ChangeResource"));
		changeBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The combo holds the activity's current resource plus its alternatives, so with
				// one item or fewer there is nothing to switch to.
				if(alterResCB.getItemCount() <= 1) {
					return;
				}
				
				setWaitCursor();
				try {
					GanttActivityCell cell = (GanttActivityCell)ganttChart.getSelectionCell();
					GanttActivityData actData = cell.getData();
					String changeResourceId = (String)alterResCB.getSelectedItem();
					
					// Picking the resource the activity already uses sends no request.
					if(!actData.getResourceId().equals(changeResourceId)) {
						if(getService().activityChangeResource(actData.getId(), changeResourceId)) {
							updateUI(cell);
						}
					}
					
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
				setDefaultCursor();
			}
		});
		
		return panel;
	}
	
	/**
	 * Reloads all chart data through updateView and then reselects the cell the action started
	 * from, so the planning controls apply to the same activity again.
	 */
	private void updateUI(GanttActivityCell cell) {
		
		updateView();
		
		ganttChart.setSelectionCell(cell);
		
		setStatusText(translate("Gantt.Message.Update"));
	}
	
	
	/**
	 * Turns the five planning controls on or off together.
	 */
	private void setControllEnable(boolean newValue) {
		alterResCB.setEnabled(newValue);
		timebucketSP.setEnabled(newValue);
		leftBT.setEnabled(newValue);
		rightBT.setEnabled(newValue);
		changeBT.setEnabled(newValue);
	}
	
	private JSplitPane createSplitPane() {
		JSplitPane splitPane = new JSplitPane();
		splitPane.setDividerSize(5);
		splitPane.setDividerLocation(200);
		
		// Left
        JScrollPane leftPane = new JScrollPane(ganttTable);
        // The left table never shows its own vertical bar; its position is driven from the right
        // pane's bar below.
        leftPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        leftPane.getViewport().setBackground(Color.WHITE);
        ganttTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        ganttTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Right
        rightPane.getViewport().setBackground(Color.WHITE);
        // The time scale sits in the chart pane's column header, so it scrolls horizontally with
        // the chart and not vertically.
        rightPane.setColumnHeaderView(new GanttTimeScale(ganttChart));
        rightPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        
        // Split
        splitPane.setLeftComponent(leftPane);
        splitPane.setRightComponent(rightPane);
        
        // Gantt Table Vertical Scroll
        final JScrollBar leftVerticalScrollBar = leftPane.getVerticalScrollBar();
        // Copies every vertical scroll value of the chart pane to the table pane so resource rows
        // stay beside their chart lanes; the two line up only while row heights equal the chart's
        // unit.
        rightPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				leftVerticalScrollBar.setValue(e.getValue());
			}
		});
        
        // Ctrl+1 / Ctrl+2 vertical zoom
        GanttKeyAdapter keyAdapter = new GanttKeyAdapter();
        ganttTable.addKeyListener(keyAdapter);
        ganttChart.addKeyListener(keyAdapter);
       
        // Enable manual plan controls for a single selected activity
        ganttChart.getSelectionModel().addGraphSelectionListener(new GraphSelectionListener() {
            public void valueChanged(GraphSelectionEvent e) {
                Object[] cells = ganttChart.getSelectionCells();
                // Controls are enabled only for exactly one activity cell; an empty selection,
                // several cells or a cell of another type disables them.
                if(cells.length == 1 && cells[0] instanceof GanttActivityCell) {
                	setControllEnable(true);
                	GanttActivityCell cell = (GanttActivityCell)cells[0];
                	GanttActivityData actData = cell.getData();
                	String routeId = actData.getRouteId();
                	// The alternate resources come from the chart data for the activity's route
                	// and are sorted for display; the renderer marks the current resource, which
                	// also starts out selected.
                	String[] resourceIds = ganttData.getAlternateResourceID(routeId);
                	Arrays.sort(resourceIds);
                	alterResCB.setModel(new DefaultComboBoxModel(resourceIds));
                	ResourceRenderer renderer = new ResourceRenderer(actData.getResourceId());
                	alterResCB.setRenderer(renderer);
                	alterResCB.setSelectedItem(actData.getResourceId());
                	
                } else {
                	setControllEnable(false);
                }
            }
        });
		
		return splitPane;
	}
	
	/**
	 * Draws each combo entry with its string form and shows the activity's current resource, held
	 * in self, in blue whether or not the entry is selected.
	 */
	class ResourceRenderer extends JLabel implements ListCellRenderer {

		private static final long serialVersionUID = -883723765299432615L;

		private Object self;
		
		public ResourceRenderer(Object self) {
			this.self = self;
			setOpaque(true);
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			setText(value.toString());
			
			// self is compared with the entry through equals, so an equal resource id string is
			// marked even when it is a separate object.
			boolean isDefault = self.equals(value);

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(isDefault ? Color.BLUE : list.getSelectionForeground());
				
			} else {
				setBackground(list.getBackground());
				setForeground(isDefault ? Color.BLUE : list.getForeground());
			}
			
			return this;
		}
	}
	
	class GanttKeyAdapter extends KeyAdapter {
		
		@Override
		public void keyReleased(KeyEvent e) {
			
			// The modifiers must equal Ctrl alone, so Ctrl+Shift+1 or Alt+Ctrl+1 is ignored;
			// Ctrl+1 zooms in and Ctrl+2 zooms out with the same 20-pixel steps as the buttons.
			if(e.getModifiers() != InputEvent.CTRL_MASK) {
				return;
			}
			
			if(e.getKeyCode() == KeyEvent.VK_1) {
				ganttChart.setYAxisUnit(ganttChart.getYAxisUnit()+20);
				ganttTable.setRowHeight(ganttChart.getYAxisUnit());
				
			} else if(e.getKeyCode() == KeyEvent.VK_2) {
				if(ganttChart.getYAxisUnit() > 20) {
					ganttChart.setYAxisUnit(ganttChart.getYAxisUnit()-20);
					ganttTable.setRowHeight(ganttChart.getYAxisUnit());
				}
			}
		}
	}
	
	/**
	 * Builds one table row per resource, in the order of getResourceIDs, from each resource's own
	 * row values, and applies the fixed columns, widths and row height.
	 */
	private void setTableData(GanttChartData data) {

		Vector<Vector<String>> tableData = new Vector<Vector<String>>();
		
		if(data != null) {
			Map<String, GanttResourceData> resourceMap = data.getResourceMap();
			for(Iterator<String> it = data.getResourceIDs().iterator(); it.hasNext();) {
				GanttResourceData resourceData = resourceMap.get(it.next());
				tableData.add(resourceData.getTableData());
			}
		}

		String columns[] = {
				translate("CD.Resource"), 
				"Stage", 
				"Location", 
				"Site", 
		};
		Vector<String> columnNames = new Vector(Arrays.asList(columns));
		
		DefaultTableModel tableModel;
		// With no data the model gets one blank row instead of none, so the grid shows an empty
		// line under the headers.
		if(tableData.size() == 0) {
			tableModel = new DefaultTableModel(columnNames, 1);
		} else {
			tableModel = new DefaultTableModel(tableData, columnNames);
		}
		
		ganttTable.setModel(tableModel);
	
		JTableHeader tableHeader = ganttTable.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		
		// The row height is reset from the chart unit because a new model is set on each load and
		// the table must keep matching any zoom made before.
		ganttTable.setRowHeight(ganttChart.getYAxisUnit());
		ganttTable.setGridColor(Color.LIGHT_GRAY);
		
		TableColumnModel columnModel = ganttTable.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(200);
		columnModel.getColumn(1).setPreferredWidth(100);
		columnModel.getColumn(2).setPreferredWidth(100);
		columnModel.getColumn(3).setPreferredWidth(100);
		
		// The header keeps its computed width but gets a fixed height of 50 pixels.
		Dimension preferredSize = new Dimension(tableHeader.getPreferredSize().width, 50);
		tableHeader.setPreferredSize(preferredSize);
	}
	
	/**
	 * Clears every key in this package's user node, so the resource selection, show flag,
	 * sequences and colours are all removed together; a backing-store failure is only printed.
	 */
	public void clearRegistry() {
		Preferences prefs;
		try {
			prefs = Preferences.userNodeForPackage(getClass());
			prefs.clear();
			
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads GANTT_RESOURCE_SELECTION0, then 1 and so on, stopping at the first index with no key;
	 * the TreeSet sorts the ids and merges duplicates across chunks.
	 */
	public Set<String> loadResourceIdsReg() {
		
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		Set<String> loadData = new TreeSet<String>();
		
		String value;
		
		int i = 0;
		while(true) {
			value = prefs.get(GANTT_RES_SEL + i, null);
			if(value == null) {
				break;
			}
			
			// String.split drops trailing empty strings, so a chunk ending in a separator adds no
			// empty id.
			String[] ids = value.split(SEPARATOR1);
			loadData.addAll(Arrays.asList(ids));
			i++;
		}
		
		return loadData;
	}
	
	/**
	 * Joins ids with the separator and starts a new numbered key before a chunk would pass 7192
	 * characters, which stays below the Preferences limit of 8192 characters per value.
	 */
	public void saveResourceIdsReg(Set<String> resourcesCode) {
		
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		StringBuffer value = new StringBuffer();
		
		int count = 0;
		for (Iterator<String> iter = resourcesCode.iterator(); iter.hasNext();) {
			String code = iter.next();
			// For example, with 7180 characters buffered and a 20-character code, 7200 is over
			// 7192, so the buffer is stored as chunk 0 and the code opens chunk 1.
			if ((value.length() + code.length()) > 7192) {
				prefs.put(GANTT_RES_SEL + count, value.toString());
				count++;
				value = new StringBuffer();
			}
			
			value.append(code);
			
			if (iter.hasNext()) {
				value.append(SEPARATOR1);
			}
		}

		// The last chunk is always written, so an empty set stores an empty value under index 0.
		prefs.put(GANTT_RES_SEL + count, value.toString());
	}
	
	/**
	 * A missing key is read as "N", so the flag is false until saveResourceShowFlagReg stores "Y".
	 */
	public boolean loadResourceShowFlagReg() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		String value = prefs.get(GANTT_RES_SHOW, "N");
		return value.equals("Y");
	}
	
	public void saveResourceShowFlagReg(boolean selected) {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		prefs.put(GANTT_RES_SHOW, selected ? "Y" : "N");
	}
	
	/**
	 * Parses chunks of id@sequence entries from RESOURCE_SEQUENCE0 upward, stopping at the first
	 * missing or empty chunk; the sequence stays a string.
	 */
	public Map<String, String> loadResourceSeqReg() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		Map<String, String> loadData = new HashMap<String, String>();
		
		String seqs;
		
		int i = 0;
		
		while (true) {
			seqs = prefs.get(RESOURCE_SEQ + i, null);
			if (seqs == null || seqs.equals("")) {
				break;
			}

			for (String value : seqs.split(SEPARATOR1)) {			
				String[] pair = value.split(SEPARATOR2);
				// An entry with no separator has no pair[1] and would throw here, so every stored
				// entry must have the form id@value.
				loadData.put(pair[0], pair[1]);
			}
			i++;
		}
		
		// Sequences stored in the registry take precedence over the resource's own sequence
		if (ganttData != null) {
			for(String resourceId : ganttData.getResourceMap().keySet()) {
				GanttResourceData resData = ganttData.getResourceData(resourceId);
				int sequence = resData.getSequence();
				// Only positive sequences from the loaded resources are added, and only for ids
				// the saved settings did not cover; for example a saved value of 5 for a resource
				// whose own sequence is 2 keeps 5.
				if (sequence > 0 && !loadData.containsKey(resourceId)) {
					loadData.put(resourceId, Integer.toString(sequence));
				}
			}
		}
		
		return loadData;
	}
	
	/**
	 * Uses the same 7192-character chunking as the resource ids, counting the id, the separator
	 * and the sequence before each append.
	 */
	public void saveResourceSeqReg(Map<String, String> resourceSeq) {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		StringBuffer value = new StringBuffer();
		
		int count = 0;
		for (Iterator<String> it = resourceSeq.keySet().iterator(); it.hasNext();) {
			String resourceId = it.next();
			String seq = resourceSeq.get(resourceId);
			if (value.length() + SEPARATOR2.length() + resourceId.length()
					+ seq.length() > 7192) {
				prefs.put(RESOURCE_SEQ + count, value.toString());
				count++;
				value = new StringBuffer();
			}

			// Stores each entry as resourceId@sequence, with entries joined by SEPARATOR1.
			value.append(resourceId).append(SEPARATOR2).append(resourceSeq.get(resourceId));
			
			if (it.hasNext()) {
				value.append(SEPARATOR1);
			}
		}

		prefs.put(RESOURCE_SEQ + count, value.toString());
	}

	
	/**
	 * Reads id@rgb entries chunk by chunk and rebuilds each colour from the stored integer; a
	 * value that is not a valid integer makes parseInt throw.
	 */
	public Map<String, Color> loadActivityColorReg() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		Map<String, Color> loadData = new HashMap<String, Color>();
		
		String seqs;
		
		int i = 0;
		
		while (true) {
			seqs = prefs.get(ACTIVITY_COLOR + i, null);
			if (seqs == null || seqs.equals("")) {
				break;
			}

			for (String value : seqs.split(SEPARATOR1)) {			
				String[] pair = value.split(SEPARATOR2);
				// The stored value is the packed ARGB int, so red saves as -65536 and new
				// Color(-65536) rebuilds opaque red.
				int rgbCode = Integer.parseInt(pair[1]);
				loadData.put(pair[0], new Color(rgbCode));
			}
			i++;
		}

		return loadData;
	}
	
	/**
	 * Saves the activity colours in chunks like the other lists; each key's colour is written as
	 * its getRGB integer in decimal.
	 */
	public void saveActivityColorReg(Map<String, Color> activityColors) {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		StringBuffer value = new StringBuffer();
		int count = 0;
		for (Iterator<String> it = activityColors.keySet().iterator(); it.hasNext();) {
			String poId = it.next();
			Color color = activityColors.get(poId);
			// The RGB text is computed before the length check so the chunk limit counts the full
			// entry.
			String rgb = Integer.toString(color.getRGB());
			if (value.length() + SEPARATOR2.length() + poId.length() + rgb.length() > 7192) {
				prefs.put(ACTIVITY_COLOR + count, value.toString());
				count++;
				value = new StringBuffer();
			}

			// White entries are left out of the stored text, so loading gives them no entry in the
			// map.
			if(color.equals(Color.WHITE)) {
				continue;
			}
			
			value.append(poId).append(SEPARATOR2).append(rgb);
			
			if (it.hasNext()) {
				value.append(SEPARATOR1);
			}
		}

		// The final chunk is stored even when empty, and loadActivityColorReg stops at an empty
		// chunk.
		prefs.put(ACTIVITY_COLOR + count, value.toString());
	}

	
}
