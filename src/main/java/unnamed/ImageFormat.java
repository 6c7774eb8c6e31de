/*
 * The two export formats; the constants are lower case, so name() gives "png" or "jpeg" as
 * written.
 */
package unnamed;

/**
 * The formats a cut-out photo can be exported in.
 */
public enum ImageFormat {
    png, jpeg
}
