/*
 * Maps an API name string to a fresh Command object of the matching subclass through one switch.
 * Every call creates a new instance, so no command state is shared between requests. An
 * unrecognised name returns null, and the caller must check for it.
 */
package com.zebra.ASCII_SDK;

class CommandFactory {

    /**
     * Matching is exact and case-sensitive, with no trimming, so " inventory" or "Inventory" fall
     * through to null. A null apiName makes the String switch throw NullPointerException.
     */
    public static  Command getCommandInstance(String apiName) {

        // Stays null unless a case below assigns it, because the switch has no default branch.
        Command instance =null;

        switch (apiName)
        {

            case "inventory":
                instance = new Command_Inventory();
                break;

            case "read":
                instance = new Command_Read();
                break;

            case "write":
                instance = new Command_Write();
                break;

            case "lock":
                instance = new Command_Lock();
                break;

            case "kill":
                instance = new Command_Kill();
                break;

            case "blockerase":
                instance = new Command_BlockErase();
                break;

            case "blockpermalock":
                instance = new Command_BlockPermaLock();
                break;

            // Some keys map to classes with lower-case names, such as Command_authenticate.
            // Callers must pass the key string, not the class name.
            case "authenticate":
                instance = new Command_authenticate();

                break;

            case "readbuffer":
                instance = new Command_readbuffer();
                break;

            case "untraceable":
                instance = new Command_untraceable();
                break;

            case "crypto":
                instance = new Command_crypto();
                break;

            case "setselectrecords":
                instance = new Command_SetSelectRecords();
                break;

            case "admconnect":

                instance = new Command_admconnect();
                break;

            case "admpassword":
                instance = new Command_admpassword();
                break;

            case "admdisconnect":
                instance = new Command_admdisconnect();
                break;

            case "setqueryparams":

                instance = new Command_SetQueryParams();
                break;

            case "setantennaconfiguration":
                instance = new Command_SetAntennaConfiguration();

                break;
            case "setreportconfig":
                instance = new Command_SetReportConfig();
                break;

            case "setregulatory":
                instance = new Command_SetRegulatory();
                break;

            case "protocolconfig":
                instance = new Command_ProtocolConfig();
                break;

            case "setstarttrigger":
                instance = new Command_SetStartTrigger();

                break;

            case "setstoptrigger":
                instance = new Command_SetStopTrigger();

                break;

            case "setaccesscriteria":

                instance = new Command_SetAccessCriteria();
                break;

            case "setattr":
                instance = new Command_SetAttr();

                break;

            case "getattrinfo":
                instance = new Command_GetAttrInfo();
                break;

            case "admlistconnections":
                instance = new Command_admlistconnections();
                break;

            case "connect":
                instance = new Command_Connect();

                break;
            case "getdeviceinfo":
                instance = new Command_GetDeviceInfo();

                break;
            case "setdynamicpower":
                instance = new Command_SetDynamicPower();

                break;

            case "gettags":
                instance = new Command_GetTags();
                break;

            case "setuniquereport":

                instance = new Command_setuniquereport();
                break;

            case "brandcheck":
                instance = new Command_BrandCheck();
                break;

            // Several keys differ from their class names: "wifi" builds Command_WifiConfig and
            // "cmfriendlyname" builds Command_FriendlyName. Search by key when adding or renaming
            // a case.
            case "wifi":
                instance = new Command_WifiConfig();
                break;

            case "cmfriendlyname":
                instance = new Command_FriendlyName();
                break;

            case "getcradlestatus":
                instance = new Command_getCradlestatus();
                break;

            case "userfeedback":
                instance = new Command_UserFeedback();
                break;

        }
        // Each new command needs its own case above; without one, its name silently yields null.
        return instance;
    }

}
