/*
 * Wraps a JPVTableView over a GridTableModel and adds a toolbar for column search, column locking,
 * grouping by merging cells, copying all data and printing, with a GridChangeListener reporting
 * inserted, updated and deleted rows. Per-column colors, alignments and fonts live in maps that
 * every GridCellRenderer holds by reference, so setter calls take effect on the next paint.
 * setColumnHeader, setData and filtering detach the listener from the view and reattach it
 * afterwards, so the listener does not see these bulk changes through the view. setColumnHeader
 * must run before locking, grouping or column widths: it is the only place the lock, group and
 * search combos are filled, and the setters that use them ignore indexes the combos cannot hold.
 */
package com.telnorio.swing.table;

import com.jidesoft.swing.PartialEtchedBorder;
import com.toedter.calendar.JDateChooser;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.jsuite.JPVTable;
import com.telnorio.swing.jsuite.JPVTableView;
import com.telnorio.swing.jsuite.PVTableRenderer;
import com.telnorio.swing.util.ListAutoCompleter;
import com.telnorio.util.RegularExpressionConverter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class GridTable extends JComponent {

	/**
	 * Renderer shared by every cell of a column class; each call overrides the styling of the base
	 * PVTableRenderer with the per-column maps of the enclosing GridTable, and finally with the
	 * changed-row color.
	 */
	class GridCellRenderer extends PVTableRenderer {
		private static final long serialVersionUID = -3991325769279183846L;
		private Map<Integer, Color> colorIndex;
		private Map<Integer, Float> alignmentIndex;
		private Map<Integer, Object> fontIndex;
		private float defaultAlignment;

		public GridCellRenderer(int type, Map<Integer, Color> colorMap,
				Map<Integer, Float> alignmentIndex, Map<Integer, Object> fontIndex) {
			// The type code only selects the behaviour of the base PVTableRenderer; each column
			// class in the constructor gets its own code.
			super(type);
			this.colorIndex = colorMap;
			this.alignmentIndex = alignmentIndex;
			this.fontIndex = fontIndex;
			// Captured once so that a column without an entry in alignmentIndex falls back to this
			// value. Without it, the alignment of the last styled cell would stay on this reused
			// renderer instance.
			this.defaultAlignment = getAlignmentX();

		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// 날자시 포맷팅 변경이 필요할일이 있으면
			if (value != null && valueDateFormat != null
					&& Date.class.isAssignableFrom(value.getClass())) {
				// A new formatter is built from valueDateFormat on every Date cell, so a pattern
				// changed through setValueDateFormat applies at the next paint. When the pattern
				// is null, the base renderer's format is left unchanged.
				DateFormat outDateFormatter = new SimpleDateFormat(valueDateFormat);
				setFormat(outDateFormatter);
			}
			// The base renderer sets colors and fonts first; everything below runs afterwards so
			// that the column settings overwrite its defaults.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
			// 셀별 기본 백그라운드 색이 필요할경우 적용
			Color color = colorIndex.get(column);
			// Immediate setter so the column color replaces whatever background the base renderer
			// chose for this cell, including the selection background.
			if (color != null) {
				super.setBackgroundImmediatly(color);
			}
			// 셀별 Aligment 서징을 위한 로직
			Float alignment = alignmentIndex.get(column);
			if (alignment != null) {
				super.setAlignmentX(alignment);
			} else {
				super.setAlignmentX(defaultAlignment);
			}

			// Font 지정이 필요할경우
			Object fontStyle = fontIndex.get(column);
			if (fontStyle != null) {
				// A Font entry is used as is. A Number entry is read as a style and combined with
				// the default table font's name and size. For example, Font.BOLD | Font.ITALIC (1
				// | 2 = 3) gives a bold italic default font.
				if (Font.class.isAssignableFrom(fontStyle.getClass())) {
					super.setFontImmediatly((Font)fontStyle);
				} else if (Number.class.isAssignableFrom(fontStyle.getClass())) {
					// 숫자일 경우 style값으로 처리 (style값은 Font.BOLD와 같은 값을 사용)
					Font font = super.getFont();
					font = font == null ? FONT_TABLE_DEFAULT : font;
					super.setFontImmediatly(new Font(FONT_TABLE_DEFAULT.getFontName(),
							((Number)fontStyle).intValue(), FONT_TABLE_DEFAULT.getSize()));
				}
			} else {
				// Resetting to the default font is needed because the same renderer paints every
				// column, and would otherwise keep the font of a previously styled column.
				super.setFontImmediatly(FONT_TABLE_DEFAULT);
			}

			// 변경된 로우에 대한 색 지정
			if (colorChangable
					&& tableChangeListener.isRowChanged(tableModel.getRowData(row))) {
				super.setBackgroundImmediatly(COLOR_CHANGED);
			}
			return this;
		}
	}

	/**
	 * 변경된 로우에 대한 색지정시 사용하는 색상
	 */
	private static final Color COLOR_CHANGED = new Color(255, 255, 153, 128);

	/**
	 * 기본 테이블 폰트
	 */
	private static final Font FONT_TABLE_DEFAULT = UIManager.getFont("Table.font");

	private static final long serialVersionUID = -2851153974496577054L;

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Demo: shows a 5-column grid with buttons that print all, changed and selected data to
		// standard output.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		final GridTable grid = new GridTable();
		JButton btn1 = new JButton("FULL");
		JButton btn2 = new JButton("CHANGE");
		JButton btn3 = new JButton("SELECTION");

		btn1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(grid.getAllData());
			}
		});
		btn2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(grid.getChangedData());
			}
		});
		btn3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(grid.getSelectedData());
			}
		});
		JPanel btnPanel = new JPanel();
		btnPanel.add(btn1);
		btnPanel.add(btn2);
		btnPanel.add(btn3);
		f.getContentPane().add(grid, BorderLayout.CENTER);
		f.getContentPane().add(btnPanel, BorderLayout.SOUTH);

		Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		data.add(arrayToList("WO1", "1", new Date(), new Date(), false));
		data.add(arrayToList("WO1", "2", new Date(), new Date(), false));
		data.add(arrayToList("WO2", "3", new Date(), new Date(), true));
		data.add(arrayToList("WO2", "4", new Date(), new Date(), true));
		data.add(arrayToList("WO2", "5", new Date(), new Date(), false));
		data.add(arrayToList("WO3", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO3", "7", new Date(), new Date(), false));
		data.add(arrayToList("WO3", "1", new Date(), new Date(), false));
		data.add(arrayToList("WO4", "2", new Date(), new Date(), false));
		data.add(arrayToList("WO4", "3", new Date(), new Date(), true));
		data.add(arrayToList("WO5", "4", new Date(), new Date(), true));
		data.add(arrayToList("WO6", "5", new Date(), new Date(), false));
		data.add(arrayToList("WO6", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO6", "7", new Date(), new Date(), false));
		data.add(arrayToList("WO7", "1", new Date(), new Date(), false));
		data.add(arrayToList("WO7", "2", new Date(), new Date(), false));
		data.add(arrayToList("WO8", "3", new Date(), new Date(), true));
		data.add(arrayToList("WO8", "4", new Date(), new Date(), true));
		data.add(arrayToList("WO9", "5", new Date(), new Date(), false));
		data.add(arrayToList("WO10", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO11", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO12", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO12", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO13", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO13", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO14", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO14", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO14", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO15", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO16", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO17", "6", new Date(), new Date(), true));
		data.add(arrayToList("WO17", "6", new Date(), new Date(), true));

		Map<Integer, Integer> widths = new HashMap<Integer, Integer>();
		widths.put(0, 100);
		widths.put(1, 50);
		widths.put(2, 150);

		Map<Integer, Object> fonts = new HashMap<Integer, Object>();
		fonts.put(0, new Font("Arial", Font.BOLD, 14));
		fonts.put(1, new Font("System", Font.ITALIC, 13));
		fonts.put(2, Font.BOLD | Font.ITALIC);

		// Columns 0, 2 and 4 become editable; because the array is not null, this also turns on
		// the insert key.
		grid.setEditableColumns(new int[] {0, 2, 4});
		grid.setInsertable(true);

		// The newline in the third header works together with the multi-line header enabled in the
		// constructor and the 60-pixel height set below.
		grid.setColumnHeader(arrayToList("WorkOrder", "Activity", "Start \nDate",
				"End Date", "Late?"));
		grid.setData(data);
		grid.setColumnFonts(fonts);
		grid.setColumnWidths(widths);
		grid.setHeaderHeight(60);

		// Runs after setColumnHeader, which filled the combos with "None" plus 5 headers (6
		// items). Index 2 selects combo item 3, because 6 > 3. The group listener then subtracts 1
		// and merges on column 2.
		grid.setLockingIndex(2);
		grid.setGroupingIndex(2);

		f.setSize(640, 480);
		f.setVisible(true);

	}

	/**
	 * Wraps varargs into a mutable Vector, the row and header type the table model takes.
	 */
	private static Vector<Object> arrayToList(Object... objs) {
		return new Vector<Object>(Arrays.asList(objs));
	}

	/**
	 * Holds "None" followed by the raw header values, so a combo index is the column index plus
	 * one.
	 */
	private JComboBox lockIndicatingCombo = new JComboBox();

	private JComboBox groupIndicatingCombo = new JComboBox();

	/**
	 * Holds the header values without "None", so its selected index is used directly as the model
	 * column index for search and completion.
	 */
	private JComboBox searchColumnCombo = new JComboBox();
	private JTextField searchContentsField = new JTextField();
	private JPanel searchContentNormalPanel;
	private JPanel searchContentDatePanel;
	private JPanel searchContentBooleanPanel;
	private JPanel searchCenterPanel = new JPanel(new BorderLayout());

	/**
	 * Search panel currently shown (text, date range or boolean); doSearchOperation reads its
	 * result. It stays null until changeSearchContent has run.
	 */
	private SearchContentPanel presentPanel;

	private JPVTableView gridView;
	private GridTableModel tableModel;
	private ListAutoCompleter completer;
	/**
	 * 테이블의 내용의 변경을 감지하는 리스너
	 */
	private GridChangeListener tableChangeListener;

	/**
	 * 변경된 로우의 색 표시 여부
	 */
	private boolean colorChangable = true;

	/**
	 * 특정 컬럼에 대한 기본 색상을 설정하는 값
	 */
	private Map<Integer, Color> colorIndex = new HashMap<Integer, Color>();
	/**
	 * 특정 컬럼의 기본 정렬을 설장하는 값
	 */
	private Map<Integer, Float> alignmentIndex = new HashMap<Integer, Float>();

	/**
	 * 특정 컬럼의 폰트 (Font 또는 style 값)
	 */
	private Map<Integer, Object> fontIndex = new HashMap<Integer, Object>();
	/**
	 * Widths accumulate across setColumnWidths calls; the stored entries are applied again only
	 * when that method is called again.
	 */
	private Map<Integer, Integer> columnWidthIndex = new HashMap<Integer, Integer>();

	/**
	 * 값으로 들어오는 날자형식
	 */
	private String valueDateFormat;

	/**
	 * 표시되는 날자형식
	 */
	private String columnDateFormat;

	/**
	 * Builds the model with a back-reference to this component, wraps it in the view and installs
	 * editors, renderers and the mouse handler. The change listener is given to the model here but
	 * added to the view only by setColumnHeader or setData.
	 */
	public GridTable() {
		setLayout(new BorderLayout());

		tableModel = new GridTableModel();
		tableModel.setGridTable(this);

		tableChangeListener = new GridChangeListener();
		tableModel.setTableChangeListener(tableChangeListener);

		gridView = new JPVTableView(tableModel);
		// Row insertion starts off; setEditableColumns or setInsertable turn it on.
		gridView.setEnableInsertKey(false);
		gridView.setHeaderMultiLine(1);
		JPVTable gridTable = gridView.getTable();

		gridTable.addTableModificationListener(new GridSortListener(this));
		gridTable.setDefaultEditor(Date.class, new GridDateCellEditor());

		// Every renderer receives the same three map objects, not copies, which is how later
		// setColumnColor, setColumnAlignment and setColumnFont calls reach them.
		gridTable.setDefaultRenderer(Object.class, new GridCellRenderer(
				1, colorIndex, alignmentIndex,
				fontIndex));
		// One instance serves both Number and Double columns.
		PVTableRenderer r = new GridCellRenderer(
				12, colorIndex, alignmentIndex,
				fontIndex);
		gridTable.setDefaultRenderer(Number.class, r);
		gridTable.setDefaultRenderer(Double.class, r);
		gridTable.setDefaultRenderer(Character.class, new GridCellRenderer(
				3, colorIndex, alignmentIndex,
				fontIndex));
		gridTable.setDefaultRenderer(Date.class, new GridCellRenderer(
				16, colorIndex, alignmentIndex,
				fontIndex));
		gridTable.setDefaultRenderer(Boolean.class, new GridCellRenderer(
				21, colorIndex, alignmentIndex,
				fontIndex));
		gridTable.setDefaultRenderer(ImageIcon.class, new GridCellRenderer(
				28, colorIndex, alignmentIndex,
				fontIndex));
		gridTable.setDefaultRenderer(Button.class, new GridCellRenderer(
				27, colorIndex, alignmentIndex,
				fontIndex));

		// Must come after gridView is assigned, because GridMouseAdapter stores getGridView() in
		// its constructor.
		gridTable.addMouseListener(new GridMouseAdapter());

		// Replaces the layout set at the start with one that has a 2-pixel vertical gap between
		// toolbar and table.
		setLayout(new BorderLayout(0, 2));
		setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		add(getControlPanel(), BorderLayout.NORTH);
		add(gridView, BorderLayout.CENTER);
	}

	/**
	 * @return
	 */
	private JComponent getControlPanel() {
		// The search panels must exist before any listener below can call changeSearchContent,
		// which places one of them in searchCenterPanel.
		createSerachPanels();

		JLabel lockingLabel = new JLabel(ImageFactory.getImageIcon("network_lock_24.png"));
		lockingLabel.setToolTipText("Locking Column");
		JLabel mergedLabel = new JLabel(ImageFactory
				.getImageIcon("data_column_add_24.png"));
		mergedLabel.setToolTipText("Merged Column");
		JButton copyAllButton = new JButton(ImageFactory
				.getImageIcon("development_element_selection.png"));
		copyAllButton.setToolTipText("Select All Data");
		JButton printButton = new JButton(ImageFactory.getImageIcon("object_printer.png"));
		printButton.setToolTipText("Print");
		JButton searchBtn = new JButton(ImageFactory.getImageIcon("application_view.png"));

		// The three icon buttons get the same fixed size so that MigLayout cannot stretch or
		// shrink them.
		Dimension btSize = new Dimension(40, 23);
		setComponentSize(searchBtn, btSize);
		setComponentSize(copyAllButton, btSize);
		setComponentSize(printButton, btSize);

		JPanel controlPanel = new JPanel();
		controlPanel.setBorder(new PartialEtchedBorder(1, 2));
		controlPanel.setLayout(new MigLayout("insets 0 5 2 5"));
		controlPanel.add(searchColumnCombo);
		controlPanel.add(searchCenterPanel, "width 50:250:500");

		controlPanel.add(searchBtn, "gapright 30");
		controlPanel.add(lockingLabel);
		controlPanel.add(lockIndicatingCombo);
		controlPanel.add(mergedLabel);
		controlPanel.add(groupIndicatingCombo, "gapright 30");
		controlPanel.add(copyAllButton);
		controlPanel.add(printButton);

		lockIndicatingCombo.addItemListener(new ItemListener() {

			// Item listeners fire for both deselect and select, so only the SELECTED event is
			// handled. This avoids acting twice per change.
			public void itemStateChanged(ItemEvent evt) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					int lockingColumn = lockIndicatingCombo.getSelectedIndex();
					if (lockIndicatingCombo.getItemCount() > lockingColumn) {
						// Passes the raw combo index, which is the header index plus one; choosing
						// "None" passes 0.
						gridView.setLockedColumns(lockingColumn);
					}
				}
			}
		});

		groupIndicatingCombo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					// Subtracts 1 for the leading "None" item. "None" gives -1, which clears all
					// merged cells instead of grouping; for example, item 3 groups on column 2.
					int lockingColumn = groupIndicatingCombo.getSelectedIndex() - 1;
					if (groupIndicatingCombo.getItemCount() > lockingColumn) {
						if (lockingColumn >= 0) {
							doGroupingOperation(lockingColumn);
						} else {
							doGroupInitializing();
						}
					}
				}
			}
		});

		copyAllButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				gridView.copyAllData();
			}
		});

		printButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					gridView.print();
				} catch (Exception e1) {
					// String.valueOf turns an exception without a message into the text "null"
					// instead of failing on a null message.
					JOptionPane.showMessageDialog(GridTable.this, String.valueOf(e1.getMessage()),
							"Print", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		searchColumnCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Switching the search column swaps the input panel to match the column's class
				// and reloads the completion list for that column with an empty filter.
				changeSearchContent();
				setSearchComboboxData("");
			}
		});

		searchBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doSearchOperation();
			}
		});

		return controlPanel;
	}

	/**
	 * Sets preferred, maximum and minimum to the same size so that a layout manager cannot resize
	 * the component.
	 */
	protected void setComponentSize(JComponent component, Dimension size) {
		component.setPreferredSize(size);
		component.setMaximumSize(size);
		component.setMinimumSize(size);
	}

	/**
	 * 테이블의 기본 렌더러를 지정한다.
	 * 
	 * @param columnClass 적용할 컬럼클래스
	 * @param renderer 지정할 renderer
	 */
	public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
		gridView.getTable().setDefaultRenderer(columnClass, renderer);
	}

	/**
	 * Builds the three interchangeable search inputs. Each subclass reads its components array in
	 * the order passed to the SearchContentPanel constructor, so that order must match the indexes
	 * used in getSearchResult.
	 */
	private void createSerachPanels() {
		searchContentNormalPanel = new SearchContentPanel(searchContentsField) {

			private static final long serialVersionUID = -2406683271266804547L;

			@Override
			public Object getSearchResult() {
				// The typed text is turned into a regular-expression form by
				// RegularExpressionConverter before it reaches the model's filter.
				String text = ((JTextComponent)components[0]).getText();
				return RegularExpressionConverter
						.convertToRegularExpressionForm(text);
			}
		};
		searchContentNormalPanel.setLayout(new BorderLayout());
		searchContentNormalPanel.add(searchContentsField, BorderLayout.CENTER);

		JDateChooser startDateChooser = new JDateChooser("yyyy/MM/dd", "####/##/##", '_');
		JDateChooser endDateChooser = new JDateChooser("yyyy/MM/dd", "####/##/##", '_');
		searchContentDatePanel = new SearchContentPanel(startDateChooser, endDateChooser) {

			private static final long serialVersionUID = -4119587456047039364L;

			@Override
			public Object getSearchResult() {
				// Result is a two-element list, start date then end date, holding whatever the two
				// choosers currently contain.
				List<Date> fromToList = new ArrayList<Date>();
				fromToList.add(((JDateChooser)components[0]).getDate());
				fromToList.add(((JDateChooser)components[1]).getDate());
				return fromToList;
			}
		};
		searchContentDatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		searchContentDatePanel.add(startDateChooser);
		searchContentDatePanel.add(new JLabel(" ~ "));
		searchContentDatePanel.add(endDateChooser);

		JComboBox booleanCombobox = new JComboBox();
		booleanCombobox.setModel(new DefaultComboBoxModel(new Object[] {Boolean.TRUE,
				Boolean.FALSE}));
		searchContentBooleanPanel = new SearchContentPanel(booleanCombobox) {

			private static final long serialVersionUID = 7608564147702492048L;

			@Override
			public Object getSearchResult() {
				// Returns Boolean.TRUE or Boolean.FALSE, the only two items in this combo.
				return ((JComboBox)components[0]).getSelectedItem();
			}
		};
		searchContentBooleanPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		searchContentBooleanPanel.add(booleanCombobox);
	}

	/**
	 * @return the gridView
	 */
	public JPVTableView getGridView() {
		return gridView;
	}

	/**
	 * @param index 잠글 컬럼의 아이디 0부터 시작합니다 none을 위해 1개 컬럼을 앞에 두었습니다
	 */
	public void setLockingIndex(int index) {
		// NONE을 위해 1개 앞으로 지정한다
		if (index > -1 && lockIndicatingCombo.getItemCount() > index + 1) {
			lockIndicatingCombo.setSelectedIndex(index + 1);
		}
	}

	/**
	 * @param index 그룹핑할 컬럼의 아이디 0부터 시작합니다 none을 위해 1개 컬럼을 앞에 두었습니다
	 */
	public void setGroupingIndex(int index) {
		// NONE을 위해 1개 앞으로 지정한다
		if (index > -1 && groupIndicatingCombo.getItemCount() > index + 1) {
			groupIndicatingCombo.setSelectedIndex(index + 1);
		}
	}

	/**
	 * @param editableColumns 편집 가능하도록 지정할 셀들의 정보
	 */
	public void setEditableColumns(int[] editableColumns) {
		tableModel.setEditableColumns(editableColumns);
		// 편집 가능한 셀이 존재하면 자동으로 로우 삽입이가능하도록 한다
		if (editableColumns != null) {
			gridView.setEnableInsertKey(true);
		}
	}

	/**
	 * @param insertable
	 */
	public void setInsertable(boolean insertable) {
		gridView.setEnableInsertKey(insertable);
	}

	/**
	 * @param comboColumns 콤보형태로 보여지게 될 내용들 인덱스
	 */
	public void setComboTypeColumns(int[] comboColumns) {
		tableModel.setComboTypeColumns(comboColumns);
	}

	/**
	 * @return the autoResizeMode
	 */
	public int getAutoResizeMode() {
		return gridView.getTable().getAutoResizeMode();
	}

	/**
	 * @param autoResizeMode the autoResizeMode to set
	 */
	public void setAutoResizeMode(int autoResizeMode) {
		gridView.getTable().setAutoResizeMode(autoResizeMode);
	}

	/**
	 * @param visible
	 */
	public void setTableHeaderVisible(boolean visible) {
		// Only hiding is handled; passing true changes nothing.
		if (!visible) {
			gridView.getTable().setTableHeader(null);
		}
	}

	/**
	 * @param index
	 * @param color
	 */
	public void setColumnColor(int index, Color color) {
		// Writes into the map the renderers share; no repaint is triggered, so the change shows at
		// the next paint.
		colorIndex.put(index, color);
	}

	/**
	 * @param colors
	 */
	public void setColumnColors(Map<Integer, Color> colors) {
		colorIndex.putAll(colors);
	}

	/**
	 * @param index
	 * @param font
	 */
	public void setColumnFont(int index, Font font) {
		fontIndex.put(index, font);
	}

	/**
	 * @param fonts
	 */
	public void setColumnFonts(Map<Integer, Object> fonts) {
		fontIndex.putAll(fonts);
	}

	/**
	 * @param index
	 * @param alignment
	 */
	public void setColumnAlignment(int index, float alignment) {
		alignmentIndex.put(index, alignment);
	}

	/**
	 * @param alignments
	 */
	public void setColumnAlignments(Map<Integer, Float> alignments) {
		alignmentIndex.putAll(alignments);
	}

	/**
	 * @param columnIndex
	 * @param width
	 */
	public void setColumnWidth(int columnIndex, int width) {
		TableColumnModel columnModel = gridView.getTable().getColumnModel();
		// Indexes at or beyond the current column count are skipped, so widths set before the
		// header exists have no effect.
		if (columnIndex < gridView.getTable().getColumnCount()) {
			columnModel.getColumn(columnIndex).setPreferredWidth(width);
		}
	}

	/**
	 * @param columnWidths
	 */
	public void setColumnWidths(Map<Integer, Integer> columnWidths) {
		// Merges into the stored widths, then applies every stored entry, including ones from
		// earlier calls.
		columnWidthIndex.putAll(columnWidths);
		TableColumnModel columnModel = gridView.getTable().getColumnModel();
		for (Map.Entry<Integer, Integer> entry : columnWidthIndex.entrySet()) {
			int columnIndex = entry.getKey();
			int width = entry.getValue();
			if (columnIndex < gridView.getTable().getColumnCount()) {

				columnModel.getColumn(columnIndex).setPreferredWidth(width);
			}

		}
	}

	/**
	 * @param columnDateFormat
	 */
	public void setColumnDateFormat(String columnDateFormat) {
		// Read only by setColumnHeader to format Date header values, so it must be set before the
		// header is set.
		this.columnDateFormat = columnDateFormat;
	}

	/**
	 * 값으로 들어오는 날짜의 포맷을 지정한다.
	 * 
	 * @param dateFormat
	 */
	public void setValueDateFormat(String dateFormat) {
		// Pattern for SimpleDateFormat that the renderers read on each paint of a Date cell.
		this.valueDateFormat = dateFormat;
	}

	/**
	 * @param headerHeight
	 */
	public void setHeaderHeight(int headerHeight) {
		// Zero or negative heights are ignored.
		if (headerHeight > 0) {
			gridView.setHeaderHeight(headerHeight);
		}
	}

	/**
	 * 컬럼 수를 가져오는 함수
	 * 
	 * @return
	 */
	public int getColumnCount() {
		return gridView.getTable().getColumnCount();
	}

	/**
	 * @return
	 */
	public JPVTable getTable() {
		return gridView.getTable();
	}

	/**
	 * 특정 로우의 데이터 변경시 색지정의 여부를 결정하는 퍼퍼티다
	 */
	public void setColorChangable(boolean colorChangable) {
		this.colorChangable = colorChangable;
	}

	/**
	 * @param header
	 */
	public void setColumnHeader(List<? extends Object> header) {
		// Clears the recorded changes and detaches the listener, so rebuilding the columns is
		// neither recorded nor seen through the view; the listener is reattached as the last step.
		tableChangeListener.clearTrace();
		gridView.removeTableModelListener(tableChangeListener);
		DateFormat outDateFormatter = columnDateFormat == null ? null
				: new SimpleDateFormat(columnDateFormat);

		// 포맷팅 컬럼 변환
		Vector<Object> headerValues = new Vector<Object>();
		for (Object head : header) {
			Object item = head;
			// Only the table's own header gets the date-formatted text; the combos below receive
			// the raw header objects.
			if (head != null && columnDateFormat != null
					&& Date.class.isAssignableFrom(head.getClass())) {
				Date dateValue = (Date)head;
				item = outDateFormatter.format(dateValue);
			}
			headerValues.add(item);
		}

		Vector<Object> columInfos = new Vector<Object>(header);
		// "None" at index 0 gives the lock and group combos a no-column choice; this is why their
		// indexes are offset by one.
		columInfos.add(0, "None");

		tableModel.setColumnIdentifiers(headerValues);

		// 컬롬들을 겹치는것을 막기위해 벡터 클로닝 작엄을 했다
		lockIndicatingCombo.setModel(new DefaultComboBoxModel(
				((Vector<?>)columInfos.clone())));
		groupIndicatingCombo.setModel(new DefaultComboBoxModel(
				((Vector<?>)columInfos.clone())));
		// Search combo gets no "None", keeping its indexes equal to model column indexes.
		searchColumnCombo.setModel(new DefaultComboBoxModel(new Vector(header)));

		// An empty header leaves the selected index at -1. JComboBox.setSelectedIndex(0) on an
		// empty model throws IllegalArgumentException, so the call is skipped.
		if (searchColumnCombo.getSelectedIndex() != -1) {
			searchColumnCombo.setSelectedIndex(0);
		}
		gridView.addTableModelListener(tableChangeListener);
	}

	/**
	 * @param data
	 */
	public void setData(Vector<Vector<Object>> data) {
		// Null data is ignored completely, so the change trace is not cleared in that case.
		if (data != null) {
			tableChangeListener.clearTrace();
			gridView.removeTableModelListener(tableChangeListener);
			tableModel.setTableData(data);
			// Search panel and completion list are rebuilt from the new rows before the listener
			// is reattached.
			changeSearchContent();
			setSearchComboboxData("");
			gridView.addTableModelListener(tableChangeListener);
		}
	}

	/**
	 * 로우를 추가한다.
	 * 
	 * @param row
	 */
	public void addRow(Vector<Object> row) {
		tableModel.addRow(row);
	}

	/**
	 * Get Checked Data List
	 * 
	 * @param checkIndex
	 * @return
	 */
	public List<List<?>> getCheckedDataList(int checkIndex) {
		List<List<?>> checkedDataList = new ArrayList<List<?>>();
		// Walks the model's data vector directly and returns the row vectors themselves, not
		// copies.
		Vector<?> dataVector = tableModel.getDataVector();
		for (int i = 0; i < dataVector.size(); i++) {
			Vector<?> datumV = (Vector<?>)dataVector.elementAt(i);
			Object item = datumV.elementAt(checkIndex);
			// Compares by identity with Boolean.TRUE, so a cell counts only if it holds that
			// shared instance, as autoboxing and Boolean.valueOf give. An out-of-range checkIndex
			// makes Vector.elementAt throw.
			if (item == Boolean.TRUE) {
				checkedDataList.add(datumV);
			}
		}
		return checkedDataList;
	}

	/**
	 * Re-applies grouping for the current combo choice; "None" yields -1, which the private
	 * overload ignores.
	 */
	void doGroupingOperation() {
		doGroupingOperation(groupIndicatingCombo.getSelectedIndex() - 1);
	}

	/**
	 * @param groupedColumn
	 */
	private void doGroupingOperation(int groupedColumn) {
		if (groupedColumn < 0) {
			return;
		}
		// Existing merged cells are cleared first; otherwise spans from the previous grouping or
		// row set would remain.
		doGroupInitializing();
		// Asks the model for merge spans over all rows and over columns 0 through groupedColumn,
		// so grouping on column 2 can merge in columns 0, 1 and 2.
		List<int[]> groupingRawData = tableModel.getGroupingInformations(0,
				tableModel.getRowCount() - 1, 0, groupedColumn);
		doCellMerging(groupingRawData);
		repaint();
	}

	/**
	 * @param mergingInformations
	 */
	private void doCellMerging(List<int[]> mergingInformations) {

		JPVTable jpvtable = gridView.getTable();
		int[] mergingInformation = null;

		int s = mergingInformations.size();
		for (int i = 0; i < s; i++) {
			if (mergingInformations.get(i) instanceof int[]) {
				mergingInformation = mergingInformations.get(i);
			}
			// Only four-element entries become merged cells; entries of any other length are
			// skipped.
			if (mergingInformation.length == 4) {
				jpvtable.addCell(mergingInformation[0], // start row
						mergingInformation[1], // start column
						mergingInformation[2], // end row
						mergingInformation[3]); // end column
			}
		}
	}

	private void doGroupInitializing() {
		JPVTable jpvtable = gridView.getTable();

		// Replacing the cell list with an empty vector drops every merged cell at once.
		jpvtable.m_cells = new Vector<>();
		jpvtable.repaint();

	}

	private void changeSearchContent() {
		int selectedIndex = searchColumnCombo.getSelectedIndex();
		// Chooses the input by the model's column class: Date and its subclasses get the range
		// panel, Boolean gets the true/false combo, and every other class gets the text field.
		Class<?> selectedClass = tableModel.getColumnClass(selectedIndex);
		if (Date.class.isAssignableFrom(selectedClass)) {
			searchCenterPanel.removeAll();
			searchCenterPanel.add(searchContentDatePanel, BorderLayout.CENTER);
			presentPanel = ((SearchContentPanel)searchContentDatePanel);
		} else if (Boolean.class.isAssignableFrom(selectedClass)) {
			searchCenterPanel.removeAll();
			searchCenterPanel.add(searchContentBooleanPanel, BorderLayout.CENTER);
			presentPanel = ((SearchContentPanel)searchContentBooleanPanel);
		} else {
			searchCenterPanel.removeAll();
			searchCenterPanel.add(searchContentNormalPanel, BorderLayout.CENTER);
			presentPanel = ((SearchContentPanel)searchContentNormalPanel);
		}
		// updateUI re-applies the look and feel and makes the swapped child show without a
		// separate revalidate call.
		searchCenterPanel.updateUI();
	}

	/**
	 * @param content
	 */
	private void setSearchComboboxData(String content) {
		// The completer is created once and stays bound to searchContentsField; later calls only
		// replace its list.
		if (completer == null) {
			completer = new ListAutoCompleter(searchContentsField, true);
		}

		int searchingColumn = searchColumnCombo.getSelectedIndex();

		// The model supplies the column's values matching the content filter; both callers pass an
		// empty string.
		List<String> contents = tableModel.getFilteredData(searchingColumn, content);

		completer.setCompleteList(contents);
	}

	private void doSearchOperation() {
		// Nothing happens until changeSearchContent has picked a panel.
		if (presentPanel != null) {

			Map<Object, Object> condition = new HashMap<Object, Object>();
			// Builds a one-entry condition keyed by the column's identity, for example a Date
			// column mapped to its [start, end] list.
			condition.put(tableModel.getIdentity(searchColumnCombo.getSelectedIndex()),
					presentPanel.getSearchResult());
			doSearchOperation(condition);
		}
	}

	/**
	 * @param condition
	 */
	public void doSearchOperation(Map<Object, Object> condition) {
		for (Map.Entry<Object, Object> entry : condition.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Keys that match no column identity give -1 and are skipped.
			int index = tableModel.getIdentityIndex(key);
			if (index > -1) {
				// Detached around filterData so the listener does not see the filtering through
				// the view.
				gridView.removeTableModelListener(tableChangeListener);
				tableModel.filterData(index, value);
				gridView.addTableModelListener(tableChangeListener);
			}
		}
		// The merged cells were made for the rows shown before the filter.
		doGroupingOperation();
	}

	/**
	 * @param vColIndex
	 * @return
	 */
	int toModel(int vColIndex) {
		// Converts a view column index, which can differ from the model index after columns are
		// moved, to the model index. Indexes at or past the column count return -1.
		JTable table = gridView.getJTable();
		if (vColIndex >= table.getColumnCount())
			return -1;
		return table.getColumnModel().getColumn(vColIndex).getModelIndex();

	}

	/**
	 * 현재 선택된 로우의 정보를 반환한다.
	 * 
	 * @return {@link List} 선택된 로우의 정보
	 */
	public List<List<Object>> getSelectedData() {
		List<List<Object>> data = new Vector<List<Object>>();
		// 일단 멀티 셀렉션을 무시하고 처리한다.
		ListSelectionModel listSelectionModel = gridView.getTable().getSelectionModel();
		// The loop covers every row from the lowest to the highest selected index, so unselected
		// rows lying between two selected ranges are included.
		int minIndex = listSelectionModel.getMinSelectionIndex();
		int maxIndex = listSelectionModel.getMaxSelectionIndex();
		for (int i = minIndex; i <= maxIndex; i++) {
			List<Object> row = tableModel.getRowData(i);
			if (row != null) {
				// Each row is wrapped in a read-only view backed by the live row, not a copy.
				data.add(Collections.unmodifiableList(row));
			}
		}
		return data;
	}

	/**
	 * 전체 데이터를 돌려준다.
	 * 
	 * @return
	 */
	public List<?> getAllData() {
		Vector<?> data = tableModel.getDataVector();
		// Read-only view over the model's data vector; it reflects later changes, and the row
		// vectors inside it stay mutable.
		return Collections.unmodifiableList(data);
	}

	/**
	 * 변화된 정보를 돌려준다.
	 * 
	 * @return 삽입,수정,삭제 데이터를 각각 구분하여 리스트로 반환한다
	 */
	public List<List<List<Object>>> getChangedData() {
		// The result always has three lists in the order insert, update, delete, even when some
		// are empty.
		List<List<List<Object>>> data = new ArrayList<List<List<Object>>>();
		List<List<Object>> insertData = new ArrayList<List<Object>>();
		List<List<Object>> updateData = new ArrayList<List<Object>>();
		List<List<Object>> deleteData = new ArrayList<List<Object>>();
		data.add(insertData);
		data.add(updateData);
		data.add(deleteData);
		Map<Vector<Object>, String> reslutMap = tableChangeListener.getChangeInformation();

		for (Map.Entry<Vector<Object>, String> entry : reslutMap.entrySet()) {
			Vector<Object> row = entry.getKey();
			String operationType = entry.getValue();
			// The listener tags each row with "I", "U" or "D"; rows with any other tag are left
			// out.
			if ("I".equals(operationType)) {
				insertData.add(row);
			} else if ("U".equals(operationType)) {
				updateData.add(row);
			} else if ("D".equals(operationType)) {
				deleteData.add(row);
			}
		}
		return data;
	}

	/**
	 * 컬럼 클래스타입 체인지 패널의 수퍼 클래스
	 */
	abstract class SearchContentPanel extends JPanel {

		/**
		 * Input components in constructor-argument order; subclasses read them by position.
		 */
		JComponent[] components;

		/**
		 * @param components
		 */
		public SearchContentPanel(JComponent... components) {
			super();
			this.components = components;
		}

		/**
		 * @return
		 */
		public abstract Object getSearchResult();
	}

	/**
	 * Date Editor
	 */
	class GridDateCellEditor extends AbstractCellEditor implements
			TableCellEditor {
		private static final long serialVersionUID = -346414367749831172L;
		JDateChooser c;

		public GridDateCellEditor() {
			// One chooser is reused for every edit, with a pattern that includes the time of day,
			// unlike the date-only search choosers.
			c = new JDateChooser("yyyy/MM/dd HH:mm:ss", "####/##/## ##:##:##", '_');
			c.setFont(new Font("System", Font.PLAIN, 11));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// The cast assumes a Date or null; null leaves the chooser without a date.
			Date date = (Date)value;
			c.setDate(date);

			return c;
		}

		@Override
		public Object getCellEditorValue() {
			// Whatever the chooser holds is written back into the cell when editing stops.
			return c.getDate();
		}
	}

	class GridMouseAdapter extends MouseAdapter {
		private JPVTableView view;

		/**
		 * The view is captured here, so this adapter must be created after gridView is set.
		 */
		public GridMouseAdapter() {
			view = getGridView();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				int column = view.getTable().indexAt(e.getX(), e.getY(), 3);
				int row = view.getTable().indexAt(e.getX(), e.getY(), 2);
				// The hit column is a view index and is converted with the view's own toModel
				// before the value is read.
				int modelColumn = view.toModel(column);
				Object value = view.getValueAt(row, modelColumn);
				// Null or empty-string cells end handling here.
				if (value == null || value.equals("")) {
					return;
				}
			}
		}

	}
}
