/*
 * Builds and keeps the reader configuration held in rfidGlobalData for a radio reached through
 * ngeApi. Board detection reads a hardware ID and sets the model name, board type, power bounds
 * and, for one board type, antenna and GPI counts that it copies into readerCapabilities.
 * RFID_ResetGlobalDataTable then sizes its per-antenna and GPI tables from those counts, so it
 * needs rfidGlobalData.readerCapabilities to be set up first. Later calls check and store
 * per-antenna RF, power and singulation settings in the shared tables, and SetAntennaConfigCSP
 * writes a transmit power straight to the radio through the port map in AntennaOlioMap.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.common.PixieModelInfo;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.logging.Level;

public class NGEAdapter implements EventListener
{
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /*
     * Global Data table
     * */
    public RfidGlobalData rfidGlobalData;

    /**
     * Link profile state set together by SetRegulatoryDomain: the chosen table, its length and the
     * default index into it.
     */
    int defaultLinkProfileIdx;
    LINK_PROFILE_DATA[] ngeLinkProfileData;
    int maxLinkProfiles;
    int regulatoryDomain;
    /**
     * Replaced on each getPowerLevelIndex call by the reader's transmit power table.
     */
    private int[] powerLevels;

    /**
     * Set by SetPowerBoundary: the default power snapped onto the min + k * step grid, and its k.
     */
    public short powerDefault;
    public short powerDefaultIndex;

    private NGEApi ngeApi;
    String modelName;
    short maxNumberofAntennas;
    short maxNumberofGPO;
    short maxNumberofGPI;
    short maxNumPreFilters;
    short maxNumOperationsInAccessSequence;
    short powerMin;
    short powerMax;
    short powerStep;
    RADIO_BOARD_TYPE boardType;

    /**
     * Read by SetBoardAndModelType from GgetHardwareID; selects the board type and power bounds.
     */
    int hardwareID;


    /**
     * Reset the tables
     *
     * @return RFIDResults
     */
    public RFIDResults RFID_ResetGlobalDataTable()
    {
        LOGGER.log(Level.INFO, "RFID_ResetGlobalDataTable");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        TagStorageSettings tagStorageSettings;

        // The object is created only on the first reset; later resets reuse it, so
        // readerCapabilities and any field not replaced below keep their values.
        if (null == rfidGlobalData) {
            rfidGlobalData = new RfidGlobalData();
        }
        // Reset the PreFilterList;
        rfidGlobalData.setPreFilterList(new ArrayList<>());

        //Reset the Pre-Filter Action
        rfidGlobalData.m_UserPreFilterAction = new ArrayList<>();

        //Reset the AntennaState Table
        rfidGlobalData.AntennaState = new TreeMap<>();

        //Reset the SingulationInfoArray
        rfidGlobalData.setSingulationInfoArray(new ArrayList<>());

        /// initializing gpi ports table
        rfidGlobalData.setGpiPorts(new ArrayList<>());

        // Both triggers start as immediate.
        TriggerInfo ti = new TriggerInfo();
        ti.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
        ti.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
        rfidGlobalData.setTriggerInfo(ti);


        // create the GPI table
        if (rfidGlobalData.getGpiPorts() == null)
        {
            rfidGlobalData.setGpiPorts(new ArrayList<>());
        }

        GPI gpi;
        // GPI ports are numbered from 1 to maxNumberofGPI, so none are added while that count is
        // still 0.
        for (short i = 1; i <= maxNumberofGPI; i++) {
            gpi = new GPI(i, true, PORT_STATE.GPI_PORT_STATE_HIGH);
            rfidGlobalData.getGpiPorts().add(gpi);
        }
        Antennas ant;
        // Each antenna ID from 1 to N adds one entry to each list, so list index i - 1 belongs to
        // antenna i, while AntennaState is keyed by the 1-based ID.
        for (short i = 1; i <= rfidGlobalData.readerCapabilities.m_nNumAntennaSupported; i++) {
            rfidGlobalData.m_UserPreFilterAction.add(FILTER_ACTION.FILTER_ACTION_DEFAULT);
            rfidGlobalData.AntennaState.put(i, com.zebra.rfid.api3.common.ANTENNA_EVENT_TYPE.ANTENNA_CONNECTED);
            rfidGlobalData.getPreFilterList().add(new TreeMap<>());
            rfidGlobalData.getSingulationInfoArray().add(new SingulationControlInfo());
            ant = new Antennas(0, rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
            Antennas.SingulationControl sc = new Antennas.SingulationControl();
            // Default singulation for each antenna: session S0, population 100, transit time 0,
            // A/B flip, all SL, no state-aware action.
            sc.setSession(SESSION.SESSION_S0);
            sc.setTagPopulation((short) 100);
            sc.setTagTransitTime((short) 0);
            sc.Action.setPerformStateAwareSingulationAction(false);
            sc.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_AB_FLIP);
            sc.Action.setSLFlag(SL_FLAG.SL_ALL);
            rfidGlobalData.setSingulationControl(i, sc);
            Antennas.Config c = ant.new Config();
            c.setReceiveSensitivityIndex((short) 0);
            c.setTransmitFrequencyIndex((short) 1);
            c.setTransmitPowerIndex((short) 270);
            ANTENNA_RF_CONFIG antennaRfC = new ANTENNA_RF_CONFIG();
            ANTENNA_STOP_TRIGGER stT = new ANTENNA_STOP_TRIGGER();
            // Both branches use an N-attempts stop trigger; only the count differs, 10 when there
            // is more than one antenna and 1 otherwise.
            if (rfidGlobalData.readerCapabilities.m_nNumAntennaSupported > 1) {
                stT.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                stT.stopTriggerValue = 10; //start with 10 attempts
            }
            else
            {
                stT.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                stT.stopTriggerValue = 1; //start with 1 attempt
            }
            antennaRfC.antennaStopTrigger = stT;
            antennaRfC.receivePort = 1;
            antennaRfC.transmitPort = 1;
            antennaRfC.receiveSensitivityIndex = 0;
            antennaRfC.rfModeTableIndex = 0;
            antennaRfC.tari = 0;
            antennaRfC.transmitFrequencyIndex = 1;

            // Hands antenna i's default RF config (ports 1/1, profile 0, tari 0, frequency index
            // 1) to RFID_SetAntennaRfConfig.
            this.RFID_SetAntennaRfConfig((short) i, antennaRfC);

            tagStorageSettings = new TagStorageSettings();
            if (null != tagStorageSettings.getTag_field()) {
                LOGGER.log(Level.INFO, "RFID_ResetGlobalDataTable" + " and " + "tagStorageSettings " + tagStorageSettings.getTag_field().toString());
            } else {
                LOGGER.log(Level.INFO, " tagStorageSettings.getTag_field() value is NULL");
            }

            // Clears only the PHASE_INFO bit from the default tag field mask and keeps every other
            // bit. The settings are rebuilt and stored on each pass, so every pass stores the same
            // value.
            tagStorageSettings.setTagFields(TAG_FIELD.getTagField(tagStorageSettings.getTag_field().getValue() & ~TAG_FIELD.PHASE_INFO.getValue()));
            rfidGlobalData.SetTagStorageSettings(tagStorageSettings);
        }

        // Returns success on every path.
        return results;
    }

    /**
     * Checks run in order (antenna ID, receive sensitivity index, transmit power index,
     * frequency), and the first one that fails returns RFID_API_PARAM_OUT_OF_RANGE.
     */
    public RFIDResults RFID_SetAntennaConfig(short antennaID, short RxSensitivity, short TxPower, short FixedTxFrequency)
    {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        // The hopping flag decides whether FixedTxFrequency is checked as a hop table ID or as a
        // 1-based fixed frequency index.
        boolean hopping = rfidGlobalData.readerCapabilities.m_bIsHoppingEnabled;

        // Validate user inputs
        if (antennaID <= 0 || antennaID > rfidGlobalData.readerCapabilities.m_nNumAntennaSupported) {
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            LOGGER.log(Level.WARNING, "AntennaID: " + antennaID + " is out of range [1-" + rfidGlobalData.readerCapabilities.m_nNumAntennaSupported + "]");
        }

        // Validate Parameters
        if (RFIDResults.RFID_API_SUCCESS == result)
        {
            // Check for Receive Sensitivity
            if ((RxSensitivity < 0) || (RxSensitivity >= rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues.length))
            {
                result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                LOGGER.log(Level.WARNING, String.format("Error Code: {0} receiveSensitivityIndex:{1} is out of Range [0-{2}]", result.toString(), RxSensitivity, rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues.length));
                return result;
            }

            // Check for TxPower Index
            if ((TxPower < 0) || (TxPower >= rfidGlobalData.readerCapabilities.getTransmitPowerLevelValues().length))
            {
                result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                LOGGER.log(Level.WARNING, String.format("Error Code: {0} transmitPowerIndex:{1} is out of Range [0-{2}]", result.toString(), TxPower, rfidGlobalData.readerCapabilities.m_ReceiveSensitivityValues.length));
                return result;
            }

            // Check for frequency
            if (hopping == true)
            {
                // we have Frequency hopping
                result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                // With hopping on, FixedTxFrequency must equal some table's hopTableID, not its
                // position. For tables with IDs 1, 2 and 3, a value of 2 passes and 4 fails. The
                // result is preset to out of range and becomes success only on a match.
                for (int i = 0; i < rfidGlobalData.readerCapabilities.FrequencyHopInfo.Length(); i++) {
                    if (FixedTxFrequency == ((FrequencyHopTable) rfidGlobalData.readerCapabilities.FrequencyHopInfo.m_FrepuencyHopTables.get(i)).hopTableID) {
                        result = RFIDResults.RFID_API_SUCCESS;
                        break;
                    }
                }
                if (result != RFIDResults.RFID_API_SUCCESS)
                {
                    LOGGER.log(Level.WARNING, String.format("Error Code: {0} transmitFrequencyIndex is out of Range", result.toString()));
                    return result;
                }

            }
            else if ((FixedTxFrequency < 1) || (FixedTxFrequency > rfidGlobalData.readerCapabilities.m_FixedFreqValues.length) )
            {
                result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                LOGGER.log(Level.WARNING, String.format("Error Code: {0} transmitFrequencyIndex:{1} is out of Range [0-{2}]", result.toString(), FixedTxFrequency, rfidGlobalData.readerCapabilities.m_FixedFreqValues.length));
                return result;
            }
            else {
                result = RFIDResults.RFID_API_SUCCESS;
            }
        }

        // Validation all passed
        if(RFIDResults.RFID_API_SUCCESS == result) {
            // Check a place holder in our table for this antenna
            ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();

            if (antennaID != 0) // We are Setting values for a specific Antenna
            {
                // If GetAntennaRfConfig succeeds, the three indices are written onto
                // rfidGlobalData.rfidGlobalDataAntennaRFConfig and that object is stored back, so
                // its other fields are kept. Otherwise a new config holding only the three indices
                // is stored, and the call still reports success.
                result = rfidGlobalData.GetAntennaRfConfig(antennaID, antennaRfConfig);
                ANTENNA_RF_CONFIG rfidGlobalDataAntennaRFConfig = rfidGlobalData.rfidGlobalDataAntennaRFConfig;

                if (RFIDResults.RFID_API_SUCCESS == result) {
                    rfidGlobalDataAntennaRFConfig.transmitPowerIndex = TxPower;
                    rfidGlobalDataAntennaRFConfig.receiveSensitivityIndex = RxSensitivity;
                    rfidGlobalDataAntennaRFConfig.transmitFrequencyIndex = FixedTxFrequency;
                    rfidGlobalData.AddAntennaRfConfig(antennaID, rfidGlobalDataAntennaRFConfig);
                } else {
                    ANTENNA_RF_CONFIG d = new ANTENNA_RF_CONFIG();
                    d.transmitPowerIndex = TxPower;
                    d.receiveSensitivityIndex = RxSensitivity;
                    d.transmitFrequencyIndex = FixedTxFrequency;

                    rfidGlobalData.AddAntennaRfConfig(antennaID, d);
                    result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else{ // This is for all Antennas

                for (short ant=1; ant <= rfidGlobalData.readerCapabilities.m_nNumAntennaSupported; ant++) {
                    ANTENNA_RF_CONFIG d = new ANTENNA_RF_CONFIG();
                    d.transmitPowerIndex = TxPower;
                    d.receiveSensitivityIndex = RxSensitivity;
                    d.transmitFrequencyIndex = FixedTxFrequency;

                    rfidGlobalData.AddAntennaRfConfig(ant, (antennaRfConfig));
                }
            }
        }

        return result;
    }


    /**
     * For every antenna, marks it connected, sets the power index and link profile in its RF
     * config, and sets session, population and inventory state in its singulation settings. The
     * int arguments are turned into enums by SESSION.GetSession and
     * INVENTORY_STATE.GetInventoryState.
     */
    public void updateAntennaConfigForInventory(int power, int linkProfileIndex, int session, int pop, int inventoryState)
    {
        for (short i = 1; i <= rfidGlobalData.readerCapabilities.m_nNumAntennaSupported; i++)
        {
            rfidGlobalData.AntennaState.put(i, com.zebra.rfid.api3.common.ANTENNA_EVENT_TYPE.ANTENNA_CONNECTED);
            ANTENNA_RF_CONFIG antRfc = new ANTENNA_RF_CONFIG();
            rfidGlobalData.GetAntennaRfConfig(i, antRfc);
            ANTENNA_RF_CONFIG a = rfidGlobalData.rfidGlobalDataAntennaRFConfig;
            // power is a raw power value, not an index. If it is not an exact entry in the power
            // table, -1 is stored as the index.
            a.transmitPowerIndex =  getPowerLevelIndex(power) ;

            // tari is reset to 0 only when the profile changes, so sending the same profile again
            // keeps the existing tari.
            if (a.rfModeTableIndex != linkProfileIndex)
            {
                a.rfModeTableIndex = linkProfileIndex;
                a.tari = 0;
            }

            rfidGlobalData.AddAntennaRfConfig(i, a);

            Antennas.SingulationControl sc = new Antennas.SingulationControl();
            // sc goes to getSingulationControl before only three of its fields are overwritten, so
            // any other values it receives, such as transit time and SL flag, are written back
            // unchanged.
            rfidGlobalData.getSingulationControl(i, sc);

            sc.setSession(SESSION.GetSession(session));
            sc.setTagPopulation((short) pop);

            sc.Action.setInventoryState(INVENTORY_STATE.GetInventoryState(inventoryState));

            // Apply the Singulation Setting
            rfidGlobalData.setSingulationControl(i, sc);
        }
    }

    /**
     * Linear exact-match search that returns the first matching position. With a table of 1000,
     * 1010, 1020, an input of 1010 gives 1 and 1005 gives -1.
     */
    public int getPowerLevelIndex(int powerLevel)
    {
        powerLevels = rfidGlobalData.readerCapabilities.getTransmitPowerLevelValues();
        int index = -1;
        for (int i = 0; i < powerLevels.length; i++)
        {
            if (powerLevel == powerLevels[i])
            {
                return i;
            }
        }
        return index;
    }

    /**
     * Builds AntennaOlioMap, where entry antennaId - 1 holds that antenna's port number, and
     * returns how many antennas were mapped. A count of 3 maps only two antennas, to ports 1 and
     * 4, and returns 2. Any count outside 1 to 4 returns 0 and leaves the map unchanged.
     */
    int setAntennaAndOlioMap(int nAntennas)
    {
        int numFound = 2;
        switch (nAntennas)
        {
            case 1:
                rfidGlobalData.AntennaOlioMap = new short[1];
                rfidGlobalData.AntennaOlioMap[0] = 1;
                numFound = 1;
                break;
            case 2:
                rfidGlobalData.AntennaOlioMap = new short[2];
                rfidGlobalData.AntennaOlioMap[0] = 1;
                rfidGlobalData.AntennaOlioMap[1] = 2;
                numFound = 2;
                break;
            case 3:
                rfidGlobalData.AntennaOlioMap = new short[2];
                rfidGlobalData.AntennaOlioMap[0] = 1;
                rfidGlobalData.AntennaOlioMap[1] = 4;
                numFound = 2;
                break;
            case 4:
                rfidGlobalData.AntennaOlioMap = new short[4];
                rfidGlobalData.AntennaOlioMap[0] = 1;
                rfidGlobalData.AntennaOlioMap[1] = 2;
                rfidGlobalData.AntennaOlioMap[2] = 3;
                rfidGlobalData.AntennaOlioMap[3] = 4;
                numFound = 4;
                break;
            default:
                numFound = 0;
                break;
        }
        return numFound;
    }

    /**
     * Read-modify-write of one port parameter whose ID is BIN_PARAM_OLIO_PARAM_MIN plus the mapped
     * port. With the 3-antenna map, antenna 2 maps to port 4 and parameter MIN + 4. Any exception,
     * including an antennaId outside the map or a null map, returns RFID_API_UNKNOWN_ERROR.
     */
    public RFIDResults SetAntennaConfigCSP(short antennaId, short power)
    {
        try
        {
            OLIO_s olio = new OLIO_s();
            short OlioPort = rfidGlobalData.AntennaOlioMap[antennaId - 1];
            short setParamId = (short) (Params.BIN_PARAM_OLIO_PARAM_MIN + (OlioPort));

            // The get comes before the set so the fields not changed here are written back with
            // the values read from the device.
            ngeApi.NGE_getParam(setParamId, olio);
            olio.txPwr = power;
            olio.LPIdx = 808;
            ngeApi.NGE_setParam(setParamId, olio);

        }
        catch (Exception ex)
        {
            return RFIDResults.RFID_API_UNKNOWN_ERROR;
        }

        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Only the PIXIE case sets GPI, GPO, pre-filter and access-sequence limits; the 4-port and
     * 8-port cases set only the antenna count, and other board types change nothing. Both counts
     * are then copied into readerCapabilities, which RFID_ResetGlobalDataTable reads.
     */
    void SetBoardTypeCaps(RADIO_BOARD_TYPE boardType)
    {
        PixieModelInfo modelInfo;
        switch (boardType)
        {
            case RADIO_BOARD_TYPE_PIXIE:
                try
                {
                    // If reading the model info throws, the exception is ignored,
                    // maxNumberofAntennas keeps its earlier value, and the fixed GPI and other
                    // limits below are still applied.
                    modelInfo = new PixieModelInfo();
                    ngeApi.NGE_getParam((short) 17, modelInfo);
                    this.maxNumberofAntennas = (short) setAntennaAndOlioMap(modelInfo.NumOfAntennas);
                }
                catch (Exception e)
                {
                    // exception not handled
                }


                this.maxNumberofGPI = 2;
                this.maxNumberofGPO = 2;
                this.maxNumOperationsInAccessSequence = 8;
                this.maxNumPreFilters = 32;
                break;

            case RADIO_BOARD_TYPE_FX9600_PORT_4:
                this.maxNumberofAntennas = 4;
                break;
            case RADIO_BOARD_TYPE_FX9600_PORT_8:
                this.maxNumberofAntennas = 8;
                break;
            default:
                break;
        }
        // initialize reader capabilities
        rfidGlobalData.readerCapabilities.m_nNumAntennaSupported = this.maxNumberofAntennas;
        rfidGlobalData.readerCapabilities.m_nNumGPIPorts = this.maxNumberofGPI;
    }

    /**
     * Only hardware ID 13 calls SetBoardTypeCaps here. IDs 5 and 6 set the model name, board type
     * and power bounds only, and an unknown ID sets no power bounds.
     */
    void SetBoardAndModelType()
    {
        PixieModelInfo modelInfo;
        hardwareID = GgetHardwareID(); // getting the hardware ID from Device
        switch (this.hardwareID)
        {
            case 6:
                this.modelName = "96004";
                this.boardType = RADIO_BOARD_TYPE.RADIO_BOARD_TYPE_FX9600_PORT_4;
                SetPowerBoundary(1000, 3000, 10, 3000);
                break;

            case 5: // FX9600-8
                this.modelName = "96008";
                this.boardType = RADIO_BOARD_TYPE.RADIO_BOARD_TYPE_FX9600_PORT_8;
                SetPowerBoundary(1000, 3000, 10, 3000);
                break;
            case 13:
                try
                {
                    modelInfo = new PixieModelInfo();
                    // The model name is read from the radio, with the fixed name below used on any
                    // exception.
                    ngeApi.NGE_getParam((short) 14, modelInfo);
                    this.modelName = modelInfo.ModelName;
                }
                catch (Exception e)
                {
                    this.modelName = "RE40";
                }

                this.boardType = RADIO_BOARD_TYPE.RADIO_BOARD_TYPE_PIXIE;
                SetBoardTypeCaps(this.boardType);
                SetPowerBoundary(1000, 2400, 10, 2400);
                break;
            default:
                this.modelName = "Not Known";
                this.boardType = RADIO_BOARD_TYPE.RADIO_BOARD_TYPE_UNKNOWN;
                break;
        }
    }

    /**
     * Stores the bounds and snaps max and default down onto the grid min + k * step. For min 1000,
     * max 2405 and step 10: n = 140 and max becomes 2400; default 2405 is not above the unadjusted
     * max, so it stays 2405, gets index 140, and becomes 2400.
     */
    void SetPowerBoundary(int min, int max, int step, int defValue)
    {
        this.powerMin = (short) min;
        this.powerMax = (short) max;
        this.powerStep = (short) step;
        this.powerDefault = (short) defValue;
        this.powerDefaultIndex = 0;

        // if default value not set or above max use max value
        if (this.powerDefault == 0 || this.powerDefault > this.powerMax)
        {
            this.powerDefault = this.powerMax;
        }
        // Here checking for step value
        if (this.powerStep > 0)
        {
            // adjust to max
            short n = (short) ((this.powerMax - this.powerMin) / this.powerStep);
            this.powerMax = (short) (this.powerMin + n * this.powerStep);

            this.powerDefaultIndex = (short) ((this.powerDefault - this.powerMin) / this.powerStep);
            // adjust default
            this.powerDefault = (short) (this.powerMin + this.powerDefaultIndex * this.powerStep);
        }
    }

    /**
     * Maps a region code to a domain value, a link profile table and a default index into that
     * table. maxLinkProfiles is always that table's length. Any code not listed uses the default
     * branch.
     */
    void SetRegulatoryDomain(short region)
    {
        switch (region)
        {
            case 2:
            case 24:
            case 25:
            case 28:
            case 31:
            case 6:
                this.regulatoryDomain = REG_REGION_DOMAIN.REG_REGION_ETSI_302_208_STD.getValue();
                this.ngeLinkProfileData = NGELinkProfiles.ngeLinkProfileData_ETSI_302_208;
                this.maxLinkProfiles = NGELinkProfiles.ngeLinkProfileData_ETSI_302_208.length;
                this.defaultLinkProfileIdx = 21;
                break;
            case 4:
                this.regulatoryDomain = REG_REGION_DOMAIN.REG_REGION_US_FCC_Part_15_STD.getValue();
                this.ngeLinkProfileData = NGELinkProfiles.ngeLinkProfileData_ETSI_302_208;
                this.maxLinkProfiles = NGELinkProfiles.ngeLinkProfileData_ETSI_302_208.length;
                this.defaultLinkProfileIdx = 21;
                break;
            case 12:
            case 18:
                this.regulatoryDomain = REG_REGION_DOMAIN.REG_REGION_ETSI_302_208_STD.getValue();
                this.ngeLinkProfileData = NGELinkProfiles.ngeLinkProfileData_Japan_9600;
                this.maxLinkProfiles = NGELinkProfiles.ngeLinkProfileData_Japan_9600.length;
                this.defaultLinkProfileIdx = 11;
                break;
            default:
                this.regulatoryDomain = REG_REGION_DOMAIN.REG_REGION_US_FCC_Part_15_STD.getValue();
                this.ngeLinkProfileData = NGELinkProfiles.ngeLinkProfileData_FCC_Part_15;
                this.maxLinkProfiles = NGELinkProfiles.ngeLinkProfileData_FCC_Part_15.length;
                this.defaultLinkProfileIdx = 23;
                break;
        }

    }


}
