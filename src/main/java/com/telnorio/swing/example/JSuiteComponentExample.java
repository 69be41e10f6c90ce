/*
 * Builds a demo window that shows one sample of each JSuite widget in its own titled panel,
 * arranged in three scrollable vertical columns. The constructor does all the work: it creates the
 * west, center and east columns and builds two small sample trees for the tree-based widgets. It
 * then adds each widget through getPanel, wires the color chooser to a label, and finally sizes,
 * centres and shows the frame. main sets the platform look and feel before constructing the frame,
 * so the widgets are created under it.
 */
package com.telnorio.swing.example;

import com.telnorio.swing.jsuite.ExNode;
import com.telnorio.swing.jsuite.JPV2Calendar;
import com.telnorio.swing.jsuite.JPVButton;
import com.telnorio.swing.jsuite.JPVCalendar;
import com.telnorio.swing.jsuite.JPVCalendarPlus;
import com.telnorio.swing.jsuite.JPVChoice;
import com.telnorio.swing.jsuite.JPVColor;
import com.telnorio.swing.jsuite.JPVCurrency;
import com.telnorio.swing.jsuite.JPVDataExplorer;
import com.telnorio.swing.jsuite.JPVDate;
import com.telnorio.swing.jsuite.JPVDatePlus;
import com.telnorio.swing.jsuite.JPVDay;
import com.telnorio.swing.jsuite.JPVEdit;
import com.telnorio.swing.jsuite.JPVGantt;
import com.telnorio.swing.jsuite.JPVMask;
import com.telnorio.swing.jsuite.JPVNumeric;
import com.telnorio.swing.jsuite.JPVNumericPlus;
import com.telnorio.swing.jsuite.JPVPassword;
import com.telnorio.swing.jsuite.JPVRoundButton;
import com.telnorio.swing.jsuite.JPVScrollBar;
import com.telnorio.swing.jsuite.JPVSpin;
import com.telnorio.swing.jsuite.JPVSpinPlus;
import com.telnorio.swing.jsuite.JPVStaticText;
import com.telnorio.swing.jsuite.JPVTableView;
import com.telnorio.swing.jsuite.JPVTime;
import com.telnorio.swing.jsuite.JPVTree;
import com.telnorio.swing.jsuite.JPVWeek;
import com.telnorio.swing.jsuite.PVNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class JSuiteComponentExample extends JFrame {

	private static final long serialVersionUID = -4010145891952512293L;
		
	public JSuiteComponentExample(){
		
		super("JSuite Component");
		
		// Shared preferred size for the two side scroll panes; BorderLayout uses only its width
		// (165) for WEST and EAST and stretches their height to the frame, so the centre column
		// gets the remaining width.
		Dimension di = new Dimension(165,500);
		
		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		JPanel west = new JPanel();
		west.setLayout(new BoxLayout(west, BoxLayout.Y_AXIS));
		JPanel east = new JPanel();
		east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));
		// Each column is wrapped in a scroll pane because its stacked panels can be taller than
		// the window.
		JScrollPane centerScroll = new JScrollPane(center);
		JScrollPane westScroll = new JScrollPane(west);
		westScroll.setPreferredSize(di);
		JScrollPane eastScroll = new JScrollPane(east);
		eastScroll.setPreferredSize(di);

		getContentPane().add(centerScroll, BorderLayout.CENTER);
		getContentPane().add(westScroll, BorderLayout.WEST);
		getContentPane().add(eastScroll, BorderLayout.EAST);
	        
	        // Sample tree of A with children B and C, passed to both the Gantt and the Tree
	        // widgets below.
	        PVNode tNode = new PVNode("A");
	        tNode.add(new PVNode("B"));
	        tNode.add(new PVNode("C"));
	        
	        // Same shape as the PVNode tree but as ExNode with two column headings, fed to the
	        // data explorer.
	        ExNode root = new ExNode("A");
	        root.add(new ExNode("B"));
	        root.add(new ExNode("C"));
	        root.addColumn("Name");
	        root.addColumn("Size");
	        
		west.add(getPanel("Edit", new JPVEdit("abc123")));
		    	
		west.add(getPanel("Number Edit", new JPVNumeric(123.456)));
		    	
		west.add(getPanel("Number Plus Edit", new JPVNumericPlus()));
		    	
		west.add(getPanel("Password Edit", new JPVPassword()));
		    	
		west.add(getPanel("Time Edit", new JPVTime()));
		    	
		west.add(getPanel("Currency Edit", new JPVCurrency(100.0)));
		    	
		west.add(getPanel("Mask Edit", new JPVMask("###) ###-#### Ext. ###")));
		    	
		west.add(getPanel("Date Edit", new JPVDate(new Date())));
		    	
		west.add(getPanel("Date Plus Edit", new JPVDatePlus(new Date())));
		    	
		center.add(getPanel("Day", new JPVDay()));
		
		center.add(getPanel("Week", new JPVWeek()));
		
		center.add(getPanel("Table", new JPVTableView()));
		
		center.add(getPanel("Gantt", new JPVGantt(tNode)));
		
		center.add(getPanel("Calendar", new JPVCalendar()));
		
		center.add(getPanel("Calendar Plus", new JPVCalendarPlus()));
		
		center.add(getPanel("Calendar2", new JPV2Calendar()));
		
		center.add(getPanel("Explorer", new JPVDataExplorer(root)));
		    	
		east.add(getPanel("Button", new JPVButton("OK")));
		    	
		east.add(getPanel("Round Button", new JPVRoundButton("OK")));
		    	
		// Final so the anonymous listener can read it; the listener writes the chosen colour's
		// toString into the label next to the chooser.
		final JPVColor colorChooser = new JPVColor(Color.GREEN);
		final JLabel colorLabel = new JLabel();
		colorChooser.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Color selColor = colorChooser.getColor();
				colorLabel.setText(selColor.toString());
			}
		});
			
		// getPanel's varargs lets the chooser and its label share one titled panel.
		east.add(getPanel("Color", colorChooser, colorLabel));

		east.add(getPanel("Choice", new JPVChoice()));

		east.add(getPanel("Scroll Bar", new JPVScrollBar()));

		east.add(getPanel("Tree", new JPVTree(tNode)));
		    	
		east.add(getPanel("Spin", new JPVSpin()));
		    	
		east.add(getPanel("Spin Plus", new JPVSpinPlus()));
		    	
		east.add(getPanel("Static Text", new JPVStaticText("Static Text")));
	        
	    	// Closing the window ends the JVM.
	    	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	    	Dimension winSize = new Dimension(800, 610);
	    	setSize(winSize.width, winSize.height);
	    	// Centres the window on screen, e.g. a 1920x1080 screen gives x = 960 - 400 = 560 and
	    	// y = 540 - 305 = 235.
	    	setLocation(scrSize.width/2-winSize.width/2, scrSize.height/2-winSize.height/2);
	    	// Shown last, so the frame appears with all content, size and location already set.
	    	setVisible(true);
	}
	
	/**
	 * Wraps the given components in one JPanel with a titled border, adding them in argument order
	 * under JPanel's default FlowLayout; with no components it returns an empty titled panel.
	 */
	JPanel getPanel(String name, JComponent ... components){
	
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(name));
		for(JComponent comp : components){
			panel.add(comp);
		}
			
		return panel;
	}
	
	public static void main(String[] args) throws Exception{
	    	// An unsupported system look and feel is only reported and the default stays in place;
	    	// other exceptions from setLookAndFeel leave main through its throws clause.
	    	try{
	            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        }catch(UnsupportedLookAndFeelException e){
	        	System.err.println(e.getMessage());
	        }
	    	
	    	// No reference is kept because the constructor itself makes the frame visible.
	    	new JSuiteComponentExample();
	}
}
