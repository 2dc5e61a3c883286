/*
 * ViewPager adapter that shows each ProductInfoFile as its own WebView page, built from one of
 * three HTML templates chosen by the file's type. JPG and PNG files are drawn inline with an image
 * page, and 3GP and MP4 files with a video page. PDF, AVI, PowerPoint and every other type get a
 * page with a clickable icon. The icon's onclick calls a JavaScript interface registered as
 * openExternalApp, which opens the file in another app through an ACTION_VIEW intent and a
 * FileProvider URI. The ViewPager creates and destroys pages on demand, and getItemPosition makes
 * it rebuild all of them whenever the data set changes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import gr.mivilin.extras.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerPagerAdapter extends PagerAdapter {

    /**
     * Image sizing rules: in portrait an image is at most the page width and its height follows.
     * In landscape it is at most 85% of the page height and its width follows.
     */
    private final String autoResizeCSS = "<style> @media screen and (orientation: portrait) { " +
            "img{display: inline; height: auto; max-width: 100%;} } @media screen and " +
            "(orientation: landscape) { img{display: inline; max-height: 85%; width: auto;} } " +
            "</style>";
    /**
     * Must be an Activity: it creates the WebViews, supplies the package name for the FileProvider
     * authority, and starts the viewer activities.
     */
    private Activity context;
    private List<WebView> webviews;
    /**
     * Indexed directly by page position and must not be null, since getCount reads its size and
     * every page reads its entry.
     */
    ArrayList<ProductInfoFile> files;
    /**
     * Image page template: $TITLE$ is replaced with the HTML-encoded description and $SOURCE$ with
     * the file's URL. The resize CSS is placed ahead of the head element.
     */
    private String imageHtml = "<!DOCTYPE HTML> <html> " + autoResizeCSS + " <head> <meta " +
            "http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"> <meta name=\"viewport\" " +
            "content=\"width=device-width,height=device-height, initial-scale=1, " +
            "maximum-scale=1\"> <meta name=\"apple-mobile-web-app-capable\" " +
            "content=\"yes\"> <meta name=\"apple-mobile-web-app-status-bar-style\" " +
            "content=\"black-translucent\"> <meta name=\"handheldFriendly\" " +
            "content=\"true\"> <title></title> </head> <body><div style=\"text-align:center;\">" +
            " <h2>$TITLE$</h2> </div> <div align=\"center\"> <img src=\"$SOURCE$\" > " +
            "</div> </body> </html>";
    /**
     * Video page template with the same two placeholders. The player is a fixed 480 by 320 video
     * element with controls.
     */
    private String html = "<!DOCTYPE HTML> <html> <head> <meta http-equiv=\"content-type\" " +
            "content=\"text/html; charset=utf-8\"> <meta name=\"viewport\" " +
            "content=\"width=device-width,height=device-height, initial-scale=1, " +
            "maximum-scale=1\"> <meta name=\"apple-mobile-web-app-capable\" " +
            "content=\"yes\"> <meta name=\"apple-mobile-web-app-status-bar-style\" " +
            "content=\"black-translucent\"> <meta name=\"handheldFriendly\" " +
            "content=\"true\"> <title></title> </head> <body><div style='text-align:center;'> " +
            "<h2>$TITLE$</h2></div> <div align=\"center\"> <video id=\"video\" autobuffer " +
            "controls height=\"320\" width=\"480\"> <source src=\"$SOURCE$\"> </video> </div> </body> </html>";
    /**
     * Icon page template: the image's onclick calls openExternalApp.performClick(). The name
     * passed to addJavascriptInterface must stay openExternalApp, or the click does nothing.
     */
    private String externalAppTest = "<html><head>" +
            " <style> table,tr,td" +
            " { width: 100%; height: 100%; !important; text-align: center;" +
            " } </style> </head><body> <div align='center'><h1>$TITLE$" +
            "</h1></div> <table> <tr><td> <a>" +
            "  <img onclick=\"openExternalApp.performClick()\" src=\"$SOURCE$\"/></a> " +
            "</td></tr> </table> </body></html> ";

    public MediaViewerPagerAdapter(Activity context, ArrayList<ProductInfoFile> files) {

        this.context = context;
        this.files = files;
    }


    @Override
    public int getCount() {

        // One page per file; an empty list yields no pages.
        return files.size();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public Object instantiateItem(ViewGroup container, final int tempPosition) {

        // A new WebView is built on each call. The ViewPager calls this again when a page comes
        // back into range after destroyItem removed it.
        WebView webview = new WebView(context);
        webview.setLayoutParams(new LinearLayout.LayoutParams(WebView.LayoutParams.MATCH_PARENT,
                WebView.LayoutParams.MATCH_PARENT, 1));
        webview.setWebViewClient(new WebViewClient());
        // When the page asks for full screen, for example from the video element's full-screen
        // control, the file at this position opens in an external video player instead of in a
        // custom view.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider". getUriForFile throws
                // IllegalArgumentException when no FileProvider with that authority covers the
                // file's location.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + "" +
                        ".provider", files
                        .get(tempPosition).getMediaFile());
                Utils.grantUriPermissions(context, i, uri);
                i.setDataAndType(uri, "video/*");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(i);
            }
        });

        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // JavaScript must stay enabled, because the icon pages call back into Java only through
        // script.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport with overview mode lays the page out at full width and shows it zoomed
        // out. An initial scale of 1 percent starts from the smallest zoom the view allows.
        webview.getSettings().setUseWideViewPort(true);
        webview.setInitialScale(1);

        // The type is compared case-insensitively, so "PDF" and "pdf" both land here, and
        // getFileType() must not be null. The checks run in the order pdf, 3gp/mp4, avi,
        // powerpoint, jpg/png, and any other type falls to the generic icon page.
        if (files.get(tempPosition).getFileType().equalsIgnoreCase("pdf")) {

            // performClick runs on the WebView's JavaScript thread. It reads
            // files.get(tempPosition) at click time, so it uses whatever file sits at that index
            // when the click happens.
            webview.addJavascriptInterface(new Object() {
                // Called from the icon's onclick in externalAppTest
                @JavascriptInterface
                public void performClick() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ""
                            + ".provider", files
                            .get(tempPosition).getMediaFile());
                    Utils.grantUriPermissions(context, intent, uri);
                    // PDF viewers get both read and write grants on the URI; the other external
                    // launches grant read only.
                    intent.setDataAndType(uri, "application/pdf").addFlags(Intent
                            .FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app can view this file type.
                    }
                }
            }, "openExternalApp");

            // The icon is an app drawable loaded through WebView's android_res path, and it also
            // serves as the page's base URL.
            String source = "file:///android_res/drawable/pdf_icon.png";
            // The description is HTML-encoded so markup characters show as text, e.g. "A&B"
            // becomes "A&amp;B". getDescription() must not be null.
            String pageData = externalAppTest.replace("$TITLE$", TextUtils.htmlEncode(files.get
                    (tempPosition).getDescription()));
            pageData = pageData.replace("$SOURCE$", source);

            webview.loadDataWithBaseURL(source, pageData, "text/html", "UTF-8", null);

        } else {

            // Video files play inline: the base URL and the source both point at the file's
            // absolute path on disk.
            if (files.get(tempPosition).getFileType().equalsIgnoreCase("3gp") ||
                    files.get(tempPosition).getFileType().equalsIgnoreCase("mp4")) {

                String pageData = html.replace("$TITLE$", TextUtils.htmlEncode(files.get(tempPosition).getDescription()));
                webview.loadDataWithBaseURL("file://" + files.get(tempPosition)
                        .getMediaFile().getAbsolutePath(), pageData.replace("$SOURCE$", "file:///" +
                        files.get(tempPosition).getMediaFile().getAbsolutePath()), "text/html",
                        "UTF-8", null);
            } else {

                // AVI is not played inline. Its page shows a video poster icon that opens the file
                // in an external video player.
                if (files.get(tempPosition).getFileType().equalsIgnoreCase("avi")) {

                    webview.addJavascriptInterface(new Object() {
                        @JavascriptInterface
                        public void performClick() {

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() +
                                    "" + ".provider", files
                                    .get(tempPosition).getMediaFile());
                            Utils.grantUriPermissions(context, i, uri);
                            i.setDataAndType(uri, "video/*");
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            context.startActivity(i);
                        }
                    }, "openExternalApp");

                    String source = "file:///android_res/drawable/ic_media_video_poster.png";
                    String pageData = externalAppTest.replace("$TITLE$", TextUtils.htmlEncode(files.get
                            (tempPosition).getDescription()));
                    pageData = pageData.replace("$SOURCE$", source);

                    webview.loadDataWithBaseURL(source, pageData, "text/html", "UTF-8", null);

                } else {

                    // "powerpoint" is matched as a type word, not as an extension, and the file is
                    // offered under the PowerPoint MIME type.
                    if (files.get(tempPosition).getFileType().equalsIgnoreCase("powerpoint")) {

                        webview.addJavascriptInterface(new Object() {
                            @JavascriptInterface
                            public void performClick() {

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                Uri uri = FileProvider.getUriForFile(context, context
                                        .getPackageName() + "" + ".provider", files
                                        .get(tempPosition).getMediaFile());
                                Utils.grantUriPermissions(context, i, uri);
                                i.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                context.startActivity(i);
                            }
                        }, "openExternalApp");
                        String source = "file:///android_res/drawable/ppt_icon_win.png";
                        String pageData = externalAppTest.replace("$TITLE$", TextUtils.htmlEncode(files.get
                                (tempPosition).getDescription()));
                        pageData = pageData.replace("$SOURCE$", source);

                        webview.loadDataWithBaseURL(source, pageData, "text/html", "UTF-8", null);

                    } else {

                        // Images are shown inline with imageHtml, whose CSS keeps them within the
                        // screen in either orientation.
                        if (files.get(tempPosition).getFileType().equalsIgnoreCase("jpg") ||
                                files.get(tempPosition).getFileType().equalsIgnoreCase("png")) {

                            String pageData = imageHtml.replace("$TITLE$", TextUtils.htmlEncode(files.get
                                    (tempPosition).getDescription()));
                            webview.loadDataWithBaseURL("file://" + files.get(tempPosition)
                                    .getMediaFile().getAbsolutePath(), pageData.replace
                                    ("$SOURCE$", "file:///" + files.get(tempPosition)
                                            .getMediaFile().getAbsolutePath()), "text/html",
                                    "UTF-8", null);
                        } else {

                            webview.addJavascriptInterface(new Object() {
                                @JavascriptInterface
                                public void performClick() {

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri = FileProvider.getUriForFile(context, context
                                            .getPackageName() + "" + ".provider", files
                                            .get(tempPosition).getMediaFile());
                                    Utils.grantUriPermissions(context, intent, uri);
                                    intent.setDataAndType(uri, "application/*").addFlags(Intent
                                            .FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(intent);
                                }
                            }, "openExternalApp");

                            String source = "file:///android_res/drawable/no_thumb_available.png";
                            String pageData = externalAppTest.replace("$TITLE$", TextUtils.htmlEncode(files.get
                                    (tempPosition).getDescription()));
                            pageData = pageData.replace("$SOURCE$", source);

                            webview.loadDataWithBaseURL(source, pageData, "text/html", "UTF-8",
                                    null);
                        }
                    }
                }
            }
        }

        // The WebView is both the page's view and the key object returned to the ViewPager, which
        // is what lets isViewFromObject use a plain identity check.
        container.addView(webview);
        return webview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the WebView created for that position; a later instantiateItem builds a fresh
        // one.
        container.removeView((View) object);
    }

    public List<WebView> getWebviews() {

        return webviews;
    }

    public void setWebviews(List<WebView> webviews) {

        this.webviews = webviews;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE tells the ViewPager every page is stale, so notifyDataSetChanged destroys
        // and rebuilds all current pages and picks up changes to files.
        return POSITION_NONE;
    }

}
