/*
 * Wraps a two-state unsigned-byte LLRP enumeration, 0 for Disable and 1 for Enable, and rejects
 * any other code or name with IllegalArgumentException at construction and in set. Names are
 * checked by exact spelling in isValidName and converted case-insensitively by getValue, and
 * getName turns a code back into its name for toString.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.enumerations;

import com.zebra.LTK.org.llrp.Logger;
import com.zebra.LTK.org.llrp.ltk.types.LLRPBitList;
import com.zebra.LTK.org.llrp.ltk.types.LLRPEnumeration;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedByte;

import java.math.BigInteger;

/**
 * LLRP Enumeration TagEventSelectorReportMovingTag.
 */
public class TagEventSelectorReportMovingTag
	extends UnsignedByte
	implements LLRPEnumeration
	{
	/**
	 * Created for each instance and used only by the BigInteger overloads, which log a warning
	 * before narrowing.
	 */
	Logger logger = Logger.getLogger(TagEventSelectorReportMovingTag.class);
	public static final int Disable = 0,
	                        Enable = 1;

	public TagEventSelectorReportMovingTag(int val)
		{
		super(val);
		if (!isValidValue(val))
		    {
			throw new IllegalArgumentException("Value not allowed");
		    }
		}

	public TagEventSelectorReportMovingTag(LLRPBitList list)
		{
		this.decodeBinary(list);
		// Validation runs on the decoded value, so a byte of 2 read from the bit list makes this
		// constructor throw.
		if (!isValidValue((new Integer((this.toInteger()).intValue())).intValue()))
			{
			throw new IllegalArgumentException("Value not allowed");
		    }
		}

	public TagEventSelectorReportMovingTag(String name)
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

	public final int getValue(String name)
		{
		if (name.equalsIgnoreCase("Disable")) { return Disable;  }
		if (name.equalsIgnoreCase("Enable")) { return Enable;  }

		// The String constructor and set(String) never store -1, because both first reject names
		// that fail the exact-match check.
		return -1;
		}

	public boolean isValidName(String name)
		{
		if ((name.equals("Disable")) == true) { return true;  }
		if ((name.equals("Enable")) == true) { return true;  }
		return false;
		}
    public static int length()
        {
        return UnsignedByte.length();
        }

	private final String getName(BigInteger val)
		{
		logger.warn("TagEventSelectorReportMovingTag must convert BigInteger " + val + " to Integer value " + val.intValue());
		return getName(val.intValue());
		}

	private final boolean isValidValue(BigInteger val)
		{
		logger.warn("TagEventSelectorReportMovingTag must convert BigInteger " + val + " to Integer value " + val.intValue());
		// intValue keeps the low 32 bits, so a BigInteger of 4294967296 becomes 0 and is reported
		// valid as Disable.
		return isValidValue(val.intValue());
		}

	public final String getName(int val)
		{
		if (val == 0) { return("Disable"); }
		else if (Enable == val) { return("Enable"); }
		// Codes other than 0 and 1 yield an empty string rather than an exception.
		return "";
		}

	public boolean isValidValue(int val)
		{
		switch (val)
			{
			case 0: return true;
			case 1: return true;
			default: return false;
			}
		}
	}
