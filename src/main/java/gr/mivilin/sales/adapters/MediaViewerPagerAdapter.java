/*
 * Builds one WebView page per media file for a ViewPager, picking an HTML template by the file's
 * type. JPG and PNG files show inline as images, and MP4 and 3GP files as HTML5 video. PDF, AVI,
 * PowerPoint and every other type show an icon. Tapping the icon calls a JavaScript bridge, which
 * opens the file in another app through a FileProvider URI. Pages are rebuilt whenever the data
 * set changes.
 */
package gr.mivilin.sales.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerPagerAdapter extends PagerAdapter {

    /**
     * Used only in imageHtml. In portrait an image shrinks to fit the width; in landscape its
     * height is capped at 85%.
     */
    private final String autoResizeCSS = "<style> @media screen and (orientation: portrait) { img{display: inline; height: auto; max-width: 100%;} } @media screen and (orientation: landscape) { img{display: inline; max-height: 85%; width: auto;} } </style>";

    private List<WebView> webviews;

    /**
     * $TITLE$ and $SOURCE$ are replaced with String.replace in instantiateItem. The title is
     * HTML-encoded first, and the source is a file URL.
     */
    private String imageHtml = "<!DOCTYPE HTML> <html> "+ autoResizeCSS + " <head> <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"> <meta name=\"viewport\" content=\"width=device-width,height=device-height, initial-scale=1, maximum-scale=1\"> <meta name=\"apple-mobile-web-app-capable\" content=\"yes\"> <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black-translucent\"> <meta name=\"handheldFriendly\" content=\"true\"> <title></title> </head> <body><div style=\"text-align:center;\"> <h2>$TITLE$</h2> </div> <div align=\"center\"> <img src=\"$SOURCE$\" > </div> </body> </html>";
    /**
     * Video page template with a fixed 480 by 320 player that has controls. It uses the same
     * placeholders as imageHtml.
     */
    private String html = "<!DOCTYPE HTML> <html> <head> <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"> <meta name=\"viewport\" content=\"width=device-width,height=device-height, initial-scale=1, maximum-scale=1\"> <meta name=\"apple-mobile-web-app-capable\" content=\"yes\"> <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black-translucent\"> <meta name=\"handheldFriendly\" content=\"true\"> <title></title> </head> <body><div style='text-align:center;'> <h2>$TITLE$</h2></div> <div align=\"center\"> <video id=\"video\" autobuffer controls height=\"320\" width=\"480\"> <source src=\"$SOURCE$\"> </video> </div> </body> </html>";
    /**
     * Icon page for types that are opened externally. The img onclick calls performClick on the
     * object registered under the name "openExternalApp", so that name must match in every
     * addJavascriptInterface call below.
     */
    private String externalAppTest = "<html><head> <style> table,tr,td { width: 100%; height: 100%; !important; text-align: center; } </style> </head><body> <div align='center'><h1>$TITLE$</h1></div> <table> <tr><td> <a>  <img onclick=\"openExternalApp.performClick()\" src=\"$SOURCE$\"/></a> </td></tr> </table> </body></html> ";
	/**
	 * Indexed by pager position. The click callbacks also read it later at tap time, so the item
	 * must still be at that index when the user taps.
	 */
	ArrayList<SalesOrderProductInfoFilesItem> files;
	/**
	 * Used to create the WebViews and to start the viewer activities.
	 */
	private Activity context;

	
	public MediaViewerPagerAdapter(Activity context, ArrayList<SalesOrderProductInfoFilesItem> files) {
		this.context = context;
		this.files=files;	
	}//end of constructor

	@Override
	public int getCount() {
		return files.size();	
		}//end of getcount()

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        // Final copy of position that the anonymous callbacks below capture, so each callback
        // opens its own page's file.
        final int tempPosition = position;

        WebView webview = new WebView(context);
		// Fills the pager page in both directions.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutparams.weight = 1;
		webview.setLayoutParams(layoutparams);
		// A WebViewClient keeps navigation inside this WebView instead of handing URLs to a
		// browser.
		webview.setWebViewClient(new WebViewClient());
        // Attached to every page. When the page asks for a full-screen custom view, such as the
        // video player's full-screen button, this callback does not show that view. It opens the
        // file in an external video app instead.
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared for the app. getUriForFile throws if the file lies outside
                // that provider's configured paths.
                Uri uri = (FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", files.get(tempPosition).getMediaFile()));
                Utils.grantUriPermissions(context, intent, uri);
                // Lets the receiving app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The launched activity is not kept in the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setDataAndType(uri, "video/*");
                context.startActivity(intent);
            }
        });

        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		// JavaScript is needed for the icon's onclick to reach the bridge object.
		webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setUseWideViewPort(true);
        // Together with a wide viewport and overview mode, a scale of 1 starts the page zoomed out
        // to fit its width.
        webview.setInitialScale(1);




        // Compared without regard to case. getFileType must not return null, or this call throws.
        if (files.get(position).getFileType().equalsIgnoreCase("pdf")){
            webview.addJavascriptInterface(new Object() {
                // Without this annotation the method cannot be called from JavaScript on API 17
                // and later.
                @JavascriptInterface           // For API 17+
                public void performClick() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = (FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", files.get(tempPosition).getMediaFile()));
                    Utils.grantUriPermissions(context, intent, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setDataAndType(uri, "application/pdf");
                    context.startActivity(intent);

                }
            }, "openExternalApp");
            // Encoding the description keeps characters such as < or & from breaking the page
            // markup.
            String pageHtml = externalAppTest.replace("$TITLE$",TextUtils.htmlEncode(files.get(position).getDescription()));
            pageHtml = pageHtml.replace("$SOURCE$", "file:///android_res/drawable/pdf_icon.png");
            webview.loadDataWithBaseURL("file:///android_res/drawable/pdf_icon.png", pageHtml, "text/html", "UTF-8", null);
        }else if (files.get(position).getFileType().equalsIgnoreCase("3gp") || files.get(position).getFileType().equalsIgnoreCase("mp4")){
       		String pageHtml = html.replace("$TITLE$", TextUtils.htmlEncode(files.get(position).getDescription()));
            pageHtml = pageHtml.replace("$SOURCE$", "file:///"+files.get(position).getMediaFile().getAbsolutePath());
            webview.loadDataWithBaseURL("file://"+files.get(position).getMediaFile().getAbsolutePath(), pageHtml, "text/html", "UTF-8", null);
        }else if (files.get(position).getFileType().equalsIgnoreCase("avi")){
            webview.addJavascriptInterface(new Object() {
                @JavascriptInterface           // For API 17+
                public void performClick() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = (FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", files.get(tempPosition).getMediaFile()));
                    Utils.grantUriPermissions(context, intent, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setDataAndType(uri, "video/*");
                    context.startActivity(intent);

                }
            }, "openExternalApp");
            String pageHtml = externalAppTest.replace("$TITLE$",TextUtils.htmlEncode(files.get(position).getDescription()));
            pageHtml = pageHtml.replace("$SOURCE$", "file:///android_res/drawable/ic_media_video_poster.png");
            webview.loadDataWithBaseURL("file:///android_res/drawable/ic_media_video_poster.png", pageHtml, "text/html", "UTF-8", null);
        }else if (files.get(position).getFileType().equalsIgnoreCase("powerpoint")){
            webview.addJavascriptInterface(new Object() {
                @JavascriptInterface           // For API 17+
                public void performClick() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", files.get(tempPosition).getMediaFile());
                    Utils.grantUriPermissions(context, intent, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    context.startActivity(intent);

                }
            }, "openExternalApp");
            String pageHtml = externalAppTest.replace("$TITLE$",TextUtils.htmlEncode(files.get(position).getDescription()));
            pageHtml = pageHtml.replace("$SOURCE$", "file:///android_res/drawable/ppt_icon_win.png");
            webview.loadDataWithBaseURL("file:///android_res/drawable/ppt_icon_win.png", pageHtml, "text/html", "UTF-8", null);
        }else if (files.get(position).getFileType().equalsIgnoreCase("jpg") || files.get(position).getFileType().equalsIgnoreCase("png")){
       		String pageHtml = imageHtml.replace("$TITLE$", TextUtils.htmlEncode(files.get(position).getDescription()));
            pageHtml = pageHtml.replace("$SOURCE$", "file:///" + files.get(position).getMediaFile().getAbsolutePath());
            webview.loadDataWithBaseURL("file://" + files.get(position).getMediaFile().getAbsolutePath(), pageHtml, "text/html", "UTF-8", null);
        }else{
            webview.addJavascriptInterface(new Object() {
                @JavascriptInterface           // For API 17+
                public void performClick() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = (FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", files.get(tempPosition).getMediaFile()));
                    Utils.grantUriPermissions(context, intent, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setDataAndType(uri, "application/*");
                    context.startActivity(intent);
                }
            }, "openExternalApp");
            String pageHtml = externalAppTest.replace("$TITLE$",TextUtils.htmlEncode(files.get(position).getDescription()));
            pageHtml = pageHtml.replace("$SOURCE$", "file:///android_res/drawable/no_thumb_available.png");
            webview.loadDataWithBaseURL("file:///android_res/drawable/no_thumb_available.png", pageHtml, "text/html", "UTF-8", null);
		}//end of if else statement

		
		// The WebView itself is returned as the page key, and isViewFromObject compares that key
		// by identity.
		container.addView(webview);

		return webview;
	}//end of instantiateItem()

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned as the key.
		container.removeView((View) object);
	}//end of destroyItem()

	public List<WebView> getWebviews() {
		return webviews;
	}

	public void setWebviews(List<WebView> webviews) {
		this.webviews = webviews;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}//end of isViewFromObject()

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the ViewPager rebuild all pages after
		// notifyDataSetChanged, so changes to the list appear.
		return POSITION_NONE;
	}//end of getItemPosition()


	
}//end of class MediaViewerPagerAdapter
