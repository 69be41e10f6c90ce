/*
 * Shows a fixed seven-step work tree in the left-bottom area. A double-click on a step either
 * opens a dialog or asks for a view by class name. initialize captures the translated step labels
 * in local final strings and builds one IconNode per step under a visible root. The anonymous
 * mouse listener later identifies the clicked step by comparing its user object with those same
 * strings.
 */
package com.telnorio.client.gui.tool;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.client.gui.analysis.ProblemView;
import com.telnorio.client.gui.dialog.DataLoadingDialog;
import com.telnorio.client.gui.dialog.DataSaveDialog;
import com.telnorio.client.gui.dialog.ServerConnectionDialog;
import com.telnorio.client.gui.plan.ScriptView;
import com.telnorio.client.gui.report.DeliveryReport;
import com.telnorio.client.gui.report.DemandFulfillmentReport;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.tree.IconNode;
import com.telnorio.swing.tree.IconNodeRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class WorkflowView extends AbstractView {
	private static final long serialVersionUID = 6560445778542425640L;

	public WorkflowView() {
		setTitle(translate("Tool.Workflow.Title"));
		setIcon(ImageFactory.getImageIcon("basic_magic_wand.png"));
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.LEFT_BOTTOM;
	}

	@Override
	public void updateView(Object... param) {
	}
	
	@Override
	public void initialize() throws Exception {
		// These labels serve both as node text and as dispatch keys in the listener, so they must
		// translate to distinct strings; if two were equal, the earlier branch in the if-chain
		// would always win.
		final String serverConView   	= translate("Service.Connection.Title");
		final String dataLoadView    	= translate("Service.Load.Title");		
		final String problemView     	= translate("Analysis.Problem.Title");
		final String scriptView      	= translate("Plan.Script.Title");
		final String orderView       	= translate("Report.DemandFulfillment.Title");
		final String deliveryView    	= translate("Report.Delivery.Title");
		final String saveView    		= translate("Service.Save.Title");

		//전체 패널
		IconNode root = new IconNode(translate("Work"));
		// JTree shows its root by default, so the root is row 0.
		final JTree flowTree = new JTree(root);
		root.setIcon(ImageFactory.getImageIcon("business_pin_green.png"));
		
		flowTree.setCellRenderer(new IconNodeRenderer());
		// Single selection keeps getSelectionPath() pointing at the one clicked node.
		flowTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		JScrollPane treePane = new JScrollPane(flowTree);

		//서버 접속 노드
		IconNode serverConNode = new IconNode(serverConView);
		serverConNode.setIcon(ImageFactory.getImageIcon("network_server_connection.png"));
		root.add(serverConNode);
		
		//데이터 가져오기 노드
		IconNode dataLoadNode = new IconNode(dataLoadView);
		dataLoadNode.setIcon(ImageFactory.getImageIcon("data_up.png"));
		root.add(dataLoadNode);
		
		//진단 노드
		IconNode problemNode = new IconNode(problemView);
		problemNode.setIcon(ImageFactory.getImageIcon("document_warning.png"));			
		root.add(problemNode);
		
		//스크립트 실행 노드
		IconNode scriptRunNode = new IconNode(scriptView);
		scriptRunNode.setIcon(ImageFactory.getImageIcon("basic_scroll_run.png"));
		root.add(scriptRunNode);
		
		//오더 수요충족 노드
		IconNode orderNode = new IconNode(orderView);
		orderNode.setIcon(ImageFactory.getImageIcon("document_notebook.png"));
		root.add(orderNode);
		
		//납품 리포트 노드
		IconNode deliveryNode = new IconNode(deliveryView);
		deliveryNode.setIcon(ImageFactory.getImageIcon("document_notebook.png"));
		root.add(deliveryNode);
		
		//데이터 저장하기
		IconNode dataSaveNode = new IconNode(saveView);
		dataSaveNode.setIcon(ImageFactory.getImageIcon("data_down.png"));
		root.add(dataSaveNode);
		
		//설정
		flowTree.expandRow(0);
		// Row 0, the root, was expanded just above so the seven childless step nodes are visible;
		// the scroll pane around the tree becomes the view's component.
		setComponent(treePane);
		
		//트리 선택
		flowTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					// The wait cursor is set before the path check and reset after it, so it is
					// restored even when nothing is selected or no label matches.
					setWaitCursor();
					
					TreePath path = flowTree.getSelectionPath();
					if(path != null) {
						IconNode target = (IconNode) path.getLastPathComponent();
						// The cast holds because every node here was built with a String label.
						String selectedItem = (String) target.getUserObject();
						
						// Three steps open dialogs given the mediator, and four send code 5 with a
						// view class's canonical name, the same form ReportOrg uses. The root
						// label matches no branch unless its translation equals a step label, so
						// double-clicking the root normally does nothing.
						if(selectedItem.equals(serverConView)) {
							new ServerConnectionDialog(getMediator());
						} else if (selectedItem.equals(dataLoadView)) {
							new DataLoadingDialog(getMediator());
						} else if (selectedItem.equals(saveView)) {
							new DataSaveDialog(getMediator());
						} else if (selectedItem.equals(problemView)) {
							changedNotify(5, ProblemView.class.getCanonicalName());
						} else if (selectedItem.equals(scriptView)) {
							changedNotify(5, ScriptView.class.getCanonicalName());
						} else if (selectedItem.equals(orderView)) {
							changedNotify(5, DemandFulfillmentReport.class.getCanonicalName());
						} else if (selectedItem.equals(deliveryView)) {
							changedNotify(5, DeliveryReport.class.getCanonicalName());
						}
					}
					
					setDefaultCursor();
				}
			}
		});
	}
}
