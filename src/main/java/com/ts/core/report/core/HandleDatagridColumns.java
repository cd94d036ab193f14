/*
 * Turns the nested field list of a SourceTableRuleBean into a ReportTreeView that describes a
 * multi-row table header. circleTreeNode must run first: it gives each field its level and column
 * span and counts the view's rows and leaf columns. Only after that can the header list be sized,
 * and setTableHeadRows then places each field into its row with a row span and a starting column
 * index.
 */
package com.ts.core.report.core;

import com.ts.core.report.bean.ReportTreeView;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 将简单的SourceTableRuleBean转换为ReportTreeView树
 *
 */
public class HandleDatagridColumns {
	public static ReportTreeView generateTree(SourceTableRuleBean table){
		ReportTreeView treeView = new ReportTreeView();
		/**
		 * 产生树形节点
		 */
		circleTreeNode(treeView, table, null);
		/**
		 * 生成头部Th列表
		 */
		treeView.setTable(table);
		treeView.setTableHeadList(new LinkedList<List<SourceFieldRuleBean>>());
		/**
		 * 因为会使用递归，防止在递归中一层一层添加，然后最后到达根节点时又次序颠倒了
		 */
		for(int i=0; i<treeView.getRows(); i++){
			List row = new LinkedList<SourceFieldRuleBean>();
			treeView.getTableHeadList().add(row);
		}
		/**
		 * 递归遍历树，添加其TableHead列表
		 */
		setTableHeadRows(treeView, null);
		return treeView;
	}
	private static void circleTreeNode(ReportTreeView treeView, SourceTableRuleBean table, SourceFieldRuleBean parentNode){
		/**
		 * 得到字段列表
		 */
		List<SourceFieldRuleBean> list = null;
		if(parentNode == null){
			list = table.getSourceFields();
			treeView.setNodes(table.getSourceFields());
		}else{
			list = parentNode.getChildNodes();
		}
		if(list != null && list.size() > 0){
			if(parentNode != null){
				parentNode.setChildNodesFloors(1);
			}
			// Each field starts with a span of 1. After each child's subtree is walked, the parent
			// adds that child's cols, and once the loop ends it subtracts its own starting 1, so
			// its span is the sum of its children's spans. Example: A with leaf children A1 and A2
			// goes 1, 2, 3, then 2.
			for(int i=0; i<list.size(); i++){
				SourceFieldRuleBean node = list.get(i);
				node.setCols(1);
				node.setRows(1);
				if(parentNode == null){
					node.setLevel(1);
				}else{
					node.setLevel(parentNode.getLevel() + 1);
				}
				// Only childless fields add to the view's column count. For example, fields A(A1,
				// A2) and B give 3 columns and 2 rows.
				if(node.getChildNodes() == null || node.getChildNodes().size() == 0){
					treeView.setCols(treeView.getCols() + 1);
				}
				if(node.getLevel() > treeView.getRows()){
					treeView.setRows(node.getLevel());
				}
				circleTreeNode(treeView, table, node);
				if(parentNode != null){
					parentNode.setCols(parentNode.getCols() + node.getCols());
					if(parentNode.getChildNodesFloors() <= node.getChildNodesFloors()){
						parentNode.setChildNodesFloors(node.getChildNodesFloors() + 1);
					}
				}
				if(node.getLevel() > treeView.getRows()){
					treeView.setRows(node.getLevel());
				}				
			}
			if(parentNode != null){
				parentNode.setCols(parentNode.getCols() - 1);
			}
		}else{
			if(parentNode != null){
				// Reached when the field passed in has no children, so top-level leaf fields are
				// also recorded here, one recursion below their own loop.
				treeView.getLeafNodes().add(parentNode);
			}
		}
	}
	private static void setTableHeadRows(ReportTreeView treeView, SourceFieldRuleBean parentNode){
		List row = null;
		List<SourceFieldRuleBean> nodes = null;
		if(parentNode != null){
			if(parentNode.getLevel() < treeView.getTableHeadList().size()){
				row = treeView.getTableHeadList().get(parentNode.getLevel());
			}
		}else{
			row = treeView.getTableHeadList().get(0);
		}
		if(parentNode == null){
			nodes = treeView.getNodes();
		}else{
			nodes = parentNode.getChildNodes();
		}
		if(nodes != null){
			for(int i=0; i<nodes.size(); i++){
				SourceFieldRuleBean node = nodes.get(i);
				if(node.getChildNodes() != null && node.getChildNodes().size() > 0){
					node.setRows(1);
				}else{
					// A leaf stretches down to the last header row, while a field with children
					// always takes one row. With 2 rows, a level-1 leaf spans 2 and a level-2 leaf
					// spans 1.
					node.setRows(treeView.getRows() - node.getLevel() + 1);
				}
				if(parentNode == null){
					if(i == 0){
						node.setColIndex(0);
					}else{
						SourceFieldRuleBean prevNode = nodes.get(i - 1);
						// A sibling starts right after the previous sibling's span, and a first
						// child starts at its parent's column. In the example, A is at 0, A1 at 0,
						// A2 at 1 and B at 0 + 2 = 2.
						node.setColIndex(prevNode.getColIndex() + prevNode.getCols());
					}
				}else{
					if(i == 0){
						node.setColIndex(parentNode.getColIndex());
					}else{
						SourceFieldRuleBean prevNode = nodes.get(i - 1);
						node.setColIndex(prevNode.getColIndex() + prevNode.getCols());
					}
				}
				row.add(node);
				setTableHeadRows(treeView, node);
			}
		}
	}
}
