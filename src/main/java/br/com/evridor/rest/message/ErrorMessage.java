/*
 * Pairs an error code with a message; the constants are the fixed codes, all starting with E_SDS_.
 * The two-argument constructor rejects bad input and the one-argument form delegates to it with an
 * empty message, while the no-argument constructor and the setters skip those checks.
 */
package br.com.evridor.rest.message;

import java.io.Serializable;

public class ErrorMessage implements Serializable {

    /**
     * These constants are static, so they are never part of an instance's serialized state; only
     * errorCode and message are.
     */
    public static final transient String MESSAGE_ERROR = "E_SDS_MESSAGE_ERROR";
    public static final transient String MESSAGE_WARNING = "E_SDS_MESSAGE_WARNING";
    public static final transient String MESSAGE_FORMAT_ERROR = "E_SDS_MESSAGE_FORMAT";
    public static final transient String DRM_ERROR = "E_SDS_DRM";
    public static final transient String COMMUNICATION_ERROR = "E_SDS_COMMUNICATION";
    public static final transient String ADOBE_ERROR = "E_SDS_ADOBE";
    public static final transient String INVALID_LOGIN = "E_SDS_INVALID_LOGIN";
    public static final transient String SECURITY_ERROR = "E_SDS_SECURITY";
    public static final transient String FULFILLMENT_ERROR = "E_SDS_FULFILLMENT";
    public static final transient String ACTIVATION_ERROR = "E_SDS_ACTIVATION";
    public static final transient String ACTIVATION_NOT_FOUND = "E_SDS_ACTIVATION_NOT_FOUND";
    public static final transient String ACERVO_NOT_FOUND = "E_SDS_ACERVO_NOT_FOUND";
    public static final transient String ITEM_NOT_FOUND = "E_SDS_ITEM_NOT_FOUND";
    public static final transient String USER_IN_USE_ERROR = "E_SDS_USER_IN_USE";
    public static final transient String USER_NOT_FOUND = "E_SDS_USER_NOT_FOUND";
    public static final transient String DATABASE_ERROR = "E_SDS_DATABASE_ERROR";
    public static final transient String ILEGAL_ARGUMENT_ERROR = "E_SDS_ILEGAL_ARGUMENT";
    public static final transient String USER_INACTIVE = "E_SDS_USER_INACTIVE";
    public static final transient String INVALID_MESSAGE_PATH = "E_SDS_INVALID_MESSAGE_PATH";
    public static final transient String TOO_MANY_ACTIVATIONS = "E_SDS_TOO_MANY_ACTIVATIONS";
    public static final transient String ADOBE_ID_IN_USE = "E_SDS_ADOBE_ID_IN_USE";
    public static final transient String ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT = "E_SDS_ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT";
    private static final long serialVersionUID = 1L;
    private String errorCode;
    private String message;

    public ErrorMessage() {
    }

    /**
     * Both checks run before any field is set, so a rejected call throws IllegalArgumentException
     * with no partly built object; an empty message passes, but a null or empty code does not.
     */
    public ErrorMessage(String errorCode, String message) {

        if ((errorCode == null) || (errorCode.length() == 0)) {
            throw new IllegalArgumentException("Código de erro inválido: " + errorCode);
        }

        if (message == null) {
            throw new IllegalArgumentException("Mensagem de erro inválida: " + message);
        }

        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Example: new ErrorMessage(USER_NOT_FOUND) yields code E_SDS_USER_NOT_FOUND with message "",
     * while new ErrorMessage("") throws from the delegated check.
     */
    public ErrorMessage(String errorCode) {
        this(errorCode, "");
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Unlike the checked constructor, this accepts a null or empty code.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The text begins with the label ErrorResponse rather than the class name.
        return "ErrorResponse [errorCode=" + errorCode + ", message=" + message + "]";
    }
}
