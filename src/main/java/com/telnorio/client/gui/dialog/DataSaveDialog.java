/*
 * Shows the remote service's server details and planning level, collects a release level and a
 * description, and saves the service's data through dataSaveAll. The constructor creates the
 * status label, combo box and text field before initialize, because the panels built there add and
 * fill them. createServerInfoPanel reads the ServerData once and sets isSavable when the plan
 * level matches one of three constants. createButtons, which runs after it, enables Save from that
 * flag. Save runs run() on a new thread; run hides the dialog on success or shows failure text.
 */
package com.telnorio.client.gui.dialog;

import com.telnorio.server.rmi.data.ServerData;
import com.telnorio.swing.AbstractDialog;
import com.telnorio.swing.Mediator;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 데이타 저장 Dialog
 * 
 * Data Saving Dialog<br>
 * Remote Server에 Login한 후 해당 Service에서 이용한 Data를 저장하는 화면이다.<br>
 * Service의 dataSaveAll()메소드를 통해 
 * Release Level과 Description을 지정해 자신이 이용했던 데이타를 저장할 수 있다.<br> 
 */
public class DataSaveDialog extends AbstractDialog implements Runnable {
	private static final long serialVersionUID = 1418492743428853082L;
	LanguageTranslator translator = LanguageTranslator.getInstance();
	/**
	 * Plan levels that permit saving, matched exactly with equals against
	 * ServerData.getPlanLevel(); any other spelling or case leaves saving disabled.
	 */
	private static final String PLANNING_READY = "PLANNING READY";
	private static final String POST_PLANNING_READY = "POST PLANNING READY";
	private static final String PLANNING_DONE = "PLANNING DONE";
	
	private JLabel statusLabel;
	private JComboBox releaseLevelCB;
	private JTextField descriptionTF;
	
	/**
	 * False by default and set only in createServerInfoPanel. It is read once by createButtons, so
	 * Save stays disabled if the server data could not be read or the level is not one of the
	 * three.
	 */
	private boolean isSavable = false;
	
	
	public DataSaveDialog(Mediator mediator) throws HeadlessException {
		super(mediator.getFrame(), LanguageTranslator.getInstance().getString("Service.Save.Title"), true);
		
		// These must exist before initialize(), since createServerInfoPanel writes statusLabel and
		// createVersionPanel adds the combo box and text field.
		statusLabel = new JLabel();
		// The selected item is cast to String in run() and passed to dataSaveAll as the release
		// level.
		releaseLevelCB = new JComboBox(new Object[] {"CANDIDATE", "RELEASE"});
		descriptionTF = new JTextField();
		
		setMediator(mediator);
		initialize();
		// The size is set before centring because setLocationRelativeTo positions the dialog using
		// its current size.
		setSize(380, 320);
		setLocationRelativeTo(mediator.getFrame());
		setResizable(false);
		setVisible(true);
	}
	
	private void initialize(){
		setImage(ImageFactory.getImageIcon("data_down_48.png")); //$NON-NLS-1$
		getContentPane().add(createContentPanel(), BorderLayout.CENTER);
		// Must follow createContentPanel: isSavable is only decided while the server info panel is
		// built, so reversing the order would always leave Save disabled.
		createButtons();
	}
	
	private JPanel createContentPanel(){
		JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		JPanel centerPanel = new JPanel(new BorderLayout(0, 5));
		centerPanel.add(createServerInfoPanel(), BorderLayout.CENTER);
		centerPanel.add(createVersionPanel(), BorderLayout.SOUTH);
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(statusLabel, BorderLayout.SOUTH);
		return contentPanel;
	}

	/**
	* getService().getServerData() 값과 플래닝 horizon 정보를 표시한다.
	*/
	private JPanel createServerInfoPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(translator.getString("Server.Info")));
		
		JLabel serverURLLabel = null;
		JLabel serverNameLabel= null;
		JLabel serviceLabel   = null;
		JLabel dataMngLabel	  = null;
		JLabel planHorizon 	  = null;
		
		try {
			ServerData data = getService().getServerData();
			
			serverURLLabel = new JLabel(translator.getString("Server.IP") + ": " + data.getServerURL());
			serverNameLabel = new JLabel(translator.getString("Server.Name") + ": " + data.getServerName());
			serviceLabel = new JLabel(translator.getString("Service.Name") + ": " + data.getServiceName());
			dataMngLabel = new JLabel(translator.getString("DataManager") + ": "+ data.getDataManagerName());
			planHorizon = new JLabel(translator.getString("PlanZone") + ": " + data.getPlanHorizon());
			
			// 플래닝 준비/완료 상태에서만 저장할 수 있다.
			if (data.getPlanLevel().equals(PLANNING_READY)
					|| data.getPlanLevel().equals(POST_PLANNING_READY)
					|| data.getPlanLevel().equals(PLANNING_DONE)) {
				isSavable = true;
			}
			
			statusLabel.setText(translator.getString("Status") + " : " + data.getPlanLevel());
		} catch (Exception e) {												// Remote Exception or Null Point Exception
			serverURLLabel = new JLabel(translator.getString("Server.IP") + ": ");
			serverNameLabel = new JLabel(translator.getString("Server.Name") + ": ");
			serviceLabel = new JLabel(translator.getString("Service.Name") + ": ");
			dataMngLabel = new JLabel(translator.getString("DataManager") + ": ");
			planHorizon = new JLabel(translator.getString("PlanZone") + ": ");
		} 
		
		panel.add(serverURLLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(serverNameLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(serviceLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(dataMngLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(planHorizon);
		
		return panel;
	}
	
	private JPanel createVersionPanel() {
		// Two rows in one column: the release level row above the description row, with 3 px
		// between them.
		JPanel panel = new JPanel(new GridLayout(2, 1, 0, 3));
		panel.setBorder(BorderFactory.createTitledBorder(translator.getString("DataManager.Version.Info")));
		
		JPanel releaseLevelPanel = new JPanel();
		releaseLevelPanel.setLayout(new BoxLayout(releaseLevelPanel, BoxLayout.X_AXIS));
		releaseLevelPanel.add(new JLabel(translator.getString("DataManager.Release.Level") + ":"));
		releaseLevelPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		releaseLevelPanel.add(releaseLevelCB);
		
		JPanel descriptionPanel = new JPanel();
		descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
		descriptionPanel.add(new JLabel(translator.getString("DataManager.Description") + ":"));
		descriptionPanel.add(Box.createRigidArea(new Dimension(17, 0)));
		descriptionPanel.add(descriptionTF);
		panel.add(releaseLevelPanel);
		panel.add(descriptionPanel);
		
		return panel;
	}

	private void createButtons(){
		
		final JButton saveBT = new JButton(translator.getString("Save"));
		saveBT.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				saveBT.setEnabled(false);
				Thread runningThread = new Thread(new Runnable() {
					public void run() {
						DataSaveDialog.this.run();
						saveBT.setEnabled(true);
					}
				});
				runningThread.start();
			}
			
		});
		addButton(saveBT);
		
		saveBT.setEnabled(isSavable);
		
		JButton close = new JButton(translator.getString("Close"));
		close.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
			
		});
		addButton(close);
	}

	public void run() {

		setWaitCursor();
		
		try {
			// Sends the current combo selection and the description text as typed, including an
			// empty string. Any exception from the remote call leaves the dialog open with the
			// failure text.
			getService().dataSaveAll((String)releaseLevelCB.getSelectedItem(), descriptionTF.getText());
			statusLabel.setText(translator.getString("DataManager.Status.Saved"));
			setVisible(false);
		
		} catch (Exception ex) {
			statusLabel.setText(translator.getString("DataManager.Status.Save.Failed"));
		}
		
		// Reached after both the success and the failure branch, so the wait cursor is cleared
		// whenever dataSaveAll throws an Exception.
		setDefaultCursor();
	}
}
