// Stand-in for the Mobile Ads SDK AdListener, a type app.ads.AdView names.
package adcore;

public abstract class AdListener {
}
