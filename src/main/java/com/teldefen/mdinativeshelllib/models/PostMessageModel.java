package com.teldefen.mdinativeshelllib.models;

import java.util.Map;

// Short field names mirror the keys of the posted message
public class PostMessageModel
{
    public String   i;
    public String   p;
    public String   m;
    public EventModel d;
    /**
     * Untyped payload; values come back as plain Objects and need casting on read.
     */
    public Map<String, Object> data;
}
