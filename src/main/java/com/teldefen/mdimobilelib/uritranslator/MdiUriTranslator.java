/*
 * Rewrites a URI using an XML list of "item" elements, each holding an "in" regex and an "out"
 * element with optional text and a "target" attribute. The first item whose regex matches wins.
 * Its "out" text replaces the URI, or the input is kept when that text is empty, and a non-empty
 * target marks the result for external opening. With no XML or no match, the input comes back
 * unchanged and not external.
 */
package com.teldefen.mdimobilelib.uritranslator;

import java.util.List;

import android.content.Context;

import com.androidquery.util.XmlDom;

public class MdiUriTranslator {
	private Context context;
	private XmlDom _paramsXml;
	
	/**
	 * Set to true when a matching URI contains "google" plus "NYLotteryApp" or "com.nyl.D3";
	 * nothing in this class sets it back to false.
	 */
	public boolean launchingExternalApp;

	public MdiUriTranslator() {}
	
	public MdiUriTranslator(XmlDom paramsXML, Context context) {
		this.context = context;
		this.configure(paramsXML);
	}

	public void setContext(Context value) {
		this.context = value;
	}

	public Context getContext() {
		return this.context;
	}
	
	
	public void configure(XmlDom paramsXML){
		_paramsXml = paramsXML;
	}
	
	public MdiUriTranslatorResult translateUri(String uri){
		
		
		// Unconfigured translators pass every URI through untouched.
		if (_paramsXml == null) return new MdiUriTranslatorResult(uri, false);
		
		List<XmlDom> list = _paramsXml.tags("item");
		for (XmlDom item : list){
			String translatedUri = "";

			// grab out and target from this element
			XmlDom out = item.child("out");
			String outUri = out.text();
				
			if (outUri != null && !outUri.equals("")){
				translatedUri = outUri;
			}else{
				translatedUri = uri;
			}
			String target = out.attr("target");
			
			// grab in from this element
			XmlDom in = item.child("in");
			String regex = in.text();
			
			// If the uri matches or the uri is a google uri, we've got our match. Return.
			if (uri.matches(regex) || uri.contains("google")){
				boolean doTarget = false;
				if ( uri.contains("google") && (uri.contains("NYLotteryApp") || uri.contains("com.nyl.D3")) ){
					launchingExternalApp = true;
				}
				
				if (target != null && !target.equals(""))
					doTarget = true;
				 
				return new MdiUriTranslatorResult(
						// Return the output content
						translatedUri, 
						doTarget);
			}
		}

		// No item matched, so the URI is returned as is.
		return new MdiUriTranslatorResult(uri, false);
		
	}
}
