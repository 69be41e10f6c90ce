package com.telnorio.swing.table;

import java.util.Comparator;
import java.util.List;

/**
 * <pre>
 * List의 첫 원소부터 level 번째 원소까지 문자열로 차례대로 비교하는 Comparator class
 * </pre>
 */
public class TableComparator implements Comparator<Object> {
	private int level;

	public TableComparator() {

	}

	public TableComparator(int level) {
		this.level = level;
	}

	@Override
	public int compare(Object o1, Object o2) {
		List<Object> list1 = (List<Object>) o1;
		List<Object> list2 = (List<Object>) o2;

		// Compares elements 0 through level, inclusive, as Strings. The default level 0 compares
		// only the first element. Both lists need at least level + 1 non-null String elements. For
		// example, at level 1, ["a","x"] sorts before ["a","y"].
		for (int i = 0; i <= level; i++) {
			String c1 = (String) list1.get(i);
			String c2 = (String) list2.get(i);
			int r = c1.compareTo(c2);

			if (r != 0 || i == level)
				return r;
		}
		return 0;
	}
}
