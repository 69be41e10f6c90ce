package com.telnorio.model;

/**
 * Each constant overrides only the flags that differ from the defaults at the bottom of this enum.
 * E is the only type where isExist is false, and only S and E report isSingle as false.
 */
public enum ResourceType {
	N,
	S {
		@Override
		public boolean isSimultaneous() {
			return true;
		}

		@Override
		public boolean isSingle() {
			return false;
		}
	},
	B {
		@Override
		public boolean isBatch() {
			return true;
		}
	},
	T {
		@Override
		public boolean isTransport() {
			return true;
		}
	},
	F {
		@Override
		public boolean isFactory() {
			return true;
		}
	},
	E {
		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public boolean isExist() {
			return false;
		}

		@Override
		public boolean isSingle() {
			return false;
		}
	};

	/**
	 * Returns an instance of <code>ResourceType</code> specified by the given <code>name</code>.<br>
	 * If the instance cannot be found, {@link N} is returned.
	 *
	 * @param name the name of {@link ResourceType}
	 * @return an instance of <code>ResourceType</code>
	 *
	 * @see ResourceType
	 */
	public static ResourceType getInstance(String name) {
		if ("".equals(name)) {
			return N;
		}
		// Matching ignores case, so "b" gives B. A null or unknown name falls through to N because
		// equalsIgnoreCase(null) is false.
		for (ResourceType type : ResourceType.values()) {
			if (type.toString().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return N;
	}

	public boolean isSimultaneous() {
		return false;
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isBatch() {
		return false;
	}

	public boolean isTransport() {
		return false;
	}

	public boolean isFactory() {
		return false;
	}

	public boolean isExist() {
		return true;
	}

	public boolean isSingle() {
		return true;
	}
}
