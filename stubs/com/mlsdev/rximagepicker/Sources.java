package com.mlsdev.rximagepicker;

/**
 * Stand-in for the image-picker library that no registry here serves (see RxImagePicker): where
 * the image comes from.
 */
public enum Sources {
    CAMERA, GALLERY
}
