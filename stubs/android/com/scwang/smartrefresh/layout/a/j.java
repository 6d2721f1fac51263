// Stand-in for SmartRefreshLayout 1.x's obfuscated layout interface com.scwang.smartrefresh.layout.a.j (not served for the
// Support Library); api.RefreshLayout extends it.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
