/*
 * Title and author of one entry that ReplaceList receives in DataMusic.
 */
package com.mitara.librototal.syc;

public class DMusic {
    public String Title;
    public String Author;
}
