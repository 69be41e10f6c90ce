/*
 * Holds the planning data for one plan run: model lists keyed by ModelListType, two pegging maps
 * keyed by ModelMapType, and the plan level, type, horizon and version. loadAll clears everything
 * and then has the ModelListsBuilder, made from the master DataHandler, build the lists again.
 * saveAll has the ModelListsDumper, made from the result DataHandler, write the plan result.
 * Observers are told each time the status moves between LOADED and UNLOADED. The pegging queries
 * read both the hard and the soft map, so both must be set before those queries run.
 */
package com.telnorio.model;

import com.telnorio.data.DataHandler;
import com.telnorio.util.Model;
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.Statable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelListsManager extends Observable implements PlanLevelable, Statable {

	/**
	 * Stays -1 until a load succeeds, then loadAll sets it to 1.
	 */
	public int planSequence = -1;

	public static final String LOADED = "LOADED";
	public static final String UNLOADED = "UNLOADED";

	Logger logger = Logger.getLogger("com.telnorio.model");
	private String name;
	/**
	 * Only setStatus changes this value, and loadAll and clear are its only callers here.
	 */
	private String dataStatus = UNLOADED;
	private DataHandler planMasterHandler;
	private DataHandler planResultHandler;
	private ModelListsBuilder modelListsBuilder;
	private ModelListsDumper modelListsDumper;
	private Map<ModelListType, ModelList<? extends Model>> modelLists = new HashMap<ModelListType, ModelList<? extends Model>>();
	private Map<ModelMapType, ModelMap<SalesOrderDetail, ProductionOrder>> modelMaps = new HashMap<ModelMapType, ModelMap<SalesOrderDetail, ProductionOrder>>();
	private PlanHorizon defaultHorizon;
	private PlanLevel level = PlanLevel.NO_PROCESSING_DONE;
	private PlanType planType = PlanType.FCIM;
	private Version currentVersion;

	/**
	 * Both handlers are null here, so the builder and dumper are created around null handlers
	 * until the setters are called.
	 */
	public ModelListsManager() {
		this(null, null);
	}

	public ModelListsManager(DataHandler masterHandler, DataHandler resultHandler) {
		this("DATA_MANAGER", masterHandler, resultHandler);
	}

	public String getName() {
		return name;
	}

	public boolean isDataLoaded() {
		return getStatus().equals(LOADED);
	}

	public String getStatus() {
		return this.dataStatus;
	}

	/**
	 * Observers are notified only on a real change, so clearing a manager that is already unloaded
	 * sends nothing; notifyObservers passes no argument, so observers read the new value through
	 * getStatus.
	 */
	private void setStatus(String newStatus) {
		if (!getStatus().equals(newStatus)) {
			this.dataStatus = newStatus;
			setChanged();
			notifyObservers();
			clearChanged();
		}
	}

	public DataHandler getMasterDataHandler() {
		return planMasterHandler;
	}

	/**
	 * Each call builds a new ModelListsBuilder bound to this manager and the given handler, so the
	 * next loadAll uses the latest handler.
	 */
	public void setMasterDataHandler(DataHandler masterHandler) {
		this.planMasterHandler = masterHandler;
		modelListsBuilder = new ModelListsBuilder(this, planMasterHandler);
	}

	public DataHandler getResultDataHandler() {
		return planResultHandler;
	}

	/**
	 * Each call builds a new ModelListsDumper, so the next saveAll writes through the latest
	 * result handler.
	 */
	public void setResultDataHandler(DataHandler resultHandler) {
		this.planResultHandler = resultHandler;
		modelListsDumper = new ModelListsDumper(this, planResultHandler);
	}

	public PlanLevel getPlanLevel() {
		return level;
	}

	public void setPlanLevel(PlanLevel level) {
		this.level = level;
	}

	public PlanType getPlanType() {
		return planType;
	}

	public void setPlanType(PlanType planType) {
		this.planType = planType;
	}

	public PlanHorizon getDefaultHorizon() {
		return defaultHorizon;
	}

	public void setDefaultHorizon(PlanHorizon horizon) {
		this.defaultHorizon = horizon;
	}

	public Version getCurrentVersion() {
		return this.currentVersion;
	}

	public void setCurrentVersion(Version version) {
		this.currentVersion = version;
	}

	/**
	 * Computes the version a new save would use: the list from getModels is sorted ascending and
	 * its last, largest entry goes to Version.getUpgrade, and with no versions the first version
	 * is returned. Calling this registers an empty VERSION list if none exists.
	 */
	public Version getUpgradedCurrentVersion() {
		List<Version> versions = (List<Version>) getModelList(ModelListType.VERSION).getModels();
		if (versions.size() > 0) {
			Collections.sort(versions);

			Version recentVersion = versions.get(versions.size() - 1);
			return Version.getUpgrade(recentVersion);
		}
		return Version.getFirstVersion();
	}

	/**
	 * The setters are used instead of plain field writes so that the builder and dumper are
	 * created along with the handlers.
	 */
	public ModelListsManager(String name, DataHandler masterHandler, DataHandler resultHandler) {
		this.name = name;
		setMasterDataHandler(masterHandler);
		setResultDataHandler(resultHandler);
	}

	/**
	 * Failures are logged and not rethrown; because clear has already set UNLOADED, a failed build
	 * leaves the status UNLOADED and planSequence unchanged.
	 */
	public void loadAll() {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Load all model lists.");
		}
		try {
			clear();
			modelListsBuilder.buildModelLists();
			setStatus(LOADED);
			planSequence = 1;
		} catch (Exception e) {
			logger.severe(new StringBuilder("ModelListsManager[").append(name).append("-").append(e.getMessage())
					.append("] failed to load.").toString());
			e.printStackTrace();
		}
	}

	/**
	 * The current version is set before dumping, so it stays set even if the dump fails. Failures
	 * are logged and not rethrown; false tells the caller that the dump failed.
	 */
	public boolean saveAll(Version version) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Save all model lists for plan result.");
		}
		try {
			setCurrentVersion(version);
			modelListsDumper.dumpPlanResult(version);
			return true;
		} catch (Exception e) {
			logger.severe(new StringBuilder("ModelListsManager[").append(name).append("-").append(e.getMessage())
					.append("] failed to save.").toString());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Never returns null: a missing type gets a new empty list, which is stored so that later
	 * calls get the same instance.
	 */
	public ModelList<? extends Model> getModelList(ModelListType type) {
		if (!hasModelList(type)) {
			setModelList(type, new ModelList<Model>());
		}
		return modelLists.get(type);
	}

	public boolean hasModelList(ModelListType type) {
		return modelLists.containsKey(type);
	}

	public void setModelList(ModelListType type, ModelList<? extends Model> modelList) {
		modelLists.put(type, modelList);
	}

	/**
	 * Unlike getModelList, this returns null for a missing type and creates nothing.
	 */
	public ModelMap<SalesOrderDetail, ProductionOrder> getModelMap(ModelMapType type) {
		return hasModelMap(type) ? modelMaps.get(type) : null;
	}

	public boolean hasModelMap(ModelMapType type) {
		return modelMaps.containsKey(type);
	}

	/**
	 * The map's own type is the key, so a second map of the same type replaces the first.
	 */
	public void setModelMap(ModelMap<SalesOrderDetail, ProductionOrder> modelMap) {
		modelMaps.put(modelMap.getType(), modelMap);
	}

	/**
	 * Each list and map is emptied before it is dropped, so a caller still holding one sees it
	 * empty too. The plan level and current version are reset and the status becomes UNLOADED,
	 * which notifies observers if data was loaded; planSequence, plan type and default horizon
	 * keep their values.
	 */
	public void clear() {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Clear all model lists.");
		}
		for (ModelListType listType : modelLists.keySet()) {
			ModelList<?> modelList = modelLists.get(listType);
			modelList.clear();
		}
		modelLists.clear();
		for (ModelMapType mapType : modelMaps.keySet()) {
			ModelMap<SalesOrderDetail, ProductionOrder> modelMap = modelMaps.get(mapType);
			modelMap.clear();
		}
		modelMaps.clear();
		level = PlanLevel.NO_PROCESSING_DONE;
		currentVersion = null;
		setStatus(UNLOADED);
		System.gc();
	}

	/**
	 * Joins the production orders pegged to the sales order in the hard and soft maps; the set
	 * drops duplicates, and an order pegged in neither map gives an empty set. getModelMap returns
	 * null for a missing map and the result is used directly, so both maps must be set.
	 */
	public Set<ProductionOrder> getPeggedProdOrders(SalesOrderDetail order) {
		ModelMap<SalesOrderDetail, ProductionOrder> hardPegging = getModelMap(ModelMapType.HARD_PEGGING);
		ModelMap<SalesOrderDetail, ProductionOrder> softPegging = getModelMap(ModelMapType.SOFT_PEGGING);

		Set<ProductionOrder> pos = new HashSet<ProductionOrder>();
		if (hardPegging.hasModelA(order)) {
			pos.addAll(hardPegging.getB(order));
		}
		if (softPegging.hasModelA(order)) {
			pos.addAll(softPegging.getB(order));
		}
		return pos;
	}

	/**
	 * Works like getPeggedProdOrders, but looks up sales orders from the production-order side of
	 * both maps.
	 */
	public Set<SalesOrderDetail> getPeggedSalesOrders(ProductionOrder order) {
		ModelMap<SalesOrderDetail, ProductionOrder> hardPegging = getModelMap(ModelMapType.HARD_PEGGING);
		ModelMap<SalesOrderDetail, ProductionOrder> softPegging = getModelMap(ModelMapType.SOFT_PEGGING);

		Set<SalesOrderDetail> salesOrders = new HashSet<SalesOrderDetail>();
		if (hardPegging.hasModelB(order)) {
			salesOrders.addAll(hardPegging.getA(order));
		}
		if (softPegging.hasModelB(order)) {
			salesOrders.addAll(softPegging.getA(order));
		}
		return salesOrders;
	}

	/**
	 * Adds the pegged quantity from both maps, and a map counts only if it knows both orders.
	 * Example: 5 hard-pegged plus 3 soft-pegged gives 8, and an unpegged pair gives 0.
	 */
	public double getPeggedQty(SalesOrderDetail so, ProductionOrder po) {
		ModelMap<SalesOrderDetail, ProductionOrder> hardPegging = getModelMap(ModelMapType.HARD_PEGGING);
		ModelMap<SalesOrderDetail, ProductionOrder> softPegging = getModelMap(ModelMapType.SOFT_PEGGING);

		double peggedQty = 0;
		if (hardPegging.hasModelA(so) && hardPegging.hasModelB(po)) {
			peggedQty += hardPegging.getValue(so, po);
		}
		if (softPegging.hasModelA(so) && softPegging.hasModelB(po)) {
			peggedQty += softPegging.getValue(so, po);
		}
		return peggedQty;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(").append(getName()).append(")");
		return sb.toString();
	}
}
