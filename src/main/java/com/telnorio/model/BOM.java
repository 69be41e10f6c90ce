/*
 * Holds the root of a supply graph and lazily derives from it, via BOMBuilder, one assembly matrix
 * per alternate path plus each path's route list. With more than one path, an inner
 * AlternateRoutingFinder builds a tree of PolicyNode objects from inventories with split children
 * and walks their AlternatePolicy alternates to order the path indices. getMatrices returns
 * matrices in that order, optionally narrowed to paths containing given routes.
 */
package com.telnorio.model;

import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 자재 조달 영역 (Bill of Materials)
 * 단일 조달 영역, 복수 조달 영역 지원함
 */
public final class BOM extends Model {
  Logger logger = Logger.getLogger("com.telnorio.model");

  /**
   * 자재 조달 그래프
   * 복수 조달 영역인 경우에는 모든 조달 영역의 root 가 되는 자재 재고
   */
  private BOMNode root;
  
  /**
   * 자재 조달 영역 집합
   * 1개일 경우 이 영역이 자재 조달 영역임
   * 2개 이상일 경우 복수 자재 조달 영역임
   */
  private BOMNode[][][] matrices;
  
  /**
   * 공정 라우팅 집합 (route collection set)
   * 대체 라우팅들 집합의 index 를 관리함 
   */
  private List<List<BOMNode>> alternateList;
  
  private AlternateRoutingFinder finder;
  
  private boolean isInitialized;
  
  public BOM(String id, Inventory root) {
    super(id, root.getItem());
    this.root = root;
  }
  
  /**
   * Derives the route lists from the root only when there are several matrices; with one matrix no
   * finder is needed and null is passed.
   */
  public BOM(String id, Inventory root, BOMNode[][][] matrices) {
    this(id, root, matrices, matrices.length > 1
        ? BOMBuilder.buildAlternateLineRoutes(BOMBuilder.buildAlternatePaths(root)) : null);
  }
  
  /**
   * Leaves alternateList and finder null for a single matrix; every getMatrices call returns early
   * in that case, so neither is read.
   */
  public BOM(String id, Inventory root, BOMNode[][][] matrices, List<List<BOMNode>> alternateList) {
    super(id, root.getItem());
    this.root = root;
    this.matrices = matrices;
    
    if(matrices.length > 1) {
      this.alternateList = alternateList;
      finder = new AlternateRoutingFinder();  
    }
    
    isInitialized = true;
  }
  
  /**
   * Same derivation as the constructors, run on first access. The path lists are needed only to
   * build the matrices and route lists, and are dropped afterwards.
   */
  private void initialize() {
    List<List<BOMNode>> alternatePaths = BOMBuilder.buildAlternatePaths(root);
    matrices = BOMBuilder.buildBOMMatrices(alternatePaths);
    
    if(matrices.length > 1) {
      alternateList = BOMBuilder.buildAlternateLineRoutes(alternatePaths);
      finder = new AlternateRoutingFinder();  
    }
    alternatePaths = null;
    isInitialized = true;
  }
  
  public BOMNode getRoot() {
    return root;
  }
  
  /**
   * 모든 공정 영역을 가져옴
   * @return 모든 공정 영역
   */
  public BOMNode[][][] getMatrices() {
    if(!isInitialized) {
      initialize();
    }
    
    if(matrices.length == 1) {
      return matrices;
    }
    
    // Reorders the matrices by the finder's sequence of path indices; an index the finder never
    // reaches is left out of the result.
    return chooseMatrices(matrices, finder.findRoutingSeq());
  }
  
  /**
   * 조달 라우팅에 포함된 공정 영역만 대상으로 조달 영역을 가져옴.
   * 모든 조달 영역을 flatten 한 BOM 의 공정 영역이 공정 라우팅과 정확히 맞을 경우에만 조달영역을 가져올 수 있다.
   * @param routes 조달 라우팅
   * @return 조달 라우팅에 포함된 조달 영역
   */
  public BOMNode[][][] getMatrices(Collection<Route> routes) {
    if(!isInitialized) {
      initialize();
    }
    
    if(matrices.length == 1) {
      return matrices;
    }
    
    // If exactly one path contains every given route, it is returned directly. Otherwise (none or
    // several), the finder's order is filtered to the matching indices: found [2,0] with sequence
    // [0,1,2] yields [0,2]. With none found, the result is empty.
    List<Integer> foundLines = containRoutingNums(routes);
    if(foundLines.size() == 1) {
      return chooseMatrices(matrices, foundLines);
    }

    List<Integer> sortedLineNums = finder.findRoutingSeq();
    
    // 라우팅 순서를 유지하면서 foundLines에 포함된 index만 남긴다.
    Iterator<Integer> it = sortedLineNums.iterator();
    while(it.hasNext()) {
      Integer lineNum = it.next();
      if(!foundLines.contains(lineNum)) {
        it.remove();
      }
    }
    
    return chooseMatrices(matrices, sortedLineNums);
  }
  
  /**
   * Result element i is the matrix at index foundLines[i]; the inner arrays are shared, not
   * copied.
   */
  private BOMNode[][][] chooseMatrices(BOMNode[][][] targetMtx, List<Integer> foundLines) {
    BOMNode[][][] foundMatrices = new BOMNode[foundLines.size()][][];
    for(int i=0; i<foundLines.size(); i++) {
      foundMatrices[i] = targetMtx[foundLines.get(i)];
    }
    return foundMatrices;
  }
  
  /**
   * Uses the lists' containsAll, so an empty routes collection matches every path.
   */
  private List<Integer> containRoutingNums(Collection<Route> routes) {
    List<Integer> foundLines = new ArrayList<Integer>(1);
    List<BOMNode> line;
    
    int alternateCnt = alternateList.size();
    for(int i=0; i<alternateCnt; i++) {
      line = alternateList.get(i);
      if(line.containsAll(routes)) {
        foundLines.add(i);
      }
    }
    
    return foundLines;
  }
  
  @Override
  public String toString() {
    if (root == null) {
      return super.toString();
    }
    
    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")");
    return sb.toString();
  }
  
  /**
   * Its constructor walks the graph from root once; findRoutingSeq can then be called repeatedly
   * and returns a new list each time.
   */
  final class AlternateRoutingFinder {
    private PolicyNode policyRoot;
    
    AlternateRoutingFinder() {
      buildPolicyNode(root, null, null, null);
    }

    List<Integer> findRoutingSeq() {
      ArrayList<Integer> lineLists = new ArrayList<Integer>();
      findAlternateRoutes(policyRoot, lineLists, new HashSet<Route>());
      lineLists.trimToSize();
      return lineLists;
    }
    
    /**
     * Depth-first walk over a graph whose child lists include the node just left, which is
     * skipped. A split inventory becomes a PolicyNode attached to its parent under the route
     * leading into it, and it casts its children to Route. Other nodes pass the current policy
     * node and route down unchanged. The first split inventory reached becomes policyRoot.
     */
    void buildPolicyNode(BOMNode bomNode, BOMNode parentNode, PolicyNode parentPolicyNode, Route alternateRoute) {
      if (bomNode.isLeaf()) {
        return;
      }

      if (bomNode.getType().isInventory() && bomNode.hasSplitChildren()) {
        Inventory inventory = (Inventory) bomNode;
        PolicyNode currentPolicyNode = new PolicyNode(inventory.getAlternatePolicy());
        if (policyRoot == null) {
          policyRoot = currentPolicyNode;
        }

        if (alternateRoute != null) {
          parentPolicyNode.add(alternateRoute, currentPolicyNode);
        }

        Iterator<BOMNode> it = bomNode.getChildren();
        while (it.hasNext()) {
          BOMNode childNode = it.next();
          if (childNode == parentNode) {
            continue;
          }

          Route route = (Route) childNode;
          buildPolicyNode(childNode, bomNode, currentPolicyNode, route);
        }
      } else {
        Iterator<BOMNode> it = bomNode.getChildren();
        while (it.hasNext()) {
          BOMNode childNode = it.next();
          if (childNode == parentNode) {
            continue;
          }

          buildPolicyNode(childNode, bomNode, parentPolicyNode, alternateRoute);
        }
      }
    }
    
    /**
     * Tries each alternate route in policy order, keeping the routes chosen on the current branch
     * in subList. A route with nested policies recurses into them. A route without them ends the
     * branch, and the first path whose route list contains all of subList is appended if not
     * already present. Removing the route afterwards keeps subList scoped to the branch.
     */
    void findAlternateRoutes(PolicyNode policyNode, ArrayList<Integer> altIndexList, Set<Route> subList) {
      AlternatePolicy alternatePolicy = policyNode.getPolicy();
      List<Model> alternateRoutes = alternatePolicy.getAlternates();
       
      Iterator<Model> pIt = alternateRoutes.iterator();
      while (pIt.hasNext()) {
        Route route = (Route) pIt.next();
        if (subList.contains(route)) {
          continue;
        }

        subList.add(route);
        List<PolicyNode> childPolicyNodes = policyNode.getChildPolicyNodes(route);
        if (childPolicyNodes != null) {
          for (PolicyNode childPolicyNode : childPolicyNodes) {
            findAlternateRoutes(childPolicyNode, altIndexList, subList);
          }
          subList.remove(route);
          
          continue;
        }
        
        int alternateCnt = alternateList.size();
        for(int i=0; i<alternateCnt; i++) {
          List<BOMNode> line = alternateList.get(i);
          if(!line.containsAll(subList)) continue;
          if(!altIndexList.contains(i)) {
            altIndexList.add(i);
          }
          break;
        }
        subList.remove(route);
      }
    }
  }
  
  final class PolicyNode {
    private AlternatePolicy policy;
    private Map<Route, List<PolicyNode>> routeMap = new HashMap<Route, List<PolicyNode>>(2);
    
    PolicyNode(AlternatePolicy policy) {
      this.policy = policy;
    }
    
    AlternatePolicy getPolicy() {
      return policy;
    }
    
    List<PolicyNode> getChildPolicyNodes(Route op) {
      return routeMap.get(op);
    }
    
    /**
     * Several policy nodes can hang under one route; findAlternateRoutes visits them in insertion
     * order.
     */
    void add(Route alternateRoute, PolicyNode node) {
      List<PolicyNode> nodeList = null;
      if(routeMap.containsKey(alternateRoute)) {
        nodeList = routeMap.get(alternateRoute);
      } else {
        nodeList = new ArrayList<PolicyNode>(1);
        routeMap.put(alternateRoute, nodeList);
      }
      nodeList.add(node);
    }
    
    public String toString() {
      return policy.toString();
    }
  }
}
