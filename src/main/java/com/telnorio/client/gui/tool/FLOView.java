/*
 * Draws a graph of the inventories, resources, resource sets and routes tied to one product code,
 * fetched from the service as FLOData. A search, started by the button or by updateView, turns
 * each id list into nodes of a distinct kind and shape, adds the links, and hands the new
 * GraphModel to the Graph panel. The Graph subclass answers a node selection with a one-entry
 * popup that sends notification 11 for inventory nodes or 10 for resource-like nodes. initialize
 * must create the graph before building the search panel, which embeds the graph's tool panel.
 */
package com.telnorio.client.gui.tool;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.rmi.data.FLOData;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.graph.Graph;
import com.telnorio.swing.graph.GraphModel;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.util.ListAutoCompleter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class FLOView extends AbstractView {
	private static final long serialVersionUID = 6104968447091264348L;
	/**
	 * Created with the view, so updateView can set its text independently of initialize.
	 */
	private JTextField searchTF = new JTextField();
	private ListAutoCompleter completer;
	private Graph graph;

	/**
	 * Constructor
	 */
	public FLOView() {
		this.setTitle(translate("Tool.FLO.Title"));
		this.setIcon(ImageFactory.getImageIcon("development_branch_element.png"));
	}

	/**
	 * Returns Display position on Main Window
	 */
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	/**
	 * When called updateView(), The parameter data object is the values[0].
	 * @param values parameter data object
	 */
	public void updateView(Object... values) {
		// One argument replaces the text; any other count keeps the current text, and a search
		// re-runs whenever the text is non-empty, e.g. updateView() with "P1" already in the field
		// searches P1 again.
		if(values.length == 1) {
			searchTF.setText((String)values[0]);
		}
		
		if(!searchTF.getText().equals("")) {
			searchAction();
		}
	}

	/**
	 * Initialize the GUI components.
	 */
	public void initialize() throws Exception {
		graph = new Graph() {
			private static final long serialVersionUID = -1937662740233742502L;

			@Override
			public void selectionActionPerformed(final Object key, final Object value, MouseEvent e) {
				// key is the node kind given to addNode and value its id; the "Resource" prefix
				// matches both Resource and ResourceSet nodes, while Route nodes get no popup.
				if(key.equals("Inventory")) {
					JPopupMenu popup = new JPopupMenu();
					JMenuItem invenPopup = new JMenuItem(FLOView.this.translate("Analysis.Inventory.Title"));
					invenPopup.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							FLOView.this.setWaitCursor();
							FLOView.this.changedNotify(11, value);
							FLOView.this.setDefaultCursor();
						}
					});
					popup.add(invenPopup);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
				else if(key.toString().startsWith("Resource")) {
					JPopupMenu popup = new JPopupMenu();
					JMenuItem resPopup = new JMenuItem(FLOView.this.translate("Analysis.Resource.Title"));
					resPopup.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							FLOView.this.setWaitCursor();
							FLOView.this.changedNotify(10, value);
							FLOView.this.setDefaultCursor();
						}
					});
					popup.add(resPopup);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
		
		JPanel panel = new JPanel(new BorderLayout());
		// createSearchPanel calls graph.getToolPanel(), so it must follow the graph's creation
		// above.
		panel.add(this.createSearchPanel() , BorderLayout.NORTH);
		panel.add(graph, BorderLayout.CENTER);
		
		this.setComponent(panel);
	}

	private JPanel createSearchPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));
		panel.add(new JLabel(translate("CD.Product") + ": "));
		panel.add(searchTF);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(searchBT);
		panel.add(Box.createHorizontalStrut(20));
		panel.add(graph.getToolPanel());

		this.setComponentSize(searchBT, new Dimension(40, 23));
		searchTF.setPreferredSize(new Dimension(100, 20));
		searchTF.setMaximumSize(new Dimension(300, 20));
		completer = new ListAutoCompleter(searchTF, false);
		
		searchBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FLOView.this.searchAction();
			}
		});
		
		return panel;
	}

	private void searchAction() {
		try {
			this.setWaitCursor();

			String itemCode = searchTF.getText().trim();
			// A blank code returns early; finally still restores the cursor.
			if(itemCode.equals("")) return;
			
			FLOData data = getService().getFLOModel(itemCode);
			if(!data.isEmpty()) {
				completer.addCompleteList(itemCode);
				// Replaces any earlier error message with a blank.
				this.setStatusText(" ");

				GraphModel model = new GraphModel();

				for(String id : data.getInventoryList()) {
					// The first argument is the kind that selectionActionPerformed tests; the last
					// names the node's shape.
					model.addNode("Inventory", "", id, "TRIANGLE");
				}
				
				for(String id : data.getResourceList()) {
					model.addNode("Resource", "", id, "OVAL");
				}

				for(String id : data.getResourceSetList()) {
					model.addNode("ResourceSet", "", id, "DIAMOND");
				}
				
				for(String id : data.getRouteList()) {
					model.addNode("Route", "", id, "RECTANGULAR");
				}
				
				// Only the first three elements of each link row are read.
				for(String[] link : data.getLinkList()) {
					model.addLink(link[0], link[1], link[2]);	
				}
				
				// The whole model is replaced on every search.
				graph.updateModel(model);
			}
			else {
				StringBuffer sb = new StringBuffer();
				// The message puts the quoted code before the translated text, e.g. 'X1' followed
				// by the not-found message.
				sb.append("'").append(itemCode).append("' " + translate("Error.Item.NotFound"));
				this.setStatusText(sb.toString());
				searchTF.setText("");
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
}
