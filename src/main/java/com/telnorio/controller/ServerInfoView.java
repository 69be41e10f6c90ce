/*
 * Shows one server's details in a JIDE property table, with a combo box in the pane's toolbar to
 * choose the server. Each refresh rebuilds the whole table model from the controller's servers and
 * data handlers. Rows are grouped into the server with its service and status, then the data store
 * with master and result handlers, each handler expanded into type, URL, login and connection
 * status. A custom renderer colours known status strings red or blue. The last chosen server is
 * saved as an application property, so the next start selects it again.
 */
package com.telnorio.controller;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.data.DataHandler;
import com.telnorio.model.ModelListsManager;
import com.telnorio.server.Server;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.SimpleProperty;
import com.telnorio.swing.table.StripePropertyTableModel;
import com.telnorio.util.Application;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ServerInfoView extends AbstractView implements Observer {
	
	private static final long serialVersionUID = -5387637212887548558L;

	/**
	 * Queried for servers and data handlers on every refresh, not only at construction.
	 */
	private MainController controller;
	
	/**
	 * Its items are the server names present in the map when initialize ran.
	 */
	private ListComboBox serverList;
	/**
	 * A single table whose model is replaced on every updateView.
	 */
	private PropertyTable table = new PropertyTable();

	// 마지막으로 선택한 서버 이름을 저장하는 속성 키
	private final String STARTED_SERVER = "startedServerName";	

    /**
     * A failure in initialize is printed and swallowed, so the view can end up only partly set up.
     */
    public ServerInfoView(MainController controller) {
    	this.controller = controller;
    	
        try  {
        	initialize();
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}    
    
    public void initialize() throws Exception {
    	setTitle(translator.getString("Server.Info.Title"));
    	setIcon(ImageFactory.getImageIcon("network_server.png"));
    	// The view cannot be undocked, maximized or closed, so it stays fixed in the root window.
    	setUndockEnabled(false);
    	setMaximizeEnabled(false);
    	setCloseEnabled(false);
    	
    	Map<String, Server> servers = controller.getServers();
    	
        PropertyPane propertyPane = new PropertyPane(table);
        propertyPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        propertyPane.setShowDescription(false);
    	    	
    	setComponent(propertyPane);
    	
    	serverList = new ListComboBox(servers.keySet().toArray(), String.class);
		
    	// The saved choice is restored only if it still names a known server; otherwise the combo
    	// keeps its default selection.
    	String selectedServer = Application.getProperty(STARTED_SERVER, getClass());
		if (selectedServer != null && servers.keySet().contains(selectedServer))
			serverList.setSelectedItem(selectedServer);	
		
    	serverList.setEditable(false);

    	// The combo goes at index 0 of the pane's own toolbar, followed by a 10-pixel strut, ahead
    	// of the pane's existing controls.
    	JComponent toolbar = propertyPane.getToolBar();
    	toolbar.add(serverList, 0);
    	toolbar.add(Box.createHorizontalStrut(10), 1);
    	
        // Applies the base styling first, then removes the icon, adds 2-pixel side padding and
        // passes the cell text to customizeStyledLabel for colouring.
        table.setDefaultRenderer(String.class, new StyledTableCellRenderer() {
			
        	private static final long serialVersionUID = 2032684466137823342L;

			protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.customizeStyledLabel(table, value, isSelected, hasFocus, row, column);

                String text = getText();
                
                setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
                setIcon(null);
                ServerInfoView.this.customizeStyledLabel(this, text);
            }
        });        
    	
        // Each selection change both refreshes the table and saves the chosen name under
        // STARTED_SERVER.
        serverList.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateView();
				
		    	// 선택된 서버 이름을 저장한다. 추후에 프로그램 시작시 사용한다.
				Application.setProperty(STARTED_SERVER, getSelectedServerName(), ServerInfoView.this.getClass());
			}
        });
        
        // Fills the table once with the selection made above.
        updateView();
    }
    
    public String getSelectedServerName() {
    	return (String) serverList.getSelectedItem();
    }
    
    /**
     * Looks up the server by the combo's current name and returns its manager's name, the key that
     * MainController's loadMManager and getMManager take.
     */
    public String getSelectedMManagerName() {
    	Server server = controller.getServers().get(getSelectedServerName());
    	return server.getModelListsManager().getName();
    }
    
	public void update(Observable o, Object arg) {
		// A manager notifies from the thread that loads or clears it, so the table is rebuilt on
		// the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateView();
			}
		});
	}

	/**
	 * The arguments are not used; every call builds a fresh model for the selected server, swaps
	 * it in and expands the top-level categories.
	 */
	public void updateView(Object...objects) {
    	PropertyTableModel model = createTableModel(getSelectedServerName());

    	table.setModel(model);
    	table.expandFirstLevel();
	}
    
    /**
     * Matching is exact and case-sensitive over the whole text, and any other value keeps the
     * default style; for example, STOPPED is red over 0..7, CONNECTED is blue and Connected is
     * left unchanged.
     */
    private void customizeStyledLabel(StyledLabel label, String text) {
    	
        if (text.equals("BEFORE START") || text.equals("STOPPED") || text.equals("UNLOADED")
        		|| text.equals("NOT CONNECTED") || text.equals("NOT EXIST OR NOT READABLE")) {
            label.addStyleRange(new StyleRange(0, text.length(), Font.PLAIN, Color.RED));
        }
        else if (text.equals("STARTED") || text.equals("LOADED") || 
        		text.equals("CONNECTED") || text.equals("READABLE")) {
            label.addStyleRange(new StyleRange(0, text.length(), Font.PLAIN, Color.BLUE));                                    
        }
    }
	
    /**
     * An empty server map gives an empty model. A name not in the map falls back to the first
     * server the map iterates over, and that server's own name is shown instead.
     */
    private PropertyTableModel createTableModel(String serverName) {
    	
    	Map<String, Server> servers = controller.getServers();
    	Map<String, DataHandler> dataHandlers = controller.getDataHandlers();
    	if (servers.isEmpty()) {
    		return new StripePropertyTableModel();
    	}
    	
    	Server server = null;
    	if (servers.containsKey(serverName)) {
    		server = servers.get(serverName);
    	}
    	else {
    		server = servers.values().iterator().next();
    		serverName = server.getName();
    	}
    	
    	ModelListsManager manager = server.getModelListsManager();
    	// The handler names from the manager are used as keys into the controller's data handler
    	// map.
    	String mdhName = manager.getMasterDataHandler().getName();
    	String rdhName = manager.getResultDataHandler().getName();
    	
    	DataHandler mHandler = dataHandlers.get(mdhName);
    	DataHandler rHandler = dataHandlers.get(rdhName);
    	ArrayList<Property> list = new ArrayList<Property>();

    	String serverCategory = translator.getString("Server.Info.Server"); 
    	list.add(new SimpleProperty(translator.getString("Server.Info.Server.Name"), serverName, serverCategory));
    	list.add(new SimpleProperty(translator.getString("Server.Info.Service.Name"), server.getServicer().getName(), serverCategory));
    	// The fourth argument lists the expected values as a description, although the pane is set
    	// to hide descriptions.
    	list.add(new SimpleProperty(translator.getString("Server.Info.Service.Status"), server.getStatus(), serverCategory, "BEFORE START | STARTED | STOPPED"));
    	
    	String dataStoreCategory = translator.getString("Server.Info.DataStore");
    	list.add(new SimpleProperty(translator.getString("Server.Info.DataStore.Name"), manager.getName(), dataStoreCategory));
    	list.add(new SimpleProperty(translator.getString("Server.Info.Data.Status"), manager.getStatus(), dataStoreCategory, "UNLOADED | LOADED"));
    	
    	SimpleProperty masterProperty = new SimpleProperty(translator.getString("Server.Info.MasterData"), mdhName, dataStoreCategory);
    	list.add(masterProperty);

    	String dataStoreType = translator.getString("Server.Info.DataStore.Type");
    	String url = translator.getString("Server.Info.URL");
    	String loginInfo = translator.getString("Server.Info.Login");
    	String connStatus = translator.getString("Server.Info.Connection.Status");
    	// The master and result handler groups share these labels and description texts.
    	String dataStoreTypeDesc = "XML | DBMS(Oracle, MS SQL-Server, MS Access)";
    	String connStatusDesc = "DBMS : NOT CONNECTED | CONNECTED, XML : NOT EXIST OR NOT READABLE | READABLE";
    	
    	// Child rows get a null category and hang under masterProperty; their status values are
    	// strings that the renderer colours.
    	masterProperty.addChild(new SimpleProperty(dataStoreType, mHandler.getType(), null, dataStoreTypeDesc));
    	masterProperty.addChild(new SimpleProperty(url, mHandler.getUrl()));
    	masterProperty.addChild(new SimpleProperty(loginInfo, mHandler.getConfigInfo()));
    	masterProperty.addChild(new SimpleProperty(connStatus, mHandler.getStatus(), null, connStatusDesc));
    	
    	SimpleProperty resultProperty = new SimpleProperty(translator.getString("Server.Info.ResultData"), rdhName, dataStoreCategory);
    	list.add(resultProperty);
    	
    	// The result handler is expanded the same way as the master, into type, URL, login and
    	// connection status.
    	resultProperty.addChild(new SimpleProperty(dataStoreType, rHandler.getType(), null, dataStoreTypeDesc));
    	resultProperty.addChild(new SimpleProperty(url, rHandler.getUrl()));
    	resultProperty.addChild(new SimpleProperty(loginInfo, rHandler.getConfigInfo()));
    	resultProperty.addChild(new SimpleProperty(connStatus, rHandler.getStatus(), null, connStatusDesc));

    	// Row order follows the list: the server group first, then the data store group.
    	return new StripePropertyTableModel(list);
    }
}
