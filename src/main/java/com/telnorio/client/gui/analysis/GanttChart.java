/*
 * Draws a resource Gantt chart on a JGraph. setGanttData stores the plan and sizes the canvas from
 * the plan horizon and the resource count. createGanttModel then turns each activity into a
 * GanttActivityCell, places it in its resource's row and a free lane, and replaces the whole graph
 * model. convertXAxis maps time to x pixels, and both model building and GanttChartUI use
 * xAxisUnit, yAxisUnit and capaUnit, so each setter rebuilds the model and the UI together.
 * GanttMouseListener adds a temporary info cell and predecessor/successor edges for the activity
 * picked from a popup menu, and any rebuild drops them.
 */
package com.telnorio.client.gui.analysis;

import com.telnorio.server.rmi.data.GanttActivityData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.GanttResourceData;
import com.telnorio.swing.i18n.LanguageTranslator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewFactory;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.Edge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;
import org.jgraph.plaf.basic.BasicGraphUI;

public class GanttChart extends JGraph {

	private static final long serialVersionUID = 749512498666688037L;
	
	LanguageTranslator translator = LanguageTranslator.getInstance();
	private GanttChartData data;
	/**
	 * Bounds and colour attributes of the activity cells from the last createGanttModel run; a new
	 * map is made on each rebuild.
	 */
	private Map<GraphCell, AttributeMap> attributes;		// 자원/공정 정보
    /**
     * Production order id to generated colour; it survives rebuilds, so an order keeps its colour
     * when the chart is rescaled.
     */
    private Map<String, Color> cellColorMap = new HashMap<String, Color>();
	/**
	 * One activity id can map to several cells, one per occurrence in the resource lists; search
	 * and edge linking look cells up here.
	 */
	private Map<String, List<GanttActivityCell>> cellMap = new HashMap<String, List<GanttActivityCell>>();  // <Activity ID, Cell>
	
	private int xAxisUnit = 140;	// 일자 넓이
	/**
	 * Pixel height of one resource row: a capaUnit-high capacity strip on top, activity lanes
	 * below it.
	 */
	private int yAxisUnit = 80;		// 자원 넓이
	private int capaUnit = 16;
	// 한 단위에서의 일수량 
	private double dayWidthPerUnit = 0.14285714285714285;
	/**
	 * Pixels per day used by convertXAxis; with the defaults (int)(0.142857... * 140) gives 20.
	 * setXAxisUnit recomputes it with Math.ceil rather than truncation.
	 */
	private int dayWidth = (int) (dayWidthPerUnit * xAxisUnit);
	/**
	 * Width before data arrives; setGanttData replaces it with the x position of the plan horizon
	 * end.
	 */
	private int drawWidth = xAxisUnit * 7;
	private int drawHeight = yAxisUnit;
	
	public GanttChart() {
		super(new DefaultGraphModel());
		// Activity cells and the popup's info cells both reach the last branch and are drawn as
		// RectangleView.
		this.getGraphLayoutCache().setFactory(new CellViewFactory() {

			private static final long serialVersionUID = -7729389127804265599L;
			
			public CellView createView(GraphModel model, Object cell) {
				CellView view;
				if (model.isPort(cell)) {
					view = new PortView(cell);
				} else if (model.isEdge(cell)) {
					view = new EdgeView(cell);
				} else {
					view = new RectangleView(cell);
				}
				return view;
			}
		});
		
		// Tooltip 사용 등록
        ToolTipManager.sharedInstance().registerComponent(this);
		 
		// 자식 cell 선택 금지
		getSelectionModel().setChildrenSelectable(false);
		setUI(new GanttChartUI());
		
		// All editing is off because every cell bound is computed from the plan data and the time
		// axis.
		setMoveable(false);
		setCloneable(false);
		setSizeable(false);
		setBendable(false);
		setPortsVisible(false);
		setConnectable(false);
		setDisconnectable(false);
		addMouseListener(new GanttMouseListener());
		// Edges from the connection command are display only; any edge that becomes selected is
		// taken out of the selection at once.
		addGraphSelectionListener(new GraphSelectionListener() {
			public void valueChanged(GraphSelectionEvent e) {
				Object[] cells = e.getCells();
				for (Object cell : cells) {
					if (cell instanceof Edge)
						removeSelectionCell(cell);
				}
			}
		});
	}
	
	// Cell 정의
	public void setGanttData(GanttChartData ganttData) {
		data = ganttData;
		drawWidth = (int) convertXAxis(data.getPlanHorizonEnd());

		int resourceCnt = data.getResourceCount();
		// A plan with no resources still gets one row, so the canvas height is never zero.
		drawHeight = yAxisUnit * (resourceCnt == 0 ? 1 : resourceCnt);
		createGanttModel();
		updateUI();
	}
	
	// Gantt data로 chart model 생성
	@SuppressWarnings("rawtypes") 
	private void createGanttModel() {
		// cell, attribute 생성
		cellMap.clear();
		List<GanttActivityCell> cells = new ArrayList<GanttActivityCell>();
		// Activity 정보 (색상 정보 추가)
		attributes = new HashMap<GraphCell, AttributeMap>();
		int timeBucketCount = data.getTimeBucketCount();
		// Row index of the current resource. It advances for every resource, including ones
		// without load, so rows line up with the capacity strips that paintBackground draws by
		// counting resources the same way.
		int y = 0;
		
		Iterator<String> resourceIt = data.getResourceIDs().iterator();
		while (resourceIt.hasNext()) {
			String resourceId = resourceIt.next();
			GanttResourceData resource = data.getResourceData(resourceId);
			int loadCnt = resource.getMaxLoadCount();
			// A resource with no load gets an empty row and no cells, so getCells returns null for
			// its activities.
			if (loadCnt == 0) {
				y++;
				continue;
			}
			// positionMtx[bucket][lane] marks lanes already taken per time bucket; every
			// activity's start and end bucket index must lie in 0..timeBucketCount-1.
			boolean [][] positionMtx = new boolean[timeBucketCount][loadCnt];  // RowNo를 결정하기 위한 테이블
			
			// 작업 높이 설정
			double height = (yAxisUnit - capaUnit - 4) / loadCnt;
			// Lane height comes from integer division of the space under the strip, e.g. (80 - 16
			// - 4) / 3 = 20 px. The font size is 0 below 5 px, 12 above 17 px and height minus 4
			// otherwise, so 20 px lanes get 12 and 8 px lanes get 4.
			if (height < 1) height = 1;
			// 작업 Text 크기 설정
			int fontSize = (int)(height < 5 ? 0 : height > 17 ? 12 : height - 4);
			
			for (GanttActivityData activity : data.getActivityDataList(resourceId)) {

				GanttActivityCell cell = new GanttActivityCell(activity);
				// This single port is where connectEdge attaches edges through getChildAt(0).
				cell.addPort();
				cells.add(cell);
				// Draw Gantt activities (Start time, Completion time)
				double startX = convertXAxis(activity.getStartTimeInMillis());
				double endX = convertXAxis(activity.getEndTimeInMillis());
				// The 2 px left inset and 3 px narrower width leave gaps between adjacent bars,
				// e.g. startX 40 and endX 60 give x 42 and width 17.
				double x = startX + 2;
				double yy = y * yAxisUnit + capaUnit + 2;
				
				double width = endX - startX - 3;
				// Row 위치 조정. 한 자원에서의 활동끼리 buckets가 겹치는 경우, 현재 activity가 Row를 차지할 수 있는 Row 번호를얻는다.
				int startIdx = activity.getStartBucketIndex();
				int endIdx = activity.getEndBucketIndex();
				boolean isFind;
				// Lanes are tried from the highest index down. The first lane free in every bucket
				// from startIdx to endIdx is claimed for those buckets, and the cell moves down k
				// lane heights. With three 20 px lanes, a first activity takes lane 2 (offset 40)
				// and an overlapping one takes lane 1 (offset 20). If no lane is free, the cell
				// keeps the lane 0 position.
				for (int k=loadCnt -1; k>=0; k--) {
					isFind = true;
					for (int m=startIdx; m<=endIdx; m++) {
						if (positionMtx[m][k]) {
							isFind = false;
							break;
						}
					}
					if (isFind) {
						for (int n=startIdx; n<=endIdx; n++)
							positionMtx[n][k] = true;
						yy += height * k;
						break;
					}
				}
				
				cell.setX(x);
				cell.setY(yy);
				
				Point point = new Point();
				point.setLocation(x, yy + height);

				// The same base colour is darkened for the background and brightened for the
				// gradient, giving a shaded bar with white text.
				Color c = createColor(activity);

		        //---------- 속성 변경 -----------//
		        // Make a default cell attribute map.
		        AttributeMap map = new AttributeMap();

		        // Add a bounds entry to specify the bounds of a cell.
		        GraphConstants.setBounds(map, map.createRect(x, yy, width, height));
		        // Add a border entry to specify the border of a cell.
		        GraphConstants.setBorder(map, BorderFactory.createEtchedBorder());		        
		        GraphConstants.setBackground(map, c.darker().darker());
		        GraphConstants.setGradientColor(map, c.brighter().brighter().brighter());
		        GraphConstants.setForeground(map, Color.white);

		        // Make this cell opaque.
		        GraphConstants.setOpaque(map, true);
		        // Add label font size
		        GraphConstants.setFont(map, GraphConstants.DEFAULTFONT.deriveFont(Font.BOLD, fontSize));

		        // Add the attribute to the cell attribute map.
		        ((Map) attributes).put(cell, map);

				// <Activity ID, Cell List> 분류
		        if (cellMap.containsKey(activity.getId())) {
		        	List<GanttActivityCell> cell2 = getCells(activity.getId());
		        	cell2.add(cell);
		        } else {
		        	List<GanttActivityCell> cell2 = new ArrayList<GanttActivityCell>();
		        	cell2.add(cell);
		        	cellMap.put(activity.getId(), cell2);
		        }
			}
			y++;
		}

		// A fresh model replaces the old one, so edges and info cells added by GanttMouseListener
		// disappear on every rebuild.
		DefaultGraphModel model = new DefaultGraphModel();
		// Insert the cells into the model and use the attribute 
		// map to change the default graph cell attributes.
		if (cells.size() > 0)
			model.insert(cells.toArray(), attributes, null, null, null);
		// Use the model for the Jgraph
		setModel(model);
		
		clearSelection();
	}
	
	// 제품, 수주, 생산오더 코드로 해당 Activity cell 검색
	public List<GanttActivityCell> searchActivityCell(SearchType searchType, String searchCode) {
		// A blank code clears the selection and returns null, not an empty list.
		if (searchCode.trim().equals("")) {
			clearSelection();
			return null;
		}
		// Stays null until the first match, so a search with no hits also returns null.
		ArrayList<GanttActivityCell> cells = null;
		String activityCode;
		List<GanttActivityCell> result = null;
		Iterator<String> resources = data.getResourceMap().keySet().iterator();
		while (resources.hasNext()) {
			List<GanttActivityData> activities = data.getActivityDataList(resources.next());
			int i, size;
			for (i=0, size=activities.size(); i<size; i++) {
				GanttActivityData activity = activities.get(i);
				List<GanttActivityCell> list = getCells(activity.getId());
				Iterator<GanttActivityCell> it = list.iterator();
				while (it.hasNext()) {
					activityCode = "";
					GanttActivityCell cell = it.next();
					// Product and production order searches need an exact id match. A sales order
					// search matches when the code is one of the activity's sales order ids, by
					// setting activityCode to the code itself.
					if (searchType.equals(SearchType.PRODUCT_TYPE)) {
						activityCode = activity.getProductId();
					} else if (searchType.equals(SearchType.SO_TYPE)) {
						if (activity.getSalesOrderIds().contains(searchCode))
							activityCode = searchCode;
					} else if (searchType.equals(SearchType.PO_TYPE)) {
						activityCode = activity.getProductionOrderId();
					}
					// Each non-matching cell clears the selection; matching cells are only
					// collected, and this method does not select them.
					if (activityCode.equals(searchCode)) {
						if (cells == null)
							cells = new ArrayList<GanttActivityCell>();
						cells.add(cell);
					} else {
						clearSelection();
					}
				}
			}
		}
		result = cells;
		return result;
	}

	private Color createColor(GanttActivityData activity) {
		// 제품이 컬러테이블 제공 상태이면 제품의 색상으로 리턴
		if (data.getActivityColor().containsKey(activity.getProductId())) {
			return data.getActivityColor().get(activity.getProductId());
		} else {
			// 생산오더를 key로 컬러중복을 없앰
			String string = activity.getProductionOrderId();
			// Random is seeded from the order id's hash, so the same id always yields the same
			// colour, even across sessions; the map caches it.
			if (!cellColorMap.containsKey(string)) {
				Random rand = new Random(string.hashCode());
				Color newColor = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat());
				cellColorMap.put(string, newColor);
			}
			return cellColorMap.get(string);
		}
	}

	/**
	 * View for every cell that is neither port nor edge; edges end at the centre of its bounds
	 * instead of on its border.
	 */
	final class RectangleView extends VertexView {
		private static final long serialVersionUID = -7719375955948495907L;
		private RectangleView(Object cell) {
			super(cell);
		}

		// Edges attach to the center of the cell's bounds.
		public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
			// Get the bounding rectangle of this cell.
			Rectangle2D r = getBounds();
			double x = r.getX();
			double y = r.getY();
			double width = r.getWidth();
			double height = r.getHeight();
			double xOffset = width / 2;
			double yOffset = height / 2;
			double xCenter = x + xOffset;
			double yCenter = y + yOffset;
			return new Point2D.Double(xCenter, yCenter);
		}
	}
	
	/**
	 * Reports the computed canvas size instead of the size derived from the cells, so the whole
	 * horizon and all resource rows fit.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		dim.width = drawWidth;
		dim.height = drawHeight;
		return dim;
	}
	
	@Override
	public void updateUI() {
		// A new GanttChartUI is installed on every call, so the custom background painting stays
		// after look-and-feel updates and rescaling.
		setUI(new GanttChartUI());
		invalidate();
	}

	// Gantt Chart UI
	class GanttChartUI extends BasicGraphUI {
		private static final long serialVersionUID = 8566947474925317233L;
		private Color load = new Color(0xB6B9FF);
		private Color available = new Color(0xCEFFCB);
		private Color over = new Color(0xFFB1B8);

		protected void paintBackground(Graphics g) {
			// 시작과 끝 날짜 사이의 간격을 표시한다.
			if (data == null) {
				// Nothing is painted until setGanttData has stored data.
				return;
			}
			
			g.setColor(Color.lightGray);
			// Lines every xAxisUnit pixels, plus one at drawWidth, so the horizon end is marked
			// even between units.
			for (int x = xAxisUnit; x <= drawWidth; x += xAxisUnit) {
				g.drawLine(x, 0, x, drawHeight - 1);
			}
			g.drawLine(drawWidth, 0, drawWidth, drawHeight - 1);
			
			String fontName = g.getFont().getName();
			Font font = new Font(fontName, Font.PLAIN, 11);
			g.setFont(font);
			FontMetrics fontMetric = g.getFontMetrics();
			int strHeight = fontMetric.getHeight();

			// Time bucket 정보 가져오기
			List<long[]> tbs = data.getTimebuckets();
			// 자원별 가용 Capa Profile
			List<int []> calendar;
			int width, y;
			Iterator<String> resourceIt = data.getResourceIDs().iterator();
			for (int i=0; resourceIt.hasNext(); i++) {
				String resourceId = resourceIt.next();
				GanttResourceData resource = data.getResourceData(resourceId);
				// Each calendar entry holds available and required capacity for the time bucket of
				// the same index, so the calendar must be no longer than the bucket list.
				calendar = resource.getCalendar();

				int j=0;
				for (int[] js : calendar) {
					int init = js[0];	// 가용능력
					int used = js[1];	// 요구능력
					long[] tb = tbs.get(j);

					int startX = (int) convertXAxis(tb[0]) + 1;
					int endX = (int) convertXAxis(tb[1]);
					width = endX - startX;
					y = i * yAxisUnit;

					// The available fill spans the whole bucket only when there is spare capacity;
					// the load and overload bars are drawn over it.
					if (init > 0 && used < init) {
						g.setColor(available);
						g.fillRect(startX, y, width, capaUnit);
					}
					// Both bars scale against the larger of required and available. With available
					// 10 and required 4, load covers 40% of the bucket; with available 8 and
					// required 10, load covers it fully and overload the right-hand 2/10. The used
					// > 0 check keeps max from being zero in the division.
					int max = Math.max(used, init);
					if (used > 0) {
						g.setColor(load);
						int loadWidth = (int) (((float)used / max) * width);
						g.fillRect(startX, y, loadWidth, capaUnit);
					}
					if (used > init) {
						g.setColor(over);
						int overCapacity = used - init;
						int overWidth = (int) (((float)overCapacity / max) * width);
						g.fillRect(endX - overWidth, y, overWidth, capaUnit);
					}
					String str = used + "/" + init;
					int strWidth = fontMetric.stringWidth(str);
					// The required/available label, e.g. 10/8, is centred only when it fits the
					// bucket width and the strip height.
					if (width > strWidth && capaUnit > strHeight) {
						g.setColor(Color.BLACK);
						g.drawString(str, startX + (width - strWidth) / 2, y + strHeight);
					}
					
					j++;
				}
			}
			// Background
			g.setColor(Color.lightGray);
			for (int y2 = 0; y2 < drawHeight; y2 += yAxisUnit) {
				g.drawLine(0, y2 + capaUnit, drawWidth, y2 + capaUnit);
				g.drawLine(0, y2 + yAxisUnit - 1, drawWidth, y2 + yAxisUnit - 1);
			}
		}
	}

	/**
	 * Search modes for searchActivityCell; toString returns the translated label, looked up once
	 * when the enum is initialised.
	 */
	enum SearchType {
		PRODUCT_TYPE(LanguageTranslator.getInstance().getString("CD.Product")), 
		SO_TYPE(LanguageTranslator.getInstance().getString("SalesOrder")), 
		PO_TYPE(LanguageTranslator.getInstance().getString("PlannedOrder"));
		
		final String name;
		private SearchType(String name) {
			this.name = name;
		}
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Only stores the rate; dayWidth is recomputed from it in setXAxisUnit, so a new rate takes
	 * effect on the next call there.
	 */
	void setDayWidthPerUnit(double rate) {
		dayWidthPerUnit = rate;
	}
	
	/**
	 * Needs data to be set, since the width comes from the plan horizon end; rebuilds every cell
	 * at the new scale.
	 */
	void setXAxisUnit(int width) {
		xAxisUnit = width;
		
		dayWidth = (int) Math.ceil(xAxisUnit * dayWidthPerUnit);
		drawWidth = (int) convertXAxis(data.getPlanHorizonEnd());
		
		createGanttModel();
		updateUI();
	}
	
	void setYAxisUnit(int height) {
		// Heights below 40 are ignored, leaving at least (40 - 16 - 4) = 20 px for a row's
		// activity lanes.
		if (height < 40)
			return;
		yAxisUnit = height;
		// Unlike setXAxisUnit, this works before data is set; then only the canvas height changes.
		int resourceCnt = data == null ? 0 : data.getResourceCount();
		drawHeight = yAxisUnit * (resourceCnt == 0 ? 1 : resourceCnt);

		if (data != null)
			createGanttModel();
		updateUI();
	}
	
	long getStartTimeInMillis() {
		return data == null ? System.currentTimeMillis() : data.getPlanHorizonStart();
	}
	
	int getXAxisUnit() {
		return xAxisUnit;
	}
	
	int getYAxisUnit() {
		return yAxisUnit;
	}
	
	// X축 변환 (시간 -> pixel값)
	private double convertXAxis(long time) {
		long interval = time - getStartTimeInMillis();
		// Pixels equal dayWidth times elapsed days, e.g. 1.5 days (129,600,000 ms) after the start
		// at 20 px per day gives 30; earlier times map to 0.
		return interval < 0 ? 0 : dayWidth * interval / 86400000.0;
	}
	
	private List<GanttActivityCell> getCells(String activityId) {
		return cellMap.get(activityId);
	}
	
    //------------- ToolTip ------------------//
    @Override
    public String getToolTipText(MouseEvent event) {
        if (event != null) {
            // Map Location to Cell
            Object cell = getFirstCellForLocation(event.getX(), event.getY());
            // Only activity cells have tooltips; null for empty space, edges or info cells means
            // no tooltip.
            if (cell != null && (cell instanceof GanttActivityCell)) {
            	GanttActivityCell activityCell = (GanttActivityCell) cell;
				return activityCell.getToolTipText();
            }
        }
        return null;
    }
    
    // Mouse 이벤트 처리
    // 마우스 오른쪽 버튼 클릭 시에 Popup menu를 보이게 한다.
    class GanttMouseListener extends MouseAdapter {
    	private ConnectionSet cs;
    	/**
    	 * Edges currently shown, kept so a click on empty space or the next connection command can
    	 * remove them.
    	 */
    	private List<DefaultEdge> edges = new ArrayList<DefaultEdge>();
    	// edge style
    	private AttributeMap edgeStyle1;
    	private AttributeMap edgeStyle2;
    	private Map<GraphCell, AttributeMap> attributes;
    	/**
    	 * Holds the info cell from the Property command, at most one at a time.
    	 */
    	private List<GraphCell> attrList = new ArrayList<GraphCell>();
    	
        private JPopupMenu cellPopup = new JPopupMenu();
        private Point point;
    	
        /**
         * Both edge styles share arrow and line width; edgeStyle2 differs only by its blue line.
         */
        GanttMouseListener() {
			// Create an Edge Attribute Map
    		edgeStyle1 = new AttributeMap();
    		// FirstLink is initially a line with an arrow.
    		GraphConstants.setLineEnd(edgeStyle1, GraphConstants.ARROW_CLASSIC);
    		GraphConstants.setEndFill(edgeStyle1, true);
    		GraphConstants.setEndSize(edgeStyle1, 10);
    		GraphConstants.setLineWidth(edgeStyle1, 1.5f);

    		edgeStyle2 = new AttributeMap();
    		GraphConstants.setLineEnd(edgeStyle2, GraphConstants.ARROW_CLASSIC);
    		GraphConstants.setEndFill(edgeStyle2, true);
    		GraphConstants.setEndSize(edgeStyle2, 10);
    		GraphConstants.setLineWidth(edgeStyle2, 1.5f);
    		GraphConstants.setLineColor(edgeStyle2, Color.blue);
    		
    		setInfoPopupMenu();
        }
        
        /**
         * A left or middle click outside any activity cell removes the info cell and the edges;
         * right clicks return early.
         */
        public void mouseClicked(MouseEvent e) {
        	if (SwingUtilities.isRightMouseButton(e))
        		return;
        	Object selectedObj = getFirstCellForLocation(e.getX(),e.getY());
        	if (selectedObj != null && (selectedObj instanceof GanttActivityCell)) {
        	} else {
        		if (!attrList.isEmpty()) {
                	getModel().remove(attrList.toArray());
        		}
        		if (!edges.isEmpty()) {
        	    	getGraphLayoutCache().remove(edges.toArray(), true, true);
        		}
        	}
        }
        /**
         * Popup triggers fire on press on some platforms and on release on others, so both events
         * run the same check.
         */
        public void mousePressed(MouseEvent e) {
            mouseReleased(e);
        }

        public void mouseReleased(MouseEvent e) {
        	if (e.isPopupTrigger()) {
        		Object selectedObj = getFirstCellForLocation(e.getX(),e.getY());
        		if (selectedObj == null || !(selectedObj instanceof GanttActivityCell)) {
        			return;
        		}
        		// Stored so the Property command places the info cell where the popup opened.
        		point = e.getPoint();
        		cellPopup.show(e.getComponent(),e.getX(),e.getY());
        	}
        }
        
        private void setInfoPopupMenu() {
    		JMenuItem connection = new JMenuItem(translator.getString("Gantt.Popup.Connection"), KeyEvent.VK_C);
    		connection.addActionListener(new ActionListener() {				
    			public void actionPerformed(ActionEvent e) {
    				// The old edges and info cell are removed first, because connectActivities
    				// empties its edge list without taking edges out of the graph.
    				if (!attrList.isEmpty()) {
    		        	getModel().remove(attrList.toArray());
    				}
    				if (!edges.isEmpty()) {
    		        	getGraphLayoutCache().remove(edges.toArray(), true, true);
    				}
        			// Assumes the current selection is a GanttActivityCell; the cast fails
        			// otherwise.
        			GanttActivityCell selectedCell = (GanttActivityCell) getSelectionCell();
    				connectActivities(selectedCell);
    			}
    		});

    		JMenuItem property = new JMenuItem(translator.getString("Gantt.Popup.Property"), KeyEvent.VK_P);
    		property.addActionListener(new ActionListener() {				
    			public void actionPerformed(ActionEvent e) {
      				GraphModel model = getModel();
    				// Removing the previous info cell first keeps at most one on screen.
    				model.remove(attrList.toArray());
    				
        			GanttActivityCell selectedCell = (GanttActivityCell) getSelectionCell();

    				AttributeMap map = createInfoCell(point.getX(), point.getY());
			        DefaultGraphCell dgc = new DefaultGraphCell(selectedCell.getText());
			        dgc.addPort(null, convertValueToString(selectedCell));
			        attributes = new Hashtable<GraphCell, AttributeMap>();
			        attributes.put(dgc, map);
			        
			        attrList.clear();
			        attrList.add(dgc);
	    			model.insert(attrList.toArray(), attributes, null, null, null);
    			}
    		});
    		cellPopup.add(connection);
    		cellPopup.addSeparator();
    		cellPopup.add(property);
        }

        private AttributeMap createInfoCell(double x, double y) {
        	AttributeMap map = new AttributeMap();
        	Color c = new Color(0xFFFFCC);
	        // Zero size plus auto-size lets the cell grow to fit its text at the popup point.
	        GraphConstants.setBounds(map, map.createRect(x, y, 0, 0));
	        GraphConstants.setAutoSize(map, true);
	        
	        GraphConstants.setBackground(map, c);
	        GraphConstants.setVerticalAlignment(map, SwingConstants.TOP);
	        GraphConstants.setHorizontalAlignment(map, SwingConstants.LEFT);
	        GraphConstants.setBorder(map, BorderFactory.createEtchedBorder());		        
	        GraphConstants.setBorderColor(map, c);
	        GraphConstants.setForeground(map, Color.BLACK);

	        // Make this cell opaque.
	        GraphConstants.setOpaque(map, true);

        	return map;
        }
        
		/**
		 * Resets edge state, collects edges for the whole upstream chain and then the downstream
		 * chain, and inserts them all with their connections in one layout cache call.
		 */
		public void connectActivities(GanttActivityCell activity) {
			edges.clear();
			cs = new ConnectionSet();
	        attributes = new Hashtable<GraphCell, AttributeMap>();

			// 선행 activity들 먼저 수행 후 현 셀에 연결
			linkPreActivities(activity);
			// 후행 activity들 먼저 수행 후 현 셀에 연결
			linkPostActivities(activity);

			getGraphLayoutCache().insert(edges.toArray(), attributes, cs, null, null);
		}

		// 선행 Activity 연결
		private void linkPreActivities(GanttActivityCell cell) {
			// An edge is added only when the predecessor's post-activity map also lists this
			// activity. Each predecessor's own predecessors are linked first, recursively, and the
			// edge label is the predecessor's pegging quantity to this activity.
			Map<String, Double> preActsMap = cell.getData().getPreActivityMap();
			Iterator<String> pres = preActsMap.keySet().iterator();
			while(pres.hasNext()) {
				String id = pres.next();
				List<GanttActivityCell> cells = getCells(id);
				if (cells == null)
					continue;
				String actId = cell.getId();
				for (GanttActivityCell preCell : cells) {
					if (preCell.hasPostActId(actId)) {
						linkPreActivities(preCell);
						connectEdge(preCell, cell, preCell.getPostPeggingQty(actId));
					}
				}
			}
		}

		// 후행 Activity 연결
		private void linkPostActivities(GanttActivityCell cell) {
			// Mirrors linkPreActivities downstream: each successor's successors are linked first,
			// then an edge runs from this cell to the successor, labelled with this cell's pegging
			// quantity to it.
			Map<String, Double> postActsMap = cell.getData().getPostActivityMap();
			Iterator<String> posts = postActsMap.keySet().iterator();
			while(posts.hasNext()) {
				String id = posts.next();
				List<GanttActivityCell> cells = getCells(id);
				if (cells == null)
					continue;
				for (GanttActivityCell postCell : cells) {
					String postActId = postCell.getId();
					if (cell.hasPostActId(postActId)) {
						linkPostActivities(postCell);
						connectEdge(cell, postCell, cell.getPostPeggingQty(postActId));
					}
				}
			}
		}
		
		/**
		 * The edge's user object, the pegging quantity, becomes its label; each end uses the port
		 * the cell got in createGanttModel.
		 */
		private void connectEdge(GanttActivityCell source, GanttActivityCell target, Object desc) {
            DefaultEdge edge = new DefaultEdge();
            //Set name and connect source and target
            edge.setUserObject(desc);
            cs.connect(edge, source.getChildAt(0), target.getChildAt(0));
            // Add Attributes to Cell
            attributes.put(edge, target.getData().isSimultaneous() ? edgeStyle2 : edgeStyle1);
  
            // Style is the blue edgeStyle2 for a simultaneous target and edgeStyle1 otherwise;
            // tracking the edge lets mouseClicked and the connection command remove it.
            edges.add(edge);
		}

    }
}
