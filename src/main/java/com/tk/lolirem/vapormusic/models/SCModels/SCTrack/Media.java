/*
 * Holds one track's transcodings array. toString prints the array reference, not its elements.
 */
package com.tk.lolirem.vapormusic.models.SCModels.SCTrack;

public class Media
{
    private Transcodings[] transcodings;

    public Transcodings[] getTranscodings ()
    {
        return transcodings;
    }

    public void setTranscodings (Transcodings[] transcodings)
    {
        this.transcodings = transcodings;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [transcodings = "+transcodings+"]";
    }
}
