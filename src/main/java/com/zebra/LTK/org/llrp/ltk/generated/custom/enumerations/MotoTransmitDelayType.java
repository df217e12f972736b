/*
 * Holds one of four allowed codes, 0 through 3, as an unsigned-byte LLRP enumeration, with a name
 * for each code. Every constructor and setter checks its input with isValidValue or isValidName
 * and throws IllegalArgumentException on anything else, so a constructed object carries only an
 * allowed code. Names are checked by exact spelling, then mapped to codes by getValue, and getName
 * maps codes back to names for toString.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import com.zebra.LTK.org.llrp.Logger;
import com.zebra.LTK.org.llrp.ltk.types.LLRPBitList;
import com.zebra.LTK.org.llrp.ltk.types.LLRPEnumeration;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedByte;

import java.math.BigInteger;

/**
 * LLRP Enumeration MotoTransmitDelayType.
 */
public class MotoTransmitDelayType
	extends UnsignedByte
	implements LLRPEnumeration
	{
	/**
	 * Created for each instance and used only by the BigInteger overloads, to warn when they
	 * narrow a value.
	 */
	Logger logger = Logger.getLogger(MotoTransmitDelayType.class);
	/**
	 * The four allowed codes; isValidValue, getName and getValue each list the same set, so a new
	 * code needs an entry in all three.
	 */
	public static final int Off = 0,
	                        On_No_Tag = 1,
	                        On_No_Unique_Tag = 2,
	                        Max = 3;

	public MotoTransmitDelayType(int val)
		{
		super(val);
		if (!isValidValue(val))
		    {
			throw new IllegalArgumentException("Value not allowed");
		    }
		}

	public MotoTransmitDelayType(LLRPBitList list)
		{
		this.decodeBinary(list);
		// The value is only known after decodeBinary has read it from the bit list, so the check
		// has to come after decoding.
		if (!isValidValue((new Integer((this.toInteger()).intValue())).intValue()))
			{
			throw new IllegalArgumentException("Value not allowed");
		    }
		}

	public MotoTransmitDelayType(String name)
		{
		if (!isValidName(name))
		    {
			throw new IllegalArgumentException("Name not allowed");
		    }
		value = getValue(name);
		signed = false;
		}

	public final void set(String name)
		{
		if (!isValidName(name))
			{
			throw new IllegalArgumentException("name not allowed");
			}
		value = getValue(name);
		}

	public final void set(int val)
		{
		if (!isValidValue(val))
			{
			throw new IllegalArgumentException("value not allowed");
			}
		value = val;
		}

	public String toString()
		{
		return getName(this.toInteger().intValue());
		}

	/**
	 * Matching here ignores case, so "off" gives 0, while isValidName accepts only the exact
	 * spelling. Unknown names give -1, which the String constructor and set(String) never store
	 * because they call isValidName first.
	 */
	public final int getValue(String name)
		{
		if (name.equalsIgnoreCase("Off")) { return Off;  }
		if (name.equalsIgnoreCase("On_No_Tag")) { return On_No_Tag;  }
		if (name.equalsIgnoreCase("On_No_Unique_Tag")) { return On_No_Unique_Tag;  }
		if (name.equalsIgnoreCase("Max")) { return Max;  }

		return -1;
		}

	public boolean isValidName(String name)
		{
		if ((name.equals("Off")) == true) { return true;  }
		if ((name.equals("On_No_Tag")) == true) { return true;  }
		if ((name.equals("On_No_Unique_Tag")) == true) { return true;  }
		if ((name.equals("Max")) == true) { return true;  }
		return false;
		}
    public static int length()
        {
        return UnsignedByte.length();
        }

	private final String getName(BigInteger val)
		{
		logger.warn("MotoTransmitDelayType must convert BigInteger " + val + " to Integer value " + val.intValue());
		return getName(val.intValue());
		}

	private final boolean isValidValue(BigInteger val)
		{
		// BigInteger.intValue keeps only the low 32 bits, so 4294967297 becomes 1 and is reported
		// valid as On_No_Tag; the warning records each such narrowing.
		logger.warn("MotoTransmitDelayType must convert BigInteger " + val + " to Integer value " + val.intValue());
		return isValidValue(val.intValue());
		}

	public final String getName(int val)
		{
		if (val == 0) { return("Off"); }
		else if (On_No_Tag == val) { return("On_No_Tag"); }
		else if (On_No_Unique_Tag == val) { return("On_No_Unique_Tag"); }
		else if (Max == val) { return("Max"); }
		// Codes outside 0 to 3 give an empty string rather than an exception.
		return "";
		}

	public boolean isValidValue(int val)
		{
		switch (val)
			{
			case 0: return true;
			case 1: return true;
			case 2: return true;
			case 3: return true;
			default: return false;
			}
		}
	}
