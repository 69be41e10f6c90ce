package com.telnorio.client.gui.dialog;

import com.telnorio.client.RMIClient;
import com.telnorio.server.RMIService;
import com.telnorio.swing.AbstractDialog;
import com.telnorio.swing.Mediator;
import com.telnorio.swing.NumberField;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.util.Application;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * RMI Server의 접속을 위한 서버정보 설정창
 * 
 * 서버정보 설정 후 RMIService를 접속하고 접속에 성공하면 정보를 저장한 후 RMIService를
 * 전달 받는다.
 * 
 * @see com.telnorio.client.RMIClient
 */
public class ServerConnectionDialog extends AbstractDialog {
	private static final long serialVersionUID = -8030751500501985112L;

	LanguageTranslator translator = LanguageTranslator.getInstance();
	
	/** 사용자의 host 정보를 저장할 key */
	private static final String HOST = "HOST";
	/** 사용자의 port 정보를 저장할 key */
	private static final String PORT = "PORT";
	/** 사용자의 server name 정보를 저장할 key */
	private static final String SERVER_NAME = "T3SupplyNet_SERVER_NAME";
	/** 기본 port */
	private static final String DEFAULT_PORT = "1099";
	/** 기본 server name */
	private static final String DEFAULT_SERVER_NAME = "T3SupplyNet";

	/** 접속에 대한 상태 message를 출력할 label */
	private JLabel statusLabel = new JLabel();
	/** Server host를 입력받을 Text Field */
	private JTextField hostTF = new JTextField();
	/** Server name 입력받을 Text Field */
	private JTextField serverTF = new JTextField();
	/** port 번호 입력받을 Text Field(숫자만 입력) */
	private JTextField portTF = new NumberField(0.0);
	/** 기본 port(1099)를 사용 설정할 라디오 버튼 */
	private JRadioButton defaultPort = new JRadioButton(translator.getString("ServerConn.Port.Default") + "(" + DEFAULT_PORT + ")");
	/** 사용자가 port를 직접 입력할 수 있도록 설정할 라디오 버튼 */
	private JRadioButton userPort = new JRadioButton(translator.getString("ServerConn.Port.User") + ":"); // Second option


	/**
	 * 의존성을 주입받으며 과 다이얼로그 사이즈를 결정한다.
	 * 
	 * @param mediator 의존성 주입 (dependency injection)
	 */
	public ServerConnectionDialog(Mediator mediator) {
		super(mediator.getFrame(), LanguageTranslator.getInstance().getString("Service.Connection.Title"), true, true);

		// The port radio listener is registered inside initialize(), so loading the saved info
		// afterwards lets a selected default radio disable the port field. Reversing these two
		// calls would leave the field enabled.
		setMediator(mediator);
		initialize();
		loadConnectionInfo();

		setResizable(false);
		show(mediator.getFrame(), 360, 270);
	}

	/**
	 * 커넥션 엘리먼트들 초기화
	 * <ul>
	 *    <li>콘넥션 사이트에 따른 이미지와 상태 메시지 결정</li>
	 * </ul>
	 */
	private void initialize() {
		boolean isConnected = false;
		try {
			isConnected = getService().isConnected();
		} catch (Exception ex) {
			// no usable service yet: treat as not connected
		}

		// The connect handler sets the same icon and message after a successful connection.
		if (isConnected) {
			// If already connected, set appropriate background image.
			setImage(ImageFactory.getImageIcon("network_server_ok_48.png"));
			statusLabel.setText(translator.getString("ServerConn.Status.Connected"));
		} else {
			setImage(ImageFactory.getImageIcon("network_server_connection_48.png"));
			statusLabel.setText(translator.getString("ServerConn.Status.Unconnected"));
		}

		getContentPane().add(createContentPanel(), BorderLayout.CENTER);
		createButtons();
	}	

	/**
	 * Dialog의 contents panel을 생성하고 범위를 설정한다.
	 * 
	 * @return contents panel
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(20, 0, 30, 10));

		panel.add(createURLPanel(), BorderLayout.NORTH);
		panel.add(createPortPanel(), BorderLayout.CENTER);
		panel.add(statusLabel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * URL panel 생성과 범위 설정
	 * @return URL panel
	 */
	private JPanel createURLPanel() {
		JPanel urlPanel = new JPanel(new GridLayout(2, 1, 0, 3));

		JPanel hostPanel = new JPanel();
		JPanel serverPanel = new JPanel();

		urlPanel.add(hostPanel);
		urlPanel.add(serverPanel);

		hostPanel.setLayout(new BoxLayout(hostPanel, BoxLayout.X_AXIS));
		hostPanel.add(new JLabel(translator.getString("ServerConn.Server.IP") + ":"));
		hostPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		hostPanel.add(hostTF);

		serverPanel.setLayout(new BoxLayout(serverPanel, BoxLayout.X_AXIS));
		serverPanel.add(new JLabel(translator.getString("ServerConn.Server.Name") + ":"));
		serverPanel.add(Box.createRigidArea(new Dimension(26, 0)));
		serverPanel.add(serverTF);

		return urlPanel;
	}

	/**
	 * port panel 생성과 범위 설정
	 * <ul>
	 *    <li>기본 포트 사용을 위한 라디오 버튼(1099 사용)</li>
	 *    <li>임의 포트 사용을 위한 라디오 버튼</li>
	 * </ul>
	 * @return port panel
	 */
	private JPanel createPortPanel() {
		userPort.setFocusable(false);
		defaultPort.setFocusable(false);

		ButtonGroup group = new ButtonGroup();
		// Associate the two radio buttons with a button group to ensure
		// that only one is selected at a time
		group.add(defaultPort);
		group.add(userPort);

		JPanel portPanel = new JPanel();
		portPanel.setLayout(new BoxLayout(portPanel, BoxLayout.X_AXIS));
		portPanel.add(userPort);
		portPanel.add(portTF);
		portPanel.add(Box.createHorizontalGlue());

		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.setBorder(BorderFactory.createTitledBorder(translator.getString("Port")));
		panel.add(defaultPort);
		panel.add(portPanel);

		portTF.setPreferredSize(new Dimension(150, 20));
		portTF.setMaximumSize(new Dimension(150, 20));

		// Disable port field if the default port radio button is selected
		defaultPort.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// This also fires when the user radio is chosen, because the group then deselects
				// the default radio. The field is enabled exactly when the default is not
				// selected.
				portTF.setEnabled(!defaultPort.isSelected());
			}
		});		

		return panel;
	}

	/**
	 * 체크 버튼 생성 및 결과 설정을 리스너 구현
	 * <ul>
	 *    <li>호스트와 서버이름 검증</li>
	 *    <li>접속시도</li>
	 * </ul>
	 *   
	 */
	private void createButtons() {
		JButton connectBT = new JButton(translator.getString("Connection"));		
		connectBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checks run in the order host, server name, port. The first empty one sets its
				// message and returns, so no connection is attempted with a blank value.
				String url = getHostURL();
				if(url.equals("")) {
					statusLabel.setText(translator.getString("ServerConn.Status.NotSet.IP"));
					return;
				}

				String serverName = getServerName();				
				if(serverName.equals("")) {
					statusLabel.setText(translator.getString("ServerConn.Status.NotSet.ServerName"));
					return;
				}

				// This can only be empty when the user-port radio is selected; otherwise
				// getHostPort() returns 1099.
				String port = getHostPort();				
				if(port.equals("")) {
					statusLabel.setText(translator.getString("ServerConn.Status.NotSet.Port"));
					return;
				}

				try {
					// The cursor is reset in finally whether the connection succeeds, reports not
					// connected, or throws.
					setWaitCursor();

					RMIClient client = new RMIClient(url, port, serverName);
					RMIService service = client.getService();

					// If the service reports not connected, nothing is saved, the status text is
					// left as it was, and the dialog stays open.
					if (service.isConnected()) {
						// The new service is handed on first. The connection info is saved only
						// here, after a service that reports itself connected.
						changedNotify(1, service);

						saveConnectionInfo();

						statusLabel.setText(translator.getString("ServerConn.Status.Connected"));
						setImage(ImageFactory.getImageIcon("network_server_ok_48.png"));
						setVisible(false);					
					}
				} catch (Exception e1) {
					// Any failure while creating the client or querying it ends here, and the
					// dialog stays open for another try.
					statusLabel.setText(translator.getString("ServerConn.Status.DenyConn"));
				} finally {
					setDefaultCursor();
				}
			}
		});

		addButton(connectBT);

		JButton close = new JButton(translator.getString("Close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		addButton(close);
	}

	private void loadConnectionInfo() {
		// A missing stored value falls back to localhost, the default server name and port 1099.
		hostTF.setText(Application.getProperty(HOST, getClass(), "localhost"));
		serverTF.setText(Application.getProperty(SERVER_NAME, getClass(), DEFAULT_SERVER_NAME));
		String port = Application.getProperty(PORT, getClass(), DEFAULT_PORT);

		// A stored 1099 selects the default radio and leaves the port field empty. Any other
		// value, for example 8080, selects the user radio and fills the field with it.
		if (DEFAULT_PORT.equals(port)) {
			defaultPort.setSelected(true);
		} else {
			userPort.setSelected(true);
			portTF.setText(port);
		}
	}

	private void saveConnectionInfo() {
		String url = getHostURL();
		String serverName = getServerName();				
		String port = getHostPort();				

		// Empty values are stored as the defaults, so a later load never reads back a blank host,
		// server name or port.
		Application.setProperty(HOST, url.equals("") ? "localhost" : url, getClass());
		Application.setProperty(SERVER_NAME, serverName.equals("") ? DEFAULT_SERVER_NAME : serverName, getClass());
		Application.setProperty(PORT, port.equals("") ? DEFAULT_PORT : port, getClass());
	}

	private String getHostURL() {
		return hostTF.getText().trim();
	}

	private String getServerName() {
		return serverTF.getText().trim();
	}

	private String getHostPort() {
		// The field text is used only when the user radio is selected. In any other state,
		// including neither radio selected, 1099 is returned.
		return userPort.isSelected() ? portTF.getText().trim() : DEFAULT_PORT;
	}
}
