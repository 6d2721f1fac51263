package com.garlatia.util;

/**
 * The picker's selection under its older package name; the static fields are those of
 * com.garlatia.selection.ImageSelection, so both names read the same state.
 */
public class ImageSelection extends com.garlatia.selection.ImageSelection {
}
