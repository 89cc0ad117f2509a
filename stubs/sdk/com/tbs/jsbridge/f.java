// Stand-in for the X5 JS bridge (com.tbs.jsbridge): the callback that hands a result back to the page.
package com.tbs.jsbridge;

public interface f {

	void a(String data);
}
