/*
 * Compares notes by x only, returning -1, 0 or 1, so a TreeSet using it keeps one note per x.
 */
package com.allavan.livescore;

import java.util.Comparator;

// orders notes by their horizontal position
public class LSNotePositionComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		LSNote n1 = (LSNote)o1;
		LSNote n2 = (LSNote)o2;

		if (n1.getXpos() < n2.getXpos())
		{
			return -1;
		}
		if (n1.getXpos() > n2.getXpos())
		{
			return 1;
		}
		return 0;
	}
}
