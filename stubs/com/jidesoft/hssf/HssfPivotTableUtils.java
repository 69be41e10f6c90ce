/*
 * Stand-in for JIDE Pivot Grid's HssfPivotTableUtils (commercial, not served by any registry):
 * exports a PivotTablePane to an .xls file through Apache POI HSSF, as one sheet laid out like the
 * pane: column header rows on top, row field titles above the row header at the left, data cells
 * with their numbers.
 */
package com.jidesoft.hssf;

import com.jidesoft.pivot.PivotTablePane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.WorkbookUtil;

public class HssfPivotTableUtils {

	/**
	 * Writes the pivot into a new sheet of fileName; with append the sheet is added to the
	 * workbook already in the file, else the file is replaced.
	 */
	public static void export(PivotTablePane pane, String fileName, String sheetName,
			boolean append, HssfTableUtils.CellValueConverter converter) throws IOException {
		File file = new File(fileName);
		HSSFWorkbook workbook;
		if (append && file.exists()) {
			FileInputStream in = new FileInputStream(file);
			try {
				workbook = new HSSFWorkbook(in);
			} finally {
				in.close();
			}
		} else {
			workbook = new HSSFWorkbook();
		}
		try {
			HSSFSheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(sheetName));
			JTable rowHeader = pane.getRowHeaderTable();
			JTable columnHeader = pane.getColumnHeaderTable();
			int top = columnHeader.getRowCount();
			int left = rowHeader.getColumnCount();
			for (int c = 0; c < left; c++) {
				HssfTableUtils.cell(sheet, top - 1, c).setCellValue(rowHeader.getColumnName(c));
			}
			Map<Integer, HSSFCellStyle> styles = new HashMap<Integer, HSSFCellStyle>();
			HssfTableUtils.write(sheet, columnHeader, 0, left, converter, styles);
			HssfTableUtils.write(sheet, rowHeader, top, 0, converter, styles);
			HssfTableUtils.write(sheet, pane.getDataTable(), top, left, converter, styles);
			FileOutputStream out = new FileOutputStream(file);
			try {
				workbook.write(out);
			} finally {
				out.close();
			}
		} finally {
			workbook.close();
		}
	}
}
