/*
 * Describes the six docking regions and, for a view placed into a target region from a source
 * region, gives three answers. These are the divider location as a fraction, the InfoNode
 * Direction to split in, and the order of regions to try. Each constant overrides the three
 * abstract methods with fixed rules that compare only against the source region. The enum holds no
 * state.
 */
package com.telnorio.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.infonode.util.Direction;

public enum ViewPosition {
	CENTER {

		// CENTER returns 0.3 for any source.
		public float getDividerLocation(ViewPosition sourcePosition) {
			return 0.3f;
		}

		public Direction getSplitDirection(ViewPosition sourcePosition) {

			// Right-side sources split LEFT and a BOTTOM source splits UP; CENTER itself and the
			// left regions fall through to RIGHT.
			if (sourcePosition == RIGHT_TOP || sourcePosition == RIGHT_BOTTOM)
				return net.infonode.util.Direction.LEFT;
			else if (sourcePosition == BOTTOM)
				return net.infonode.util.Direction.UP;
			else
				return net.infonode.util.Direction.RIGHT;
		}

		public List<ViewPosition> getPreferredPositions() {

			// Each call builds a new list, so callers may change it; CENTER tries itself, then
			// BOTTOM, the left pair, and the right pair.
			List<ViewPosition> preferredSeq = new ArrayList<ViewPosition>();

			preferredSeq.add(CENTER);
			preferredSeq.add(BOTTOM);
			preferredSeq.add(LEFT_TOP);
			preferredSeq.add(LEFT_BOTTOM);
			preferredSeq.add(RIGHT_TOP);
			preferredSeq.add(RIGHT_BOTTOM);

			return preferredSeq;
		}
	},
	BOTTOM {

		public float getDividerLocation(ViewPosition sourcePosition) {
			// 0.7 when the source is CENTER, 0.3 for every other source.
			return sourcePosition == CENTER ? 0.7f : 0.3f;
		}

		public Direction getSplitDirection(ViewPosition sourcePosition) {

			// Same as CENTER except that a CENTER source splits DOWN, the reverse of BOTTOM giving
			// UP in CENTER.
			if (sourcePosition == RIGHT_TOP || sourcePosition == RIGHT_BOTTOM)
				return net.infonode.util.Direction.LEFT;
			else if (sourcePosition == CENTER)
				return net.infonode.util.Direction.DOWN;
			else
				return net.infonode.util.Direction.RIGHT;
		}

		public List<ViewPosition> getPreferredPositions() {

			List<ViewPosition> preferredSeq = new ArrayList<ViewPosition>();

			// Swaps only the first two entries of CENTER's order, so the two middle regions come
			// first.
			preferredSeq.add(BOTTOM);
			preferredSeq.add(CENTER);
			preferredSeq.add(LEFT_TOP);
			preferredSeq.add(LEFT_BOTTOM);
			preferredSeq.add(RIGHT_TOP);
			preferredSeq.add(RIGHT_BOTTOM);

			return preferredSeq;
		}
	},
	LEFT_TOP {

		public float getDividerLocation(ViewPosition sourcePosition) {
			// 0.7 from CENTER or BOTTOM, otherwise 0.5; the other three side regions use the same
			// rule.
			return sourcePosition == CENTER || sourcePosition == BOTTOM ? 0.7f
					: 0.5f;
		}

		public Direction getSplitDirection(ViewPosition sourcePosition) {

			// Only a LEFT_BOTTOM source splits UP; every other source splits LEFT.
			if (sourcePosition == LEFT_BOTTOM)
				return net.infonode.util.Direction.UP;
			else
				return net.infonode.util.Direction.LEFT;
		}

		public List<ViewPosition> getPreferredPositions() {

			List<ViewPosition> preferredSeq = new ArrayList<ViewPosition>();

			// Stays on the same side first (itself, then its partner), then the middle regions,
			// and the opposite side last.
			preferredSeq.add(LEFT_TOP);
			preferredSeq.add(LEFT_BOTTOM);
			preferredSeq.add(CENTER);
			preferredSeq.add(BOTTOM);
			preferredSeq.add(RIGHT_TOP);
			preferredSeq.add(RIGHT_BOTTOM);

			return preferredSeq;
		}

	},
	LEFT_BOTTOM {

		public float getDividerLocation(ViewPosition sourcePosition) {
			return sourcePosition == CENTER || sourcePosition == BOTTOM ? 0.7f
					: 0.5f;
		}

		public Direction getSplitDirection(ViewPosition sourcePosition) {

			// The two regions of a side split toward each other: a LEFT_TOP source gives DOWN
			// here, and a LEFT_BOTTOM source gives UP in LEFT_TOP.
			if (sourcePosition == LEFT_TOP)
				return net.infonode.util.Direction.DOWN;
			else
				return net.infonode.util.Direction.LEFT;
		}

		public List<ViewPosition> getPreferredPositions() {

			List<ViewPosition> preferredSeq = new ArrayList<ViewPosition>();

			preferredSeq.add(LEFT_BOTTOM);
			preferredSeq.add(LEFT_TOP);
			preferredSeq.add(CENTER);
			preferredSeq.add(BOTTOM);
			preferredSeq.add(RIGHT_TOP);
			preferredSeq.add(RIGHT_BOTTOM);

			return preferredSeq;
		}

	},
	RIGHT_TOP {

		public float getDividerLocation(ViewPosition sourcePosition) {
			return sourcePosition == CENTER || sourcePosition == BOTTOM ? 0.7f
					: 0.5f;
		}

		public Direction getSplitDirection(ViewPosition sourcePosition) {

			// Only a RIGHT_BOTTOM source splits UP; all other sources split RIGHT.
			if (sourcePosition == RIGHT_BOTTOM)
				return net.infonode.util.Direction.UP;
			else
				return net.infonode.util.Direction.RIGHT;
		}

		public List<ViewPosition> getPreferredPositions() {

			List<ViewPosition> preferredSeq = new ArrayList<ViewPosition>();

			preferredSeq.add(RIGHT_TOP);
			preferredSeq.add(RIGHT_BOTTOM);
			preferredSeq.add(CENTER);
			preferredSeq.add(BOTTOM);
			preferredSeq.add(LEFT_TOP);
			preferredSeq.add(LEFT_BOTTOM);

			return preferredSeq;
		}
	},
	RIGHT_BOTTOM {

		public float getDividerLocation(ViewPosition sourcePosition) {
			return sourcePosition == CENTER || sourcePosition == BOTTOM ? 0.7f
					: 0.5f;
		}

		public Direction getSplitDirection(ViewPosition sourcePosition) {

			// A RIGHT_TOP source gives DOWN, pairing with UP in RIGHT_TOP; any other source splits
			// RIGHT.
			if (sourcePosition == RIGHT_TOP)
				return net.infonode.util.Direction.DOWN;
			else
				return net.infonode.util.Direction.RIGHT;
		}

		public List<ViewPosition> getPreferredPositions() {

			List<ViewPosition> preferredSeq = new ArrayList<ViewPosition>();

			preferredSeq.add(RIGHT_BOTTOM);
			preferredSeq.add(RIGHT_TOP);
			preferredSeq.add(CENTER);
			preferredSeq.add(BOTTOM);
			preferredSeq.add(LEFT_TOP);
			preferredSeq.add(LEFT_BOTTOM);

			return preferredSeq;
		}
	};

	/**
	 * The constants return only 0.3, 0.5 or 0.7, chosen from the source region.
	 */
	public abstract float getDividerLocation(ViewPosition sourcePosition);

	public abstract Direction getSplitDirection(ViewPosition sourcePosition);

	/**
	 * In every constant the first entry is the region itself, and all six regions appear once.
	 */
	public abstract List<ViewPosition> getPreferredPositions();
}
