/*
 * Two progression source kinds, each with a stable numeric id used in saved data.
 */
package net.pelnera.blockparry.core;

public enum ProgressionSourceType
{
    PVE(0),
    PVP(1);

    public final int id;

    ProgressionSourceType(int id) { this.id = id; }

    /**
     * Any id other than PVP's, including unknown ones, decodes to PVE.
     */
    public static ProgressionSourceType byId(int id)
    {
        return id == PVP.id ? PVP : PVE;
    }
}
