package com.ibm.rcp.csiviews.util;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * TabNavigator에 사용됨.</br>
 * 하나의 언어가 표시되는 영역을 위한 클래스</br> 
 * TabNavigator Component 안에서만 사용됨. 
 *
 */
public class TabNavigatorItem extends Item {
	
	/** Alpha Tab Navigator */
	private TabNavigator parent = null;
	/** 하나의 아이템 표시되는 영역 */
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	
	/**
	 * 생성자    
	 * @param pAlphaTabNavigator
	 * @param pStyle
	 */
	public TabNavigatorItem(TabNavigator pAlphaTabNavigator, int pStyle)
	{
		super(pAlphaTabNavigator, pStyle);
		parent = pAlphaTabNavigator;
	}
	
	/**
	 * Paint 구현, 표시되는 문자열, Border그리기.
	 * @param gc 렌더링 Graphic Context
	 */
	protected void onPaint(GC gc)
	{	
		// Skin and skin info are fetched on every paint, so a change in the parent shows up on the
		// next repaint.
		TabSkinInfo skinInfo = parent.getSkinInfo(this);
		
		// Item의 영역내와 Border 그리기는 Skin Class가 수행
		TabNavigatorSkin skin = parent.getSkin();
		
		// Order matters: later calls draw over earlier ones, so decoration ends up on top and
		// background at the bottom.
		skin.drawBackground(gc, bounds, skinInfo);
		skin.drawBorder(gc, bounds, skinInfo);
		skin.drawText(gc, bounds, getText(), 1, skinInfo);
		skin.drawDecoration(gc, bounds, skinInfo);
	}
	
	
	/**
	 * Item Bounds 설정, null이면 무시
	 * @param r
	 */
	public void setBounds(Rectangle r)
	{
		if (r != null)
		{
			// A null argument is ignored, so bounds is never null. The rectangle is stored and
			// returned without copying, so a caller that changes it changes this item's area.
			bounds = r;
		}
	}
	
	
	/**
	 * Item Bounds 리턴
	 * @return
	 */
	public Rectangle getBounds()
	{
		return bounds;
	}
}
