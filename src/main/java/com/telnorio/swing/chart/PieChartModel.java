/*
 * Pie chart model: validation accepts either no data and no category, or one chartData entry per
 * category; it also keeps chart action listeners for the chart to fire.
 */
package com.telnorio.swing.chart;

import java.util.ArrayList;
import java.util.List;

public class PieChartModel extends AbstractChartModel {

    public PieChartModel() {
        setIdentity(AbstractChartModel.PIE_CHART);
    }

    /**
     * type1] 데이터와 category가 모두 없는 경우<BR>
     * type2] 데이터와 category가 있고 chartData.size() == category.size() 인 경우<BR>
     * 
     */
    @Override
    public boolean checkValidation() {
        // Other cases fail, e.g. data without category, or 3 categories with 2 entries; a non-null
        // empty category with no data also fails.
        boolean visited = false;

        // type-1
        if (chartData.isEmpty() && category == null) {
            visited = true;
        }
        // type-2
        if (!chartData.isEmpty() && category != null) {
            if (chartData.size() == category.size()) {
                visited = true;
            }
        }

        return visited;
    }

    // chartActionListener
    private List<ChartActionListener> fireActions = new ArrayList<ChartActionListener>();

    public void addChartActionListener(ChartActionListener fireAction) {
        fireActions.add(fireAction);
    }

    public boolean hasAction() {
        if (fireActions != null && !fireActions.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the list itself, so callers see later additions.
     */
    public List<ChartActionListener> getChartActionListeners() {
        return fireActions;
    }
}
