package app.calllog;

/**
 * One built-in wallpaper: its address and the text colour code stored with it (0 = dark text,
 * 1 = light text).
 */
public class SimInfo {
    public String name;
    public int slot;

    public SimInfo(String name, int slot) {
        this.name = name;
        this.slot = slot;
    }
}
