/*
 * Chooses a parser for a command's response metadata by command name and returns the parsed
 * MetaData. The tag-access and inventory commands share one tag-data parser, while the status,
 * configuration and Wi-Fi queries each have their own. An unmatched name returns null.
 */
package com.zebra.ASCII_SDK;

class ResponseMetaDataFactory {

        /**
         * commandType is trimmed before matching, unlike the lookup in CommandFactory, so
         * surrounding spaces are tolerated but case must still match exactly. response goes
         * unchanged to the chosen FromString.
         */
        public static MetaData getMetaDataInstance(String commandType,String response){

            MetaData instance = null;

            switch (commandType.trim())
            {
                // All these names produce METADATA_TagData, whose header indexes locate EPC, RSSI
                // and access results. simulateinventory and execaccesssequence appear here even
                // though CommandFactory builds no command for them.
                case "simulateinventory":
                case "inventory":
                case "read":
                case "write":
                case "lock":
                case "kill":
                case "blockerase":
                case "blockpermalock":
                case "execaccesssequence":
                case "authenticate":
                case "readbuffer":
                case "untraceable":
                case "crypto":
                case "gettags":
                case "brandcheck":
                    instance= METADATA_TagData.FromString(response);
                    break;

                case "getallsupportedregions":
                    instance= METADATA_SupportedRegions.FromString(response);
                    break;

                case "getregion":
                    instance= METADATA_RegulatoryConfig.FromString(response);
                    break;
                
                case "getsupportedlinkprofiles":
                    instance= METADATA_SupportedLinkProfiles.FromString(response);
                    break;

                case "getversion":
                    instance= METADATA_VersionInfo.FromString(response);
                    break;

                case "locatetag":
                    instance= METADATA_TagProximityPercent.FromString(response);
                    break;

                case "getcapabilities":
                    instance= METADATA_Capabilities.FromString(response);
                    break;

                case "getattrinfo":
                    instance= METADATA_AttributeInfo.FromString(response);
                    break;

                case "admlistconnections":
                    instance= METADATA_ListConnectionsResponse.FromString(response);
                    break;

                // The short names list, status, scan and upload map to the METADATA_WPA* parsers,
                // so any command sent under one of these names gets that parsing.
                case "list":
                    instance= METADATA_WPAListBSS.FromString(response);
                    break;

                case "status":
                    instance= METADATA_WPASTATUS.FromString(response);
                    break;

                case "scan":
                    instance= METADATA_WPAScan.FromString(response);
                    break;

                case "upload":
                    instance= METADATA_WPACertificates.FromString(response);
                    break;

                case "network":
                    instance= METADATA_NetworkStatus.FromString(response);
                    break;

                case "wificonfig":
                    instance= METADATA_WifiConfig.FromString(response);
                    break;

                // chargeterminal, getpowerstate, getbatteryhealth and getgiftedbattattributes each
                // have a dedicated parser here, but none of them has a case in CommandFactory.
                case "chargeterminal":
                    instance= METADATA_ChargeTerminal.FromString(response);
                    break;

                case "cmfriendlyname":
                    instance= METADATA_ReaderFriendlyName.FromString(response);
                    break;

                case "getcradlestatus":
                    instance= METADATA_CradleStatus.FromString(response);
                    break;

                case "getpowerstate":
                    instance= METADATA_ReaderPowerState.FromString(response);
                    break;

                case "getbatteryhealth":
                    instance= METADATA_ReaderBatteryHealth.FromString(response);
                    break;

                case "getgiftedbattattributes":
                    instance= METADATA_BatteryStats.FromString(response);
                    break;
            }

            // Null here means the command has no metadata parser; supporting one needs a case
            // above.
            return instance;
        }
    }
