/*
 * Builds a left-top tool view with two tabs, each holding its own filterable resource tree loaded
 * from the service: a standard tree and a simultaneous tree. Each tab gets a fresh JTree from
 * createTree and a QuickTreeFilterField bound to it by createSearchPanel. It then gets a mouse
 * adapter, and finally the service model is handed to the filter field while the tree takes the
 * field's display model. Only leaves for which hasFlag() is true react to a double-click or
 * right-click. Menu actions go through TreeActionListener, which reads the tree's selection, so
 * the adapters select the clicked node before showing any popup.
 */
package com.telnorio.client.gui.tool;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.tree.QuickTreeFilterField;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.client.gui.dialog.ResourceCapacityDialog;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.tree.IconNode;
import com.telnorio.swing.tree.IconNodeRenderer;
import com.telnorio.swing.tree.TreeUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ResourceOrg extends AbstractView {
	private static final long serialVersionUID = 8539032940902954341L;

	/**
	 * Translated labels. TreeActionListener tells menu items apart by comparing each action
	 * command, which is the item's text by default, with these values.
	 */
	private final String POPUP_RESOURCE;
	private final String POPUP_CAPACITY;
	/**
	 * Used only as the title of the simultaneous tab's submenu, a JMenu, so it never reaches
	 * TreeActionListener as a command.
	 */
	private final String POPUP_LIST;
	
	public ResourceOrg() {
		this.setTitle(translate("Tool.ResourceOrg.Title"));
		this.setIcon(ImageFactory.getImageIcon("object_factory.png"));
		
		POPUP_RESOURCE = translate("Analysis.Resource.Title"); 				//자원 별 분석
		POPUP_CAPACITY = translate("ResourceOrg.Popup.Capacity");			//자원 용량 정보
		POPUP_LIST 	   = translate("ResourceOrg.Popup.List"); 				//자원 목록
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
		JideTabbedPane tabbedPane  = new JideTabbedPane();
		tabbedPane.setColorTheme(4);
		tabbedPane.setTabShape(3);
		// Each panel calls the remote service while it is built, so a RemoteException thrown there
		// ends initialize before setComponent runs.
		tabbedPane.addTab(translate("ResourceOrg.Resource.Starndard"), 	  this.createStarndartTreePanel());
		tabbedPane.addTab(translate("ResourceOrg.Resource.Simultaneous"), this.createSimultaneousTreePanel());
		
		setComponent(tabbedPane);
	}
	
	//기본 트리 패널 생성
	private JPanel createStarndartTreePanel() throws RemoteException {
		final JTree tree = createTree();
		final QuickTreeFilterField searchTF = new QuickTreeFilterField();
		
		//메인페널
		JPanel searchPanel = new JPanel(new BorderLayout());
		searchPanel.add(createSearchPanel(translate("CD.Resource") + ": ", searchTF, tree), BorderLayout.NORTH);
		searchPanel.add(new JScrollPane(tree), BorderLayout.CENTER);

		//컨텍스트 메뉴 생성
		JMenuItem menuItem1 = new JMenuItem(POPUP_RESOURCE);
		JMenuItem menuItem5 = new JMenuItem(POPUP_CAPACITY);
		
		// Built once and shared by every right-click on this tree, unlike the simultaneous tab,
		// whose popup is rebuilt on each click.
		final JPopupMenu popup = new JPopupMenu();
		popup.add(menuItem1);
		popup.addSeparator();
		popup.add(menuItem5);
		
		// One listener instance serves both items and reads the selection of this tab's tree.
		ActionListener actionListener = new TreeActionListener(tree);
		
		menuItem1.addActionListener(actionListener);
		menuItem5.addActionListener(actionListener);

		tree.addMouseListener(new StandardTreeMouseAdapter(tree, popup));
		
		//트리 모델 설정
		TreeModel model = getService().getResourceTreeModel(false);
		// The model loaded from the service is the unfiltered source; a RemoteException from that
		// call propagates out to initialize.
		searchTF.setTreeModel(model);
		tree.setModel(searchTF.getDisplayTreeModel());
		
		// Expansion starts from the source model's root, not the display model's root; the cast
		// assumes that root is a DefaultMutableTreeNode.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		TreeUtilities.expendTree(root, tree, 2);
		
		return searchPanel;
	}
	
	//관계 트리 패널 생성
	private JPanel createSimultaneousTreePanel() throws RemoteException {
		final JTree tree = createTree();
		final QuickTreeFilterField searchTF = new QuickTreeFilterField();
		
		//메인페널
		JPanel searchPanel = new JPanel(new BorderLayout());
		searchPanel.add(createSearchPanel(translate("CD.Resource") + ": ", searchTF, tree), BorderLayout.NORTH);
		searchPanel.add(new JScrollPane(tree), BorderLayout.CENTER);

		// No fixed popup here: SimultaneousTreeMouseAdapter builds a new one on each right-click
		// from the clicked node.
		tree.addMouseListener(new SimultaneousTreeMouseAdapter(tree));
		
		//트리 모델 설정
		TreeModel model = getService().getSimultaneousResourceTreeModel();
		searchTF.setTreeModel(model);
		tree.setModel(searchTF.getDisplayTreeModel());
		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		TreeUtilities.expendTree(root, tree, 2);
		
		return searchPanel;
	}
	
	/**
	 * Shared setup for both tabs: IconNodeRenderer draws each node's icon, no model is shown until
	 * the service model arrives, the root is hidden, and type-to-find is added.
	 */
	private JTree createTree() {
		JTree tree = new JTree();
		tree.setCellRenderer(new IconNodeRenderer());
		tree.setModel(null);
		tree.setRootVisible(false);
		
		SearchableUtils.installSearchable(tree);
		
		return tree;
	}
	
	//검색 패널 생성
	private JPanel createSearchPanel(String title, QuickTreeFilterField searchTF, JTree tree) {
		// Puts the given label and filter field in one row and binds the field to the given tree,
		// so each tab's field filters only its own tree.
		final JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.X_AXIS));
		searchPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
    	searchPanel.add(new JLabel(title));
        searchPanel.add(searchTF);
        
        searchTF.setIcon(ImageFactory.getImageIcon("application_view_next.png"));        
        searchTF.setTree(tree);
        searchTF.setHideEmptyParentNode(true);
        
		return searchPanel;
	}
	
	/**
	 * Resolves a chosen menu item against the selected node of the tree this listener was built
	 * for.
	 */
	class TreeActionListener implements ActionListener {
		
		private JTree tree;
		
		TreeActionListener(JTree tree) {
			this.tree = tree;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			TreePath path = tree.getSelectionPath();
			// The cast assumes every node in the displayed tree is an IconNode.
			IconNode target = (IconNode) path.getLastPathComponent();
			
			String selectedItem = event.getActionCommand();
			if(POPUP_RESOURCE.equals(selectedItem)) {
				setWaitCursor();
				// Resource analysis sends code 10 with the node's user object, the same call a
				// double-click makes.
				changedNotify(10, target.getUserObject());
				setDefaultCursor();
			} else if(POPUP_CAPACITY.equals(selectedItem)) {
				// The capacity dialog gets the user object cast to String; a user object of
				// another type would throw ClassCastException.
				new ResourceCapacityDialog(getMediator(), (String) target.getUserObject());
			} else {
				// Any other command comes from the simultaneous tab's submenu, whose item text is
				// a resource id. That id, not the selected node, is sent with code 10; for
				// example, choosing the submenu item R2 sends code 10 with "R2".
				setWaitCursor();
				changedNotify(10, event.getActionCommand());
				setDefaultCursor();
			}
		}
	};
	
	/**
	 * Used by the standard tab: a double-click on a flagged leaf opens its resource analysis, and
	 * a right-click on one selects it and shows the shared popup.
	 */
	class StandardTreeMouseAdapter extends MouseAdapter {
		private JTree 		tree;
		private JPopupMenu	popup;
		
		StandardTreeMouseAdapter(JTree tree, JPopupMenu popup) {
			this.tree  = tree;
			this.popup = popup;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if(e.getClickCount() == 2) {
				TreePath path = tree.getSelectionPath();
				if(path != null) {
					IconNode target = (IconNode) path.getLastPathComponent();
					if(target.isLeaf() && target.hasFlag()) {
						setWaitCursor();
						changedNotify(10, target.getUserObject());
						setDefaultCursor();
					}
				}
			}
		}
		
		/**
		 * A popup trigger arrives on press on some platforms and on release on others, so both
		 * events run the same check.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			mouseReleased(e);
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path != null) {
					IconNode target = (IconNode) path.getLastPathComponent();
					if(target.isLeaf() && target.hasFlag()) {
						// The selection must be set before the popup is shown, because
						// TreeActionListener reads it.
						tree.setSelectionPath(path);
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		}
	};
		
	/**
	 * Used by the simultaneous tab. It has no fixed popup, and its constructor creates one
	 * TreeActionListener that every popup it builds shares.
	 */
	class SimultaneousTreeMouseAdapter extends MouseAdapter {
		private JTree 			tree;
		private ActionListener 	actionListener;
		
		SimultaneousTreeMouseAdapter(JTree tree) {
			this.tree 			= tree;
			this.actionListener = new TreeActionListener(tree);
			
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if(e.getClickCount() == 2) {
				TreePath path = tree.getSelectionPath();
				if(path != null) {
					IconNode target = (IconNode) path.getLastPathComponent();
					
					if(target.isLeaf() && target.hasFlag()) {
						setWaitCursor();
						changedNotify(10, target.getUserObject());
						setDefaultCursor();
					}
				}
			}
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			mouseReleased(e);
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path != null) {
					IconNode target = (IconNode) path.getLastPathComponent();
					
					if(target.isLeaf() && target.hasFlag()) {
						tree.setSelectionPath(path);
						
						// The menu is rebuilt on each right-click because the submenu lists ids
						// taken from this particular node.
						JMenuItem menuItem = new JMenuItem(POPUP_RESOURCE);
						JMenu subMenuItem  = new JMenu(POPUP_LIST);
				
						JPopupMenu popup = new JPopupMenu();
						popup.add(menuItem);
						popup.addSeparator();
						popup.add(subMenuItem);
						
						// The description is split on colons, so "R1:R2" yields the submenu items
						// R1 and R2, each sent to the listener's else branch. A description
						// without a colon yields a single item.
						String[] list = target.getDescription().split(":");
						for(String id: list) {
							JMenuItem menu = new JMenuItem(id);
							subMenuItem.add(menu);
							
							menu.addActionListener(actionListener);
						}
						
						menuItem.addActionListener(actionListener);
						
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		}
	};
}
