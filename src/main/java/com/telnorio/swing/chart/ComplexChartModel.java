/*
 * Chart model mixing series types: plain series in chartData and paired series in startData and
 * endData, each row matching the category list, plus optional per-series types and axis markers.
 * checkValidation runs its checks in order and returns false at the first one that fails, printing
 * a message for some.
 */
package com.telnorio.swing.chart;

import java.util.ArrayList;
import java.util.List;

public class ComplexChartModel extends AbstractChartModel {
    /**
     * One type per chartData series when set; the paired start and end series are not counted.
     */
    private List<String> chartType;
    private String categoryAxisLabel;
    private String valueAxisLabel;
    /**
     * When markerValue is set, markerLabel must hold the same number of entries.
     */
    private List<?> markerValue;
    private List<?> markerLabel;
    /**
     * Entries in startData and endData pair up by index; each pair counts as one legend entry.
     */
    private List<List<Number>> startData = new ArrayList<>();
    private List<List<Number>> endData = new ArrayList<>();

    public ComplexChartModel() {
        setIdentity(AbstractChartModel.COMPLEX_CHART);
    }

    public List<String> getChartType() {
        return chartType;
    }

    public void setChartType(List<String> chartType) {
        this.chartType = chartType;
    }

    public String getCategoryAxisLabel() {
        return categoryAxisLabel;
    }

    public void setCategoryAxisLabel(String categoryAxisLabel) {
        this.categoryAxisLabel = categoryAxisLabel;
    }

    public String getValueAxisLabel() {
        return valueAxisLabel;
    }

    public void setValueAxisLabel(String valueAxisLabel) {
        this.valueAxisLabel = valueAxisLabel;
    }

    public List<List<Number>> getStartData() {
        return startData;
    }

    /**
     * pieChartList는 pieChart를 의미 하기 때문에, 하나씩 add 시킨다
     * 
     * @param pieChartList
     */
    public void addStartData(List<Number> pieChartList) {
        // Appends one start series; it needs a matching addEndData call at the same index to pass
        // validation.
        startData.add(pieChartList);
    }

    public List<List<Number>> getEndData() {
        return endData;
    }

    /**
     * pieChartList는 pieChart를 의미 하기 때문에, 하나씩 add 시킨다
     * 
     * @param pieChartList
     */
    public void addEndData(List<Number> pieChartList) {
        endData.add(pieChartList);
    }

    public void setMarkerValue(List<? extends Object> separatorValue) {
        markerValue = separatorValue;
    }

    public List<?> getMarkerValue() {
        return markerValue;
    }

    public List<?> getMarkerLabel() {
        return markerLabel;
    }

    public void setMarkerLabel(List<? extends Object> markerLabel) {
        this.markerLabel = markerLabel;
    }

    @Override
    public boolean checkValidation() {
        // Legend size Check
        if (legend == null || category == null || legend.size() == 0) {
            System.out.println("Size of Legend or Category is Zero");
            return false;
        }

        // chartData or startData or endData.size() Check
        if (chartData.size() == 0 && (startData.size() == 0 || endData.size() == 0)) {
            System.out.println("Input Any Data - size of ChartData is Zero and size of startData or endData is zero");
            return false;
        }

        // Type Check
        if (chartData.size() + startData.size() != legend.size()) {
            System.out.println("chartData.size() + startData.size() != legend.size()");
            return false;
        }
        if (chartType != null) {
            if (chartData.size() != chartType.size()) {
                System.out.println("Used ChartType but ChartType.size() != chartData.size()");
                return false;
            }
        }

        // chardData 형태 Check
        if (chartData.size() != 0) {
            if (!(chartData.get(0) instanceof List)) {
                System.out.println("Used ChartData but chartData does not consist of List");
                return false;
            }
        }

        // Stays true only while every series seen is empty; it is shared by both loops, so one
        // non-empty chartData series also lets the pair check pass.
        boolean isAllDatumZero = true;
        // ChartData Size Check
        if (chartData.size() != 0) {
            // Unlike the first-element check above, this loop checks each series and fails without
            // a message.
            for (int i = 0; i < chartData.size(); i++) {
                if (!(chartData.get(i) instanceof List)) {
                    return false;
                }
                @SuppressWarnings("unchecked")
                List<Number> datum = (List<Number>) chartData.get(i);
                // Each series holds one value per category, e.g. 4 categories need 4 numbers.
                if (datum.size() != category.size()) {
                    return false;
                }
                // 각 Type 별로 형태가 다르기 떄문에 데이터 형태를 Number로 제한 둔다
                for (int j = 0; j < datum.size(); j++) {
                    if (!(datum.get(j) instanceof Number)) {
                        return false;
                    }
                }
                // Since sizes already equal the category count, a series is empty only when
                // category is empty, and then validation fails.
                if (datum.size() != 0) {
                    isAllDatumZero = false;
                }
            }
            if (isAllDatumZero == true) {
                return false;
            }
        }

        // Runs when either list has entries. The pairs are then checked index by index.
        if (startData.size() != 0 || endData.size() != 0) {
            // startData or endData Size Check
            if (startData.size() != endData.size()) {
                System.out.println("startData.size() != endData.size()");
                return false;
            }

            // endData is read with startData's index; their sizes matched above, so each index
            // exists.
            for (int i = 0; i < startData.size(); i++) {
                List<Number> sDatum = startData.get(i);
                List<Number> eDatum = endData.get(i);
                // Both halves of a pair must match the category count.
                if (sDatum.size() != category.size() || eDatum.size() != category.size()) {
                    return false;
                }

                // 각 Type 별로 형태가 다르기 떄문에 데이터 형태를 Number로 제한 둔다
                for (int j = 0; j < sDatum.size(); j++) {
                    if (!(sDatum.get(j) instanceof Number) || !(eDatum.get(j) instanceof Number)) {
                        return false;
                    }
                }
                if (sDatum.size() != 0 || eDatum.size() != 0) {
                    isAllDatumZero = false;
                }
            }
            if (isAllDatumZero == true) {
                return false;
            }
        }

        // Marker - Value / Label Size Check
        if (markerValue != null) {
            // markerLabel on its own, without markerValue, is not checked.
            if (markerLabel == null || markerValue.size() != markerLabel.size()) {
                System.out.println("MarkerValue.size() != markerLable.size()");
                return false;
            }
        }

        return true;
    }
}
