package com.telnorio.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BOM을 구성하는 노드들을 생성하고 연결하는 BOM Builder.
 * <ul>
 * <li>여기서 연결은 조달 순서이다.
 * </ul>
 */
public class BOMBuilder {
	/**
	 * Longest list first. For sizes 5 and 3 the result is 3 - 5 = -2, so the 5-element list sorts
	 * ahead.
	 */
	private static Comparator<List<BOMNode>> comparator = new Comparator<List<BOMNode>>() {
		public int compare(List<BOMNode> arg0, List<BOMNode> arg1) {
			return arg1.size() - arg0.size();
		}
	};

	private BOMBuilder() {
	}

	/**
	 * 대상 객체의 모든 대체 조달 경로를 수집한다.
	 * 
	 * @param rootNode
	 * @return 대체 경로가 담긴 리스트의 리스트
	 */
	static List<List<BOMNode>> buildAlternatePaths(BOMNode rootNode) {
		ArrayList<BOMNode> bomNodePath = new ArrayList<BOMNode>();
		traverseBomNodePath(rootNode, null, bomNodePath);
		bomNodePath.trimToSize();

		List<List<BOMNode>> alternatePaths = buildAleternatePaths(bomNodePath,
				new HashSet<BOMNode>());
		return alternatePaths;
	}

	/**
	 * Records a depth-first walk. The children include the link back to parent; loopCnt counts it
	 * and the walk skips it. A node with more than one other child is added again after each child
	 * subtree. For example, X with children A and B gives X, A.., X, B.., X, and later steps split
	 * on those repeats.
	 */
	private static void traverseBomNodePath(BOMNode bomNode, BOMNode parent,
			List<BOMNode> path) {
		path.add(bomNode);

		if (bomNode.isLeaf()) {
			return;
		}

		int loopCnt = 0;
		Iterator<BOMNode> childIt = bomNode.getChildren();
		while (childIt.hasNext()) {
			if (childIt.next() == parent) {
				loopCnt++;
			}
		}

		Iterator<BOMNode> childIt_ = bomNode.getChildren();
		while (childIt_.hasNext()) {
			BOMNode treeChild = childIt_.next();
			if (treeChild == parent) {
				continue;
			}

			traverseBomNodePath(treeChild, bomNode, path);

			if (bomNode.getChildrenSize() - loopCnt > 1) {
				path.add(bomNode);
			}
		}
	}
	
	/**
	 * 여러 대체조달경로를 3차원의 조달영역 행렬로 만들어 전달한다.
	 * @param alternatePaths 대체조달경로 집합
	 * @return BOMNode의 3차원 행렬
	 */
	static BOMNode[][][] buildBOMMatrices(List<List<BOMNode>> alternatePaths) {
		// For alternate path i and row j, each cell holds either the node itself or an Indicator
		// pointing at the earlier row that already holds the same node.
		BOMNode[][][] bomNodes = new BOMNode[alternatePaths.size()][][];
		for (int i = 0; i < alternatePaths.size(); i++) {
			List<BOMNode> alternatePath = alternatePaths.get(i);

			/*
			 * 1개의 대체 경로를 조달 순서별로 2차원 배열로 만든다.
			 * 각 영역에 대한 조달 공정은 중복해서 표현한다.
			 * ex) List<BOMNode> {RA,RD,RB,RD,RC} -> RA RD RX RC
			 			DB DD DD  X
			 */
			List<List<BOMNode>> assemblyMatrix = buildAssemblyMatrix(alternatePath);

			int rowCnt = assemblyMatrix.size();
			bomNodes[i] = new BOMNode[rowCnt][];
			for (int j = 0; j < rowCnt; j++) {
				List<BOMNode> unitPath = assemblyMatrix.get(j);

				int columnCnt = unitPath.size();
				bomNodes[i][j] = new BOMNode[columnCnt];
				for (int k = 0; k < columnCnt; k++) {
					BOMNode insertableNode = unitPath.get(k);
					int foundIdx = getSameNode(bomNodes[i], insertableNode, j, k);
					if (foundIdx == -1) {
						bomNodes[i][j][k] = insertableNode;
					} else {
						Indicator indicator = new Indicator();
						indicator.setIndicateIndex(foundIdx);
						bomNodes[i][j][k] = indicator;
					}
				}
			}
		}

		return bomNodes;
	}

	/**
	 * 대상 조달영역 행렬에  인빌 노드와 같은 기대 노드가 존재하는지 파악한다. + 이전 RIC 위치까지 같은 자재 조달 라인인가?
	 * @param nodes 대상 조달 영역
	 * @param insertableNode 추가 후보 노드(공정 또는 자재)
	 * @param row
	 * @param column
	 * @return 기대 노드가 존재하는 행번호, -1은 추가 후보 노드와 같은 기대 노드가 존재하지 않는 경우로 추가할 수 있다.
	 */
	private static int getSameNode(BOMNode[][] nodes, BOMNode insertableNode,
			int row, int column) {
		
		if (row == 0) {
			/*
			 * 첫 행은 동일 노드가 있을수 없다.
			 * 
			 */
			return -1;
		}

		if (column == 0) {
			/*
			 * 첫 열은 각 행의 공정이므로 동일 노드가 반드시 존재한다. (기대 노드가 동일)
			 */
			return 0;
		}

		if (nodes[row].length - 1 == column) {
			/*
			 * RIC는 동일 노드가 있을수 없다.
			 */
			return -1;
		}

		// Sharing is allowed only if the previous column of this row is itself shared. A real node
		// there means this row has already left the shared path.
		BOMNode currentPNode = nodes[row][column - 1];
		if (!currentPNode.getType().isIndicator()) {
			/* 동일 기대 노드가 이전 행번호 이내의 행번호에 존재하지 않는 경우
			 * 	예) [현재행][현재열]:S(소요), [선행행][선행열]:F(기대) 
			 * 				S F 
			 * 				S S F 
			 * 				S F 
			 * 	기대노드인데 S > F 로 금지
			 */
			return -1;
		}

		/*
		 *  동일 기대 노드가 이전 행번호 이내의 행번호에 존재하는 경우
		 *  예) [현재행][현재열]:S(소요), [선행행][선행열]:S(인디케이터) 
		 * 				S S 
		 * 				S S S 
		 * 				S F 
		 * 	인디케이터인데 SS > SSS > SF가 가능, 인디케이터 유지
		 */
		int currentIdx = ((Indicator) currentPNode).getIndicateIndex();
		int foundIdx = -1;
		// Scans upward. A later match with a smaller row index replaces foundIdx, except that a
		// match in the row the previous column points to returns at once.
		for (int i = row - 1; i >= 0; i--) {
			BOMNode searchNode = nodes[i][column];
			/* 인빌 칸이 비어 있거나 인디케이터거나 같은 공정이 아닌 경우 */
			if (searchNode.getType().isIndicator() || searchNode == null
					|| insertableNode != searchNode) {
				continue;
			}

			/* 처음 만난 라인에 동일 공정이 등장하고 이 처음 라인 역추적시 같은 조달 영역일 경우 */
			BOMNode actualCP = foundBOMNode(nodes, currentPNode, column - 1);
			BOMNode actualFP = foundBOMNode(nodes,
					nodes[i][column - 1], column - 1);
			// Both predecessors are resolved through their Indicators, so two rows count as the
			// same only when they branch from the same real node.
			if (actualCP == actualFP) {	
				foundIdx = i;
				
				/*
				 * 현재 재추적 되고 있는 인디케이터와 찾은 동일 공정과 같은 조달 영역이면, 이후 조달 영역에서 
				 * 다시 동일 기대노드가 발생된 경우이므로 foundIdx를 유지해야 한다
				 * 즉, 대체 경로에서는 여러번 나올수 있으므로
				 */
				if(i == currentIdx) {
					return foundIdx;
				}
			}
		}

		return foundIdx;
	}

	/**
	 * 역추적해서 Indicator가 아닌 실제 대상 노드를 분석한다.
	 * @param nodes
	 * @param node
	 * @param column
	 * @return 실제대상노드
	 */
	private static BOMNode foundBOMNode(BOMNode[][] nodes, BOMNode node,
			int column) {
		// Indicators always point to an earlier row, and row 0 holds only real nodes, so the
		// recursion ends.
		if (node.getType().isIndicator()) {
			int index = ((Indicator) node).getIndicateIndex();
			return foundBOMNode(nodes, nodes[index][column], column);
		}

		return node;
	}

	/**
	 * 대체 경로상의 공정별 Routing에 대한 대체 배열 그룹을 생성한다.
	 * @param bomNodePaths 대체 경로
	 * @return Routing BOMNode의 집합들의 대체 배열 그룹을 반환한다.
	 */
	static List<List<BOMNode>> buildAlternateLineRoutes(List<List<BOMNode>> bomNodePaths)
	{
		// Keeps only ROUTE nodes. Index i matches alternate path i, and so matrix i.
		int alternateSize = bomNodePaths.size();
		ArrayList<List<BOMNode>> alternateRoutes = new ArrayList<List<BOMNode>>(alternateSize);
		for (int i = 0; i < alternateSize; i++) {
			List<BOMNode> alternatePath = bomNodePaths.get(i);
			List<BOMNode> routeSet = new ArrayList<BOMNode>();
			for(BOMNode rt : alternatePath) {
				if(rt.getType() == BOMNodeType.ROUTE) {
					routeSet.add(rt);
				}
			}
			
			alternateRoutes.add(routeSet);
		}
		alternateRoutes.trimToSize();
		return alternateRoutes;
	}
	
	/**
	 * 하나의 조달 대체 경로를 Row,Column을 가지는 여러 조달 영역으로 나눈다.
	 * 조달 영역들은 조달 순서로 어느 조달 영역의 결과 자재가 다른 조달 영역의 소요자재가 되는 방식으로 연결된다.
	 * 
	 * @param bomNodePath
	 *            대체조달경로나 조달경로의 자식 그룹
	 * @param delimiters
	 *            구분자 집합
	 * @return 대체조달경로의 조달영역이 포함된 집합
	 */
	private static List<List<BOMNode>> buildAleternatePaths(List<BOMNode> bomNodePath,
			Set<BOMNode> delimiters) {
		// Splits again inside each result until a piece yields fewer than two paths. Each branch
		// gets its own copy of delimiters, so a split point used inside one branch is not marked
		// used in its siblings.
		List<List<BOMNode>> alternatePaths = buildAlternatePathInternal(bomNodePath, delimiters);
		if (alternatePaths.size() < 2) {
			return alternatePaths;
		}

		ArrayList<List<BOMNode>> alternateSubPaths = new ArrayList<List<BOMNode>>();
		Iterator<List<BOMNode>> iterator = alternatePaths.iterator();
		while (iterator.hasNext()) {
			Set<BOMNode> subDelimiters = new HashSet<BOMNode>(delimiters);
			List<List<BOMNode>> tmpAlternatePaths = buildAleternatePaths(
					iterator.next(), subDelimiters);
			alternateSubPaths.addAll(tmpAlternatePaths);
		}

		alternateSubPaths.trimToSize();
		return alternateSubPaths;
	}

	/**
	 * 하나의 조달 대체 경로를 Row와 Column을 가지는 여러 조달 영역으로 나눈다.
	 * Row가 여러개 나오면 또 하나의 Row,Column을 가지는 2차 배열을 나타냄으로 이를 다시 처리해야한다.
	 * @param bomNodePath
	 *            조달 그래프의 조달(생산) 자식 그룹
	 * @param delimiters
	 *            구분자 행렬
	 * @return
	 */
	private static List<List<BOMNode>> buildAlternatePathInternal(List<BOMNode> bomNodePath,
			Set<BOMNode> delimiters) {
		ArrayList<BOMNode> headList = null;
		ArrayList<List<BOMNode>> bodyList = new ArrayList<List<BOMNode>>();
		ArrayList<BOMNode> tailList = null;
		BOMNode delim = null;
		ArrayList<BOMNode> tmpBody = new ArrayList<BOMNode>();
		Iterator<BOMNode> it = bomNodePath.iterator();

		while (it.hasNext()) {
			BOMNode bomNode = it.next();
			tmpBody.add(bomNode);
			// The first split inventory not yet used becomes the delimiter. Everything up to and
			// including it forms the head.
			if (delim == null && bomNode.getType().isInventory() && bomNode.hasSplitChildren() && !delimiters.contains(bomNode)) {
				delim = bomNode;
				headList = tmpBody;
				tmpBody = new ArrayList<BOMNode>();
				continue;
			}

			if (bomNode.equals(delim)) {
				// 중복으로 인해 구분자가 들어가면 다음 구분자 범위에 포함된다.
				tmpBody.remove(tmpBody.size() - 1);
				bodyList.add(tmpBody);
				tmpBody = new ArrayList<BOMNode>();
			}
		}

		if (tmpBody.size() > 0) {
			tailList = tmpBody;
		}

		if (delim != null) {
			delimiters.add(delim);
		}

		// When the delimiter never repeats, the path stays one piece: the head followed by the
		// tail.
		if (bodyList.size() < 1) {
			if (headList == null) {
				headList = new ArrayList<BOMNode>();
			}

			headList.addAll(tailList);
			bodyList.add(headList);
			return bodyList;
		}

		// Every body becomes head + body + tail. For example, [R0, X, A, X, B, X, C] with
		// delimiter X gives [R0, X, A, C] and [R0, X, B, C].
		for (int i = 0; i < bodyList.size(); i++) {
			ArrayList<BOMNode> body = (ArrayList) bodyList.get(i);

			body.addAll(0, headList);
			if (tailList != null) {
				body.addAll(tailList);
			}

			body.trimToSize();
			bodyList.set(i, body);
		}

		bodyList.trimToSize();
		return bodyList;
	}

	/**
	 * 대체 경로상에 있는 공정, 자재 노드들을 통해 조달 순서별로 자재 요구량을 표현하는 행렬을 생성한다.
	 * 이때, Row Index와 Column Index로 나타나는 조달 관계 정보가 만들어진다.
	 * @param alternatePath 대체 경로
	 * @return 조달 순서에 따른 조달 영역 행렬
	 */
	private static List<List<BOMNode>> buildAssemblyMatrix(List<BOMNode> alternatePath)
	{
		List<List<BOMNode>> bomNodeMatrix = new ArrayList<List<BOMNode>>();
		List<BOMNode> unitBOMNodePath = new ArrayList<BOMNode>();
		// Counts the remaining visits of each split node, starting from its children count. At
		// zero the node is dropped, so a later visit starts over.
		Map<BOMNode, Integer> splitCheckMap = new HashMap<BOMNode, Integer>();
		Iterator<BOMNode> it = alternatePath.iterator();

		while (it.hasNext()) {
			BOMNode bomNode = it.next();
			/*
			 * 해당 Node가 공급체인상에 자식 Node가 2개 이상 존재하는 경우는 single line에서는 연관관계가 없는 복수로부터의 자식 입장으로
			 * 부모 자재 재고에 대한 조달 영역을 별도로 만들어야하는 보통 RIC 위치로 규정된 node이다.
			 */
			if (bomNode.hasSplitChildren()) {
				if (!splitCheckMap.containsKey(bomNode)) {
					// RIC에 해당하는 node를 처음 만난 경우 -- 왼쪽 지점
					splitCheckMap.put(bomNode,new Integer(bomNode.getChildrenSize()));	
					unitBOMNodePath.add(bomNode);
					continue;
				}

				// RIC에 해당하는 node를 다시 만난 경우 -- 오른쪽 지점 -- 겹침
				int cnt = splitCheckMap.get(bomNode).intValue();
				cnt--;
				if (cnt == 0) {
					splitCheckMap.remove(bomNode);
				} else {
					splitCheckMap.put(bomNode, new Integer(cnt));
				}

				// Returning to a split node closes a row. The current path is saved unless it ends
				// on a split node, then popped back through that node. The node is added again
				// below, so the next branch starts from it.
				int pathSize = unitBOMNodePath.size();
				/*
				 *  RIC 위치 자재 재고가 (동일한 조달영역에 포함되어), Row 또는 Column으로 나열되는 경우이면 무시
				 *  하나의 라인에 RIC 재고가 안들어 간다.
				 */
				if (!unitBOMNodePath.get(pathSize - 1)
						.hasSplitChildren()) {
					List<BOMNode> tmpUnitPath = new ArrayList<BOMNode>(unitBOMNodePath);
					bomNodeMatrix.add(tmpUnitPath);
				}

				while (bomNode != unitBOMNodePath.remove(unitBOMNodePath.size() - 1));
			}
			unitBOMNodePath.add(bomNode);
		}

		// Without any split node, the whole path is one row.
		if (bomNodeMatrix.size() == 0) {
			bomNodeMatrix.add(unitBOMNodePath);
		}

		// Longest row first, so row 0 sets the column count and the reference type for isMixed.
		Collections.sort(bomNodeMatrix, comparator);
		int maxColumns = bomNodeMatrix.get(0).size();
		for (int column = 0; column < maxColumns; column++) {
			boolean isSorted = true;
			// Where inventories and routes share a column, a BOMNode.NULL placeholder goes before
			// each route there, pushing the routes right so the inventories line up. Rows grow as
			// a result, so the sort and maxColumns are redone.
			if (isMixed(bomNodeMatrix, column)) {
				insertNullInventory(bomNodeMatrix, column);
				isSorted = false;
			}

			if (!isSorted) {
				Collections.sort(bomNodeMatrix, comparator);
				maxColumns = bomNodeMatrix.get(0).size();
			}
		}

		return bomNodeMatrix;
	}

	/**
	 * 자재 재고(RIC) 재고의 순서 대상이 맞추어 지도록 하기 위하여 공정 영역에 공백 가상 자재 재고를 삽입한다.
	 * @param bomNodeMatrix
	 *            2차원 배열로 모양을 그리고 있는 Node배열.
	 * @param columnIndex
	 *            null Node를 삽입할 대상 라인
	 */
	private static void insertNullInventory(List<List<BOMNode>> bomNodeMatrix, int columnIndex)
	{
		for(List<BOMNode> rows : bomNodeMatrix) {
			if (rows.size() > columnIndex && rows.get(columnIndex).getType().isRoute()) {
				rows.add(columnIndex, BOMNode.NULL);
			}
		}
	}

	/**
	 * column에 자재 재고와 공정 노드가 혼존하는지 파악한다. 그러면 해당 column에서 정렬은 그 아래 공간에 가상 자재 재고를 삽입해서 RIC를 잘 만들기
	 * 위한 것이다.
	 * @param bomNodeMatrix
	 * @param columnIndex
	 * @return 혼존 유무
	 */
	private static boolean isMixed(List<List<BOMNode>> bomNodeMatrix, int columnIndex) {
		// After sorting, row 0 is the longest, so it always has columnIndex. Shorter rows without
		// that column are skipped.
		List<BOMNode> row = bomNodeMatrix.get(0);

		BOMNodeType opType = row.get(columnIndex).getType();
		int count = bomNodeMatrix.size();
		for (int i = 1; i < count; i++) {
			row = bomNodeMatrix.get(i);
			if (row.size() <= columnIndex) {
				continue;
			}

			BOMNode bomNode = row.get(columnIndex);
			if (opType == bomNode.getType()) {
				continue;
			}
			return true;
		}

		return false;
	}
}
