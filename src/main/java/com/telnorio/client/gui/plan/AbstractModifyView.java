package com.telnorio.client.gui.plan;

import com.jidesoft.swing.PartialEtchedBorder;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractModifyView extends AbstractView {
	static final String EMPTY = "";
	
	protected JTextField searchTF = new JTextField("*");
	protected JButton saveBT = new JButton();
	protected Vector<String>  columnNames = new Vector<String>();
	protected JTable table;
	
	private JRadioButton memRB = new JRadioButton("MEM");
	private JRadioButton dbRB = new JRadioButton("DB");
	private JRadioButton memdbRB = new JRadioButton("MEM + DB");
	
	private	Vector<Vector<Object>> backupData = new Vector<Vector<Object>>();
	
	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	@Override
	public void updateView(Object... arg) {
	}

	/**
	 * Maps the radio selection to 0 (MEM), 1 (DB) or 2 (MEM + DB). It returns -1 only when none is
	 * selected, which is the case before createDefaultSearchPanel selects MEM.
	 */
	public int getSaveMode()
	{
		return memRB.isSelected() ? 0 : dbRB.isSelected() ? 1 : 
			   memdbRB.isSelected() ? 2 : -1;
	}
	
	/**
	 * 기본적인 테이블 속성을 설정한다.
	 *
     *    <li> 전체 column을 보여줄 수 있도록 자동 크기 조절을 끈다.</li>
     *    <li> Grid간의 간격을 없애고, grid 라인이 안보이게 한다.</li>
	 * @param table 속성을 부여할 table
	 */
	protected void setDefaultTableProperty(JTable table)
	{	
		// Auto resize off keeps the preferred widths set by subclasses and lets the scroll pane
		// scroll horizontally.
		table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
		table.setDefaultRenderer(Object.class, new BorderCellRenderer());
		// With no spacing and no grid, the only cell lines are those drawn by SpanBorder in the
		// renderer.
		table.setIntercellSpacing(new Dimension(0,0));
		table.setShowGrid(false);
	}
	
	/**
	 * 기본적인 검색 패널을 생성한다.
	 * <ul>
     *    <li>검색의 enter key pressed 이벤트를 구현한다.</li>
     *    <li>검색 버튼의 action 이벤트를 구현한다.</li>
	 *</ul>
	 * @param label	text field 앞에 출력할 label 문자열
	 */
	protected JPanel createDefaultSearchPanel(String label) {
		JPanel panel = new JPanel(new MigLayout("insets 1 5 3 5"));
		panel.setBorder(new PartialEtchedBorder(1, 2));
		
		JButton searchBT = new JButton();
		searchBT.setToolTipText(translate("Search"));
		
		Dimension btSize = new Dimension(40, 23);
		searchBT.setIcon(ImageFactory.getImageIcon("application_find_24.png"));
		setComponentSize(searchBT, btSize);
		
		searchTF.setMinimumSize(new Dimension(100, 21));
		searchTF.setPreferredSize(new Dimension(300, 21));
		
		saveBT.setToolTipText(translate("Save"));
		saveBT.setIcon(ImageFactory.getImageIcon("application_import1.png"));
		saveBT.setEnabled(false);
		setComponentSize(saveBT, btSize);
	
		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(memRB);
		rbGroup.add(dbRB);
		rbGroup.add(memdbRB);
		// MEM is preselected, so getSaveMode returns 0 until the user picks another option.
		memRB.setSelected(true);

		panel.add(new JLabel(label));
		panel.add(searchTF);
		panel.add(searchBT, "gapright 50");
		panel.add(memRB);
		panel.add(dbRB);
		panel.add(memdbRB);
		panel.add(saveBT, "gapright 10");
	
		searchTF.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The Enter key's char equals VK_ENTER, so this matches Enter.
				if(e.getKeyChar() == KeyEvent.VK_ENTER) {
					doSearchAction();					
					// Save is disabled after every search; only a table edit that differs from the
					// backup enables it again.
					saveBT.setEnabled(false);					
				}
			}
		});
		
		searchBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doSearchAction();					
				saveBT.setEnabled(false);				
			}	
		});

		saveBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					setWaitCursor();
					doSaveAction();					
					
					// This is reached only when the save returns normally. On an exception the
					// button stays enabled, so the save can be retried.
					saveBT.setEnabled(false);
				}
				catch(Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(table, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
				}
				finally {
					setDefaultCursor();
					
				}
			}	
		});
		
		return panel;
	}

	protected abstract void doSearchAction();
	protected abstract void doSaveAction() throws Exception;
		
	/**
	 * 테이블 검색 결과를 행 단위로 복사하여 백업한다.
	 * @param originData 검색된 결과	 
	 */
	protected void setBackupData(Vector<Vector<Object>> originData)
	{
		// Each row is copied into a new Vector, so later changes to the original rows, such as
		// blanking by fileringTable, leave the backup holding the full values.
		backupData.clear();
		for (Vector<Object> row : originData)
		{
			Vector<Object> bkRow = new Vector<Object>();
			for (Object data : row) bkRow.add(data);
			backupData.add(bkRow);
		}
	}

	/**
	 * 저장된 검색결과를 반환한다.
	 * @param row 선택된 테이블 행 	 
	 */
	protected Vector<Object> getOriginData(int row) {
		// The index is the table model row; backup rows are in the same order as the search
		// result. An index outside the backup throws.
		return backupData.get(row);
	}
	
	/**
	 * Reads an edited cell's text as a number. Text that is not a number, such as an emptied
	 * cell, is replaced by the backup value written as text, and null is returned; that edit
	 * fires the listener again.
	 */
	protected Double parseOrRestore(TableModel model, String text, Object backupValue, int row, int column) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException ex) {
			model.setValueAt(String.valueOf(backupValue), row, column);
			return null;
		}
	}
	
	/**
	 * Makes the table's policies and values the backup that later edits are compared with, after
	 * a save. A blanked row takes the policy of its group's first row.
	 */
	protected void backupSavedValues(int policyColumn, int valueColumn) {
		Object policy = null;
		for (int r = 0; r < table.getModel().getRowCount(); r++) {
			Vector<Object> backupRow = getOriginData(r);
			if (!EMPTY.equals(table.getModel().getValueAt(r, 0)))
				policy = table.getModel().getValueAt(r, policyColumn);
			backupRow.set(policyColumn, policy);
			backupRow.set(valueColumn, table.getModel().getValueAt(r, valueColumn));
		}
	}
	
	/**
	 * 테이블의 행에 대한 depth 별로 파일링한다. 검색 결과에 따라서 각 row가 갖는 값은
	 * 이전 row에 대하여 동일할 수 있다. 이를 띄어쓰기를 통해서 보여주기 위하여 각 row에 대하여
	 * depth에 해당하는 열까지 빈 값을 채워 넣는다.
	 * @param table 설정 대상 테이블 
	 * @param depth	키 depth를 결정하는 기준 column index
	 */
	protected void fileringTable(JTable table, int depth)
	{
		int rowCnt = table.getRowCount();
		Object first = null;
		
		// Rows whose column 0 equals the first row of the current group get columns 0 to depth set
		// to EMPTY. For example, with depth 1 and column 0 values A, A, B, B, rows 1 and 3 have
		// columns 0 and 1 blanked, while rows 0 and 2 keep theirs.
		for (int i = 0; i < rowCnt; i++)
		{
			Object value  = table.getValueAt(i, 0);
			if (first == null) 
				first = value;
			else if (value.equals(first))
			{
				for (int j = 0; j <= depth; j++)
					table.setValueAt(EMPTY, i, j);
			}
			else
				first = value;
		}
	}

	/**
	 * Table Cell의 renderer 구현
	 *
     *    <li> 선택이 되거나 Focus가 있을 때, 선택 Cell의 색을 설정한다.</li>
     *    <li> Focus가 있고, 편집이 가능할 경우 편집이 가능하다는 색을 설정한다.</li>
     *    <li> Cell 값이 비어있는지에 따라 row 경계의 border를 설정한다.</li>
	 */
	static class BorderCellRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 8468791697524442130L;
		
		protected Border spanBorder1 = new SpanBorder(false, false, false, true);
		protected Border spanBorder2 = new SpanBorder(true, false, false, true);
		protected Border spanBorder3 = new SpanBorder(false, false, true, true);
		protected Border spanBorder4 = new SpanBorder(true, false, true, true);
				
		public BorderCellRenderer() {
			setOpaque(true);
		}
				
		public Component getTableCellRendererComponent(JTable table, 
				Object value, boolean isSelected, boolean hasFocus, 
				int row, int column) {
			// One label instance renders every cell, so foreground, background, font, border and
			// text are all set on each call.
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
					
			setFont(table.getFont());
			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (table.isCellEditable(row, column)) {
					setForeground(UIManager.getColor("Table.focusCellForeground"));
					setBackground(UIManager.getColor("Table.focusCellBackground"));
				}
			} else {
				// Row 0 draws only the east line. Other rows add a north line when the cell is
				// non-blank, marking the start of a new group. The last row always adds a south
				// line to close the table.
				if (row == 0)
					setBorder(spanBorder1);
				else if ((row + 1) == table.getRowCount())
					setBorder(EMPTY.equals(value) ? spanBorder3 : spanBorder4);
				else
					setBorder(EMPTY.equals(value) ? spanBorder1 : spanBorder2);
			}
					
			setText((value == null) ? "" : value.toString());
					
			return this;
		}
	}
	
	/**
	 * UIManager를 이용하여 Table의 Grid 색상을 설정 
	 */
	static class SpanBorder extends AbstractBorder implements SwingConstants {
		private static final long serialVersionUID = 705402346386329934L;
		
		final Color color;
		{
			// The color is read from UIManager once, when the border is created; borders made
			// earlier keep the old color.
			color = UIManager.getColor("Table.gridColor");
		}
				
		boolean showNorth;
		boolean showSouth;
		boolean showWest;
		boolean showEast;
		
		/**
		 * Argument order is north, west, south, east, so spanBorder1 (false, false, false, true)
		 * draws only the east line.
		 */
		public SpanBorder(boolean showNorth, boolean showWest, boolean showSouth, boolean showEast) {
			this.showNorth = showNorth;
			this.showSouth = showSouth;
			this.showWest = showWest;
			this.showEast = showEast;
		}
				
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// The Graphics color is restored so painting after the border is unaffected.
			Color oldColor = g.getColor();
			
			g.setColor(color);
			if (showNorth) g.drawLine(x, y, x + width - 1, y);
			if (showSouth) g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
			if (showWest)  g.drawLine(x, y, x, y + height - 1);
			if (showEast)  g.drawLine(x + width - 1, y, x  + width - 1, y + height - 1);
			g.setColor(oldColor);
		}
				
		public Insets getBorderInsets(Component c, Insets insets) {
			// With zero insets, the lines are drawn over the cell's edge pixels rather than in
			// reserved space.
			return new Insets(0, 0, 0, 0);
		}

		public boolean isBorderOpaque() {
			return true;
		}				
	}			
}
