/*
 * Lists, edits, saves, deletes and runs Python scripts kept by the service returned by
 * getService(), as a Swing view. The top area holds the script list with open and delete buttons,
 * plus a run area that shows the selected name and a timer. Below it, a tabbed pane holds the
 * editor tab (index 0) and the message tab (index 1). The selectedScript label follows the list
 * selection and decides what Run executes, while openedScript names the file loaded in the editor
 * and decides where Save writes. Run executes run() on a new thread that posts every UI change
 * through SwingUtilities.invokeLater; the other buttons work directly on the event thread.
 */
package com.telnorio.client.gui.plan;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.ColumnGuide;
import com.jidesoft.editor.tokenmarker.PythonTokenMarker;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.OverlayTextArea;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.GradientPanel;
import com.telnorio.swing.InfiniteProgressBar;
import com.telnorio.swing.TimeLabel;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.util.Application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The view itself is the Runnable handed to the worker thread started by the Run button.
 */
public class ScriptView extends AbstractView implements Runnable {
    private static final long serialVersionUID = 710099508467326883L;

    /**
     * Property key, scoped by this class, under which the last successfully run script name is
     * stored; updateView reads it back to reselect and reopen that script.
     */
    private final String SCRIPT_FILE = "SCRIPT_FILE_NAME";

    /**
     * Started and stopped only by setRunningLater, so it measures one run.
     */
    private TimeLabel     timeLebel	   = new TimeLabel();
	private JLabel        selectedScript    = new JLabel();
	/**
	 * Name of the file in the editor; empty means a new, unsaved script, which makes Save fall
	 * through to Save As.
	 */
	private JLabel        openedScript     = new JLabel();
	private JList         scriptList        = new JList();
	private CodeEditor    scriptEditor      = new CodeEditor();

	private JTextArea               messageTA = new OverlayTextArea();
	private InfiniteProgressBar     progressPanel  = new InfiniteProgressBar(3, true);
	private JideTabbedPane          textTabbedPane 	= new JideTabbedPane();
	/**
	 * Assigned in createMessageTextArea during construction; setRunningLater toggles its overlay,
	 * so it must exist before any run.
	 */
	private DefaultOverlayable      overlayTextArea;

	/**
	 * One listener shared by all six buttons, dispatching on the event source.
	 */
	private ActionListener buttonActions = new ButtonActionListener();
	private JButton runBT 		= new JButton(ImageFactory.getImageIcon("basic_scroll_run_24.png"));
	private JButton openBT 		= new JButton(ImageFactory.getImageIcon("document_view.png"));
	private JButton deleteBT 	= new JButton(ImageFactory.getImageIcon("document_delete.png"));
	private JButton newBT 		= new JButton(ImageFactory.getImageIcon("document_new.png"));
	private JButton saveBT 		= new JButton(ImageFactory.getImageIcon("application_save.png"));
	private JButton saveAsBT 	= new JButton(ImageFactory.getImageIcon("application_save_as.png"));

	public ScriptView() {
		setTitle(translate("Plan.Script.Title"));
		setIcon(ImageFactory.getImageIcon("basic_scroll_run.png"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createControlPanel(), BorderLayout.NORTH);
		panel.add(textTabbedPane, BorderLayout.CENTER);
		setComponent(panel);

		// Must run after the tabbed pane is placed and before any run, because it creates the
		// overlay and fixes the tab order the message methods depend on.
		initializeTabbedPane();
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	@Override
	public void updateView(Object ... values) {
	    // The arguments are ignored. Reloading replaces the list model and clears the selection,
	    // so if the stored name is no longer listed nothing gets selected and the open step does
	    // nothing.
	    loadScriptList();
	    String fileName = Application.getProperty(SCRIPT_FILE, getClass());
	    if (fileName != null) {
	        scriptList.setSelectedValue(fileName, true);
            try {
                scriptOpenActionPerformed();
            }
            catch(Exception e) {
                // Open failures here are only printed, not shown in the message tab.
                e.printStackTrace();
            }
	    }
	}

	@Override
	public void initialize() throws Exception {
	}

	private JPanel createControlPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.add(createScriptListPanel());
		panel.add(createScriptRunPanel());
	    return panel;
	}

	/**
	 * 포캐스팅 스크립트의 관리를 위한 패널을 생성한다.
	 */
	private JPanel createScriptListPanel() {
		JPanel panel = new JPanel(new BorderLayout(10, 0));
		panel.setBorder(BorderFactory.createTitledBorder(translate("Script.Management")));

		JScrollPane listPane = new JScrollPane(scriptList);
		// Single selection keeps the selected value a single file name for open, delete and the
		// label listener.
		scriptList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		openBT.setToolTipText(translate("Open"));
		openBT.addActionListener(buttonActions);
		deleteBT.setToolTipText(translate("Delete"));
		deleteBT.addActionListener(buttonActions);

		buttonPanel.add(openBT);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		buttonPanel.add(deleteBT);
		buttonPanel.add(Box.createVerticalGlue());

		panel.add(listPane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.EAST);

	    scriptList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The label mirrors the list selection, and is empty with none. Run reads this
				// label, not the list.
				Object fileName = ((JList)e.getSource()).getSelectedValue();
				selectedScript.setText(fileName == null ? "" : (String)fileName);
			}
	    });
		return panel;
	}

	private JPanel createScriptRunPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(30, 10, 10, 10));

		JPanel first = new JPanel();
		first.setLayout(new BoxLayout(first, BoxLayout.X_AXIS));
		first.add(new JLabel(translate("Script.SelectedFile") + ": "));
		first.add(selectedScript);
		first.add(Box.createHorizontalGlue());

		selectedScript.setForeground(Color.BLUE);

		JPanel second = new JPanel();
		second.setLayout(new BoxLayout(second, BoxLayout.X_AXIS));
		runBT.setToolTipText(translate("Script.Run"));
		runBT.addActionListener(buttonActions);

		second.add(runBT);
		second.add(Box.createRigidArea(new Dimension(20, 0)));
		second.add(new JLabel(translate("Script.Time") + ": "));
		second.add(timeLebel);
		second.add(Box.createHorizontalGlue());

		panel.add(first);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(second);
		return panel;
	}

	/**
	 * TabbedPane을 초기화한다.
	 */
	private void initializeTabbedPane() {
		GradientPanel buttonPanel = new GradientPanel();
		buttonPanel.setGradientColor(Color.DARK_GRAY, Color.WHITE);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(openedScript);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(newBT);
		buttonPanel.add(saveBT);
		buttonPanel.add(saveAsBT);


		openedScript.setForeground(Color.WHITE);
		newBT.setToolTipText(translate("Script.New"));
		newBT.addActionListener(buttonActions);

		saveBT.setToolTipText(translate("Save"));
		saveBT.addActionListener(buttonActions);
		saveAsBT.setToolTipText(translate("SaveAs"));
		saveAsBT.addActionListener(buttonActions);

		// Python highlighting plus a column guide at column 80.
		scriptEditor.setTokenMarker(new PythonTokenMarker());
		scriptEditor.addColumnGuide(new ColumnGuide(80, 0));

		JPanel scriptPanel = new JPanel(new BorderLayout());
		scriptPanel.add(buttonPanel, BorderLayout.NORTH);
		scriptPanel.add(scriptEditor, BorderLayout.CENTER);

		Icon scriptIcon = ImageFactory.getImageIcon("document_edit.png");
		Icon messageIcon = ImageFactory.getImageIcon("document_notebook.png");
		textTabbedPane.setOpaque(true);
		textTabbedPane.setColorTheme(4);
		textTabbedPane.setTabShape(1);
		textTabbedPane.addTab(translate("Script"), scriptIcon, scriptPanel);
		// Added second, so the message tab is index 1, which setErrorMessage and setPlainMessage
		// select.
		textTabbedPane.addTab(translate("Message"), messageIcon, createMessageTextArea());
	}

	/**
	 * 메시지 TextArea를 생성한다.
	 */
	private JPanel createMessageTextArea() {
		overlayTextArea = new DefaultOverlayable(new JScrollPane(messageTA));
		overlayTextArea.addOverlayComponent(progressPanel);
		// The progress bar starts stopped and its overlay hidden; setRunningLater(true) shows
		// them.
		progressPanel.stop();
		overlayTextArea.setOverlayVisible(false);

		return overlayTextArea;
	}

	/**
	 * 에러 메시지를 출력한다.
	 */
	private void setErrorMessage(String message) {
		messageTA.setForeground(Color.RED);
		messageTA.setText(message);
	    // Brings the message tab forward so the error is seen even while the editor tab is open.
	    textTabbedPane.setSelectedIndex(1);
	}

	/**
	 * 일반 메시지를 출력한다.
	 */
	private void setPlainMessage(String message) {
		messageTA.setForeground(Color.BLACK);
		messageTA.setText(message);
	    textTabbedPane.setSelectedIndex(1);
	}

	/**
	 * Used from the worker thread, so the text and tab change happen on the event thread in
	 * posting order.
	 */
	private void showMessageLater(final String message, final boolean error) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (error)
					setErrorMessage(message);
				else
					setPlainMessage(message);
			}
		});
	}

	/**
	 * The idle branch is the only place runBT is re-enabled, undoing the disable done by the Run
	 * button.
	 */
	private void setRunningLater(final boolean running) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (running) {
					setWaitCursor();
					timeLebel.start();
					progressPanel.start();
				}
				else {
					setDefaultCursor();
					timeLebel.stop();
					progressPanel.stop();
					runBT.setEnabled(true);
				}
				// The progress overlay covers the message area only while running.
				overlayTextArea.setOverlayVisible(running);
			}
		});
	}

	/**
	 * 포캐스팅 스크립트 파일리스트를 조회하여 JList에 appened한다.
	 */
	private void loadScriptList() {
		// On failure the list keeps its previous contents and the error is shown.
		try {
			List<String> fileNames = getService().getScriptFileNames();
            scriptList.setListData(fileNames.toArray());
		}
		catch(Exception e) {
			setErrorMessage(e.getMessage());
		}
	}

	/**
	 * 선택된 포캐스팅스크립트를 호출한다.
	 */
	@Override
	public void run() {
		// Runs on the worker thread. The name comes from the label, not the list, and the empty
		// check is repeated so run() can also be called with nothing selected.
		String fileName = selectedScript.getText();
		if (fileName.equals("")) {
			showMessageLater(translate("Error.Script.NotFound"), true);
        	setRunningLater(false);
        	return;
		}

        try {
        	setRunningLater(true);

			showMessageLater(translate("Script.Running"), false);	//$NON-NLS-1$
			// A null return means success; any other value is error text shown in red.
			String errorMessage = getService().runPlanStript(fileName);
			if (errorMessage == null) {
				showMessageLater(translate("Script.Run.Success"), false);	//$NON-NLS-1$
				// Only a successful run is remembered for updateView and reported through
				// changedNotify.
				Application.setProperty(SCRIPT_FILE, fileName, getClass());
				changedNotify(3);
			}
			else {
				showMessageLater(errorMessage, true);
			}
        }
        catch (RemoteException ex) {
			showMessageLater(ex.toString(), true);
		}
		finally {
			setRunningLater(false);
		}
	}

	/**
	 * 포캐스팅 스크립트 파일을 open한다.
	 */
	private void scriptOpenActionPerformed() throws Exception {
		// Opens from the list selection; a null selection leaves the editor untouched. The fetched
		// contents replace the editor text entirely.
		String fileName = (String) scriptList.getSelectedValue();
		if (fileName != null) {
			openedScript.setText(fileName);
			String contents = getService().getScriptContents(fileName);
			scriptEditor.setText(contents);
		}
	}

	/**
	 * 패스팅 스크립트 파일을 영구압기에서 삭제한다.
	 */
	private void scriptDeleteActionPerformed() throws RemoteException {
		String fileName = (String) scriptList.getSelectedValue();
		if (fileName != null) {
			int n = JOptionPane.showConfirmDialog(this,
					"'" + fileName + "' " + translate("Script.Delete.Message"),	//$NON-NLS-1$
					translate("Script.Delete"), JOptionPane.YES_NO_OPTION,		//$NON-NLS-1$
					JOptionPane.QUESTION_MESSAGE,
					ImageFactory.getImageIcon("document_delete_48.png")); 	//$NON-NLS-1$

			// Anything other than Yes, including closing the dialog, cancels.
			if (n == JOptionPane.YES_OPTION) {
				// Nothing is refreshed unless the service reports the delete succeeded. Then any
				// label and editor still showing the deleted file are cleared.
				if(getService().deleteScriptFile(fileName)) {
					loadScriptList();
					if (fileName.equals(openedScript.getText())) {
						openedScript.setText("");
						scriptEditor.setText("");
					}
					if (fileName.equals(selectedScript.getText()))
						selectedScript.setText("");
				}
			}
		}
	}

	private void saveAsScriptFileActionPerformed() throws Exception {
		// Returns null on cancel, in which case nothing is saved; the entered name is trimmed
		// before use.
		String fileName = (String)JOptionPane.showInputDialog(this, translate("Stript.FileName"),
				translate("SaveAs"), JOptionPane.QUESTION_MESSAGE,	//$NON-NLS-1$
				ImageFactory.getImageIcon("application_save_as_48.png"),
				null, null);
		if (fileName != null) {
			saveScriptFileActionPerformed(fileName.trim());
		}
	}

	/**
	 * 패스팅 스크립트 파일을 영구압기에 저장한다.
	 */
	private void saveScriptFileActionPerformed(String fileName) throws Exception {
		// An empty name is ignored without a message. The extension test matches ".py" anywhere,
		// so "plan" becomes "plan.py" while "plan.py.bak" stays unchanged.
		if (!fileName.equals("")) {
			int extIndex = fileName.lastIndexOf(".py");	//$NON-NLS-1$
			if (extIndex == -1)
				fileName = fileName + ".py";	//$NON-NLS-1$

			getService().saveScriptFile(fileName, scriptEditor.getText());	// Script File 저장
			// After saving, the editor is tied to the new name, and reselecting it in the reloaded
			// list updates selectedScript through the selection listener.
			openedScript.setText(fileName);
			loadScriptList();
			scriptList.setSelectedValue(fileName, true);
		}
	}

	//---------------------------------------------------------
	// Local Class
	//---------------------------------------------------------
	class ButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			// Running Script
			if (source == runBT) {
				// Checked before disabling the button, so a rejected click leaves Run enabled.
				if (selectedScript.getText().equals("")) {
					setErrorMessage(translate("Error.Script.NotFound"));
					return;
				}

				// Stays disabled until the worker's final setRunningLater(false), so only one run
				// proceeds at a time.
				runBT.setEnabled(false);
				Thread runningThread = new Thread(ScriptView.this);
				runningThread.start();
				return;
			}

			// Wait process
			try {
				// The remaining actions run synchronously on the event thread under a wait cursor.
				// Any exception becomes a red message, and the cursor is restored in finally.
				setWaitCursor();

				// Open Script
				if (source == openBT) {
					scriptOpenActionPerformed();
					// Shows the editor tab so the opened script is visible.
					if (textTabbedPane.getSelectedIndex() != 0)
						textTabbedPane.setSelectedIndex(0);
				}
				// Delete Script
				else if (source == deleteBT) {
					scriptDeleteActionPerformed();
				}
				// New Script
				else if (source == newBT) {
					// Clearing the opened name makes the next Save ask for a file name.
					openedScript.setText("");
					scriptEditor.setText("");
				}
				// Save Script
				else if (source == saveBT) {
					String fileName = openedScript.getText();
					if (fileName.equals("")) {
						saveAsScriptFileActionPerformed();
					}
					else {
						saveScriptFileActionPerformed(fileName);
					}
				}
				// Save As Script
				else if (source == saveAsBT) {
					saveAsScriptFileActionPerformed();
				}
			}
			catch(Exception ex) {
				setErrorMessage(ex.getMessage());
				ex.printStackTrace();
			}
			finally {
				setDefaultCursor();
			}

		}
	}
}
