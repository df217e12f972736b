/*
 * Reads and writes reader configuration over the ASCII command protocol: singulation (query)
 * parameters, start and stop trigger settings, a key layout attribute, and a trigger status
 * request. Every public method follows one pattern: it takes the API lock with lockApi, sends a
 * command, usually waits on GetStatus, and releases the lock in a finally block. The result is an
 * RFIDResults code, with RFID_API_LOCK_ACQUIRE_FAILURE when the lock is busy and
 * RFID_COMM_SEND_ERROR on an IOException. Getters send the matching set command type with
 * CONFIG_TYPE.CURRENT and hand an empty command object to GetStatus, then copy its fields into the
 * caller's object only on success. Setters build their command through the private GetCommand
 * helpers, which convert the API objects into protocol command objects.
 */
package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_SL_FLAG;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;

import java.io.IOException;

/**
 * Declares no fields of its own; the lock, the send path and status handling all come from the
 * inherited lockApi, unLockApi, sendCommand, GetStatus and logError.
 */
class ProtocolASCII extends ProtocolAbstract {

	/**
	 * Builds a new query-params command purely from sc, without talking to the reader;
	 * SetSingulationControl is the caller that sends it.
	 */
	private Command_SetQueryParams GetCommandSingulationControl(Antennas.SingulationControl sc) {
        Command_SetQueryParams setQuerryParam = new Command_SetQueryParams();
        setQuerryParam.setPopulation(sc.getTagPopulation());
        // SL flag value 0 maps to asserted, 1 to deasserted and 2 to all; any other value leaves
        // the query select unset on the command.
        switch (sc.Action.getSLFlag().getValue()) {
        case 0:
            setQuerryParam.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_ASSERTED);
            break;
        case 1:
            setQuerryParam.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_DEASSERTED);
            break;
        case 2:
            setQuerryParam.setQuerySelect(ENUM_SL_FLAG.SL_ALL);
            break;
        }
        // Session and target are converted by passing the decimal text of the numeric value to
        // getEnum, so a session value of 2 is looked up as "2".
        setQuerryParam.setQuerySession(ENUM_SESSION.getEnum("" + sc.getSession().getValue()));
        setQuerryParam.setQueryTarget(ENUM_STATE.getEnum("" + sc.Action.getInventoryState().getValue()));
        return setQuerryParam;
    }
	
	@Override
	public  RFIDResults GetSingulationControl(int antennaId,short SessionimorOther ,Antennas.SingulationControl sc) {
		if(this.lockApi()) {
			this.logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_SetQueryParams setQuerrySetting;
			RFIDResults rr;
			try {
				// Sending the set command type with CONFIG_TYPE.CURRENT asks for the settings in
				// force instead of applying new ones.
				sendCommand(COMMAND_TYPE.COMMAND_SETQUERYPARAMS, CONFIG_TYPE.CURRENT);
				// Passed empty to GetStatus, which is expected to return the reply fields in it;
				// they are read only after a success result.
				setQuerrySetting = new Command_SetQueryParams();
				rr = this.GetStatus("SetQueryParams",setQuerrySetting);
				if(rr == RFIDResults.RFID_API_SUCCESS ) {
					{
						// Population is narrowed to short to match the setter.
						sc.setTagPopulation((short)setQuerrySetting.getPopulation());
						SESSION searchesession =SESSION.GetSession(setQuerrySetting.getQuerySession().getEnumValue());
						sc.setSession(searchesession);
						INVENTORY_STATE searchvaluestatus =INVENTORY_STATE.GetInventoryState(setQuerrySetting.getQueryTarget().getEnumValue());
						sc.Action.setInventoryState(searchvaluestatus);


						switch(setQuerrySetting.getQuerySelect().getEnumValue())
						{
							case 0: 
									sc.Action.setSLFlag(SL_FLAG.SL_ALL);
										break;

							case 1: sc.Action.setSLFlag(SL_FLAG.SL_ALL); 
										break;				
							case 2: sc.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
										break;
							case 3: sc.Action.setSLFlag(SL_FLAG.SL_FLAG_ASSERTED);
										break;								

						}
					}

			}

			}catch(IOException ex) {
				// Returns before rr is used; the finally block still releases the lock.
				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching queryparams settings");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				// Runs on every path once the lock is held, including the returns inside try and
				// catch, so a failed send cannot leave the API locked.
				this.unLockApi();
			}
			// rr is always assigned here because the catch returns; a non-success status is passed
			// back unchanged with sc untouched.
			return rr;
		}else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetSingulationControl");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}	
        
	}

	@Override
	public RFIDResults SetSingulationControl(int antennaPort, short antennaIdentifier, Antennas.SingulationControl sc) {
		if(this.lockApi()) {
			this.logError(RFIDResults.RFID_API_SUCCESS, "");
			try {
				Command_SetQueryParams setQuerryParam = GetCommandSingulationControl(sc);
				this.sendCommand(setQuerryParam);
				// null is passed because only the status of the set is needed, not any reply
				// fields.
				return this.GetStatus("SetQueryParams", null);
			}catch(IOException ex) {
				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending queryparams");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				this.unLockApi();
			}
		}else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetSingulationControl");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}	
        
	}
	
	@Override
	public RFIDResults GetStartTriggerSettings(int antennaId, StartTrigger stt) {
		if(this.lockApi()) {
			this.logError(RFIDResults.RFID_API_SUCCESS, "");
			RFIDResults rr;
			try {
				sendCommand(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, CONFIG_TYPE.CURRENT);
				Command_SetStartTrigger startTriggerSettings = new Command_SetStartTrigger();
				rr = this.GetStatus("SetStartTrigger",startTriggerSettings);
				if(rr == RFIDResults.RFID_API_SUCCESS ) {
					// Start-on-handheld is checked before ignore-handheld, so a command with both
					// repeat and start-on-handheld set is reported as handheld; if neither flag is
					// set, stt keeps its previous type.
					if(startTriggerSettings.getStartOnHandHeldTrigger())
					{
						stt.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD);
						// Trigger type 0 means pressed and 1 means released; any other value
						// leaves the previous handheld event in stt.
						if(startTriggerSettings.getTriggerType().getEnumValue() == 0)
						{
							stt.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
						}
						else if(startTriggerSettings.getTriggerType().getEnumValue() == 1)
						{
							stt.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
						}
						// The start delay is reported as the handheld timeout, cast to int.
						stt.Handheld.setHandheldTriggerTimeout((int)startTriggerSettings.getStartDelay());
					}
					else if(startTriggerSettings.getIgnoreHandHeldTrigger()) {
						// Repeat is tested before noRepeat. For example, a periodic trigger
						// written with period 1000 comes back with ignore true and repeat true, so
						// it reads as periodic with a period of 1000.
						if(startTriggerSettings.getRepeat()) {
							stt.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
							stt.Periodic.setPeriod((int)startTriggerSettings.getStartDelay());
						}else if(startTriggerSettings.getNoRepeat()) {
							stt.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);	
						}
						
					}

			}

			}catch(IOException ex) {
				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching starttrigger settings");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				this.unLockApi();
			}
			return rr;
		}else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetStartTriggerSettings");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}	
        
	}
	
	/**
	 * Converts stt into a start trigger command for the handheld, periodic and immediate types;
	 * any other type returns the command with its default field values.
	 */
	private Command_SetStartTrigger GetCommandStartTrigger(StartTrigger stt) {
		Command_SetStartTrigger startTriggerSettings = new Command_SetStartTrigger();
		if(stt.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
			// Repeat and start-on-handheld are both true here; because the getter tests
			// start-on-handheld first, this still reads back as handheld.
			startTriggerSettings.setNoRepeat(false);
			startTriggerSettings.setRepeat(true);
			startTriggerSettings.setIgnoreHandHeldTrigger(false);
			startTriggerSettings.setStartOnHandHeldTrigger(true);
			// The delay is fixed at 5000 and the handheld timeout in stt is not read, so a later
			// GetStartTriggerSettings reports 5000 as the handheld timeout.
			startTriggerSettings.setStartDelay(5000);
			if(stt.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
				startTriggerSettings.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
			}else if(stt.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED){
				startTriggerSettings.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
			}		
		}else if(stt.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC) {
			startTriggerSettings.setNoRepeat(false);
			startTriggerSettings.setIgnoreHandHeldTrigger(true);
			startTriggerSettings.setStartOnHandHeldTrigger(false);
			startTriggerSettings.setRepeat(true);			
			// For a periodic trigger, the period travels in the start delay field, which the
			// getter reads back as the period.
			startTriggerSettings.setStartDelay(stt.Periodic.getPeriod());			
		}		
		else if(stt.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE) {
			// A delay of 0 with noRepeat true and repeat false is the combination the getter
			// decodes as immediate.
			startTriggerSettings.setStartDelay(0);
			startTriggerSettings.setNoRepeat(true);
			startTriggerSettings.setRepeat(false);
			startTriggerSettings.setIgnoreHandHeldTrigger(true);
			startTriggerSettings.setStartOnHandHeldTrigger(false);		
		}
		return startTriggerSettings;
	}
	
	@Override
	public RFIDResults SetStartTriggerSettings(int antennaPort, StartTrigger stt) {
		if(this.lockApi()) {
			this.logError(RFIDResults.RFID_API_SUCCESS, "");
			
			try {
				Command_SetStartTrigger startTriggerSettings = GetCommandStartTrigger(stt);
				this.sendCommand(startTriggerSettings);
				return this.GetStatus("SetStartTrigger", null);
			}catch(IOException ex) {
				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending starttrigger command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				this.unLockApi();
			}
		}else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}
        
	}

	@Override
	public RFIDResults SetKeyLayoutType(int antennaId,ENUM_NEW_KEYLAYOUT_TYPE primaryLayout,ENUM_NEW_KEYLAYOUT_TYPE secondaryLayout)
	{
		// The two layout enum values are combined by getKeymapval before the lock is taken, so
		// this step runs even when the lock later fails.
		int keyLayoutCode= getKeymapval(primaryLayout.getEnumValue(),secondaryLayout.getEnumValue());
		if(this.lockApi()) {
			try {
				Command_SetAttr setatt;
				setatt = new Command_SetAttr();
				// The combined code is written as decimal text into attribute 2269 with type "B"
				// at offset 0, and the SetAttr status becomes the result.
				setatt.setattnum(2269);
				setatt.setattvalue("" + keyLayoutCode);
				setatt.setatttype("B");
				setatt.setoffset(0);
				this.sendCommand(setatt);
				return this.GetStatus("SetAttr", null);
			} catch (IOException ex) {

				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending keymap command");
				return RFIDResults.RFID_COMM_SEND_ERROR;

			} finally {
				this.unLockApi();
			}
		} else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}
	}
	
	
	@Override
	public RFIDResults GetStopTriggerSettings(int antennaId, StopTrigger stopTrigger) {
		if(this.lockApi()) {
			this.logError(RFIDResults.RFID_API_SUCCESS, "");
			RFIDResults rr;
			try {
				sendCommand(COMMAND_TYPE.COMMAND_SETSTOPTRIGGER, CONFIG_TYPE.CURRENT);
				Command_SetStopTrigger stopTriggerSettings = new Command_SetStopTrigger();
				rr = this.GetStatus("SetStopTrigger",stopTriggerSettings);
				if(rr == RFIDResults.RFID_API_SUCCESS ) {
					// A stop-on-handheld flag takes precedence over all counted modes and is
					// reported as handheld with timeout.
					if(stopTriggerSettings.getStopOnHandHeldTrigger())
					{
						stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT);
						// Trigger type 0 means pressed and 1 means released; other values leave
						// the previous event.
						if(stopTriggerSettings.getTriggerType().getEnumValue() == 0)
						{
							stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
						}
						else if(stopTriggerSettings.getTriggerType().getEnumValue() == 1)
						{
							stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
						}
						stopTrigger.Handheld.setHandheldTriggerTimeout((int)stopTriggerSettings.getStopTimeout());
					}
					else if(stopTriggerSettings.getIgnoreHandHeldTrigger()) {
						// The order matters because every counted mode written by
						// GetCommandStopTrigger also enables the timeout. For example, N attempts
						// with N 3 and timeout 2000 has inventory count enabled, so it reads back
						// as N attempts with those values rather than as a duration.
						if(stopTriggerSettings.getEnableStopOnInventoryCount()) {
							stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
							// Counts are narrowed to short and timeouts to int to fit the API
							// fields.
							stopTrigger.NumAttempts.setN((short)stopTriggerSettings.getStopInventoryCount());
							stopTrigger.NumAttempts.setTimeout((int)stopTriggerSettings.getStopTimeout());
						}else if(stopTriggerSettings.getEnableStopOntagcount()) {
							stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
							stopTrigger.TagObservation.setN((short)stopTriggerSettings.getStopTagCount());
							stopTrigger.TagObservation.setTimeout((int)stopTriggerSettings.getStopTimeout());
						} else if(stopTriggerSettings.getenableStopOnAccessCount()) {
							stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT);
							stopTrigger.AccessCount.setN((short)stopTriggerSettings.getStopAccessCount());
							stopTrigger.AccessCount.setTimeout((int)stopTriggerSettings.getStopTimeout());
						}else if(stopTriggerSettings.getEnableStopOnTimeout()) {
							stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
							stopTrigger.setDurationMilliSeconds((int)stopTriggerSettings.getStopTimeout());
						}else {
							stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
						}
					}

			}

			}catch(IOException ex) {
				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching stoptrigger settings");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				this.unLockApi();
			}
			return rr;
		}else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetStopTriggerSettings");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}	
        
	}
	
	/**
	 * Converts stopTrigger into a stop trigger command. Each branch sets the enable and disable
	 * flags of a condition as opposite values, and any type not handled returns the command with
	 * its default fields.
	 */
	private Command_SetStopTrigger GetCommandStopTrigger(StopTrigger stopTrigger) {
		Command_SetStopTrigger stopTriggerSettings = new Command_SetStopTrigger();
		// Handheld stop also enables the timeout, filled from the handheld timeout, while every
		// count is disabled and zeroed.
		if(stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT) {
			stopTriggerSettings.setStopOnHandHeldTrigger(true);
			stopTriggerSettings.setIgnoreHandHeldTrigger(false);
			if(stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
				stopTriggerSettings.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
			}else if(stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
				stopTriggerSettings.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
			}
			stopTriggerSettings.setEnableStopOntagcount(false);
			stopTriggerSettings.setDisableStopOntagcount(true);
			stopTriggerSettings.setStopTagCount(0);
			stopTriggerSettings.setEnableStopOnTimeout(true);
			stopTriggerSettings.setDisableStopOnTimeout(false);
			stopTriggerSettings.setStopTimeout(stopTrigger.Handheld.getHandheldTriggerTimeout());
			stopTriggerSettings.setEnableStopOnInventoryCount(false);
			stopTriggerSettings.setDisableStoponInventoryCount(true);
			stopTriggerSettings.setStopInventoryCount(0);
			stopTriggerSettings.setDisableStopOnAccessCount(true);
			stopTriggerSettings.setenableStopOnAccessCount(false);
			stopTriggerSettings.setStopAccessCount(0);		
		}
		else if(stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION) {
			stopTriggerSettings.setStopOnHandHeldTrigger(false);
			stopTriggerSettings.setIgnoreHandHeldTrigger(true);
			stopTriggerSettings.setEnableStopOntagcount(false);
			stopTriggerSettings.setDisableStopOntagcount(true);
			stopTriggerSettings.setStopTagCount(0);
			stopTriggerSettings.setEnableStopOnTimeout(true);
			stopTriggerSettings.setDisableStopOnTimeout(false);
			stopTriggerSettings.setStopTimeout(stopTrigger.getDurationMilliSeconds());
			stopTriggerSettings.setEnableStopOnInventoryCount(false);
			stopTriggerSettings.setDisableStoponInventoryCount(true);
			stopTriggerSettings.setStopInventoryCount(0);
			stopTriggerSettings.setDisableStopOnAccessCount(true);
			stopTriggerSettings.setenableStopOnAccessCount(false);
			stopTriggerSettings.setStopAccessCount(0);		
		}		
	
		else if(stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT) {
			stopTriggerSettings.setStopOnHandHeldTrigger(false);
			stopTriggerSettings.setIgnoreHandHeldTrigger(true);
			stopTriggerSettings.setEnableStopOntagcount(false);
			stopTriggerSettings.setDisableStopOntagcount(true);
			stopTriggerSettings.setStopTagCount(0);
			stopTriggerSettings.setEnableStopOnTimeout(true);
			stopTriggerSettings.setDisableStopOnTimeout(false);
			stopTriggerSettings.setStopTimeout(stopTrigger.NumAttempts.getTimeout());
			stopTriggerSettings.setEnableStopOnInventoryCount(true);
			stopTriggerSettings.setDisableStoponInventoryCount(false);
			stopTriggerSettings.setStopInventoryCount(stopTrigger.NumAttempts.getN());
			stopTriggerSettings.setDisableStopOnAccessCount(true);
			stopTriggerSettings.setenableStopOnAccessCount(false);
			stopTriggerSettings.setStopAccessCount(0);	
		}
		else if(stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT) {
			stopTriggerSettings.setStopOnHandHeldTrigger(false);
			stopTriggerSettings.setIgnoreHandHeldTrigger(true);
			stopTriggerSettings.setenableStopOnAccessCount(true);
			stopTriggerSettings.setDisableStopOnAccessCount(false);
			stopTriggerSettings.setStopAccessCount(stopTrigger.AccessCount.getN());
			stopTriggerSettings.setEnableStopOnTimeout(true);
			stopTriggerSettings.setDisableStopOnTimeout(false);
			stopTriggerSettings.setStopTimeout(stopTrigger.AccessCount.getTimeout());
			stopTriggerSettings.setEnableStopOnInventoryCount(false);
			stopTriggerSettings.setDisableStoponInventoryCount(true);
			stopTriggerSettings.setEnableStopOntagcount(false);
			stopTriggerSettings.setDisableStopOntagcount(true);			
		}
		else if(stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT) {
			stopTriggerSettings.setStopOnHandHeldTrigger(false);
			stopTriggerSettings.setIgnoreHandHeldTrigger(true);
			stopTriggerSettings.setEnableStopOntagcount(true);
			stopTriggerSettings.setDisableStopOntagcount(false);
			stopTriggerSettings.setStopTagCount(stopTrigger.TagObservation.getN());
			stopTriggerSettings.setEnableStopOnTimeout(true);
			stopTriggerSettings.setDisableStopOnTimeout(false);
			stopTriggerSettings.setStopTimeout(stopTrigger.TagObservation.getTimeout());
			stopTriggerSettings.setEnableStopOnInventoryCount(false);
			stopTriggerSettings.setDisableStoponInventoryCount(true);
			stopTriggerSettings.setDisableStopOnAccessCount(true);
			stopTriggerSettings.setenableStopOnAccessCount(false);
			stopTriggerSettings.setStopAccessCount(0);	
		}
		else if(stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {
			stopTriggerSettings.setIgnoreHandHeldTrigger(true);
			stopTriggerSettings.setDisableStoponInventoryCount(true);
			stopTriggerSettings.setDisableStopOntagcount(true);
			stopTriggerSettings.setEnableStopOnInventoryCount(false);
			stopTriggerSettings.setEnableStopOntagcount(false);
			stopTriggerSettings.setEnableStopOnTimeout(false);
			stopTriggerSettings.setDisableStopOnTimeout(true);
			stopTriggerSettings.setStopInventoryCount(0);
			stopTriggerSettings.setStopOnHandHeldTrigger(false);
			stopTriggerSettings.setStopTagCount(0);
			stopTriggerSettings.setStopTimeout(0);
			stopTriggerSettings.setDisableStopOnAccessCount(true);
			stopTriggerSettings.setenableStopOnAccessCount(false);
			stopTriggerSettings.setStopAccessCount(0);
		}	
		return stopTriggerSettings;
	}
	
	@Override
	public RFIDResults SetStopTriggerSettings(int antennaPort, StopTrigger stopTrigger) {
		if(this.lockApi()) {
			this.logError(RFIDResults.RFID_API_SUCCESS, "");
			
			try {
				Command_SetStopTrigger stopTriggerSettings = GetCommandStopTrigger(stopTrigger);
				this.sendCommand(stopTriggerSettings);
				return this.GetStatus("SetStopTrigger", null);
			}catch(IOException ex) {
				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending stoptrigger command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				this.unLockApi();
			}
		}else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetStopTriggerSettings");
			return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		}	
        
		
	}

	@Override
	public RFIDResults GetTriggerStatus() {
		if(this.lockApi()) {
			Command_GetDeviceInfo getDeviceCaps;

			try {
				getDeviceCaps = new Command_GetDeviceInfo();
				getDeviceCaps.setTrigger(true);
				sendCommand(getDeviceCaps);

				return RFIDResults.RFID_API_SUCCESS;
			} catch (IOException ex) {

				this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending command GetTriggerStatus");
				return RFIDResults.RFID_COMM_SEND_ERROR;

			} finally {
				this.unLockApi();
			}

		} else {
			this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetTriggerStatus");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }  
	}
	
}
