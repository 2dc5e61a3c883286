package gr.mivilin.errormanager;

/**
 * Messages are shown on the main thread, possibly later. Those raised while no activity is
 * attached wait. On the next resume one of them is shown, and showing any message clears the rest.
 */
public interface IErrorManager {
    /**
     * Shows an error message, decorated by {@link ErrorMessageBuilder}.
     *
     * @param details The message to be displayed to end user
     */
    void showErrorMessage(String details);

    /**
     * Shows a friendly error message, without technical information.
     */
    void showFriendlyErrorMessage(String message);

    /**
     * Shows a warning message.
     */
    void showWarningMessage(String message);

    /**
     * Shows a fatal message, decorated by {@link ErrorMessageBuilder}.
     */
    void showFatalMessage(String message);

    /**
     * Shows a fatal message without technical information.
     */
    void showFriendlyFatalMessage(String message);

    /**
     * Convenience method for showing {@link ErrorMessageBuilder} decorated messages, extracting their message from
     * Java Throwable objects.
     */
    void showErrorMessage(Throwable throwable);

    /**
     * Convenience method for showing fatal messages extracted from Java Throwable objects.
     */
    void showFatalMessage(Throwable throwable);

    /**
     * When invoked, it clears scheduled messages from pending queue.
     */
    void clearPending();
}
