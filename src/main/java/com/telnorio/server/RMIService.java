/*
 * Declares the remote contract that clients call through an RMI stub; RMIServer provides the
 * implementation. Because the interface extends Remote, every method must declare RemoteException
 * or a supertype of it. Arguments and results that are not remote objects are serialized and
 * copied between client and server, so results such as tree models and bean lists are snapshots;
 * changing them on the client does not affect the server. The methods cover loading and saving the
 * model, running and editing plan scripts, reading reports and charts, and writing master data.
 */
package com.telnorio.server;

import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.BOMData;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.FLOData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.server.rmi.data.ServerData;
import com.telnorio.server.rmi.data.TableDataModel;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public interface RMIService extends Remote
{
	/**
	 * Inherited from Server.getName in RMIServer and returns the configured NAME attribute.
	 * Declaring it here makes it callable through the stub.
	 */
	public String getName() throws RemoteException;

	/**
	 * Values are the STATUS_ constants kept by RMIServer.
	 */
	public int getServiceStatus() throws RemoteException; 
	
	/**
	 * RMIServer always returns true. An unreachable server surfaces as a RemoteException from the
	 * stub instead.
	 */
	public boolean isConnected() throws RemoteException;

	public boolean isDataLoaded() throws RemoteException;

	/**
	 * Declared with Exception, so callers using this interface must catch Exception even though
	 * RMIServer's implementation only throws RemoteException.
	 */
	public boolean dataLoadAll() throws Exception;

	/**
	 * Declared with Exception. In RMIServer a failed save surfaces as a RemoteException carrying a
	 * message.
	 */
	public void dataSaveAll(String releaseLevel, String description) throws Exception;

	public ServerData getServerData() throws RemoteException;

	public List<String> getScriptFileNames() throws RemoteException;

	/**
	 * Runs the named script and moves the status through the planning codes. The returned String
	 * is the planning service's message.
	 */
	public String runPlanStript(String scriptFileName) throws RemoteException;
	
	/**
	 * This and saveScriptFile declare Exception, so failures other than RemoteException can reach
	 * the client.
	 */
	public String getScriptContents(String scriptFileName) throws Exception;
	
	public void saveScriptFile(String scriptFileName, String contents)   throws Exception;
	
	public boolean deleteScriptFile(String scriptFileName) throws RemoteException;
	
	/**
	 * Every element of the list is serialized to the server, so each must be serializable.
	 */
	public String processPlan(List<Object> actionArgList) throws RemoteException;
	
	public BOMData getBOMTreeModel(String productCode, int showType) throws RemoteException;
	
	/**
	 * Tree models are returned by value, so the client receives a copy built at the time of the
	 * call.
	 */
	public TreeModel getResourceTreeModel(boolean xInsertShedulledCapacity) throws RemoteException;
	
	public TreeModel getSimultaneousResourceTreeModel() throws RemoteException;
	
	public ArrayList<String> getResourceIDs() throws RemoteException;
	
	public ArrayList<String> getProductIDs() throws RemoteException;
	
	public TableDataModel getResourceChartData(String resourceCode) throws RemoteException;
	
	public List<TableDataModel> getResourceDetailChartData(String resourceCode) throws RemoteException;
	
	/**
	 * RMIServer's implementation treats the argument as a resource code and passes it on
	 * unchanged.
	 */
	public TableDataModel getResourceUtilizationReport(String year) throws RemoteException;
	
	public TableDataModel getResourceScheduleReport(int rowType, String analysisCode, String dateForm, String dateTo) throws RemoteException;
	
	public TableDataModel getInventoryChartData(String productCode) throws RemoteException;

	/**
	 * The int argument is passed unchanged to the inventory service.
	 */
	public TableDataModel getMaterialStatusData(String productCode, int capacityCnt) throws RemoteException;

	public DefaultTreeModel getItemTreeModelByOrg() throws RemoteException;
	
	public DefaultTreeModel getItemTreeModelByType() throws RemoteException;

	public TableDataModel getDemandFulfillmentReport(String productCode, String from, String to) throws RemoteException;
	
	public TableDataModel getOrderTrackingReport(String Code) throws RemoteException;
	
	public TableDataModel getDemandInfoReport(String productCode) throws RemoteException;

	public TableDataModel getDemandPeggingReport(int analysisType, String analysisCode, String dateForm, String dateTo) throws RemoteException;

	public TableDataModel getDeliveryReport(int rowType, String columnCode, int rowDateType, String dateForm, String dateTo) throws RemoteException;

	
	public TableDataModel getProductionPlanReport(String productCode, String dateForm, String dateTo) throws RemoteException;

	public TableDataModel getStockUsageReport(String productCode, String dateForm, String dateTo) throws RemoteException;
	
	public TableDataModel getStockStatusReport(String productCode) throws RemoteException;

	public TableDataModel getStockTraceReport(String traceCode, String from, String to) throws RemoteException;
	
	public TableDataModel getWIPUsageReport(int rowType, String dateCode) throws RemoteException;
	
	public TableDataModel getMRPReport(String productCode) throws RemoteException;

	/**
	 * Returns rows of the requested master data type, filtered by the given string.
	 */
	public TableDataModel getMasterData(int dataType, String whereableStr) throws RemoteException;
	
	public Vector<Vector<Object>> getInventorySafetyStockData(String productCode) throws RemoteException;
	
	/**
	 * These four setters send the client's edits along with an int that the data service uses to
	 * decide how they are saved.
	 */
	public void setAlternateResourceData(Map<String, AlternatePolicyData> altResData, int keyType) throws RemoteException;
	
	public void setAlternateRouteData(Map<String, AlternatePolicyData> altRouteData, int keyType) throws RemoteException;
	
	public void setSafetyStockData(Map<String, double[]> safetyStockData, int keyType) throws RemoteException;
	
	public void setSalesOrderData(Collection<SalesOrderBean> salesOrderCollection, int keyType) throws RemoteException;

	public ProblemData getProblem() throws RemoteException;
	
	public Map<String, Object> getKPI() throws RemoteException;

	public FLOData getFLOModel(String productCode) throws RemoteException;
	
	public TableDataModel getInventoryStatusReport(String productCode, String from, String to) throws RemoteException;
	
	public GanttChartData getGanttChartData(Set<String> resourceCodes, boolean showMaterialOrder) throws RemoteException;
	
	public List<String> getFromToPlanZoneData(String returnType) throws RemoteException;
	
	public List<String> getPlanZoneAllData() throws RemoteException;

	/**
	 * activityMoveLeft and activityMoveRight pass the count through to the planning service and
	 * return its success flag.
	 */
	public boolean activityMoveLeft(String activityId, int moveTBCnt) throws RemoteException;
	
	public boolean activityMoveRight(String activityId, int moveTBCnt) throws RemoteException;
	
	public boolean activityChangeResource(String activityId, String newResId) throws RemoteException;
	
	public List<SalesOrderBean> getSalesOrderBeans(String productCode) throws RemoteException;
	
	public List<ProductionOrderBean> getProductionOrderBeans(String salesOrderDetailCode) throws RemoteException;
	
	public List<ProductionOrderBean> getConnectedProdOrderBeans(String salesOrderDetailCode) throws RemoteException;
	
	public List<OrderTrackable> getTrackingData(String salesOrderDetailCode) throws RemoteException;

	public CapacityData getResourceCapacityData(String resourceCode) throws RemoteException;

	public void setResourceCapacityData(CapacityData data) throws RemoteException;
	
	/**
	 * Overloaded: the int form takes a row type with an analysis code, the other a vehicle code
	 * alone. The parameter types decide which overload runs on the server.
	 */
	public TableDataModel getReplenishmentReport(int rowType, String analysisCode, String fromDate, String toDate) throws RemoteException;
	
	public TableDataModel getReplenishmentReport(String vehicleCode, String fromDate, String toDate) throws RemoteException;
	
	public TableDataModel getOrginDestinationReport(int rowType, String origination, String destination, String vehicleCode) throws RemoteException;
	
	public TableDataModel getTransportReport(String vehicleCode, String fromDate, String toDate) throws RemoteException;
	
	/**
	 * The String is converted to a PlanType on the server, so it must name a value
	 * PlanType.valueOf accepts.
	 */
	public void setPlanType(String planType) throws RemoteException;
	
	/**
	 * The report methods from here to the end forward to RMIServer's demo service.
	 */
	public TableDataModel getAllocateCarReport(String customerCode) throws RemoteException;
	
	public TableDataModel getGlobalTypeAllocReport() throws RemoteException;

	public TableDataModel getGlobalExportAllocReport() throws RemoteException;
	
	public TableDataModel getGlobalPlantAllocReport() throws RemoteException;
	
	public TableDataModel getGlobalCapacityUsageReport() throws RemoteException;
	
	public TableDataModel getGlobalPlantAvailProdReport() throws RemoteException;
}
