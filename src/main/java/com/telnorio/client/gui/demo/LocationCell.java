package com.telnorio.client.gui.demo;

import com.telnorio.swing.image.ImageFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class LocationCell extends JLabel implements MouseListener
{
	private static final long serialVersionUID = 3088887521216099416L;
	
	int type = 0;
	Object info = null;

	public LocationCell( int _type, Object _info ) 
	{
		this.type = _type;
		this.info = _info;
		init();
    }
    
    private void init() 
    {
    	setIconImg( type );
    	addMouseListener(this);
    	// info must not be null, or the constructor throws here.
    	setToolTipText(info.toString());
    	setBorder(null);
    	
    	// Alpha 1 of 255 makes the background nearly invisible; a JLabel paints it only when
    	// opaque.
    	setBackground( new Color( 255, 255, 255, 1 ) );
    }
    
    /** LocationCell 의 타입을 구한다. 타입값은 아래와 같다.
     * type = 0 : 엔지니어링 공장 아이템  
     * type = 1 : CDC 아이템 (수출 가능 상태)
     * type = 2 : CDC 아이템 (수출 IF가 끊김) 
     * type = 3 : RDC 아이템 (수출 가능 상태) 
     * type = 4 : RDC 아이템 (수출 IF가 끊김) 
     * type = 5 : CDC 아이템 (물류 배분제약에 의해 수출 가능한 수요가 없는 상태) 
     * type = 6 : RDC 아이템 (물류 배분제약에 의해 수출 가능한 수요가 없는 상태) 
     * */
    public int getType()
    {
    	return this.type;
    }
    
    /** LocationCell 의 정보 오브젝트를 구한다. 타입이 0(공장)인경우 L2Plant, 1,2,3,4(CDC,RDC)인경우 L2DC, -1 인경우 null */
    public Object getInfo()
    {
    	return this.info;
    }
    
    private void setIconImg( int _type )
    {
    	// Types outside 0 to 6 get no icon at all; types 3 and 4 share the same image.
    	if( 0 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_factory.png" ) );
    	else if ( 1 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_cdc.png" ) );
    	else if ( 2 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_cdc_alarm.gif" ) );
    	else if ( 3 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_rdc.png" ) );
    	else if ( 4 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_rdc.png" ) );
    	else if ( 5 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_cdc_warning.gif" ) );
    	else if ( 6 == _type )
    		setIcon( ImageFactory.getImageIcon( "demo_rdc_warning.png" ) );
    }
    
    /** LocationCell 의 아이콘을 주어진 타입의 것으로 바꾼다.
     * type = 1 : CDC 아이템 (수출 가능 상태)  
     * type = 2 : CDC 아이템 (수출 IF가 끊김) 
     * type = 3 : RDC 아이템 (수출 가능 상태) 
     * type = 4 : RDC 아이템 (수출 IF가 끊김) 
     * */
    public void changeIConImg( int new_type )
    {
    	// Only the icon changes; the type field keeps its old value, so getType and the hover
    	// cursor follow the constructor's type.
    	setIconImg( new_type );
    	repaint();
    }
    
	@Override
	public void mouseClicked( MouseEvent e )
	{

	}

	@Override
	public void mouseEntered( MouseEvent e )
	{
		// Type 9 never gets the hand cursor; every other type shows it on hover.
		if (this.type != 9) {
			setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		}
	}

	@Override
	public void mouseExited( MouseEvent e )
	{
		// Mirrors mouseEntered: type 9 is left alone.
		if (this.type != 9) {
			setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		}
	}

	@Override
	public void mousePressed( MouseEvent e )
	{

	}

	@Override
	public void mouseReleased( MouseEvent e )
	{

	}
}
