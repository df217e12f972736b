/*
 * Gathers radio settings for an NGE-backed reader, stages them in this adapter's fields and then
 * copies them into the shared RfidGlobalData.readerCapabilities. InitAllCapabilities fixes the
 * order of the steps: region settings (channel list, hopping flag, communication standard, region
 * maximum power), then the regulatory domain, then the board feature flags and RF modes, then the
 * capability copy with its power, RF mode, fixed-frequency, hop and duty-cycle tables.
 * GetCapabilitiesFromNge separately reads the serial number, the manufacture date and the
 * duty-cycle list through ngeApi parameter reads. Later steps read only what earlier steps left in
 * the fields, so calling them out of order publishes stale or default values.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.PixieModelInfo;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Fields act as the hand-off between the region, board and capability steps;
 * PopulateReaderCapabilities copies whatever they hold when it runs.
 */
public class NGEAdapter implements EventListener {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /**
     * Used by GetCapabilitiesFromNge for parameter reads; it must be set before that call.
     */
    private com.zebra.rfid.api3.NGEApi ngeApi;
    /**
     * Rebuilt only when hopping is off; the table step copies it only if it is non-null and
     * numFreq is above zero.
     */
    public fixedFreqInfoT fixedFreqInfo;
    public RfidGlobalData rfidGlobalData;
    /**
     * Not created here: it must already exist, because the hopping branch of the region step fills
     * it and the table step reads numTables in every case.
     */
    public FrequencyHopInfoT freqHopInfo;
    /**
     * InitBoardCapabilities reads entries 0 to maxLinkProfiles - 1, so the array must hold at
     * least maxLinkProfiles entries.
     */
    LINK_PROFILE_DATA[] ngeLinkProfileData;

    /**
     * These counts start at zero, and the value they hold when PopulateReaderCapabilities runs is
     * copied as-is; maxNumberofAntennas also bounds the antenna loop in InitAllCapabilities.
     */
    short maxNumberofAntennas = 0;
    short maxNumberofGPI = 0;
    short maxNumberofGPO = 0;
    short maxNumOperationsInAccessSequence = 0;
    short maxNumPreFilters = 0;
    short countryCode;
    /**
     * powerMin, powerMax and powerStep define a grid of power levels; SetPowerFromRegion keeps
     * them in tenths of its input unit because it multiplies its arguments by 10.
     */
    short powerTableLength;
    short powerMin, powerMax;
    short powerStep;
    /**
     * powerDefaultIndex is the grid position of powerDefault, counted from powerMin as position 0.
     */
    public short  powerDefault, powerDefaultIndex;
    int maxLinkProfiles;
    /**
     * The table step reads the first powerTableLength entries, so the list must hold at least that
     * many.
     */
    List<Integer> powerTableValue;
    /**
     * Replaced by a new list on each region read; the hop table or the fixed list then refers to
     * that same list object.
     */
    ArrayList<Integer>frequenciesOfChannels;
    int numberOfChannels;
    /**
     * Must be non-null before GetCapabilitiesFromNge, which replaces its value list.
     */
    public DutyCycle dutyCycle;
    int numRfModesSupported;
    /**
     * Order here is the order of entries in the published RF mode table.
     */
    List<UhfC1G2RfModeEntryT> rfModeData;
    String modelName;
    int manufactureDate;
    String firmWareVersion;
    boolean utcClockSupported;
    boolean blockEraseSupported;
    boolean blockWriteSupported;
    boolean stateAwareSingulationSupported;
    boolean recommissionSupported;
    boolean blockPermalockSupported;
    boolean writeUMISupported;
    boolean radioPowerControlSupported;
    boolean radioTransmitDelaySupported;
    boolean tagEventReportingSupported; // not supported
    boolean rssiFilterSupported;
    boolean nXPCommandsSupported;
    boolean tagLocationingSupported;
    boolean fujitsuCommandsSupported; // not supported
    boolean impinjCommandSupported;
    boolean sledBatteryStatusSupported;
    boolean periodicTagReportsSupported;
    boolean tagPhaseReportingSupported;
    boolean zoneSuppported;
    boolean antennaRFConfigSupported;
    boolean tagMovingStationarySupported;
    ReaderID readerID;
    /**
     * Chooses between the hop-table path and the fixed-frequency path in both the region step and
     * the table step.
     */
    boolean isHoppingEnabled;
    /**
     * Set to 0 by the region step and passed unchanged to SetRegulatoryDomain.
     */
    short uMACRegulatoryId;
    short uPowerMaxRegulatory;
    int communicationStandard;

    /**
     * Resets the RF mode list, sets the fixed feature flags, then turns each link profile whose
     * radioLPStartId matches one of three listed values into an RF mode entry. The transmit power
     * table is regenerated after the try block, so it is rebuilt even when building the modes
     * throws.
     */
    void InitBoardCapabilities(){
        try {
            // Starting from an empty list and a zero count keeps a second call from adding the
            // same modes again.
            numRfModesSupported = 0;
            rfModeData = new ArrayList<UhfC1G2RfModeEntryT>();
            utcClockSupported = true;
            blockEraseSupported = true;
            blockWriteSupported = true;
            stateAwareSingulationSupported = true;
            recommissionSupported = false;
            blockPermalockSupported = true;
            writeUMISupported = false;
            radioPowerControlSupported = true;
            radioTransmitDelaySupported = true;
            tagEventReportingSupported = false; // not supported
            rssiFilterSupported = true;
            nXPCommandsSupported = true;
            tagLocationingSupported = false;
            fujitsuCommandsSupported = false; // not supported
            impinjCommandSupported = true;
            sledBatteryStatusSupported = false;
            periodicTagReportsSupported = true;
            tagPhaseReportingSupported = true;
            zoneSuppported = false;
            antennaRFConfigSupported = true;
            tagMovingStationarySupported = false;
            UhfC1G2RfModeEntryT defaultMode = null;
            for (int index=0; index < maxLinkProfiles; index++) {
                if (ngeLinkProfileData[index].radioLPStartId == 0xCA || ngeLinkProfileData[index].radioLPStartId == 0x328
                || ngeLinkProfileData[index].radioLPStartId == 0x38C) {
                    UhfC1G2RfModeEntryT mode = new UhfC1G2RfModeEntryT();
                    // Both branches give index + 1, so a mode's id follows its profile's position
                    // and skipped profiles leave gaps: matches at indexes 0 and 2 get ids 1 and 3.
                    if (index == 0)
                        mode.modeId = 0x01;
                    else
                        mode.modeId = index + 1;
                    mode.drValue = ngeLinkProfileData[index].DRValue;
                    mode.bdr = ngeLinkProfileData[index].BDRValue;
                    mode.m = ngeLinkProfileData[index].MValue;
                    mode.flm = ngeLinkProfileData[index].forwardLinkModulation;
                    mode.pie = ngeLinkProfileData[index].PIEValue;
                    mode.minTari = ngeLinkProfileData[index].minTari;
                    mode.maxTari = ngeLinkProfileData[index].maxTari;
                    mode.stepTari = ngeLinkProfileData[index].stepTari;
                    // Stores the spectral mask as its code; the table step turns it back with
                    // GetSpectralMaskIndicatorValue.
                    mode.mod = ngeLinkProfileData[index].spectralMaskIndicator.getCode();
                    // Every mode is marked 0x01, which the table step publishes as
                    // epcHAGTCConformance true.
                    mode.epcHagConf = 0x01;
                    rfModeData.add(mode);
                    if (ngeLinkProfileData[index].radioLPStartId == 0x328)
                        defaultMode = mode;
                    numRfModesSupported++;
                }
            }
            // the 0x328 profile is also placed first as the default mode
            if (rfModeData.size() > 0 && defaultMode != null) {
                rfModeData.add(0, defaultMode);
                numRfModesSupported++;
            }
        }catch (Exception e){

        }
        // Outside the try, so it runs even when the mode loop fails.
        GenerateTransmitPowerTable();
    }

    /**
     * Caps powerMax at value * 10 and sets the default to default_value * 10, falling back to
     * powerMax when the default is zero or above it. Both are then rounded down onto the grid.
     * Example: powerMin 100, powerStep 30, powerMax 320, value 30, default_value 27 gives max 300,
     * then index 6 and max 280; the default 270 gives index 5 and default 250.
     */
    void SetPowerFromRegion(short value, short default_value) {
        powerMax = (powerMax > (value*10) ? (short)(value*10) : powerMax);
        powerDefault = ((short) (default_value*10));
        powerDefaultIndex = 0;

        if (powerDefault == 0 || powerDefault > powerMax)
            powerDefault = powerMax;

        // A step of zero skips the snapping, which avoids division by zero; max and default then
        // stay unrounded and the index stays 0.
        if (this.powerStep > 0) {
            // Integer division truncates, so the max moves down to the last grid point that is not
            // above it.
            short index = (short) ((powerMax - powerMin)/this.powerStep); // 0th = min, nth = max
            this.powerMax = (short) (this.powerMin + (index*this.powerStep));
            index = (short) ((this.powerDefault - this.powerMin)/this.powerStep); // 0th = min, nth = max
            this.powerDefaultIndex = (short) index;
            this.powerDefault = (short) (this.powerMin + (index*this.powerStep));
        }
    }

    /**
     * Reads the firmware version, serial number and manufacture date. A failed read leaves an
     * empty serial or a zero date instead of stopping the call. It then clears two radio flags and
     * rebuilds the duty-cycle list.
     */
    void GetCapabilitiesFromNge() {
        LOGGER.log(Level.INFO, "GetCapabilitiesFromNge");
        getFirmwareVersion();
        readerID = new ReaderID();
        // The reader ID type is always EPC; only the ID string comes from the device.
        readerID.eIdType = EIdentificationTypeT.IdType_EPC;
        PixieModelInfo pixieModelInfo;
        try {
            pixieModelInfo = new PixieModelInfo();
            // parameter 19: serial number
            ngeApi.NGE_getParam((short) 19, pixieModelInfo);
            readerID.readerID = pixieModelInfo.SerialNumber;
        } catch (Exception e) {
            readerID.readerID = "";
        }
        try {
            pixieModelInfo = new PixieModelInfo();
            // parameter 18: manufacture date
            ngeApi.NGE_getParam((short) 18, pixieModelInfo);
            manufactureDate = pixieModelInfo.manufactureDate;
        } catch (Exception e) {
            manufactureDate = 0;
        }
        // InitBoardCapabilities sets these two flags to true, so whichever of the two methods runs
        // last decides what PopulateReaderCapabilities publishes.
        radioPowerControlSupported = false;
        radioTransmitDelaySupported = false;
        // A fresh list each call holds 20, 25, ... 100, which is 17 values; the duty-cycle table
        // later takes its length from this list's size.
        dutyCycle.DutyCycleValueList = new ArrayList<Short>();
        for (int i=20; i<=100; i+=5)
            dutyCycle.DutyCycleValueList.add((short)i);
    }

    /**
     * Arrays.binarySearch needs arr sorted in ascending order. Its negative "not found" result is
     * collapsed to -1, and t is narrowed to short first. Example: {3, 5, 9} with t = 5 gives 1,
     * and t = 4 gives -1.
     */
    public int findIndex(short arr[], int t)
    {
        int index = Arrays.binarySearch(arr, (short)t);

        return (index < 0) ? -1 : index;
    }

    /**
     * Returns the 1-based position of index in AntennaOlioMap, or 0 when it is absent. Example:
     * map {2, 4, 6} with index 4 gives 2.
     */
    private short GetMappedAntenna(int index)
    {
        int ret = findIndex(rfidGlobalData.AntennaOlioMap, index);
        return (short) (ret+1); // needs to be plus one
    }

    /**
     * Refreshes activeRegionInfo, maps regulatory codes 1, 2 and 3 to a communication standard
     * (any other code gives UNSPECIFIED), and builds the channel frequency list. The region
     * maximum power becomes the default, the power table is regenerated, and the list is stored as
     * either one hop table or the fixed-frequency list.
     */
    void PopulateRegionSettingsFromNGE() {
        LOGGER.log(Level.INFO, "PopulateRegionSettingsFromNGE");
        //Active region info
        RFID_GetActiveRegionInfoNew();
        // Always reset to 0 here before InitAllCapabilities passes it on.
        uMACRegulatoryId = 0;
        switch (rfidGlobalData.activeRegionInfo.m_RegulatoryCode) {
            case 1:
                communicationStandard = COMMUNICATION_STANDARD.US_FCC_PART_15.getValue();
                break;
            case 2:
                communicationStandard = COMMUNICATION_STANDARD.ETSI_302_208.getValue();
                break;
            case 3:
                communicationStandard = COMMUNICATION_STANDARD.JAPAN_ARIB_STD_T89.getValue();
                break;
            default:
                communicationStandard = COMMUNICATION_STANDARD.UNSPECIFIED.getValue();
                break;
        }

        // Taken from the region rather than from the list size; it becomes the hop table's
        // numFreq.
        numberOfChannels = rfidGlobalData.activeRegionInfo.m_NoOfChannels;
        isHoppingEnabled = rfidGlobalData.getActiveRegionInfo().m_bIsHoppingOn;
        if (!rfidGlobalData.activeRegionInfo.m_bIsHoppingOn) {
            frequenciesOfChannels = new ArrayList<Integer>();
            // With hopping off, every supported channel is listed in its stored order.
            for (int i = 0; i < rfidGlobalData.activeRegionInfo.m_SupportedChannels.length; i++) {
                frequenciesOfChannels.add((int) rfidGlobalData.activeRegionInfo.m_SupportedChannels[i]);
            }
        }else{
            frequenciesOfChannels = new ArrayList<Integer>();
            // channel indexes are one-based
            for (int index: rfidGlobalData.getActiveRegionInfo().m_ChanneIndexList)
                frequenciesOfChannels.add((int) rfidGlobalData.activeRegionInfo.m_SupportedChannels[index-1]);
        }
        // The default is set to the region maximum before the table is regenerated, so the
        // regeneration sees the new default.
        powerDefault = rfidGlobalData.activeRegionInfo.m_MaxPower;
        uPowerMaxRegulatory = powerDefault;
        GenerateTransmitPowerTable();
        if (isHoppingEnabled){
            // Exactly one hop table, with id 1, is built.
            freqHopInfo.numTables = 1;
            freqHopInfo.pFreqTables = new ArrayList<FREQUENCY_HOP_TABLE>();
            for (int i = 0; i < freqHopInfo.numTables; i++) {
                FREQUENCY_HOP_TABLE table = new FREQUENCY_HOP_TABLE();
                table.hopTableID = 1;
                table.numFreq = (short) numberOfChannels;
                table.freqList = new ArrayList<Integer>();
                // The table refers to the same list as frequenciesOfChannels, not a copy.
                table.freqList = frequenciesOfChannels;
                freqHopInfo.pFreqTables.add(table);
            }
        }
        else {
            fixedFreqInfo = new fixedFreqInfoT();
            fixedFreqInfo.numFreq = 1;
            fixedFreqInfo.pFreqList = new ArrayList<>();
            fixedFreqInfo.pFreqList = frequenciesOfChannels;
        }
    }

    /**
     * Runs the region, regulatory, board and capability steps in that order. Each later step
     * depends on fields the earlier ones set. With isAntennaConfigureNeeded set, it then
     * configures antennas 1 to m_nNumAntennaSupported.
     */
    void InitAllCapabilities(boolean isAntennaConfigureNeeded) {
        LOGGER.log(Level.INFO, "InitAllCapabilities");
        PopulateRegionSettingsFromNGE(); // gets region settings from NGE and populates variables
        SetRegulatoryDomain(uMACRegulatoryId);
        InitBoardCapabilities(); // sets many hard coded variables
        PopulateReaderCapabilities(); // populates the reader capabilities
        if (isAntennaConfigureNeeded) {
            for (short i = 1; i <= rfidGlobalData.readerCapabilities.m_nNumAntennaSupported; i++) {
                if (rfidGlobalData.readerCapabilities.isHoppingEnabled()) {
                    FrequencyHopTable frequencyHopTable = (FrequencyHopTable) rfidGlobalData.readerCapabilities.FrequencyHopInfo.m_FrepuencyHopTables.get(0);
                    // The sensitivity array has a single entry, so its last index is 0; the power
                    // argument is the last index of the transmit power table. The final argument
                    // is 1 with hopping and the fixed-frequency count without it.
                    RFID_SetAntennaConfig(i, (short) (rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues.length - 1), (short) (rfidGlobalData.readerCapabilities.m_TransmitPowerLevelValues.length - 1), (short) 1);
                } else {
                    RFID_SetAntennaConfig(i, (short) (rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues.length - 1), (short) (rfidGlobalData.readerCapabilities.m_TransmitPowerLevelValues.length - 1), (short) (rfidGlobalData.readerCapabilities.m_FixedFreqValues.length));
                }
            }
        }
    }

    /**
     * Creates the capabilities object only if none exists, copies the staged fields into it, and
     * returns the result of building the tables.
     */
    private RFIDResults PopulateReaderCapabilities() {
        LOGGER.log(Level.INFO, "PopulateReaderCapabilities");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if (rfidGlobalData.readerCapabilities == null) {
            rfidGlobalData.readerCapabilities = new ReaderCapabilities();
        }

        rfidGlobalData.readerCapabilities.m_sFirwareVersion = firmWareVersion;
        rfidGlobalData.readerCapabilities.m_sModelName = modelName;
        // The date is published as a decimal string; a failed read shows as "0".
        rfidGlobalData.readerCapabilities.m_sManufacturingDate = String.valueOf(manufactureDate);
        rfidGlobalData.readerCapabilities.m_nNumAntennaSupported = maxNumberofAntennas;
        rfidGlobalData.readerCapabilities.m_nNumGPIPorts = maxNumberofGPI;
        rfidGlobalData.readerCapabilities.m_nNumGPOPorts = maxNumberofGPO;
        rfidGlobalData.readerCapabilities.m_bIsUTCClockSupported = utcClockSupported;
        rfidGlobalData.readerCapabilities.m_bIsBlockEraseSupported = blockEraseSupported;
        rfidGlobalData.readerCapabilities.m_bIsBlockWriteSupported = blockWriteSupported;
        rfidGlobalData.readerCapabilities.m_bIsTagInventoryStateAwareSingulationSupported = stateAwareSingulationSupported;
        rfidGlobalData.readerCapabilities.m_bIsRSSIFilterSupported = rssiFilterSupported;
        rfidGlobalData.readerCapabilities.m_bIsTagEventReportingSupported = tagEventReportingSupported;
        rfidGlobalData.readerCapabilities.m_bIsBlockPermalockSupported = blockPermalockSupported;
        rfidGlobalData.readerCapabilities.m_bIsRecommisionSupported = recommissionSupported;
        rfidGlobalData.readerCapabilities.m_bIsWriteUMISupported = writeUMISupported;
        rfidGlobalData.readerCapabilities.m_bIsRadioPowerControlSupported = radioPowerControlSupported;
        rfidGlobalData.readerCapabilities.m_radioTransmitDelaySupported = radioTransmitDelaySupported;
        rfidGlobalData.readerCapabilities.m_bIsNXPCommandSupported = nXPCommandsSupported;
        rfidGlobalData.readerCapabilities.m_bIsFujitsuCommandSupported = fujitsuCommandsSupported;
        rfidGlobalData.readerCapabilities.m_bIsTagLocationingSupported = tagLocationingSupported;
        rfidGlobalData.readerCapabilities.m_bIsImpinjCommandSupported = impinjCommandSupported;
        rfidGlobalData.readerCapabilities.m_SledBatteryStatusSupported = sledBatteryStatusSupported;
        rfidGlobalData.readerCapabilities.m_IsPeriodicTagReportsSupported = periodicTagReportsSupported;
        rfidGlobalData.readerCapabilities.m_bIsTagPhaseReportingSupported = tagPhaseReportingSupported;
        rfidGlobalData.readerCapabilities.m_IsZoneSuppported = zoneSuppported;
        rfidGlobalData.readerCapabilities.m_IsAntennaRFConfigSupported = antennaRFConfigSupported;
        rfidGlobalData.readerCapabilities.m_IsTagMovingStationarySupported = tagMovingStationarySupported;

        rfidGlobalData.readerCapabilities.ReaderID.m_eType = READER_ID_TYPE.GetReaderIDType(readerID.eIdType.getCode());
        rfidGlobalData.readerCapabilities.ReaderID.m_sID = readerID.readerID;

        rfidGlobalData.readerCapabilities.m_nMaxNumOperationsInAccessSequence = maxNumOperationsInAccessSequence;
        rfidGlobalData.readerCapabilities.m_nMaxNumPreFilters = maxNumPreFilters;
        rfidGlobalData.readerCapabilities.m_nCountryCode = countryCode;

        rfidGlobalData.readerCapabilities.m_bIsHoppingEnabled = isHoppingEnabled;
        rfidGlobalData.readerCapabilities.m_eCommunicationStandard = COMMUNICATION_STANDARD.GetCommunicationStandard(communicationStandard);
        // The same serial string serves as both the reader ID and the serial number.
        rfidGlobalData.readerCapabilities.m_sSerialNumber = readerID.readerID;

        result = PopulateReaderCapabilityTables();

        return result;
    }

    /**
     * Copies the power table only when powerTableLength is above zero; otherwise the previous
     * array stays. The RF mode and hop tables are cleared and rebuilt, while duty cycles are built
     * only once.
     */
    RFIDResults PopulateReaderCapabilityTables() {
        LOGGER.log(Level.INFO, "PopulateReaderCapabilityTables");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (powerTableLength > 0) {
            rfidGlobalData.readerCapabilities.m_TransmitPowerLevelValues = new int[powerTableLength];
            for (int i = 0; i < powerTableLength; i++) {
                rfidGlobalData.readerCapabilities.m_TransmitPowerLevelValues[i] = powerTableValue.get(i);
            }
        }

        // Cleared first so that repeated population does not pile up duplicate tables.
        rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.clear();

        for (int n = 0; n < 1; n++) {
            int NumModes = numRfModesSupported;
            RFModeTable rFModeTable = new RFModeTable();

            if (NumModes == 0) {
                rFModeTable.m_RFModeTableEntries = null;
            }

            rFModeTable.protocolID = EAirProtocols.AirProtocols_EPCGlobalClass1Gen2.getCode();
            for (short i = 0; i < NumModes; i++) {
                RFModeTableEntry rFModeTableEntry = new RFModeTableEntry();
                rFModeTableEntry.modeIdentifer = (int) rfModeData.get(i).modeId;

                // Codes 0 to 3 map to FM0, 2, 4 and 8; any other code leaves the entry's
                // modulation at its default, and the divide-ratio and link-modulation switches
                // below work the same way.
                switch (rfModeData.get(i).m) {
                    case 0x00:
                        rFModeTableEntry.modulation = MODULATION.MV_FM0;
                        break;
                    case 0x01:
                        rFModeTableEntry.modulation = MODULATION.MV_2;
                        break;
                    case 0x02:
                        rFModeTableEntry.modulation = MODULATION.MV_4;
                        break;
                    case 0x03:
                        rFModeTableEntry.modulation = MODULATION.MV_8;
                        break;
                    default:
                        break;
                }

                switch (rfModeData.get(i).drValue) {
                    case 0x00:
                        rFModeTableEntry.divideRatio = DIVIDE_RATIO.DR_8;
                        break;
                    case 0x01:
                        rFModeTableEntry.divideRatio = DIVIDE_RATIO.DR_64_3;
                        break;
                    default:
                        break;
                }

                switch (rfModeData.get(i).flm) {
                    case 0x00:
                        rFModeTableEntry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_PR_ASK;
                        break;
                    case 0x01:
                        rFModeTableEntry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_SSB_ASK;
                        break;
                    case 0x02:
                        rFModeTableEntry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_DSB_ASK;
                        break;
                    default:
                        break;
                }

                rFModeTableEntry.pieValue = rfModeData.get(i).pie;
                rFModeTableEntry.minTariValue = rfModeData.get(i).minTari;
                rFModeTableEntry.maxTariValue = rfModeData.get(i).maxTari;
                rFModeTableEntry.stepTariValue = rfModeData.get(i).stepTari;
                rFModeTableEntry.bdrValue = rfModeData.get(i).bdr;

                if (rfModeData.get(i).epcHagConf == 0x01)
                    rFModeTableEntry.epcHAGTCConformance = true;
                else
                    rFModeTableEntry.epcHAGTCConformance = false;

                rFModeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.GetSpectralMaskIndicatorValue(rfModeData.get(i).mod);

                rFModeTable.m_RFModeTableEntries.add(rFModeTableEntry);
            }
            rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.add(rFModeTable);
        }

        // numFreq only gates this copy; the array length comes from the list size, so a numFreq of
        // 1 with four listed channels still publishes four values.
        if (fixedFreqInfo != null && fixedFreqInfo.numFreq > 0) {
            rfidGlobalData.readerCapabilities.m_FixedFreqValues = new int[fixedFreqInfo.numFreq];
            int[] tempFixedFreqValues = new int[fixedFreqInfo.pFreqList.size()];
            for (int i = 0; i < fixedFreqInfo.pFreqList.size(); i++) {
                tempFixedFreqValues[i] = fixedFreqInfo.pFreqList.get(i);
            }
            rfidGlobalData.readerCapabilities.m_FixedFreqValues = tempFixedFreqValues;
        }

        // A single zero entry is what makes the sensitivity index used in InitAllCapabilities
        // equal 0.
        rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues = new int[1];
        rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues[0] = 0;

        rfidGlobalData.readerCapabilities.FrequencyHopInfo.m_FrepuencyHopTables.clear();

        // Read even when hopping is off, so freqHopInfo must be non-null.
        short table_count = freqHopInfo.numTables;

        rfidGlobalData.readerCapabilities.m_bIsHoppingEnabled = isHoppingEnabled;
        if (isHoppingEnabled)
            if (rfidGlobalData.readerCapabilities.FrequencyHopInfo.Length() == 0) {
                if (table_count > 0) {
                    for (short tbl_cnt = 0; tbl_cnt < table_count; tbl_cnt++) {
                        FrequencyHopTable frequencyHopTable = new FrequencyHopTable();

                        frequencyHopTable.hopTableID = freqHopInfo.pFreqTables.get(tbl_cnt).hopTableID;

                        // A table whose numFreq is zero is still added, but without a value array.
                        if (freqHopInfo.pFreqTables.get(tbl_cnt).numFreq > 0) {
                            int[] tempFrequencyHopValues = new int[freqHopInfo.pFreqTables.get(tbl_cnt).freqList.size()];
                            for (int i = 0; i < freqHopInfo.pFreqTables.get(tbl_cnt).freqList.size(); i++) {
                                tempFrequencyHopValues[i] = freqHopInfo.pFreqTables.get(tbl_cnt).freqList.get(i);
                            }
                            frequencyHopTable.m_FrequencyHopValues = tempFrequencyHopValues;

                        }

                        rfidGlobalData.readerCapabilities.FrequencyHopInfo.m_FrepuencyHopTables.add(frequencyHopTable);
                    }

                }
            }

        // Filled only when absent or empty, so later calls keep the first duty-cycle set.
        if (rfidGlobalData.readerCapabilities.m_DutyCycleValues == null || rfidGlobalData.readerCapabilities.m_DutyCycleValues.length == 0) {
            short numDutyCycles = dutyCycle.numValues;

            rfidGlobalData.readerCapabilities.m_DutyCycleValues = new short[numDutyCycles];

            int[] tempDutyCycleValues = new int[dutyCycle.DutyCycleValueList.size()];
            for (int i = 0; i < dutyCycle.DutyCycleValueList.size(); i++) {
                tempDutyCycleValues[i] = dutyCycle.DutyCycleValueList.get(i);
            }

            // Narrowing back to short keeps the values unchanged, since 20 to 100 fit in a short.
            short[] castedArray = new short[tempDutyCycleValues.length];
            for (int n = 0; n < tempDutyCycleValues.length; n++)
                castedArray[n] = (short) tempDutyCycleValues[n];

            rfidGlobalData.readerCapabilities.m_DutyCycleValues = castedArray;

        }

        // result is never changed from success in this method.
        return result;
    }
}
