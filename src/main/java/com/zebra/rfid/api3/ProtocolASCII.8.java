/*
 * Turns Wi-Fi, network, friendly-name, cradle, unique-report and trigger-mode requests into ASCII
 * command objects for a handheld reader. Most methods follow one pattern: take the API lock, build
 * a command, call sendCommand, then call GetStatus with a response name to get the RFIDResults,
 * and release the lock in a finally block. Parsed replies such as the network status map, the
 * friendly name and the capabilities are read from the AsciiHelper field only after GetStatus
 * succeeds, so those reads depend on that send-then-status order. An IOException becomes
 * RFID_COMM_SEND_ERROR, and a failed lock becomes RFID_API_LOCK_ACQUIRE_FAILURE with nothing sent.
 * Wi-Fi scan results are taken one at a time from a queue.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_FriendlyName;
import com.zebra.ASCII_SDK.Command_NetworkConfig;
import com.zebra.ASCII_SDK.Command_Wpaconfig;
import com.zebra.ASCII_SDK.Command_getCradlestatus;
import com.zebra.ASCII_SDK.Command_setuniquereport;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_WPAScan;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/** ProtocolASCII implements logic specific to ASCII supported ZEBRA handheld rfid readers.
 * @exclude
 */
class ProtocolASCII extends ProtocolAbstract
{
	/**
	 * Holds the parsed reader replies (NetworkStatusResponse, response_readerFriendlyName,
	 * capabilities) that the query methods read after a successful GetStatus.
	 */
	private ASCIIHelper AsciiHelper;

	/**
	 * Holds scan replies as plain Objects; GetWifiScanData takes one entry per call and casts it
	 * to Response_WPAScan.
	 */
	private BlockingQueue<Object> wifiResponseMsgQueue = new LinkedBlockingQueue();

	@Override
	public RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE opcode, WifiProfile profile)
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		ASCIIProcessor.LOGGER.log(Level.INFO, "WpaSet");

		// The command and its Wi-Fi parameters are filled from the profile before the lock is
		// taken, so a lock failure discards this work without sending anything.
		Command_Wpaconfig cmd = new Command_Wpaconfig();

		com.zebra.ASCII_SDK.Param_WifiConfig param;

		param = new com.zebra.ASCII_SDK.Param_WifiConfig();

		if (profile != null)
		{
			if(profile.getssid() != null)
			{
				// The SSID is wrapped in double quotes before it goes into the command text, so an
				// SSID containing spaces stays one value.
				cmd.set_wifissid("\"" + profile.getssid() +"\"");
			}
			// A top-level password is attached only when the profile has no enterprise config.
			// Personal protocols below set the password again in any case.
			if(profile.getpassword() != null && profile.getconfig() == null)
			{
				cmd.set_wifipassword(profile.getpassword());
			}
			if(profile.getprotocol() != null)
			{
				switch (profile.getprotocol())
				{
					case WPA_Personal_TKIP:
					case WPA2_Personal_CCMP:
					// Personal modes send only the protocol and the profile password. Any
					// enterprise config on the profile is ignored here.
					case WPA3_Personal_SAE: {

						param.setProtocol(profile.getprotocol());
						cmd.set_wifipassword(profile.getpassword());
						cmd.set_paramwificonfig(param);

						break;
					}

					case WPA2_Enterprise_CCMP:
					case WPA3_Enterprise_CCMP:
					case WPA3_Enterprise_CCMP_256:
					case WPA3_Enterprise_GCMP_128:
					case WPA3_Enterprise_GCMP_256_SHA256:
					case WPA3_Enterprise_GCMP_256_SUITEB_192:
					// For enterprise and UNSUPPORTED protocols, nothing is attached unless the
					// profile has a config. Without one, the command goes out with only the SSID
					// and possibly a password.
					case UNSUPPORTED: {

						//Enterprise and unsupported profiles
						if (profile.getconfig() != null)
						{
							param.setProtocol(profile.getprotocol());
							param.setEap(profile.getconfig().geteap());
							param.setCaCert(profile.getconfig().getcacert());
							param.setIdentity(profile.getconfig().getidentity());

							// The EAP method picks the credential set. "TLS" sends the client
							// certificate, private key and key password. Any other method sends
							// the anonymous identity and password. The CA cert and identity are
							// sent in both cases.
							if (profile.getconfig().geteap().equals("TLS"))
							{
								param.setClientCert(profile.getconfig().getclientcert());
								param.setPrivateKey(profile.getconfig().getPrivateKey());
								param.setPrivatePassword(profile.getconfig().getPrivatePassword());
							}
							else
							{
								param.setAnonymousIdentity(profile.getconfig().getAnonymousIdentity());
								param.setPassword(profile.getconfig().getPassword());
							}

							cmd.set_paramwificonfig(param);
						}

						break;
					}

				}
			}


		}

		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{

				// WIFI_ENABLE and WIFI_DISABLE return unsupported from inside the try, so the
				// finally block still releases the lock.
				switch (opcode)
				{
					case WIFI_ENABLE:
						return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

					case WIFI_DISABLE:
						return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

					case WIFI_SETCONFIG:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_SETCONFIG);
						break;
					}
					case WIFI_ADDBSS:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_ADDBSS);
						break;
					}
					case WIFI_DELETEBSS:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_DELETEBSS);
						break;
					}
					case WIFI_SAVEBSS:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_SAVEBSS);
						break;
					}
					case WIFI_CONNECT:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_CONNECT);
						break;
					}
					case WIFI_DISCONNECT:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_DISCONNECT);
						break;
					}
					case WIFI_SCAN:
					{
						cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_SCAN);
						break;
					}
				}


				sendCommand(cmd);
				// The opcode selects the response name from the command's wifi_cmdmap, and
				// GetStatus waits for that name to produce the result.
				result = GetStatus(cmd.wifi_cmdmap.get(opcode), null);

			}
			catch (IOException ex)
			{
				if (ex != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
				}

				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in WpaSet");
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}

		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in WpaSet");
		}

		return result;
	}


	public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE opcode)
	{
		// The same lock, send, status and unlock sequence as WpaSet, with no profile data.
		RFIDResults result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				Command_Wpaconfig cmd = new Command_Wpaconfig();

				// The command always requests the BSS list. The opcode argument only chooses which
				// response name GetStatus waits on.
				cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_lISTBSS);
				sendCommand(cmd);
				result = GetStatus(cmd.wifi_cmdmap.get(opcode), null);

			}
			catch (IOException ex)
			{

				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching WpaGetListBss");
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in WpaGetListBss");
		}
		return result;
	}

	public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE opcode)
	{
		RFIDResults result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				Command_Wpaconfig cmd = new Command_Wpaconfig();

				// The command always requests Wi-Fi status. The caller's opcode only picks the
				// response name from wifi_cmdmap.
				cmd.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_GETSTATUS);
				sendCommand(cmd);
				result = GetStatus(cmd.wifi_cmdmap.get(opcode), null);

			}
			catch (IOException ex)
			{

				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching WpaGetStatus");
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in WpaGetStatus");
		}
		return result;
	}


	/**
	 * This method takes no API lock and sends no command. It only drains one entry from
	 * wifiResponseMsgQueue.
	 */
	@Override
	public RFIDResults GetWifiScanData(int index, WifiScanData scanData)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO, "GetWifiScanData");

		// On an empty queue the method returns RFID_API_UNKNOWN_ERROR and leaves scanData
		// untouched. The caller can treat that as the end of the scan list.
		if(!wifiResponseMsgQueue.isEmpty())
		{
			try
			{
				// The entry is cast to Response_WPAScan, so the queue is expected to hold only
				// scan replies.
				ResponseMsg Tagresponse = (ResponseMsg) wifiResponseMsgQueue.take();

				if(Tagresponse != null)
				{
					Response_WPAScan scandata = (Response_WPAScan) Tagresponse;

					scanData.setssid(scandata.ssid);
					scanData.setMacaddress(scandata.macaddress);
					scanData.setProtocol(scandata.Protocol);
					scanData.setLevel(scandata.Level);
				}
			}
			catch (InterruptedException ex)
			{
				if (ex != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ex.getMessage());
				}
			}

			// Success is returned even when take() was interrupted. In that case scanData may not
			// have been filled.
			return RFIDResults.RFID_API_SUCCESS;
		}

		return RFIDResults.RFID_API_UNKNOWN_ERROR;
	}


	@Override
	public RFIDResults SetDHCPEnable()
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		ASCIIProcessor.LOGGER.log(Level.INFO, "setDHCPEnable");

		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{

				Command_NetworkConfig cmd = new Command_NetworkConfig();

				String IP = "0.0.0.0";
				cmd.setipaddress(IP);
				sendCommand(cmd);
				result = GetStatus("network", null);

			}
			catch (IOException ioExp)
			{
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in setDHCPEnables", ioExp);
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ioExp.getMessage());
				}
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in setDHCPEnable");
		}
		return result;
	}

	@Override
	public RFIDResults SetStaticIP(Network_IPConfig staticIP)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO, "setstaticIP");
		// A null config is rejected before locking, so no lock is held on this path.
		if (staticIP == null) {
			return RFIDResults.RFID_API_PARAM_ERROR;
		}
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{

				Command_NetworkConfig cmd = new Command_NetworkConfig();

				// Only non-null fields are put into the command. For example, a config with just
				// an IP address and netmask sends those two values and leaves DNS and gateway
				// unset.
				if (staticIP.getipaddress() != null)
				{
					cmd.setipaddress(staticIP.getipaddress());
				}
				if (staticIP.getdns() != null)
				{
					cmd.setdns(staticIP.getdns());
				}
				if (staticIP.getgateway() != null)
				{
					cmd.setgateway(staticIP.getgateway());
				}
				if (staticIP.getnetmask() != null)
				{
					cmd.setnetmask(staticIP.getnetmask());
				}
				sendCommand(cmd);
				result = GetStatus("network", null);

			}
			catch (IOException ioExp)
			{
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in setstaticIP", ioExp);
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ioExp.getMessage());
				}
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in setstaticIP");

		}

		return result;
	}

	@Override
	public RFIDResults GetNetworkStatus(Network_IPConfig IP_CONFIG)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO, "getNetworkStatus");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		// A null output object is rejected before locking, because the results have nowhere to go.
		if(IP_CONFIG == null){
			return RFIDResults.RFID_API_PARAM_ERROR;
		}
		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				(AsciiHelper).NetworkStatusResponse.clear();
				Command_NetworkConfig cmd = new Command_NetworkConfig();

				String IP;
				// setstatus(true) turns the network command into a status query instead of a
				// change.
				cmd.setstatus(true);
				sendCommand(cmd);
				result = GetStatus("network", null);
				if (result == RFIDResults.RFID_API_SUCCESS)
				{
					// The map is copied so later updates to the helper's map cannot change the
					// values read below.
					HashMap<String, String> status = new HashMap<String, String>((AsciiHelper).NetworkStatusResponse);

					if (status != null)
					{
						// Only keys present in the reply overwrite IP_CONFIG fields. Absent keys
						// leave whatever the caller had set. For example, a reply with only
						// "ipaddr" and "dns" updates those two fields.
						if (status.containsKey("ipaddr"))
						{
							IP = status.get("ipaddr");

							IP_CONFIG.setipaddress(IP);
						}
						if (status.containsKey("gateway"))
						{
							IP = status.get("gateway");

							IP_CONFIG.setgateway(IP);
						}
						if (status.containsKey("dns"))
						{
							IP = status.get("dns");

							IP_CONFIG.setdns(IP);
						}
						if (status.containsKey("netmask"))
						{
							IP = status.get("netmask");

							IP_CONFIG.setnetmask(IP);
						}
					}
				}
			}
			catch (IOException ioExp)
			{
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in getNetworkStatus", ioExp);
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ioExp.getMessage());
				}
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in getNetworkStatus");

		}
		return result;

	}

	@Override
	public RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO, "GetDhcpStatus");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;

		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				Command_NetworkConfig cmd = new Command_NetworkConfig();

				// This sends the same status query as GetNetworkStatus, but does not clear the
				// helper's map first.
				cmd.setstatus(true);
				sendCommand(cmd);
				result = GetStatus("network", null);
				if (result == RFIDResults.RFID_API_SUCCESS)
				{
					HashMap<String, String> status = new HashMap<String, String>((AsciiHelper).NetworkStatusResponse);

					if (status != null)
					{
						if (status.containsKey("dhcp"))
						{
							// Only the exact values "enable" and "disable" change dhcpstatus. A
							// missing key or any other value leaves the caller's setting as it
							// was.
							if (status.get("dhcp").equals("enable"))
							{
								dhcpStatus.dhcpstatus = true;
							}
							if (status.get("dhcp").equals("disable"))
							{
								dhcpStatus.dhcpstatus = false;
							}
						}
					}
				}

			}
			catch (IOException ioExp)
			{
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in GetDhcpStatus", ioExp);
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ioExp.getMessage());
				}
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in GetDhcpStatus");

		}
		return result;
	}

	@Override
	public RFIDResults SetLogLevel(int level, Level available_level)
	{
        // Returns success without sending any command, so the requested level has no effect on the
        // reader.
        return RFIDResults.RFID_API_SUCCESS;
	}

	@Override
	public RFIDResults SetFriendlyName(String friendlyname)
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		ASCIIProcessor.LOGGER.log(Level.INFO, "SetFriendlyName");
		
		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			// logError is called with success and an empty message after the lock is taken and
			// before the command is built.
			logError(RFIDResults.RFID_API_SUCCESS, "");

			try
			{
				Command_FriendlyName cmd = new Command_FriendlyName();
				// A command with a name set is a write, while GetFriendlyName sends the same
				// command type without a name to read it back. Both check the reply under
				// "cmfriendlyname".
				cmd.setFriendlyName(friendlyname);
				sendCommand(cmd);
				result = GetStatus("cmfriendlyname", null);
				ASCIIProcessor.LOGGER.log(Level.INFO, "SetFriendlyName results : "+result);
			}

			catch (IOException ioExp)
			{
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetFriendlyName command", ioExp);
				}
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending SetFriendlyName command");

				// Returning from the catch block still runs finally, so the lock is released.
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in SetFriendlyNname");
		}

		return result;
	}

	@Override
	public RFIDResults GetFriendlyName(String[] friendlyname)
	{
		// The caller must pass an array with at least one slot. Only index 0 is written, and only
		// on success with a non-null parsed name.
		ASCIIProcessor.LOGGER.log(Level.INFO, "");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				Command_FriendlyName cmd = new Command_FriendlyName();

				sendCommand(cmd);
				result = GetStatus("cmfriendlyname", null);
				if(result == RFIDResults.RFID_API_SUCCESS)
				{
					if(AsciiHelper.response_readerFriendlyName != null)
					{
						friendlyname[0] = AsciiHelper.response_readerFriendlyName.FriendlyName;
					}

				}
			}

			catch (IOException ioExp)
			{
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetFriendlyName command", ioExp);
				}
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending GetFriendlyName command");

				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in GetFriendlyname");
		}
		return result;
	}

	@Override
	public RFIDResults GetCradleStatus(String setstatus)
	{

		ASCIIProcessor.LOGGER.log(Level.INFO, "");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				Command_getCradlestatus cmd = new Command_getCradlestatus();
				sendCommand(cmd);
				// The method's result reflects only the status of the cradle command. The parsed
				// cradle status is not passed back to the caller.
				result = GetStatus("getcradlestatus", null);
				if(result == RFIDResults.RFID_API_SUCCESS)
				{
					String cradleStatus = ASCIIHelper.response_cradleStatus.cradleStatus;
				}
			}

			catch (IOException ioExp)
			{
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log( Level.WARNING,"IO Error occurred in sending GetCradleStatus command", ioExp);
				}
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending GetCradleStatus command");

				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in GetCradleStatus");
		}
		return result;
	}



	@Override
	public RFIDResults GetUniqueTagReport(int antennaID, UNIQUE_TAG_REPORT_SETTING[] uniqueReportSetting)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO, "GetUniqueTagReport");
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		 result = lockApi() ? RFIDResults.RFID_API_SUCCESS : RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		if(result == RFIDResults.RFID_API_SUCCESS)
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");

			try
			{

				// The unique-report command is sent by type with CONFIG_TYPE.CURRENT. A fresh
				// Command_setuniquereport is then handed to GetStatus, and its enable and disable
				// flags are read afterwards.
				sendCommand(COMMAND_TYPE.COMMAND_SETUNIQUEREPORT, CONFIG_TYPE.CURRENT);
				Command_setuniquereport cmd = new Command_setuniquereport();
				result = GetStatus("setuniquereport",cmd);
				if(result == RFIDResults.RFID_API_SUCCESS)
				{
					// Enable is checked first. If neither flag is set, uniqueReportSetting[0]
					// keeps its previous value, and the result can still be success.
					if(cmd.getenable())
					{
						uniqueReportSetting[0] = UNIQUE_TAG_REPORT_SETTING.ENABLE;

					}
					else if(cmd.getdisable())
					{
						uniqueReportSetting[0] = UNIQUE_TAG_REPORT_SETTING.DISABLE;
					}
				}
				ASCIIProcessor.LOGGER.log(Level.INFO, "GetUniqueTagReport result : "+result);
			}

			catch (IOException ioExp)
			{
				ASCIIProcessor.LOGGER.log( Level.WARNING,"IO Error occurred in fetching uniqueReport settings", ioExp);
				if (ioExp != null)
				{
					ASCIIProcessor.LOGGER.log(Level.INFO, ioExp.getMessage());
				}
				result = RFIDResults.RFID_COMM_SEND_ERROR;

			}
			finally
			{
				unLockApi();
			}
		}
		else
		{
			logError(result, "LOCK_ACQUIRE_FAILURE in GetUniqueTagReport");
		}
		return result;
	}

	@Override
	public RFIDResults SetTriggerMode(int antennaId,ENUM_TRIGGER_MODE triggerMode)
	{

		// The attribute is written only when the capabilities map has MODEL_NAME and it contains
		// the model string tested below. Other readers get success without any command being sent.
		if (AsciiHelper.capabilities.containsKey("MODEL_NAME"))
		{
			String ModelName = AsciiHelper.capabilities.get("MODEL_NAME");
			if(ModelName.contains("RFD8500"))
			{
				SetAttribute cmd = new SetAttribute();
				// The attribute number, type "B" and offset 0 are used as they stand. The value is
				// "1" for BARCODE_MODE and "0" for every other trigger mode, and the write is
				// delegated to SetAttribute, whose result is returned.
				cmd.setAttnum(1664);
				cmd.setAtttype("B");
				if(triggerMode == ENUM_TRIGGER_MODE.BARCODE_MODE)
				{
					cmd.setAttvalue("1");
				}
				else
				{
					cmd.setAttvalue("0");
				}
				cmd.setOffset(0);
				return SetAttribute(antennaId,cmd);
			}
		}
        return RFIDResults.RFID_API_SUCCESS;
	}


}
