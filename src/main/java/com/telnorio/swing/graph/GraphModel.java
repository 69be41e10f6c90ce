/*
 * Graph data for the graph library, held as lists of nodes and links. Nodes are found by their
 * label. The string and array forms of addNode turn nulls into empty strings, break long labels
 * into lines, and skip a node whose processed label already exists. addLink looks up both ends by
 * label and links an origin to a given target once. Each link is stored both in the model's list
 * and in its origin's outgoing list, and getLinksFrom reads the latter.
 */
package com.telnorio.swing.graph;

import java.util.ArrayList;
import java.util.Iterator;

import lt.monarch.graph.AbstractGraphModel;

public class GraphModel extends AbstractGraphModel{

    /**
     * Shape names offered as values for a node's shape string.
     */
    public static class NodeData{
        public final static String RECTANGULAR = "RECTANGULAR";
        public final static String OVAL = "OVAL";
        public final static String TRIANGLE = "TRIANGLE";
        public final static String DIAMOND = "DIAMOND";

        private String label;
        private String identity;
        private String value;
        private String shape;
        private ArrayList<LinkData> outgoingLinks;

        NodeData(String identity, String value, String label, String shape){
            this.identity = identity;
            this.value = value;
            this.label = label;
            this.shape = shape;
            
            outgoingLinks = new ArrayList<LinkData>();
        }
        
        /**
         * Linear scan of this node's links; a null target gives false, and since NodeData does not
         * override equals the match is by reference.
         */
        public boolean containsOutGoing(NodeData target){
        	int s = outgoingLinks.size();
        	for(int i=0; i<s; i++){
        		LinkData link = outgoingLinks.get(i);
        		
        		if(target != null && link.getTarget().equals(target)){
        			return true;
        		}        		
        	}
        	
        	return false;
        }

        public String getIdentity(){
            return identity;
        }

        public String getLabel(){
            return label;
        }

        public String getValue(){
        	return value;
        }
        
        @Override
        public String toString(){
            return label;
        }

        public String getShape(){
            return shape;
        }

        /**
         * Repeated registration of the same link object is ignored.
         */
        public void registerOutgoingLink(LinkData link){
            if (!outgoingLinks.contains(link)){
                outgoingLinks.add(link);
            }
        }

        public void unregisterOutgoingLink(LinkData link){
            if (outgoingLinks.contains(link)){
                outgoingLinks.remove(link);
            }
        }

        public Iterator<LinkData> getOutgoingLinks(){
            return outgoingLinks.iterator();
        }
        
        /**
         * Identity and value, in that order.
         */
        public Object[] getSearchCondition(){
        	return new Object[]{identity, value};
        }
    }

    public static class LinkData{
        private NodeData origin;
        private NodeData target;
        private String label;

        LinkData(NodeData origin, NodeData target, String label){
            this.origin = origin;
            this.target = target;
            this.label = label;
        }

        public NodeData getOrigin(){
            return origin;
        }

        public NodeData getTarget(){
            return target;
        }

        public String label(){
            return label;
        }
    }

    /**
     * Characters per line before splitNodeLabel inserts a line break.
     */
    private static final int LABEL_LENGTH = 30;
    private ArrayList<NodeData> nodes;
    private ArrayList<LinkData> links;

    public GraphModel(){
        nodes = new ArrayList<NodeData>();
        links = new ArrayList<LinkData>();
    }

    /**
     * Appends as given, without the null handling or duplicate-label check of the other overloads.
     */
    public void addNode(NodeData node){
        nodes.add(node);
    }

    public void addNode(String identity, String value, String label, String shape){
    	addNode(new Object[]{identity, value, label, shape});
    }
    
    
    /**
     * Expects at least four entries in identity, value, label, shape order; the label is split
     * before the lookup, so duplicates are compared on the split form.
     */
    public void addNode(Object[] infomation){
    	String identity = infomation[0] == null ? "" : infomation[0].toString();
    	String value = infomation[1] == null ? "" : infomation[1].toString();
    	String label = infomation[2] == null ? "" : splitNodeLabel(infomation[2].toString());
    	String shape = infomation[3] == null ? "" : infomation[3].toString();
    	
    	if(getNodeData(label) == null){
    		NodeData nodeData = new NodeData(identity, value, label, shape);
    		nodes.add(nodeData);
    	}   	
    }
    
    /**
     * Labels under 30 characters return unchanged; longer ones get a newline after indexes 30, 60
     * and so on, so a 65-character label becomes lines of 31, 30 and 4 characters.
     */
    private String splitNodeLabel(String label){
    	if(label.length() < LABEL_LENGTH){
    		return label;
    	}

    	StringBuffer buffer = new StringBuffer();
    	int s = label.length();
    	for(int i=0; i<s; i++){    		
    		buffer.append(label.charAt(i));
    		if(i != 0 && i % LABEL_LENGTH == 0){
    			buffer.append("\n");
    		}
    	}
    	
    	return buffer.toString();
    }

    /**
     * A second link between the same origin and target is skipped whatever its label; a null
     * origin throws NullPointerException.
     */
    public void addLink(NodeData origin, NodeData target, String label){
    	if(!origin.containsOutGoing(target)){
        	linkNodes(origin, target, label);
    	}
    }
    
    public void addLink(String originExpression, String targetExpression, String label){    	    		
    	// Expressions are split the same way as stored labels so long labels still match; if
    	// either end is unknown nothing is linked.
    	NodeData originNodeData = getNodeData(splitNodeLabel(originExpression));
    	NodeData targetNodeData = getNodeData(splitNodeLabel(targetExpression));
    	
    	if(originNodeData != null && targetNodeData != null){
    		addLink(originNodeData, targetNodeData, label);
    	}    	
    }

    
    /**
     * Returns the first node whose label equals the expression, or null; a null expression matches
     * nothing.
     */
    private NodeData getNodeData(String expression){
    	Iterator iterator = nodes.iterator();
    	
    	while(iterator.hasNext()){
    		NodeData node = (NodeData)iterator.next();
    		
    		if(node.label != null && node.label.equals(expression)){
    			return node;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Registers the link on its origin and in the model's list so both stay in step.
     */
    private LinkData linkNodes(NodeData origin, NodeData target, String label){
        LinkData link = new LinkData(origin, target, label);
        origin.registerOutgoingLink(link);
        links.add(link);
        return link;
    }

    public Iterator<NodeData> getNodes(){
        return nodes.iterator();
    }

    /**
     * The node must be a NodeData, or the cast throws ClassCastException.
     */
    public Iterator<LinkData> getLinksFrom(Object node){
        return ((NodeData) node).getOutgoingLinks();
    }
}
