/*
 * Configures and reports the reader's regulatory region through NGEApi parameter and NVM calls.
 * Setting a region starts from a country code and region name. It looks up a regulatory JSON
 * record in rfidGlobalData's supported-region list, writes the channel frequencies,
 * listen-before-talk, hop logic and on/off timing, and finally stores a packed region word in NVM
 * parameter 1036. Reading runs the other way: the packed word's top byte picks the JSON record by
 * communication standard, and its low bits pick the active channels, which are copied into
 * rfidGlobalData.activeRegionInfo. The lookups dereference rfidGlobalData and the device calls
 * dereference ngeApi, so both must be assigned first.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.common.Channel;
import com.zebra.rfid.api3.common.HopLogic;
import com.zebra.rfid.api3.common.UserNVM;
import com.zebra.rfid.api3.common.regLBT;
import com.zebra.rfid.api3.common.regOnOff;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NGEAdapter implements EventListener {
	public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

	/**
	 * Device interface for every parameter and NVM read or write in this class; it starts null and
	 * is not assigned in the code shown.
	 */
	private NGEApi ngeApi = null;

	/**
	 * Shared state: readerCapabilities.SupportedRegions is searched for regulatory records, and
	 * activeRegionInfo and the user NVM copy are overwritten by the region methods.
	 */
	public RfidGlobalData rfidGlobalData;
	/**
	 * Holds the last list built by RFID_GetSupportedRegionList; this field is the only place that
	 * list reaches callers.
	 */
	String[] ngeAdapter_GetSupportedRegionList_regionNameList;

	/**
	 * Reads 50 channel slots, slot i from parameter i + 2049, and formats each as "i  freqkHz :
	 * enable" or "Disable". One Channel object is reused for every read, so each entry reflects
	 * the latest read. A failed read is logged and skipped, so the list can hold fewer than 50
	 * entries.
	 */
	public List<String> GetChannelsStatus() {
		List<String> channelStatus = new ArrayList<>();
		Channel channelInfo = new Channel();
		for (int i = 0; i < 50; i++) {
			try {
				ngeApi.NGE_getParam((short) (i + 2049), channelInfo);
				// Paces the device with a 10 ms pause after each read, so a full scan takes at
				// least 500 ms.
				Thread.sleep(10L);
				if (channelInfo != null) {
					channelStatus.add(i + "  " + channelInfo.FreqkHz + " : " + (channelInfo.Enable == 1 ? "enable" : "Disable"));
				} else {
					LOGGER.log(Level.INFO, "get channel status NULL loop: " + i);
				}
			} catch (Exception e) {
				LOGGER.log(Level.INFO, "Error in getting channel status loop: ");
			}
		}
		return channelStatus;
	}

	/**
	 * Returns PARAM_ERROR for an empty region name or a country/name pair with no record. A record
	 * that is not valid JSON surfaces as a RuntimeException instead of a result code. Capabilities
	 * are reinitialised only after the whole region setup succeeds.
	 */
	public RFIDResults RFID_SetActiveRegion(String sCountryCode, String sRegionName) {
		LOGGER.log(Level.INFO, "RFID_SetActiveRegion");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;

		if(IsNullOrEmpty(sRegionName)) {
			result = RFIDResults.RFID_API_PARAM_ERROR;
			LOGGER.log(Level.WARNING, "RegionName is NULL");
		}

		if(result==RFIDResults.RFID_API_SUCCESS) {
			String json_reg = fetchJsonRegFromCountry(sCountryCode, sRegionName);

			if(json_reg != null) {
				JSONObject regjson;
				try {
					regjson = new JSONObject(json_reg);
					result = SetActiveRegion(regjson);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			} else {
				result = RFIDResults.RFID_API_PARAM_ERROR;
				LOGGER.log(Level.WARNING, "Wrong region name or communication standard name given.");
			}
		}

		if(result==RFIDResults.RFID_API_SUCCESS) {
			InitAllCapabilities(true);
		}

		return result;
	}

	/**
	 * Applies a region record in a fixed order: regulatory domain to NVM 1024, enabled channels
	 * from slot 2049 upward, then DisableChannels for the slots after them, LBT (2180), hop logic
	 * (2181), on/off timing (2179), and finally the packed word in NVM 1036, which is read back. A
	 * failed domain write sets PARAM_ERROR, but the channel writes still run. Every step from
	 * DisableChannels onward is gated on the result.
	 */
	private RFIDResults SetActiveRegion(JSONObject regjson) {
		LOGGER.log(Level.INFO, "SetActiveRegionNew");

		RFIDResults result = RFIDResults.RFID_API_SUCCESS;

		byte nRegionOneMHz = 0;
		byte en_regulatoryCode = 0;
		byte en_CommSTDCode = 0;
		byte nRegionCodeFlags = 0;

		try {
			// The record's UserNVM string is a decimal int in the same layout that is packed and
			// written to NVM 1036 at the end of this method.
			int ubstate = Integer.parseInt(regjson.getString("UserNVM"));
			en_CommSTDCode = (byte) ((ubstate & 0xFF000000) >> 24);
			// regulatory domain is held in the top three bits of bits 23:16
			nRegionOneMHz = (byte) (((ubstate & 0x00FF0000) >> 16) >> 5);
			try {
				com.zebra.rfid.api3.common.RegulatorRegion regRegion = new com.zebra.rfid.api3.common.RegulatorRegion();
				regRegion.regionIdx = nRegionOneMHz;
				ngeApi.NGE_setNVMParam((short) 1024, regRegion);
			}
			catch (Exception e) {
				result = RFIDResults.RFID_API_PARAM_ERROR;
				LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting region regulator: " +e.toString());
			}

			int count = 0;
			try {
				ActiveRegionInfo activeRegInfo = new ActiveRegionInfo() ;

				// m_MaxPower ends up as the Power of the last entry in ChannelListWithPower,
				// because fetchChannelFreqList overwrites it on each entry.
				String[] regFreq = fetchChannelFreqList(regjson.getJSONArray("ChannelListWithPower"),activeRegInfo);
				this.rfidGlobalData.activeRegionInfo.m_MaxPower = activeRegInfo.m_MaxPower;
				// count is the number of channels written successfully. A write failure stops the
				// loop, so later slots keep their old contents.
				for (String freq:regFreq)
				{
					Channel channelInfo = new Channel();
					
					try {
						channelInfo.Enable = 1;
						channelInfo.MaxPwrValue=GetMaxPowerSupported();
						channelInfo.FreqkHz=Integer.parseInt(freq);

						// Channel n (0-based) goes to parameter n + 2049, the same numbering
						// GetChannelsStatus reads.
						ngeApi.NGE_setParam((short) (count + 2049), channelInfo);
						count ++;
					}
					catch (Exception e1) {
						result = RFIDResults.RFID_API_PARAM_ERROR;
						LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting channel: " + channelInfo.FreqkHz+ " "+e1.toString());
						break;
					}
				}
			}
			catch (Exception e) {
				result = RFIDResults.RFID_API_PARAM_ERROR;
				LOGGER.log(Level.WARNING,"SetActiveRegion: Error while setting channel(s): "+e.toString());
			}

			if(result==RFIDResults.RFID_API_SUCCESS) {
				// count tells DisableChannels where the enabled channels end; for example, with 4
				// channels written, slots 2049 to 2052 are enabled.
				result = DisableChannels(count);

				if(result==RFIDResults.RFID_API_SUCCESS) { // set region lbt
					try {
						regLBT reglbt = new regLBT();
						// Only the Japan_LBT region turns on LBT type 1; the threshold, filter
						// index and measurement time are fixed for every region.
						if (regjson.getString("RegionName").equalsIgnoreCase("Japan_LBT")){
							reglbt.typeLBT = 1;
						}
						else{
							reglbt.typeLBT = 0;
						}

						reglbt.thrshldLBT = -74;
						reglbt.filterBWIdx = 3;
						reglbt.measurementTime_ms = 5;
						try {
							ngeApi.NGE_setParam((short) 2180, reglbt);
						}
						catch (Exception e) {
							result = RFIDResults.RFID_API_PARAM_ERROR;
							LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting RegLBT: " +e.toString());
						}

						if(result==RFIDResults.RFID_API_SUCCESS) { // set hop logic
							HopLogic hopLogicVal = new HopLogic();
							hopLogicVal.hopLogic=0;
							try {
								// A hop-logic failure sets PARAM_ERROR but does not skip the
								// on/off timing write; only the final NVM step is gated on the
								// result.
								ngeApi.NGE_setParam((short) 2181, hopLogicVal);
							}
							catch (Exception e) {
								result = RFIDResults.RFID_API_PARAM_ERROR;
								LOGGER.log(Level.WARNING,"SetActiveRegion: Error while setting HopLogic: " +e.toString());
							}
							JSONObject channeltiming = regjson.getJSONObject("ChannelTiming");

							short MaxOnTime = Short.parseShort(channeltiming.getString("ChannelOnTime"));
							short MinOffTime = Short.parseShort(channeltiming.getString("ChannelOffTime"));
							// ETSI 302 208 timing depends on the channel count. With 4 channels,
							// the on time becomes 1000 ms. With a single channel, the off time
							// comes from the record's NoHopChannelOffTime instead of
							// ChannelOffTime.
							if (nRegionOneMHz == REG_REGION_DOMAIN.REG_REGION_ETSI_302_208_STD.getValue())
							{
								if (count == 4)
									MaxOnTime=(short) 1000;
								else if (count == 1)
									MinOffTime = Short.parseShort(channeltiming.getString("NoHopChannelOffTime"));
							}
							// A single-channel Japan_LBT setup gets a 4000 ms on time, overriding
							// the record's value.
							if (regjson.getString("RegionName").equalsIgnoreCase("Japan_LBT") && (count == 1))
								MaxOnTime = 4000;

							try {
								regOnOff regonoff = new regOnOff();
								regonoff.msMaxOnTime=MaxOnTime;
								regonoff.msMinOffTime=MinOffTime;
								ngeApi.NGE_setParam((short) 2179, regonoff);
							}
							catch (Exception e2) {
								result = RFIDResults.RFID_API_PARAM_ERROR;
								LOGGER.log(Level.WARNING,
										"SetActiveRegion: Error while setting Channel On/Off Configuration: " +e2.toString());
							}

							if(result==RFIDResults.RFID_API_SUCCESS) {
								// Moves the 3-bit domain back into the top of its byte; for
								// example, domain 2 gives 0x40.
								en_regulatoryCode = (byte) (nRegionOneMHz << 5);
								try {
									// With every flag zero, flags is 0 and nRegionCodeFlags stays
									// 0, so the packed word carries only the standard code and the
									// domain.
									byte nRegionUserDefinedFlags[]=new byte[3]; // all flags zero

									short flags = 0;
									flags |= ((nRegionUserDefinedFlags[0] &0xFF) << 0);
									flags |= ((nRegionUserDefinedFlags[1] & 0xFF) << 8);

									if (nRegionUserDefinedFlags[2] != 0){
										nRegionCodeFlags = (byte) (nRegionUserDefinedFlags[2] & 0x1F);
									}

									// write bits 31:24
									int value1=0;
									// The OR is done on int values before the shift; after <<24,
									// only the low byte of the code lands in bits 31:24.
									value1 |=   (en_CommSTDCode
											| nRegionCodeFlags);

									value1= value1 << 24;


									// Example: standard code 3 and domain 2 give 0x03000000 |
									// 0x400000 = 0x03400000, with the low 16 bits holding flags.
									value1 |=   flags | ((en_regulatoryCode & 0xFF) << 16);

									try {
										ngeApi.NGE_setNVMParam((short) 1036, value1);
										// The global UserNVM is reset to an empty object here and
										// replaced by the read-back value below; if that read
										// fails, the empty object stays.
										this.rfidGlobalData.setUserNVM(new UserNVM());
									}
									catch (Exception e) {
										result = RFIDResults.RFID_API_PARAM_ERROR;
										LOGGER.log(Level.WARNING, "Error while saving region configuration: "+e.toString());
										return result;
									}
								}
								catch (Exception e) {
									result = RFIDResults.RFID_API_PARAM_ERROR;
									LOGGER.log(Level.WARNING, "Error while saving region configuration: "+e.toString());
									return result;
								}

								try { // read back the saved region NVM
									UserNVM nvmvalue1 = new UserNVM();
									// A read-back failure is swallowed, so the method can still
									// return success after a write that could not be verified.
									ngeApi.NGE_getNVMParam((short) 1036, nvmvalue1);
									this.rfidGlobalData.setUserNVM(nvmvalue1);
								}
								catch (Exception e)
								{
								}
							}
						}
					}
					catch (JSONException e) {
						throw new RuntimeException(e);
					}
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		return result;
	}

	/**
	 * Returns the first supported region whose code and name both match, ignoring case, as the
	 * regulatory JSON string for its m_index, or null when none matches.
	 */
	public String fetchJsonRegFromCountry(String sCountryCode, String sRegionName) {
		LOGGER.log(Level.INFO, "fetchJsonRegFromCountry");
		String regulationRecord = null;
		for (int i=0; i<this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.size(); i++) {
			if (this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.get(i).m_sRegionCode.equalsIgnoreCase(sCountryCode))
			{
				if (this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.get(i).m_sName.equalsIgnoreCase(sRegionName))
				{
					regulationRecord = API3TransportWrapper.fetchRegulatoryRecord(this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.get(i).m_index);
					break;
				}
			}
		}
		return regulationRecord;
	}



	/**
	 * Turns 1-based channel numbers into a bit mask with channel n at bit n-1, and uses at most
	 * the first 15 entries; for example, {1, 3} gives 0b101 = 5.
	 */
	private short encodeChanMask(int[] chanMask, short EncodedChanMask) {
		short chEnabled = (short) (chanMask.length<=15?chanMask.length:15);
		short encodedMask = 0;

		for(int ch = 0; ch<chEnabled; ch++){
			encodedMask = (short) (encodedMask | (0x01)<<(chanMask[ch]-1));
		}
		return encodedMask;
	}

	/**
	 * Copies RegionConfig region names, leaving out the first and last entries; for example, 5
	 * entries yield a 3-element array holding entries 1 to 3. Reassigning the parameter does not
	 * change the caller's array, so the list is kept in
	 * ngeAdapter_GetSupportedRegionList_regionNameList.
	 */
	public RFIDResults RFID_GetSupportedRegionList(String [] regionList) {
		LOGGER.log(Level.INFO, "reader region: 3");

		RFIDResults result = RFIDResults.RFID_API_SUCCESS;

		RegionConfig regionConfigInfo = new RegionConfig();
		if (regionConfigInfo.NGERegionInfo.size() >0) {
			regionList = new String[regionConfigInfo.NGERegionInfo.size()-2]; // first and last entries are skipped
			LOGGER.log(Level.INFO, "reader region: 4: " + regionConfigInfo.NGERegionInfo.size());

			for(int i = 1; i < regionConfigInfo.NGERegionInfo.size()-1; i++) {
				regionList[i-1] = regionConfigInfo.NGERegionInfo.get(i).RegionName;
			}
		} else
			result = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;

		LOGGER.log(Level.INFO, "reader region: 5: ");
		ngeAdapter_GetSupportedRegionList_regionNameList = regionList;

		return result;
	}

	/**
	 * Rebuilds the active region from the saved region word. If the NVM read fails, it returns an
	 * object holding only the first RegionConfig region name. A word of 0 returns null. Otherwise
	 * it returns a decoded object whose fields are also copied into
	 * rfidGlobalData.activeRegionInfo.
	 */
	public ActiveRegionInfo RFID_GetActiveRegionInfoNew() {
		LOGGER.log(Level.INFO, "RFID_GetActiveRegionInfoNew");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		ActiveRegionInfo activRegInfo = null;

		// read reg region from nvm
		UserNVM region = new UserNVM();
		RFIDResults regionStatus = GetUserNVM(region);
		int regionVal = 0;

		// check if nvm value is proper supported
		if(regionStatus==RFIDResults.RFID_API_SUCCESS) {
			regionVal = region.value;
			LOGGER.log(Level.INFO, "RFID_GetActiveRegionInfoNew 1: " + regionVal);
		} else {
			// nvm read failed: fall back to the first configured region name
			activRegInfo = new ActiveRegionInfo();

			RegionConfig regionConfigInfo = new RegionConfig();

			LOGGER.log(Level.INFO, "RFID_GetActiveRegionInfoNew 2: " + regionConfigInfo.NGERegionInfo.get(0).RegionName);


			activRegInfo.m_sRregionName = regionConfigInfo.NGERegionInfo.get(0).RegionName;


			result=RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
			try {
				throw new Exception("Reader region not configured.");
			} catch (Exception e) {}
		}


		// A failed read also reaches this branch, because regionVal is still 0; the result code is
		// set but never returned.
		if(regionVal==0) { // nvm read failed, reader region not configured or region not configured
			result=RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
			try {
				throw new Exception("Error while getting saved region configuration from NVRAM or Region not configured.");
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Error while getting saved region configuration from NVRAM or Region not configured.");
			}
		} else {
			// continue parsing nvm value
			byte commSTDValue = (byte) ((0xFF000000 & regionVal)>>24);

			activRegInfo = new ActiveRegionInfo();

			// The byte is signed, so a top byte of 0 or of 0x80 and above counts as unconfigured,
			// yet decoding still continues.
			if(commSTDValue < 1) {
				result = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
				try {
					throw new Exception("CommunicationsStandard_Unspecified: Region not configured.");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			activRegInfo.m_CommSTD = commSTDValue;
			byte regulatoryCode = (byte) ((0x00FF0000 & regionVal)>>16);
			// Masking with 0xFF before the shift keeps the sign bit from filling in; for example,
			// 0xE0 gives domain 7 rather than a negative value.
			regulatoryCode = (byte) ((regulatoryCode & 0xFF) >>5);
			activRegInfo.m_RegulatoryCode = regulatoryCode;

			LOGGER.log(Level.INFO, "RFID_GetActiveRegionInfoNew - commCode: " + commSTDValue);
			LOGGER.log(Level.INFO, "RFID_GetActiveRegionInfoNew - regDomain: " + regulatoryCode);

			// The record is chosen by communication standard alone; the regulatory code is only
			// stored and logged.
			String regionJson = fetchJsonRegFromCommStd(commSTDValue);
			JSONObject regJsonInfo = null;
			if(regionJson != null) {
				try {
					regJsonInfo = new JSONObject(regionJson);

					activRegInfo.m_sRregionName = regJsonInfo.getString("RegionName");

					activRegInfo.m_SupportedChannels = fetchChannelFreqList(regJsonInfo.getJSONArray("ChannelListWithPower"),activRegInfo);

					activRegInfo.m_NoOfChannels = regJsonInfo.getJSONArray("ChannelListWithPower").length();

					activRegInfo.m_sStandardName = regJsonInfo.getString("StandardName");

					activRegInfo.m_Country = regJsonInfo.getString("Country");

					//Fetching active channels
					List<Integer> activeIndexList = new ArrayList<Integer>();;

					if (regJsonInfo.getBoolean("HoppingConfigurable"))
					{
						// Bits 20:0 of the word are the channel mask. The loop is bounded by the
						// channel count, so bits beyond the last channel are ignored.
						regionVal = regionVal & 0x001FFFFF;
						LOGGER.log(Level.INFO, "channel mask val: " + regionVal);
						if(regionVal != 0)
						{
							for(int indx=0; indx<regJsonInfo.getJSONArray("ChannelListWithPower").length(); indx++)
							{
								// Bit n marks channel n+1 active; for example, a mask of 0b1011
								// over 4 channels gives [1, 2, 4], and hopping is on because more
								// than one channel is active.
								if((regionVal & 1) != 0)
								{
									activeIndexList.add(indx+1);
								}
								regionVal = regionVal >> 1;
								LOGGER.log(Level.INFO, "channel mask val - 2: " + regionVal);
							}

							LOGGER.log(Level.INFO, "activeIndexList1: " + activeIndexList);

							//convert integer to int type
							int index[] = new int[activeIndexList.size()];
							for (int g=0; g<activeIndexList.size(); g++)
							{
								index[g] = activeIndexList.get(g);
							}
							activRegInfo.m_ChanneIndexList = index;
							activRegInfo.m_bIsHoppingOn = activeIndexList.size()>1?true:false;

						}
						else
						{
							//assume all are active
							for(int i = 0; i<regJsonInfo.getJSONArray("ChannelListWithPower").length(); i++)
							{
								activeIndexList.add(i+1);
							}
							LOGGER.log(Level.INFO, "activeIndexList2: " + activeIndexList);

							//convert integer to int type
							int index[] = new int[activeIndexList.size()];
							for (int g=0; g<activeIndexList.size(); g++)
							{
								index[g] = activeIndexList.get(g);
							}
							activRegInfo.m_ChanneIndexList = index;
							activRegInfo.m_bIsHoppingOn = true;
						}
					}
					else
					{
						// Non-hopping regions get an empty index list, so no selected channels are
						// filled in below.
						LOGGER.log(Level.INFO, "activeIndexList3: " + activeIndexList);

						//convert integer to int type
						int index[] = new int[activeIndexList.size()];
						for (int g=0; g<activeIndexList.size(); g++)
						{
							index[g] = activeIndexList.get(g);
						}
						activRegInfo.m_ChanneIndexList = index;
						activRegInfo.m_bIsHoppingOn = false;
					}

					LOGGER.log(Level.INFO, "Get Active Region Info: country name: " + activRegInfo.m_Country);
					LOGGER.log(Level.INFO, "Get Active Region Info: region name: " + activRegInfo.m_sRregionName);
					LOGGER.log(Level.INFO, "Get Active Region Info: standard name: " + activRegInfo.m_sStandardName);
					LOGGER.log(Level.INFO, "Get Active Region Info: supported channels" + Arrays.toString(activRegInfo.m_SupportedChannels));
					LOGGER.log(Level.INFO, "Get Active Region Info: channel index" + Arrays.toString(activRegInfo.m_ChanneIndexList));

					// The shared info is replaced by a fresh object before the fields are copied
					// in, so a region without selected channels leaves m_SelectedChannels unset
					// there.
					this.rfidGlobalData.setActiveRegionInfo(new ActiveRegionInfo());

					if(activRegInfo.m_ChanneIndexList.length>0) {
						String[] selectedChannels = new String[activRegInfo.m_ChanneIndexList.length];
						for(int k=0; k < activRegInfo.m_ChanneIndexList.length; k++) {
							// Indexes are 1-based, so index k maps to m_SupportedChannels[k-1].
							selectedChannels[k]=activRegInfo.m_SupportedChannels[activRegInfo.m_ChanneIndexList[k]-1];
						}
						activRegInfo.m_SelectedChannels = selectedChannels;
						this.rfidGlobalData.activeRegionInfo.m_SelectedChannels=selectedChannels;
					}

					LOGGER.log(Level.INFO, "Get Active Region Info: selected channels" + Arrays.toString(activRegInfo.m_SelectedChannels));

					this.rfidGlobalData.activeRegionInfo.m_SupportedChannels = activRegInfo.m_SupportedChannels;
					this.rfidGlobalData.activeRegionInfo.m_ChanneIndexList = activRegInfo.getChannelIndexList();
					this.rfidGlobalData.activeRegionInfo.m_bIsHoppingOn =activRegInfo.m_bIsHoppingOn;
					this.rfidGlobalData.activeRegionInfo.m_sRregionName=activRegInfo.m_sRregionName;
					this.rfidGlobalData.activeRegionInfo.m_sStandardName =activRegInfo.m_sStandardName;
					this.rfidGlobalData.activeRegionInfo.m_Country = activRegInfo.m_Country;
					this.rfidGlobalData.activeRegionInfo.m_CommSTD = activRegInfo.m_CommSTD;
					this.rfidGlobalData.activeRegionInfo.m_RegulatoryCode = activRegInfo.m_RegulatoryCode;
					this.rfidGlobalData.activeRegionInfo.m_MaxPower = activRegInfo.m_MaxPower;



				} catch (JSONException e) {
					result = RFIDResults.RFID_API_PARAM_ERROR;
					LOGGER.log(Level.WARNING, "Invalid region configuration.");
					// A malformed record is logged and then rethrown, so callers get a
					// RuntimeException rather than a return value.
					throw new RuntimeException(e);
				}
			} else {
				result = RFIDResults.RFID_API_PARAM_ERROR;
				LOGGER.log(Level.WARNING,"Invalid region configuration.");
				try {
					throw new Exception("Invalid region configuration.");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return activRegInfo;
	}

	/**
	 * Returns the Frequency strings in array order, or an empty array for a null input. A JSON
	 * error becomes a RuntimeException, and a non-numeric Power throws NumberFormatException.
	 */
	public String[] fetchChannelFreqList(JSONArray regFreqList, ActiveRegionInfo activRegInfo) {
		List<String> regFrequency = new ArrayList<>();
		String[] regFreq = new String[0];

		if(regFreqList != null) {
			for (int i = 0; i < regFreqList.length(); i++) {
				try {
					JSONObject freqPowerInfo = regFreqList.getJSONObject(i);
					regFrequency.add(freqPowerInfo.getString("Frequency"));
					activRegInfo.m_MaxPower=Short.parseShort(freqPowerInfo.getString("Power"));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
			regFreq = regFrequency.toArray(new String[regFrequency.size()]);
		}
		return regFreq;
	}

	/**
	 * Returns the regulatory JSON for the first supported region whose communication standard code
	 * equals the given byte, or null when none matches.
	 */
	public String fetchJsonRegFromCommStd(byte communicationStandardCode) {
		LOGGER.log(Level.INFO, "fetchJsonRegFromCommStd");
		String regulationRecord = null;
		int i=0;
		for (; i<this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.size(); i++) {
			if (this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.get(i).m_communicationStandardCode == communicationStandardCode) {
				regulationRecord = API3TransportWrapper.fetchRegulatoryRecord(this.rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.get(i).m_index);
				break;
			}
		}
		return regulationRecord;
	}

	/**
	 * Reads NVM 1036 and decodes it the same way as RFID_GetActiveRegionInfoNew. A failed read, a
	 * zero word, or a standard byte below 1 yields REGION_NOT_CONFIGURED. The argument is only
	 * checked for null; the outcome otherwise is RFID_GetRegionStandardList's result.
	 */
	public RFIDResults RFID_GetActiveRegionStandardInfo(CommunicationStandardInfo regionStandardList) {
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;

		try {

			if(regionStandardList==null) {
				result =RFIDResults.RFID_API_PARAM_ERROR;
				LOGGER.log(Level.WARNING, "CurrentActiveRegionStandardInfo is NULL");
			}

			if(result==RFIDResults.RFID_API_SUCCESS) {

				// get region info from NVM
				UserNVM userNVM = new UserNVM();
				try {
					ngeApi.NGE_getNVMParam((short) 1036, userNVM);
				} catch (Exception e) {
					result = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
				}
				int region = 0;
				if ((result == RFIDResults.RFID_API_SUCCESS) && userNVM.value!=0) {
					region = userNVM.value;
				} else {
					result = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
				}

				if(result==RFIDResults.RFID_API_SUCCESS) {
					// parse NVM values
					byte commSTDValue = (byte) ((0xFF000000 & region)>>24);

					byte regulatoryCode = (byte) ((0x00FF0000 & region)>>16);
					regulatoryCode = (byte) ((regulatoryCode & 0xFF) >>5);

					if(commSTDValue < 1) {
						result = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
					}

					// call for get region info list and fill the active region info
					if(result==RFIDResults.RFID_API_SUCCESS) {
						result = RFID_GetRegionStandardList(commSTDValue, regulatoryCode);
					}
				}
			}

		} catch (Exception e) {
			// Any exception above is dropped here, and the method returns whatever result was set
			// before it.
			try {
				throw new Exception("RFID_GetRegionStandardList: Failed to get active region standard List." );
			} catch (Exception e1) {
			}
		}
		return result;
	}


}
