/*
 * Exposes the planning model and its analysis services to remote clients over Java RMI. Setup runs
 * in a fixed order: configure supplies name, host and port, setServicer supplies the servicer,
 * initialize builds one service object per area from it, and start binds this object in the RMI
 * registry under getURL. Almost every client method forwards its arguments unchanged to one of
 * those service objects and returns its result. Only dataLoadAll, dataSaveAll and runPlanStript do
 * more: they bracket their work with serviceStatus updates that clients can poll through
 * getServiceStatus.
 */
package com.telnorio.server;

import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanType;
import com.telnorio.model.Version;
import com.telnorio.model.bean.ProductionOrderBean;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.BOMService;
import com.telnorio.server.rmi.DataService;
import com.telnorio.server.rmi.DemoService;
import com.telnorio.server.rmi.FLOModelService;
import com.telnorio.server.rmi.GanttChartService;
import com.telnorio.server.rmi.InventoryService;
import com.telnorio.server.rmi.OrderService;
import com.telnorio.server.rmi.OrderTrackingService;
import com.telnorio.server.rmi.PlanAnalysisService;
import com.telnorio.server.rmi.PlanningService;
import com.telnorio.server.rmi.ResourceService;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.BOMData;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.server.rmi.data.FLOData;
import com.telnorio.server.rmi.data.GanttChartData;
import com.telnorio.server.rmi.data.OrderTrackable;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.server.rmi.data.ServerData;
import com.telnorio.server.rmi.data.TableDataModel;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class RMIServer extends Server implements RMIService {

	private static final long serialVersionUID = 7324928454005717465L;

	/**
	 * These service fields stay null until initialize runs, so any client method that forwards to
	 * a service needs initialize to have been called first.
	 */
	private BOMService bomService;
	private DataService dataService;
	private InventoryService inventoryService;
	private OrderService orderService;
	private PlanAnalysisService planAnalysisService;
	private ResourceService resourceService;
	private PlanningService planningService;
	private FLOModelService floModelService;
	private GanttChartService ganttService;
	private OrderTrackingService orderTrackingService;
	private DemoService demoService;

	/**
	 * Status codes returned by getServiceStatus. The tens digit marks the phase (1 loading, 2
	 * planning, 3 saving). A units digit of 2 means the phase is running and 4 means it has
	 * finished, so a plan script reports 22 while it runs and 24 once it returns.
	 */
	static final int STATUS_UNLOADED = 10;
	static final int STATUS_LOADING = 12;
	static final int STATUS_LOADED = 14;
	static final int STATUS_PLANNING = 22;
	static final int STATUS_PLANNED = 24;
	static final int STATUS_SAVING = 32;
	static final int STATUS_SAVED = 34;

	/**
	 * Starts at STATUS_UNLOADED and is written only by dataLoadAll, dataSaveAll and runPlanStript,
	 * so it always holds the value the most recent of those calls last stored.
	 */
	private int serviceStatus = STATUS_UNLOADED;

	/**
	 * The UnicastRemoteObject constructor reached through Server exports this object, so it can
	 * accept calls as soon as it is built, even before initialize or start.
	 */
	public RMIServer() throws Exception {
		super();
	}

	/**
	 * Must run after setServicer, because getModelListsManager dereferences the servicer. The plan
	 * analysis and planning services take the whole Servicer, while every other service is built
	 * from the model lists manager.
	 */
	public void initialize() {
		bomService = new BOMService(getModelListsManager());
		dataService = new DataService(getModelListsManager());
		inventoryService = new InventoryService(getModelListsManager());
		orderService = new OrderService(getModelListsManager());
		planAnalysisService = new PlanAnalysisService(getServicer());
		resourceService = new ResourceService(getModelListsManager());
		planningService = new PlanningService(getServicer());
		
		floModelService = new FLOModelService(getModelListsManager());
		ganttService = new GanttChartService(getModelListsManager());
		orderTrackingService =  new OrderTrackingService(getModelListsManager());

		demoService = new DemoService(getModelListsManager());
	}

	/**
	 * Built from the configured fields: with host "localhost", port 1099 and name "Plan" the URL
	 * is "//localhost:1099/Plan". It is recomputed on each call, so start and stop use the same
	 * URL as long as configure is not rerun between them.
	 */
	public String getURL() {
		return "//" + host + ":" + port + "/" + name;
	}

	public void start() throws Exception {
		// rebind replaces any object already bound under this URL and needs a registry listening
		// at host and port. If it throws, status is not set to STARTED and nothing is logged.
		Naming.rebind(getURL(), this);
		// The isLoggable check skips building the message string when INFO logging is off.
		if (logger.isLoggable(Level.INFO)) {
			logger.info("T\u00b3SupplyNet RMI Service[" + getURL() + "] starts...");
		}
		status = STARTED;
	}

	public void stop() throws Exception {
		// Only a server whose last successful transition was start is unbound. A second stop, or a
		// stop before start, does nothing. status begins as BEFORE_START, so equals is never
		// called on null.
		if (status.equals(STARTED)) {
			Naming.unbind(getURL());
			if (logger.isLoggable(Level.INFO)) {
				logger.info("T\u00b3SupplyNet RMI Service[" + getURL()
						+ "] stoped...");
			}
			status = STOPPED;
		}
	}

	/* Client API */

	public boolean isConnected() throws RemoteException {
		// Always true. A client that cannot reach the server gets a RemoteException from its stub
		// instead, so receiving true shows that the round trip worked.
		return true;
	}

	public boolean isDataLoaded() throws RemoteException {
		return getModelListsManager().isDataLoaded();
	}

	/**
	 * Returns the manager's own loaded flag after loadAll rather than assuming success. If loadAll
	 * throws, serviceStatus keeps STATUS_LOADING.
	 */
	public boolean dataLoadAll() throws RemoteException {
		serviceStatus = STATUS_LOADING;
		getModelListsManager().loadAll();
		serviceStatus = STATUS_LOADED;
		return isDataLoaded();
	}

	public void dataSaveAll(String releaseLevel, String description)
			throws RemoteException {
		serviceStatus = STATUS_SAVING;
		// The release level and description are stored on the Version from Version.getDateVersion,
		// and saveAll receives that Version. When saveAll returns false, the RemoteException
		// leaves serviceStatus at STATUS_SAVING, so pollers never see STATUS_SAVED for that
		// attempt.
		Version version = Version.getDateVersion();
		version.setReleaseLevel(releaseLevel);
		version.setDescription(description);
		if (!getModelListsManager().saveAll(version))
			throw new RemoteException("Plan result could not be saved");
		serviceStatus = STATUS_SAVED;
	}

	public String runPlanStript(String scriptFileName) throws RemoteException {
		// Same bracketing as dataLoadAll: the message from the planning service is returned
		// unchanged, and an exception from runStript leaves STATUS_PLANNING in place.
		serviceStatus = STATUS_PLANNING;
		String msg = planningService.runStript(scriptFileName);
		serviceStatus = STATUS_PLANNED;
		return msg;
	}
	
	public void setPlanType(String planType) throws RemoteException {
		// Clients send the plan type as a String, and only the PlanType produced by valueOf
		// reaches the model lists manager.
		PlanType type = PlanType.valueOf(planType);
		getModelListsManager().setPlanType(type);
	}
	
	
	public int getServiceStatus() throws RemoteException {
		return serviceStatus;
	}

	public ServerData getServerData() throws RemoteException {
		// getPlanLevel is dereferenced without a null check, so the manager must have a plan level
		// before this is called.
		String planLevel = getModelListsManager().getPlanLevel().toString();
		String horizonStr = null;
		PlanHorizon horizon = getModelListsManager().getDefaultHorizon();
		// Without a default horizon, horizonStr stays null. Otherwise it has the form
		// "<start>~<end>", where both parts are the start of a bucket printed without time, so the
		// end is the first day of the last bucket.
		if (horizon != null) {
			String start = horizon.getStartTimeBucket().getStart()
					.toNoTimeString();
			String end = horizon.getEndTimeBucket().getStart().toNoTimeString();
			horizonStr = start + "~" + end;
		}
		return new ServerData(getName(), getHost(), getServicer().getName(),
				getModelListsManager().getName(), planLevel, horizonStr);
	}

	/**
	 * The script file methods call static PlanningService members rather than the planningService
	 * field, so they work before initialize has run.
	 */
	public List<String> getScriptFileNames() throws RemoteException {
		return PlanningService.getScriptFileNames();
	}

	public String getScriptContents(String fileName) throws Exception {
		return PlanningService.getContents(fileName);
	}

	public void saveScriptFile(String fileName, String contents)
			throws Exception {
		PlanningService.saveFile(fileName, contents);
	}

	public boolean deleteScriptFile(String fileName) throws RemoteException {
		return PlanningService.deleteFile(fileName);
	}

	/**
	 * The list is passed through as is, so its element types and order are whatever
	 * PlanningService.process expects.
	 */
	public String processPlan(List<Object> planList) throws RemoteException {
		return planningService.process(planList);
	}

	public BOMData getBOMTreeModel(String itemCode, int explodeMode)
			throws RemoteException {
		return bomService.getTreeModel(itemCode, explodeMode);
	}

	public ProblemData getProblem() throws RemoteException {
		return planAnalysisService.getProblem();
	}

	public Map<String, Object> getKPI() throws RemoteException {
		return planAnalysisService.getKPI();
	}

	public TableDataModel getMasterData(int dataType, String filter)
			throws RemoteException {
		return dataService.getMasterData(dataType, filter);
	}
	
	public Vector<Vector<Object>> getInventorySafetyStockData(
			String searchPattern) throws RemoteException {
		return dataService.getSafetyStockData(searchPattern);
	}

	public void setAlternateResourceData(
			Map<String, AlternatePolicyData> altPreferenceMap, int saveType)
			throws RemoteException {
		dataService.setAlternateResourceData(altPreferenceMap, saveType);
	}

	public void setAlternateRouteData(
			Map<String, AlternatePolicyData> altPreferenceMap, int saveType)
			throws RemoteException {
		dataService.setAlternateRouteData(altPreferenceMap, saveType);
	}

	public void setSafetyStockData(Map<String, double[]> safetyDataMap,
			int saveType) throws RemoteException {
		dataService.setSafetyStockData(safetyDataMap, saveType);
	}

	public void setSalesOrderData(
			Collection<SalesOrderBean> createdSOCollection, int saveType)
			throws RemoteException {
		dataService.setSalesOrderData(createdSOCollection, saveType);
	}

	public CapacityData getResourceCapacityData(String resourceId)
			throws RemoteException {
		return dataService.getResourceCapacityData(resourceId);
	}

	public void setResourceCapacityData(CapacityData capacityData)
			throws RemoteException {
		dataService.setResourceCapacityData(capacityData);
	}

	
	//Plan Result 관련 Method 시작.
	public FLOData getFLOModel(String productCode) throws RemoteException {
		return floModelService.getFLOData(productCode);
	}
	
	public GanttChartData getGanttChartData(Set<String> resourceIdSet, boolean showMaterialOrder)
			throws RemoteException {
		return ganttService.getData(resourceIdSet, showMaterialOrder);
	}
	
	public List<String> getPlanZoneAllData() throws RemoteException {
		return planningService.loadPlanZoneAllData();
	}
	
	public List<String> getFromToPlanZoneData(String returnType)
			throws RemoteException {
		return planningService.loadFromToPlanZoneData(returnType);
	}
	
	/**
	 * The three activity edits change the plan held by planningService and return its success flag
	 * unchanged.
	 */
	public boolean activityChangeResource(String activityId, String newResourceId)
			throws RemoteException {
		return planningService.activityChangeResource(activityId, newResourceId);
	}
	
	public boolean activityMoveLeft(String activityId, int tbCnt)
			throws RemoteException {
		return planningService.activityMoveLeft(activityId, tbCnt);
	}
	
	public boolean activityMoveRight(String activityId, int tbCnt)
			throws RemoteException {
		return planningService.activityMoveRight(activityId, tbCnt);
	}
	
	public List<SalesOrderBean> getSalesOrderBeans(String productCode)
			throws RemoteException {
		return orderService.getSalesOrderBeans(productCode);
	}
	
	public List<ProductionOrderBean> getProductionOrderBeans(String salesOrderDetailCode)
			throws RemoteException {
		// Forwards to the service's getProductionOrderBean, whose name lacks the plural.
		return orderService.getProductionOrderBean(salesOrderDetailCode);
	}
	
	public List<ProductionOrderBean> getConnectedProdOrderBeans(String soDetailCode)
			throws RemoteException {
		return orderService.getConnectedProdOrderBean(soDetailCode);
	}
	
	public TableDataModel getDemandFulfillmentReport(String productCode, String from,
			String to) throws RemoteException {
		return orderService.getDemandFulfillmentReport(productCode, from, to);
	}
	
	public TableDataModel getDemandPeggingReport(int analysisType, String code,
			String from, String to) throws RemoteException {
		return orderService.getDemandPeggingReport(analysisType, code, from, to);
	}
	
	public TableDataModel getDemandInfoReport(String productCode)
			throws RemoteException {
		return orderService.getDemandInfoReport(productCode);
	}
	
	public TableDataModel getDeliveryReport(int analysisType, String analysisCode, int rowDateType, String dateFrom, String dateTo)
			throws RemoteException {
		return orderService.getDeliveryReport(analysisType, analysisCode, rowDateType, dateFrom, dateTo);
	}
	
	public List<OrderTrackable> getTrackingData(String salesOrderDetailCode) throws RemoteException{
		return orderTrackingService.getTrackingData(salesOrderDetailCode);
	}

	public TableDataModel getOrderTrackingReport(String salesOrderDetailCode) throws RemoteException{
		return orderTrackingService.getOrderTrackingReport(salesOrderDetailCode);
	}
	
	public TableDataModel getInventoryChartData(String productCode) throws RemoteException {
		return inventoryService.getChartData(productCode);
	}

	public TableDataModel getMaterialStatusData(String productCode, int subCopies) throws RemoteException{
		return inventoryService.getMaterialStatusData(productCode, subCopies);
	}

	public DefaultTreeModel getItemTreeModelByOrg() throws RemoteException{
		return inventoryService.getTreeModelByOrg();
	}
	
	public DefaultTreeModel getItemTreeModelByType() throws RemoteException{
		return inventoryService.getTreeModelByType();
	}

	public ArrayList<String> getProductIDs() throws RemoteException{
		return inventoryService.getProductIDs();
	}
	
	public TableDataModel getProductionPlanReport(String productCode,
			String dateFrom, String dateTo) throws RemoteException {
		return inventoryService.getProductionPlanReport(productCode, dateFrom, dateTo);
	}

	public TableDataModel getStockUsageReport(String productCode,
			String dateFrom, String dateTo) throws RemoteException
	{
		return inventoryService.getStockUsageReport(productCode, dateFrom, dateTo);
	}

	public TableDataModel getStockStatusReport(String productCode)
			throws RemoteException {
		return inventoryService.getStockStatusReport(productCode);
	}
	
	public TableDataModel getStockTraceReport(String traceCode, String from, String to) throws RemoteException{
		return inventoryService.getStockTraceReport(traceCode, from, to);
	}
	
	public TableDataModel getMRPReport(String productCode) throws RemoteException {
		return inventoryService.getMRPReport(productCode);
	}

	public TableDataModel getInventoryStatusReport(String productCode,
			String dateFrom, String dateTo) throws RemoteException {
		return inventoryService.getInventoryStatusReport(productCode, dateFrom, dateTo);
	}
	
	
	public TableDataModel getResourceChartData(String resourceCode) throws RemoteException{
		return resourceService.getChartData(resourceCode);
	}
	
	public List<TableDataModel> getResourceDetailChartData(String resourceCode) throws RemoteException{
		return resourceService.getDetailChartData(resourceCode);
	}
	
	/**
	 * The flag goes to getStandardTreeModel unchanged. The simultaneous resource tree below comes
	 * from a separate service method.
	 */
	public TreeModel getResourceTreeModel(boolean insertShedulledCapacity) throws RemoteException{
		return resourceService.getStandardTreeModel(insertShedulledCapacity);
	}
	public TreeModel getSimultaneousResourceTreeModel() throws RemoteException{
		return resourceService.getSimultaneousTreeModel();
	}
	
	public ArrayList<String> getResourceIDs() throws RemoteException{
		return resourceService.getResourceIDs();
	}
	
	public TableDataModel getWIPUsageReport(int analysisType, String analysisCode)
			throws RemoteException {
		return resourceService.getWIPUsageReport(analysisType, analysisCode);
	}

	public TableDataModel getResourceUtilizationReport(String resourceCode)
			throws RemoteException {
		return resourceService.getResourceUtilizationReport(resourceCode);
	}

	public TableDataModel getResourceScheduleReport(int type, String code, String fromDate, String toDate)
			throws RemoteException {
		return resourceService.getResourceScheduleReport(type, code, fromDate, toDate);
	}
	
	/**
	 * Overloaded with the next method: this form takes an int row type plus a resource code, the
	 * other only a vehicle code. Each calls the matching resourceService overload.
	 */
	public TableDataModel getReplenishmentReport(int rowType, String resourceCode, String fromDate, String toDate) throws RemoteException
	{
		return resourceService.getReplenishmentReport(rowType, resourceCode, fromDate, toDate);
	}
	
	public TableDataModel getReplenishmentReport(String vehicleCode, String fromDate, String toDate) throws RemoteException
	{
		return resourceService.getReplenishmentReport(vehicleCode, fromDate, toDate);
	}
	
	public TableDataModel getOrginDestinationReport(int rowType, String origination, String destination, String vehicleCode) throws RemoteException
	{
		return resourceService.getOrginDestinationReport(rowType, origination, destination, vehicleCode);
	}
	
	public TableDataModel getTransportReport(String vehicleCode, String fromDate, String toDate) throws RemoteException
	{
		return resourceService.getTransportReport(vehicleCode, fromDate, toDate);
	}
	
	// For Demo
	public TableDataModel getAllocateCarReport(String customerCode) throws RemoteException
	{
		// The six methods in this group all forward to demoService with their arguments unchanged
		// and keep no state here.
		return demoService.getAllocateCarReport(customerCode);
	}
	
	public TableDataModel getGlobalTypeAllocReport() throws RemoteException
	{
		return demoService.getGlobalTypeAllocReport();
	}
	public TableDataModel getGlobalExportAllocReport() throws RemoteException
	{
		return demoService.getGlobalExportAllocReport();
	}
	public TableDataModel getGlobalPlantAllocReport() throws RemoteException
	{
		return demoService.getGlobalPlantAllocReport();
	}
	public TableDataModel getGlobalCapacityUsageReport() throws RemoteException
	{
		return demoService.getGlobalCapacityUsageReport();
	}
	public TableDataModel getGlobalPlantAvailProdReport() throws RemoteException
	{
		return demoService.getGlobalPlantAvailProdReport();
	}
	
}
