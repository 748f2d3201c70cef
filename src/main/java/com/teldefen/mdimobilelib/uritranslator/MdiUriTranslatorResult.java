/*
 * Holds translateUri's output: the rewritten or original URI and whether it should open
 * externally.
 */
package com.teldefen.mdimobilelib.uritranslator;

public class MdiUriTranslatorResult {
	public boolean shouldOpenExternally;
	public String translatedUri;
	
	public MdiUriTranslatorResult(String translatedUri, boolean shouldOpenExternally){
		this.translatedUri = translatedUri;
		this.shouldOpenExternally = shouldOpenExternally;
	}
}
