/*
 * Static display helpers: they map a theme number to a text color, a background or a highlight
 * drawable, scale text sizes, and load a tracking page in a WebView when a network is up. Each
 * getter starts from a default resource and overrides it only for certain theme numbers, so any
 * other number, including 1, gets the defaults.
 */
package app.bible;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.org.twgbr.android.bibledrm.R;

public abstract class ThemeResources {
    
    /**
     * Picks a text color for the text type (1 title, 2 text, 3 second version); themes 4 and 5
     * then replace it for some types.
     */
    public static int getTextColor(Resources res, int theme, int textType) {
        
        int textColor;
        
        textColor = res.getColor(R.drawable.peru_color);
        
        // Types other than 2 and 3 keep peru.
        if (textType == 2){
            textColor = res.getColor(R.drawable.dimgray_color);
        }else if(textType == 3){
            textColor = res.getColor(R.drawable.tan_color);
        }
        
        // In theme 4 only types 2 and 3 change, while theme 5 sets a color for every type.
        if (theme == 4){
            if (textType == 2) {
                textColor = res.getColor(R.drawable.white_color);
            } else if (textType == 3) {
                textColor = res.getColor(R.drawable.lightgoldenrodyellow_color);
            }
        }else if (theme == 5){
            if (textType == 1) {
                textColor = res.getColor(R.drawable.lightgoldenrodyellow_color);
            } else if (textType == 2) {
                textColor = res.getColor(R.drawable.white_color);
            } else {
                textColor = res.getColor(R.drawable.black_color);
            }
        }
        
        return textColor;
    }
    
    /**
     * Themes 2 to 5 each have their own page color; any other value keeps beige.
     */
    public static Drawable getBackgroundDrawable(Resources res, int theme) {

        Drawable bgDrawable;
        bgDrawable = res.getDrawable(R.drawable.beige_color);

        if (theme == 2){//page color
            bgDrawable = res.getDrawable(R.drawable.white_color);
        }else if(theme ==3){
            bgDrawable = res.getDrawable(R.drawable.grey_color);
        }else if(theme ==4){
            bgDrawable = res.getDrawable(R.drawable.black_color);
        }else if(theme ==5){
            bgDrawable = res.getDrawable(R.drawable.blue_color);
        }

        return bgDrawable;
    }
    
    /**
     * Themes 2 and 3 share brown and theme 5 uses blackgrey, while theme 4 and any other value
     * keep khaki.
     */
    public static Drawable getHighlightDrawable(Resources res, int theme) {
        Drawable highlightDrawable;
        highlightDrawable = res.getDrawable(R.drawable.khaki_color);
        
        if (theme == 2) {//highlight color
            highlightDrawable = res.getDrawable(R.drawable.brown_color);
        }else if(theme ==3){
            highlightDrawable = res.getDrawable(R.drawable.brown_color);
        }else if(theme ==5){
            highlightDrawable = res.getDrawable(R.drawable.blackgrey_color);
        }
        
        return highlightDrawable;
    }
    
    /**
     * The page loads only when there is an active, available network. The plain WebViewClient
     * keeps the load inside this WebView, which is never attached to a layout.
     */
    public static void reportAnalytics(Context appContext) {
        ConnectivityManager cm =
                (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            WebView wv = new WebView(appContext);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebViewClient(new WebViewClient());
            wv.loadUrl("http://videocloud.example/googleanalytics4and001.html");
        }
    }
    
    /**
     * Converts sp to px and then multiplies by 160/densityDpi, which leaves sp times the font
     * scale; for example, 10sp at density 2 and 320dpi gives 20 × 0.5 = 10.
     */
    public static float getScaledTextSize(Resources res,WindowManager windowManager,int size) {
        
        float scaledSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, res.getDisplayMetrics());
        
        // densityDpi comes from the window's display metrics, while the sp conversion above uses
        // the Resources metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float inverseDensity = 160f / metrics.densityDpi;
        return scaledSize * inverseDensity;
    }
}
