/*
 * Plain data holder for a named event, with a message name and value and a map of event values.
 */
package com.teldefen.mdinativeshelllib.models;

import java.util.Map;

public class EventModel
{
    public String eventName;
    public String messageName;
    public String messageValue;
    public Map<String, Object> eventValue;
}
