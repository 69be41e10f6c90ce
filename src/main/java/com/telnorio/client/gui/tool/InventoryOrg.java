/*
 * Lists items as a tree grouped by organization or by type, depending on which of two toggle
 * buttons is selected, and filters it as the user types in a QuickTreeFilterField. Each mode
 * fetches a tree model from the service, hands it to the filter field, and shows the field's
 * display model in the JTree, expanded two levels for organization and one for type. Leaf nodes
 * forward their user object through changedNotify: double-click or the Open entry sends code 11,
 * the two BOM entries send code 12 with BOMView's production or consumption constant, and the FLO
 * entry sends 13. Popup labels are translated strings that also serve as action commands, which
 * actionPerformed compares to route each click.
 */
package com.telnorio.client.gui.tool;

import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.tree.QuickTreeFilterField;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.tree.IconNode;
import com.telnorio.swing.tree.IconNodeRenderer;
import com.telnorio.swing.tree.TreeUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class InventoryOrg extends AbstractView implements ActionListener {
	private static final long serialVersionUID = 1629945089257665264L;

	/**
	 * Menu labels translated once; a JMenuItem's label is also its default action command, which
	 * actionPerformed compares against these.
	 */
	private final String POPUP_OPEN;
	private final String POPUP_PBOM;
	private final String POPUP_CBOM;
	private final String POPUP_FLO;
	
	/**
	 * Serve as tooltips, as button names, and as the mode keys setTreeModel accepts.
	 */
	private final String TREE_TYPE;
	private final String TREE_ORG;

	private JTree tree;
	private JPopupMenu naviPopup;
	private JScrollPane treePane;
	private JToggleButton typeOptionTB;
	private JToggleButton orgOptionTB;
	private QuickTreeFilterField searchTF;

	/**
	 * Constructor
	 */
	public InventoryOrg() {
		// Components exist from construction so that createSearchPanel and initialize can wire
		// them together.
		tree      = new JTree();
		naviPopup = new JPopupMenu();
		typeOptionTB = new JToggleButton(ImageFactory.getImageIcon("object_flag_green.png"));
		orgOptionTB  = new JToggleButton(ImageFactory.getImageIcon("object_flag_blue.png"));
		searchTF  = new QuickTreeFilterField();
		treePane  = new JScrollPane(tree);
		
		this.setTitle(translate("Tool.InventoryOrg.Title"));
		this.setIcon(ImageFactory.getImageIcon("object_package_view.png"));
		
		POPUP_OPEN = translate("Analysis.Inventory.Title");
		POPUP_PBOM = translate("ItemOrg.Popup.PBOM");
		POPUP_CBOM = translate("ItemOrg.Popup.CBOM");
		POPUP_FLO  = translate("Tool.FLO.Title");
		
		TREE_TYPE  = translate("ItemOrg.Tree.Type");
		TREE_ORG   = translate("ItemOrg.Tree.Org");
	}

	/**
	 * Returns Display position on Main Window
	 */
	public ViewPosition getPosition() {
		return ViewPosition.LEFT_TOP;
	}
	
	/**
	 * Does nothing; this view takes no parameters.
	 * @param values parameter data objects
	 */
	public void updateView(Object... values) {
	}
	
	/**
	 * Initialize the GUI components.
	 */
	public void initialize() throws Exception {
		tree.setCellRenderer(new IconNodeRenderer());
		tree.setRootVisible(false);
		tree.setModel(null);
		// Installs JIDE's searchable support on the tree.
		SearchableUtils.installSearchable(tree);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.createSearchPanel() , BorderLayout.NORTH);
		panel.add(treePane, BorderLayout.CENTER);
		
		this.setComponent(panel);
		
		final JMenuItem open      = new JMenuItem(POPUP_OPEN);
		final JMenuItem prodBom   = new JMenuItem(POPUP_PBOM);
		final JMenuItem consumBom = new JMenuItem(POPUP_CBOM);
		final JMenuItem flo       = new JMenuItem(POPUP_FLO);

		naviPopup.add(open);
		naviPopup.addSeparator();
		naviPopup.add(prodBom);
		naviPopup.add(consumBom);
		naviPopup.addSeparator();
		naviPopup.add(flo);
		
		open.addActionListener(this);
		prodBom.addActionListener(this);
		consumBom.addActionListener(this);
		flo.addActionListener(this);
		
		// Mouse Event of JTree
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Popup triggers arrive on press or release depending on platform, so both are
				// checked.
				mouseReleased(e);
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if(path != null) {
						IconNode node = (IconNode)path.getLastPathComponent();
						// Only leaves get the popup; the FLO entry is enabled only for nodes with
						// a flag.
						if(node.isLeaf()) {
							// Selected first because actionPerformed reads the selected path, not
							// the clicked one.
							tree.setSelectionPath(path);
							flo.setEnabled(node.hasFlag());
							naviPopup.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					 TreePath path = tree.getSelectionPath();
					 if(path != null) {
						 IconNode node = (IconNode)path.getLastPathComponent();
						 if(node.isLeaf()) {
							 setWaitCursor();
							 // Same notification as the popup's Open entry, sent straight from the
							 // double-clicked leaf.
							 changedNotify(11, node.getUserObject());
							 setDefaultCursor();
						 }
					 }
				}
			}
		});
		// Loads the organization view to match orgOptionTB's initial selection; a RemoteException
		// here propagates out of initialize.
		setTreeModel(TREE_ORG);
	}
	
	public void actionPerformed(ActionEvent e) {
		this.setWaitCursor();

		// Relies on the selection the popup handler set before showing the menu.
		TreePath path = tree.getSelectionPath();
		IconNode node = (IconNode)path.getLastPathComponent();
		final String command = e.getActionCommand();
		
		if(POPUP_OPEN.equals(command)) {
			changedNotify(11, node.getUserObject());
		}
		else if(POPUP_PBOM.equals(command)) {
			// Sends the user object with an explode constant, the same pair of values
			// BOMView.updateView reads.
			changedNotify(12, node.getUserObject(), BOMView.EXPLODE_PRODUCTION);
		}
		else if(POPUP_CBOM.equals(command)) {
			changedNotify(12, node.getUserObject(), BOMView.EXPLODE_CONSUMPTION);
		}
		else if(POPUP_FLO.equals(command)) {
			changedNotify(13, node.getUserObject());
		}

		this.setDefaultCursor();
	}
	
	/**
	 * Any mode string other than the two tree labels leaves the tree unchanged.
	 */
	private void setTreeModel(String treeMode) throws RemoteException {
		if(TREE_ORG.equals(treeMode)) {
			DefaultTreeModel treeModel = getService().getItemTreeModelByOrg();
			searchTF.setTreeModel(treeModel);
			// The tree shows the filter field's display model rather than the service model, so
			// typing in the field filters what is shown.
			tree.setModel(searchTF.getDisplayTreeModel());
			TreeUtilities.expendTree((DefaultMutableTreeNode)tree.getModel().getRoot(), tree, 2);
		}
		else if(TREE_TYPE.equals(treeMode)) {
			DefaultTreeModel treeModel = getService().getItemTreeModelByType();
			searchTF.setTreeModel(treeModel);
			tree.setModel(searchTF.getDisplayTreeModel());
			TreeUtilities.expendTree((DefaultMutableTreeNode)tree.getModel().getRoot(), tree, 1);
		}
	}

	private JPanel createSearchPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
		
		panel.add(new JLabel(translate("CD.Item") + ": "));
		panel.add(searchTF);
		panel.add(Box.createHorizontalStrut(3));
		panel.add(orgOptionTB);
		panel.add(typeOptionTB);
		
		Dimension optionBT = new Dimension(30, 23);
		this.setComponentSize(orgOptionTB, optionBT);
		this.setComponentSize(typeOptionTB, optionBT);
		searchTF.setIcon(ImageFactory.getImageIcon("application_view_next.png"));
		searchTF.setTree(tree);
		// Parents left without matching children are hidden while filtering.
		searchTF.setHideEmptyParentNode(true);
		
		typeOptionTB.setFocusable(false);
		orgOptionTB.setFocusable(false);
		typeOptionTB.setToolTipText(TREE_TYPE);
		orgOptionTB.setToolTipText(TREE_ORG);
		// The name is read back by the item listener as the mode key.
		typeOptionTB.setName(TREE_TYPE);
		orgOptionTB.setName(TREE_ORG);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(typeOptionTB);
		bg.add(orgOptionTB);
		// Selected before the listeners are added below, so this triggers no fetch; initialize
		// loads the first model itself.
		orgOptionTB.setSelected(true);
		
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The group fires DESELECTED for the old button and SELECTED for the new one; only
				// the new selection fetches.
				if(e.getStateChange() == ItemEvent.SELECTED) {
					 JToggleButton bt = (JToggleButton)e.getItem();
					 try {
						setTreeModel(bt.getName());
					 }
					 catch (RemoteException e1) {
					 	e1.printStackTrace();
					 	// On failure the previous button is reselected with the listener removed,
					 	// so the rollback triggers no second fetch and the tree keeps its old
					 	// model; the error dialog is titled with the mode that failed.
					 	JToggleButton other = (bt == orgOptionTB) ? typeOptionTB : orgOptionTB;
					 	other.removeItemListener(this);
					 	other.setSelected(true);
					 	other.addItemListener(this);
					 	JOptionPane.showMessageDialog(treePane, e1.getMessage(), bt.getName(), JOptionPane.ERROR_MESSAGE);
					 }
				}
			}
		};
		
		typeOptionTB.addItemListener(listener);
		orgOptionTB.addItemListener(listener);
		
		return panel;
	}
}
