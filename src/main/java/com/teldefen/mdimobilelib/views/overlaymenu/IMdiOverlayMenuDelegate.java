/*
 * Callbacks an MdiOverlayMenu sends its owner before and after showing and hiding, and when a
 * named button or debug is engaged.
 */
package com.teldefen.mdimobilelib.views.overlaymenu;

public interface IMdiOverlayMenuDelegate {
	public void menuWillShow(MdiOverlayMenu sender);
	public void menuDidShow(MdiOverlayMenu sender);
	public void menuWillHide(MdiOverlayMenu sender);
	public void menuDidHide(MdiOverlayMenu sender);
	public void buttonEngaged		(MdiOverlayMenu sender, String buttonName);
	public void debugEngaged		(MdiOverlayMenu sender);
}
