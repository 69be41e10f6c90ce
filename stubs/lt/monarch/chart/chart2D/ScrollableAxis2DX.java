/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): an x axis over a scrollable mapper; the chart is painted again when its view range moves.
 */
package lt.monarch.chart.chart2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lt.monarch.chart.ScrollableAxisMapper;

public class ScrollableAxis2DX extends Axis2DX {
	private final ChangeListener repaint = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (chart() != null && chart().container() != null)
				chart().container().getComponent().repaint();
		}
	};

	public ScrollableAxis2DX(ScrollableAxisMapper mapper) {
		super(mapper);
	}

	@Override
	protected void activate() {
		((ScrollableAxisMapper) mapper).getViewRange().addChangeListener(repaint);
	}

	@Override
	protected void deactivate() {
		((ScrollableAxisMapper) mapper).getViewRange().removeChangeListener(repaint);
	}
}
