package com.velvetec.internal;

final class StringPair
{
    public String Api$AnyClient;
    public String setX;

    private StringPair()
    {
    }

    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    public StringPair(byte ignored)
    {
        this();
    }
}
