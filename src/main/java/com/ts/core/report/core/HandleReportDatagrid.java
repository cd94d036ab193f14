/*
 * Turns a report table's nested source fields into a multi-row datagrid header and builds the
 * column, checkbox, button and row data for each table of a report. generateTree walks the field
 * tree to set each node's level, spans and column index, then files the nodes into one list per
 * header row. convertDataGridColumnList turns those lists into normal and frozen DataGridColumn
 * rows, adds the checkbox and row-button columns, and appends JavaScript formatter functions to
 * the report's load-after script. handleDatagrid runs this per source table for layout only.
 * convertReportConent reuses each table's stored tree view and adds totals and row data, and both
 * replace the report's JSON list with one container per table.
 */
package com.ts.core.report.core;

import com.ts.core.api.htmlparser.nodes.TextNode;
import com.ts.core.common.service.IBaseServiceManger;
import com.ts.core.context.RequestContext;
import com.ts.core.report.bean.BaseFieldBean;
import com.ts.core.report.bean.DataGridColumn;
import com.ts.core.report.bean.RepManager;
import com.ts.core.report.bean.ReportDatagrid;
import com.ts.core.report.bean.ReportToolbar;
import com.ts.core.report.bean.ReportTreeView;
import com.ts.core.report.bean.ReportUIContainer;
import com.ts.core.report.bean.SourceFieldRuleBean;
import com.ts.core.report.bean.SourceTableRuleBean;
import com.ts.core.report.intf.IReportDataSet;
import com.ts.core.report.intf.IReportRecord;
import com.ts.core.report.publicmodule.ReportConstant;
import com.ts.core.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HandleReportDatagrid {

	private HandleBaseUIService uiHandler;
	
	private IBaseServiceManger baseService;
	
	public HandleBaseUIService getUiHandler() {
		return uiHandler;
	}
	public void setUiHandler(HandleBaseUIService uiHandler) {
		this.uiHandler = uiHandler;
	}
	public IBaseServiceManger getBaseService() {
		return baseService;
	}
	public void setBaseService(IBaseServiceManger baseService) {
		this.baseService = baseService;
	}

	/**
	 * Order matters: circleTreeNode must finish first so getRows() is the final depth before one
	 * empty list per level is made, and setTableHeadRows needs those lists and the final spans to
	 * place nodes. The view is also stored on the table, where convertReportConent later reads it.
	 */
	public static ReportTreeView generateTree(SourceTableRuleBean table) {
		ReportTreeView treeView = new ReportTreeView();
		
		circleTreeNode(treeView, table, null);
		treeView.setTable(table);
		table.setTreeView(treeView);
		
		treeView.setTableHeadList(new LinkedList<List<SourceFieldRuleBean>>());
		// getRows() equals the deepest level, e.g. fields nested two deep give two lists, index 0
		// holding level 1.
		for(int i = 0; i < treeView.getRows();i++){//initial
			List<SourceFieldRuleBean> row = new LinkedList<SourceFieldRuleBean>();
			treeView.getTableHeadList().add(row);
		}
		setTableHeadRows(treeView, null);
		
		setNodeRowindex(treeView);
		return treeView;
	}
	
	/**
	 * Row index is zero-based: a level-1 node gets 0 and a level-3 node gets 2, matching where
	 * setTableHeadRows filed it.
	 */
	private static void setNodeRowindex(ReportTreeView treeView){
		for(int i= 0 ; i < treeView.getTableHeadList().size(); i++){
			List<SourceFieldRuleBean> lt = treeView.getTableHeadList().get(i);
			for(int n = 0; n < lt.size() ; n++){
				SourceFieldRuleBean node = lt.get(n);
				node.setRowIndex(i);
			}
		}
	}
	/**
	 * compute data by recurrence,it is used to setting tree
	 * struct
	 */
	private static void circleTreeNode(ReportTreeView treeView,SourceTableRuleBean table, SourceFieldRuleBean parentNode) {
		// Depth-first walk: the root call makes the table's source fields the top-level nodes,
		// deeper calls walk the parent's children. Afterwards each node has level, cols
		// (leaf-column span) and childNodesFloors (subtree depth), and the view holds its leaf
		// count in cols and its depth in rows.
		List<SourceFieldRuleBean> list = null;
		if(parentNode == null){
			list = table.getSourceFields();
			treeView.setNodes(table.getSourceFields());
		}else{
			list = parentNode.getChildNodes();
		}
		
		if(list != null && list.size() > 0){
			if(parentNode != null){
				// Reset before the children raise it; it ends one above the deepest child's value.
				parentNode.setChildNodesFloors(1);
			}
			for(int i = 0; i < list.size(); i++){
				SourceFieldRuleBean node = list.get(i);
				// Every node starts at one column; its own recursion then grows it to the sum of
				// its children's spans.
				node.setCols(1);
				node.setRows(1);
				
				if(parentNode == null){
					node.setLevel(1);
				}else{
					node.setLevel(parentNode.getLevel() + 1);
				}
				
				// Only a null child list counts here; an empty list still recurses into the else
				// branch below and becomes a leaf without adding to cols.
				if(node.getChildNodes() == null){//add col index of node while it has no children
					treeView.setCols(treeView.getCols() + 1);
				}
				if(node.getLevel() > treeView.getRows()){//add node level to rows of tree view 
					treeView.setRows(node.getLevel());
				}
				
				circleTreeNode(treeView,table, node);
				
				if(parentNode != null){
					// Starting from its initial 1, the parent adds each child's span and the 1 is
					// subtracted after the loop: two leaf children give 1+1+1-1 = 2.
					parentNode.setCols(parentNode.getCols() + node.getCols());
					if(parentNode.getChildNodesFloors() <= node.getChildNodesFloors()){
						parentNode.setChildNodesFloors(node.getChildNodesFloors() + 1);
					}
				}
				if(node.getLevel() > treeView.getRows()){//add node level to rows of tree view 
					treeView.setRows(node.getLevel());
				}
				
			}
			if(parentNode != null){
				parentNode.setCols(parentNode.getCols() - 1);
			}
			
		}else{
			if(parentNode != null){
				// Reached for a node whose child list is null or empty; the root call with no
				// source fields adds nothing.
				parentNode.setLeafNode("1");
				treeView.getLeafNodes().add(parentNode);
			}
		}
	}
	
	/**
	 * Children of a node at level L go into list index L, the row for level L+1, while top-level
	 * nodes go into index 0. The depth-first order fills each list from left to right.
	 */
	private static void setTableHeadRows(ReportTreeView treeView,SourceFieldRuleBean parentNode) {
		List row = null;
		List<SourceFieldRuleBean> nodes = null;
		if(parentNode != null){
			// At the deepest level there is no next list and row stays null; nodes there have no
			// children, so add is not reached with it.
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
			for(int i = 0; i < nodes.size(); i++){
				SourceFieldRuleBean node = nodes.get(i);
				
				// Group headers span one header row; a node with a null child list spans down to
				// the bottom, e.g. a level-1 leaf in a three-row header gets 3-1+1 = 3.
				if(node.getChildNodes() != null){
					node.setRows(1);
				}else{
					node.setRows(treeView.getRows() - node.getLevel() + 1);
				}
				
				if(parentNode == null){
					// A hidden ("0") top-level node does not advance the index. Example: visible A
					// at 0 with cols 2, hidden H gets 0+2-1 = 1, next visible B gets 1+1 = 2, the
					// same as without H; a hidden first node gets -1 so the next starts at 0.
					if(i == 0){
						if("0".equals(node.getDisplayColumn())){
							node.setColIndex(-1);	
						}else{
							node.setColIndex(0);
						}
					}else{
						SourceFieldRuleBean prevNode = nodes.get(i - 1);
						if("0".equals(node.getDisplayColumn())){
							node.setColIndex(prevNode.getColIndex() + prevNode.getCols() - 1);
						}else{
							node.setColIndex(prevNode.getColIndex() + prevNode.getCols());
						}
					
					}
				}else{
					// Children start at their parent's index and follow each other by span; hidden
					// children get no adjustment here.
					if(i == 0){
						node.setColIndex(parentNode.getColIndex());
					}else{
						SourceFieldRuleBean prevNode = nodes.get(i - 1);
						node.setColIndex(prevNode.getColIndex() + prevNode.getCols());
					}
				}
				
				row.add(node);
				setTableHeadRows(treeView,node);
			}
		}
	}
	
	/**
	 * convert all columns into DataGridColumn type;<br>
	 * the method include convert common columns and frozen columns
	 * @param treeView
	 */
	public void  convertDataGridColumnList(RequestContext requestContext,ReportDatagrid json, ReportTreeView treeView,RepManager rep){
		
		// Normal columns must exist first, since addOperateButtonColumn reads columns row 0 and
		// addCheckboxColumn checks the frozen rows. Because the left-button column is inserted at
		// index 0 after the checkbox, it ends up before a checkbox placed in the unfrozen first
		// row.
		convertDataGridNormalColumnList(json, treeView,rep,requestContext);
		convertDataGridFrozenColumnList(json, treeView,rep,requestContext);
		
		addCheckboxColumn(json,treeView,rep);
		addOperateButtonColumn(requestContext,json, treeView,rep);
	}
	/**
	 * Uses the report dictionary value when present, parsed with new Integer, so a non-numeric
	 * string throws NumberFormatException; otherwise ReportConstant.operateButtonWidth.
	 */
	private Integer getOperateDefaultWidth(RepManager rep){//Configure individual width
		Integer operateButtonWidth = ReportConstant.operateButtonWidth;
		if(rep.getDictionaryValue("operateButtonWidth") != null){
			operateButtonWidth = new Integer((String)rep.getDictionaryValue("operateButtonWidth"));
		}
		return operateButtonWidth;
	}
	/**
	 * 生成操作按钮
	 * 
	 * @param json
	 * @param treeView
	 */
	public void addOperateButtonColumn(RequestContext requestContext,ReportDatagrid json, ReportTreeView treeView,RepManager rep){
		// Adds at most one column per side, holding all that side's row buttons, skipping toolbars
		// whose haveAuth is "0". Widths add up per side from each toolbar's own positive width or
		// the default: widths 80 and unset with default 50 give 130.
		int insertColumnIndex = 0;
		SourceTableRuleBean table = treeView.getTable();
		if(table.getUiContainer().getToolbarContainer() == null){
			return;
		}
		List<ReportToolbar> toolbars  = table.getUiContainer().getToolbarContainer().getToolbars();
		int leftButtons = 0;//number of left buttons
		int rightButtons = 0;//number of right buttons
		int leftButtonsWidth = 0;//width of left buttons
		int rightButtonsWidth = 0;//width of right buttons
		
		Integer operateButtonWidth = getOperateDefaultWidth(rep);
		
		for(int i = 0; i<toolbars.size();i++){
			ReportToolbar toolbar = toolbars.get(i);
			
			if("0".equals(toolbar.getHaveAuth())){
				continue;
			}
			
			if(ReportConstant.operateButtonPostion.tableRowLeft.name().equals(toolbar.getPosition())){
				leftButtons++;
				
				if(toolbar.getWidth()==null||toolbar.getWidth()<=0){
					leftButtonsWidth+=operateButtonWidth;
				}else{
					leftButtonsWidth+=toolbar.getWidth();
				}
				
			}else if(ReportConstant.operateButtonPostion.tableRowRight.name().equals(toolbar.getPosition())){
				rightButtons++;
				
				if(toolbar.getWidth()==null||toolbar.getWidth()<=0){
					rightButtonsWidth+=operateButtonWidth;
				}else{
					rightButtonsWidth+=toolbar.getWidth();
				}

			}
		}
		
		// Runs before the no-buttons check, so double-click toolbars are emitted even when no
		// row-button column is added.
		this.appendDblclickDom(rep,table,toolbars,ReportConstant.operateButtonPostion.dblClickRow,requestContext);//Generate double click event
		
		if((rightButtons+leftButtons)<=0){//no buttons
			return;
		}
		
		// Needs at least one header row from the normal conversion; with none, get(0) throws
		// IndexOutOfBoundsException.
		List<DataGridColumn> rows = json.getColumns().get(0);
		if(leftButtons>0){//left buttons columsn of talbe
			DataGridColumn operateBut = new DataGridColumn();
			operateBut.setField("leftOperateButtons");
			
			String title = requestContext.getLang(operateBut.getField());
			operateBut.setTitle(title);
			operateBut.setWidth(leftButtonsWidth);
			
			// Spanning all header rows keeps the button column a single cell in multi-row headers.
			if(treeView.getRows()>1){
				operateBut.setRowspan(treeView.getRows());
			}
			// The name, e.g. t1LeftOperateButtons for table id t1, must match the JavaScript
			// function loadOperateButtonScript defines from it.
			operateBut.setFormatter(table.getId()+StringUtils.capitalize(operateBut.getField()));
			
			rows.add(insertColumnIndex,operateBut);
			loadOperateButtonScript(rep,table,toolbars,operateBut,ReportConstant.operateButtonPostion.tableRowLeft,requestContext);
		}
		
		if(rightButtons>0){
			DataGridColumn operateBut = new DataGridColumn();
			operateBut.setField("rightOperateButtons");
			
			String title = requestContext.getLang(operateBut.getField());
			operateBut.setTitle(title);
			operateBut.setWidth(rightButtonsWidth);
			operateBut.setFormatter(table.getId()+StringUtils.capitalize(operateBut.getField()));
			
			if(treeView.getRows()>1){
				operateBut.setRowspan(treeView.getRows());
			}

			// Right buttons go at the end of the first row, left buttons at its front.
			rows.add(operateBut);
			loadOperateButtonScript(rep,table,toolbars,operateBut,ReportConstant.operateButtonPostion.tableRowRight,requestContext);
		}

		
	}
	
	/**
	 * Generate double click event
	 */
	private void appendDblclickDom(RepManager rep,SourceTableRuleBean table,List<ReportToolbar> toolbars,ReportConstant.operateButtonPostion position,RequestContext requestContext){
		// Builds a script that sets value to the HTML of every authorized toolbar at the given
		// position and appends it to the reportHiddenContainer element. Double quotes in the HTML
		// become \" so the string literal stays closed. Nothing is emitted when no toolbar matches
		// or the report has no load-after script tag.
		StringBuffer sb = new StringBuffer();
		boolean isDblclickEvent = false;
		sb.append(" var value=\"");
		
		for(int i=0;i<toolbars.size();i++){
			ReportToolbar toolbar = toolbars.get(i);
			if("0".equals(toolbar.getHaveAuth())){
				continue;
			}
			if(position.name().equals(toolbar.getPosition())){
				HandleReportToolbar.initToolbar(toolbar, table.getUiContainer().getToolbarContainer(),table,requestContext);
				sb.append(toolbar.getHtmlConent().replaceAll("\"", "\\\\\""));
				isDblclickEvent = true;
			}
		}
		if(!isDblclickEvent){
			return;
		}
		
		sb.append("\";");		
		sb.append("$(\"#reportHiddenContainer\").append(value);");
		
		StringBuffer s = new StringBuffer();
		if(rep.getLoadAfterScriptTag() != null){
			TextNode node = new TextNode(sb.toString());
			rep.getLoadAfterScriptTag().addChildNode(node);
		}
	}
	
	/**
	 * generate the method of operation column before screen load
	 * @param operateBut
	 */
	private void loadOperateButtonScript(RepManager rep,SourceTableRuleBean table,List<ReportToolbar> toolbars,DataGridColumn operateBut,ReportConstant.operateButtonPostion position,RequestContext requestContext){
		// Emits function <formatter>(val, row, index) returning the same concatenated button HTML
		// for every row. initToolbar is called before each toolbar's HTML is read. The function is
		// appended to the existing loadAfterScript, so earlier scripts are kept.
		StringBuffer sb = new StringBuffer();
		
		sb.append(" function "+operateBut.getFormatter());
		sb.append("(val, row, index){");
		sb.append(" var value=\"");
		

		for(int i=0;i<toolbars.size();i++){
			ReportToolbar toolbar = toolbars.get(i);
			if("0".equals(toolbar.getHaveAuth())){
				continue;
			}
			if(position.name().equals(toolbar.getPosition())){
				HandleReportToolbar.initToolbar(toolbar, table.getUiContainer().getToolbarContainer(),table,requestContext);
				sb.append(toolbar.getHtmlConent().replaceAll("\"", "\\\\\""));
			}
		}
		
		sb.append("\";");
		sb.append(" return value;}");
		
		StringBuffer s = new StringBuffer();
		if(rep.getReportConfigureBean().getLoadAfterScript() != null){
			s.append(rep.getReportConfigureBean().getLoadAfterScript());
		}
		s.append(sb.toString());
		rep.getReportConfigureBean().setLoadAfterScript(s.toString());
	}
	
		
	private void addCheckboxColumn(ReportDatagrid json,ReportTreeView treeView,RepManager rep){
		// The single-select pattern ends up with no checkbox. Multi-select sets canCheckbox and
		// removes a configured singleSelect custom property, leaving the false set here.
		if(ReportConstant.PATTERN_CHOOSEROW.equals(rep.getOperatePattern())){// single select
			json.setSingleSelect(true);
		}else if(ReportConstant.PATTERN_CHOOSEROWS.equals(rep.getOperatePattern())){//multi select
			json.setSingleSelect(false);
			
			json.setCanCheckbox("1");
			if(treeView.getTable() != null && treeView.getTable().getUiContainer() != null){//remove singleSelect if custom set
				Map map = treeView.getTable().getUiContainer().getDatagrid().getCustomProperty();
				if(map.containsKey("singleSelect")){
					map.remove("singleSelect");
				}
			}
		}
		// Only a grid whose canCheckbox is "1" and whose pattern is not single-select gets the
		// column; canCheckbox may also come preset from configuration under other patterns.
		if(!"1".equals(json.getCanCheckbox()) || ReportConstant.PATTERN_CHOOSEROW.equals(rep.getOperatePattern())){
			return;
		}
		
		List<DataGridColumn> rows;
		// This branch is taken whenever convertDataGridFrozenColumnList stored any list, which it
		// does for every non-empty header even with no frozen field, so the checkbox then goes to
		// the front of frozen row 0.
		if(json.getFrozenColumns() != null && json.getFrozenColumns().size() > 0){
			rows = json.getFrozenColumns().get(0);
			if(rows == null){
				rows = new ArrayList<DataGridColumn>();
			}
			DataGridColumn ck = new DataGridColumn();
			ck.setField("ck");
			ck.setLeafNode("1");
			if(treeView.getRows() > 1){
				ck.setRowspan(treeView.getRows());
			}
			ck.setFrozenColumn("1");
			ck.setCheckbox(true);
			rows.add(0, ck);
		}else if(json.getColumns() != null && json.getColumns().size() > 0){
			// Unfrozen fallback applies only when the first row already has columns.
			rows = json.getColumns().get(0);
			if(rows != null && rows.size() > 0){
				DataGridColumn ck = new DataGridColumn();
				ck.setField("ck");
				ck.setLeafNode("1");
				if(treeView.getRows() > 1){
					ck.setRowspan(treeView.getRows());
				}
				ck.setFrozenColumn("1");
				ck.setCheckbox(true);
				rows.add(0, ck);
			}
		}
	}
	/**
	 * 验证该字段是否存在绑定单据创建按钮，如果存在，返回true
	 * @param node
	 * @param table
	 * @return
	 */
	private boolean validateBindFieldButton(SourceFieldRuleBean node,SourceTableRuleBean table){
		// True when any toolbar, whatever its haveAuth, names this field's alias as its bind
		// field; an empty bind name never matches.
		if(table.getUiContainer() == null || table.getUiContainer().getToolbarContainer() == null){
			return false;
		}
		if(table.getUiContainer().getToolbarContainer().getToolbars() == null || table.getUiContainer().getToolbarContainer().getToolbars().size() <= 0){
			return false;
		}
		
		List<ReportToolbar> lt = table.getUiContainer().getToolbarContainer().getToolbars();
		for(int i= 0 ; i<lt.size() ; i++){
			ReportToolbar toolbar = lt.get(i);
			if(!StringUtils.isNoValue(toolbar.getBindFieldName()) && node.getFieldAliasName().equals(toolbar.getBindFieldName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * generate the formatter method of a field bound to buttons before screen load
	 * @param operateBut
	 */
	private void loadBindFieldScript(RepManager rep,SourceTableRuleBean table,List<ReportToolbar> toolbars,DataGridColumn operateBut,SourceFieldRuleBean field,RequestContext requestContext){
		// Emits function bind<Alias>Format(val, row, index) concatenating every toolbar bound to
		// this field, then replaces each #{value} placeholder with the cell value val, so a link
		// containing #{value} shows the row's own value. Appended to loadAfterScript like the
		// button functions.
		StringBuffer sb = new StringBuffer();
		
		sb.append(" function "+operateBut.getFormatter());
		sb.append("(val, row, index){");
		sb.append(" var value=\"");
		

		for(int i=0;i<toolbars.size();i++){
			ReportToolbar toolbar = toolbars.get(i);
			if(field.getFieldAliasName().equals(toolbar.getBindFieldName())){
				HandleReportToolbar.initToolbar(toolbar, table.getUiContainer().getToolbarContainer(), table,requestContext);
				sb.append(toolbar.getHtmlConent().replaceAll("\"", "\\\\\""));
			}
		}
		
		sb.append("\";");
		sb.append("value=(new $.ts.String(value)).replaceAll('#{value}',val);");
		sb.append(" return value;}");
		
		StringBuffer s = new StringBuffer();
		if(rep.getReportConfigureBean().getLoadAfterScript() != null){
			s.append(rep.getReportConfigureBean().getLoadAfterScript());
		}
		s.append(sb.toString());
		rep.getReportConfigureBean().setLoadAfterScript(s.toString());
	}
	
	/**
	 * json for normal columns
	 * @param json
	 * @param treeView
	 */
	private void convertDataGridNormalColumnList(ReportDatagrid json, ReportTreeView treeView,RepManager rep,RequestContext requestContext){
		// One column list per header row, in tableHeadList order, skipping frozen fields; a row
		// whose fields are all frozen yields an empty list, so list indexes stay aligned with
		// header levels.
		List<List> rows = new ArrayList<List>();
		for(int i = 0; i < treeView.getTableHeadList().size(); i++){
			List<SourceFieldRuleBean> row = treeView.getTableHeadList().get(i);
			List<DataGridColumn> columnList = new ArrayList<DataGridColumn>();

			for(int n = 0; n < row.size();n++){
				SourceFieldRuleBean node = row.get(n);

				if("1".equals(node.getFrozenColumn())){//frozen columns
					continue;
				}
				
				DataGridColumn column = new DataGridColumn();
				column.setTitle(node.getDisplayLable());
				column.setColIndex(node.getColIndex());
				column.setLeafNode(node.getLeafNode());
				if("0".equals(node.getDisplayColumn())){
					column.setHidden(true);
				}
				column.setFieldId(node.getFieldAliasName());
				column.setDataType(node.getDataType());
				// A field's own formatter set below replaces this generated name, though the bind
				// script is still appended.
				if(treeView.getTable() != null && this.validateBindFieldButton(node, treeView.getTable()) && treeView.getTable().getUiContainer() != null && treeView.getTable().getUiContainer().getToolbarContainer() != null){
					List<ReportToolbar> toolbars  = treeView.getTable().getUiContainer().getToolbarContainer().getToolbars();
					column.setFormatter("bind"+StringUtils.capitalize(node.getFieldAliasName())+"Format");
					this.loadBindFieldScript(rep,treeView.getTable(),toolbars,column,node,requestContext);
				}
				
				if(!StringUtils.isNoValue(node.getFormatter())){
					column.setFormatter(node.getFormatter());
				}
				if(!StringUtils.isNoValue(node.getColDataOptions())){
					column.setDataOptions(node.getColDataOptions());
				}
				if(node.getColCustomProperty() != null && node.getColCustomProperty().size() > 0){
					column.setCustomProperty(node.getColCustomProperty());
				}
				// Only leaf fields get a data field, alias, width and readonly flag; group headers
				// are titles over their children. Here an empty child list also counts as a leaf.
				if(node.getChildNodes() == null || node.getChildNodes().size() <= 0){
					Integer width = node.getColWidth();
					if(width != null && width > 0){
						column.setWidth(width);
					}
					column.setField(node.getFieldAliasName());
					column.setAlias(node.getFieldAliasName());
					column.setReadonlyStatus("1");
				}
				
				// Spans of 1 are left unset.
				if(node.getRows() != null && node.getRows() > 1){
					column.setRowspan(node.getRows());
				}
				if(node.getCols() != null && node.getCols() > 1){
					column.setColspan(node.getCols());
				}
				columnList.add(column);
				
				
				
			}
			rows.add(columnList);
		}
		// Replaces any columns already on the datagrid.
		json.setColumns(rows);
	}

	/**
	 * json for frozen columns
	 * @param json
	 * @param treeView
	 */
	private void convertDataGridFrozenColumnList(ReportDatagrid json, ReportTreeView treeView,RepManager rep,RequestContext requestContext){
		// Same as the normal conversion but only for fields marked frozen "1", flagging each
		// column frozen.
		List<List> rows = new ArrayList<List>();
		for(int i = 0; i < treeView.getTableHeadList().size(); i++){
			List<SourceFieldRuleBean> row = treeView.getTableHeadList().get(i);
			List<DataGridColumn> columnList = new ArrayList<DataGridColumn>();

			for(int n = 0; n < row.size();n++){
				SourceFieldRuleBean node = row.get(n);

				if(!"1".equals(node.getFrozenColumn())){//not frozen columns
					continue;
				}
				
				DataGridColumn column = new DataGridColumn();
				column.setColIndex(node.getColIndex());
				column.setFrozenColumn("1");
				column.setLeafNode(node.getLeafNode());
				if("0".equals(node.getDisplayColumn())){
					column.setHidden(true);
				}
				column.setTitle(node.getDisplayLable());
				column.setFieldId(node.getFieldAliasName());
				column.setDataType(node.getDataType());
				if(validateBindFieldButton(node, treeView.getTable()) && treeView.getTable().getUiContainer() != null && treeView.getTable().getUiContainer().getToolbarContainer() != null){
					List<ReportToolbar> toolbars  = treeView.getTable().getUiContainer().getToolbarContainer().getToolbars();
					column.setFormatter("bind"+StringUtils.capitalize(node.getFieldAliasName())+"Format");
					this.loadBindFieldScript(rep,treeView.getTable(),toolbars,column,node,requestContext);
				}
				if(!StringUtils.isNoValue(node.getFormatter())){
					column.setFormatter(node.getFormatter());
				}
				if(!StringUtils.isNoValue(node.getColDataOptions())){
					column.setDataOptions(node.getColDataOptions());
				}
				if(node.getColCustomProperty() != null && node.getColCustomProperty().size() > 0){
					column.setCustomProperty(node.getColCustomProperty());
				}

				if(node.getChildNodes() == null || node.getChildNodes().size() <= 0){
					Integer width = node.getColWidth();
					if(width != null && width > 0){
						column.setWidth(width);
					}
					column.setField(node.getFieldAliasName());
					column.setAlias(node.getFieldAliasName());
					column.setReadonlyStatus("1");
				}
				
				if(node.getRows() != null && node.getRows() > 1){
					column.setRowspan(node.getRows());
				}
				if(node.getCols() != null && node.getCols() > 1){
					column.setColspan(node.getCols());
				}
				columnList.add(column);
				
				
				
			}
			rows.add(columnList);
		}
		
		// rows has one entry per header row, so frozenColumns is set whenever the header is
		// non-empty, even when every list is empty.
		if(rows.size() > 0){
			json.setFrozenColumns(rows);
		}
	}
	/**
	 *  report table content
	 * @param json
	 * @param treeView
	 * @param dataSet
	 */
	private void setReportTableContent(RepManager rep,ReportTreeView treeView, ReportDatagrid json,IReportDataSet dataSet){
		// Each record's child nodes are collected into the datagrid first, then its own map is
		// passed through convertTreeMap and becomes one row; an empty result list gives an empty
		// rows list.
		List<Map> rows = new ArrayList<Map>();
		for(int i = 0; i < dataSet.getResultList().size(); i++){
			IReportRecord record = dataSet.getResultList().get(i);
			ReportHandlerHelper.getChildrenNodes(record, json);
			
			Map<String,Object> map = record.getRecord();
			ReportHandlerHelper.convertTreeMap(json, map);
			rows.add(map);
		}
		json.setRows(rows);
	}
	
	/**
	 * 转换单据内容
	 * @param rep
	 * @param reportDataSetList
	 */
	public void convertReportConent(RequestContext requestContext,RepManager rep,List<IReportDataSet> reportDataSetList){
		// Reads the tree view that generateTree stored on each dataset's table, so it must have
		// run for those tables before this call.
		List<ReportUIContainer> jsonList = new ArrayList<ReportUIContainer>();
		for(int i = 0; i < reportDataSetList.size(); i++){
			IReportDataSet dataSet = reportDataSetList.get(i);
			SourceTableRuleBean table = dataSet.getOwnerDsManager().getSourceTableRuleBean();
			ReportTreeView treeView = table.getTreeView();
			
			ReportUIContainer ui = new ReportUIContainer();
			ReportDatagrid datagrid = null;
			if(table.getUiContainer() != null && table.getUiContainer().getDatagrid() != null){
				datagrid = table.getUiContainer().getDatagrid();
				ui.setPagination(table.getUiContainer().getPagination());
				
				// pageSize is copied into the custom properties only when set.
				if(!StringUtils.isNoValue(datagrid.getPageSize())){
					datagrid.getCustomProperty().put("pageSize", datagrid.getPageSize());
				}
			}else{
				datagrid = new ReportDatagrid();
			}
			if(StringUtils.isNoValue(datagrid.getTableId())){
				datagrid.setTableId(table.getId());
			}
			// Total comes from the dataset's record count, not from the rows added below.
			datagrid.setTotal(dataSet.getDataSetRecords());
			
			totalLeafCols(datagrid,treeView);
			this.convertDataGridColumnList(requestContext,datagrid, treeView,rep);
			// Import-to-database reports get columns and totals but no row data.
			if(!ReportConstant.configureKind_importDb.equals(rep.getReportConfigureBean().getConfigureKind())){//not import to db
				setReportTableContent(rep,treeView, datagrid, dataSet);
			}
			
			ui.setDatagrid(datagrid);
			jsonList.add(ui);
		}
		// Replaces the report's list rather than adding to it.
		rep.setReportJsonList(jsonList);
	}
	
	/**
	 * Sums the spans of leaf fields that are shown and are SQL columns, e.g. three one-column
	 * leaves with one hidden give 2; a null span is stored and counted as 1.
	 */
	private void totalLeafCols(ReportDatagrid datagrid,ReportTreeView treeView){
		int nodes = 0;
		for(int i = 0; i < treeView.getLeafNodes().size(); i++){
			BaseFieldBean node = treeView.getLeafNodes().get(i);
			if("0".equals(node.getDisplayColumn()) || "0".equals(node.getIsSqlColumn())){
				continue;
			}
			
			if(node.getCols() == null){
				node.setCols(1);
			}

			nodes += node.getCols();
		}
		datagrid.setLeafCols(nodes);
	}
	
	/**
	 * handle json for datagrid
	 * @param rep
	 */
	public void handleDatagrid(RequestContext requestContext,RepManager rep){
		// Layout-only pass: builds a fresh tree for each configured source table, attaching it to
		// the table, and converts its columns without totals or rows.
		List<ReportUIContainer> jsonList = new ArrayList<ReportUIContainer>();
		List<SourceTableRuleBean> list = rep.getReportConfigureBean().getSourceTableRules();
		for(int i = 0; i < list.size(); i++){
			SourceTableRuleBean table = list.get(i);
			ReportTreeView treeView = HandleReportDatagrid.generateTree(table);
			
			ReportUIContainer ui = new ReportUIContainer();
			ReportDatagrid datagrid = null;
			if(table.getUiContainer() != null && table.getUiContainer().getDatagrid() != null){
				datagrid = table.getUiContainer().getDatagrid();
				ui.setPagination(table.getUiContainer().getPagination());
			}else{
				datagrid = new ReportDatagrid();
			}
			// tableId defaults to the table's id when unset.
			if(StringUtils.isNoValue(datagrid.getTableId())){
				datagrid.setTableId(table.getId());
			}
			this.convertDataGridColumnList(requestContext,datagrid, treeView,rep);
			
			ui.setDatagrid(datagrid);
			jsonList.add(ui);

		}
		rep.setReportJsonList(jsonList);
	}
	
}
