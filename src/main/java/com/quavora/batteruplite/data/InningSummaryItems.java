/*
 * A list of inning summaries that also tracks the highest inning number passed through add.
 */
package com.quavora.batteruplite.data;

import java.util.ArrayList;

public class InningSummaryItems extends ArrayList<InningSummaryItem>
{
	public int LastInning = 0;
	
	@Override
	public boolean add(InningSummaryItem is)
	{
		// LastInning only rises. Adding innings 2, 5 and then 3 leaves it at 5.
		if (is.InningNumber > LastInning)
		{
			LastInning = is.InningNumber;
		}
		
		return super.add(is);
	}
	
	/**
	 * Returns the first item with this number, or null if there is none.
	 */
	public InningSummaryItem getByInningNumber(int inningNumber)
	{
		InningSummaryItem found = null;
		
		for (InningSummaryItem i : this)
		{
			if (i.InningNumber == inningNumber)
			{
				found = i;
				break;
			}
		}
		
		return found;
	}
}
