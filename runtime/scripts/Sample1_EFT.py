# Forward plan (EFT: earliest finish time).
# The server runs this file with the planning servicer bound to the name "servicer".
from com.telnorio.processor import ProcessorType

# Reload the master data unless it is freshly loaded.
servicer.initializePlan()

# Work in process first.
servicer.process(ProcessorType.WIP_SORTER, ["START_DATE"])
servicer.process(ProcessorType.WIP_PROJECTOR)
servicer.confirmPlan()

# Demand: net sales orders against stock and turn the rest into plan orders.
servicer.process(ProcessorType.SALESORDER_SORTER, ["CUSTOMER_PRIORITY", "DUE_DATE"])
servicer.process(ProcessorType.INVENTORY_NETTER, ["SO"])
servicer.process(ProcessorType.ORDER_CONVERTER)
servicer.process(ProcessorType.PRODUCTIONORDER_SORTER, ["PRODUCT_PRIORITY", "DUE_DATE"])

# Plan forward from the horizon start over the whole horizon (-1).
servicer.process(ProcessorType.FORWARD_PLANNER, [-1])
servicer.confirmPlan()

servicer.process(ProcessorType.DELIVERY_PLANNER)
servicer.confirmPlan()

servicer.process(ProcessorType.PROBLEM_IDENTIFIER)
servicer.process(ProcessorType.KPI_SUMMARIZER)
servicer.process(ProcessorType.FEASIBLE_PLAN_CHECKER)
