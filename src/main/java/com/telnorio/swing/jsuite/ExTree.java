package com.telnorio.swing.jsuite;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/** Provides enhanced tree which has methods to access icon of nodes,
 * see {@link com.telnorio.swing.jsuite.ExNode ExNode}, and keeps the last key entered.
 */
public class ExTree extends JTree {
private static final long serialVersionUID = 5518075885648699398L;

/**
 * Key code ORed with the modifiers shifted left by 9. ExTreeRenderer compares it with 0x1270.
 */
int m_key	= 0;	// Last key code with modifiers

ExTree(TreeModel m)	{
	super( m );
		}

/** Returns icon of node
 * 
 * @param row 	Tree row to return icon
 * @return	Icon in specified row
 */
public Icon getIconAt( int row )	{
	// Any failure, such as a row with no path or a last node that is not an ExNode, returns null.
	try	{
		Object[] path = getPathForRow( row ).getPath();
		return ((ExNode)path[ path.length - 1 ]).getTreeImage();
			}
	catch( Exception e )	{}
	return null;
		}

protected void processKeyEvent( KeyEvent e )	{
	super.processKeyEvent( e );
	if ((m_key = e.getKeyCode() | e.getModifiers() << 9) == 0x1270)
		repaint();
		}
	}
