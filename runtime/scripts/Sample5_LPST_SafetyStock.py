# Backward plan (LPST: latest possible start) with safety stock.
# The server runs this file with the planning servicer bound to the name "servicer".
from com.telnorio.processor import ProcessorType
from com.telnorio.model import PlanType

servicer.getModelListsManager().setPlanType(PlanType.FCIM)
# Reload the master data unless it is freshly loaded.
servicer.initializePlan()

# Work in process first.
servicer.process(ProcessorType.WIP_SORTER, ["START_DATE", "PRIORITY"])
servicer.process(ProcessorType.WIP_PROJECTOR)
servicer.confirmPlan()

# Demand: net sales orders against stock, turn the rest into plan orders,
# then add orders that refill safety stock.
servicer.process(ProcessorType.SALESORDER_SORTER, ["DUE_DATE", "QUANTITY"])
servicer.process(ProcessorType.INVENTORY_NETTER, ["SO"])
servicer.process(ProcessorType.ORDER_CONVERTER, [0])
servicer.process(ProcessorType.STOCKORDER_CREATOR, [None, 1, "SHORT"])
servicer.process(ProcessorType.PRODUCTIONORDER_SORTER, ["DUE_DATE", "QUANTITY"])

# Plan back from each due date over the whole horizon (-1).
servicer.process(ProcessorType.BACKWARD_PLANNER, [-1])
servicer.confirmPlan()

servicer.process(ProcessorType.DELIVERY_PLANNER)
servicer.confirmPlan()

servicer.process(ProcessorType.PROBLEM_IDENTIFIER)
servicer.process(ProcessorType.KPI_SUMMARIZER)
