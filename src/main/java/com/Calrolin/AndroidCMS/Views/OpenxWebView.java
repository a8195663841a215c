/*
 * A WebView built from a context alone, adding no behavior of its own.
 */
package com.Calrolin.AndroidCMS.Views;

import android.content.Context;
import android.webkit.WebView;

public class OpenxWebView extends WebView{
	
	private String adURL;
	
	   //Constructor
	   public OpenxWebView(Context context){
		    super(context);
	   }

}
