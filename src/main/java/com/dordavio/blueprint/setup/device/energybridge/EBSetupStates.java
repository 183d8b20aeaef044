/*
 * Holds three enums of integer codes for energy bridge setup: error codes with a readable reason,
 * button states, and binding stages. Each enum keeps its code in a field. Each lookup walks
 * values() in order and returns the first constant whose code matches, or null when none does, so
 * callers must handle a null result. The int codes let a state be passed around as a plain number
 * and turned back into its constant.
 */
package com.dordavio.blueprint.setup.device.energybridge;

public class EBSetupStates {

    /**
     * The error codes are not consecutive and include negative values, so lookup compares each
     * code in turn instead of indexing by ordinal. ERROR_IDENTITY_EXISTS and ERROR_INVALID_HEADER
     * share the reason text but have different codes, so the reason alone does not identify a
     * code.
     */
    public enum ErrorCode {
        ERROR_ANDROID_ACCOUNT(-1, "Unable to Access Account"),
        ERROR_INVALID_CODES(-2, "Invalid Mac Address/Install Code"),
        ERROR_EB_NOT_FOUND(-3, "Unable to find Energy Bridge in Customer Site"),
        ERROR_PROVISIONING(4, "Error Provisioning"),
        ERROR_LOCATING(7, "Error Locating"),
        ERROR_FOUND_BOUND(8, "No Open Energy Bridge Found"),
        ERROR_IDENTITY_EXISTS(9, "Error Installing Identity"),
        ERROR_INVALID_CERT(10, "Cert and/or Private Key null"),
        ERROR_RETRIEVING_EB(11, "Error Retrieving Energy Bridge"),
        ERROR_PAIRING_WITH_ACCOUNT(12, "Error Pairing With Account"),
        ERROR_INVALID_HEADER(15, "Error Installing Identity"),
        ERROR_DATABASE(1001, "Database Error"),
        ERROR_DATABASE_TIMEOUT(1002, "Database Timeout"),
        ERROR_DATA_LAYER(2001, "Data Layer Error"),
        ERROR_BUSINESS(3001, "Business Error"),
        ERROR_BUSINESS_CERTIFICATE_FAIL_CREATE(3002, "Business Certificate Creation Failed"),
        ERROR_SEND_EMAIL(3003, "Error Sending E-mail"),
        ERROR_RECURRING_SERVICE(4001, "Recurring Service Error"),
        ERROR_WINDOWS_SERVICE(5001, "Windows Service Error"),
        ERROR_WEB_SERVICE(6001, "Web Service Error"),
        ERROR_WEB_SERVICE_FAIL_CREATE(6002, "Web Service Certificate Creation Failed"),
        ERROR_CMS(7001, "CMS Error"),
        ERROR_HACKER(9000, "You r @ 1337 h@xx0r");

        private int errorCode;
        private String errorReason;

        ErrorCode(int code, String reason) {
            errorCode = code;
            errorReason = reason;
        }

        /**
         * For example, lookup(8) returns ERROR_FOUND_BOUND, while lookup(5), which no constant
         * uses, returns null.
         */
        public static ErrorCode lookup(int code) {
            ErrorCode[] errorCodes = ErrorCode.values();

            for (ErrorCode errorCode : errorCodes) {
                if (errorCode.getValue() == code) {
                    return errorCode;
                }
            }

            return null;
        }

        /**
         * The string is parsed and compared as an int, so "07" matches ERROR_LOCATING. A null or
         * non-numeric string makes Integer.parseInt throw NumberFormatException instead of
         * returning null.
         */
        public static ErrorCode lookup(String code) {
            ErrorCode[] errorCodes = ErrorCode.values();

            for (ErrorCode errorCode : errorCodes) {
                if (errorCode.getValue() == Integer.parseInt(code)) {
                    return errorCode;
                }
            }

            return null;
        }

        public int getValue() {
            return errorCode;
        }

        public String getReason() {
            return errorReason;
        }
    }

    /**
     * Button codes run from 20 to 35 and then 40 to 41, so they do not overlap the binding stage
     * codes 0 to 19.
     */
    public enum ButtonState {
        BUTTON_GET_STARTED(20),
        BUTTON_OK_GOT_IT(21),
        BUTTON_START_LOCATING(22),
        BUTTON_LOCATING(23),
        BUTTON_TRY_AGAIN(24),
        BUTTON_NEXT_STEP(25),
        BUTTON_CONNECT_ACCOUNT(26),
        BUTTON_CONNECTING(27),
        BUTTON_SETUP_WIFI(28),
        BUTTON_RELOCATED(29),
        BUTTON_REQUEST_BIND(30),
        BUTTON_SENDING_BIND_REQUEST(31),
        BUTTON_REQUEST_BIND_AGAIN(32),
        BUTTON_CHECK_STATUS(33),
        BUTTON_CHECKING_STATUS(34),
        BUTTON_LAUNCH_REAL_TIME(35),
        BUTTON_BEGIN(40),
        BUTTON_SCANNING(41);

        private int state;

        ButtonState(int state) {
            this.state = state;
        }

        /**
         * Returns null for any unused code inside the range, such as 36.
         */
        public static ButtonState lookup(int button) {
            ButtonState[] buttons = values();

            for (ButtonState buttonState : buttons) {
                if (buttonState.getValue() == button) {
                    return buttonState;
                }
            }

            return null;
        }

        public int getValue() {
            return state;
        }
    }

    /**
     * Stage codes run from 0 to 19 in declaration order, so each code equals the constant's
     * ordinal, though lookup still matches by value.
     */
    public enum BindingStage {
        EB_BINDING_WELCOME(0),
        EB_BINDING_PLUG_IN(1),
        EB_BINDING_BLUETOOTH(2),
        EB_BINDING_LOCATE(3),
        EB_BINDING_LOCATING(4),
        EB_BINDING_LOCATED(5),
        EB_BINDING_LOCATING_ERROR(6),
        EB_BINDING_ACCOUNT(7),
        EB_BINDING_ACCOUNT_CONNECTING(8),
        EB_BINDING_ACCOUNT_CONNECTED(9),
        EB_BINDING_ACCOUNT_CONNECTING_ERROR(10),
        EB_BINDING_WIFI_CHOICE(11),
        EB_BINDING_WIFI_SEARCHING(12),
        EB_BINDING_WIFI_CHOOSE(13),
        EB_BINDING_RELOCATE_BRIDGE(14),
        EB_BINDING_AMI(15),
        EB_BINDING_AMI_BINDING(16),
        EB_BINDING_AMI_BINDING_FAILURE(17),
        EB_BINDING_COMPLETE(18),
        EB_BINDING_FAILURE(19);

        private int stage;

        BindingStage(int stage) {
            this.stage = stage;
        }

        /**
         * For example, lookup(18) gives EB_BINDING_COMPLETE, while a negative or larger stage such
         * as 20 gives null.
         */
        public static BindingStage lookup(int stage) {
            BindingStage[] stages = values();

            for (BindingStage singleStage : stages) {
                if (singleStage.getValue() == stage) {
                    return singleStage;
                }
            }

            return null;
        }

        public int getValue() {
            return stage;
        }
    }

}
