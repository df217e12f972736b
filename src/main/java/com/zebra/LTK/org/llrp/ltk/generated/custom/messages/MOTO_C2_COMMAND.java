/*
 * Builds and parses a vendor-specific LLRP message that carries one UTF-8 command string, marked
 * by vendor identifier 161 and subtype 16, and answered by MOTO_C2_COMMAND_RESPONSE. Encoding
 * writes the vendor identifier, the subtype byte and the string in that order. Decoding reads the
 * same layout: it skips the vendor identifier, stores the received subtype, then takes the
 * length-prefixed string. The bit-list and byte-array constructors both pass the bytes to the
 * inherited decodeBinary.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import com.zebra.LTK.org.llrp.Logger;
import com.zebra.LTK.org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import com.zebra.LTK.org.llrp.ltk.types.LLRPBitList;
import com.zebra.LTK.org.llrp.ltk.types.LLRPMessage;
import com.zebra.LTK.org.llrp.ltk.types.SignedByte;
import com.zebra.LTK.org.llrp.ltk.types.SignedShort;
import com.zebra.LTK.org.llrp.ltk.types.UTF8String;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedByte;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedInteger;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedShort;

/**
 * Vendor specific LLRP message MOTO_C2_COMMAND.
 *
 * This Message is responded with RESPONSETYPE: MOTO_C2_COMMAND_RESPONSE.
 */
public class MOTO_C2_COMMAND
	extends LLRPMessage
	{
	public MOTO_C2_COMMAND()
		{
		}
	public MOTO_C2_COMMAND(LLRPBitList list)
		throws InvalidLLRPMessageException
		{
		decodeBinary( list.toByteArray());
		}
	public MOTO_C2_COMMAND(byte[] binary)
		throws InvalidLLRPMessageException
		{
		decodeBinary(binary);
		}
	public static final String RESPONSETYPE = "MOTO_C2_COMMAND_RESPONSE";
	private SignedByte messageSubtype;
	private static final Logger LOGGER = Logger.getLogger(MOTO_C2_COMMAND.class);
	public static final UTF8String vendor = new UTF8String("moto");
	/**
	 * Subtype 16 is what encoding writes; decoding stores whatever subtype the input holds in
	 * messageSubtype and does not compare it with this value.
	 */
	public static final UnsignedByte subtype = new UnsignedByte((new Integer(16)).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	protected UTF8String c2Command;

	public LLRPBitList encodeBinarySpecific()
		{
		LLRPBitList resultBits = new LLRPBitList();
		resultBits.append(vendorIdentifier.encodeBinary());
		resultBits.append(subtype.encodeBinary());
		// c2Command is dereferenced here, so it has to be set before encoding; a message built
		// with the no-argument constructor and no setter call fails with NullPointerException.
		resultBits.append(c2Command.encodeBinary());
		return resultBits;
		}
	 /**
	 * This method is used for decoding the message.
	 */
	public void decodeBinarySpecific(LLRPBitList binaryMessage)
		{
		int parameterStartPosition = 0;

		// The vendor identifier is skipped rather than read, so its value in the input is not
		// checked.
		parameterStartPosition+=UnsignedInteger.length();
		messageSubtype = new SignedByte(binaryMessage.subList(parameterStartPosition, SignedByte.length()));
		parameterStartPosition += SignedByte.length();

		// length prefix of the string, followed by its characters
		short c2CommandLength= new UnsignedShort(binaryMessage.subList(parameterStartPosition, UnsignedShort.length())).toShort();
		// The span covers the prefix and the characters. If UTF8String.length() is 8 and
		// UnsignedShort.length() is 16, a count of 5 gives 5 * 8 + 16 = 56 bits; the sublist
		// starts at the prefix, so UTF8String receives both.
		int length = UTF8String.length() * c2CommandLength + UnsignedShort.length();

		c2Command = new UTF8String(binaryMessage.subList(parameterStartPosition, length));
		LOGGER.debug("decoding array of type: UTF8String with " + length + " length");
		// This branch only logs, and the string is the last field, so the position is not moved
		// past any padding.
		if (length % 8 > 0)
			{
      		LOGGER.info("padding needed for c2Command ");
			}

		}
	/**
	 * @param c2Command UTF8String
	 * <p>Sets parameter c2Command </p>
	 */
	public void setC2Command(UTF8String c2Command)
		{
		this.c2Command=c2Command;
		}
	/**
	 * <p>Returns parameter c2Command</p>
	 */
	public UTF8String getc2Command()
		{
		return this.c2Command;
		}
	/**
	 * <p>Returns Message TypeNum.</p>
	 */
	public SignedShort getTypeNum()
		{
		// Every message in these files reports 1023, the LLRP custom message type, and is told
		// apart by its subtype.
		return new SignedShort(1023);
		}
	public SignedByte getMessageSubtype()
		{
		return messageSubtype;
		}
	 /**
	 * <p>Returns Messagename: MOTO_C2_COMMAND</p>
	 */
	public String getName()
		{
		return "MOTO_C2_COMMAND";
		}
	 /**
	 * <b>  RESPONSETYPE</b>: MOTO_C2_COMMAND_RESPONSE
	 */
	public String getResponseType()
		{
		return RESPONSETYPE;
		}
	}
