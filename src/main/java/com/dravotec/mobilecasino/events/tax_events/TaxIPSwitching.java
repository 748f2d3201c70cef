/*
 * Carries an IP-switching result made of an action code, a message, a changed flag and a URL, all
 * set in the constructor. Only the action has a setter, so it is the one value that can change
 * after creation.
 */
package com.dravotec.mobilecasino.events.tax_events;

public class TaxIPSwitching {

    private int action;
    private String message;
    private boolean changed;
    private String url;

    public TaxIPSwitching(int action, String message, boolean changed, String url) {
        this.action = action;
        this.message = message;
        this.changed = changed;
        this.url = url;
    }

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public boolean isChanged() {
		return changed;
	}

	@Override
    public String toString() {
        // The action code is left out; only message, changed and url are printed.
        return "message : " + message + ",\n"
                + "changed : " + changed + ",\n"
                + "url : " + url + ".";
    }

	/**
	 * Named int constants 0, 1, 3 and -1, with no value 2. The private constructor means it is
	 * never instantiated, so it only groups these values.
	 */
	public final class SessionIPAction{
        public static final int None = 0;
        public static final int Terminate = 1;
        public static final int Geo = 3;
        public static final int UNDEFINED = -1;

        private SessionIPAction() {
        }
    }
}
