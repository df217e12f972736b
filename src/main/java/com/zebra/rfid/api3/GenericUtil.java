package com.zebra.rfid.api3;

import java.util.ArrayList;

class GenericUtil
{
	public static String[] split(String strString, String strDelimiter)
	{
		int			iIndexOfInnerString = 0;
		int			iIndexOfDelimiter = 0;
		int			iCounter = 0;

		// create a temporary ArrayList for holding individual pieces of
		// the string
		ArrayList arrList = new ArrayList();

		while( true )
		{
			// find the next delimiter
			iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString);

			// handle the Last part of the string
			// save last token
			if( iIndexOfDelimiter == -1 )
			{
				// retrieve the last part of the string and place it in the array
				String strLastToken = strString.substring(iIndexOfInnerString);
				if( strLastToken.length() > 0 )
				{
					arrList.add(strLastToken);
				}
				break;
			}

			// retrieve the first part of the string and place it in the array
			String strToken = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
			if( strToken.length() > 0 )
			{
				arrList.add(strToken);
			}

			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		// Allocate output string array
		String []tempArr = new String[arrList.size()];

		// copy every element from the ArrayList to the array of strings
		for( iCounter = 0; iCounter < tempArr.length; iCounter++ )
		{
			tempArr[iCounter] = (String)arrList.get(iCounter);
		}

		return (String []) tempArr;
	}
}
