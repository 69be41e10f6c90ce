/*
 * Base Swing view for pivot-table reports shown in the center position. It holds a content panel
 * whose center first shows a blank white placeholder and later the pivot table a subclass builds.
 * Subclasses call createSearchPanel and createCalendarFilter to get the search text, date range
 * fields and buttons. They implement doSearchAction to fetch data and assign pivotTablePane,
 * calling detachPivotTable before replacing it and attachPivotTable afterwards. The save button
 * stays disabled until pivotTablePane exists, and a static block registers a two-decimal converter
 * for Double and double values when the class loads.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.NumberConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.hssf.HssfPivotTableUtils;
import com.jidesoft.hssf.HssfTableUtils;
import com.jidesoft.pivot.DataTableModel;
import com.jidesoft.pivot.HeaderTableModel;
import com.jidesoft.pivot.PivotCellStyleProvider;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotTablePane;
import com.jidesoft.swing.PartialEtchedBorder;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.JCalendar;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.util.FileChooserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Main view component which is located center of application. <br>
 * All Pivot Table Report UI components must extends this class.
 */
public abstract class AbstractReport extends AbstractView {

	private static final long serialVersionUID = 4528317174982907397L;

	/**
	 * Argument passed to the service when loading the default date range.
	 */
	private static final String PARTIAL = "PARTIAL";

	/**
	 * Date range fields; the from and to filter panels place these same instances, and
	 * getFromDate/getToDate read them, so each filter panel should be built once per view because
	 * a Swing component has only one parent.
	 */
	private JTextField fromTF = new JTextField();
	private JTextField toTF = new JTextField();

	/**
	 * Protected so subclasses can lay these out inside the panel returned by createSearchPanel;
	 * the search text starts as an asterisk.
	 */
	protected JTextField searchTF = new JTextField("*");
	protected JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));
	protected JButton saveExcelBT = new JButton(ImageFactory.getImageIcon("data_table_create.png"));

	/**
	 * Null until a subclass search succeeds; whether it is set decides if saving is enabled and if
	 * showSaveDialog does anything.
	 */
	protected PivotTablePane pivotTablePane;
	protected JPanel contentPanel = new JPanel(new BorderLayout());

	/**
	 * Blank placeholder in the center until the first pivot table is attached, then set to null.
	 */
	private JPanel whitePanel = new JPanel();

	/**
	 * Shared cell styles for subclasses to return from getCellStyle: white on red, yellow
	 * background, pale yellow for totals, unstyled, and bold.
	 */
	static CellStyle HIGH_STYLE = new CellStyle();

	static CellStyle LOW_STYLE = new CellStyle();

	static CellStyle SUMMARY_STYLE = new CellStyle();

	static CellStyle DEFAULT_STYLE = new CellStyle();

	static CellStyle HEADER_STYLE = new CellStyle();

	static {
		HIGH_STYLE.setForeground(Color.WHITE);
		HIGH_STYLE.setBackground(Color.RED);
		LOW_STYLE.setBackground(Color.YELLOW);
		SUMMARY_STYLE.setBackground(new Color(255, 255, 215));
		HEADER_STYLE.setFontStyle(Font.BOLD);
		// Registered under CONTEXT rather than as the default converter, so only fields or cells
		// that ask for that context get two-decimal formatting; the registration is global and
		// runs once on class load.
		final DecimalNumberConverter numberConverter = new DecimalNumberConverter();
		ObjectConverterManager.registerConverter(Double.class, numberConverter,
				DecimalNumberConverter.CONTEXT);
		ObjectConverterManager.registerConverter(double.class, numberConverter,
				DecimalNumberConverter.CONTEXT);
	}

	public AbstractReport() {
		this("");
	}

	public AbstractReport(String title) {
		super(title, ImageFactory.getImageIcon("document_notebook.png"));
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		whitePanel.setBackground(Color.white);
		contentPanel.add(whitePanel, BorderLayout.CENTER);
		setComponent(contentPanel);
		// No pivot table exists yet at construction, so this disables the save button.
		setSaveToExcelEnable();
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	public String getFromDate() {
		return fromTF.getText();
	}

	public void setFromDate(String from) {
		fromTF.setText(from);
	}

	public String getToDate() {
		return toTF.getText();
	}

	public void setToDate(String to) {
		toTF.setText(to);
	}

	/**
	 * Returns a bordered horizontal panel with the buttons sized and wired but nothing added;
	 * callers add searchTF, searchBT and saveExcelBT themselves. Listeners are added on every
	 * call, so it is meant to be called once per view.
	 */
	protected JPanel createSearchPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createCompoundBorder(new PartialEtchedBorder(
				PartialEtchedBorder.LOWERED, 2), BorderFactory.createEmptyBorder(1,
				5, 3, 5)));
		setComponentSize(searchBT, new Dimension(40, 23));
		setComponentSize(saveExcelBT, new Dimension(40, 23));
		searchBT.setFocusable(false);
		saveExcelBT.setFocusable(false);
		searchBT.setToolTipText(translate("Search"));
		saveExcelBT.setToolTipText(translate("Save.Excel"));
		searchTF.setPreferredSize(new Dimension(100, 21));
		searchTF.setMaximumSize(new Dimension(300, 21));
		searchTF.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter produces the newline char, whose value 10 equals VK_ENTER, so comparing
				// the key char with the key code constant matches Enter.
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					doSearchAction();
					// Re-evaluated after each search so the save button turns on once
					// doSearchAction has assigned pivotTablePane.
					setSaveToExcelEnable();
				}
			}
		});
		searchBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSearchAction();
				setSaveToExcelEnable();
			}
		});
		saveExcelBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSaveDialog();
			}
		});

		return panel;
	}

	private void setSaveToExcelEnable() {
		saveExcelBT.setEnabled(pivotTablePane != null);
	}

	protected abstract void doSearchAction();

	protected JPanel createCalendarFilter() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		JPanel fromPanel = createFromCalendarFilter();
		JPanel toPanel = createToCalendarFilter();
		panel.add(fromPanel);
		panel.add(new JLabel(" ~ "));
		panel.add(toPanel);
		return panel;
	}

	protected JPanel createFromCalendarFilter() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		final JButton fromCalBT = new JButton(ImageFactory.getImageIcon("business_calendar.png"));
		setComponentSize(fromCalBT, new Dimension(20, 23));
		fromTF.setPreferredSize(new Dimension(110, 23));
		fromTF.setMaximumSize(new Dimension(110, 23));
		fromCalBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The popup is placed relative to the button's screen location; displayCalendar
				// applies the offset.
				Point point = fromCalBT.getLocationOnScreen();
				displayCalendar(point, fromTF);
			}
		});
		panel.add(fromTF);
		panel.add(fromCalBT);
		return panel;
	}

	protected JPanel createToCalendarFilter() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		final JButton toCalBT = new JButton(ImageFactory.getImageIcon("business_calendar.png"));
		setComponentSize(toCalBT, new Dimension(20, 23));
		toTF.setPreferredSize(new Dimension(110, 23));
		toTF.setMaximumSize(new Dimension(110, 23));
		toCalBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Point point = toCalBT.getLocationOnScreen();
				displayCalendar(point, toTF);
			}
		});
		panel.add(toTF);
		panel.add(toCalBT);
		return panel;
	}

	/**
	 * Installs a style provider: any data cell in a subtotal or grand total row or column gets
	 * SUMMARY_STYLE, other data cells go through the overridable getCellStyle, and header cells
	 * always get DEFAULT_STYLE.
	 */
	protected void setTotalCellCtyle(PivotDataModel pivotDataModel) {
		pivotDataModel.setCellStyleProvider(new PivotCellStyleProvider() {
			public CellStyle getDataTableCellStyleAt(DataTableModel model,
					HeaderTableModel rowHeaderModel, HeaderTableModel columnHeaderModel,
					int rowIndex, int columnIndex) {
				if (rowHeaderModel.isSubtotalRowOrColumn(rowIndex)
						|| columnHeaderModel.isSubtotalRowOrColumn(columnIndex)
						|| rowHeaderModel.isGrandTotalRowOrColumn(rowIndex)
						|| columnHeaderModel.isGrandTotalRowOrColumn(columnIndex)) {
					return SUMMARY_STYLE;
				} else {
					return getCellStyle(model, rowIndex, columnIndex);
				}
			}

			public CellStyle getColumnHeaderCellStyleAt(HeaderTableModel model, int rowIndex,
					int columnIndex) {
				return DEFAULT_STYLE;
			}

			public CellStyle getRowHeaderCellStyleAt(HeaderTableModel model, int rowIndex,
					int columnIndex) {
				return DEFAULT_STYLE;
			}
		});
	}

	/**
	 * Hook for subclasses to style ordinary data cells; the default leaves them unstyled.
	 */
	protected CellStyle getCellStyle(DataTableModel model, int rowIndex, int columnIndex) {
		return DEFAULT_STYLE;
	}

	/**
	 * Removes the placeholder only on the first call; later calls just add the current
	 * pivotTablePane, which must already be set, and any older pane must first be removed with
	 * detachPivotTable.
	 */
	protected void attachPivotTable() {
		if (whitePanel != null) {
			contentPanel.remove(whitePanel);
			contentPanel.validate();
			whitePanel = null;
		}
		contentPanel.add(pivotTablePane, BorderLayout.CENTER);
	}

	/**
	 * Removes whatever pane pivotTablePane points to now, so it must run before the field is
	 * reassigned or the old pane stays in the layout.
	 */
	protected void detachPivotTable() {
		if (pivotTablePane != null) {
			contentPanel.remove(pivotTablePane);
			contentPanel.validate();
		}
	}

	protected void loadPlanZoneData() {
		try {
			// The first element becomes the from date and the second the to date; any exception is
			// printed and not rethrown, leaving whichever field was not yet set unchanged.
			List<String> loadData = getService().getFromToPlanZoneData(PARTIAL);
			setFromDate(loadData.get(0));
			setToDate(loadData.get(1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void displayCalendar(Point point, JTextField txtField) {
		// Shifts the popup 112 pixels left and 20 down from the button's corner, placing it under
		// the 110-pixel-wide text field.
		point.x -= 112;
		point.y += 20;
		// Expects three slash-separated numbers, year first; only the first two characters of the
		// third part are read as the day, so anything after them, such as a time, is ignored.
		// Fewer than three parts, a one-character day or non-digits throw, and nothing here
		// catches it.
		String[] dateArr = txtField.getText().split("/");
		int year = Integer.parseInt(dateArr[0]);
		int month = Integer.parseInt(dateArr[1]);
		int day = Integer.parseInt(dateArr[2].substring(0, 2));
		JCalendar calendar = getCalendar();
		calendar.setYearMonthDay(year, month, day);
		calendar.display(point, txtField);
	}

	private void showSaveDialog() {
		if (pivotTablePane == null)
			return;
		try {
			// The wait cursor is dropped before the modal chooser opens and set again after
			// approval while the export runs; finally resets it on every path.
			setWaitCursor();
			JFileChooser fc = FileChooserUtil.createSaveFileChooser("csv", "xls");
			fc.setAcceptAllFileFilterUsed(false);
			setDefaultCursor();
			int returnVal = fc.showSaveDialog(getMediator().getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				setWaitCursor();
				String fileName = fc.getSelectedFile().getAbsolutePath();
				// Only when the path has no dot anywhere, even in a directory name, is the
				// selected filter's description appended as the ending.
				if (fileName.indexOf(".") == -1) {
					fileName += fc.getFileFilter().getDescription();
				}
				HssfPivotTableUtils.export(pivotTablePane, fileName, getTitle(), false,
						new HssfTableUtils.DefaultCellValueConverter() {
							@Override
							public int getDataFormat(JTable table, Object value, int rowIndex,
									int columnIndex) {
								// Double values get data format 1; every other value keeps the
								// default converter's format.
								if (value instanceof Double) {
									return 1;
								}
								return super.getDataFormat(table, value, rowIndex, columnIndex);
							}
						});
			}
		} catch (Exception e) {
			// Chooser or export errors show their message in a warning dialog instead of
			// propagating.
			JOptionPane.showMessageDialog(getMediator().getFrame(), e.getMessage(),
					translate("Error.Save"), JOptionPane.WARNING_MESSAGE);
			return;
		} finally {
			setDefaultCursor();
		}
	}

	/**
	 * Formats numbers with at least one integer digit and exactly two decimals, so 3.14159 shows
	 * as 3.14 and 0.5 as 0.50.
	 */
	static class DecimalNumberConverter extends NumberConverter {

		public static ConverterContext CONTEXT = new ConverterContext("Two decimal point Number");

		public DecimalNumberConverter() {
			super(new DecimalFormat("#0.00"));
		}

		@Override
		public Object fromString(String string, ConverterContext context) {
			try {
				// Parsing truncates to an int: "12.75" gives 12, a negative result such as "-3"
				// gives 0, and unparsable text gives null.
				int value = getNumberFormat().parse(string).intValue();
				if (value >= 0)
					return value;
			} catch (ParseException e) {
				return null;
			}
			return 0;
		}

		@Override
		public boolean supportFromString(String string, ConverterContext context) {
			// Reports every string as convertible, so fromString is always consulted.
			return true;
		}
	}
}
