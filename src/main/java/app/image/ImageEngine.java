package app.image;

/**
 * The thumbnail query an ImageLoaderConfig carries.
 */
public interface ImageEngine {}
