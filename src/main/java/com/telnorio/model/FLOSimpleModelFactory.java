/*
 * Builds fixed planning models in code, each returned as a ModelListsManager whose lists are keyed
 * by ModelListType. Every builder follows the same order. A PlanHorizon made from the two period
 * strings becomes the default horizon and is handed to a BucketCalendarBuilder, which then
 * supplies the resource and inventory calendars. Items, resources, routes and BORs are registered
 * next, then inventories and routes are linked parent to child, and last a BOM is rooted at the
 * top inventory. The builders share no state and each call creates a fresh manager;
 * createJobShopFLO only adjusts the result of createTwoResourceFLO.
 */
package com.telnorio.model;

import com.telnorio.model.policy.AlternatePolicy;
import com.telnorio.model.policy.PriorityPolicy;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.InOutBucketCalendar;
import com.telnorio.util.ModelList;
import com.telnorio.util.Period;

/**
 * Holds only static builders and no fields, so calls never affect one another.
 */
public final class FLOSimpleModelFactory {

	/**
	 * Builds the smallest network: material Item0 feeds product Item1 through one Route run on one
	 * DefaultResource. It declares throws Exception and catches nothing, so any failure in Period,
	 * horizon or calendar construction reaches the caller as thrown.
	 */
	public static ModelListsManager createOneResourceFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		// setZoneInfo receives the same 86400000L literal that every BOR in this class also
		// receives.
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		// The horizon is both stored in the PLAN_HORIZON list and registered as the manager's
		// default.
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		// The horizon is attached to the builder before any calendar is requested from it, and
		// every builder in this class keeps that order.
		bb.setHorizon( planHorizon );
		
		Material material = new Material( "Item0", 0, "Material" );
		Product product = new Product( "Item1", 0, "Product" );
		
		// The Material and Product instances go into the general ITEM list and also into their own
		// typed MATERIAL and PRODUCT lists.
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( product );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product );
		mm.setModelList( ModelListType.PRODUCT, productList );
		
		// The resource calendar is requested with arguments 100, 100. createResourceSetFLO is the
		// only builder here that uses any other values.
		BucketCalendar rCalendar = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource = new DefaultResource( "Resource", "", rCalendar );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource );
		mm.setModelList( ModelListType.RESOURCE, resList );
		
		Route route = new Route( "Route", 1.0, "" );
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		// Uses the eleven-argument BOR constructor, as createBinningFLO and createAlterResourceFLO
		// also do, binding the one resource to the one route.
		BOR bor = new BOR( "BOR", resource, route, 86400000L, 0, 0, 0, 0, 0, 1, 1 );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor );
		mm.setModelList( ModelListType.BOR, borList );
		
		// Two separate createInOutBucketCalendar calls give each inventory its own calendar
		// request instead of one shared result.
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		
		Inventory inventory1 = new Inventory( material, "Inventory0", iCalendar1 );
		Inventory inventory2 = new Inventory( product, "Inventory1", iCalendar2 );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory1 );
		iList.addModel( inventory2 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		// The supply chain is linked top down. The product inventory names the route as its child
		// with quantity 1, and the route names the material inventory as its child with quantity
		// 1, giving Inventory1 -> Route -> Inventory0.
		inventory2.addChild( route, 1 );
		route.addChild( inventory1,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		// The BOM is created only after the links exist, and it is rooted at the product inventory
		// at the top of that chain.
		BOM bom = new BOM( "BOM", inventory2 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}
	
	/**
	 * Builds three products, Item1, Item2 and Item3, that all link to one shared Route, and that
	 * route consumes material Item0.
	 */
	public static ModelListsManager createBinningFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList 
								= new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );
		
		Material material = new Material( "Item0", 0, "Material" );
		Product product0 = new Product( "Item1", 0, "Product" );
		Product product1 = new Product( "Item2", 0, "Product" );
		Product product2 = new Product( "Item3", 0, "Product" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( product0 );
		itemList.addModel( product1 );
		itemList.addModel( product2 );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product0 );
		productList.addModel( product1 );
		productList.addModel( product2 );
		mm.setModelList( ModelListType.PRODUCT, productList );
		
		BucketCalendar rCalendar = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource = new DefaultResource( "Resource", "", rCalendar );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource );
		mm.setModelList( ModelListType.RESOURCE, resList );
		
		Route route = new Route( "Route", 1.0, "" );
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		BOR bor = new BOR( "BOR", resource, route, 86400000L, 0, 0, 0, 0, 0, 1, 1 );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor );
		mm.setModelList( ModelListType.BOR, borList );
		
		// All four inventories receive the same name argument, and each one's calendar is
		// requested inline from the builder.
		Inventory inventory0 = new Inventory( material, "", bb.createInOutBucketCalendar());
		Inventory inventory1 = new Inventory( product0, "", bb.createInOutBucketCalendar());
		Inventory inventory2 = new Inventory( product1, "", bb.createInOutBucketCalendar());
		Inventory inventory3 = new Inventory( product2, "", bb.createInOutBucketCalendar());
		
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		iList.addModel( inventory2 );
		iList.addModel( inventory3 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		// Each product inventory points to the same route with its own quantity: 1 for Item1, 0.5
		// for Item2 and 2.0 for Item3. The route then points to the material inventory with
		// quantity 1. Because the route object is shared, a change to its child link applies under
		// all three products.
		inventory1.addChild( route, 1 );
		inventory2.addChild( route, 0.5 );
		inventory3.addChild( route, 2.0 );
		route.addChild( inventory0,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		// Only inventory1 is passed to the BOM constructor. inventory2 and inventory3 sit in the
		// INVENTORY list and link to the route, but no BOM is given either of them.
		BOM bom = new BOM( "BOM", inventory1 );
		
		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}
	
	/**
	 * Reuses createTwoResourceFLO and then flags two of its inventories as sub-inventories, so any
	 * change to the two-resource network carries over into this one.
	 */
	public static ModelListsManager createJobShopFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = createTwoResourceFLO(HorizonStart, HorizonEnd );
		
		// The unchecked cast relies on createTwoResourceFLO having stored a ModelList of Inventory
		// under INVENTORY.
		ModelList<Inventory> iList = (ModelList<Inventory>) mm.getModelList( ModelListType.INVENTORY );
		// The entries are fetched with the keys Item0 and Item1, the names of the material and the
		// intermediate item. The entry for Item2 is not touched.
		Inventory i0 = iList.getModel( "Item0" );
		Inventory i1 = iList.getModel( "Item1" );
		i0.setSubInventory( true );
		i1.setSubInventory( true );
		
		return mm;
	}

	/**
	 * Builds a two-step chain. Route0 on Resource0 turns material Item0 into intermediate Item1,
	 * and Route1 on Resource1 turns Item1 into product Item2.
	 */
	public static ModelListsManager createTwoResourceFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );
		
		Material material = new Material( "Item0", 0, "Material" );
		// Item1 is a plain Item, neither Material nor Product, so it is added only to the ITEM
		// list and not to either typed list.
		Item item = new Item( "Item1", 0, "" );
		Product product = new Product( "Item2", 0, "Product" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( item );
		itemList.addModel( product );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product );
		mm.setModelList( ModelListType.PRODUCT, productList );
		
		// Two separate calendar calls give each resource its own calendar request, both with
		// arguments 100, 100.
		BucketCalendar rCalendar0 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar1 = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource0 = new DefaultResource( "Resource0", "", rCalendar0 );
		DefaultResource resource1 = new DefaultResource( "Resource1", "", rCalendar1 );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource0 );
		resList.addModel( resource1 );
		mm.setModelList( ModelListType.RESOURCE, resList );
		
		Route route0 = new Route( "Route0", 1.0, "" );
		Route route1 = new Route( "Route1", 1.0, "" );
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route0 );
		routeList.addModel( route1 );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		// Uses the four-argument BOR constructor and pairs Resource0 with Route0 and Resource1
		// with Route1, one to one.
		BOR bor0 = new BOR( "BOR0", resource0, route0, 86400000L );
		BOR bor1 = new BOR( "BOR1", resource1, route1, 86400000L );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor0 );
		borList.addModel( bor1 );
		mm.setModelList( ModelListType.BOR, borList );
		
		InOutBucketCalendar iCalendar0 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		
		Inventory inventory0 = new Inventory( material, "Inventory0", iCalendar0 );
		Inventory inventory1 = new Inventory( item, "Inventory1", iCalendar1 );
		Inventory inventory2 = new Inventory( product, "Inventory2", iCalendar2 );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		iList.addModel( inventory2 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		// Linked from the product downward: Inventory2 -> Route1 -> Inventory1 -> Route0 ->
		// Inventory0, with every quantity 1. createJobShopFLO builds on exactly this shape and
		// this inventory list.
		inventory2.addChild( route1, 1 );
		route1.addChild( inventory1,  1 );
		inventory1.addChild( route0, 1 );
		route0.addChild( inventory0,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		BOM bom = new BOM( "BOM", inventory2 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}

	/**
	 * Builds one step from material Item0 to product Item1 in which a single Route has two BORs,
	 * one on each of two resources, registered as alternates on a PriorityPolicy.
	 */
	public static ModelListsManager createAlterResourceFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );
		
		Material material = new Material( "Item0", 0, "Material" );
		Product product = new Product( "Item1", 0, "Product" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( product );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product );
		mm.setModelList( ModelListType.PRODUCT, productList );

		BucketCalendar rCalendar0 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar1 = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource0 = new DefaultResource( "Resource0", "", rCalendar0 );
		DefaultResource resource1 = new DefaultResource( "Resource1", "", rCalendar1 );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource0 );
		resList.addModel( resource1 );
		mm.setModelList( ModelListType.RESOURCE, resList );
	
		Route route = new Route( "Route", 1.0, "" );
		// The policy is set here, before the BORs exist and before getAlternatePolicy below reads
		// it back from the route to register the alternates.
		route.setAlternatePolicy( new PriorityPolicy());
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		// Both BORs point at the same route, so the route has two candidate resource steps instead
		// of one.
		BOR bor0 = new BOR( "BOR0", resource0, route, 86400000L, 0, 0, 0, 0, 0, 1, 1 );
		BOR bor1 = new BOR( "BOR1", resource1, route, 86400000L, 0, 0, 0, 0, 0, 1, 1 );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor0 );
		borList.addModel( bor1 );
		mm.setModelList( ModelListType.BOR, borList );
		
		// bor0 is registered with value 1 and bor1 with value 2. These values are what the
		// PriorityPolicy holds for each alternate. Registering here is separate from the BOR list,
		// where both BORs were already stored above.
		AlternatePolicy policy = route.getAlternatePolicy();
		policy.addAlternate( bor0, new Double( 1 ));
		policy.addAlternate( bor1, new Double( 2 ));
	
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		
		Inventory inventory0 = new Inventory( material, "Inventory0", iCalendar1 );
		Inventory inventory1 = new Inventory( product, "Inventory1", iCalendar2 );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		inventory1.addChild( route, 1 );
		route.addChild( inventory0,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		BOM bom = new BOM( "BOM", inventory1 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}
	
	/**
	 * Builds one step from Item0 to Item1 whose single BOR runs on a SimultaneousResource that
	 * groups two resources with different calendar arguments.
	 */
	public static ModelListsManager createResourceSetFLO( String HorizonStart, String HorizonEnd ) throws Exception {		
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );
			
		Material material = new Material( "Item0", 0, "Material" );
		Product product = new Product( "Item1", 0, "Product" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( product );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product );
		mm.setModelList( ModelListType.PRODUCT, productList );
				
		// Resource0 gets a calendar with arguments 50, 50 and Resource1 gets 100, 100. This is the
		// only builder where resource calendars differ in these values.
		BucketCalendar rCalendar0 = bb.createBucketCalendar( 50, 50 );
		BucketCalendar rCalendar1 = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource0 = new DefaultResource( "Resource0", "", rCalendar0 );
		DefaultResource resource1 = new DefaultResource( "Resource1", "", rCalendar1 );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource0 );
		resList.addModel( resource1 );
		mm.setModelList( ModelListType.RESOURCE, resList );

		// The SimultaneousResource holds both DefaultResources, which also stay in the RESOURCE
		// list; the group itself is stored under SIMULTANEOUS_RESOURCE.
		SimultaneousResource sResource = new SimultaneousResource( "SResource" );
		sResource.addResource( resource0 );
		sResource.addResource( resource1 );
		ModelList<SimultaneousResource> sResList = new ModelList<SimultaneousResource>();
		sResList.addModel( sResource );
		mm.setModelList( ModelListType.SIMULTANEOUS_RESOURCE, sResList );
		
		Route route = new Route( "Route", 1.0, "" );
		// A PriorityPolicy is set on the route, but this method registers no alternates on it.
		route.setAlternatePolicy( new PriorityPolicy());
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		// The BOR is bound to the resource group, not to either single resource, and uses the
		// four-argument constructor.
		BOR bor = new BOR( "BOR", sResource, route, 86400000L );
		// Run-time rates are keyed by resource name strings: 1.0 for Resource0 and 4.0 for
		// Resource1. The keys match the names given to the DefaultResource constructors above, so
		// renaming a resource means updating its key here as well.
		bor.addRunTimeRate( "Resource0", 1.0 );
		bor.addRunTimeRate( "Resource1", 4.0 );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor );
		mm.setModelList( ModelListType.BOR, borList );
		
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		
		Inventory inventory0 = new Inventory( material, "Inventory0", iCalendar1 );
		Inventory inventory1 = new Inventory( product, "Inventory1", iCalendar2 );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		inventory1.addChild( route, 1 );
		route.addChild( inventory0,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		BOM bom = new BOM( "BOM", inventory1 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );

		return mm;
	}
	
	/**
	 * Builds the two-step chain of createTwoResourceFLO, but the second route also consumes
	 * material Item0 directly, so Item0 feeds both steps.
	 */
	public static ModelListsManager createCommonMaterialFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );

		Material material = new Material( "Item0", 0, "Material" );
		Item item = new Item( "Item1", 0, "" );
		Product product = new Product( "Item2", 0, "Product" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( item );
		itemList.addModel( product );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product );
		mm.setModelList( ModelListType.PRODUCT, productList );
		
		BucketCalendar rCalendar0 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar1 = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource0 = new DefaultResource( "Resource0", "", rCalendar0 );
		DefaultResource resource1 = new DefaultResource( "Resource1", "", rCalendar1 );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource0 );
		resList.addModel( resource1 );
		mm.setModelList( ModelListType.RESOURCE, resList );
		
		Route route0 = new Route( "Route0", 1.0, "" );
		Route route1 = new Route( "Route1", 1.0, "" );
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route0 );
		routeList.addModel( route1 );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		BOR bor0 = new BOR( "BOR0", resource0, route0, 86400000L );
		BOR bor1 = new BOR( "BOR1", resource1, route1, 86400000L );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor0 );
		borList.addModel( bor1 );
		mm.setModelList( ModelListType.BOR, borList );
		
		InOutBucketCalendar iCalendar0 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		
		Inventory inventory0 = new Inventory( material, "Inventory0", iCalendar0 );
		Inventory inventory1 = new Inventory( item, "Inventory1", iCalendar1 );
		Inventory inventory2 = new Inventory( product, "Inventory2", iCalendar2 );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		iList.addModel( inventory2 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		// Route1 has two children, Inventory1 and Inventory0, each with quantity 1, and Route0
		// also points to Inventory0. Starting from Inventory2, Inventory0 is therefore reached
		// along two paths: directly under Route1, and again through Inventory1 and Route0.
		inventory2.addChild( route1, 1 );
		route1.addChild( inventory1, 1 );
		route1.addChild( inventory0, 1 );
		inventory1.addChild( route0, 1 );
		route0.addChild( inventory0,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		BOM bom = new BOM( "BOM", inventory2 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}

	/**
	 * Builds the two-step chain with the second step on a BatchResource and marks the two lower
	 * inventories as sub-inventories.
	 */
	public static ModelListsManager createBatchResourceFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );

		Material material = new Material( "Item0", 0, "Material" );
		Item item = new Item( "Item1", 0, "" );
		Product product = new Product( "Item2", 0, "Product" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( material );
		itemList.addModel( item );
		itemList.addModel( product );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( material );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( product );
		mm.setModelList( ModelListType.PRODUCT, productList );
		
		BucketCalendar rCalendar0 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar1 = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource0 = new DefaultResource( "Resource0", "", rCalendar0 );
		// The BatchResource goes into the same RESOURCE list as the DefaultResource and takes a
		// trailing argument 0 that the DefaultResource constructor does not have.
		BatchResource resource1 = new BatchResource( "Resource1", "", rCalendar1, 0 );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource0 );
		resList.addModel( resource1 );
		mm.setModelList( ModelListType.RESOURCE, resList );
		
		Route route0 = new Route( "Route0", 1.0, "" );
		// The second route uses a four-argument Route constructor with an extra string argument,
		// and its name is ROUTE rather than Route1, unlike its variable name.
		Route route1 = new Route( "ROUTE", 1.0, "2H", "" );
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route0 );
		routeList.addModel( route1 );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		BOR bor0 = new BOR( "BOR0", resource0, route0, 86400000L );
		// bor1 uses the longest BOR constructor in this class, with fourteen arguments, while bor0
		// keeps the four-argument form.
		BOR bor1 = new BOR( "BOR1", resource1, route1, 86400000L, 0, 0, 0, 0, 0, 100, 1, null, -1, 100 );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor0 );
		borList.addModel( bor1 );
		mm.setModelList( ModelListType.BOR, borList );
		
		InOutBucketCalendar iCalendar0 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		
		Inventory inventory0 = new Inventory( material, "Inventory0", iCalendar0 );
		Inventory inventory1 = new Inventory( item, "Inventory1", iCalendar1 );
		Inventory inventory2 = new Inventory( product, "Inventory2", iCalendar2 );
		// The sub-inventory flags are set on Inventory0 and Inventory1 before they are added to
		// the list. Inventory2, the product, is left unflagged.
		inventory0.setSubInventory( true );
		inventory1.setSubInventory( true );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		iList.addModel( inventory2 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		// Linked top down as in createTwoResourceFLO: Inventory2 -> ROUTE -> Inventory1 -> Route0
		// -> Inventory0, with every quantity 1.
		inventory2.addChild( route1, 1 );
		route1.addChild( inventory1, 1 );
		inventory1.addChild( route0, 1 );
		route0.addChild( inventory0,  1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		BOM bom = new BOM( "BOM", inventory2 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}
	
	/**
	 * Builds an assembly from two chains that meet at Route2. Route0 turns Item0 into Item1,
	 * Route1 turns Item1 into Item2, Route3 turns Item4 into Item5 and Route4 turns Item5 into
	 * Item6. Route2 then consumes Item2 and Item6 to feed product Item3.
	 */
	public static ModelListsManager createJobShopAssyFLO( String HorizonStart, String HorizonEnd ) throws Exception {
		ModelListsManager mm = new ModelListsManager( null, null );
		
		PlanHorizon planHorizon = new PlanHorizon( "PlanHorizon", new Period( HorizonStart, HorizonEnd ));
		planHorizon.setZoneInfo( 86400000L );
		ModelList<PlanHorizon> horizonList = new ModelList<PlanHorizon>();
		horizonList.addModel( planHorizon );
		mm.setModelList( ModelListType.PLAN_HORIZON, horizonList );
		mm.setDefaultHorizon( planHorizon );
		
		BucketCalendarBuilder bb = new BucketCalendarBuilder();
		bb.setHorizon( planHorizon );

		// Item0 and Item4 are the two materials and Item3 is the only product. Items 1, 2, 5 and 6
		// are plain intermediates added only to the ITEM list.
		Material item0 = new Material( "Item0", 0, "Material" );
		Item item1 = new Item( "Item1", 0, "" );
		Item item2 = new Item( "Item2", 0, "" );
		Product item3 = new Product( "Item3", 0, "Product" );
		
		Material item4 = new Material( "Item4", 0, "Material" );
		Item item5 = new Item( "Item5", 0, "" );
		Item item6 = new Item( "Item6", 0, "" );
		
		ModelList<Item> itemList = new ModelList<Item>();
		itemList.addModel( item0 );
		itemList.addModel( item1 );
		itemList.addModel( item2 );
		itemList.addModel( item3 );
		itemList.addModel( item4 );
		itemList.addModel( item5 );
		itemList.addModel( item6 );
		mm.setModelList( ModelListType.ITEM, itemList );
		
		ModelList<Material> materialList = new ModelList<Material>();
		materialList.addModel( item0 );
		materialList.addModel( item4 );
		mm.setModelList( ModelListType.MATERIAL, materialList );
		
		ModelList<Product> productList = new ModelList<Product>();
		productList.addModel( item3 );
		mm.setModelList( ModelListType.PRODUCT, productList );
		
		// Five resource calendars, one per resource, each from a separate builder call with
		// arguments 100, 100.
		BucketCalendar rCalendar0 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar1 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar2 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar3 = bb.createBucketCalendar( 100, 100 );
		BucketCalendar rCalendar4 = bb.createBucketCalendar( 100, 100 );
		
		DefaultResource resource0 = new DefaultResource( "Resource0", "", rCalendar0 );
		DefaultResource resource1 = new DefaultResource( "Resource1", "", rCalendar1 );
		DefaultResource resource2 = new DefaultResource( "Resource2", "", rCalendar2 );
		DefaultResource resource3 = new DefaultResource( "Resource3", "", rCalendar3 );
		DefaultResource resource4 = new DefaultResource( "Resource4", "", rCalendar4 );
		ModelList<DefaultResource> resList = new ModelList<DefaultResource>();
		resList.addModel( resource0 );
		resList.addModel( resource1 );
		resList.addModel( resource2 );
		resList.addModel( resource3 );
		resList.addModel( resource4 );
		mm.setModelList( ModelListType.RESOURCE, resList );
		
		Route route0 = new Route( "Route0", 1.0, "" );
		Route route1 = new Route( "Route1", 1.0, "" );
		Route route2 = new Route( "Route2", 1.0, "" );
		Route route3 = new Route( "Route3", 1.0, "" );
		Route route4 = new Route( "Route4", 1.0, "" );
		ModelList<Route> routeList = new ModelList<Route>();
		routeList.addModel( route0 );
		routeList.addModel( route1 );
		routeList.addModel( route2 );
		routeList.addModel( route3 );
		routeList.addModel( route4 );
		mm.setModelList( ModelListType.ROUTE, routeList );
		
		// Each BOR pairs ResourceN with RouteN using the four-argument constructor, so each route
		// here has exactly one resource.
		BOR bor0 = new BOR( "BOR0", resource0, route0, 86400000L );
		BOR bor1 = new BOR( "BOR1", resource1, route1, 86400000L );
		BOR bor2 = new BOR( "BOR2", resource2, route2, 86400000L );
		BOR bor3 = new BOR( "BOR3", resource3, route3, 86400000L );
		BOR bor4 = new BOR( "BOR4", resource4, route4, 86400000L );
		ModelList<BOR> borList = new ModelList<BOR>();
		borList.addModel( bor0 );
		borList.addModel( bor1 );
		borList.addModel( bor2 );
		borList.addModel( bor3 );
		borList.addModel( bor4 );
		mm.setModelList( ModelListType.BOR, borList );
		
		InOutBucketCalendar iCalendar0 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar1 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar2 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar3 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar4 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar5 = bb.createInOutBucketCalendar();
		InOutBucketCalendar iCalendar6 = bb.createInOutBucketCalendar();
		
		Inventory inventory0 = new Inventory( item0, "Inventory0", iCalendar0 );
		Inventory inventory1 = new Inventory( item1, "Inventory1", iCalendar1 );
		Inventory inventory2 = new Inventory( item2, "Inventory2", iCalendar2 );
		Inventory inventory3 = new Inventory( item3, "Inventory3", iCalendar3 );
		Inventory inventory4 = new Inventory( item4, "Inventory4", iCalendar4 );
		Inventory inventory5 = new Inventory( item5, "Inventory5", iCalendar5 );
		Inventory inventory6 = new Inventory( item6, "Inventory6", iCalendar6 );
		// Every inventory is flagged as a sub-inventory except Inventory3, the product, and
		// Inventory6, the top of the second branch.
		inventory0.setSubInventory( true );
		inventory1.setSubInventory( true );
		inventory2.setSubInventory( true );
		inventory4.setSubInventory( true );
		inventory5.setSubInventory( true );
		ModelList<Inventory> iList = new ModelList<Inventory>();
		iList.addModel( inventory0 );
		iList.addModel( inventory1 );
		iList.addModel( inventory2 );
		iList.addModel( inventory3 );
		iList.addModel( inventory4 );
		iList.addModel( inventory5 );
		iList.addModel( inventory6 );
		mm.setModelList( ModelListType.INVENTORY, iList );
		
		// Main branch, linked top down: Inventory3 -> Route2 -> Inventory2 -> Route1 -> Inventory1
		// -> Route0 -> Inventory0.
		inventory3.addChild( route2, 1 );
		route2.addChild( inventory2, 1 );
		inventory2.addChild( route1, 1 );
		route1.addChild( inventory1, 1 );
		inventory1.addChild( route0, 1 );
		route0.addChild( inventory0,  1 );
		
		// Second branch: Route2 takes Inventory6 as its second child, then Inventory6 -> Route4 ->
		// Inventory5 -> Route3 -> Inventory4. Every link quantity in both branches is 1.
		route2.addChild( inventory6, 1 );
		inventory6.addChild( route4, 1 );
		route4.addChild( inventory5, 1 );
		inventory5.addChild( route3, 1 );
		route3.addChild( inventory4, 1 );
		
		ModelList<BOM> bomList = new ModelList<BOM>();
		// The BOM is rooted at Inventory3, from which both branches are reached through the links
		// above.
		BOM bom = new BOM( "BOM", inventory3 );

		bomList.addModel( bom );
		mm.setModelList( ModelListType.BOM, bomList );
		
		return mm;
	}	
}
