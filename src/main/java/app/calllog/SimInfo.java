/*
 * Mutable pair of a name and an int colour code, both set by the constructor and exposed as public
 * fields.
 */
package app.calllog;

/**
 * One built-in wallpaper: its address and the text colour code stored with it (0 = dark text,
 * 1 = light text).
 */
public class SimInfo {
    public String name;
    public int colorCode;

    public SimInfo(String name, int colorCode) {
        this.name = name;
        this.colorCode = colorCode;
    }
}
