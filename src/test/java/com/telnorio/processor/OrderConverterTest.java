/*
 * Runs OrderConverter on a hand-built manager at the pre-planning-ready level. The manager has two
 * details of one sales order and product, due on one day: a planable one for 30 and an unplanable
 * one for 10. The product's planned order size is 50. Hard and soft pegging maps are registered
 * before process runs. The expected result is one unplanned production order of 30, pegged softly
 * for 30 to the planable detail.
 */
package com.telnorio.processor;

import com.telnorio.model.DeliveryPolicyType;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.ModelMapType;
import com.telnorio.model.PlanLevel;
import com.telnorio.model.Product;
import com.telnorio.model.ProductionOrder;
import com.telnorio.model.SalesOrder;
import com.telnorio.model.SalesOrderDetail;
import com.telnorio.model.SalesProduct;
import com.telnorio.util.ModelList;
import com.telnorio.util.ModelMap;
import com.telnorio.util.TimeStamp;

import org.junit.Assert;
import org.junit.Test;

/**
 * Exercises OrderConverter on sales order details of one product, due on one day.
 */
public class OrderConverterTest {

	@Test
	public void remainderOfGroupWithUnplanableLastOrder() throws Exception {
		Product product = new Product("P", 1.0, "");
		product.setPlannedOrderQty(50);
		SalesProduct salesProduct = new SalesProduct("SP", product, "");
		SalesOrder salesOrder = new SalesOrder("SO", null, 1, DeliveryPolicyType.SHORT, "");
		SalesOrderDetail planable = new SalesOrderDetail(salesOrder, salesProduct, 1,
				TimeStamp.parseDateString("2027/03/09 10:00"), TimeStamp.parseDateString("2027/03/10 10:00"), 30);
		SalesOrderDetail unplanable = new SalesOrderDetail(salesOrder, salesProduct, 1,
				TimeStamp.parseDateString("2027/03/09 16:00"), TimeStamp.parseDateString("2027/03/10 16:00"), 10);
		// Marking this detail unplanable keeps its 10 out of the order, so the expected quantity
		// is 30 and not 40.
		unplanable.setPlanable(false);

		ModelList<SalesOrderDetail> details = new ModelList<SalesOrderDetail>();
		details.addModel(planable);
		details.addModel(unplanable);
		ModelListsManager manager = new ModelListsManager();
		manager.setPlanLevel(PlanLevel.PRE_PLANNING_READY);
		manager.setModelList(ModelListType.SALESORDER_DETAIL, details);
		manager.setModelMap(new ModelMap<SalesOrderDetail, ProductionOrder>(ModelMapType.HARD_PEGGING));
		ModelMap<SalesOrderDetail, ProductionOrder> softPegging = new ModelMap<SalesOrderDetail, ProductionOrder>(ModelMapType.SOFT_PEGGING);
		// The soft pegging map is kept so the test can read the pegged quantity after processing.
		manager.setModelMap(softPegging);

		OrderConverter converter = new OrderConverter();
		converter.initialize(null);
		converter.process(manager);

		// The planable order's 30, below the product's order size, still becomes a plan order.
		ModelList<?> planOrders = manager.getModelList(ModelListType.PRODUCTIONORDER_UNPLANNED);
		Assert.assertEquals(1, planOrders.size());
		ProductionOrder po = (ProductionOrder) planOrders.getModels().get(0);
		Assert.assertEquals(30, po.getRequestedQty(), 1e-9);
		// The whole 30 is pegged to the planable detail.
		Assert.assertEquals(30, softPegging.getValue(planable, po), 1e-9);
	}
}
