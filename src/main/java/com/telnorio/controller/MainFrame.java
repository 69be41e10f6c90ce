/*
 * Builds the server's main window, which holds a docking root window containing a single
 * ServerInfoView, a toolbar, a menu bar and a status bar. The toolbar and menu each create their
 * own instance of the same action classes. Each action reads the server or manager name currently
 * selected in the ServerInfoView, then calls the MainController for it. The server actions then
 * rebuild the view themselves; the load and clear actions do not, and the view is also registered
 * as an observer of every manager. The window's close box and the Exit menu item both go through
 * close(), which asks for confirmation before disposing the controller and ending the process.
 */
package com.telnorio.controller;

import com.telnorio.model.ModelListsManager;
import com.telnorio.swing.AboutDialog;
import com.telnorio.swing.AbstractFrame;
import com.telnorio.swing.DefaultStatusBar;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.util.Application;

import esp.toolbar.Toolbar;
import esp.toolbar.ToolbarContainer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.PropertiesUtil;
import net.infonode.docking.util.ViewMap;

public class MainFrame extends AbstractFrame {
    
	private static final long serialVersionUID = -9097656407831655626L;
	
    /**
     * Source of the servers and model list managers that the actions work on; it is also disposed
     * on exit.
     */
    private MainController controller;
    /**
     * Every menu label, tooltip and dialog text is looked up through this by key.
     */
    private LanguageTranslator translator = LanguageTranslator.getInstance();
    
    private RootWindow rootWindow; 
    /**
     * Its root window properties become the first base layer of properties in initialize.
     */
    private DockingWindowsTheme currentTheme = new ShapedGradientDockingTheme();
    /**
     * Extra property layer that stacks the theme and title-bar-style settings, then is chained
     * under the root window's own properties.
     */
    private RootWindowProperties properties = new RootWindowProperties();    
    /**
     * The only docked view; actions read the current server or manager selection from it when they
     * fire.
     */
    private ServerInfoView serverInfo;
    
    /**
     * All content is built first and only then is the frame shown at 600 by 450.
     */
    public MainFrame(MainController controller) {
        this.controller = controller;
        initialize();
        showFrame(600, 450);
    }

    protected void initialize() {
    	
        StringBuffer title = new StringBuffer();
        // The title is a fixed product prefix plus the translated server title, with the expiry
        // date appended only when Application.EXPIRE_DATE is set.
        title.append("T³SupplyNet").append(" ").append(translator.getString("Server.Title"));
        if (Application.EXPIRE_DATE != null) {
        	title.append(" [License Expire Date : ").append(Application.EXPIRE_DATE).append("]");
        }        
        setTitle(title.toString());        
        setIconImage(ImageFactory.getImage("t3_cube1.gif"));

        // The root window starts from an empty ViewMap; its single view is added below through
        // DockingUtil.addWindow.
        rootWindow = DockingUtil.createRootWindow(new ViewMap(), true);
        
        // init window properties
        properties.addSuperObject(currentTheme.getRootWindowProperties());
        
        // The title bar style layer is added as a second super object, next to the theme's layer.
        RootWindowProperties titleBarStyleProperties = PropertiesUtil.createTitleBarStyleRootWindowProperties();
        properties.addSuperObject(titleBarStyleProperties);
        
        // Chaining properties into the root window's own properties is what makes both the theme
        // and the title bar layers take effect.
        rootWindow.getRootWindowProperties().addSuperObject(properties);        
        
        // The view is created before the toolbar and menus, whose actions reference it when they
        // fire.
        serverInfo = new ServerInfoView(controller);
        DockingUtil.addWindow(serverInfo, rootWindow);
        
        setComponent(rootWindow);
        
        createToolBar();
        setJMenuBar(createMenuBar());
        setStatusBar(new DefaultStatusBar());
        
        // With DO_NOTHING_ON_CLOSE the close box only triggers the listener below, so answering NO
        // in close() keeps the window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // Registers the view with every manager, so manager notifications rebuild its table
        // through update().
        for (ModelListsManager mManager : controller.getMManagers().values()) {
        	mManager.addObserver(serverInfo);
        }        
        
        addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
        		close();
        	}
        });
        
        // Queued as a later event, so the focus request runs after construction has finished.
        SwingUtilities.invokeLater(new Runnable() {
        	
        	public void run() {
        		serverInfo.restoreFocus();
        	}            
        });
    }
    
    /**
     * Only a YES answer exits; NO or dismissing the dialog returns without change. On YES the
     * frame is hidden first, then the controller is disposed, and System.exit(0) ends the process.
     */
    private void close() {
		int selection =
			JOptionPane.showConfirmDialog(
				MainFrame.this,
				translator.getString("Service.Exit.Message"),
				"T³SupplyNet " + translator.getString("Service.Exit.Title"),
				JOptionPane.YES_NO_OPTION);
		if (selection == JOptionPane.YES_OPTION) {
			MainFrame.this.setVisible(false);
			controller.dispose();
			System.gc();
			System.exit(0);
		}
    }

    /**
     * Two toolbars are attached to this frame. Their actions are built with useMenu false, so each
     * button gets only the _24 icon variant and a tooltip, with no text.
     */
    private void createToolBar() {
        ToolbarContainer tbContainer = new ToolbarContainer();
        tbContainer.addToFrame(this);

        // GAP is passed for both spacing arguments of every button.
        final int GAP = 4;
        Toolbar tb1 = new Toolbar("Data");        
        tb1.add(new JButton(new DataLoadAction(false)), GAP, GAP);
        tb1.add(new JButton(new DataUnloadAction(false)), GAP, GAP);
                
        Toolbar tb2 = new Toolbar("Server");
        tb2.add(new JButton(new ServerStartAction(false)), GAP, GAP);
        tb2.add(new JButton(new ServerStopAction(false)), GAP, GAP);
                        
        tb2.add(new JToolBar.Separator());

        tbContainer.add(tb1, 0);        
        tbContainer.add(tb2, 0);             
    }
    
    /**
     * Menus appear in the order Service, then Help.
     */
    private JMenuBar createMenuBar() {
        JMenuBar menu = new JMenuBar();

        menu.add(createServiceMenu());
        menu.add(createHelpMenu());
        
        return menu;
    }

    /**
     * Menu copies are built with useMenu true, so they get text, a mnemonic, a small icon and a
     * Ctrl accelerator instead of a tooltip; separators split them into data, server and exit
     * groups.
     */
    private JMenu createServiceMenu() {
        JMenu menu = new JMenu(translator.getString("Service.Text"));
        menu.setMnemonic(translator.getCharacter("Service.Mnemonic"));
        setMenuStatusText(menu, translator.getString("Service.Description"));
        
        addAction(menu, new DataLoadAction(true));
        addAction(menu, new DataUnloadAction(true));
        menu.addSeparator();
        
        addAction(menu, new ServerStartAction(true));
        addAction(menu, new ServerStopAction(true));
                
        menu.addSeparator();
        addAction(menu, new ExitAction());

        return menu;
    }

    /**
     * Help holds a single About entry.
     */
    private JMenu createHelpMenu() {
        JMenu menu = new JMenu(translator.getString("Help.Text"));
        menu.setMnemonic(translator.getCharacter("Help.Mnemonic"));
        setMenuStatusText(menu, translator.getString("Help.Description"));

        addAction(menu, new AboutAction());

        return menu;
    }
    
    /**
     * One class serves both the toolbar and the menu; the constructor flag decides which action
     * keys are set.
     */
    class DataLoadAction extends AbstractAction {
		
    	private static final long serialVersionUID = 6800355093705538811L;

    	DataLoadAction(boolean useMenu) {
			if (useMenu) {				
				putValue(NAME, translator.getString("Service.DataLoading.Text"));
				putValue(MNEMONIC_KEY, new Integer(translator.getCharacter("Service.DataLoading.Mnemonic")));
				putValue(SMALL_ICON, ImageFactory.getImageIcon("data_up.png"));
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
			}
			else {				
				putValue(SMALL_ICON, ImageFactory.getImageIcon("data_up_24.png"));
				putValue(SHORT_DESCRIPTION, translator.getString("Service.DataLoading.Description"));
			}
		}
    	
		/**
		 * The progress indicator is switched on here on the event thread. The loading thread
		 * has it switched off and the status text cleared once loadMManager returns or fails.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				// The selected manager name is read when the action fires, on the event thread.
				final String mmName = serverInfo.getSelectedMManagerName();
				// The status text, indeterminate progress and wait cursor are set together so that
				// the single reset below can undo all three.
				setProgressStatusText("데이터 로딩중...");
				setProgressInterminate(true);
				setWaitCursor();
               
				// load the data in the background so the UI stays responsive
				Thread loadThread = new Thread() {
					
					public void run() {
						try {
							// Any Exception from loadMManager is only printed; the finally block
							// still restores the UI.
							controller.loadMManager(mmName);
						}
						catch (Exception ex) {
							System.err.println(ex.getMessage());
						}
						finally {
							// This code runs on loadThread, so the reset is queued to the event
							// thread, where Swing components must be changed.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									setProgressInterminate(false);
									setStatusText("");
									setDefaultCursor();
								}
							});
						}
					}					
				};
				
				// start returns at once, so the wait cursor stays on until the queued reset runs
				// after loading ends.
				loadThread.start();
			}
			catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
		}
	}
	
	/**
	 * Unlike loading, clearing runs directly on the event thread, and a failure is shown to the
	 * user in an error dialog as well as printed.
	 */
	class DataUnloadAction extends AbstractAction {
		
    	private static final long serialVersionUID = 3579852138162210094L;

    	DataUnloadAction(boolean useMenu) {
			if (useMenu) {				
				putValue(NAME, translator.getString("Service.DataUnloading.Text"));
				putValue(MNEMONIC_KEY, new Integer(translator.getCharacter("Service.DataUnloading.Mnemonic")));
				putValue(SMALL_ICON, ImageFactory.getImageIcon("data_delete.png"));
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
				
			}
			else {				
				putValue(SMALL_ICON, ImageFactory.getImageIcon("data_delete_24.png"));
				putValue(SHORT_DESCRIPTION, translator.getString("Service.DataUnloading.Description"));
			}
		}
    	
		public void actionPerformed(ActionEvent e) {
			try {
                setWaitCursor();

                String mmName = serverInfo.getSelectedMManagerName(); 
                controller.getMManager(mmName).clear();
			}
			catch (Exception ex) {
				System.err.println(ex.getMessage());
				JOptionPane.showMessageDialog(MainFrame.this, ex.toString(), "T³SupplyNet",
						JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// The cursor is restored whether or not clear throws.
				setDefaultCursor();
			}
		}
	}	
	
	/**
	 * Starts the server chosen in the combo, then rebuilds the table so the status row shows the
	 * new state; errors are only printed.
	 */
	class ServerStartAction extends AbstractAction {
		
    	private static final long serialVersionUID = 1209580854368529402L;

    	ServerStartAction(boolean useMenu) {
			if (useMenu) {				
				putValue(NAME, translator.getString("Service.ServerStart.Text"));
				putValue(MNEMONIC_KEY, new Integer(translator.getCharacter("Service.ServerStart.Mnemonic")));
				putValue(SMALL_ICON, ImageFactory.getImageIcon("application_server_run.png"));
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			}
			else {				
				putValue(SMALL_ICON, ImageFactory.getImageIcon("application_server_run_24.png"));
				putValue(SHORT_DESCRIPTION, translator.getString("Service.ServerStart.Description"));
			}
		}
    	
		public void actionPerformed(ActionEvent e) {
			try {
                setWaitCursor();

                String serverName = serverInfo.getSelectedServerName(); 
                controller.getServer(serverName).start();
                
                serverInfo.updateView();
			}
			catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			finally {
				setDefaultCursor();
			}
		}
	}
	
	/**
	 * Mirrors ServerStartAction with stop; the cursor reset comes after the try block, which the
	 * catch lets it reach for any Exception.
	 */
	class ServerStopAction extends AbstractAction {
		
    	private static final long serialVersionUID = 7373161650549950181L;

    	ServerStopAction(boolean useMenu) {
			if (useMenu) {				
				putValue(NAME, translator.getString("Service.ServerStop.Text"));
				putValue(MNEMONIC_KEY, new Integer(translator.getCharacter("Service.ServerStop.Mnemonic")));
				putValue(SMALL_ICON, ImageFactory.getImageIcon("application_server_stop.png"));
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));				
			}
			else {				
				putValue(SMALL_ICON, ImageFactory.getImageIcon("application_server_stop_24.png"));
				putValue(SHORT_DESCRIPTION, translator.getString("Service.ServerStop.Description"));
			}
		}
    	
		public void actionPerformed(ActionEvent e) {
			setWaitCursor();

			try {
                String serverName = serverInfo.getSelectedServerName(); 
                controller.getServer(serverName).stop();
                
                serverInfo.updateView();
			}
			catch (Exception ex) {
            	ex.printStackTrace();
                System.err.println(ex.getMessage());
			}
			
			setDefaultCursor();
		}
	}
	
	/**
	 * Used only in the menu, with Alt+F4 as its accelerator; it takes the same confirmation path
	 * as the window's close box.
	 */
	class ExitAction extends AbstractAction {
		
		private static final long serialVersionUID = 455282805958323934L;

    	ExitAction() {
			putValue(NAME, translator.getString("Service.Exit.Text"));
			putValue(MNEMONIC_KEY, new Integer(translator.getCharacter("Service.Exit.Mnemonic")));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			close();
		}
	}
	
	/**
	 * Used only in the menu; it has an icon but no mnemonic or accelerator.
	 */
	class AboutAction extends AbstractAction {
		
		private static final long serialVersionUID = 1093592323188153035L;

    	AboutAction() {
			putValue(NAME, translator.getString("Help.About.Text"));
			putValue(SMALL_ICON, ImageFactory.getImageIcon("application_help.png"));
		}

		public void actionPerformed(ActionEvent e) {
			String title = translator.getString("About.Title");
			Icon icon = ImageFactory.getImageIcon("t3_logo.png");
			StringBuffer context = new StringBuffer();
			context.append("<html>")
					  .append("<b>").append("T³SupplyNet").append(" Server Platform").append("</b>")				  
					  .append("<br><br>").append("Version: ").append("5.4.0").append("<br>")
					  .append("Build id: ").append("20081219")
					  .append("<br><br>").append("(c) Copyright 1999-2008 Acme Software, Inc. All rights reserved.<br>")
					  .append("Visit <font color=blue>http://www.acme-software.example</font><br>")
					   .append("</html>");

			// No reference to the dialog is kept; it is created with this frame, the title, the
			// logo icon, the text and a 450 by 350 size.
			new AboutDialog(MainFrame.this, title, icon, context.toString(), 450, 350);
		}
	}
}
