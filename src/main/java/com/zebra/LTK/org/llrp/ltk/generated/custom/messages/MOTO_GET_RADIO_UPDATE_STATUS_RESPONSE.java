/*
 * Builds and parses the reply to MOTO_GET_RADIO_UPDATE_STATUS, a vendor-specific LLRP message with
 * subtype 15 that holds an LLRPStatus parameter followed by a MotoRadioUpdateStatusInfo parameter.
 * encodeBinarySpecific writes the vendor identifier, the subtype and the two parameters in that
 * order. decodeBinarySpecific moves one bit cursor over the same layout, reading each parameter's
 * header for its type and length before passing that parameter's bits to its class. Both
 * parameters are required: a wrong type at either position ends decoding with
 * MissingParameterException.
 */
package com.zebra.LTK.org.llrp.ltk.generated.custom.messages;

import com.zebra.LTK.org.llrp.Logger;
import com.zebra.LTK.org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import com.zebra.LTK.org.llrp.ltk.exceptions.MissingParameterException;
import com.zebra.LTK.org.llrp.ltk.generated.custom.parameters.MotoRadioUpdateStatusInfo;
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
 * Vendor specific LLRP message MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE.
 */
public class MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE
	extends LLRPMessage
	{
	public MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE()
		{
		}
	public MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE(LLRPBitList list)
		throws InvalidLLRPMessageException
		{
		decodeBinary( list.toByteArray());
		}
	public MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE(byte[] binary)
		throws InvalidLLRPMessageException
		{
		decodeBinary(binary);
		}
	public static final String RESPONSETYPE = "";
	private SignedByte messageSubtype;
	private static final Logger LOGGER = Logger.getLogger(MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE.class);
	public static final UTF8String vendor = new UTF8String("moto");
	public static final UnsignedByte subtype = new UnsignedByte((new Integer(15)).byteValue());
	public static final UnsignedInteger vendorIdentifier = new UnsignedInteger(161);
	 
	private LLRPStatus lLRPStatus;
	private MotoRadioUpdateStatusInfo motoRadioUpdateStatusInfo;

	public LLRPBitList encodeBinarySpecific()
		{
		LLRPBitList resultBits = new LLRPBitList();
		resultBits.append(vendorIdentifier.encodeBinary());
		resultBits.append(subtype.encodeBinary());
		// Both parameters must be set before encoding, and their order here has to match the order
		// decodeBinarySpecific expects.
		resultBits.append(lLRPStatus.encodeBinary());
		resultBits.append(motoRadioUpdateStatusInfo.encodeBinary());
		return resultBits;
		}
	 /**
	 * This method is used for decoding the message.
	 */
	public void decodeBinarySpecific(LLRPBitList binaryMessage)
		{
		int parameterStartPosition = 0;

		// Skips the vendor identifier without checking it, then reads the received subtype into
		// messageSubtype.
		parameterStartPosition+=UnsignedInteger.length();
		messageSubtype = new SignedByte(binaryMessage.subList(parameterStartPosition, SignedByte.length()));
		parameterStartPosition += SignedByte.length();

		SignedShort lLRPStatusType;
		// The header decides where the type sits: after a set leading bit it is the next 7 bits,
		// otherwise the 10 bits that follow 6 reserved bits.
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
		// The length field sits 16 bits into the header and counts bytes, so it is scaled to bits:
		// a field of 12 gives 96.
		lLRPStatusLength *= 8;
		if(binaryMessage.get(parameterStartPosition))
			{
	    	// In the TV case the fixed size from LLRPStatus.length() replaces the length field
	    	// read above.
	    	lLRPStatusLength = LLRPStatus.length();
			}

		if (!lLRPStatusType.equals(LLRPStatus.TYPENUM))
			{
      		// Decoding stops here when the first parameter is not a status; the second parameter
      		// is then never read.
      		throw new MissingParameterException("parameter expected: " + LLRPStatus.class.getSimpleName() + " but recieved " + lLRPStatusType);
			}

		lLRPStatus = new LLRPStatus(binaryMessage.subList(parameterStartPosition, lLRPStatusLength));
		// Advancing by the full parameter length, header included, puts the cursor on the next
		// parameter's header: if the cursor is at p and the status is 96 bits long, the next
		// header is read at p + 96.
		parameterStartPosition += lLRPStatusLength;


		SignedShort motoRadioUpdateStatusInfoType;
		// Same header reading as for the status, now applied to the second parameter.
		if (binaryMessage.get(parameterStartPosition))
			 {
			motoRadioUpdateStatusInfoType = new SignedShort( binaryMessage.subList(parameterStartPosition + 1, 7));
			 }
		 else
			 {
			motoRadioUpdateStatusInfoType = new SignedShort( binaryMessage.subList(parameterStartPosition + 6, 10));
		 	}

        // a set first bit marks a TV parameter, which has a fixed length
		int motoRadioUpdateStatusInfoLength = new UnsignedShort(binaryMessage.subList(parameterStartPosition + 10 + 6, UnsignedShort.length())).toShort();
		motoRadioUpdateStatusInfoLength *= 8;
		if(binaryMessage.get(parameterStartPosition))
			{
	    	// A TV-form info parameter takes its fixed size from
	    	// MotoRadioUpdateStatusInfo.length() instead of the length field.
	    	motoRadioUpdateStatusInfoLength = MotoRadioUpdateStatusInfo.length();
			}

		// If a different parameter follows the status, decoding stops here; no other parameter is
		// searched for.
		if (!motoRadioUpdateStatusInfoType.equals(MotoRadioUpdateStatusInfo.TYPENUM))
			{
      		throw new MissingParameterException("parameter expected: " + MotoRadioUpdateStatusInfo.class.getSimpleName() + " but recieved " + motoRadioUpdateStatusInfoType);
			}

		// Nothing is read after this parameter, so the cursor is not advanced again and any
		// trailing bits are not read.
		motoRadioUpdateStatusInfo = new MotoRadioUpdateStatusInfo(binaryMessage.subList(parameterStartPosition, motoRadioUpdateStatusInfoLength));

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
	 * @param motoRadioUpdateStatusInfo MotoRadioUpdateStatusInfo 
	 * <p>Sets parameter motoRadioUpdateStatusInfo </p>
	 */
	public void setMotoRadioUpdateStatusInfo( MotoRadioUpdateStatusInfo motoRadioUpdateStatusInfo)
		{
		this.motoRadioUpdateStatusInfo = motoRadioUpdateStatusInfo;
		}

	public LLRPStatus getLLRPStatus()
		{
		return this.lLRPStatus;
		}
	public MotoRadioUpdateStatusInfo getMotoRadioUpdateStatusInfo()
		{
		return this.motoRadioUpdateStatusInfo;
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
	 * <p>Returns Messagename: MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE</p>
	 */
	public String getName()
		{
		return "MOTO_GET_RADIO_UPDATE_STATUS_RESPONSE";
		}
	 /**
	 * <b>  RESPONSETYPE</b>: 
	 */
	public String getResponseType()
		{
		return RESPONSETYPE;
		}
	}
