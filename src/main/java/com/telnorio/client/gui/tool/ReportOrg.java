/*
 * Builds a left-top tool view that lists the available reports as a filterable tree in five
 * categories. It asks for a report to be opened when the user double-clicks a leaf or picks Open
 * from the leaf's right-click menu. initialize puts the search field above the tree and installs
 * the listeners. It then builds the fixed model and hands it to the QuickTreeFilterField, whose
 * display model is what the tree actually shows. Each leaf is a ReportTreeNode carrying a report's
 * canonical class name, and both open paths pass that name to changedNotify with code 5; the popup
 * path reads the selection that the mouse listener sets on the shared tree field.
 */
package com.telnorio.client.gui.tool;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.tree.QuickTreeFilterField;
import com.jidesoft.tree.TreeUtils;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.client.gui.report.DeliveryReport;
import com.telnorio.client.gui.report.DemandFulfillmentReport;
import com.telnorio.client.gui.report.DemandInfoReport;
import com.telnorio.client.gui.report.ItemStatusReport;
import com.telnorio.client.gui.report.MRPReport;
import com.telnorio.client.gui.report.OrderPeggingReport;
import com.telnorio.client.gui.report.OrderTrackingReport;
import com.telnorio.client.gui.report.OrignDestinationReport;
import com.telnorio.client.gui.report.ProductionPlanReport;
import com.telnorio.client.gui.report.ReplenishmentPerDayReport;
import com.telnorio.client.gui.report.ReplenishmentReport;
import com.telnorio.client.gui.report.ResourceScheduleReport;
import com.telnorio.client.gui.report.ResourceUtilizationReport;
import com.telnorio.client.gui.report.StockStatusReport;
import com.telnorio.client.gui.report.StockTraceReport;
import com.telnorio.client.gui.report.StockUsageReport;
import com.telnorio.client.gui.report.TransportReport;
import com.telnorio.client.gui.report.WIPUsageReport;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements ActionListener only for the single Open popup item; initialize registers the view
 * itself on that item.
 */
public class ReportOrg extends AbstractView implements ActionListener {
	private static final long serialVersionUID = -2473805073663947319L;

	/**
	 * Translated label of the popup item. actionPerformed identifies the item by comparing the
	 * event's action command, which for a JMenuItem defaults to its text, against this value.
	 */
	private final String POPUP_OPEN;
	
	/**
	 * The tree starts with the default model from new JTree(). initialize clears that model and
	 * later installs the filter field's display model.
	 */
	private JTree 				tree 		= new JTree();
	private JPopupMenu 			popup 		= new JPopupMenu();
	/**
	 * Bound to tree in createSearchPanel; it holds the source model and supplies the filtered
	 * model that the tree displays.
	 */
	private QuickTreeFilterField searchTF	= new QuickTreeFilterField();
	/**
	 * Wraps the tree field, so it must be declared after tree, because field initializers run in
	 * declaration order.
	 */
	private JScrollPane 		treePane	= new JScrollPane(tree);
	
	public ReportOrg() {
		this.setTitle(translate("Tool.ReportOrg.Title"));
		this.setIcon(ImageFactory.getImageIcon("business_index.png"));
		
		// Must be set before initialize creates the popup item from it.
		POPUP_OPEN = translate("Open");
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.LEFT_TOP;
	}
	
	@Override
	public void updateView(Object... param) {
	}

	@Override
	public void initialize() throws Exception {		
		tree.setRootVisible(false);
		// Clears the default model so nothing is shown until the report model is installed at the
		// end of initialize.
		tree.setModel(null);
		
		// The cast assumes the tree still uses a DefaultTreeCellRenderer; any other renderer type
		// would make it throw ClassCastException.
		DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) tree.getCellRenderer();
		// Only leaves, which are the report entries, get the notebook icon; category nodes keep
		// the default folder icons.
		dtcr.setLeafIcon(ImageFactory.getImageIcon("document_notebook.png"));
		
		// Adds type-to-find on the tree itself, separate from the filter field above it.
		SearchableUtils.installSearchable(tree);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(this.createSearchPanel(), BorderLayout.NORTH);
		mainPanel.add(treePane, BorderLayout.CENTER);
		this.setComponent(mainPanel);

		//컨텍스트 메뉴 등록
		JMenuItem popOpen = new JMenuItem(POPUP_OPEN);
		popup.add(popOpen);
		
		popOpen.addActionListener(this);
		
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click uses the current selection, which the first click has already
				// set. Only leaves open a report, so category nodes just expand or collapse as
				// usual.
				if(e.getClickCount() == 2) {
					TreePath path = tree.getSelectionPath();
					if(path != null) {
						DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
						if(target.isLeaf()) {
							setWaitCursor();
							// Casts the leaf to ReportTreeNode to read its class name, then sends
							// code 5 with it; the cursor is restored after the call returns.
							changedNotify(5, ((ReportTreeNode) target).classPath);
							setDefaultCursor();
						}
					}
				}
			}
			
			// A popup trigger arrives on press on some platforms and on release on others, so both
			// events run the same check.
			public void mousePressed(MouseEvent e) {
				this.mouseReleased(e);
			}
			
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					// Uses the node under the pointer rather than the selection, because a
					// right-click does not necessarily select.
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if(path != null) {
						DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
						if(target.isLeaf()) {
							// Selecting the clicked path first is required, because
							// actionPerformed reads tree.getSelectionPath() to learn which report
							// to open.
							tree.setSelectionPath(path);
							popup.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			}
		});
		
		//트리설정
		searchTF.setTreeModel(this.createReportTreeModel());
		// The filter field must receive the source model before the tree takes the display model,
		// since that display model is what the filter produces from the source.
		tree.setModel(searchTF.getDisplayTreeModel());
		
		// Expands every category once, after the model is set, so that there are rows to expand.
		TreeUtils.expandAll(tree);
	}

	/**
	 * Runs when Open is chosen. It relies on mouseReleased having selected the leaf the popup was
	 * shown for, then sends code 5 with that leaf's class name, as the double-click path does.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		setWaitCursor();
		
		TreePath path = tree.getSelectionPath();
		ReportTreeNode target = (ReportTreeNode) path.getLastPathComponent();
		
		String selectedItem = event.getActionCommand();
		if(POPUP_OPEN.equals(selectedItem)) {
			changedNotify(5, target.classPath);
		}
		
		setDefaultCursor();
	}
	
	//검색패널 생성
	private JPanel createSearchPanel() {
		// Lays out a label and the filter field in one horizontal row. It also binds the field to
		// the tree and asks it to hide parent nodes that the filter leaves without children, so an
		// empty category disappears while searching.
		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.X_AXIS));
		searchPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
    	searchPanel.add(new JLabel(translate("ReportOrg.Root") + ": "));
        searchPanel.add(searchTF);
        
        searchTF.setIcon(ImageFactory.getImageIcon("application_view_next.png"));        
        searchTF.setTree(tree);
        searchTF.setHideEmptyParentNode(true);
		
		return searchPanel;
	}
	
	//트리 모델 생성
	private TreeModel createReportTreeModel() {
		// Builds the fixed hierarchy: an unlabelled, hidden root, five translated category nodes,
		// and two to four ReportTreeNode leaves under each, eighteen reports in all.
		DefaultMutableTreeNode root 		= new DefaultMutableTreeNode();
		
		DefaultMutableTreeNode rnPlan 		= new DefaultMutableTreeNode(translate("ReportOrg.Plan"));  			//계획 레포트
		DefaultMutableTreeNode rnTransport  = new DefaultMutableTreeNode(translate("ReportOrg.Transport"));			//물류 레포트
		DefaultMutableTreeNode rnDemand 	= new DefaultMutableTreeNode(translate("ReportOrg.Demand"));    			//수요 레포트
		DefaultMutableTreeNode rnInventory 	= new DefaultMutableTreeNode(translate("ReportOrg.Inventory"));    			//재고 레포트
		DefaultMutableTreeNode rnResource 	= new DefaultMutableTreeNode(translate("ReportOrg.Resource"));    			//리소스 레포트
		
		// The order in which categories are added here is the order they appear in the tree.
		root.add(rnPlan);
		root.add(rnTransport);
		root.add(rnDemand);
		root.add(rnInventory);
		root.add(rnResource);
		
		//계획
		rnPlan.add(new ReportTreeNode(translate("Report.Delivery.Title"), DeliveryReport.class));
		rnPlan.add(new ReportTreeNode(translate("Report.ProductionPlan.Title"), ProductionPlanReport.class));
		rnPlan.add(new ReportTreeNode(translate("Report.ResourceSchedule.Title"), ResourceScheduleReport.class));
		rnPlan.add(new ReportTreeNode(translate("Report.MRP.Title"), MRPReport.class));
		
		//물류
		rnTransport.add(new ReportTreeNode(translate("Report.Replenishment.Title"), ReplenishmentReport.class));
		rnTransport.add(new ReportTreeNode(translate("Report.ReplenishmentPerDay.Title"), ReplenishmentPerDayReport.class));
		rnTransport.add(new ReportTreeNode(translate("Report.OrignDestination.Title"), OrignDestinationReport.class));
		rnTransport.add(new ReportTreeNode(translate("Report.Transport.Title"), TransportReport.class));

		//수요
		rnDemand.add(new ReportTreeNode(translate("Report.DemandInfo.Title"), DemandInfoReport.class));
		rnDemand.add(new ReportTreeNode(translate("Report.DemandFulfillment.Title"), DemandFulfillmentReport.class));
		rnDemand.add(new ReportTreeNode(translate("Report.OrderPegging.Title"), OrderPeggingReport.class));
		rnDemand.add(new ReportTreeNode(translate("Report.OrderTracking.Title"), OrderTrackingReport.class));
		
		//재고
		rnInventory.add(new ReportTreeNode(translate("Report.StockStatus.Title"), StockStatusReport.class));
		rnInventory.add(new ReportTreeNode(translate("Report.StockUsage.Title"), StockUsageReport.class));
		rnInventory.add(new ReportTreeNode(translate("Report.StockTrace.Title"), StockTraceReport.class));
		rnInventory.add(new ReportTreeNode(translate("Report.ItemStatus.Title"), ItemStatusReport.class));
		
		//리소스
		rnResource.add(new ReportTreeNode(translate("Report.WIPUsage.Title"), WIPUsageReport.class));
		rnResource.add(new ReportTreeNode(translate("Report.ResourceUtil.Title"), ResourceUtilizationReport.class));
		
		return new DefaultTreeModel(root);
	}
	
	//리포트 트리 노드
	static class ReportTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = -7977284049605613703L;
		
		/**
		 * Leaf node whose user object is the translated title, so that text is what the tree shows
		 * and the filter matches. classPath holds the canonical name of the report class, which is
		 * sent to changedNotify.
		 */
		String classPath;
		
		/**
		 * The bound Class<? extends AbstractView> limits entries to view classes; only the class's
		 * canonical name is kept.
		 */
		ReportTreeNode(String name, Class<? extends AbstractView> clazz) {
			super(name);
			classPath = clazz.getCanonicalName();
		}
	}
}
