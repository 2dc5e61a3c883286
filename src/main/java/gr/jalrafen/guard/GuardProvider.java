/*
 * Keeps one context and one server address and hands both to every guard it makes.
 */
package gr.jalrafen.guard;

import android.content.Context;

/**
 * Makes the guards of an app. All of them ask the authorisation server at serverUrl: a web
 * service address (its path holds ".asmx") is asked through {@link DynamicSoapApiImp}, any other
 * address through {@link DynamicRestApiImp}. The address must end with "/".
 */
public class GuardProvider {
    private final Context mContext;
    private final String mServerUrl;

    public GuardProvider(Context context, String serverUrl) {
        // Keeping the application context means guards made here hold no reference to a
        // shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
        mServerUrl = serverUrl;
        // Set up here because Guard reads its error message from StringManager when a client
        // cannot be built.
        StringManager.getInstance().init(mContext);
    }

    /**
     * @param name   what is being protected, in words; handed back to the callback
     * @param params the values the server decides on
     */
    public IGuard of(String name, ActionParams params) {
        return new Guard(mContext, mServerUrl, name, params);
    }
}
