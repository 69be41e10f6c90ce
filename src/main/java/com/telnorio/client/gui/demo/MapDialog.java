/*
 * Modeless dialog owned by the mediator's frame. It hosts a map panel wired to the same mediator
 * and shows itself from the constructor at a fixed 477 by 504 size.
 */
package com.telnorio.client.gui.demo;

import com.telnorio.swing.Mediator;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

public class MapDialog extends JDialog {

	private static final long serialVersionUID = -2538549644222043879L;

	MapReportPanel map;
	
	public MapDialog(Mediator _mediator) {
		super(_mediator.getFrame(), "네비게이션", false);
		// Content is added before show runs, so the panel is already present when the dialog first
		// appears.
		initialize(_mediator);
		setResizable( false );
		show( _mediator.getFrame(), 477, 504 );
	}

	public void show( Frame frame, int width, int height )
	{
		setSize( width, height );
		// Called after setSize, so centring on the frame uses the final size.
		setLocationRelativeTo( frame );
		setVisible( true );
	}
	
	private void initialize(Mediator _mediator) {
		map = new MapReportPanel();
		map.setMediator(_mediator);
		getContentPane().add(map, BorderLayout.CENTER);
	}

	
}
