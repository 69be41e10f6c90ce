/*
 * Fixed set of six plan types, each pairing a capacity mode (IC or FC) with a material mode (IM,
 * FM or CM). The private constructor means only the six constants below exist, and each one's name
 * is the two enum names joined, so FC with CM gives FCCM. valueOf maps such a name back to its
 * constant.
 */
package com.telnorio.model;

public class PlanType {
	private final String name;
	private final Capacity capacityType;
	private final Material materialType;

	/**
	 * Each capacity constant answers both predicates, with exactly one of them true.
	 */
	public static enum Capacity {
		IC {
			public boolean isInfiniteCapacity() {
				return true;
			}

			public boolean isFiniteCapacity() {
				return false;
			}
		},
		FC {
			public boolean isInfiniteCapacity() {
				return false;
			}

			public boolean isFiniteCapacity() {
				return true;
			}
		};

		public abstract boolean isInfiniteCapacity();

		public abstract boolean isFiniteCapacity();
	}

	/**
	 * Each material constant answers all three predicates, with exactly one of them true.
	 */
	public static enum Material {
		IM {
			public boolean isInfiniteMaterial() {
				return true;
			}

			public boolean isFiniteMaterial() {
				return false;
			}

			public boolean isConditionalMaterial() {
				return false;
			}
		},
		FM {
			public boolean isInfiniteMaterial() {
				return false;
			}

			public boolean isFiniteMaterial() {
				return true;
			}

			public boolean isConditionalMaterial() {
				return false;
			}
		},
		CM {
			public boolean isInfiniteMaterial() {
				return false;
			}

			public boolean isFiniteMaterial() {
				return false;
			}

			public boolean isConditionalMaterial() {
				return true;
			}
		};

		public abstract boolean isInfiniteMaterial();

		public abstract boolean isFiniteMaterial();

		public abstract boolean isConditionalMaterial();
	}

	private PlanType(Capacity capacityType, Material materialType) {
		this.name = new StringBuilder(capacityType.toString()).append(
				materialType.toString()).toString();
		this.capacityType = capacityType;
		this.materialType = materialType;
	}

	/**
	 * Compares type against each constant's name in turn, case-sensitively; null or any unmatched
	 * string, such as "fcfm", falls back to FCIM.
	 */
	public static PlanType valueOf(String type) {
		if (ICIM.toString().equals(type)) {
			return ICIM;
		} else if (ICFM.toString().equals(type)) {
			return ICFM;
		} else if (ICCM.toString().equals(type)) {
			return ICCM;
		} else if (FCIM.toString().equals(type)) {
			return FCIM;
		} else if (FCFM.toString().equals(type)) {
			return FCFM;
		} else if (FCCM.toString().equals(type)) {
			return FCCM;
		}
		return FCIM;
	}

	public Capacity getCapacityType() {
		return capacityType;
	}

	public Material getMaterialType() {
		return materialType;
	}

	public boolean isInfiniteCapacity() {
		return capacityType.isInfiniteCapacity();
	}

	public boolean isFiniteCapacity() {
		return capacityType.isFiniteCapacity();
	}

	public String toString() {
		return name;
	}

	/**
	 * Identity equality, made final so no subclass can change it; with only six instances,
	 * comparing references is enough.
	 */
	public final boolean equals(Object obj) {
		return super.equals(obj);
	}

	public final int hashCode() {
		return super.hashCode();
	}

	public static final PlanType ICIM = new PlanType(Capacity.IC, Material.IM);
	public static final PlanType ICFM = new PlanType(Capacity.IC, Material.FM);
	public static final PlanType ICCM = new PlanType(Capacity.IC, Material.CM);
	public static final PlanType FCIM = new PlanType(Capacity.FC, Material.IM);
	public static final PlanType FCFM = new PlanType(Capacity.FC, Material.FM);
	public static final PlanType FCCM = new PlanType(Capacity.FC, Material.CM);
}
