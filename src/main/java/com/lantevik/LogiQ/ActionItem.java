/*
 * Plain holder for one popup entry; QuickAction.addActionItem reads the icon and title once, when
 * the item is added.
 */
package com.lantevik.LogiQ;

import android.graphics.drawable.Drawable;

/**
 * One entry of the QuickAction popup: an icon with an optional title.
 */
public class ActionItem
{
	private String		m_strTitle	= null;
	private Drawable	m_icon		= null;

	public void setTitle(String title)
	{
		m_strTitle = title;
	}

	public String getTitle()
	{
		return m_strTitle;
	}

	public void setIcon(Drawable icon)
	{
		m_icon = icon;
	}

	public Drawable getIcon()
	{
		return m_icon;
	}
}
