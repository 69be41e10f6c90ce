/*
 * Shows a bill-of-materials tree for one item code, exploded toward production or consumption as
 * chosen by two radio buttons. A search, started by the button or by updateView, asks the service
 * for a BOMData tree, copies it recursively into IconNode nodes, and installs a new, fully
 * expanded model in the JTree. Mouse handlers read each node's BOMData: inventory nodes send
 * notification code 11 with their id on double-click or from a popup, and route nodes offer one
 * popup entry per resource id, each sending code 10. initialize must run before updateView or any
 * search, since it creates the tree, text field, radio buttons and completer they use.
 */
package com.telnorio.client.gui.tool;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.rmi.data.BOMData;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.tree.IconNode;
import com.telnorio.swing.tree.IconNodeRenderer;
import com.telnorio.swing.tree.TreeUtilities;
import com.telnorio.swing.util.ListAutoCompleter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class BOMView extends AbstractView {
	private static final long serialVersionUID = 6560445778542425640L;

	/**
	 * Passed to the service as the explode type and accepted as updateView's second argument;
	 * setExplodeType treats any value other than EXPLODE_PRODUCTION as consumption.
	 */
	public static final int EXPLODE_PRODUCTION  = 10;
	public static final int EXPLODE_CONSUMPTION = 20;

	/**
	 * Compared with BOMData.getType() and getItemType() to choose popups and icons.
	 */
	private static final String INVENTORY_TYPE = "INVENTORY";
	private static final String ROUTE_TYPE     = "ROUTE";
	private static final String PRODUCT_TYPE   = "PRODUCT";
	private static final String ITEM_TYPE      = "ITEM";
	
	private JTree bomTree;
	private JTextField searchTF;
	private JRadioButton prodExplRB;
	private JRadioButton consumExplRB;
	private ListAutoCompleter completer;
	
	/**
	 * Constructor
	 */
	public BOMView() {
		setTitle(translate("Tool.BOM.Title"));
		setIcon(ImageFactory.getImageIcon("development_branch_view.png"));
	}

	/**
	 * Returns Display position on Main Window
	 */
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}
	
	/**
	 * When called updateView(), values[0] is the item code and values[1] the explode type.
	 * @param values parameter data objects
	 */
	public void updateView(Object... values) {
		// Any other argument count is ignored; with two, the first must be a String and the second
		// an Integer, or the casts throw.
		if(values.length == 2) {
			String itemCode = (String)values[0];
			int explodeType = (Integer)values[1];

			searchTF.setText(itemCode);
			setExplodeType(explodeType);
			// The search reads back the field and radio buttons just set, so this call behaves
			// exactly like the user typing a code and pressing search.
			this.searchAction();
		}
	}
	
	/**
	 * Initialize the GUI components.
	 */
	public void initialize() throws Exception {
		bomTree = new JTree();
		bomTree.setRootVisible(false);
		// No model until the first successful search, so the tree starts empty.
		bomTree.setModel(null);
		
		JScrollPane bomTreePane = new JScrollPane(bomTree);
		bomTreePane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.createSearchPanel() , BorderLayout.NORTH);
		panel.add(bomTreePane, BorderLayout.CENTER);
		
		this.setComponent(panel);
		
		// Mouse Event of JTree
		bomTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger comes on press on some platforms and on release on others, so
				// the press handler also runs the release logic.
				mouseReleased(e);
				
				if(e.getClickCount() == 2) {
					// Double-click acts on the current selection, not on the point clicked.
					TreePath path = bomTree.getSelectionPath();
					if(path == null) return;
					
					IconNode node = (IconNode)path.getLastPathComponent();
					bomTree.fireTreeExpanded(new TreePath(node.getPath()));
					BOMData bomdata = (BOMData)node.getUserObject();
					
					String bomType = bomdata.getType();
					// Nodes whose BOMData has no type take no action.
					if(bomType == null) return;
					
					if(bomType.equals(INVENTORY_TYPE)) {
						changedNotify(11, bomdata.getId());
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()) {
					TreePath path = bomTree.getPathForLocation(e.getX(), e.getY());
					if(path == null) return;

					IconNode node = (IconNode)path.getLastPathComponent();
					BOMData bomdata = (BOMData)node.getUserObject();
					// The type is checked before selecting, so right-clicking an untyped node
					// leaves the selection unchanged.
					if(bomdata.getType() == null) return;

					// Selection must be set before the popup shows, because the inventory popup's
					// action reads the selected path rather than this node.
					bomTree.setSelectionPath(path);
					
					String bomType = bomdata.getType();
					if(INVENTORY_TYPE.equals(bomType)) {
						getInventoryPopup().show(e.getComponent(), e.getX(), e.getY());
					}
					else if(ROUTE_TYPE.equals(bomType)) {
						// The route popup is built from this node's data, so its items hold the
						// resource ids themselves.
						getRoutePopup(bomdata).show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		});
	}
	
	private JPanel createSearchPanel() {
		this.searchTF      = new JTextField();
		this.prodExplRB    = new JRadioButton(translate("BOM.Production"));
		this.consumExplRB  = new JRadioButton(translate("BOM.Consumption"));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));
		this.setComponentSize(searchBT, new Dimension(40, 23));
		panel.add(new JLabel(translate("CD.Item") + ": "));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(searchBT);
		panel.add(Box.createHorizontalStrut(50));
		panel.add(prodExplRB);
		panel.add(consumExplRB);
		
		searchTF.setPreferredSize(new Dimension(100, 20));
		searchTF.setMaximumSize(new Dimension(300, 20));
		completer = new ListAutoCompleter(searchTF, false);
		
		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(prodExplRB);
		rbGroup.add(consumExplRB);
		prodExplRB.setFocusable(false);
		consumExplRB.setFocusable(false);
		// Production is the default explode type.
		prodExplRB.setSelected(true);
		
		searchBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});
		
		return panel;
	}
	
	private void setExplodeType(int explodeType) {
		if(explodeType == EXPLODE_PRODUCTION) {
			prodExplRB.setSelected(true);
		}
		else {
			consumExplRB.setSelected(true);
		}
	}
	
	private int getExplodeType() {
		// The radio buttons are the only store of the explode type; there is no separate field.
		return prodExplRB.isSelected() ? EXPLODE_PRODUCTION : EXPLODE_CONSUMPTION;
	}
	
	private void searchAction() {
		try {
			this.setWaitCursor();
			
			// Without loaded data the search stops with a status message and the tree keeps its
			// previous model; finally still restores the cursor.
			if(!getService().isDataLoaded()) {
				this.setStatusText(translate("Error.Data.Load"));
				return;
			}
		
			String itemCode = searchTF.getText().trim();
			BOMData data = getService().getBOMTreeModel(itemCode, getExplodeType());

			// A root without children counts as not found: the field is cleared and the old tree
			// stays on screen.
			if(!data.hasChild()) {
				this.setStatusText(translate("Error.Search"));
				searchTF.setText("");
			}
			else {
				// Only codes that produced a tree are added to the completer's suggestions.
				completer.addCompleteList(itemCode);
				// The root wraps the returned data itself; since the root is hidden, only its
				// children appear.
				IconNode rootNode = new IconNode(data, null, null);
				
				createTreeNode(data, rootNode);
				displayBOMTree(rootNode);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			this.setStatusText(ex.toString());
		}
		finally {
			this.setDefaultCursor();
		}
	}

	/**
	 * Depth-first recursion: each child node keeps its BOMData as user object, shows its
	 * information text, and gets an icon chosen from its types, so recursion depth equals the BOM
	 * depth.
	 */
	private void createTreeNode(BOMData parentData, IconNode parentNode) {
		for(BOMData childData : parentData.getChildren()) {
			IconNode childNode = new IconNode(childData, childData.getInformation(), null);
			childNode.setIcon(ImageFactory.getImageIcon(getImageFileName(childData)));
			parentNode.add(childNode);
			
			createTreeNode(childData, childNode);
		}
	}
	
	private static String getImageFileName(BOMData data) {
		String itemType = data.getItemType();
		// Route type wins over item type; otherwise PRODUCT and ITEM get their own icons and every
		// other item type gets the nut-and-bolt icon. Example: type ROUTE with item type PRODUCT
		// gives the wrench.
		return data.getType().equals(ROUTE_TYPE) ? "object_wrench.png" : (itemType.equals(PRODUCT_TYPE) ?
			   "object_product.png" : (itemType.equals(ITEM_TYPE) ? "object_product2.png" : "object_nut_and_bolt.png"));
	}

	private void displayBOMTree(IconNode rootNode) {
		this.setStatusText("");
		
		// Each search builds a new model, replacing the previous tree entirely.
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		bomTree.setModel(treeModel);
		bomTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// A JTree shows per-cell tooltips only once it is registered with the shared
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(bomTree);
		bomTree.setCellRenderer(new IconNodeRenderer());
		TreeUtilities.expendAllTree(root, bomTree);
		
		this.updateUI();
	}
	
	/**
	 * A fresh popup per right-click; its action reads the selection that mouseReleased set just
	 * before showing it.
	 */
	private JPopupMenu getInventoryPopup() {
		JPopupMenu inventoryPopup = new JPopupMenu();
		JMenuItem open = new JMenuItem(translate("Analysis.Inventory.Title"));
		
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setWaitCursor();
				TreePath path = bomTree.getSelectionPath();
				IconNode node = (IconNode)path.getLastPathComponent();
				BOMData bomdata = (BOMData)node.getUserObject();
				changedNotify(11, bomdata.getId());
				setDefaultCursor();
			}
		});
		
		inventoryPopup.add(open);
		return inventoryPopup;
	}
	
	private JPopupMenu getRoutePopup(BOMData bomdata) {
		JPopupMenu routePopup = new JPopupMenu();
		String resources = bomdata.getResources();

		// Resources are a comma-separated list, e.g. "R1,R2" gives two entries R1 and R2, each
		// notifying code 10 with its own id; an empty string yields one entry with an empty label.
		for(final String rsId : resources.split(",")) {
			JMenuItem rsItem = new JMenuItem(rsId);
			routePopup.add(rsItem);

			rsItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setWaitCursor();
					changedNotify(10, rsId);
					setDefaultCursor();
				}
			});
		}
		return routePopup;
	}
}
