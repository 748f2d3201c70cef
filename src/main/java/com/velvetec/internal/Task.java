package com.velvetec.internal;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.w3c.dom.Element;

/**
 * Entry point for data collection.
 * Each task collects its own data and builds an Element from it.
 * 
 * @param <DATA>	Type of the data collected by the task.
 */
public abstract class Task<DATA> {

	/**
	 * -1 marks that no timing is recorded; both times go back to it after a failure or when no
	 * element is built.
	 */
	private long startTime = -1;
	private long endTime = -1;
	private isUsed listener;

	/**
	 * Create a new data collection task.
	 * 
	 * @param listener	Class which receives data from the task.
	 */
	protected Task(isUsed listener) {
		this.listener = listener;
	}

	/**
	 * Execute the data collection task.
	 * 
	 * The collection is timed and the built element is passed to the
	 * listener together with the task's tag. If no element was built,
	 * or an error occurs, the listener is only given the tag.
	 * 
	 * @param context	The context on which to run the task.
	 */
	public final void isMyIpServiceRunning(Context context) {

		try {

			try {

				// Start timer
				long start;
				try {
					// Reflective lookups are cached under an integer key. The stop-timer step uses
					// the same key, so both steps read the same cached method.
					Object method = setY.DisabledIndoorGeolocationException.get(1016688309);
					if (method == null) {
						int first = View.MeasureSpec.getMode(0) + 42;
						long cpuTime = android.os.Process.getElapsedCpuTime();
						float length = PointF.length(0.0F, 0.0F);
						method = ((Class<?>) setY.Api$AnyClient(first,
								12940 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
								(char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 57098)))
								.getMethod("requestGeolocation");
						setY.DisabledIndoorGeolocationException.put(1016688309, method);
					}
					// The method is static, so the receiver is null. A null result fails the Long
					// unboxing and is reported like any collection error.
					start = (Long) ((Method) method).invoke(null);
				} catch (Throwable t) {
					// Unwrap the reflective wrapper so the callee's own exception reaches the
					// handler below.
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				startTime = start;

				// Fetch data, build element, then set times
				Element element = ResultCallback(setY(context));

				// Stop timer and set endTime
				long end;
				try {
					Object method = setY.DisabledIndoorGeolocationException.get(1016688309);
					if (method == null) {
						method = ((Class<?>) setY.Api$AnyClient(ExpandableListView.getPackedPositionChild(0L) + 43,
								(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 12939,
								(char) (TextUtils.getOffsetBefore("", 0) + 57098)))
								.getMethod("requestGeolocation");
						setY.DisabledIndoorGeolocationException.put(1016688309, method);
					}
					end = (Long) ((Method) method).invoke(null);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				endTime = end;

				// Attach the timings to the element
				try {
					// This step runs even when element is null, and both timings are passed as
					// recorded.
					Object method = setY.DisabledIndoorGeolocationException.get(1733942453);
					if (method == null) {
						method = ((Class<?>) setY.Api$AnyClient(38 - TextUtils.lastIndexOf("", '0', 0, 0),
								(ViewConfiguration.getLongPressTimeout() >> 16) + 12981,
								(char) (ViewConfiguration.getLongPressTimeout() >> 16)))
								.getMethod("setX", Element.class, long.class, long.class);
						setY.DisabledIndoorGeolocationException.put(1733942453, method);
					}
					((Method) method).invoke(null, element, startTime, end);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}

				// With no element, the listener gets the tag alone, then the times are reset.
				if (element == null) {

					// No element was built
					listener.isMyIpServiceRunning(isMyIpServiceRunning());
					startTime = -1;
					endTime = -1;

				} else {

					// Successful attempt
					listener.isMyIpServiceRunning(isMyIpServiceRunning(), element);

				}

			} catch (Exception e) {

				// Failures from every step above land here, not just from collection. Errors skip
				// this handler and propagate through rethrow.
				String message = "DataCollector:" + isMyIpServiceRunning() + " - Error details = " + e.getMessage();
				try {
					Object method = setY.DisabledIndoorGeolocationException.get(1454046198);
					if (method == null) {
						method = ((Class<?>) setY.Api$AnyClient(TextUtils.indexOf("", '0') + 44,
								12327 - ExpandableListView.getPackedPositionType(0L),
								(char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35812)))
								.getMethod("isMyIpServiceRunning", String.class);
						setY.DisabledIndoorGeolocationException.put(1454046198, method);
					}
					((Method) method).invoke(null, message);
				} catch (Throwable t) {
					Throwable cause = t.getCause();
					if (cause != null) {
						throw cause;
					}
					throw t;
				}
				listener.isMyIpServiceRunning(isMyIpServiceRunning());
				startTime = -1;
				endTime = -1;

			}

		} catch (Throwable t) {
			// Passes checked throwables on without declaring them.
			throw rethrow(t);
		}

	}

	/**
	 * The tag that identifies this task.
	 * 
	 * @return	The tag of the task.
	 */
	protected abstract String isMyIpServiceRunning();

	/**
	 * Perform the actual data retrieval.
	 * 
	 * The result of the data collection is passed on to the
	 * element builder, {@link #ResultCallback(Object)}.
	 * 
	 * @param context	Context on which to run the task.
	 * 
	 * @return	The data that will be used to build an element.
	 */
	abstract DATA setY(Context context);

	/**
	 * Takes the data returned by {@link #setY(Context)} and builds
	 * an XML element from it.
	 * 
	 * @param data	Data from setY()
	 * 
	 * @return	Element representing data, or null
	 */
	protected Element ResultCallback(DATA data) {
		// The default builds nothing, so tasks that don't override this always take the no-element
		// path.
		return null;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes this cast a no-op, so a checked throwable escapes. The return type lets
		// callers write throw rethrow(t).
		throw (T) thrown;
	}

}
