package com.dravotec.mobilecasino;

public interface INativeAppError
{
    void showErrorOnWebSite(int messageId, String title);
    void showErrorOnUIThread(String message, String title);
}
