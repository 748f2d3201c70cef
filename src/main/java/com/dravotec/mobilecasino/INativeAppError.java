/*
 * Two error callbacks: one takes a code and redirect URL, one a title and message.
 */
package com.dravotec.mobilecasino;

public interface INativeAppError
{
    void showErrorOnWebSite(int code, String redirectUrl);
    void showErrorOnUIThread(String title, String message);
}
