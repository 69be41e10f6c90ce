/*
 * Link label note that stays centred on its link. A listener on the link view recentres the note's
 * bounds on the link's centre point each time that view reports a change, and it does nothing
 * while the link has no centre point.
 */
package com.telnorio.swing.graph;

import java.awt.Point;
import java.awt.Rectangle;

import lt.monarch.graph.view.LinkView;
import lt.monarch.graph.view.ViewObject;
import lt.monarch.graph.view.ViewObjectListenerAdapter;
import lt.monarch.graph.view.looks.SimpleLinkNote;

public class LinkNoteModel extends SimpleLinkNote{

	public LinkNoteModel(final LinkView link, String label){
		super(link, label);

		link.addViewListener(new ViewObjectListenerAdapter(){
			public void viewChanged(ViewObject view){
				if(view == LinkNoteModel.this.link){
					Point linkCenter = LinkNoteModel.this.link.getCenterPoint(); 
					if (linkCenter == null){
						return;
					}
					
					Rectangle bounds = LinkNoteModel.this.getBounds();
					// Shift is the gap between the note's centre and the link's, e.g. bounds
					// (10,10,20,10) centred at (20,15) and a link centre of (50,40) move the note
					// by (30,25).
					Point oldPos = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
					int dx = linkCenter.x - oldPos.x;
					int dy = linkCenter.y - oldPos.y;
					
					bounds.translate(dx, dy);								
					LinkNoteModel.this.setBounds(bounds);
				}
			}
		});
	}
}
