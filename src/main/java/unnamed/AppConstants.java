/*
 * Holds the crop file's name and one picture-source switch for each of four screens. Each switch
 * has its own numbering: 1 is the camera for AgeMainActivity but the gallery for
 * AgeSelectedMDetailsActivity. A value must never be carried from one switch to another.
 */
package unnamed;

/**
 * Settings shared by the age calculator screens.
 */
public class AppConstants {
    /** The crop output in the cache directory; each crop overwrites the last one. */
    public static final String CROP_FILE_NAME = "CropImage.jpg";

    /**
     * The picture source that each screen reopens after the permission request 102 is granted.
     * Nothing changes them, so each screen takes its source 1.
     */
    public static int imageSourceMode = 1; // AgeMainActivity: 1 camera, 2 gallery
    public static int pickMode = 1; // AgeSelectedMDetailsActivity: 1 gallery, 2 camera
    public static int pickerType = 1; // AgeImageViewerActivity: 1 camera or gallery, 2 several from the gallery
    public static int imageSource = 1; // AgeCalculatorFragment: 1 documents or gallery, 2 camera
}
