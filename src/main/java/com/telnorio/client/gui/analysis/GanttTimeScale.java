/*
 * Draws the two-row time header above a Gantt chart and lets the user change its scale. Painting
 * rounds the clip area out to whole columns of the chart's x-axis unit width. It then hands that
 * range to the hour, day or week painter picked by the current mode label. Each painter finds a
 * column's date by adding whole hours, days or weeks to the chart start time, then writes a coarse
 * label in the upper row and a fine label in the lower row. A right-click popup switches mode, and
 * dragging near a column border changes the column width.
 */
package com.telnorio.client.gui.analysis;

import com.telnorio.swing.i18n.LanguageTranslator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class GanttTimeScale extends JComponent implements ActionListener {
	private static final long serialVersionUID = 7210056391244132765L;

	LanguageTranslator translator = LanguageTranslator.getInstance();

    // 시간범위 모드값
    static final double MODE_DAY_UNIT_1HOUR  = 24.0;
    static final double MODE_DAY_UNIT_6HOUR  = 4.0;
    static final double MODE_DAY_UNIT_12HOUR = 2.0;
    static final double MODE_DAY_UNIT_1DAY   = 1.0;
    static final double MODE_DAY_UNIT_1WEEK  = 1 / 7.0;

    /**
     * Starting column widths in pixels, set together with the matching units-per-day value above;
     * a drag resize never goes below 20, the 1-hour width.
     */
    static final int MODE_XAXIS_UNIT_1HOUR  = 20;
    static final int MODE_XAXIS_UNIT_6HOUR  = 60;
    static final int MODE_XAXIS_UNIT_12HOUR = 80;
    static final int MODE_XAXIS_UNIT_1DAY   = 100;
    static final int MODE_XAXIS_UNIT_1WEEK  = 140;

    // TimeScale표현영역
    private final int totalHeight = 50;
    /**
     * Boundary between the upper row (month or day labels) and the lower row (unit labels); it is
     * half of totalHeight.
     */
    private final int halfHeight = 25;

    // 날짜가 표시될위치값
    private final int upperPosition = 17;
    private final int lowerPosition = 41;

    // 시간범위
    private final String modeHour1 = "1 " + translator.getString("Date.Hour");
    /**
     * Each label is also its menu item's action command, so actionPerformed, createPopupMenu and
     * paintComponent all identify modes by comparing against these translated strings.
     */
    private final String modeHour6 = "6 " + translator.getString("Date.Hour");
    private final String modeHour12 = "12 " + translator.getString("Date.Hour");
    private final String modeDay = "1 " + translator.getString("Date.Day");
    private final String modeWeek = "1 " + translator.getString("Date.Week");

    /**
     * Always holds one of the five labels above; painting and popup preselection branch on it.
     */
    private String currentMode = modeWeek;

    // 날짜표현에 필요한 SimpleDateFormat
    private DateFormat hourFormat1 = new SimpleDateFormat("HH");
    private DateFormat hourFormat2 = new SimpleDateFormat("HH:mm");

    private DateFormat dayFormat1 = new SimpleDateFormat("d");
    private DateFormat dayFormat2 = new SimpleDateFormat("d(EEE)");
    private DateFormat dayFormat3 = new SimpleDateFormat("M/d");
    private DateFormat dayFormat4 = new SimpleDateFormat("M/d(EEE)");

    private DateFormat monthFormat = new SimpleDateFormat("yyyy/MM");

    private GanttChart gantt;
    /**
     * Shared by all painters; each column resets it from the chart start before adding its offset,
     * so nothing carries over between columns.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Set by a press on a column border and cleared on release or exit; mouseDragged only draws
     * while it is true.
     */
    private boolean isResizable = false;
    /**
     * X of the XOR guide line currently on screen; -1 means none is drawn.
     */
    private int previousXAxis = -1;


    public GanttTimeScale(GanttChart gantt) {
        this.gantt = gantt;
        initialize();
    }

    private void initialize() {
        addMouseListener(new MouseAdapter() {
            // Pixel position of the column border the drag began on.
            private int pressedXAxis;
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    createPopupMenu().show(GanttTimeScale.this, e.getX(), e.getY());
                    return;
                }
                // A press within one pixel of a border counts as a grab. With unit 100, x=199, 200
                // and 201 give positions 0, 1 and 2, and each maps pressedXAxis to 200.
                int position = (e.getX() + 1) % gantt.getXAxisUnit();
                if (position <= 2) {
                    if (position == 0) {
                        pressedXAxis = e.getX() + 1;
                    } else {
                        pressedXAxis = position == 2 ? e.getX() - 1 : e.getX();
                    }
                    isResizable = true;
                }
                // Cleared so the first drag event doesn't XOR-erase a line left over from an
                // earlier drag.
                previousXAxis = - 1;
            }
            public void mouseReleased(MouseEvent e) {
                if (isResizable) {
                    // The whole drag distance is added to one column's width. With unit 100,
                    // pressing at 200 and releasing at 230 gives 130; releasing at 100 gives 0,
                    // which is clamped to 20.
                    int gap = e.getX() - pressedXAxis;
                    int newValue = gantt.getXAxisUnit() + gap;
                    gantt.setXAxisUnit(newValue < 20 ? 20 : newValue);
                    setCursor(Cursor.getDefaultCursor());
                    isResizable = false;
                    repaint();
                }
            }
            // Leaving the component cancels a drag without applying any width.
            public void mouseExited(MouseEvent e) {
              setCursor(Cursor.getDefaultCursor());
                isResizable = false;
                repaint();
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (isResizable) {
                    Graphics g = getGraphics();
                    // XOR drawing lets the same line be erased by drawing it again, so the old
                    // guide is redrawn first to remove it, then the new one is drawn.
                    g.setXORMode(Color.WHITE);
                    if (previousXAxis > 0) {
                        g.drawLine(previousXAxis, 0, previousXAxis, totalHeight);
                    }
                    g.drawLine(e.getX(), 0, e.getX(), totalHeight);
                    g.dispose();
                    previousXAxis = e.getX();
                }
            }
            public void mouseMoved(MouseEvent e) {
                // Uses the same three-pixel band as mousePressed, so the resize cursor shows
                // exactly where a press would start a resize.
                boolean resizable = (e.getX() + 1) % gantt.getXAxisUnit() <= 2;
                setCursor(resizable ? Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR) : Cursor.getDefaultCursor());
            }
        });
    }

    private JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem h1Item = new JRadioButtonMenuItem(modeHour1);
        JRadioButtonMenuItem h6Item = new JRadioButtonMenuItem(modeHour6);
        JRadioButtonMenuItem h12Item = new JRadioButtonMenuItem(modeHour12);
        JRadioButtonMenuItem dItem = new JRadioButtonMenuItem(modeDay);
        JRadioButtonMenuItem wItem = new JRadioButtonMenuItem(modeWeek);

        // A menu item's action command defaults to its text, so this preselects the item whose
        // label equals currentMode.
        if (currentMode.equals(h1Item.getActionCommand())) {
            h1Item.setSelected(true);
        } else if (currentMode.equals(h6Item.getActionCommand())) {
            h6Item.setSelected(true);
        } else if (currentMode.equals(h12Item.getActionCommand())) {
            h12Item.setSelected(true);
        } else if (currentMode.equals(dItem.getActionCommand())) {
            dItem.setSelected(true);
        } else if (currentMode.equals(wItem.getActionCommand())) {
            wItem.setSelected(true);
        }
        h1Item.addActionListener(this);
        h6Item.addActionListener(this);
        h12Item.addActionListener(this);
        dItem.addActionListener(this);
        wItem.addActionListener(this);
        group.add(h1Item);
        group.add(h6Item);
        group.add(h12Item);
        group.add(dItem);
        group.add(wItem);
        menu.add(h1Item);
        menu.add(h6Item);
        menu.add(h12Item);
        menu.add(dItem);
        menu.add(wItem);
        return menu;
    }

    @Override
	public Dimension getPreferredSize() {
        // Width follows the chart so scale columns line up with it; height is fixed at
        // totalHeight.
        Dimension dim = gantt.getPreferredSize();
        dim.height = totalHeight;
        return dim;
    }

    public void actionPerformed(ActionEvent e) {
        String actCmd = e.getActionCommand();
        // Picking the mode already in use is ignored, so a width set by dragging is kept.
        if (actCmd.equals(currentMode)) return;
        if (actCmd.equals(modeHour1)) {
            gantt.setDayWidthPerUnit(MODE_DAY_UNIT_1HOUR);
            gantt.setXAxisUnit(MODE_XAXIS_UNIT_1HOUR);
        } else if (actCmd.equals(modeHour6)) {
            gantt.setDayWidthPerUnit(MODE_DAY_UNIT_6HOUR);
            gantt.setXAxisUnit(MODE_XAXIS_UNIT_6HOUR);
        } else if (actCmd.equals(modeHour12)) {
            gantt.setDayWidthPerUnit(MODE_DAY_UNIT_12HOUR);
            gantt.setXAxisUnit(MODE_XAXIS_UNIT_12HOUR);
        } else if (actCmd.equals(modeDay)) {
            gantt.setDayWidthPerUnit(MODE_DAY_UNIT_1DAY);
            gantt.setXAxisUnit(MODE_XAXIS_UNIT_1DAY);
        } else if (actCmd.equals(modeWeek)) {
            gantt.setDayWidthPerUnit(MODE_DAY_UNIT_1WEEK);
            gantt.setXAxisUnit(MODE_XAXIS_UNIT_1WEEK);
        }
        currentMode = actCmd;
        repaint();
    }

    @Override
	public void paintComponent(Graphics g) {
        revalidate();
        Rectangle drawHere = g.getClipBounds();
        // Fill the background
        g.setColor(Color.white);
        // The whole clip is filled white first; only the column range gets the component
        // background below, so area past drawWidth stays white.
        g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);

        int xAxisUnit = gantt.getXAxisUnit();
        int drawWidth = getPreferredSize().width;
        // startX rounds the clip start down to a column start, and endX extends one column past
        // the clip end, capped at drawWidth. With unit 100 and clip x=250, width 120, this gives
        // 200 and 400.
        int startX = drawHere.x / xAxisUnit * xAxisUnit;
        int endX = ((drawHere.x + drawHere.width) / xAxisUnit + 1) * xAxisUnit;
        if (endX > drawWidth) {
            endX = drawWidth;
        }
        g.setColor(getBackground());
        g.fillRect(startX, drawHere.y, endX - startX , drawHere.height);
        g.setColor(Color.black);

        // The last argument is the number of hours per column.
        if (currentMode.equals(modeHour1)) {
            paintHourTimeScale(g, startX, endX, xAxisUnit, 1);
        } else if (currentMode.equals(modeHour6)) {
            paintHourTimeScale(g, startX, endX, xAxisUnit, 6);
        } else if (currentMode.equals(modeHour12)) {
            paintHourTimeScale(g, startX, endX, xAxisUnit, 12);
        } else if (currentMode.equals(modeDay)) {
            paintDayTimeScale(g, startX, endX, xAxisUnit);
        } else if (currentMode.equals(modeWeek)) {
            paintWeekTimeScale(g, startX, endX, xAxisUnit);
        }
        // 상단 시간계산영역표현을 위한 보조라인 추가
        g.drawLine(0, halfHeight, drawWidth, halfHeight);
        // 하단선 표현을 위한 보조라인 추가
        g.drawLine(0, totalHeight - 1, drawWidth, totalHeight - 1);

        // 마지막 사각형을 완성 및 구분하기 위해 마지막간격의 라인을 추가
        g.drawLine(drawWidth, totalHeight - 1, drawWidth, 0);
    }

    private void paintHourTimeScale(Graphics g, int startX, int endX
                                  , int xAxisUnit, int rate) {
        FontMetrics fm = g.getFontMetrics();
        String text = null;
        // 날짜표현형식중 상위의 날짜 형식
        DateFormat upperDateFormat = getHourDateUpperFormat(xAxisUnit*24/rate);
        // 날짜표현형식중 하위의 시간 형식
        DateFormat lowerDateFormat = getHourDateLowerFormat(xAxisUnit);
        Date date;
        int unitLine;      // 단위 구간의 오른쪽 경계 위치
        int hour;
        // startX is a multiple of xAxisUnit, so i/xAxisUnit is the exact column index. The upper
        // label and a divider appear where a column starts at midnight, and the label also appears
        // at the first column with no divider.
        for (int i = startX; i < endX; i+=xAxisUnit) {
            unitLine = i + xAxisUnit;
            calendar.setTimeInMillis(gantt.getStartTimeInMillis());
            calendar.add(Calendar.HOUR_OF_DAY, i/xAxisUnit*rate);
            date = calendar.getTime();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour ==0 || i == 0) {
                text = upperDateFormat.format(date);
                g.drawString(text, i + 10, upperPosition);
                if (i != 0) {
                    g.drawLine(i, halfHeight, i, 0);
                }
            }
            text = lowerDateFormat.format(date);
            // Centres the text in the column; the offset goes negative when the text is wider than
            // the column.
            g.drawString(text, i + (xAxisUnit - fm.stringWidth(text)) / 2, lowerPosition);
            g.drawLine(unitLine, totalHeight - 1, unitLine, halfHeight);
        }
    }

    private DateFormat getHourDateUpperFormat(int unitWidth) {
        // Day width above 70 gives month/day with weekday, above 50 gives month/day, and otherwise
        // the day number alone.
        return unitWidth > 70 ? dayFormat4 : unitWidth > 50 ? dayFormat3 : dayFormat1;
    }

    private DateFormat getHourDateLowerFormat(int unitWidth) {
        // Columns of 30 pixels or less show just the hour, and wider ones show HH:mm.
        return unitWidth <= 30 ? hourFormat1 : hourFormat2;
    }

    private void paintDayTimeScale(Graphics g, int startX, int endX, int xAxisUnit) {
        FontMetrics fm = g.getFontMetrics();
        String text = null;
        DateFormat dateFormat = getDayDateFormat(xAxisUnit);
        Date date;
        int unitLine;
        int day;
        for (int i = startX; i < endX; i += xAxisUnit) {
            unitLine = i + xAxisUnit;
            calendar.setTimeInMillis(gantt.getStartTimeInMillis());
            // One day per column; the year/month label starts at the first column and on each 1st
            // of the month.
            calendar.add(Calendar.DAY_OF_MONTH, i / xAxisUnit);
            date = calendar.getTime();
            day = calendar.get(Calendar.DAY_OF_MONTH);
            if (day == 1 || i == 0) {
                text = monthFormat.format(date);
                g.drawString(text, i + 10, upperPosition);
                if (i != 0) {
                    g.drawLine(i, halfHeight, i, 0);
                }
            }
            text = dateFormat.format(date);
            g.drawString(text, i + (xAxisUnit - fm.stringWidth(text)) / 2, lowerPosition);
            g.drawLine(unitLine, totalHeight - 1, unitLine, halfHeight);
        }
    }

    private DateFormat getDayDateFormat(int xAxisUnit) {
        // Columns of 40 pixels or less show only the day number, and wider ones add the weekday.
        return xAxisUnit <= 40 ? dayFormat1 : dayFormat2;
    }

    private void paintWeekTimeScale(Graphics g, int startX, int endX
                                  , int xAxisUnit) {
        int unitLine;
        int textWidth;
        FontMetrics fm = g.getFontMetrics();
        String text = null;
        DateFormat dateFormat = getWeekDateFormat(xAxisUnit);
        int day;
        // Pixels per day, rounded up. With 100 it gives 15 (100/7 is about 14.3), so day positions
        // drift right by at most six pixels across a week.
        int dayUnit = (int) Math.ceil(xAxisUnit / 7.0);
        for (int i = startX; i < endX; i+=xAxisUnit) {
            unitLine = i + xAxisUnit;
            calendar.setTimeInMillis(gantt.getStartTimeInMillis());
            calendar.add(Calendar.WEEK_OF_YEAR, i/xAxisUnit);
            text = createWeeklyDate(calendar.getTime(), dateFormat, xAxisUnit);
            textWidth = fm.stringWidth(text);
            // A column that fits before endX gets a centred label and right border. A column cut
            // off by endX only gets its label centred in the visible part when it fits, and
            // painting stops there.
            if (unitLine <= endX) {
                g.drawString(text, i + (xAxisUnit - textWidth) / 2, lowerPosition);
                g.drawLine(unitLine, totalHeight - 1, unitLine, halfHeight);
            } else {
                if (endX - i > textWidth) {
                    g.drawString(text, i + (endX - i - textWidth)/2, lowerPosition);
                }
                return;
            }

            // Walks the week's seven days, moving the calendar one day and j by dayUnit. The first
            // 1st-of-month found, or the chart's very first day, gets a divider and a year/month
            // label, so at most one month label is drawn per week.
            for (int d = 0, j = i; d < 7; d++) {
                day = calendar.get(Calendar.DAY_OF_MONTH);
                if (day == 1 || (i == 0 && j == 0)) {
                    if (i != 0) {
                        g.drawLine(j, halfHeight, j, 0);
                    }
                    text = monthFormat.format(calendar.getTime());
                    textWidth = fm.stringWidth(text);
                    // The month label is skipped when it would run past endX.
                    if (j + textWidth + 10 < endX) {
                        g.drawString(text, j + 10, upperPosition);
                    }
                    break;
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                j += dayUnit;
            }
        }
    }

    private DateFormat getWeekDateFormat(int xAxisUnit) {
        // Columns of 90 pixels or less show only the day number, and wider ones add the weekday.
        return xAxisUnit <= 90 ? dayFormat1 : dayFormat2;
    }

    private String createWeeklyDate(Date date, DateFormat dateFormat, int xAxisUnit) {
        // Narrow columns show only the start date. Otherwise the end is one week later minus an
        // hour, the last day of the same week: day 3 at 00:00 ends at day 9 at 23:00, shown as "3
        // ~ 9".
        if (xAxisUnit <= 50) return dateFormat.format(date);
        Date sDate = date;
        Date eDate;
        // A separate Calendar is used because the caller keeps using the shared calendar's date
        // for its day-by-day month search after this returns.
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(sDate);
        tempCalendar.add(Calendar.WEEK_OF_MONTH, 1);
        tempCalendar.add(Calendar.HOUR_OF_DAY, -1);
        eDate = tempCalendar.getTime();
        return new StringBuffer().append(    dateFormat.format(sDate))
                                 .append(" ~ ")
                                 .append(dateFormat.format(eDate)).toString();
    }
}
