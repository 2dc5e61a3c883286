/*
 * Static helpers shared by the apps. They resolve and create the working folder from the process's
 * Application and a flavour name, open HTTP GET streams and build media addresses, and validate
 * numeric text. They also collect $token$ placeholders, show text as HTML or plain text, and grant
 * uri permissions to an intent's handlers. The only shared state is the static flavour folder
 * name, which must be set before getWorkingFolderAbsolutePath is called for the path to include
 * it.
 */
package gr.mivilin.extras;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General helpers of the applications: the working folder, numbers in text, tokens, links.
 */
public class Utils {

    /**
     * A token is a $, then one or more characters that are neither $ nor white space, then a $;
     * "$A B$" is no token because of its space.
     */
    private static final Pattern TOKEN = Pattern.compile("\\$[^$\\s]+\\$");
    /**
     * An ampersand, non-space characters and a semicolon, such as "&amp;"; finding one marks the
     * text as HTML.
     */
    private static final Pattern HTML_ESCAPE = Pattern.compile("&\\S+;");

    /**
     * Static, so one value serves the whole process; empty means files go straight into the base
     * folder.
     */
    private static String sFlavoredFolder = "";

    private Utils() {
    }

    /**
     * Names the folder of this application flavour inside the working folder, e.g.
     * "PocketBizEnterprise".
     */
    public static void setFlavoredFolder(String flavoredFolder) {
        // Null becomes empty, and " X " names the folder "X".
        sFlavoredFolder = flavoredFolder == null ? "" : flavoredFolder.trim();
    }

    /**
     * The folder where the application keeps its files (logs, media, saved state): the flavoured
     * folder inside the application's external files folder, or its internal files folder when no
     * external storage is mounted. The folder is created when missing.
     */
    public static String getWorkingFolderAbsolutePath() {
        File base = null;
        Context context = getContext();
        if (context != null) {
            // getExternalFilesDir can also return null, and then the internal files folder below
            // is used instead.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                base = context.getExternalFilesDir(null);
            }
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            // When no Application can be found, the JVM's temporary folder is the base, so a path
            // is still returned.
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File folder = TextUtils.isEmpty(sFlavoredFolder) ? base : new File(base, sFlavoredFolder);
        if (!folder.exists()) {
            // mkdirs also creates missing parents; its boolean result is not checked.
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Package-private. It finds the process's Application by reflection, so the helpers need no
     * Context argument. It returns null when the lookup throws or yields something that is not an
     * Application.
     */
    static Context getContext() {
        try {
            // The application of this process, as the framework keeps it.
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application instanceof Application) {
                return (Application) application;
            }
        } catch (Exception e) {
            // no running application (plain JVM)
        }
        return null;
    }

    /**
     * Opens a GET connection to the address and returns its content, or null when the server does
     * not answer with 200.
     */
    public static InputStream OpenHttpConnection(String urlString) throws IOException {
        URLConnection connection = new URL(urlString).openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            // HTTPS connections pass this check because HttpsURLConnection extends
            // HttpURLConnection; schemes such as file: are refused.
            throw new IOException("Not an HTTP connection: " + urlString);
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setAllowUserInteraction(false);
        http.setInstanceFollowRedirects(true);
        http.setRequestMethod("GET");
        // The connect time limit is 30 s, and the limit between reads is 60 s. A timeout throws a
        // SocketTimeoutException, an IOException, to the caller.
        http.setConnectTimeout(30000);
        http.setReadTimeout(60000);
        http.connect();
        if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // On 200 the caller owns the returned stream and must close it; the connection is not
            // disconnected here.
            return http.getInputStream();
        }
        // Every other status, including a redirect that HttpURLConnection did not follow,
        // disconnects and gives null instead of an exception.
        http.disconnect();
        return null;
    }

    /**
     * The address of a media file on the synchronisation service at url: its GetMedia method with
     * the credentials, the company and the file's uri as query parameters.
     */
    public static String getMediaURL(String url, String username, String password, int companyId, String mediaUri) {
        // A null url yields a relative address starting with "/GetMedia?".
        String base = url == null ? "" : url.trim();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        try {
            // URLEncoder turns spaces into "+" and "/" into "%2F": base "svc", username "a b",
            // companyId 7 and uri "x/y.jpg" give
            // "svc/GetMedia?username=a+b&password=&companyid=7&uri=x%2Fy.jpg" when password is
            // null.
            return base + "GetMedia?username=" + URLEncoder.encode(nullToEmpty(username), "UTF-8")
                    + "&password=" + URLEncoder.encode(nullToEmpty(password), "UTF-8")
                    + "&companyid=" + companyId
                    + "&uri=" + URLEncoder.encode(nullToEmpty(mediaUri), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True for a decimal number such as "12", "-3.5" or "0,25" (comma or dot as separator).
     */
    public static boolean checkForValidFloatNumber(String value) {
        if (value == null) {
            return false;
        }
        // The comma is swapped so that "0,25" reads as 0.25; "1,234.5" becomes "1.234.5" and is
        // refused.
        String number = value.trim().replace(',', '.');
        if (number.length() == 0) {
            return false;
        }
        try {
            Float f = Float.parseFloat(number);
            // The pattern refuses forms that Float.parseFloat accepts, such as "1e3", "1f", "NaN"
            // or hex. "12." and ".5" pass, and "." fails. A 50-digit number parses to Infinity and
            // is refused.
            return !f.isNaN() && !f.isInfinite() && number.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for a whole number in the int range.
     */
    public static boolean isInteger(String value) {
        if (value == null) {
            return false;
        }
        try {
            // After trimming, "+5" is accepted, while "2147483648" (past the int range) and "1.0"
            // are refused.
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The value, or defaultValue when the value is null or the text "null".
     */
    public static String returnDefaultValueToNullString(String value, String defaultValue) {
        // The match ignores case, so "NULL" also gives defaultValue; an empty string is returned
        // unchanged.
        if (value == null || value.equalsIgnoreCase("null")) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The tokens of the text, each once and with its $ signs, in the order they appear: "a $X$ b
     * $Y$ $X$" gives {"$X$", "$Y$"}.
     */
    public static String[] tokenFinder(String text) {
        if (text == null) {
            return new String[0];
        }
        // LinkedHashSet drops repeats but keeps the order of first appearance.
        Set<String> tokens = new LinkedHashSet<String>();
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Shows the text as HTML (with working links) when it looks like HTML, as plain text
     * otherwise; null or empty clears the view.
     */
    public static void setTextMaybeHtml(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            return;
        }
        // Text counts as HTML when it has a '<' and a '>' anywhere, or an entity, so "a < b > c"
        // is also parsed as HTML.
        if ((text.contains("<") && text.contains(">")) || HTML_ESCAPE.matcher(text).find()) {
            textView.setText(Html.fromHtml(text));
            // LinkMovementMethod makes the links in the HTML respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(text);
        }
    }

    /**
     * Lets the activities that can handle the intent read and write the uri (a FileProvider uri
     * given to a viewer), and marks the intent to pass the permission on.
     */
    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        // The same read and write flags go on the intent and into each explicit grant.
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        intent.addFlags(flags);
        // MATCH_DEFAULT_ONLY returns only the activities that would be offered for a default
        // intent.
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<String> granted = new ArrayList<String>();
        for (ResolveInfo handler : handlers) {
            String packageName = handler.activityInfo.packageName;
            // Several activities of one package can resolve, so each package is granted only once.
            if (!granted.contains(packageName)) {
                context.grantUriPermission(packageName, uri, flags);
                granted.add(packageName);
            }
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
