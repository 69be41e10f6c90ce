/*
 * Graph node view that draws its node as a filled diamond around a centred text body, with a
 * single pin sharing the node's bounds. layout sizes the body from its preferred size and scales
 * the diamond by the square root of 2 in each direction. setPosition shifts the bounds, pin and
 * body together, and contains narrows hit-testing to the diamond shape. The constructor registers
 * the pin with the graph view's pin registry for the model node.
 */
package com.telnorio.swing.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.view.PinView;
import lt.monarch.graph.view.looks.NodeViewBase;
import lt.monarch.graph.view.utils.TextBlock;

public class DiamondNode extends NodeViewBase{

    /**
     * Only pin of this node; its bounds are kept equal to the node's bounds.
     */
    protected TriangularPin pin;

    /**
     * Body size from the last layout, reused by setPosition to recentre the body without a
     * Graphics; 0x0 until layout runs.
     */
    protected Dimension bodySize;

    public DiamondNode(GraphView graphView, Object node){
        super(node);
        bodySize = new Dimension();
        
        pin = new TriangularPin(this, node);
        addSubView(pin);
        graphView.pinRegistry.setViewFor(getModelNode(), pin);

        if (body instanceof TextBlock){
            body.setFont(GraphNodeConstants.captionFont);
        }
    }

    /**
     * Centre of the internal bounds, e.g. x = 10 and width = 41 give 10 + 20 = 30.
     */
    public Point getPosition(){
        Rectangle bounds = getBoundsInternal();
        return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }
    
    @Override
    public void setPosition(Point newPos){
        super.setPosition(newPos);
        
        // The delta is taken between the requested point and the centre of the current internal
        // bounds, and the bounds and pin are shifted by it.
        Point oldPos = getPosition();
        int deltaX = newPos.x - oldPos.x;
        int deltaY = newPos.y - oldPos.y;
        
        Rectangle bounds = getBounds();
        bounds.translate(deltaX, deltaY);
        setBounds(bounds);
        pin.setBounds(bounds);
        
        // Body recentred on the new point using the size stored by the last layout.
        Rectangle bodyBounds = new Rectangle(newPos.x - bodySize.width / 2, newPos.y - bodySize.height / 2, bodySize.width, bodySize.height);
        body.setBounds(bodyBounds);
        
        fireViewChanged();        
    }

    public PinView[] getPins(){
        return new PinView[] {pin };
    }

    public void layout(Graphics2D g){
        Point position = getPosition();

        // Layout body
        bodySize = body.getPreferredSize(g);
        // Body centred on the current position, e.g. position (100,50) with a 40x20 body gives
        // bounds starting at (80,40).
        Rectangle bodyBounds = new Rectangle(position.x - bodySize.width / 2, position.y - bodySize.height / 2, bodySize.width, bodySize.height);
        body.setBounds(bodyBounds);

        // Layout pin
        int triangleWidth = (int) (bodySize.width * Math.sqrt(2));
        int tringaleHeight = (int) (bodySize.height * Math.sqrt(2));

        // Each side of the body is scaled by the square root of 2, e.g. a 40x20 body gives a 56x28
        // diamond centred on the same point.
        Rectangle triangleBounds = new Rectangle(position.x - triangleWidth / 2, position.y - tringaleHeight / 2, triangleWidth, tringaleHeight);
        setBounds(triangleBounds);
        // Node and pin share one rectangle so the pin covers the whole diamond.
        pin.setBounds(triangleBounds);
    }
    
    public void paint(Graphics2D g){
        // Antialiasing is switched on for the diamond and body and set to off again at the end.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Rectangle bounds = getBoundsInternal();
        g.setColor(GraphNodeConstants.DIAMOND_FILL_COLOR);
        // Vertices run top centre, left middle, bottom centre, right middle; the -1 offsets keep
        // them inside the last pixel row and column, e.g. x = 0 and width = 57 put the top at x 28
        // and the right vertex at x 56.
        Polygon p = new Polygon();
        p.addPoint(bounds.x + (bounds.width-1) / 2, bounds.y);
        p.addPoint(bounds.x, bounds.y + bounds.height / 2-1);
        p.addPoint(bounds.x + (bounds.width-1) / 2, bounds.y + bounds.height - 1);
        p.addPoint(bounds.x + bounds.width-1, bounds.y + bounds.height / 2-1);
        g.fillPolygon(p);
        g.setColor(GraphNodeConstants.DIAMOND_LINE_COLOR);
        g.drawPolygon(p);
        // Body painted after the outline so its text lies on top of the fill.
        body.paint(g);
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    
    @Override
    public boolean contains(Point pt){
        // Points the base view already rejects are dropped before building the polygon.
        if (!super.contains(pt)){
            return false;
        }

        Rectangle bounds = getBoundsInternal();
        // Same polygon as paint, so clicks in the rectangle's corners outside the diamond miss the
        // node.
        Polygon p = new Polygon();
        p.addPoint(bounds.x + (bounds.width-1) / 2, bounds.y);
        p.addPoint(bounds.x, bounds.y + bounds.height / 2-1);
        p.addPoint(bounds.x + (bounds.width-1) / 2, bounds.y + bounds.height - 1);
        p.addPoint(bounds.x + bounds.width-1, bounds.y + bounds.height / 2-1);

        return p.contains(pt.x, pt.y);
    }

    @Override
    public String toString(){
        Object model = getModelNode();
        // NodeData models show their label; other models fall back to the base text.
        if (model instanceof GraphModel.NodeData){
            return ((GraphModel.NodeData) model).getLabel();
        }
        return super.toString();
    }
}
