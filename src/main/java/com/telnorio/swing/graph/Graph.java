/*
 * Builds a Swing panel that shows a GraphModel as an interactive node-and-link diagram using the
 * lt.monarch graph library. The constructor wires everything once. It sets up a GraphView subclass
 * that paints its layers and then its plugins, and selection, box-select, drag and emphasis
 * plugins that share one NodeSelectionManager. Factories turn model nodes and links into shaped
 * views with tooltips and link notes, and a flow layouter arranges them. The GraphPanel sits in a
 * scroll pane inside a desktop pane, which also holds a floating navigation window. A toolbar is
 * built at once but only attached through setToolBarVisible, and right clicks on nodes reach the
 * overridable selectionActionPerformed hook.
 */
package com.telnorio.swing.graph;

import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.GraphViewContainer;
import lt.monarch.graph.GraphViewPlugin;
import lt.monarch.graph.plugins.MouseEventDistributor;
import lt.monarch.graph.plugins.NodeBoxSelector;
import lt.monarch.graph.plugins.NodeDragger;
import lt.monarch.graph.plugins.NodeSelectionManager;
import lt.monarch.graph.plugins.NodeSelector;
import lt.monarch.graph.plugins.SelectedNodeEmphasizer;
import lt.monarch.graph.swing.GraphPanel;
import lt.monarch.graph.swing.NavigationPanel;
import lt.monarch.graph.view.LinkView;
import lt.monarch.graph.view.LinkViewFactory;
import lt.monarch.graph.view.NodeView;
import lt.monarch.graph.view.NodeViewFactory;
import lt.monarch.graph.view.PinView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.layouts.FlowGraphLayouter;
import lt.monarch.graph.view.looks.NodeViewBase;
import lt.monarch.graph.zoom.DefaultZoomFactorChangingStrategy;

public class Graph extends JPanel
{
	private static final long serialVersionUID = 2440597233475895696L;

	//----------------------------------------------------------------------
	// Inner Class - MouseEventReDispatcher
	//----------------------------------------------------------------------
	class MouseEventRedispatcher implements MouseListener, MouseMotionListener {

		/**
		 * The panel each forwarded event is re-created on and dispatched to; the constructor
		 * registers the re-dispatcher only through addMouseMotionListener on the panel's view
		 * container, so move and drag events are the ones that arrive there.
		 */
		private GraphPanel graphPanel;

		public MouseEventRedispatcher(GraphPanel graphPanel) {
			this.graphPanel = graphPanel;
		}

		public void mousePressed(MouseEvent e) {
			forwardMouseEvent(e);
		}

		public void mouseReleased(MouseEvent e) {
			forwardMouseEvent(e);
		}

		public void mouseEntered(MouseEvent e) {
			forwardMouseEvent(e);
		}

		public void mouseClicked(MouseEvent e) {
			forwardMouseEvent(e);
		}

		public void mouseExited(MouseEvent e) {
			forwardMouseEvent(e);
		}

		public void mouseMoved(MouseEvent e) {
			forwardMouseEvent(e);
		}

		public void mouseDragged(MouseEvent e) {
			forwardMouseEvent(e);
		}

		/**
		 * Every callback goes through here, so each event kind follows the same copy-and-dispatch
		 * path and reaches the panel's own listeners as if it had been fired on the panel.
		 */
		private void forwardMouseEvent(MouseEvent e) {
			MouseEvent redispatched = changeSource(e);
			graphPanel.dispatchEvent(redispatched);
		}

		private MouseEvent changeSource(MouseEvent e) {
			// The copy keeps id, timestamp, modifiers, click count and popup flag, and takes the
			// point as it is, so coordinates are not translated between the source component and
			// the panel.
			return new MouseEvent(graphPanel, e.getID(), e.getWhen(), e.getModifiers(),
					e.getPoint().x, e.getPoint().y, e.getClickCount(), e.isPopupTrigger());
		}

	}
	
	//----------------------------------------------------------------------
	// Inner Class - DesktopPaneComponetListener
	//----------------------------------------------------------------------
	private static class DesktopPaneComponentListener extends ComponentAdapter {

		/**
		 * The component kept sized to the container; in the constructor this is the scroll pane
		 * that holds the graph panel.
		 */
		private JComponent component;
		private Container container;

		public DesktopPaneComponentListener(JComponent component, Container container) {
			this.component = component;
			this.container = container;
		}

		/**
		 * JDesktopPane has no layout manager, so without this the scroll pane would keep whatever
		 * bounds it had. Each resize stretches it from the origin to cover the whole desk, and
		 * validate lays out its viewport and scroll bars again.
		 */
		public void componentResized(ComponentEvent ev) {
			Dimension deskSize = container.getSize();
			component.setBounds(0, 0, deskSize.width, deskSize.height);
			component.validate();
		}
	}
	
	//----------------------------------------------------------------------
	// Private Static Variables
	//----------------------------------------------------------------------
	private static final String CAPTION_NAVIGATION = "Navigation";
	/**
	 * Added to the computed height of the navigation window on its first showing, to leave room
	 * for the frame's title bar above the content.
	 */
	private static final int WINDOW_BAR_HEIGHT = 31;
	/**
	 * Fixed width of the navigation window when it is first shown; its height follows the graph
	 * panel's aspect ratio.
	 */
	private static final int NAVIGATION_DEAFULT_WIDTH = 250;
	/**
	 * Zoom steps handed to DefaultZoomFactorChangingStrategy in getToolPanel. They use the same
	 * scale as zoom(100, null), the Original Size action, so 100 is one of the stops.
	 */
	private static final int[] ZOOM_CONSTANTS = { 10, 25, 50, 75, 100, 125, 150, 200, 300, 400, 600, 800, 1200, 1600 };
	
	//----------------------------------------------------------------------
	// Member Variables
	//----------------------------------------------------------------------
	private GraphModel graphModel;
	/**
	 * Anonymous GraphView subclass that also records its plugins so that it can paint them itself.
	 */
	private GraphView graphView;
	private GraphPanel graphPanel;
	/**
	 * Created hidden by createNavigationWindow and shown or hidden only by the navigation toolbar
	 * button.
	 */
	private JInternalFrame navigationWindow;
	/**
	 * Built in the constructor but attached to the NORTH of this panel only when
	 * setToolBarVisible(true) is called.
	 */
	private JPanel toolPanel;

	//----------------------------------------------------------------------
	// Constructor and Init part
	//----------------------------------------------------------------------
	public Graph()
	{
		this(new GraphModel());
	}
	
	public Graph(GraphModel model)
	{
		setLayout(new BorderLayout());
		
		//----------------------------------------------------------------------
		// make Graph View
		//----------------------------------------------------------------------
		graphModel = model;
		//make graph view
		graphView = new GraphView() 
		{		
			// Plugins in the order they were first added; the contains check keeps a plugin that
			// is added twice from being painted twice.
			List<GraphViewPlugin> plugins = new ArrayList<GraphViewPlugin>();
			
			public void addPlugin(GraphViewPlugin plugin) 
			{
				super.addPlugin(plugin);
				if ( !plugins.contains(plugin) )
					plugins.add(plugin);
			}
			
			// Paints the five layers from bottom to top, then the plugins over all of them. Link
			// notes placed in the top layer therefore cover both links and nodes. The loop can end
			// before the last plugin, depending on r.
			public void paint(Graphics2D g) 
			{
				
				super.baseLayer.paint(g);
				super.areaLayer.paint(g);
				super.nodeLayer.paint(g);
				super.linkLayer.paint(g);
				super.topLayer.paint(g);
				
				for ( int i  = 0; i < plugins.size(); i++ )
				{
					plugins.get(i).paint(g);
					if ( r != 0 )
						break;
				}

			}
			
			
		};
		// The panel wraps the view and is the component that is scrolled, zoomed and given
		// tooltips.
		graphPanel = new GraphPanel(graphView);
		
		// eventDistributor is final because the node factory captures it to attach listeners to
		// each node. The single selection manager is shared by the emphasizer, selector, box
		// selector and dragger. It stays bound to the model passed to this constructor, even after
		// updateModel.
		final MouseEventDistributor eventDistributor = new MouseEventDistributor();
		final NodeSelectionManager selection  = new NodeSelectionManager(graphModel);
		
		graphView.addPlugin(eventDistributor);
		graphView.addPlugin(new SelectedNodeEmphasizer(selection));
		graphView.addPlugin(new NodeSelector(selection) 
		{
			// The superclass handling runs first for every button; a right click (BUTTON3) is then
			// resolved to the node under the pointer.
			public void mousePressed(MouseEvent mouseevent)
			{
			    super.mousePressed(mouseevent);
			    
			    if ( mouseevent.getButton() == MouseEvent.BUTTON3 )
			    {    			
			    	NodeView node = getNodeAt(mouseevent.getPoint());
			    	// A right click on empty space hits no node and ends here without calling the
			    	// hook.
			    	if ( node == null ) 
			    	{
			    		return;
			    	}
			    	
			    	Object obj = node.getModelNode();
			    	// Nodes whose model object is not a GraphModel.NodeData are ignored; for those
			    	// that are, identity and label become the hook's identity and category keys.
			    	if ( obj instanceof com.telnorio.swing.graph.GraphModel.NodeData )
			    	{
			    		GraphModel.NodeData nodeData = (GraphModel.NodeData) obj;
			    		Object identifier = nodeData.getIdentity();
			    		Object categoryIdentifier = nodeData.getLabel();
			    		selectionActionPerformed(identifier, categoryIdentifier, mouseevent);
			    	}
			    }
			    
			};				
		}); 
		graphView.addPlugin(new NodeBoxSelector(selection));
		graphView.addPlugin(new NodeDragger(selection));
		
		graphView.setNodeViewFactory(new NodeViewFactory() 
		{				
			@Override
			public NodeView createViewFor(final Object node) 
			{
				// The node's shape decides which view is created; anything unknown is drawn as a rectangle.
				final Object obj;
				// The cast expects every model node to be a GraphModel.NodeData. A null shape
				// fails all three equals checks and falls through to the rectangle, as does the
				// RECTANGULAR shape used in main.
				String shape = ((GraphModel.NodeData)node).getShape();
				if ( "OVAL".equals(shape) )
				{
					obj = new OvalNode(graphView, node);
				}
				else if ( "TRIANGLE".equals(shape) )
				{
					obj = new TriangularNode(graphView, node);
				}
				else if ( "DIAMOND".equals(shape) )
				{
					obj = new DiamondNode(graphView, node);
				}
				else 
				{
					obj = new RectangularNode(graphView, node);
				}
				
				// Each new view gets its own listener through the shared distributor. Entering the
				// node puts the view's toString text in the panel's tooltip, and leaving clears
				// it, so a tooltip only shows while the pointer is over a node.
				eventDistributor.addMouseListener((ViewObject)obj, new MouseAdapter() 
				{
					@Override
					public void mouseEntered(MouseEvent e) 
					{
						graphPanel.setToolTipText( ((NodeViewBase) obj).toString() );
					}
		
					@Override
					public void mouseExited(MouseEvent e) 
					{
						graphPanel.setToolTipText(null);
					}
				});
				
				return (NodeView)obj;
			}
		});
		
		graphView.setLinkViewFactory(new LinkViewFactory() {
			@Override
			public LinkView createViewFor(Object originPin, Object link) 
			{
				// The factory is given the link's origin pin, and the target pin comes from the
				// link data; both are mapped to their existing pin views through the view's pin
				// registry.
				Object targetPin = ((GraphModel.LinkData)link).getTarget();
				PinView r1 = (PinView) graphView.pinRegistry.getViewFor(originPin);
				PinView r2 = (PinView) graphView.pinRegistry.getViewFor(targetPin);
				
				LinkView lv = new MultiLink(r1, r2, link, graphModel, graphView);
				// Each created link also adds a note carrying the link's label to the top layer,
				// which paints after the node and link layers, so the label shows above them.
				LinkNoteModel note = new LinkNoteModel(lv, ((GraphModel.LinkData)link).label() );		
				graphView.topLayer.addView(note);
				return lv;
			}
		});
		
		
		MouseEventRedispatcher redispatcher = new MouseEventRedispatcher(graphPanel);
		GraphViewContainer viewContainer = graphPanel.getGraphViewContainer();
		viewContainer.addMouseMotionListener(0, redispatcher);
		
		FlowGraphLayouter graphLayout = new FlowGraphLayouter();
		graphLayout.setFlowDirection(1);
		
		graphView.setLayouter(graphLayout); 
		graphView.setModel(graphModel); // Set Model	
		
		// Built here even if it is never shown, because getToolPanel also installs the zoom step
		// strategy on the panel.
		toolPanel = getToolPanel(graphPanel);
		JDesktopPane desk = new JDesktopPane();
		// The scroll pane is the only child added directly; the listener below keeps it filling
		// the desk, and the navigation frame floats above it.
		JScrollPane scrollPane = new JScrollPane(graphPanel);
		desk.add(scrollPane);
			
		desk.addComponentListener(new DesktopPaneComponentListener(scrollPane, desk));
		this.add(desk, BorderLayout.CENTER);
		
		// Must run after the desk exists, because the internal frame is placed into it.
		createNavigationWindow(graphPanel, desk);

	}
	
	/**
	 * BorderLayout keeps one component per region, so showing the toolbar twice still leaves one
	 * toolbar. Removing a toolbar that is not attached has no effect.
	 */
	public void setToolBarVisible(boolean visible)
	{
		if ( visible )
			add(toolPanel, BorderLayout.NORTH);
		else 
			remove(toolPanel);
		
		updateUI();
	}
	
	/**
	 * Empty hook for subclasses. The node selector calls it on a right click over a NodeData node,
	 * passing the node's identity, its label and the original press event.
	 */
	public void selectionActionPerformed(Object identityKey, Object categoryKey, MouseEvent e)
	{
		
	}
	
	/**
	 * Returns the toolbar whether or not it is currently attached, so callers can add their own
	 * controls to it.
	 */
	public JPanel getToolPanel()
	{
		return toolPanel;
	}
	
	/**
	 * Swaps the model shown by the view and asks the view to revalidate. Links created afterwards
	 * get the new model through the field, while the selection manager built in the constructor
	 * keeps the first model.
	 */
	public void updateModel(GraphModel model)
	{
		graphModel = model;
		graphView.setModel(graphModel);
		graphView.revalidate();
	}
	
	/**
	 * JOptionPane.createInternalFrame places the frame into the given desktop pane. A
	 * JInternalFrame starts hidden, so nothing shows until the toggle button is pressed. The frame
	 * cannot be closed from its title bar, and HIDE_ON_CLOSE keeps it reusable if it is closed
	 * another way.
	 */
	private void createNavigationWindow(GraphPanel graphPanel, Container desktopPane)
	{
		NavigationPanel navigator = new NavigationPanel(graphPanel);
		JOptionPane jOptionPane = new JOptionPane();
		navigationWindow = jOptionPane.createInternalFrame(desktopPane, CAPTION_NAVIGATION);
		navigationWindow.setLayout(new BorderLayout());
		navigationWindow.add(navigator, BorderLayout.CENTER);
		navigationWindow.setFrameIcon(ImageFactory.getImageIcon("object_flashlight.png"));
		navigationWindow.setResizable(true);
		navigationWindow.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		navigationWindow.setClosable(false);
		// pack gives a first size taken from the navigator; the toggle button replaces that size
		// on its first press.
		navigationWindow.pack();
	}
	
	/**
	 * Creates the zoom out, zoom in, original size and navigation toggle buttons, each holding the
	 * panel through a ZoomingActionListener subclass, and installs the zoom step strategy on the
	 * panel.
	 */
	private JPanel getToolPanel(GraphPanel graphPanel) 
	{
		JPanel toolPanel = new JPanel();
		toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
		
		JButton btn_zoom_out = new JButton(ImageFactory.getImageIcon("application_zoom_out.png"));
		btn_zoom_out.setToolTipText("Zoom Out");
		btn_zoom_out.setMargin(new Insets(2, 2, 2, 2));
		btn_zoom_out.addActionListener(new ZoomingActionListener(graphPanel) 
		{
			public void actionPerformed(ActionEvent e) {
				graphPanel.zoomOut();
			}
		});
		
		toolPanel.add(btn_zoom_out);
		toolPanel.add(Box.createHorizontalStrut(2));

		JButton btn_zoom_in = new JButton(ImageFactory.getImageIcon("application_zoom_in.png"));
		btn_zoom_in.setToolTipText("Zoom in");
		btn_zoom_in.setMargin(new Insets(2, 2, 2, 2));
		btn_zoom_in.addActionListener(new ZoomingActionListener(graphPanel) 
		{
			public void actionPerformed(ActionEvent e) 
			{
				graphPanel.zoomIn();
			}
		});
		toolPanel.add(btn_zoom_in);
		toolPanel.add(Box.createHorizontalStrut(2));

		JButton btn_zoom_cancel = new JButton(ImageFactory.getImageIcon("document_view.png"));
		btn_zoom_cancel.setToolTipText("Original Size");
		btn_zoom_cancel.setMargin(new Insets(2, 2, 2, 2));
		btn_zoom_cancel.addActionListener(new ZoomingActionListener(graphPanel) 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Jumps straight to 100 whatever the current zoom step is.
				graphPanel.zoom(100, null);
			}
		});
		toolPanel.add(btn_zoom_cancel);
		toolPanel.add(Box.createHorizontalStrut(2));

		JToggleButton btn_navigation_on_off = new JToggleButton(ImageFactory.getImageIcon("object_photo_scenery.png"));
		btn_navigation_on_off.setToolTipText("Navigation on/off");
		btn_navigation_on_off.setMargin(new Insets(2, 2, 2, 2));
		btn_navigation_on_off
				.addActionListener(new ZoomingActionListener(graphPanel) 
				{
					// The size is computed only on the first press, so later resizing of the
					// panel, or by the user, is not overridden.
					boolean init = false;
					public void actionPerformed(ActionEvent e) 
					{
						if(!init)
						{
							init = true;
							// Worked example: an 800 by 600 panel gives 250 * 600 / 800 = 187.5.
							// This is truncated to 187, and 31 is added for the title bar, so the
							// window opens at 250 by 218 with the panel's proportions.
							Dimension parentSize = graphPanel.getSize();
							navigationWindow
									.setSize(new Dimension(
											NAVIGATION_DEAFULT_WIDTH,
											(int)((NAVIGATION_DEAFULT_WIDTH * parentSize.getHeight() / parentSize.getWidth())) + WINDOW_BAR_HEIGHT));
						}
						// Each press flips visibility, so the window's state tracks the toggle
						// button as long as only this button changes it.
						navigationWindow.setVisible(!navigationWindow.isVisible());
					}
				});
		toolPanel.add(btn_navigation_on_off);
		
		// The buttons do not take keyboard focus when clicked, so focus stays where it was.
		btn_zoom_out.setFocusable(false);
		btn_zoom_in.setFocusable(false);
		btn_zoom_cancel.setFocusable(false);
		btn_navigation_on_off.setFocusable(false);
		// Set once per Graph here, so the panel's zoom factor changes use the ZOOM_CONSTANTS
		// steps.
		graphPanel.setZoomFactorChangingStrategy(new DefaultZoomFactorChangingStrategy(ZOOM_CONSTANTS));

		return toolPanel;
	}
	
	/**
	 * Base for the toolbar actions. It only stores the panel, and subclasses supply
	 * actionPerformed. Inside them, graphPanel resolves to this inherited field, which holds the
	 * same panel that was passed in.
	 */
	public static abstract class ZoomingActionListener implements ActionListener 
	{
		GraphPanel graphPanel;

		public ZoomingActionListener(GraphPanel graphPanel) 
		{
			this.graphPanel = graphPanel;
		}
	}
	
	/**
	 * Demo entry point: fills a model from a fixed table of linked rows and shows it in an 800 by
	 * 600 window with the toolbar attached.
	 */
	public static void main(String[] args) 
	{
		try     
		{
			// If the system look and feel cannot be set, the message is only printed and the
			// default look and feel stays in use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName() );
		}
		catch(Exception e)	
		{
			System.err.println(e.getMessage());
		}
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Each row holds an origin node, a target node and link text. A node array holds category,
		// identifier, a long text and a shape name, and the shape picks the node view. For
		// example, TRIANGLE becomes TriangularNode and RECTANGULAR falls through to
		// RectangularNode.
		Object[][] treeData ={
			{new String[]{"ITEM", "ITEM1", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf1", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE1", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RECTANGULAR"}, "11"},
			{new String[]{"ROUTE", "ROUTE1", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM2", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM2", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE2", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE2", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM3", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf13", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM3", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf13", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE3", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf13", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE3", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf13", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM4", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf14", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM4", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf14", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE4", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf14", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE4", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf14", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM5", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf15", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM5", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf15", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE5", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf15", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE5", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf15", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM6", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf16", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM6", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf16", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE6", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf16", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE6", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf16", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM7", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf17", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM7", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf17", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE7", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf17", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE7", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf17", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM8", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf18", "TRIANGLE"}, "1"},	
			{new String[]{"ITEM", "ITEM8", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf18", "TRIANGLE"}, 
			 new String[]{"ROUTE", "ROUTE8", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf18", "RECTANGULAR"}, "11"},	
			{new String[]{"ROUTE", "ROUTE8", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf18", "RECTANGULAR"}, 
			 new String[]{"ITEM", "ITEM9", "ITEM sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf19", "TRIANGLE"}, "1"},
			{new String[]{"ROUTE", "ROUTE1", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE1_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 1-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE1", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE1_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 1-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE2", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE2_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 2-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE2", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE2_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 2-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE3", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf13", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE3_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 3-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE3", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf13", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE3_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 3-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE4", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf14", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE4_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 4-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE4", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf14", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE4_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 4-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE5", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf15", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE5_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 5-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE5", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf15", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE5_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 5-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE6", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf16", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE6_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 6-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE6", "ROUTE 6sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf1", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE6_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 6-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE7", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf17", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE7_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 7-1", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE7", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf17", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE7_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 7-2", "DIAMOND"}, ""},
			{new String[]{"ROUTE", "ROUTE8", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf18", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE8_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf11", "RESOURCE 8-1", "OVAL"}, "56"},
			{new String[]{"ROUTE", "ROUTE8", "ROUTE sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf18", "RECTANGULAR"}, 
			 new String[]{"RESOURCE", "RESOURCE8_sdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksafsdfkjsdlkfjsakjfkasjflksaf12", "RESOURCE 8-2", "OVAL"}, ""}};
		
		
		GraphModel model = new GraphModel();

		for (int i = 0, length = treeData.length; i < length; i++) 
		{
			Object[] items = treeData[i];
			String[] n1 = (String[]) items[0];
			String[] n2 = (String[]) items[1];
			String linkInfo = (String) items[2];
			// Index 1 is passed as both the second and the third argument, so the long text at
			// index 2 is not used. A node that appears in several rows is passed to addNode once
			// for each row.
			model.addNode(n1[0], n1[1], n1[1], n1[3]);
			model.addNode(n2[0], n2[1], n2[1], n2[3]);
			// Links join nodes by the identifier at index 1 and carry the row's link text, which
			// may be empty.
			model.addLink(n1[1], n2[1], linkInfo);
		}
		
		// The model is filled before the Graph is built, so the setModel call in the constructor
		// sees every node and link.
		Graph graph = new Graph(model);
		// The toolbar is not attached by default; this places it above the desk.
		graph.setToolBarVisible(true);
		
		frame.getContentPane().add(graph, BorderLayout.CENTER);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
