/*
 * Shows the remote service's server details and whether its data is loaded, and lets the user
 * start a full data load. The constructor runs initialize, which picks the icon and status text
 * from the service's connection and load flags, then adds the server info panel and the buttons.
 * The load button starts a new thread running run(), which calls dataLoadAll. On success it
 * switches to the loaded icon and text, hides the dialog and calls changedNotify(2). On an
 * exception it shows the failure text.
 */
package com.telnorio.client.gui.dialog;

import com.telnorio.server.rmi.data.ServerData;
import com.telnorio.swing.AbstractDialog;
import com.telnorio.swing.Mediator;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Remote Server로 부터 데이타 읽어오는 화면
 * Remote Server에 Login한 후 해당 Service와 관련된 Data를 읽어오는 화면. (Data Loading Manager)<br>
 * Service의 dataLoadAll()메소드를 통해 데이타를 읽어온다.<br>
 */
public class DataLoadingDialog extends AbstractDialog implements Runnable{

	private static final long serialVersionUID = -842250845550847489L;
	LanguageTranslator translator = LanguageTranslator.getInstance();
	/**
	 * Created in initialize and placed in the content panel, then rewritten by run() from the
	 * worker thread on success or failure.
	 */
	private JLabel statusLabel;
	
	public DataLoadingDialog(Mediator mediator){
		super(mediator.getFrame(), LanguageTranslator.getInstance().getString("Service.Load.Title"), true);
		setMediator(mediator);
		// A failure here is only logged by its message and the dialog is still shown, possibly
		// without the content panel or buttons that initialize adds after the failing call.
		try{
			initialize();
		}catch(Exception e){
			logger.severe(e.getMessage());
		}
		setResizable(false);
		show(mediator.getFrame(), 350, 250);
	}
	
	private void initialize() throws RemoteException{
		statusLabel = new JLabel();
		// Both flags must be true to show the loaded state; if the service is not connected,
		// isDataLoaded is not queried at all.
		if(getService().isConnected() && getService().isDataLoaded()){
			setImage(ImageFactory.getImageIcon("data_ok_48.png")); //$NON-NLS-1$
			statusLabel.setText(translator.getString("DataManager.Status.Loaded"));
		}else{
			setImage(ImageFactory.getImageIcon("data_forbidden_48.png")); //$NON-NLS-1$
			statusLabel.setText(translator.getString("DataManager.Status.Unloaded"));
		}
		getContentPane().add(createContentPanel(), BorderLayout.CENTER);
		createButtons();

	}

	private JPanel createContentPanel(){
		JPanel contentPanel = new JPanel(new BorderLayout(0,10));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 30, 10));
		contentPanel.add(createServerInfoPanel(), BorderLayout.CENTER);
		contentPanel.add(statusLabel, BorderLayout.SOUTH);
		
		return contentPanel;
	}

	private JPanel createServerInfoPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(translator.getString("Server.Info")));
		
		JLabel serverURLLabel  = new JLabel();
		JLabel serverNameLabel = new JLabel();
		JLabel serviceLabel    = new JLabel();
		JLabel dataMngLabel    = new JLabel();
		
		try {
			ServerData data = getService().getServerData();
			
			serverURLLabel.setText(translator.getString("Server.IP") + ": " + data.getServerURL());
			serverNameLabel.setText(translator.getString("Server.Name") + ": " + data.getServerName());
			serviceLabel.setText(translator.getString("Service.Name") + ": " + data.getServiceName());
			dataMngLabel.setText(translator.getString("DataManager") + ": "+ data.getDataManagerName());
		} catch (Exception e) {												// Remote Exception or Null Point Exception
			serverURLLabel.setText(translator.getString("Server.IP") + ": ");
			serverNameLabel.setText(translator.getString("Server.Name") + ": ");
			serviceLabel.setText(translator.getString("Service.Name") + ": ");
			dataMngLabel.setText(translator.getString("DataManager") + ": ");
		} 
		
		panel.add(serverURLLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(serverNameLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(serviceLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(dataMngLabel);

		
		return panel;
	}
	
	private void createButtons(){
		JButton loadBT = new JButton(translator.getString("DataManager.Loading"));
		loadBT.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ae) {
				// Each click starts a separate thread running this dialog's run(), so the button
				// handler returns at once while the load proceeds.
				Thread runningThread = new Thread(DataLoadingDialog.this);
				runningThread.start();
			}
			
		});
		addButton(loadBT);
		
		JButton close = new JButton(translator.getString("Close"));
		close.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ae) {
				// Only hides the dialog; nothing is loaded or cancelled here.
				setVisible(false);
			}
			
		});
		addButton(close);
	}

	public void run() {
		try{
			setWaitCursor();
			// A false result changes nothing: the icon, the status text and the dialog's
			// visibility stay as they were.
			if(getService().dataLoadAll()){
				setImage(ImageFactory.getImageIcon("data_ok_48.png")); //$NON-NLS-1$
				statusLabel.setText(translator.getString("DataManager.Status.Loaded"));
				setVisible(false);
				changedNotify(2);
			}
		}catch(Exception ex){
			statusLabel.setText(translator.getString("DataManager.Status.Load.Failed"));
		}finally{
			// Runs on every path, so the wait cursor is cleared even when the load throws.
			setDefaultCursor();
		}
		
	}

}
