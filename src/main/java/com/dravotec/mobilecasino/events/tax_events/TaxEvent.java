/*
 * Holds a message, a button label and a URL, set once in the constructor and then only read, since
 * the class has no setters.
 */
package com.dravotec.mobilecasino.events.tax_events;

public class TaxEvent {
    private String message;
    private String buttonText;
    private String url;

    public TaxEvent(String message, String buttonText, String url) {
        this.message = message;
        this.buttonText = buttonText;
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getButtonText() {
        return buttonText;
    }

    @Override
    public String toString() {
        // Each field goes on its own labelled line and the text ends with a period; a null field
        // prints as "null".
        return "message: " + message +
                ",\nbuttonText: " + buttonText +
                ",\nurl: " + url + ".";
    }
}
