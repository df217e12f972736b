/*
 * Builds and parses a vendor-specific LLRP request with subtype 14 that has no body beyond the
 * vendor identifier and the subtype; its reply is MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE. Encoding
 * appends those two fields, and decoding skips the vendor identifier and stores the received
 * subtype. A decoded message therefore differs from a new one only in messageSubtype.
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

/**
 * Vendor specific LLRP message MOTO_GET_RADIO_UPDATE_STATUS.
 *
 * This Message is responded with RESPONSETYPE: MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE.
 */
public class MOTO_GET_RADIO_UPDATE_STATUS
	extends LLRPMessage
	{
	public MOTO_GET_RADIO_UPDATE_STATUS()
		{
		}
	public MOTO_GET_RADIO_UPDATE_STATUS(LLRPBitList list)
		throws InvalidLLRPMessageException
		{
		decodeBinary( list.toByteArray());
		}
	public MOTO_GET_RADIO_UPDATE_STATUS(byte[] binary)
		throws InvalidLLRPMessageException
		{
		decodeBinary(binary);
		}
	public static final String RESPONSETYPE = "MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE";
	/**
	 * Null for objects from the no-argument constructor; only decoding fills it, while encoding
	 * writes the static subtype.
	 */
	private SignedByte messageSubtype;
	private static final Logger LOGGER = Logger.getLogger(MOTO_GET_RADIO_UPDATE_STATUS.class);
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype = new UnsignedByte((new Integer(14)).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);

	public LLRPBitList encodeBinarySpecific()
		{
		LLRPBitList resultBits = new LLRPBitList();
		resultBits.append(vendorIdentifier.encodeBinary());
		resultBits.append(subtype.encodeBinary());
		return resultBits;
		}
	 /**
	 * This method is used for decoding the message.
	 */
	public void decodeBinarySpecific(LLRPBitList binaryMessage)
		{
		int parameterStartPosition = 0;

		// The vendor identifier occupies the first bits and is passed over without being compared
		// with 161.
		parameterStartPosition+=UnsignedInteger.length();
		messageSubtype = new SignedByte(binaryMessage.subList(parameterStartPosition, SignedByte.length()));
		// Nothing reads the cursor after this step, since the message has no further fields.
		parameterStartPosition += SignedByte.length();

		}
	/**
	 * <p>Returns Message TypeNum.</p>
	 */
	public SignedShort getTypeNum()
		{
		// Same type number as the other messages here; subtype 14 is what separates this request.
		return new SignedShort(1023);
		}
	public SignedByte getMessageSubtype()
		{
		return messageSubtype;
		}
	 /**
	 * <p>Returns Messagename: MOTO_GET_RADIO_UPDATE_STATUS</p>
	 */
	public String getName()
		{
		return "MOTO_GET_RADIO_UPDATE_STATUS";
		}
	 /**
	 * <b>  RESPONSETYPE</b>: MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE
	 */
	public String getResponseType()
		{
		return RESPONSETYPE;
		}
	}
