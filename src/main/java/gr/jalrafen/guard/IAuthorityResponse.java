package gr.jalrafen.guard;

/**
 * Body of the authorisation server's answer.
 */
public interface IAuthorityResponse {
    /**
     * True when the server permits the action.
     */
    boolean isSuccessful();

    /**
     * Why the server refused; shown to the user.
     */
    String failureReason();
}
