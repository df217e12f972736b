/*
 * Text parsing helpers. One group finds the first line in an array whose start matches a key and
 * returns the trimmed text after a space or a colon; another turns a string into an int, long,
 * short, byte, float, boolean or byte array according to a type name and an optional "HEX" tag.
 * The byte-array conversions are delegated to ByteArray.
 */
package com.zebra.rfid.api3;

import java.util.Locale;

/*

	This class contains common helper functions used in parsing various input. 


*/

public class Util 
{

	/**
	 * Matches a case-insensitive prefix, and the first match wins; the value is the trimmed text
	 * after the first space. For nodes {"mode A", "POWER  30 "} and "power", the result is "30".
	 * It is null when nothing matches or the match has no space.
	 */
	public static String GetNodeValue(String [] nodes, String searchedNode)
	{
		String	searchNodeLowerCase;
		String	nodeValue;
		String	blocks[];
	
		int	 j;
		int	 i;
		int  blockCount;

		j = 0;
		i = 0;

		nodeValue = null;
		
		searchNodeLowerCase = searchedNode.toLowerCase(Locale.ENGLISH);
		
		

		i = -1;

		for(j=0; j <= nodes.length-1; j++)
		{
			if(nodes[j].toLowerCase(Locale.ENGLISH).startsWith(searchNodeLowerCase))
			{
				i = j;
				break;
			}
		}

		if(i != -1)
		{
			blocks = nodes[i].split(" ", 2);
			blockCount = blocks.length;
  
			if(blockCount > 1)
			{
				nodeValue = blocks[1];
				nodeValue = nodeValue.trim();
			}
		}

		return nodeValue;




	} /// end of GetNodeValue
	/**
	 * Matches case-sensitively and splits at the first colon, so "Port: 5084" searched with "Port"
	 * gives "5084", while "port" gives null.
	 */
	public static String GetNodeValue1(String [] nodes, String searchedNode)
	{


		String	nodeValue;
		String	blocks[];

		int	 j;
		int	 i;
		int  blockCount;

		j = 0;
		i = 0;

		nodeValue = null;



		i = -1;

		for(j=0; j <= nodes.length-1; j++)
		{
			if(nodes[j].startsWith(searchedNode))
			{
				i = j;
				break;
			}
		}

		if(i != -1)
		{
			blocks = nodes[i].split(":", 2);
			blockCount = blocks.length;

			if(blockCount > 1)
			{
				nodeValue = blocks[1];
				nodeValue = nodeValue.trim();
			}
		}

		return nodeValue;




	} /// end of GetNodeValue1


	/**
	 * Uses the same case-insensitive prefix match as GetNodeValue, but needs no value after the
	 * key.
	 */
	public static boolean IsNodePresent(String []nodes, String searchedNode)
	{
		String	searchNodeLowerCase;
		int		j;
		searchNodeLowerCase = searchedNode.toLowerCase(Locale.ENGLISH);

		for(j=0; j <= nodes.length-1; j++)
		{
			if(nodes[j].toLowerCase(Locale.ENGLISH).startsWith(searchNodeLowerCase))
			{
				return true;
			}
		}

		return false;
		
	}  /// end of IsNodePresent()
	

	public static String[] GetNodes(String message, String delimiterNode)
	{
		String delimiterString;

		// The split pattern is a regex, where the leading "." matches any one character, and only
		// the delimiter is lowercased. So "a.tagb" with delimiter "Tag" gives {"a","b"}, but
		// "a.TAGb" is not split.
		delimiterString = "." + delimiterNode.toLowerCase(Locale.ENGLISH);

		return message.split(delimiterString);

	}
	
	
	public static Object ParseValueTypeFromString(String valueToParse, String valueType) 
	{
		return ParseValueTypeFromString(valueToParse,valueType,null);
	}
	
	/**
	 * Radix 16 applies only when the tag is "HEX", in any case; floats ignore it. Values that do
	 * not parse throw NumberFormatException, and an unknown type name gives null. For example,
	 * ("ff", "int", "hex") gives 255.
	 */
	public static Object ParseValueTypeFromString(String valueToParse, String valueType,String paramTag) 
	{
		Object result = valueToParse;
		int radix = 10;
		if (paramTag != null)		
			if (paramTag.equalsIgnoreCase("HEX")){
				radix = 16;
			}

		switch (valueType) 
		{

			case "int":
				result = Integer.parseInt(valueToParse, radix);
				break;
			case "long":
				result = Long.parseLong(valueToParse, radix);
				break;
			case "short":
				result = Short.parseShort(valueToParse, radix);
				break;
			case "byte":
				result = Byte.parseByte(valueToParse, radix);
				break;
			case "float":
				result = Float.parseFloat(valueToParse);
				break;
			case "boolean":
				// "1" and "0" are read as true and false, and any other text goes to
				// Boolean.parseBoolean, which gives false unless the text is "true" in any case.
				if ("1".equals(valueToParse)) {
					result =  true;
				} else if  ("0".equals(valueToParse)) {
					result =  false;
				} else {
					result = Boolean.parseBoolean(valueToParse);
				}

				break;
			case "String":
				// the value is returned unchanged
				break;
			default:
				result = null;
				break;
		}

		return result;
	}

	/**
	 * Returns null unless the tag is "HEX" and the type is one of the two byte-array names.
	 */
	public static Object ParseArrayFromString(String valueToParse, String valueType, String paramTag) 
	{
		Object result = null;
		
		
		boolean isHexValue = false;
		if (paramTag != null)		
			if (paramTag.equalsIgnoreCase("HEX")){
				isHexValue = true;
			}
				
		switch (valueType) 
		{
			case  "byteArray" :
				if (isHexValue) {
				result = ByteArray.hexStringToByteArray(valueToParse);

				}
				break;
				case  "byteArrayTwoNibble" :
				if (isHexValue) {
					result = ByteArray.hexStringToByteArrayDouble(valueToParse);

				}
				break;
			
			default:
				result = null;
				break;
		}
		return result;
	}
	
	/**
	 * Converts in the opposite direction from ParseArrayFromString and also returns null without a
	 * "HEX" tag; a value that is not a byte[] throws ClassCastException.
	 */
	public static Object ConvertArrayToString(Object valueToParse, String valueType,String tag) 
	{
		Object result = null;
		boolean isHexValue = false;
		if (tag != null)		
			if (tag.equalsIgnoreCase("HEX")){
				isHexValue = true;
		}
				
		switch (valueType) 
		{
			case  "byteArray" :
			if (isHexValue) {
              
					result = ByteArray.byteArrayToHexString((byte[]) valueToParse);
			}
				break;
		   case  "byteArrayTwoNibble" :
			if (isHexValue) {

				result = ByteArray.byteArrayTwoNibbleToHexString((byte[]) valueToParse);
			}
				break;
				
			
			default:
				result = null;
				break;
		}
		return result;
	}
	public static Object ConvertArrayToNibbleArray(Object valueToParse)
	{
		Object result = null;

		// The argument must be a byte[], or the cast throws ClassCastException.
		result = ByteArray.byteArrayTwoNibbleArray((byte[])valueToParse);
		
 
		
		return result;
	}
	public static boolean  isNullOrBlank(String string)
	{
		// Whitespace-only text counts as blank, as null does.
		return (string == null || string.trim().length()==0);
	}
}
