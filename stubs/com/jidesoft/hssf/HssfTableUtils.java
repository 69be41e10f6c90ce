/*
 * Stand-in for JIDE Grids' HssfTableUtils (commercial, not served by any registry): writes the
 * cells of a JTable into an Apache POI HSSF (.xls) sheet, each cell with the data format its
 * CellValueConverter gives.
 */
package com.jidesoft.hssf;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class HssfTableUtils {

	public interface CellValueConverter {
		/** The index of a POI built-in data format for the value of a table cell. */
		int getDataFormat(JTable table, Object value, int rowIndex, int columnIndex);
	}

	/** Dates get the built-in date format (0xe, "m/d/yy"), everything else "General" (0). */
	public static class DefaultCellValueConverter implements CellValueConverter {
		public int getDataFormat(JTable table, Object value, int rowIndex, int columnIndex) {
			return value instanceof Date || value instanceof Calendar ? 0xe : 0;
		}
	}

	/**
	 * Writes the table's cells into the sheet from row top and column left on; empty cells are
	 * left out. styles keeps one cell style per data format of the workbook.
	 */
	static void write(HSSFSheet sheet, JTable table, int top, int left, CellValueConverter converter,
			Map<Integer, HSSFCellStyle> styles) {
		for (int r = 0; r < table.getRowCount(); r++) {
			for (int c = 0; c < table.getColumnCount(); c++) {
				Object value = table.getValueAt(r, c);
				if (value != null && !"".equals(value)) {
					setCellValue(cell(sheet, top + r, left + c), value,
							converter.getDataFormat(table, value, r, c), styles);
				}
			}
		}
	}

	static HSSFCell cell(HSSFSheet sheet, int row, int column) {
		HSSFRow sheetRow = sheet.getRow(row);
		if (sheetRow == null) {
			sheetRow = sheet.createRow(row);
		}
		return sheetRow.createCell(column);
	}

	private static void setCellValue(HSSFCell cell, Object value, int format,
			Map<Integer, HSSFCellStyle> styles) {
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
		} else if (value instanceof Calendar) {
			cell.setCellValue((Calendar) value);
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else {
			cell.setCellValue(value.toString());
		}
		if (format != 0) {
			HSSFCellStyle style = styles.get(format);
			if (style == null) {
				style = cell.getSheet().getWorkbook().createCellStyle();
				style.setDataFormat((short) format);
				styles.put(format, style);
			}
			cell.setCellStyle(style);
		}
	}
}
