/*
 * Callback MdiCurtain calls when a touch on it is released.
 */
package com.teldefen.mdimobilelib.views;

public interface IMdiCurtainDelegate {
	public void onClick(MdiCurtain mdiCurtain);
}
