/*
 * Turns an asynchronous notification into a typed object. The notification type name selects the
 * Notification subclass whose FromString parses the raw response text. An unknown type name
 * returns null, so callers must check the result before use.
 */
package com.zebra.ASCII_SDK;

import com.zebra.rfid.api3.IRFIDLogger;

class NotificationFactory {

        public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");

        /**
         * Type names must match exactly, including case, and a null notificationType makes the
         * String switch throw NullPointerException. response is handed unchanged to the chosen
         * parser.
         */
        public static Notification getNotificationInstance(String notificationType,String response){

            // Stays null when no case matches, because the switch has no default.
            Notification instance = null;

            switch (notificationType)
            {
                case "StartOperation":
                    instance= Notification_StartOperation.FromString(response);
                    break;

                case "StopOperation":
                    instance= Notification_StopOperation.FromString(response);
                    break;

                case "OperEndSummary":
                    instance= Notification_OperEndSummary.FromString(response);
                    break;

                case "TriggerEvent":
                    instance= Notification_TriggerEvent.FromString(response);
                    break;

                case "BatteryEvent":
                    instance= Notification_BatteryEvent.FromString(response);
                    break;

                case "TemperatureEvent":
                    instance= Notification_TemperatureEvent.FromString(response);
                    break;

                case "PowerEvent":
                    instance= Notification_PowerEvent.FromString(response);
                    break;

                case "CradleEvent":
                    instance= Notification_CradleEvent.FromString(response);
                    break;

                case "BatchModeEvent":
                    instance= Notification_BatchModeEvent.FromString(response);
                    break;

                case "DatabaseEvent":
                    instance= Notification_DatabaseEvent.FromString(response);
                    break;

                case "RadioErrorEvent":
                    instance= Notification_RadioErrorEvent.FromString(response);
                    break;

                // Adding a new event type needs both a Notification subclass with a FromString
                // method and a case here, following the same pattern.
                case "WPAEvent":
                    instance= Notification_WPAEvent.FromString(response);
                    break;

                case "InfoEvent":
                    instance= Notification_InfoEvent.FromString(response);
                    break;

            }

            return instance;
        }
    }
