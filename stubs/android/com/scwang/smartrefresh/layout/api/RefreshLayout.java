// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served for the Support Library): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Sets the primary colours (header background, then text) by colour resource id. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);

    // Five obfuscated on/off switches of the default initializer; their meaning is not known here, the stand-in keeps
    // no such option.
    RefreshLayout j(boolean enabled);

    RefreshLayout k(boolean enabled);

    RefreshLayout l(boolean enabled);

    RefreshLayout m(boolean enabled);

    RefreshLayout n(boolean enabled);
}
