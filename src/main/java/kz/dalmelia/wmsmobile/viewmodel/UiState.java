/*
 * Immutable result wrapper for the UI, where each static factory fixes a Status: only SUCCESS
 * carries data, while ERROR and CONFIRM carry a message. errorType is ET_NONE except for errors,
 * which take the caller's type, and confirmations, which always use ET_LINK_BARCODE.
 */
package kz.dalmelia.wmsmobile.viewmodel;

import android.util.Log;

public class UiState<T> {

    public enum Status { LOADING, SUCCESS, SIGNAL, ERROR, CONFIRM }

    private final Status status;
    private final T data;
    private final String message;
    public enum ErrorType {
        ET_NONE,
        ET_BAD_BARCODE,
        ET_BARCODE_NOT_FOUND,
        ET_ADD_ISNOT_ALLOWED,
        ET_LINK_BARCODE,
        ET_ADDRESS_REQUARED,
        ET_SERIAL_NOT_FOUND,
        ET_DIFFERENCES,
        ET_OTHER
    }
    private final ErrorType errorType;

    /**
     * Private, so instances come only from the factories, which keep status, data, message and
     * errorType consistent with each other.
     */
    private UiState(Status status, T data, String message, ErrorType type) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.errorType = type;
    }

    public static <T> UiState<T> loading() {
        return new UiState<>(Status.LOADING, null, null, ErrorType.ET_NONE);
    }

    public static <T> UiState<T> success(T data) {
        return new UiState<>(Status.SUCCESS, data, null, ErrorType.ET_NONE);
    }

    public static <T> UiState<T> signal() {
        return new UiState<>(Status.SIGNAL, null, null, ErrorType.ET_NONE);
    }

    public static <T> UiState<T> error(String message, ErrorType type) {
        // Every error is also written to the debug log under the tag "ERR".
        Log.d("ERR", message);
        return new UiState<>(Status.ERROR, null, message, type);
    }

    /**
     * Carries a question for the user; its error type marks it as a barcode-link confirmation.
     */
    public static <T> UiState<T> confirm(String message) {
        return new UiState<>(Status.CONFIRM, null, message, ErrorType.ET_LINK_BARCODE);
    }

    public Status getStatus() { return status; }
    public T getData() { return data; }
    public String getMessage() { return message; }
    public ErrorType getErrorType() {return errorType; }
}
