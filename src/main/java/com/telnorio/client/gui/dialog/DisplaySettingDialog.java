/*
 * Lets the user pick which resources the Gantt chart shows, give each resource a display sequence
 * and map each product to a color, using a check-box tree and two editable tables on separate
 * tabs. The constructor fills all three views from the values the chart view has saved. Listeners
 * on the tree and tables keep three working collections (selected resource ids, sequence texts,
 * product colors) in step with each edit. OK commits any open cell edit, clears the chart's saved
 * settings, writes the collections and the check-box flag back, and redraws the chart. Cancel only
 * hides the dialog, so edits made in it are not saved.
 */
package com.telnorio.client.gui.dialog;

import com.telnorio.client.gui.analysis.GanttChartView;
import com.telnorio.swing.AbstractDialog;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.table.ColorChooserEditor;
import com.telnorio.swing.table.ColorLabelRenderer;
import com.telnorio.swing.tree.CheckNode;
import com.telnorio.swing.tree.CheckRenderer;
import com.telnorio.swing.tree.TreeUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 차트설정의 설정을 조정하는 다이얼로그 클래스
 * 다음 설정을 조건을 조정한다.
 * 1. 간트차트에 표시할 리소스 선택
 * 2. 선택한 리소스의 표시 순서 지정
 * 3. 품목별 색 매핑
 */
public class DisplaySettingDialog extends AbstractDialog {
	private static final long serialVersionUID = 1821536655362625918L;
	/**
	 * Declared before the check box field because field initializers run in order and the check
	 * box label needs the translator.
	 */
	LanguageTranslator translator = LanguageTranslator.getInstance();

	private static final String EMPTY = "";

	//리소스 선택 Tree
	private JTree selResTree = new JTree();
	//표시할 리소스의 순서 지정 Table
	private JTable showSeqTable = new JTable();
	//제품/Activity별 색 관리 Table
	private JTable colorTable = new JTable();
	//작업이 있는 리소스를 표시할 지 여부
	private JCheckBox showHasJobResource = new JCheckBox(translator
			.getString("ChartConfig.Display.WorkingRes"));

	/**
	 * Ids of checked resource nodes, filled from the saved ids by checkResourceNode and changed on
	 * each left press in the tree.
	 */
	private Set<String> resourceIds = new HashSet<String>();
	/**
	 * Resource id to sequence text; it holds entries only for rows whose cell holds a non-negative
	 * integer, and blank rows have no entry.
	 */
	private Map<String, String> resourceSeq = new HashMap<String, String>();

	/**
	 * Product id to color; it holds only colors other than white, because white is how a product
	 * with no mapping is shown.
	 */
	private Map<String, Color> activityColors = new HashMap<String, Color>();

	private GanttChartView gantt;

	public DisplaySettingDialog(final GanttChartView gantt) throws HeadlessException {
		super(gantt.getMediator().getFrame(), LanguageTranslator.getInstance().getString(
				"ChartConfig.Title"), true);
		this.gantt = gantt;
		setMediator(gantt.getMediator());

		// The loaders need the tree and tables built first. The tree loader must also run before
		// the height below, since it expands the tree and so sets its row count.
		initialize();
		loadResSelectionTreeModel();		
		loadResSeqTableModel();
		loadActColorTableModel();

		// Height is 16 pixels per visible tree row plus 60, clamped to 300..700: 10 rows give 220,
		// raised to 300; 30 rows give 540; 50 rows give 860, cut to 700.
		int height = selResTree.getRowCount() * 16 + 60;
		if (height < 300)
			height = 300;
		else if (height > 700)
			height = 700;

		setResizable(false);
		show(gantt.getMediator().getFrame(), 380, height);
	}

	private void initialize() {

		selResTree.setCellRenderer(new CheckRenderer());
		// Starting with no model means that if the service call in loadResSelectionTreeModel
		// fails, its null check skips marking saved ids.
		selResTree.setModel(null);
		selResTree.setRootVisible(false);
		selResTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// A look and feel with rows as high as their renderer reports 0; those rows stay so.
		if (selResTree.getRowHeight() > 0)
			selResTree.setRowHeight(selResTree.getRowHeight() + 2);
		JPanel resSelectionPanel = new JPanel(new BorderLayout());
		resSelectionPanel.add(new JScrollPane(selResTree), BorderLayout.CENTER);
		resSelectionPanel.add(showHasJobResource, BorderLayout.SOUTH);

		JTabbedPane tabPane = new JTabbedPane();

		tabPane.add(translator.getString("ChartConfig.ResSelect"), resSelectionPanel);		
		tabPane.add(translator.getString("ChartConfig.ResSequence"), new JScrollPane(showSeqTable));
		tabPane.add(translator.getString("ChartConfig.ResColor"), new JScrollPane(colorTable));
		this.add(tabPane, BorderLayout.CENTER);
		this.createButton();

		//이벤트 리스너 등록
		//트리의 노드 선택 시 이벤트 처리
		selResTree.addMouseListener(new NodeSelectionListener(selResTree));
	}

	private void createButton() {
		JButton selectBT = new JButton(translator.getString("OK"));
		JButton cancelBT = new JButton(translator.getString("Cancel"));

		//선택에 대한 actionListener
		selectBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Stopping an open edit fires the table listeners, so the last typed sequence or
				// picked color reaches the working maps before they are saved.
				TableCellEditor seqEditor = showSeqTable.getCellEditor();				
				if (seqEditor != null)
					seqEditor.stopCellEditing();
				
				TableCellEditor colorEditor = colorTable.getCellEditor();
				if(colorEditor != null)
					colorEditor.stopCellEditing();
				
				//등록된 값을 삭제
				gantt.clearRegistry();
				
				// These saves come after the clear, so the clear cannot wipe the values just
				// written.
				gantt.saveResourceIdsReg(resourceIds);
				gantt.saveResourceShowFlagReg(showHasJobResource.isSelected());
				gantt.saveResourceSeqReg(resourceSeq);
				gantt.saveActivityColorReg(activityColors);
				
				gantt.updateView();
				setVisible(false);
			}
		});

		//취소에 대한 actionListener
		cancelBT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		this.addButton(selectBT);
		this.addButton(cancelBT);
	}

	private void loadResSelectionTreeModel() {

		//모든 리소스 정보 로드
		try {
			TreeModel treeModel = getService().getResourceTreeModel(true);
			selResTree.setModel(treeModel);
			// Expands the freshly loaded tree; the number of rows this leaves visible drives the
			// dialog height in the constructor.
			TreeUtilities.expendTree((DefaultMutableTreeNode)treeModel.getRoot(), selResTree, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//리소스 노드를 체크
		Set<String> loadIds = gantt.loadResourceIdsReg();
		// The show-working-resources flag is restored even when no ids were saved or the tree
		// failed to load.
		showHasJobResource.setSelected(gantt.loadResourceShowFlagReg());
		if (loadIds.isEmpty() || selResTree.getModel() == null)
			return;

		checkResourceNode((DefaultMutableTreeNode) selResTree.getModel().getRoot(), loadIds);
	}

	private void loadActColorTableModel() {

		//저장된 색상 로드
		Map<String, Color> loadActColors = gantt.loadActivityColorReg();
		try {
			DefaultTableModel model = new DefaultTableModel() {
				private static final long serialVersionUID = 0L;
				@Override
				public boolean isCellEditable(int row, int column) {
					// Only the color column can be edited; the product id column is fixed.
					if (column == 0)
						return false;
					else
						return true;
				}
			};
			model.setColumnIdentifiers(new Object[] {translator.getString("CD.Product"), translator.getString("Color") });

			List<String> productIds = getService().getProductIDs();
			for (String id : productIds) {
				//색상 정보를 로드하여 설정
				Color color = Color.WHITE;
				// A product with a saved color shows it and is copied into the working map; any
				// other shows white and stays out of the map.
				if (loadActColors.containsKey(id)) {
					color = loadActColors.get(id);					
					activityColors.put(id, color);
				}
				
				model.addRow(new Object[] { id, color });
			}
			colorTable.setModel(model);
			colorTable.getColumnModel().getColumn(0).setPreferredWidth(250);

			TableColumn colorColumn = colorTable.getColumnModel().getColumn(1);
			colorColumn.setCellRenderer(new ColorLabelRenderer(true));
			colorColumn.setCellEditor(new ColorChooserEditor());

			//ChartConfig 테이블 모델 리스너
			model.addTableModelListener(new TableModelListener() {
				// Added after the rows are filled, so the initial addRow calls do not reach it;
				// each later edit updates the map for the changed row.
				@Override
				public void tableChanged(TableModelEvent e) {
					int row = e. getFirstRow();
					// Picking white removes the product's mapping instead of storing white, so
					// white keeps meaning unmapped.
					Color color = (Color)colorTable.getValueAt(row, 1);
					if (color.equals(Color.WHITE))
						activityColors.remove(colorTable.getValueAt(row, 0));					
					else
						activityColors.put((String)colorTable.getValueAt(row, 0), color);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one row per resource id from the service, showing the saved sequence or a blank, and
	 * copies saved entries into the working map.
	 */
	private void loadResSeqTableModel() {
		Map<String, String> loadSeq = gantt.loadResourceSeqReg();
		
		DefaultTableModel model = new DefaultTableModel() {
			private static final long serialVersionUID = 0L;
			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 0)
					return false;
				else
					return true;
			}
		};
		model.setColumnIdentifiers(new Object[] {translator.getString("CD.Resource"), translator.getString("Sequence")});

		try {
			List<String> resources = getService().getResourceIDs();
			for (String id : resources) {
				String seq = EMPTY;
				if (loadSeq.containsKey(id)) {
					seq = loadSeq.get(id);
					resourceSeq.put(id, seq);
				}
				model.addRow(new Object[] { id, seq});
			}
			showSeqTable.setModel(model);			
			showSeqTable.getColumnModel().getColumn(0).setPreferredWidth(250);

			//ChartConfig 테이블 모델 리스너
			model.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					// Trace: '5' is stored as the text '5', and '07' stays '07' because the text
					// is kept as typed; '-3' or 'abc' resets the cell to blank, and that reset
					// fires this listener again, which takes the blank branch and removes the
					// entry.
					int row = e. getFirstRow();
					String seqStr = (String)showSeqTable.getValueAt(row, 1);
					if(!seqStr.equals(EMPTY)){
						int seqNumber;
						try {
							seqNumber = Integer.parseInt(seqStr);
							if(seqNumber >= 0)							
								resourceSeq.put((String)showSeqTable.getValueAt(row, 0), seqStr);
							else
								showSeqTable.setValueAt(EMPTY, row, 1);
						} catch (NumberFormatException ne) {
							showSeqTable.setValueAt(EMPTY, row, 1);
						}
					}else{
						resourceSeq.remove(showSeqTable.getValueAt(row, 0));
					}									
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth first, checking each node flagged as a resource whose id is in the
	 * saved set and adding that id to resourceIds; unflagged nodes are only descended into. Each
	 * child is cast to CheckNode, so the model must be built from CheckNodes.
	 */
	private void checkResourceNode(DefaultMutableTreeNode node, Set<String> loadIds) {
		if (node.children() != null) {
			for (Enumeration<?> elements = node.children(); elements.hasMoreElements();) {

				CheckNode resNode = (CheckNode) elements.nextElement();
				//리소스를 나타내는 노드인 경우만 처리
				if (resNode.hasFlag()) {
					String nodeId = resNode.getUserObject().toString();

					//저장된 정보에 포함되어 있는 경우 노드 선택 상태 및 선택된 ID 리스트에 추가
					if (loadIds.contains(nodeId)) {
						resNode.setSelected(true);
						resourceIds.add(nodeId);
					}
				}
				checkResourceNode(resNode, loadIds);
			}
		}
	}

	/**
	 * On a left press anywhere on a row it toggles that node's check state, then adds or removes
	 * the ids of each flagged node in its subtree, the node itself included, since a breadth-first
	 * enumeration starts at the node.
	 */
	class NodeSelectionListener extends MouseAdapter {
		JTree tree;
		NodeSelectionListener(JTree tree) {
			this.tree = tree;
		}
		@Override
		public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// A press below the last row gives -1, for which getPathForRow returns null, so such
			// presses are ignored.
			int row = tree.getRowForLocation(x, y);
			TreePath path = tree.getPathForRow(row);
			if (path != null && SwingUtilities.isLeftMouseButton(e)) {
				CheckNode node = (CheckNode) path.getLastPathComponent();
				boolean isSelected = !node.isSelected();
				node.setSelected(isSelected);
				((DefaultTreeModel) tree.getModel()).nodeChanged(node);

				Enumeration<?> nodeElements = node.breadthFirstEnumeration();
				//선택 시 하위 리소스를 추가하고, 해제 시 제거
				if (isSelected){
					while (nodeElements.hasMoreElements()) {
						CheckNode resNode = (CheckNode) nodeElements.nextElement();
						if (resNode.hasFlag()) {
							resourceIds.add(resNode.getUserObject().toString());
						}
					}
				} else {
					while (nodeElements.hasMoreElements()) {
						CheckNode resNode = (CheckNode) nodeElements.nextElement();
						if (resNode.hasFlag()) {
							resourceIds.remove(resNode.getUserObject().toString());
						}
					}
				}
				// Refreshes the tree's look so the new check state is drawn.
				tree.updateUI();
			}
		}
	}
}
