/*
 * A WebView that logs layout, animation-end and zoom events through Logger.e and otherwise keeps
 * the stock WebView behaviour.
 */
package com.torlanix.product.productplus.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.urlparse.Logger;

public class ProductWebView extends WebView {

    /**
     * Layout inflation calls this context-and-attributes constructor, so the view can be declared
     * in XML.
     */
    public ProductWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        Logger.e(" ---> webview onLayout");

    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        
        Logger.e(" ---> webview onAnimationEnd");        
    }
    
    @Override
    public boolean zoomIn()
    {
        // Returns the superclass result unchanged, so callers still learn whether the zoom level
        // changed.
        boolean isZoomed = super.zoomIn();        
        Logger.e(" ---> webview isZoomed :" + isZoomed);        
        return isZoomed;
    }
    
    @Override
    public boolean zoomOut()
    {
        // Mirrors zoomIn, passing through the superclass result.
        boolean isZoomed = super.zoomOut();                
        Logger.e(" ---> webview isZoomed :" + isZoomed);        
        return isZoomed;
    }    
}
