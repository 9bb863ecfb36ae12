// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary): ImageBrowserConfig, only the members the app calls.
package com.maning.imagebrowserlibrary.model;

/** Browser options. */
public class ImageBrowserConfig {

    public enum TransformType {
        Transform_Default
    }

    public enum IndicatorType {
        Indicator_Number
    }

    public enum ScreenOrientationType {
        Screenorientation_Default
    }
}
