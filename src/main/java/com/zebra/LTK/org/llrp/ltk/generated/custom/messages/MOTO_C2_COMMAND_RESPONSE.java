/*
 * Builds and parses the reply to MOTO_C2_COMMAND, a vendor-specific LLRP message with subtype 17
 * that carries a UTF-8 response string followed by an LLRPStatus parameter. encodeBinarySpecific
 * writes the vendor identifier, the subtype, the string and the status in that order.
 * decodeBinarySpecific walks the same layout with one bit cursor, so the two methods must change
 * together. RESPONSETYPE is empty, so getResponseType names no reply message.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import com.zebra.LTK.org.llrp.Logger;
import com.zebra.LTK.org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import com.zebra.LTK.org.llrp.ltk.exceptions.MissingParameterException;
import com.zebra.LTK.org.llrp.ltk.generated.parameters.LLRPStatus;
import com.zebra.LTK.org.llrp.ltk.types.LLRPBitList;
import com.zebra.LTK.org.llrp.ltk.types.LLRPMessage;
import com.zebra.LTK.org.llrp.ltk.types.SignedByte;
import com.zebra.LTK.org.llrp.ltk.types.SignedShort;
import com.zebra.LTK.org.llrp.ltk.types.UTF8String;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedByte;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedInteger;
import com.zebra.LTK.org.llrp.ltk.types.UnsignedShort;

/**
 * Vendor specific LLRP message MOTO_C2_COMMAND_RESPONSE.
 */
public class MOTO_C2_COMMAND_RESPONSE
	extends LLRPMessage
	{
	public static final String RESPONSETYPE = "";
	private SignedByte messageSubtype;
	private static final Logger LOGGER = Logger.getLogger(MOTO_C2_COMMAND_RESPONSE.class);
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype = new UnsignedByte((new Integer(17)).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	protected UTF8String c2Response;
	 
	/**
	 * Required: decoding throws MissingParameterException unless an LLRPStatus follows the string.
	 */
	private LLRPStatus lLRPStatus;

	public MOTO_C2_COMMAND_RESPONSE()
		{
		}
	public MOTO_C2_COMMAND_RESPONSE(LLRPBitList list)
		throws InvalidLLRPMessageException
		{
		decodeBinary( list.toByteArray());
		}
	public MOTO_C2_COMMAND_RESPONSE(byte[] binary)
		throws InvalidLLRPMessageException
		{
		decodeBinary(binary);
		}
	public LLRPBitList encodeBinarySpecific()
		{
		LLRPBitList resultBits = new LLRPBitList();
		resultBits.append(vendorIdentifier.encodeBinary());
		resultBits.append(subtype.encodeBinary());
		resultBits.append(c2Response.encodeBinary());
		// Both c2Response and lLRPStatus must be set before encoding, because each is dereferenced
		// here and a null one throws NullPointerException.
		resultBits.append(lLRPStatus.encodeBinary());
		return resultBits;
		}
	 /**
	 * This method is used for decoding the message.
	 */
	public void decodeBinarySpecific(LLRPBitList binaryMessage)
		{
		int parameterStartPosition = 0;

		parameterStartPosition+=UnsignedInteger.length();
		messageSubtype = new SignedByte(binaryMessage.subList(parameterStartPosition, SignedByte.length()));
		parameterStartPosition += SignedByte.length();

		// length prefix of the string, followed by its characters
		short c2ResponseLength= new UnsignedShort(binaryMessage.subList(parameterStartPosition, UnsignedShort.length())).toShort();
		// Example: if UTF8String.length() is 8 and UnsignedShort.length() is 16, a 6-character
		// string spans 6 * 8 + 16 = 64 bits, including the prefix that the sublist passes to
		// UTF8String.
		int length = UTF8String.length() * c2ResponseLength + UnsignedShort.length();

		c2Response = new UTF8String(binaryMessage.subList(parameterStartPosition, length));
		parameterStartPosition += length;
		LOGGER.debug("decoding array of type: UTF8String with " + length + " length");
		if (length % 8 > 0)
			{
			// Moves the cursor to the next byte boundary, where the status parameter starts: a
			// span of 52 bits has 52 % 8 = 4 extra bits, so 8 - 4 = 4 bits are skipped.
			parameterStartPosition += 8 - (length % 8);
      		LOGGER.info("padding needed for c2Response ");
			}


		SignedShort lLRPStatusType;
		// Reads the type from the parameter header: in the TV case the 7 bits after the leading
		// bit, otherwise the 10 bits after the first 6 reserved bits.
		if (binaryMessage.get(parameterStartPosition))
			 {
			lLRPStatusType = new SignedShort( binaryMessage.subList(parameterStartPosition + 1, 7));
			 }
		 else
			 {
			lLRPStatusType = new SignedShort( binaryMessage.subList(parameterStartPosition + 6, 10));
		 	}

        // a set first bit marks a TV parameter, which has a fixed length
		int lLRPStatusLength = new UnsignedShort(binaryMessage.subList(parameterStartPosition + 10 + 6, UnsignedShort.length())).toShort();
		// The length field, read 16 bits into the header, counts bytes for the whole parameter,
		// header included, so it is scaled to bits: a field of 8 gives 64 bits.
		lLRPStatusLength *= 8;
		if(binaryMessage.get(parameterStartPosition))
			{
	    	// For a TV parameter the length field read above is ignored and the fixed size from
	    	// LLRPStatus.length() is used instead.
	    	lLRPStatusLength = LLRPStatus.length();
			}

		// A parameter of any other type ends decoding with MissingParameterException instead of
		// being skipped.
		if (!lLRPStatusType.equals(LLRPStatus.TYPENUM))
			{
      		throw new MissingParameterException("parameter expected: " + LLRPStatus.class.getSimpleName() + " but recieved " + lLRPStatusType);
			}

		// The sublist starts at the header, so the LLRPStatus constructor receives the header bits
		// as well as the body.
		lLRPStatus = new LLRPStatus(binaryMessage.subList(parameterStartPosition, lLRPStatusLength));

		}
	/**
	 * @param c2Response UTF8String
	 * <p>Sets parameter c2Response </p>
	 */
	public void setC2Response(UTF8String c2Response)
		{
		this.c2Response=c2Response;
		}
  /**
	 * @param lLRPStatus LLRPStatus 
	 * <p>Sets parameter lLRPStatus </p>
	 */
	public void setLLRPStatus( LLRPStatus lLRPStatus)
		{
		this.lLRPStatus = lLRPStatus;
		}

	/**
	 * <p>Returns parameter c2Response</p>
	 */
	public UTF8String getc2Response()
		{
		return this.c2Response;
		}
	public LLRPStatus getLLRPStatus()
		{
		return this.lLRPStatus;
		}

	/**
	 * <p>Returns Message TypeNum.</p>
	 */
	public SignedShort getTypeNum()
		{
		return new SignedShort(1023);
		}
	public SignedByte getMessageSubtype()
		{
		return messageSubtype;
		}
	 /**
	 * <p>Returns Messagename: MOTO_C2_COMMAND_RESPONSE</p>
	 */
	public String getName()
		{
		return "MOTO_C2_COMMAND_RESPONSE";
		}
	 /**
	 * <b>  RESPONSETYPE</b>: 
	 */
	public String getResponseType()
		{
		return RESPONSETYPE;
		}
	}
