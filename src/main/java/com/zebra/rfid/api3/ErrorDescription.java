/*
 * Pairs an RFIDResults code with a readable message and holds a static table of these pairs for
 * the API's result codes. The table is a plain array in declaration order, so finding a message
 * means scanning it and comparing rfidStatusCode; no lookup method is defined here.
 * RFID_ACCESS_TAG_LOCK_FAILED and RFID_ACCESS_INSUFFIFICENT_POWER each appear twice with different
 * text, so a scan that stops at the first match returns the earlier message. The last entry is
 * RFID_INVALID_ERROR_CODE, which callers can use as a fallback when scanning.
 */
package com.zebra.rfid.api3;

/**
 * The type Error description.
 */
public class ErrorDescription
{
	/**
	 * Instantiates a new Error description.
	 *
	 * @param rfidStatusCode the rfid status code
	 * @param statusDesc     the status desc
	 */
	public ErrorDescription(RFIDResults rfidStatusCode, String statusDesc)
	{
		// Neither argument is checked. Every table entry passes an enum constant and a string
		// literal, but other callers could pass null for either.
		this.rfidStatusCode = rfidStatusCode;
		// Messages are stored exactly as given, including the leading space in the tag kill and
		// read protect entries.
		this.statusDesc = statusDesc;
	}
	/**
	 * The Rfid status code.
	 */
	protected RFIDResults rfidStatusCode;
	/**
	 * The Status desc.
	 */
	protected String statusDesc;

	/**
	 * Descriptions of the RFID API result codes.
	 */
	public static ErrorDescription g_oRFIDAPIErrorDescription[] = {
		new ErrorDescription(RFIDResults.RFID_API_SUCCESS, "Function succeeded"),
		new ErrorDescription(RFIDResults.RFID_API_COMMAND_TIMEOUT, "Command Timeout"),
		new ErrorDescription(RFIDResults.RFID_API_PARAM_ERROR, "Invalid parameter given"),
		new ErrorDescription(RFIDResults.RFID_API_PARAM_OUT_OF_RANGE, "Parameter out of Range"),
		new ErrorDescription(RFIDResults.RFID_API_CANNOT_ALLOC_MEM, "Cannot allocate memory"),
		new ErrorDescription(RFIDResults.RFID_API_UNKNOWN_ERROR, "Unable to determine error"),
		new ErrorDescription(RFIDResults.RFID_API_INVALID_HANDLE, "Invalid Handle is provided"),
		new ErrorDescription(RFIDResults.RFID_API_BUFFER_TOO_SMALL, "Assigned memory buffer is small"),
		new ErrorDescription(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED, "Functionality Not Supported by Reader"),
		new ErrorDescription(RFIDResults.RFID_RECONNECT_FAILED, "Unable to Reconnect to reader. The Reader state might have changed. Attempt Connect API instead of Reconnect API"),
		new ErrorDescription(RFIDResults.RFID_API_DATA_NOT_INITIALISED, "DATA should be initalised before using the structure"),

		new ErrorDescription(RFIDResults.RFID_API_ZONE_ID_ALREADY_EXITS, "Zone ID already exists"),
		new ErrorDescription(RFIDResults.RFID_API_ZONE_ID_NOT_FOUND, "Zone ID not found"),

		new ErrorDescription(RFIDResults.RFID_COMM_OPEN_ERROR, "Unable to open connection to reader"),
		new ErrorDescription(RFIDResults.RFID_COMM_CONNECTION_ALREADY_EXISTS, "Connection Already exists"),
		new ErrorDescription(RFIDResults.RFID_COMM_RESOLVE_ERROR, "Unable to resolve IP or Host Name"),
		new ErrorDescription(RFIDResults.RFID_COMM_SEND_ERROR, "Error sending to transport interface"),
		new ErrorDescription(RFIDResults.RFID_COMM_RECV_ERROR, "Error receiving from transport interface"),
		new ErrorDescription(RFIDResults.RFID_COMM_NO_CONNECTION, "No Connection exists to the Host"),
		new ErrorDescription(RFIDResults.RFID_INVALID_SOCKET, "Invalid Socket Handle"),

		new ErrorDescription(RFIDResults.RFID_READER_REGION_NOT_CONFIGURED, "Region of the Reader is not configured"),
		new ErrorDescription(RFIDResults.RFID_READER_REINITIALIZING, "Reader is reinitializing after a Firmware/OEM update"),
		new ErrorDescription(RFIDResults.RFID_CONFIG_GET_FAILED, "Unable to get the configuration"),
		new ErrorDescription(RFIDResults.RFID_CONFIG_SET_FAILED, "Unable to set the configuration"),
		new ErrorDescription(RFIDResults.RFID_CAP_NOT_SUPPORTED, "The specified capability is not supported"),
		new ErrorDescription(RFIDResults.RFID_CAP_GET_FAILED, "Unable to get the capability"),
		new ErrorDescription(RFIDResults.RFID_FILTER_NO_FILTER, "No Filter criteria specified"),
		new ErrorDescription(RFIDResults.RFID_FILTER_INVALID_INDEX, "Invalid index specified"),
		new ErrorDescription(RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED, "Reached limit for maximum number of filters that can be added"),
		new ErrorDescription(RFIDResults.RFID_NO_READ_TAGS, "No Tags read"),
		new ErrorDescription(RFIDResults.RFID_NO_REPORTED_EVENTS, "No Events have been reported from the Reader"),
		new ErrorDescription(RFIDResults.RFID_INVENTORY_MAX_TAGS_EXCEEDED, "Tag List is full, tag cannot be stored"),
		new ErrorDescription(RFIDResults.RFID_INVENTORY_IN_PROGRESS, "Cannot perform operation as an Inventory operation is in progress"),
		new ErrorDescription(RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS, "There is no Inventory operation in progress"),
		new ErrorDescription(RFIDResults.RFID_TAG_LOCATING_IN_PROGRESS, "Tag Locating in progress, cannot perform requested operation"),
		new ErrorDescription(RFIDResults.RFID_NO_TAG_LOCATING_IN_PROGRESS, "There is no Tag locating operation in progress"),
		new ErrorDescription(RFIDResults.RFID_NXP_EAS_SCAN_IN_PROGRESS, "NXP EAS SCAN Operation in progress, cannot perform requested operation"),
		new ErrorDescription(RFIDResults.RFID_NO_NXP_EAS_SCAN_IN_PROGRESS, "There is no NXP EAS SCAN operation in progress"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_IN_PROGRESS, "Cannot perform operation as an Access operation is in progress"),
		new ErrorDescription(RFIDResults.RFID_NO_ACCESS_IN_PROGRESS, "There is no Access operation in Progress"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, "Tag read failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "Tag write failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED, "Tag Lock failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, " Tag Kill failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, "Tag Block Erase failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, "Tag Block Write failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_NOT_FOUND, "Tag not found in the field"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_SEQUENCE_NOT_INITIALIZED, "Access Sequence is not initialized"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_SEQUENCE_EMPTY, "There is no operation added to Access Sequence"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_SEQUENCE_IN_USE, "Access Sequence is already initialized and in use"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED, "Reached limit for maximum number of operations that can be added into Access-Sequence"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_RECOMMISSION_FAILED, "Tag Recommission failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, "Tag Block Permalock failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_NXP_TAG_SET_EAS_FAILED, "Change EAS on the tag failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_NXP_TAG_READ_PROTECT_FAILED, " Read Protect on the tag failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_NXP_CHANGE_CONFIG_FAILED, "NXP Change Config failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_IMPINJ_QT_READ_FAILED, "Impinj QT Read failed"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_IMPINJ_QT_WRITE_FAILED, "Impinj QT Write failed"),

		new ErrorDescription(RFIDResults.RFID_RM_INVALID_USERNAME_PASSWORD, "Invalid Username or password"),
		new ErrorDescription(RFIDResults.RFID_RM_NO_UPDATION_IN_PROGRESS, "All firmware images are up to date. No update in progress"),
		new ErrorDescription(RFIDResults.RFID_RM_UPDATION_IN_PROGRESS, "Firmware update is in progress"),
		new ErrorDescription(RFIDResults.RFID_RM_COMMAND_FAILED, "RM command processing failed"),

		new ErrorDescription(RFIDResults.RFID_SECURE_CONNECTION_ERROR, "Secure connection error"),
		new ErrorDescription(RFIDResults.RFID_ROOT_SECURITY_CERTIFICATE_ERROR, "Root CA Security certificate missing or invalid"),
		new ErrorDescription(RFIDResults.RFID_HOST_SECURITY_CERTIFICATE_ERROR, "Host Security certificate missing or invalid"),
		new ErrorDescription(RFIDResults.RFID_HOST_SECURITY_KEY_ERROR, "Host private key missing or invalid"),

		new ErrorDescription(RFIDResults.RFID_FIRMWARE_UPDATE_FILE_PATH_ERROR, "Invalid firmware file(s) or folder path"),


		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_NON_SPECIFIC_ERROR, "The Tag does not support error-specific codes"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_READER_NON_SPECIFIC_ERROR, "Non-specific reader error"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_NO_RESPONSE_FROM_TAG, "No response from tag"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_INSUFFIFICENT_POWER, "The Tag has insufficient power to perform the operation"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED, "Tag Memory Locked"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_MEMORY_OVERRUN_ERROR, "Specified Memory location does not exist or is not supported by the Tag"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_ZERO_KILL_PASSWORD_ERROR, "Zero Kill Password error"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_PASSWORD_ERROR, "Wrong access password"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_TAG_MEMORY_LOCKED_ERROR, "Tag memory locked error"),
		new ErrorDescription(RFIDResults.RFID_ACCESS_INSUFFIFICENT_POWER, "Tag insufficient power error"),

		new ErrorDescription(RFIDResults.RFID_INVALID_ERROR_CODE, "Invalid Error-code")};

}
